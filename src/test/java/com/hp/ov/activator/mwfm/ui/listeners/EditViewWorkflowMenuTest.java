/*
 * Exercises the Edit, View and Workflow menus on workflows opened from copies of FLOW written to a
 * temporary folder. open writes the copy and opens it through the window's own openFile. menu and
 * click then act on the window and its drawing, while answer threads confirm the dialogs those
 * actions raise. The tests check the definition model after each step: node counts, selection, the
 * current workflow and the text windows' contents.
 */
package com.hp.ov.activator.mwfm.ui.listeners;

import static com.hp.ov.activator.mwfm.ui.TestSupport.answer;
import static com.hp.ov.activator.mwfm.ui.TestSupport.find;
import static com.hp.ov.activator.mwfm.ui.TestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.hp.ov.activator.mwfm.engine.object.SwitchNode;
import com.hp.ov.activator.mwfm.ui.TestSupport;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;
import com.hp.ov.activator.mwfm.ui.windows.WindowConstants;
import com.hp.ov.activator.mwfm.ui.windows.XMLCodeWindow;

/**
 * The Edit, View and Workflow menus and the navigation around them.
 */
public class EditViewWorkflowMenuTest {

	static ToolbarWindow w;
	static File dir;

	/**
	 * Three connected nodes: process a leads to switch s, whose cases lead to r and a and whose
	 * default is a; rule r leads to a when true and to s when false. NAME is replaced per copy.
	 */
	static final String FLOW = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<!DOCTYPE Workflow SYSTEM \"workflow.dtd\">\n<Workflow><Name>NAME</Name><Start-Node>a</Start-Node><Nodes>"
		+ "<Process-Node><Name>a</Name><Action><Class-Name>com.example.actions.StartJob</Class-Name>"
		+ "<Param name=\"workflow_name\" value=\"constant:x\"/></Action><Next-Node>s</Next-Node></Process-Node>"
		+ "<Switch-Node><Name>s</Name><Action><Class-Name>com.example.actions.Switch</Class-Name>"
		+ "<Param name=\"variable\" value=\"variable:v\"/><Param name=\"case0\" value=\"constant:1\"/><Param name=\"case1\" value=\"constant:2\"/></Action>"
		+ "<Case name=\"case0\" value=\"constant:1\" next=\"r\"/><Case name=\"case1\" value=\"constant:2\" next=\"a\"/><Default>a</Default></Switch-Node>"
		+ "<Rule-Node><Name>r</Name><Action><Class-Name>com.example.actions.Compare</Class-Name>"
		+ "<Param name=\"value1\" value=\"constant:1\"/><Param name=\"value2\" value=\"variable:v\"/></Action>"
		+ "<True-Next-Node>a</True-Next-Node><False-Next-Node>s</False-Next-Node></Rule-Node></Nodes>"
		+ "<Case-Packet><Variable name=\"v\" type=\"String\"/></Case-Packet>"
		+ "<Initial-Case-Packet><Variable name=\"v\" type=\"String\" value=\"1\"/></Initial-Case-Packet></Workflow>";

	@BeforeAll
	static void start() throws Exception {
		w = TestSupport.window();
		// Every workflow copy in this class is written to this temporary folder.
		dir = Files.createTempDirectory("h4flows").toFile();
	}

	/** Opens a copy of FLOW under that name in dir as the window's own open does. */
	static GUIWorkflowDefinition open(File dir, String name) throws Exception {
		File f = new File(dir, name + ".xml");
		// The Name element gets the file's base name, so each opened copy shows its own name.
		Files.write(f.toPath(), FLOW.replace("NAME", name).getBytes("UTF-8"));
		ToolbarWindow window = TestSupport.window();
		onEdt(() -> {
			// openFile runs on the event thread and returns nothing, so null is returned to use
			// onEdt's value-returning form.
			window.openFile(f);
			return null;
		});
		// Returns the definition that is current once the file is open.
		return window.getGUIWorkflowDefinition();
	}

	static void menu(String text) throws Exception {
		JMenuItem item = find(w.getJMenuBar(), JMenuItem.class, text);
		assertNotNull(item, text);
		// The item is looked up only on the window's menu bar, and a missing caption fails here
		// with the caption as message.
		onEdt(() -> item.doClick());
	}

	/** Clicks the drawing at the node's position, as a user selects it. */
	static void click(GUIWorkflowDefinition g, String node, int modifiers) throws Exception {
		NodePosition p = (NodePosition)g.getNodesPosition().get(node);
		java.awt.Component r = w.getDesignWindow().getDesignWindowRenderer();
		onEdt(() -> {
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
				// Clicks 5 pixels inside the node's top-left corner, a point that lies on the
				// node.
				r.dispatchEvent(new MouseEvent(r, id, System.currentTimeMillis(), modifiers,
					p.getPosition().x + 5, p.getPosition().y + 5, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** Edit > Delete in the Handlers view leaves the hidden drawing alone. */
	@Test
	void editMenu() throws Exception {
		GUIWorkflowDefinition g = open(dir, "edit");
		onEdt(() -> w.getDesignWindow().requestFocusInWindow());
		menu("Select All");
		// Select All takes all three nodes of FLOW.
		assertEquals(3, g.getSelectedNodes().size());
		menu("Copy");
		menu("Paste");
		// Pasting copies all three nodes: 3 + 3 = 6.
		assertEquals(6, g.nodes.size());
		// The pasted switch s1 points to the pasted rule r1, so connections inside the copied set
		// are renamed with it.
		assertEquals("r1", ((SwitchNode)g.nodes.get("s1")).caseMapping.get("case0:constant:1"));
		menu("Undo");
		// A single Undo removes one node, 6 to 5.
		assertEquals(5, g.nodes.size());
		java.awt.Component d = w.getDesignWindow();
		click(g, "a", 0);
		Thread t = answer("OK", null);
		// Ctrl+X is sent as a key release, which is where it takes effect; its confirmation is
		// answered with OK.
		onEdt(() -> d.dispatchEvent(new KeyEvent(d, KeyEvent.KEY_RELEASED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_X, 'x')));
		t.join(20000);
		assertFalse(g.nodes.containsKey("a"));
		click(g, "r", 0);
		// Tab 1 is the Handlers view, where Delete must not touch the hidden drawing.
		onEdt(() -> w.getDrawingTabbedPane().setSelectedIndex(1));
		t = answer("OK", null);
		menu("Delete");
		// No confirmation shows in this view, so the waiting answer thread is interrupted instead
		// of joined.
		t.interrupt();
		assertTrue(g.nodes.containsKey("r"));
		onEdt(() -> w.getDrawingTabbedPane().setSelectedIndex(0));
		t = answer("OK", null);
		menu("Delete");
		t.join(20000);
		assertFalse(g.nodes.containsKey("r"));
		click(g, "s", 0);
		t = answer("OK", null);
		// The Delete key, sent as a key press, removes the selected node after the same OK
		// confirmation.
		onEdt(() -> d.dispatchEvent(new KeyEvent(d, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
		t.join(20000);
		assertFalse(g.nodes.containsKey("s"));
	}

	/** Search: the node picked in the search results is drawn as selected. */
	@Test
	void searchSelectsNode() throws Exception {
		GUIWorkflowDefinition g = open(dir, "search");
		menu("Search...");
		// The search dialog is taken from the window after the menu opens it.
		JDialog d = (JDialog)w.getNsDig();
		onEdt(() -> {
			find(d, JTextField.class, null).setText("s");
			// Search is enabled by hand, because the text is set directly rather than typed.
			find(d, JButton.class, "Search").setEnabled(true);
			find(d, JButton.class, "Search").doClick();
			JTable table = find(d, JTable.class, null);
			for (int i = 0; i < table.getRowCount(); i++) {
				if ("s".equals(table.getValueAt(i, 0))) {
					table.setRowSelectionInterval(i, i);
				}
			}
			// The row picked in the results becomes the selected node when the dialog is closed.
			find(d, JButton.class, "Close").doClick();
		});
		assertEquals("s", g.getSelectedNode().name);
		assertTrue(((NodePosition)g.getNodesPosition().get("s")).isSelected());
	}

	/** Find in the text-mode window finds a match at offset 0. */
	@Test
	void viewsAndXmlFind() throws Exception {
		open(dir, "one");
		open(dir, "two");
		JRootPane root = w.getRootPane();
		// The lockPanel action is run twice, so the lock ends where it started; the first call
		// sets it.
		onEdt(() -> root.getActionMap().get("lockPanel").actionPerformed(new ActionEvent(root, 0, "")));
		assertTrue(w.isLockViewPanelWFD());
		onEdt(() -> root.getActionMap().get("lockPanel").actionPerformed(new ActionEvent(root, 0, "")));
		// SwitchWF moves away from the last opened workflow.
		onEdt(() -> root.getActionMap().get("SwitchWF").actionPerformed(new ActionEvent(root, 0, "")));
		assertNotEquals("two", w.getGUIWorkflowDefinition().name);
		// Visits views 4 down to 0, so it ends on tab 0, the basic view.
		for (int i = 4; i >= 0; i--) {
			int v = i;
			onEdt(() -> w.getDrawingTabbedPane().setSelectedIndex(v));
		}
		assertTrue(w.isOnBasicView());
		onEdt(() -> w.getDrawingTabbedPane().setSelectedIndex(4));
		XMLCodeWindow x = w.getXMLWindow();
		// The XML view on tab 4 shows the current workflow's own Name element.
		assertTrue(x.getTextArea().getText().contains("<Name>" + w.getGUIWorkflowDefinition().name + "</Name>"));
		onEdt(() -> w.getDrawingTabbedPane().setSelectedIndex(0));
		// the text-mode window, built as openInTextMode builds it
		File f = new File(dir, "one.xml");
		// The text-mode window is built on the event thread for a file already on disk.
		XMLCodeWindow tx = onEdt(() -> new XMLCodeWindow(f.getAbsolutePath(),
			com.hp.ov.activator.mwfm.ui.models.configuration.ApplicationConfiguration.getImagesPath(), w));
		// The find button is the one whose icon description names the zoom image.
		JButton zoom = TestSupport.findAll(tx, JButton.class).stream()
			.filter(b -> b.getIcon() != null && "images/Zoom16.gif".equals(((ImageIcon)b.getIcon()).getDescription())).findFirst().get();
		Thread t = answer("OK", dl -> find(dl, JTextField.class, null).setText("<?xml"));
		// These buttons are driven by a dispatched mouse click event.
		onEdt(() -> zoom.dispatchEvent(new MouseEvent(zoom, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
		t.join(20000);
		// The file starts with "<?xml", so the match selected is at offset 0.
		assertEquals("<?xml", tx.getTextArea().getSelectedText());
		// Go to line past the last line keeps the caret inside the text
		JButton go = find(tx, JButton.class, WindowConstants.WINDOWS_GO_TO_LINE_TAG);
		// One line past the last line, for example 4 when the text has 3 lines.
		int past = tx.getTextArea().getLineCount() + 1;
		t = answer("OK", dl -> find(dl, JTextField.class, null).setText("" + past));
		onEdt(() -> go.dispatchEvent(new MouseEvent(go, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
		t.join(20000);
		assertTrue(tx.getTextArea().getCaretPosition() <= tx.getTextArea().getText().length());
		// Save still offers the chooser when the window's file was deleted meanwhile
		Files.delete(f.toPath());
		onEdt(() -> tx.getTextArea().setText("<Workflow/>"));
		JButton save = find(tx, JButton.class, WindowConstants.WINDOWS_SAVE_TEXT_MODE_TAG);
		t = answer("Save", null);
		onEdt(() -> save.dispatchEvent(new MouseEvent(save, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
		t.join(20000);
		// The save recreates the file with exactly the text set in the window.
		assertTrue(f.exists());
		assertEquals("<Workflow/>", new String(Files.readAllBytes(f.toPath()), "UTF-8"));
	}
}
