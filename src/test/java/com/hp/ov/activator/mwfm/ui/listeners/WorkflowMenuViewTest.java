/*
 * Exercises the Workflow and View menus, the palette and the overview panel on the shared
 * ToolbarWindow, then checks the fields of the opened GUIWorkflowDefinition. Each test opens its
 * own workflow from the temporary folder through EditViewWorkflowMenuTest.open. Clicks that open
 * modal dialogs are queued with later or laterMenu; dialog then polls for the dialog by title
 * prefix, and the test drives it through onEdt blocks. message reads and closes an option pane,
 * and type sets a field's text plus the key release its listeners watch.
 */
package com.hp.ov.activator.mwfm.ui.listeners;

import static com.hp.ov.activator.mwfm.ui.TestSupport.find;
import static com.hp.ov.activator.mwfm.ui.TestSupport.findAll;
import static com.hp.ov.activator.mwfm.ui.TestSupport.onEdt;
import static com.hp.ov.activator.mwfm.ui.listeners.EditViewWorkflowMenuTest.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.hp.ov.activator.mwfm.engine.object.CasePacketVariable;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.ui.TestSupport;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;

/**
 * The Workflow menu, the View menu and the navigation panels.
 */
public class WorkflowMenuViewTest {

	/**
	 * The one window every test drives.
	 */
	static ToolbarWindow w;
	/**
	 * Folder holding the workflows that the tests open.
	 */
	static File dir;

	@BeforeAll
	static void start() throws Exception {
		w = TestSupport.window();
		dir = Files.createTempDirectory("h8flows").toFile();
	}

	static boolean showing(Class<? extends Component> type) {
		// True when any component of that type inside the window is currently showing.
		return findAll(w, type).stream().anyMatch(Component::isShowing);
	}

	/** Clicks the button later on the event thread, so a modal dialog it opens does not block the test. */
	static void later(AbstractButton b) {
		// A missing button fails here on the test thread, instead of failing later on the event
		// thread.
		assertNotNull(b);
		SwingUtilities.invokeLater(b::doClick);
	}

	static void laterMenu(String text) {
		later(find(w.getJMenuBar(), JMenuItem.class, text));
	}

	/** @return the showing modal dialog whose title starts with title, waiting at most 20 seconds */
	static JDialog dialog(String title) throws Exception {
		// Polls every 100 ms for up to 20 seconds; the title only needs to start with the given
		// text.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window win : Window.getWindows()) {
				if (win instanceof JDialog && win.isShowing() && ((JDialog)win).getTitle().startsWith(title)) {
					// An empty task on the event thread lets events already queued, such as the
					// dialog's own setup, run before the dialog is used.
					onEdt(() -> null);
					return (JDialog)win;
				}
			}
		}
		throw new AssertionError("no dialog " + title);
	}

	/** Types into the field as a user does: sets the text and sends the key release its listeners watch. */
	static void type(JTextField f, String text) throws Exception {
		onEdt(() -> {
			f.setText(text);
			// The key code and character do not matter; only the key release event itself is
			// needed.
			f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
		});
	}

	/** @return the message of the option pane that shows next, after closing it */
	static Object message(String title) throws Exception {
		JDialog d = dialog(title);
		// The message is read before the pane is closed through its first button, the one find
		// returns for a null text.
		Object m = find(d, JOptionPane.class, null).getMessage();
		onEdt(() -> find(d, JButton.class, null).doClick());
		return m;
	}

	/** Workflow Settings renames and describes the workflow; Add New Roles adds a role and assigns it. */
	@Test
	void settingsAndRoles() throws Exception {
		GUIWorkflowDefinition g = open(dir, "settings");
		laterMenu("Workflow Settings...");
		JDialog d = dialog("Workflow Properties");
		type(findAll(d, JTextField.class).get(0), "renamed");
		onEdt(() -> find(d, JButton.class, "OK").doClick());
		// Waits for the events that OK queued, so the rename has reached the model before it is
		// checked.
		onEdt(() -> null);
		assertEquals("renamed", g.name);
		assertTrue(g.isDirtyFile());

		laterMenu("Add New Roles...");
		JDialog r = dialog("Workflow Properties");
		onEdt(() -> {
			// reduce keeps the last showing text field, which is the new-role field of this
			// dialog.
			JTextField add = findAll(r, JTextField.class).stream().filter(f -> f.isShowing()).reduce((a, b) -> b).get();
			add.setText("auditor");
			add.dispatchEvent(new KeyEvent(add, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
			find(r, JButton.class, "Add").doClick();
			// The first text field is the workflow name; renaming it here also renames the
			// workflow's tab.
			JTextField name = findAll(r, JTextField.class).get(0);
			name.setText("roled");
			name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
			JCheckBox def = findAll(r, JCheckBox.class).stream().filter(c -> c.getText().equals("Default Role:")).findFirst().get();
			// The box is clicked only when unchecked, since a click on a checked box would uncheck
			// it.
			if (!def.isSelected()) {
				def.doClick();
			}
			findAll(r, JComboBox.class).get(0).setSelectedItem("auditor");
			find(r, JButton.class, "OK").doClick();
		});
		onEdt(() -> null);
		assertEquals("auditor", g.getDefaultRole());
		assertTrue(g.getRolesList().contains("auditor"));
		// a rename on its General tab renames the workflow's tab too
		JTabbedPane tabs = findAll(w.getContentPane(), JTabbedPane.class).stream()
			.filter(t -> t.getUI() instanceof com.hp.ov.activator.mwfm.ui.windows.TabbedPaneWithCloseButtonUI).findFirst().get();
		assertEquals("roled", tabs.getTitleAt(tabs.getSelectedIndex()));
	}

	/** Edit Case Packet adds, modifies and deletes a variable. */
	@Test
	void casePacket() throws Exception {
		GUIWorkflowDefinition g = open(dir, "packet");
		laterMenu("Edit Case Packet...");
		JDialog d = dialog("Case Packet");
		// The first editable text field of the Case Packet dialog takes the variable's name.
		JTextField name = findAll(d, JTextField.class).stream().filter(JTextField::isEditable).findFirst().get();
		type(name, "count");
		later(find(d, JButton.class, "Add..."));
		JDialog add = dialog("New Case Packet Variable");
		onEdt(() -> {
			find(add, JComboBox.class, null).setSelectedItem("Integer");
			find(add, JCheckBox.class, null).doClick();
			// The first editable field of the new-variable dialog takes the value 7.
			findAll(add, JTextField.class).stream().filter(JTextField::isEditable).findFirst().get().setText("7");
			find(add, JButton.class, "Add").doClick();
		});
		onEdt(() -> null);
		// The variable is kept so the test can check, after its deletion, that it was created.
		CasePacketVariable v = g.currentCasePacket.getCPVariable("count");
		assertEquals("Integer", g.currentCasePacket.getCPVariableType("count"));
		assertEquals("7", String.valueOf(g.currentCasePacket.getCPVariableValue("count")));

		// Modify works on the variable selected in the list, so count is selected first.
		onEdt(() -> find(d, JList.class, null).setSelectedValue("count", true));
		later(find(d, JButton.class, "Modify..."));
		JDialog mod = dialog("Modify Existing Case Packet Variable");
		onEdt(() -> {
			findAll(mod, JTextField.class).stream().filter(JTextField::isEditable).findFirst().get().setText("9");
			find(mod, JButton.class, "Modify").doClick();
		});
		onEdt(() -> null);
		assertEquals("9", String.valueOf(g.currentCasePacket.getCPVariableValue("count")));

		onEdt(() -> {
			find(d, JList.class, null).setSelectedValue("count", true);
			find(d, JButton.class, "Delete").doClick();
		});
		assertFalse(g.currentCasePacket.containsVariable("count"));
		// v belongs to the opened workflow and must survive the deletion of count.
		assertTrue(g.currentCasePacket.containsVariable("v"));
		onEdt(() -> find(d, JButton.class, "Close").doClick());
		assertNotNull(v);
	}

	/** Opens Workflow > Workflow Contract... and gives back its dialog. */
	static JDialog contractDialog() throws Exception {
		laterMenu("Workflow Contract...");
		return dialog("Workflow Contract");
	}

	/** Opens the contract dialog's Input or Output variables editor and gives it back. */
	static JDialog editVariables(JDialog contract, String side) throws Exception {
		// The Input or Output button is the one whose text contains the side.
		later(findAll(contract, JButton.class).stream().filter(b -> b.getText().contains(side)).findFirst().get());
		return dialog("Edit " + side + " Variables");
	}

	/** Workflow Contract takes the case packet variable as input and output, one of them mandatory. */
	@Test
	void contract() throws Exception {
		GUIWorkflowDefinition g = open(dir, "contract");
		JDialog d = contractDialog();
		onEdt(() -> find(d, JCheckBox.class, null).doClick());
		for (String side : new String[] {"Input", "Output"}) {
			JDialog v = editVariables(d, side);
			onEdt(() -> {
				// The list with more than one entry is taken as the source; v is selected there
				// and moved across with " > ".
				findAll(v, JList.class).stream().filter(l -> l.getModel().getSize() > 1).findFirst().get().setSelectedValue("v", false);
				find(v, JButton.class, " > ").doClick();
				find(v, JButton.class, "OK").doClick();
			});
		}
		onEdt(() -> {
			// One of the two variables is made mandatory.
			find(d, JSpinner.class, null).setValue(1);
			find(d, JButton.class, "Ok").doClick();
		});
		assertEquals(Arrays.asList("v"), g.inputVariables);
		assertEquals(Arrays.asList("v"), g.outputVariables);
		assertEquals(1, g.numberOfRequiredInput);

		// Cancel after moving the input out of the list keeps the inputs as they were.
		JDialog d2 = contractDialog();
		JDialog cut = editVariables(d2, "Input");
		onEdt(() -> {
			// The drag-enabled list holds the chosen inputs; v is cut to a private clipboard and
			// never pasted, and then Cancel is clicked.
			JList right = findAll(cut, JList.class).stream().filter(JList::getDragEnabled).findFirst().get();
			right.setSelectedValue("v", false);
			right.getTransferHandler().exportToClipboard(right, new Clipboard("t"), TransferHandler.MOVE);
			find(cut, JButton.class, "Cancel").doClick();
		});
		onEdt(() -> find(d2, JButton.class, "Ok").doClick());
		assertEquals(Arrays.asList("v"), g.inputVariables);

		// Removing the only input lowers the mandatory number to 0.
		JDialog d3 = contractDialog();
		JDialog del = editVariables(d3, "Input");
		onEdt(() -> {
			// " < " moves v out of the inputs; with no inputs left, the mandatory number is
			// expected to drop from 1 to 0.
			findAll(del, JList.class).stream().filter(JList::getDragEnabled).findFirst().get().setSelectedValue("v", false);
			find(del, JButton.class, " < ").doClick();
			find(del, JButton.class, "OK").doClick();
		});
		onEdt(() -> find(d3, JButton.class, "Ok").doClick());
		assertEquals(0, g.numberOfRequiredInput);
	}

	/** Workflow Contract: moving input rows by cut and paste keeps an input whose name is empty. */
	@Test
	void contractEmptyInput() throws Exception {
		File f = new File(dir, "blank.xml");
		// The contract added to the template has two inputs, v and one with an empty name, and
		// none of them mandatory.
		Files.write(f.toPath(), EditViewWorkflowMenuTest.FLOW.replace("NAME", "blank").replace("</Workflow>",
			"<Contract><Input mandatory=\"0\"><Var>v</Var><Var></Var></Input></Contract></Workflow>").getBytes("UTF-8"));
		GUIWorkflowDefinition g = onEdt(() -> {
			w.openFile(f);
			return w.getGUIWorkflowDefinition();
		});
		JDialog d = contractDialog();
		JDialog v = editVariables(d, "Input");
		onEdt(() -> {
			JList right = findAll(v, JList.class).stream().filter(JList::getDragEnabled).findFirst().get();
			Clipboard clip = new Clipboard("t");
			// Both rows are cut and pasted back onto the same list, and the order v then the empty
			// name is expected to stay.
			right.setSelectionInterval(0, 1);
			right.getTransferHandler().exportToClipboard(right, clip, TransferHandler.MOVE);
			right.getTransferHandler().importData(right, clip.getContents(null));
			find(v, JButton.class, "OK").doClick();
		});
		onEdt(() -> find(d, JButton.class, "Ok").doClick());
		assertEquals(Arrays.asList("v", ""), g.inputVariables);
	}

	/** Persistency Disable and Enable on the selected node; Validate reports loose ends and success. */
	@Test
	void persistencyAndValidate() throws Exception {
		GUIWorkflowDefinition g = open(dir, "persist");
		// The node's stored position; the press and release 5 pixels inside it select node r.
		java.awt.Point p = ((com.hp.ov.activator.mwfm.ui.models.NodePosition)g.getNodesPosition().get("r")).getPosition();
		Component c = w.getDesignWindow().getDesignWindowRenderer();
		onEdt(() -> {
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
				c.dispatchEvent(new MouseEvent(c, id, 0, 0, p.x + 5, p.y + 5, 1, false, MouseEvent.BUTTON1));
			}
		});
		Node r = (Node)g.nodes.get("r");
		// Disable and Enable each ask in a Persistency settings dialog, and are answered Yes.
		laterMenu("Disable");
		JDialog q = dialog("Persistency settings");
		onEdt(() -> find(q, JButton.class, "Yes").doClick());
		onEdt(() -> null);
		assertTrue(r.disablePersistence);
		laterMenu("Enable");
		JDialog q2 = dialog("Persistency settings");
		onEdt(() -> find(q2, JButton.class, "Yes").doClick());
		onEdt(() -> null);
		assertFalse(r.disablePersistence);

		JButton validate = findAll(w, JButton.class).stream().filter(b -> b.getIcon() instanceof ImageIcon
			&& "images/Validate16.gif".equals(((ImageIcon)b.getIcon()).getDescription())).findFirst().get();
		later(validate);
		assertEquals("This workflow is correct.", message("Compiling workflow"));
		((com.hp.ov.activator.mwfm.engine.object.RuleNode)r).falseNextNode = null;
		later(validate);
		assertTrue(String.valueOf(message("Compiling workflow")).contains("r"));
	}

	/** The View items and their toolbar toggles, the overview and attributes panels, parameter descriptions, zoom. */
	@Test
	void viewItemsAndZoom() throws Exception {
		GUIWorkflowDefinition g = open(dir, "view");
		com.hp.ov.activator.mwfm.ui.models.configuration.VisualConfiguration vc = g.getVisualConfiguration();
		onEdt(() -> {
			// Both items start checked in this workflow, so one click each turns them off.
			find(w.getJMenuBar(), JMenuItem.class, "Node Class").doClick();
			find(w.getJMenuBar(), JMenuItem.class, "Node Icons").doClick();
		});
		assertFalse(vc.isBViewClass() || vc.isBViewIcons() || w.classViewButton.isSelected());
		// The toolbar toggle and the Node Class menu item are expected to track each other in both
		// directions.
		onEdt(() -> w.classViewButton.doClick());
		assertTrue(vc.isBViewClass() && w.nodeClassCBItem.getState());
		// Each of the three menu items is clicked once, and both the configuration and the
		// matching toolbar buttons are expected to turn off.
		for (AbstractButton b : new AbstractButton[] {w.nodeRoleCBItem, w.trueFalseTagsCBItem, w.persistencyStateCBItem}) {
			onEdt(() -> b.doClick());
		}
		assertFalse(vc.isRoleViewable() || vc.isBTrueFalseTags() || vc.isBPersistencyState());
		assertFalse(w.roleViewButton.isSelected() || w.trueFalseTagsButton.isSelected() || w.persistencyStateButton.isSelected());

		assertTrue(showing(com.hp.ov.activator.mwfm.ui.renderers.OverViewRenderer.class));
		// Choosing the state overview hides the plain overview and unchecks its box; the plain
		// overview returns only when its own box is clicked again.
		onEdt(() -> w.stateOverViewCheckBox.doClick());
		assertFalse(w.overViewCheckBox.isSelected() || showing(com.hp.ov.activator.mwfm.ui.renderers.OverViewRenderer.class));
		assertTrue(showing(com.hp.ov.activator.mwfm.ui.renderers.StateOverViewRenderer.class));
		onEdt(() -> w.stateOverViewCheckBox.doClick());
		assertFalse(showing(com.hp.ov.activator.mwfm.ui.renderers.StateOverViewRenderer.class));
		onEdt(() -> w.overViewCheckBox.doClick());
		assertTrue(showing(com.hp.ov.activator.mwfm.ui.renderers.OverViewRenderer.class));
		onEdt(() -> w.nodeAttrCheckBox.doClick());
		assertFalse(w.getAttributesPanel().isShowing());
		onEdt(() -> w.nodeAttrCheckBox.doClick());
		assertTrue(w.getAttributesPanel().isShowing());

		// Index 1 picks the second property sheet panel in the attributes panel.
		com.l2fprod.common.propertysheet.PropertySheetPanel sheet = findAll(w.getAttributesPanel(), com.l2fprod.common.propertysheet.PropertySheetPanel.class).get(1);
		// Showing parameter descriptions changes how many components the sheet holds; only the
		// change itself is checked.
		int parts = findAll(sheet, Component.class).size();
		onEdt(() -> w.viewParaDescButton.doClick());
		assertNotEquals(parts, findAll(sheet, Component.class).size());

		// The zoom combo box is identified by "50%" at item 1; choosing it gives a scale of 0.5
		// and a stored zoom item index of 1.
		JComboBox zoom = findAll(w, JComboBox.class).stream().filter(c -> "50%".equals(c.getItemAt(1))).findFirst().get();
		onEdt(() -> zoom.setSelectedItem("50%"));
		assertEquals(0.5, w.getDesignWindow().getDesignWindowRenderer().getProcessNodeRenderer().getScale());
		assertEquals(1, vc.getZoomValueItem());
	}

	static void mouse(Component c, int x, int y, int button, int... ids) throws Exception {
		onEdt(() -> {
			for (int id : ids) {
				// Right-button events also carry META_DOWN_MASK, so listeners that test the
				// modifiers rather than the button still see a right click.
				c.dispatchEvent(new MouseEvent(c, id, 0, button == MouseEvent.BUTTON3 ? MouseEvent.META_DOWN_MASK : 0, x, y, 1, false, button));
			}
		});
	}

	/** A palette type places a node, right-click on it selects all of that type; clicking the overview moves the view. */
	@Test
	void paletteAndOverview() throws Exception {
		GUIWorkflowDefinition g = open(dir, "palette");
		javax.swing.JTree tree = findAll(w, com.hp.ov.activator.mwfm.ui.windows.NodeGroupTree.class).stream().filter(Component::isShowing).findFirst().get();
		// Expanding a row adds rows, so the loop reads getRowCount() again on each pass. The first
		// row holding a NodeDescriptor is then returned, or -1 when none holds one.
		int row = onEdt(() -> {
			for (int i = 0; i < tree.getRowCount(); i++) {
				tree.expandRow(i);
			}
			for (int i = 0; i < tree.getRowCount(); i++) {
				if (((javax.swing.tree.DefaultMutableTreeNode)tree.getPathForRow(i).getLastPathComponent()).getUserObject()
					instanceof com.hp.ov.activator.mwfm.ui.models.NodeDescriptor) {
					return i;
				}
			}
			return -1;
		});
		onEdt(() -> tree.setSelectionRow(row));
		Component c = w.getDesignWindow().getDesignWindowRenderer();
		// The opened workflow has 3 nodes, so this click places a fourth.
		mouse(c, 400, 500, MouseEvent.BUTTON1, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED);
		assertEquals(4, g.nodes.size());
		java.awt.Rectangle b = tree.getRowBounds(row);
		// A right click on the palette row is expected to select every node of that type: the new
		// one and s.
		mouse(tree, b.x + 5, b.y + 5, MouseEvent.BUTTON3, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED);
		// the palette's first type is the switch action: the new node and s
		assertEquals(2, g.getSelectedNodes().size());
		for (Object n : g.getSelectedNodes()) {
			assertEquals(((Node)g.nodes.get("s")).action.name, ((Node)n).action.name);
		}

		// Zooming to 200% makes the drawing larger than the view, so the view has room to move.
		JComboBox zoom = findAll(w, JComboBox.class).stream().filter(z -> "200%".equals(z.getItemAt(5))).findFirst().get();
		onEdt(() -> zoom.setSelectedItem("200%"));
		Component o = findAll(w, com.hp.ov.activator.mwfm.ui.renderers.OverViewRenderer.class).get(0);
		java.awt.Point before = w.getDesignWindow().getDesignScrollPane().getViewport().getViewPosition();
		// A click near the overview's bottom-right corner is expected to move the main view's
		// position.
		mouse(o, o.getWidth() - 2, o.getHeight() - 2, MouseEvent.BUTTON1, MouseEvent.MOUSE_CLICKED);
		assertNotEquals(before, w.getDesignWindow().getDesignScrollPane().getViewport().getViewPosition());
	}
}
