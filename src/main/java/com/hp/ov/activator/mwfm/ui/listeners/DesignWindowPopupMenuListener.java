/*
 * Handles the commands of the popup menus shown by design-window and handler-window renderers. It
 * compares the clicked item's text with caption constants and then acts on the invoking renderer's
 * GUIWorkflowDefinition, mostly through changeNode, deleteNode, deleteHandler or paste calls
 * tagged as user changes. Several commands ask for confirmation first and then apply the change to
 * a snapshot of the selected nodes. The arrow-properties command builds a modal dialog with one
 * combo box per outgoing arrow, and its OK listener reads those boxes back by their position in
 * upperPanel. The child-workflow command turns a constant workflow name into an XML path and
 * either switches to an open view or opens the file.
 */
package com.hp.ov.activator.mwfm.ui.listeners;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.ConfigException;
import com.hp.ov.activator.mwfm.engine.object.Handler;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.engine.object.ProcessNode;
import com.hp.ov.activator.mwfm.engine.object.RuleNode;
import com.hp.ov.activator.mwfm.engine.object.SwitchNode;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;
import com.hp.ov.activator.mwfm.ui.renderers.ArrowRemovingDialog;
import com.hp.ov.activator.mwfm.ui.renderers.DecoratedArrow;
import com.hp.ov.activator.mwfm.ui.renderers.DesignRenderer;
import com.hp.ov.activator.mwfm.ui.renderers.DesignWindowRenderer;
import com.hp.ov.activator.mwfm.ui.renderers.HandlerDesignWindowRenderer;
import com.hp.ov.activator.mwfm.ui.renderers.InsertHandlerDialog;
import com.hp.ov.activator.mwfm.ui.renderers.RenderersConstants;
import com.hp.ov.activator.mwfm.ui.windows.SetStateDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * This class deals with the popup menu's actionEvent.
 */
public class DesignWindowPopupMenuListener implements ActionListener,
		ListenersConstants, ModelsConstants, RenderersConstants {
	/**
	 * Model of the node whose arrow dialog is open. showArrowPropertiesDialog sets it on each
	 * call, and the dialog's OK listener writes the chosen arrow styles back through it.
	 */
	private GUIWorkflowDefinition mo_guiWorkflowDefinition;

	/**
	 * Rows of the arrow-properties dialog. The OK listener finds the combo boxes and labels here
	 * by component index, so it relies on the five-per-row order that addToUpPanel produces.
	 */
	private JPanel upperPanel;

	/**
	 * Processing the commands come from the popup menu.
	 * 
	 * @param p_o_arg0
	 *            actionEvent.
	 */
	@SuppressWarnings("unchecked")
	public void actionPerformed(final ActionEvent p_o_arg0) {
		// Every branch selects its command by the item's caption text, and most of them take the
		// invoking renderer from the item's parent JPopupMenu.
		JMenuItem t_o_item = (JMenuItem) p_o_arg0.getSource();

		// Delete works for both renderer kinds. A design window passes the deletion to
		// DesignWindowKeyEvent, and a handler window removes a selected handler itself.
		if (t_o_item.getText().equals(DELETE_COMMAND_CAPTION)) {
			// The invoker is type-checked here because this caption can come from either renderer
			// kind, and the two renderers keep their selection in different places.
			if (((((JPopupMenu) t_o_item.getParent()).getInvoker() instanceof DesignWindowRenderer))) {
				DesignWindowRenderer invoker = (DesignWindowRenderer) ((JPopupMenu) t_o_item
						.getParent()).getInvoker();
				DesignWindowKeyEvent.deleteNode(invoker.getDesignWindow(), this);
			} else if (((((JPopupMenu) t_o_item.getParent()).getInvoker() instanceof HandlerDesignWindowRenderer))) {
				// delete the first selected handler
				HandlerDesignWindowRenderer invoker = (HandlerDesignWindowRenderer) ((JPopupMenu) t_o_item
						.getParent()).getInvoker();
				// The handler positions are scanned in map order, and the first one marked
				// selected is the one that gets deleted.
				Iterator it = invoker.getGUIWorkflowDefinition()
						.getHandlersPosition().values().iterator();
				while (it.hasNext()) {
					Object obj = it.next();
					NodePosition nodePosition = ((NodePosition) obj);
					if (nodePosition.isSelected()) {
						Handler h = invoker.getGUIWorkflowDefinition()
								.getHandler(nodePosition.getName());
						invoker.getGUIWorkflowDefinition().deleteHandler(h,
								this, false, false);
						// The method returns right after the first deletion, so one command
						// removes at most one handler and the loop never advances after the model
						// has changed.
						return;
					}
				}
			}
		}

		else if (t_o_item.getText().equals(INIT_NODE_COMMAND_CAPTION)) {
			DesignWindowRenderer invoker = (DesignWindowRenderer) ((JPopupMenu) t_o_item
					.getParent()).getInvoker();
			Node node = invoker.getGUIWorkflowDefinition().getSelectedNode();
			// The selected node's name is sent with CHANGE_INIT_NODE, with an empty first argument
			// and no third value. A null selected node would fail here when node.name is read.
			invoker.getGUIWorkflowDefinition().changeNode("", node.name, null,
					CHANGE_INIT_NODE, this, MODELS_CHANGE_BY_USER);
		}

		else if (t_o_item.getText().equals(ARROW_PROPERTIES_COMMAND_CAPTION)) {
			DesignWindowRenderer invoke = (DesignWindowRenderer) ((JPopupMenu) t_o_item
					.getParent()).getInvoker();
			// Builds and shows the modal arrow-style dialog for the node selected in this design
			// window.
			showArrowPropertiesDialog(invoke);
		}
		else if (t_o_item.getText().equals(SET_STATE_CAPTION)) {
			DesignWindowRenderer invoker = (DesignWindowRenderer) ((JPopupMenu) t_o_item
					.getParent()).getInvoker();
			new SetStateDialog(invoker.getDesignWindowParent(),
					invoker.getGUIWorkflowDefinition(), true).setVisible(true);
		} else if (t_o_item.getText().equals(LISTENERS_REMOVE_ARROWS)
				|| t_o_item.getText().equals(REMOVE_ALL_ARROWS)) {
			DesignWindowRenderer invoker = (DesignWindowRenderer) ((JPopupMenu) t_o_item
					.getParent()).getInvoker();
			GUIWorkflowDefinition gwd = invoker.getGUIWorkflowDefinition();
			// This single-node wording is used unless more than one node is selected. In that case
			// the next branch replaces it with a message that includes the count, so for 3 nodes
			// the {0} placeholder becomes 3.
			String question = MsgHandler.getString("528",
					"Are you sure that you want to remove all arrows?");

			if (gwd.getSelectedNodes().size() > 1) {
				question = MessageFormat
						.format(
								MsgHandler
										.getString("541",
												"Are you sure that you want to remove all arrows for those {0} nodes?"),
								gwd.getSelectedNodes().size());
			}
			if (JOptionPane.showConfirmDialog(invoker.getDesignWindowParent(),
					question, MsgHandler.getString("529",
							"Remove All Arrows"),
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
				// The selection is copied first, so the loop works on the nodes the user
				// confirmed, even if removing arrows changes the model's selection.
				Vector<Node> v = new Vector<Node>();
				for (Node node : gwd.getSelectedNodes())
					v.add(node);

				for (Node node : v)
					removeNodeArrows(node, gwd);
			}

		} else if (t_o_item.getText().equals(REMOVE_ARROWS)) {
			DesignWindowRenderer invoke = (DesignWindowRenderer) ((JPopupMenu) t_o_item
					.getParent()).getInvoker();
			GUIWorkflowDefinition gwd = invoke.getGUIWorkflowDefinition();
			Node node = invoke.getGUIWorkflowDefinition().getSelectedNode();

			// Only a switch node opens the per-case removal dialog. For any other node type this
			// command does nothing.
			if (node instanceof SwitchNode) {
				SwitchNode t_switchNode = (SwitchNode) node;
				new ArrowRemovingDialog(invoke.getDesignWindowParent(), gwd,
						t_switchNode, true).setVisible(true);
			}
		} else if (t_o_item.getText().equals(LISTENERS_CHILD_WORKFLOW)) {
			DesignWindowRenderer invoke = (DesignWindowRenderer) ((JPopupMenu) t_o_item
					.getParent()).getInvoker();
			Node node = invoke.getGUIWorkflowDefinition().getSelectedNode();
			// If the selected node can't launch a child workflow, the method returns without any
			// message.
			if (!DesignWindowMouseEvent.isAbleToLaunchChildWorkflowNode(node))
				return;
			String workflowName = (String) node.action.hashParams
					.get("workflow_name");
			String slash = "constant:";
			// Only names with the "constant:" prefix can be resolved. For example,
			// "constant:Billing" gives str "Billing", while a value without the prefix shows an
			// error and stops.
			if (!workflowName.startsWith(slash)) {
				JOptionPane
						.showConfirmDialog(
								invoke.getDesignWindowParent(),
								MsgHandler
										.getString("570",
												"The pointed workflow name is a virable without a value."),
								MsgHandler.getString("569",
										"Open the pointed workflow"),
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.ERROR_MESSAGE);
				return;
			}
			String str = new String(workflowName.substring(slash.length()));
			// A prefix with nothing but blanks after it, such as "constant: ", is rejected with
			// its own error message.
			if (str.trim().equals("")) {
				JOptionPane
						.showConfirmDialog(
								invoke.getDesignWindowParent(),
								MsgHandler
										.getString("568",
												"The pointed workflow name is not assigned a value."),
								MsgHandler.getString("569",
										"Open the pointed workflow"),
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The XML file is looked for beside the current location. If that location is a
			// directory it is used directly, and otherwise its parent is used, so "Billing"
			// becomes ".../Billing.xml".
			File curLocation = invoke.getDesignWindowParent()
					.getMo_toolbarWindowMenuListener().getCurrentLocation();
			String workflowCWFFile = "";
			if (curLocation.isDirectory())
				workflowCWFFile = new File(curLocation, str.concat(".xml"))
						.getAbsolutePath();
			else
				workflowCWFFile = new File(curLocation.getParentFile(), str
						.concat(".xml")).getAbsolutePath();
			// If a model for that absolute path is already loaded, the view switches to it instead
			// of reading the file again.
			if (invoke.getDesignWindow().getToolbarWindow().getModelManager()
					.isExistedSameNameGWD(workflowCWFFile)) {
				invoke.getDesignWindowParent().switchWFViewTo(workflowCWFFile,
						true);
			} else {
				File temp = new File(workflowCWFFile);
				// A file that is not open and does not exist on disk produces an error dialog that
				// names the workflow.
				if (!temp.exists()) {
					JOptionPane
							.showConfirmDialog(
									invoke.getDesignWindowParent(),
									MessageFormat
											.format(
													MsgHandler
															.getString("571",
																	"The pointed workflow {0} is not found in the default directory."),
													str),
									MsgHandler.getString("569",
											"Open the pointed workflow"),
									JOptionPane.DEFAULT_OPTION,
									JOptionPane.ERROR_MESSAGE);
					return;
				} else {
					try {
						// Open errors are reported through the toolbar listener's error dialog
						// rather than passed on to the caller.
						invoke.getDesignWindowParent().openFile(
								new File(workflowCWFFile));
					} catch (ConfigException e) {
						invoke.getDesignWindowParent()
								.getMo_toolbarWindowMenuListener()
								.showErrorDialog(e);
						return;
					}
				}
			}
		} else if (t_o_item.getText().equals(LISTENERS_ACTION_PARAMS))
		{
			((DesignRenderer) ((JPopupMenu) t_o_item.getParent()).getInvoker())
					.doActionParametersDialog(1);
		} else if (t_o_item.getText().equals(NODE_ATTRIBUTES_CAPTION)
				|| t_o_item.getText().equals(HANDLE_ATTRIBUTES_CAPTION)) {
			((DesignRenderer) ((JPopupMenu) t_o_item.getParent()).getInvoker())
					.doActionParametersDialog(0);
		} else if (t_o_item.getText().equals(COPY_COMMAND_CAPTION)) {
			DesignWindowRenderer invoker = (DesignWindowRenderer) ((JPopupMenu) t_o_item
					.getParent()).getInvoker();
			// The renderer may have no model. After copying, configurePasteItem is called so that
			// the paste command reflects the new clipboard contents.
			if (null != invoker.getGUIWorkflowDefinition()) {
				invoker.getGUIWorkflowDefinition().copyNodes();
				invoker.getDesignWindowParent().configurePasteItem();
			}
		} else if (t_o_item.getText().equals(CUT_COMMAND_CAPTION)) {
			DesignWindowRenderer invoker = (DesignWindowRenderer) ((JPopupMenu) t_o_item
					.getParent()).getInvoker();
			if (null != invoker.getGUIWorkflowDefinition()) {
				// Cut is a copy followed by a delete. copyNode returns the node that was copied,
				// or null, and only a non-null node is deleted and taken off the renderer's node
				// count.
				Node node = invoker.getGUIWorkflowDefinition().copyNode();
				if (null != node) {// to remove node
					invoker.getGUIWorkflowDefinition().deleteNode(node, this,
							false, false);
					invoker.changeNodeCount(-1);// update node count
				}
			}
		} else if (t_o_item.getText().equals(PASTE_COMMAND_CAPTION)) {
			DesignWindowRenderer invoker = (DesignWindowRenderer) ((JPopupMenu) t_o_item
					.getParent()).getInvoker();
			if (null != invoker.getGUIWorkflowDefinition()) {
				// Pastes into this renderer's model, with this listener as the change source and a
				// null second argument.
				invoker.getGUIWorkflowDefinition().pasteNodes(this, null);
			}
		} else if (t_o_item.getText().equals(INACTIVE_NODE_CAPTION)
				|| t_o_item.getText().equals(INACTIVE_NODES_CAPTION)) {
			DesignWindowRenderer invoker = (DesignWindowRenderer) ((JPopupMenu) t_o_item
					.getParent()).getInvoker();
			GUIWorkflowDefinition gwd = invoker.getGUIWorkflowDefinition();
			// When the check box state is true, the wording says "inactive". The same boolean is
			// later passed to changeNode with CHANGE_ACTIVE_STATE.
			String active = ((JCheckBoxMenuItem) t_o_item).getState() ? "inactive"
					: "active";
			String question = MessageFormat
					.format(
							">Are you sure that you want to make this selected node {0}?",
							active);

			// With more than one node selected, the message gets the word as {0} and the count as
			// {1}. For 4 nodes this reads "make all selected 4 nodes inactive".
			if (gwd.getSelectedNodes().size() > 1) {
				question = MessageFormat
						.format(
								MsgHandler
										.getString(
												"542",
												"Are you sure that you want to make all selected {1} nodes {0}?"),
								active, gwd.getSelectedNodes().size());
			}
			if (JOptionPane.showConfirmDialog(invoker.getDesignWindowParent(),
					question, MsgHandler.getString("543", "Node active"),
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
				// The loop runs over a snapshot of the selection, for the same reason as in the
				// arrow-removal branch.
				Vector<Node> v = new Vector<Node>();
				for (Node node : gwd.getSelectedNodes())
					v.add(node);

				for (Node node : v)
					gwd.changeNode(node, ((JCheckBoxMenuItem) t_o_item)
							.getState(),
							CHANGE_ACTIVE_STATE,
							this, MODELS_CHANGE_BY_USER);
			}

		} else if (t_o_item.getText().equals(PERSIST_NODE_CAPTION)
				|| t_o_item.getText().equals(PERSIST_NODES_CAPTION)) {
			DesignWindowRenderer invoker = (DesignWindowRenderer) ((JPopupMenu) t_o_item
					.getParent()).getInvoker();
			GUIWorkflowDefinition gwd = invoker.getGUIWorkflowDefinition();
			// Here the meaning is reversed. When the check box is set, the message says "enable",
			// and the loop passes the negated state to CHANGE_DISABLE_PERSISTENCE.
			String active = ((JCheckBoxMenuItem) t_o_item).getState() ? "enable"
					: "disable";
			String question = MessageFormat
					.format(
							MsgHandler
									.getString(
											"572",
											"Are you sure that you want to {0} this selected node persist?"),
							active);

			if (gwd.getSelectedNodes().size() > 1) {
				question = MessageFormat
						.format(
								MsgHandler
										.getString(
												"544",
												"Are you sure that you want to {0} all selected {1} nodes persist?"),
								active, gwd.getSelectedNodes().size());
			}
			if (JOptionPane
					.showConfirmDialog(invoker.getDesignWindowParent(),
							question, MsgHandler.getString("545",
									"Change node persist attribute"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
				// Each node in the snapshot gets the negated check box state, so a checked item
				// means persistence is not disabled.
				Vector<Node> v = new Vector<Node>();
				for (Node node : gwd.getSelectedNodes())
					v.add(node);

				for (Node node : v)
					gwd.changeNode(node, !((JCheckBoxMenuItem) t_o_item)
							.getState(),
							CHANGE_DISABLE_PERSISTENCE,
							this, MODELS_CHANGE_BY_USER);
			}

		} else if (t_o_item.getText().equals(TEST_NODE_CAPTION)
				|| t_o_item.getText().equals(TEST_NODES_CAPTION)) {
			DesignWindowRenderer invoker = (DesignWindowRenderer) ((JPopupMenu) t_o_item
					.getParent()).getInvoker();
			GUIWorkflowDefinition gwd = invoker.getGUIWorkflowDefinition();
			// Adding "s" gives the plural for several nodes, for example "test nodes" or "normal
			// nodes", placed as {0} beside the count {1}.
			String test = ((JCheckBoxMenuItem) t_o_item).getState() ? "test node"
					: "normal node";
			String question = MessageFormat
					.format(
							MsgHandler
									.getString("573",
											"Are you sure that you want to make the selected node as {0}?"),
							test);

			if (gwd.getSelectedNodes().size() > 1) {
				question = MessageFormat
						.format(
								MsgHandler
										.getString("574",
												"Are you sure that you want to make all selected {1} nodes as {0}?"),
								test.concat("s"), gwd.getSelectedNodes()
										.size());
			}
			if (JOptionPane.showConfirmDialog(invoker.getDesignWindowParent(),
					question, MsgHandler.getString("575", "Test Node"),
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
				// The check box state is passed unchanged with CHANGE_TEST for each node in the
				// snapshot.
				Vector<Node> v = new Vector<Node>();
				for (Node node : gwd.getSelectedNodes())
					v.add(node);

				for (Node node : v)
					gwd.changeNode(node, ((JCheckBoxMenuItem) t_o_item)
							.getState(),
							CHANGE_TEST, this,
							MODELS_CHANGE_BY_USER);
			}
		} else if(t_o_item.getText().equals(SWAP_COMMAND_CAPTION))
		{
			HandlerDesignWindowRenderer invoker = (HandlerDesignWindowRenderer) ((JPopupMenu) t_o_item
					.getParent()).getInvoker();
			// The first and last selected handlers are swapped. With only one selected, both refer
			// to the same handler, and with none firstElement throws NoSuchElementException.
			Vector<Handler> handler=invoker.getGUIWorkflowDefinition().getSelectedHandlers();
			Handler handlerA = handler.firstElement();
			Handler handlerB = handler.lastElement();
			invoker.getGUIWorkflowDefinition().changeNode(handlerA.name, handlerB.name, null
					, SWAP_TWO_HANDLERS_LOCATION, this, MODELS_CHANGE_BY_USER);
		}
		else if(t_o_item.getText().equals(INSER_HANDLER_BEFORE_COMMAND_CAPTION))
		{
			HandlerDesignWindowRenderer invoker = (HandlerDesignWindowRenderer) ((JPopupMenu) t_o_item
					.getParent()).getInvoker();
			// The last constructor argument is true for "insert before" and false in the matching
			// "insert after" branch below.
			InsertHandlerDialog dialog = new InsertHandlerDialog(invoker, true,true);
			dialog.setVisible(true);
		}
		else if(t_o_item.getText().equals(INSER_HANDLER_AFTER_COMMAND_CAPTION))
		{
			HandlerDesignWindowRenderer invoker = (HandlerDesignWindowRenderer) ((JPopupMenu) t_o_item
					.getParent()).getInvoker();
			InsertHandlerDialog dialog = new InsertHandlerDialog(invoker, true,false);
			dialog.setVisible(true);
		}
	}

	/**
	 * Clears the outgoing arrows of one node according to its type. A process node loses its next
	 * link, a rule node loses its true and false links, and a switch node loses every case arrow
	 * and then its default. Other node types are left unchanged.
	 */
	private void removeNodeArrows(Node node, GUIWorkflowDefinition gwd) {
		if (node instanceof ProcessNode) {
			gwd.changeNode(node.name, null, null,
					CHANGE_NEXT_NODE,
					this, MODELS_CHANGE_BY_USER);
		} else if (node instanceof RuleNode) {
			gwd.changeNode(node.name, null, null,
					CHANGE_NEXT_TRUE_NODE,
					this, MODELS_CHANGE_BY_USER);
			gwd.changeNode(node.name, null, null,
					CHANGE_NEXT_FALSE_NODE,
					this, MODELS_CHANGE_BY_USER);
		} else if (node instanceof SwitchNode) {
			// The switch changes use the changeNode overload with one more argument, which is
			// passed as null here.
			gwd.changeNode(node.name, null, null, null,
					REMOVE_ALL_SWITCH_ARROWS,
					this, MODELS_CHANGE_BY_USER);
			gwd.changeNode(node.name, null, null, null,
					CHANGE_SWITCH_DEFAULT_NODE,
					this, MODELS_CHANGE_BY_USER);
		}
	}

	private void showArrowPropertiesDialog(DesignWindowRenderer invoke) {
		// The model is kept in a field so that the OK listener, created later in this method, can
		// apply changes through it.
		mo_guiWorkflowDefinition = invoke.getGUIWorkflowDefinition();
		Node node = invoke.getGUIWorkflowDefinition().getSelectedNode();
		Map<String, NodePosition> positions = invoke
				.getGUIWorkflowDefinition().getNodesPosition();
		// The selected node's position is looked up by name. It supplies the attached arrows that
		// decide each combo box's first selection.
		NodePosition nPstion = positions.get(node.name);

		// The dialog is modal and owned by the toolbar window, so setVisible(true) at the end
		// blocks until it is closed.
		final JDialog dialog = new JDialog(invoke.getDesignWindow()
				.getToolbarWindow(), true);

		// Escape hides and disposes the dialog, and closing the window disposes it.
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false);
				dialog.dispose();
			}
		};
		dialog.getRootPane().registerKeyboardAction(listener, stroke,
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dialog.dispose();
			}
		});

		dialog.setLayout(new BorderLayout());
		this.upperPanel = new JPanel();
		GridBagLayout up_gbl = new GridBagLayout();
		upperPanel.setLayout(up_gbl);
		GridBagConstraints up_gbc = new GridBagConstraints();
		// One GridBagConstraints object is reused for every row. addToUpPanel changes gridwidth
		// and weightx on it for each component it adds.
		up_gbc.anchor = GridBagConstraints.NORTHWEST;

		if (node instanceof ProcessNode) {
			JLabel nextNode = new JLabel(NODE_PROPERTIES_NEXT);
			// A process node has one row. Its arrow is fetched with index 0 and true, and the
			// result is used without a null check.
			JComboBox combox = getComboBox(nPstion.getAttachedArrow(0, true)
					.getArrowCategory());
			addToUpPanel(up_gbc, upperPanel, nextNode, combox);
		} else if (node instanceof RuleNode) {
			JLabel trueNode = new JLabel(NODE_PROPERTIES_TRUE);
			int trueArrowTypeIndex = 0;
			// Rule arrows are fetched with index 1 for true and 2 for false. A missing arrow
			// leaves index 0, which shows the straight style.
			DecoratedArrow trueArrow = nPstion.getAttachedArrow(1, false);
			if (trueArrow != null) {
				trueArrowTypeIndex = trueArrow.getArrowCategory();
			}
			JComboBox trueCombox = getComboBox(trueArrowTypeIndex);

			JLabel falseNode = new JLabel(NODE_PROPERTIES_FALSE);
			int falseArrowTypeIndex = 0;
			DecoratedArrow falseArrow = nPstion.getAttachedArrow(2, false);
			if (falseArrow != null) {
				falseArrowTypeIndex = falseArrow.getArrowCategory();
			}
			JComboBox falseCombox = getComboBox(falseArrowTypeIndex);

			addToUpPanel(up_gbc, upperPanel, trueNode, trueCombox);
			addToUpPanel(up_gbc, upperPanel, falseNode, falseCombox);
		} else if (node instanceof SwitchNode) {
			SwitchNode switchNode = (SwitchNode) node;

			if (switchNode.caseMapping.size() > 0) {
				// Each case key is cut at its first colon to give the row label, so a key "yes:x"
				// produces the label "yes". The arrow is then looked up by that label.
				for (String temp : (Set<String>) switchNode.caseMapping.keySet()) {
					JLabel labelArrow = new JLabel(temp.substring(0, temp
							.indexOf(":")));
					JComboBox combox = getComboBox(nPstion.getAttachedArrow(
							temp.substring(0, temp.indexOf(":"))).getArrowCategory());
					addToUpPanel(up_gbc, upperPanel, labelArrow, combox);
				}
			}

			// The default-arrow row always comes after the case rows. The OK listener depends on
			// this when it treats the last row as the default.
			JLabel defArrow = new JLabel(NODE_SWITCH_DEFAULT);
			JComboBox defCombox = getComboBox(nPstion.getAttachedArrow(3, true)
					.getArrowCategory());
			addToUpPanel(up_gbc, upperPanel, defArrow, defCombox);
		}

		JButton OKButton = new JButton(NODE_PROPERTIES_OK_BUTTON);
		OKButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (node instanceof ProcessNode) {
					// Component 3 is the first row's combo box, after the leading strut, the label
					// and the middle strut.
					String selection = (String) ((JComboBox) upperPanel
							.getComponent(3)).getSelectedItem();
					if (selection.equals(sSTRAIGHT_ARROW)) {
						// The display names are mapped to "0" to "3" in the same order getComboBox
						// adds them, so the index chosen here matches the index used to preselect.
						selection = "0";
					} else if (selection.equals(sELBOW_ARROW)) {
						selection = "1";
					} else if (selection.equals(sHORIZONTAL_CORNER_ARROW)) {
						selection = "2";
					} else if (selection.equals(sVERTICAL_CORNER_ARROW)) {
						selection = "3";
					}

					// The anonymous listener, not the outer one, is passed as the change source
					// here.
					mo_guiWorkflowDefinition
							.changeNode(
									node.name,
									selection,
									null,
									MODELS_CHANGE_NODE_NORMAL_ARROW_PROPERTIES,
									this, MODELS_CHANGE_BY_USER);
				} else if (node instanceof RuleNode) {
					String trueSelection = (String) ((JComboBox) upperPanel
							.getComponent(3)).getSelectedItem();
					// Component 8 is the second row's combo box: 3 plus the five components of the
					// first row.
					String falseSelection = (String) ((JComboBox) upperPanel
							.getComponent(8)).getSelectedItem();
					if (trueSelection.equals(sSTRAIGHT_ARROW)) {
						trueSelection = "0";
					} else if (trueSelection.equals(sELBOW_ARROW)) {
						trueSelection = "1";
					} else if (trueSelection.equals(sHORIZONTAL_CORNER_ARROW)) {
						trueSelection = "2";
					} else if (trueSelection.equals(sVERTICAL_CORNER_ARROW)) {
						trueSelection = "3";
					}
					if (falseSelection.equals(sSTRAIGHT_ARROW)) {
						falseSelection = "0";
					} else if (falseSelection.equals(sELBOW_ARROW)) {
						falseSelection = "1";
					} else if (falseSelection.equals(sHORIZONTAL_CORNER_ARROW)) {
						falseSelection = "2";
					} else if (falseSelection.equals(sVERTICAL_CORNER_ARROW)) {
						falseSelection = "3";
					}

					mo_guiWorkflowDefinition
							.changeNode(
									node.name,
									trueSelection,
									null,
									MODELS_CHANGE_NODE_TRUE_ARROW_PROPERTIES,
									this, MODELS_CHANGE_BY_USER);
					mo_guiWorkflowDefinition
							.changeNode(
									node.name,
									falseSelection,
									null,
									MODELS_CHANGE_NODE_FALSE_ARROW_PROPERTIES,
									this, MODELS_CHANGE_BY_USER);
				} else if (node instanceof SwitchNode) {
					SwitchNode switchNode = (SwitchNode) node;
					// The extra row is the default arrow. With 2 cases, rows 0 to 2 are read, and
					// the combo boxes are at 3, 8 and 13 with labels at 1, 6 and 11.
					int caseNum = switchNode.caseMapping.size() + 1;

					// each row added by addToUpPanel holds five components: strut, label, strut, combo box, strut
					for (int i = 0; i < caseNum; i++) {
						String selection = (String) ((JComboBox) upperPanel
								.getComponent(3 + i * 5)).getSelectedItem();
						String label = ((JLabel) upperPanel
								.getComponent(1 + i * 5)).getText();
						if (selection.equals(sSTRAIGHT_ARROW)) {
							selection = "0";
						} else if (selection.equals(sELBOW_ARROW)) {
							selection = "1";
						} else if (selection
								.equals(sHORIZONTAL_CORNER_ARROW)) {
							selection = "2";
						} else if (selection.equals(sVERTICAL_CORNER_ARROW)) {
							selection = "3";
						}

						// Each row's label text is passed so the model can tell which arrow the
						// style applies to. The last row passes the default-row caption.
						mo_guiWorkflowDefinition
								.changeNode(
										node.name,
										selection,
										null,
										label,
										MODELS_CHANGE_NODE_SWITCH_ARROW_PROPERTIES,
										this, MODELS_CHANGE_BY_USER);
					}
				}
				// After all changes have been sent, the dialog is hidden and disposed, the same
				// way Escape and the second button close it.
				dialog.setVisible(false);
				dialog.dispose();
			}
		});
		// This button only closes the dialog, so none of the combo box choices are applied.
		JButton ApplyButton = new JButton(NODE_PROPERTIES_CANCEL_BUTTON);
		ApplyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false);
				dialog.dispose();
			}
		});

		JPanel lowerPanel = new JPanel();
		lowerPanel.add(OKButton);
		lowerPanel.add(ApplyButton);

		// Only a switch node with more than 6 cases is wrapped in a scroll pane. The pane is 3/11
		// of the screen wide and 322 pixels high, so long case lists don't make the dialog too
		// tall.
		boolean isBigScroll = (node instanceof SwitchNode && ((SwitchNode) node).caseMapping.size() > 6);
		if (isBigScroll) {
			JScrollPane spU = new JScrollPane();
			spU.getViewport().add(upperPanel);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension scrollSize = new Dimension(
					(int) (screenSize.getWidth() * 3 / 11), 322);
			spU.setMinimumSize(scrollSize);
			spU.setPreferredSize(scrollSize);
			dialog.add(spU, BorderLayout.CENTER);
		} else {
			dialog.add(upperPanel, BorderLayout.CENTER);
		}

		dialog.add(lowerPanel, BorderLayout.SOUTH);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		dialog.setTitle(ARROW_PROPERTIES_TITLE);
		// The dialog's top-left corner sits at 2/7 of the screen size in each direction, for
		// example (548, 308) on a 1920x1080 screen.
		dialog.setLocation(new Point((int) (screenSize.getWidth() * 2 / 7),
				(int) (screenSize.getHeight() * 2 / 7)));
		// The height is 112 for a process node and 147 for a rule node. A switch node with fewer
		// than 6 cases gets 42 + 35 × (cases + 2), so 3 cases give 217, and any larger count gives
		// 322.
		int height = 112;
		if (node instanceof RuleNode) {
			height = 147;
		} else if (node instanceof SwitchNode) {
			if (((SwitchNode) node).caseMapping.size() < 6) {
				height = 42 + 35 * (((SwitchNode) node).caseMapping.size() + 2);
			} else {
				height = 322;
			}
		}
		// The width is 3/11 of the screen width, about 523 pixels on a 1920-pixel screen, and it
		// matches the width of the scroll pane.
		dialog.setSize((int) (screenSize.getWidth() * 3 / 11), height);
		dialog.setVisible(true);
	}

	/**
	 * Builds a fixed 160x20 combo box with the four arrow styles in index order. Indexes 0 to 3
	 * preselect the matching style, and any other value falls back to the straight arrow.
	 */
	private JComboBox getComboBox(int arrowTypeIndex) {
		JComboBox combox = new JComboBox();
		combox.setPreferredSize(new Dimension(160, 20));
		combox.setMinimumSize(new Dimension(160, 20));
		combox.setMaximumSize(new Dimension(160, 20));
		combox.addItem(sSTRAIGHT_ARROW);
		combox.addItem(sELBOW_ARROW);
		combox.addItem(sHORIZONTAL_CORNER_ARROW);
		combox.addItem(sVERTICAL_CORNER_ARROW);
		switch (arrowTypeIndex) {
		case 0:
			combox.setSelectedItem(sSTRAIGHT_ARROW);
			break;
		case 1:
			combox.setSelectedItem(sELBOW_ARROW);
			break;
		case 2:
			combox.setSelectedItem(sHORIZONTAL_CORNER_ARROW);
			break;
		case 3:
			combox.setSelectedItem(sVERTICAL_CORNER_ARROW);
			break;
		default:
			combox.setSelectedItem(sSTRAIGHT_ARROW);
			break;
		}
		return combox;
	}

	/**
	 * Adds one dialog row made of five components: a 25-pixel strut, the label, a 30-pixel strut,
	 * the combo box and a 10-pixel vertical strut. The OK listener's index arithmetic depends on
	 * this count.
	 */
	private void addToUpPanel(GridBagConstraints c, JPanel panel, JLabel l,
			JComboBox cbo) {
		c.gridwidth = 1;
		panel.add(Box.createHorizontalStrut(25), c);
		panel.add(l, c);
		panel.add(Box.createHorizontalStrut(30), c);
		// REMAINDER makes the combo box end its row. Only the combo box gets weightx 1.0, so extra
		// width goes to that column.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.0;
		panel.add(cbo, c);
		// weightx is reset to 0.0 because the constraints object is shared, and the following
		// vertical strut and later rows would otherwise pick it up. The strut keeps REMAINDER, so
		// it fills a row of its own as spacing.
		c.weightx = 0.0;
		panel.add(Box.createVerticalStrut(10), c);
	}
}
