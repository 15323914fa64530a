/*
 * Swing form for editing either a workflow Node (name, action class, description and, for a
 * ProcessNode, role) or a Handler (name only), depending on which constructor runs. Each
 * constructor copies the current values into nodeName, nodeAction and nodeDescription. It then
 * builds and lays out the fields, fills them from those stored values, and only after that
 * attaches the listeners. Editing a field enables Apply and Reset and makes Apply the dialog's
 * default button. Apply rejects duplicate names, copies the field text into the stored values,
 * sends each changed attribute to the GUIWorkflowDefinition through changeNode, and refreshes the
 * form; Reset only refills the fields from the stored values.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.Handler;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.engine.object.ProcessNode;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 *
 * Panel used to modify a nodes attributes (i.e name, description, actionName,
 * role) etc
 *
 */
class NodeGeneralPane extends JPanel
{
	private JSeparator separator = new JSeparator();

	private JLabel nodeNameLabel = new JLabel(MsgHandler.getString("198", "Node Name:") );
	private JTextField nodeNameField = new JTextField();

	private JLabel actionLabel = new JLabel(MsgHandler.getString("199", "Action Class:") );
	private JTextField actionField = new JTextField();

	private JLabel roleLabel = new JLabel(MsgHandler.getString("200", "Role:") );
	/**
	 * Built in setUpComponents from the sorted roles plus an appended empty entry, and shown only
	 * when the edited object is a ProcessNode.
	 */
	private JComboBox roleCombo;

	private JLabel descriptionLabel = new JLabel(MsgHandler.getString("172",   "Description:") );
	private JTextArea descriptionArea = new JTextArea();

	public JButton applyButton = new JButton(MsgHandler.getString("201",   "Apply") );
	private JButton resetButton = new JButton(MsgHandler.getString("202",   "Reset") );
	private JButton closeButton;
	private JPanel buttonPanel = new JPanel();

	private JScrollPane descPane;

	/**
	 * One constraints object is reused for every add call; GridBagLayout keeps its own copy on
	 * add, so later changes such as the EAST anchor only affect components added after them.
	 */
	private GridBagConstraints c = new GridBagConstraints();
	private GUIWorkflowDefinition GWD;

	private Node node;

	/**
	 * Last applied values: the form is refilled from these on reset and after apply, and the
	 * HasChanged checks compare them against the model object.
	 */
	private String nodeName, nodeAction, nodeDescription;

	private ActionParametersDialog parent;
	private Object[] roles;

	private Handler handler;

	/**
	 * 0 when editing a Node and 1 when editing a Handler; in mode 1 the node field stays null and
	 * only a name change reaches the model.
	 */
	private int type = 0;

	public NodeGeneralPane( GUIWorkflowDefinition GWD,
							JButton closeButton,
							ActionParametersDialog parent,
							Node node)
	{
		this.GWD = GWD;
		this.closeButton = closeButton;
		this.parent = parent;
		this.node=node;

		nodeName = this.node.name;
		nodeAction = this.node.action.name;
		nodeDescription = this.node.description;

		// Roles are sorted into natural order for the dropdown; the elements must be mutually
		// comparable or Arrays.sort throws ClassCastException.
		roles = GWD.getRolesList().toArray();
		Arrays.sort(roles);

		// setUpListeners runs last so that filling the fields during setUpComponents does not fire
		// the listeners that enable the buttons.
		setUpPanel();
		setUpComponents();
		layOutComponents();
		setUpListeners();
	}

	public NodeGeneralPane(GUIWorkflowDefinition derivedWorkflow, JButton closeButton, ActionParametersDialog actionParametersDialog, Handler handler)
	{
		type = 1;
		this.GWD = derivedWorkflow;
		this.closeButton = closeButton;
		this.parent = actionParametersDialog;
		this.handler = handler;

		// A handler has no description, so nodeDescription stays null, and the handler's class
		// name is shown in the action field.
		nodeName = handler.name;
		nodeAction = handler.className;

		roles = GWD.getRolesList().toArray();
		Arrays.sort(roles);

		setUpPanel();
		setUpComponents();
		layOutComponents();
		setUpListeners();
	}

	/** action performed when the apply button is clicked */
	private void doApply()
	{
		// The duplicate check runs before updatePanelValues, so nodeName still holds the old name.
		// Re-entering the unchanged name "A" is allowed, but entering "B" when the model already
		// has a "B" shows an error and refills the form with "A".
		if (nodeExists(getNodeName()))
		{
			showDuplicateErrorMessage(getNodeName());
			return;
		}
		// Stored values must be updated before updateNodeValues, because its checks compare them
		// with the model object; updatePanelComponents then refills the fields and disables both
		// buttons.
		updatePanelValues();
		updateNodeValues();
		updatePanelComponents();
	}

	private void setUpPanel()
	{
		c.insets = new Insets(3, 5, 3, 5);
		c.anchor = GridBagConstraints.WEST;
		this.setLayout(new GridBagLayout());
		this.setBorder(new TitledBorder(new EtchedBorder(), MsgHandler.getString("403", " Modify Node Attributes ")));
	}

	private void setUpComponents()
	{
		nodeNameField.setPreferredSize(new Dimension(290, 20));
		nodeNameField.setBorder(new BevelBorder(BevelBorder.LOWERED));

		actionField.setPreferredSize(new Dimension(290, 20));
		actionField.setBorder(new BevelBorder(BevelBorder.LOWERED));

		roleCombo = new JComboBox(roles);
		// The empty entry lets the user pick a blank role; choosing it for a ProcessNode whose
		// role is non-null sends "" as the new role.
		roleCombo.addItem("");
		roleCombo.setPreferredSize(new Dimension(290, 20));

		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		descriptionArea.setFont(new JLabel().getFont());
		descPane = new JScrollPane(descriptionArea);
		descPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		descPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		descPane.setPreferredSize(new Dimension(375, 60));
		descPane.setBorder(new BevelBorder(BevelBorder.LOWERED));

		// Fills the fields before any listener exists; because the buttons are disabled rather
		// than enabled, the parent dialog is not touched yet.
		updatePanelComponents();

		buttonPanel.add(applyButton);
		buttonPanel.add(resetButton);
	}

	private void layOutComponents()
	{

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 5;
		c.gridheight = 1;
		add(separator, c);

		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		c.gridheight = 1;
		add(nodeNameLabel, c);

		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 4;
		c.gridheight = 1;
		add(nodeNameField, c);

		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 1;
		c.gridheight = 1;
		add(actionLabel, c);

		c.gridx = 1;
		c.gridy = 3;
		c.gridwidth = 4;
		c.gridheight = 1;
		add(actionField, c);

		c.gridx = 0;
		c.gridy = 4;
		c.gridwidth = 1;
		c.gridheight = 1;
		add(roleLabel, c);

		c.gridx = 1;
		c.gridy = 4;
		c.gridwidth = 4;
		c.gridheight = 1;
		add(roleCombo, c);

		c.gridx = 0;
		c.gridy = 6;
		c.gridwidth = 1;
		c.gridheight = 1;
		add(descriptionLabel, c);

		c.gridx = 0;
		c.gridy = 7;
		c.gridwidth = 5;
		c.gridheight = 3;
		add(descPane, c);

		// Right-aligns the button panel; every earlier component kept the WEST anchor and the
		// 3,5,3,5 insets set in setUpPanel.
		c.anchor = GridBagConstraints.EAST;

		c.insets = new Insets(20,5,3,0);
		c.gridx = 4;
		c.gridy = 12;
		c.gridwidth = 5;
		c.gridheight = 1;
		add(buttonPanel, c);

	}

	private void setUpListeners()
	{
		// Enable the apply and reset buttons whenever the value of the
		// dropdown list is changed.
		roleCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setButtonsEnabled(true);
			}
		});
		applyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doApply();
				// After applying, Enter goes back to triggering the close button until the next
				// edit makes Apply the default again.
				parent.getDialog().getRootPane().setDefaultButton(closeButton);
			}
		});

		resetButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				updatePanelComponents();
				parent.getDialog().getRootPane().setDefaultButton(closeButton);
			}
		});
		nodeNameField.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				// Enter clicks whichever button is currently the default: Apply after an edit,
				// otherwise close. Any other key counts as an edit.
				if (e.getKeyCode() ==  KeyEvent.VK_ENTER)
					parent.getDialog().getRootPane().getDefaultButton().doClick();
				else
					setButtonsEnabled(true);
			}
		});

		actionField.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				if (e.getKeyCode() ==  KeyEvent.VK_ENTER)
					parent.getDialog().getRootPane().getDefaultButton().doClick();
				else
					setButtonsEnabled(true);
			}

		});

		descriptionArea.addKeyListener(new KeyAdapter(){

			public void keyReleased(KeyEvent e)
			{
				// Every key in the description counts as an edit, Enter included, since Enter
				// inserts a newline in the text area.
				setButtonsEnabled(true);
			}
		});

	}

	/**
	 * Enabling also makes Apply the dialog's default button so Enter applies. Disabling leaves the
	 * default button as it is, which is why the Apply and Reset listeners set it back to close
	 * themselves.
	 */
	private void setButtonsEnabled(boolean enabled)
	{
		applyButton.setEnabled(enabled);
		resetButton.setEnabled(enabled);
		if(enabled)//use enter as a quick key for apply button
		{
			parent.getDialog().getRootPane().setDefaultButton(applyButton);
		}
	}

	// -----------------------------------------------------------------
	//  Changes in the panel state (typically done before the changes are
	//  made)
	// -----------------------------------------------------------------

	private void updatePanelValues()
	{
		nodeName = getNodeName();
		nodeAction = getNodeAction();
		nodeDescription = getNodeDescription();
	}

	// -----------------------------------------------------------------
	//  Changes made to the node (corresponding to possible changes in
	//  the the panel state)
	// -----------------------------------------------------------------
	// if ANY values differ from the new ones, update them
	private void updateNodeValues()
	{
		if ( nodeNameHasChanged() )
		{
			// Checked before the rename is sent, while node.name is compared as the old name; if
			// the node was initial, GWD is told that the new name becomes the initial node.
			if (nodeWasInitial())
				changeInitialNode();

			changeNodeName();
		}

		if ( nodeDescriptionHasChanged() )
			changeNodeDescription();

		if ( nodeActionHasChanged() )
			changeNodeAction();

		// Role applies only to a ProcessNode; when editing a handler, node is null and this step
		// is skipped.
		if ( node instanceof ProcessNode )
		{
			String selectedRole = getSelectedRole();
			if ( rollIsCorrectForNode( (ProcessNode)node, selectedRole ) )
				changeNodeRoll(selectedRole);
		}

	}

	private boolean nodeWasInitial()
	{
		// Handlers are never treated as initial nodes, and node is null in this mode.
		if(type == 1) return false;
		return GWD.initNode.equals( node.name );
	}

	private void changeInitialNode()
	{
		GWD.changeNode("", nodeName, null, ModelsConstants.CHANGE_INIT_NODE, this, ModelsConstants.MODELS_CHANGE_BY_USER);
	}

	private boolean nodeActionHasChanged()
	{
		if(type == 1) return false;
		return !nodeAction.equals( node.action.name );
	}

	private boolean nodeDescriptionHasChanged()
	{
		if(type == 1) return false;
		return !nodeDescription.equals( node.description );
	}

	private boolean nodeNameHasChanged()
	{
		// Compares against the name on the object being edited: node in mode 0 and handler in mode
		// 1.
		if (type == 0)
			return !nodeName.equals( node.name );
		else
			return !nodeName.equals( handler.name );
	}

	private String getNodeDescription()
	{
		return descriptionArea.getText();
	}

	private String getNodeAction()
	{
		return actionField.getText();
	}

	private String getNodeName()
	{
		return nodeNameField.getText();
	}

	private void showDuplicateErrorMessage( String tempName )
	{
		Object[] objects = {tempName};
		JOptionPane.showMessageDialog( null, MessageFormat.format(
										   MsgHandler.getString("204","The node \"{0}\" already exists!"), objects),
									   MsgHandler.getString("205","Duplicate Node"),
									   JOptionPane.ERROR_MESSAGE );

		// Refills the fields from the stored values, discarding the rejected name together with
		// any other unapplied edits.
		updatePanelComponents();
	}

	// Check to see if the node already exists. This would cause the problem
	// that 2 nodes would have the same name, which must be avoided.
	private boolean nodeExists( String tempName )
	{
		// Names are checked against nodes in mode 0 and against handlers in mode 1; the current
		// stored name never counts as a duplicate of itself.
		if (type == 0)
			return !nodeName.equals( tempName ) && GWD.nodeExists( tempName );
		else return !nodeName.equals( tempName ) && GWD.handlerExists( tempName );
	}

	private void changeNodeName()
	{
		if (type == 0)
			GWD.changeNode( node.name, nodeName, null, ModelsConstants.CHANGE_NAME, this, ModelsConstants.MODELS_CHANGE_BY_USER );
		else GWD.changeNode( handler.name, nodeName, null, ModelsConstants.CHANGE_HANDLER_NAME, this, ModelsConstants.MODELS_CHANGE_BY_USER );
	}

	private void changeNodeAction()
	{
		GWD.changeNode( node.name, nodeAction, null, ModelsConstants.CHANGE_ACTION, this, ModelsConstants.MODELS_CHANGE_BY_USER );
		// After the action class changes, the dialog re-enables its action parameters tab.
		parent.enableActionParametersTab();
	}

	private void changeNodeDescription()
	{
		GWD.changeNode( node.name, nodeDescription, null, ModelsConstants.CHANGE_DESCRIPTION, this, ModelsConstants.MODELS_CHANGE_BY_USER );
	}

	private String getSelectedRole()
	{
		return (String)roleCombo.getSelectedItem();
	}

	private boolean rollIsCorrectForNode( ProcessNode n, String newRoll )
	{
		// Skips a null selection and a role equal to the current one; "" differs from a set role
		// and so is sent.
		return newRoll != null && !newRoll.equals( n.role );
	}

	private void changeNodeRoll(String role)
	{
		GWD.changeNode( node.name, role, null, ModelsConstants.CHANGE_ROLE, this, ModelsConstants.MODELS_CHANGE_BY_USER );
	}

	private void updatePanelComponents()
	{
		// replace our stored values
		nodeNameField.setText(nodeName);
		actionField.setText(nodeAction);

		// emulation of visible and non-visible
		if ( node instanceof ProcessNode )
		{
			roleCombo.setSelectedItem( ((ProcessNode)node).role );
			roleCombo.setVisible(true);
			roleLabel.setVisible(true);
		}
		else
		{
			roleCombo.setSelectedItem( null );
			roleCombo.setVisible(false);
			roleLabel.setVisible(false);
		}

		descriptionArea.setText(nodeDescription);

		// The form now matches the stored values, so there is nothing to apply or reset.
		setButtonsEnabled(false);
	}

}
