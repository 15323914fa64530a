package com.hp.ov.activator.mwfm.ui.listeners;

import static com.hp.ov.activator.mwfm.ui.listeners.DrawingPopupTest.popup;
import static com.hp.ov.activator.mwfm.ui.listeners.DrawingTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.engine.object.ProcessNode;
import com.hp.ov.activator.mwfm.ui.TestSupport;
import com.hp.ov.activator.mwfm.ui.models.ActionParamsTableModel;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.renderers.HandlerDesignWindowRenderer;

/**
 * The node popup's items and the dialogs they open.
 */
public class NodeDialogsTest {

	@BeforeAll
	static void start() throws Exception {
		w = TestSupport.window();
	}

	/** The showing modal dialog with that title; waits at most 20 seconds. */
	static JDialog dialog(String title) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window d : Window.getWindows()) {
				if (d instanceof JDialog && d.isShowing() && title.equals(((JDialog)d).getTitle())) {
					return (JDialog)d;
				}
			}
		}
		throw new AssertionError("no dialog " + title);
	}

	static void join(Thread t) throws Exception {
		t.join(30000);
		assertFalse(t.isAlive(), "dialog not answered");
	}

	/** Answers the confirmation of a popup item with Yes. */
	static void confirm(Node at, String item) throws Exception {
		Thread t = TestSupport.answer("Yes", null);
		popup(center(at), item);
		join(t);
		edt(() -> { }); // the item's change runs on the event thread after the answer
	}

	@Test
	void startNodeInactivePersistTest() throws Exception {
		newWorkflow("flags");
		ProcessNode p = (ProcessNode)place("StartJob", 40, 40);
		ProcessNode q = (ProcessNode)place("StartJob", 240, 40);
		// Initial Node
		popup(center(q), ListenersConstants.INIT_NODE_COMMAND_CAPTION);
		edt(() -> assertEquals(q.name, gwd.initNode));
		// Inactive, Persist and Test, one node
		confirm(p, ListenersConstants.INACTIVE_NODE_CAPTION);
		confirm(p, ListenersConstants.PERSIST_NODE_CAPTION);
		confirm(p, ListenersConstants.TEST_NODE_CAPTION);
		assertTrue(p.inactive && p.disablePersistence && p.test);
		assertFalse(q.inactive || q.disablePersistence || q.test);
		// a popup on a process and a rule node greys the process-only items; they come back after
		Node r = place("Compare", 40, 240);
		edt(() -> {
			click(center(p).x, center(p).y, 0);
			click(center(r).x, center(r).y, InputEvent.CTRL_DOWN_MASK);
			click(center(r).x, center(r).y, InputEvent.BUTTON3_DOWN_MASK);
			javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
			click(5, 5, 0);
		});
		// several nodes with mixed values: the items show unchecked, so a click sets them all
		edt(() -> {
			click(center(p).x, center(p).y, 0);
			click(center(q).x, center(q).y, InputEvent.CTRL_DOWN_MASK);
		});
		confirm(q, ListenersConstants.INACTIVE_NODES_CAPTION);
		confirm(q, ListenersConstants.PERSIST_NODES_CAPTION);
		confirm(q, ListenersConstants.TEST_NODES_CAPTION);
		assertTrue(p.inactive && q.inactive && p.test && q.test);
		assertFalse(p.disablePersistence || q.disablePersistence);
	}

	@Test
	void setStateThenPickStateInToolbar() throws Exception {
		newWorkflow("states");
		Node p = place("StartJob", 40, 40);
		Node q = place("StartJob", 240, 40);
		Node r = place("Compare", 40, 240);
		// Set State, one node then two
		edt(() -> click(center(p).x, center(p).y, 0));
		Thread t = TestSupport.answer("OK", d -> TestSupport.find(d, JComboBox.class, null).setSelectedItem("S1"));
		popup(center(p), ListenersConstants.SET_STATE_CAPTION);
		join(t);
		edt(() -> {
			click(center(q).x, center(q).y, 0);
			click(center(r).x, center(r).y, InputEvent.CTRL_DOWN_MASK);
		});
		t = TestSupport.answer("OK", d -> {
			assertEquals("Set States for multiple nodes", d.getTitle());
			TestSupport.find(d, JComboBox.class, null).setSelectedItem("S2");
		});
		popup(center(r), ListenersConstants.SET_STATE_CAPTION);
		join(t);
		assertEquals("S1", p.state);
		assertEquals("S2", q.state);
		assertEquals("S2", r.state);
		// picking a state in the toolbar marks its nodes
		edt(() -> {
			w.getStateCombo().setSelectedItem("S2");
			assertTrue(pos(q.name).isStateSelected() && pos(r.name).isStateSelected());
			assertFalse(pos(p.name).isStateSelected());
			w.getStateCombo().setSelectedItem("S1");
			assertTrue(pos(p.name).isStateSelected());
			assertFalse(pos(q.name).isStateSelected());
		});
	}

	@Test
	void nodeAttributesAndActionParameters() throws Exception {
		newWorkflow("params");
		ProcessNode p = (ProcessNode)place("StartJob", 40, 40);
		// Node Attributes, general tab: rename the start node and describe it
		popup(center(p), ListenersConstants.NODE_ATTRIBUTES_CAPTION);
		JDialog d = dialog("Edit Node Properties");
		edt(() -> {
			JTabbedPane tabs = TestSupport.find(d, JTabbedPane.class, null);
			assertEquals(0, tabs.getSelectedIndex());
			Container general = (Container)tabs.getComponentAt(0);
			JTextField name = TestSupport.find(general, JTextField.class, null);
			name.setText("Begin");
			name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_N, 'n'));
			TestSupport.find(general, JTextArea.class, null).setText("first");
			TestSupport.find(general, JButton.class, "Apply").doClick();
			TestSupport.find(d, JButton.class, "Close").doClick();
		});
		assertEquals("Begin", p.name);
		assertEquals("first", p.description);
		assertEquals("Begin", gwd.initNode);
		// parameters tab: a new variable asks its type in the data types dialog
		popup(center(p), ListenersConstants.LISTENERS_ACTION_PARAMS);
		JDialog a = dialog("Edit Node Properties");
		Container[] panel = new Container[1];
		edt(() -> {
			JTabbedPane tabs = TestSupport.find(a, JTabbedPane.class, null);
			assertEquals(1, tabs.getSelectedIndex());
			panel[0] = (Container)tabs.getComponentAt(1);
			List<JComboBox> combos = TestSupport.findAll(panel[0], JComboBox.class);
			combos.get(0).setSelectedItem("wait");
			combos.get(1).setSelectedItem("flag");
			assertTrue(TestSupport.find(panel[0], JButton.class, "Add...").isEnabled());
		});
		Thread t = TestSupport.answer("OK", dt -> TestSupport.find(dt, JComboBox.class, null).setSelectedItem("Boolean"));
		SwingUtilities.invokeLater(() -> TestSupport.find(panel[0], JButton.class, "Add...").doClick());
		join(t);
		edt(() -> {
			assertEquals("Boolean", gwd.currentCasePacket.getCPVariableType("flag"));
			assertEquals("flag", HandlerDesignWindowRenderer.getCurrentValue(p, "wait"));
			// typed into the value editor, as a user does
			JTextField value = (JTextField)TestSupport.findAll(panel[0], JComboBox.class).get(1).getEditor().getEditorComponent();
			value.setText("true");
			value.dispatchEvent(new KeyEvent(value, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_E, 'e'));
			TestSupport.find(panel[0], JButton.class, "Modify...").doClick();
			assertEquals("true", HandlerDesignWindowRenderer.getCurrentValue(p, "wait"));
			// a value edited in the parameters table of the properties window is kept
			ActionParamsTableModel model = new ActionParamsTableModel(gwd);
			for (int row = 0; row < model.getRowCount(); row++) {
				if ("wait".equals(model.getValueAt(row, 0)))
					new JTable(model).setValueAt("constant:false", row, 1);
			}
			assertEquals("false", HandlerDesignWindowRenderer.getCurrentValue(p, "wait"));
			TestSupport.find(panel[0], JButton.class, "Delete").doClick();
			assertFalse(p.action.hashParams.containsKey("wait"));
			TestSupport.find(a, JButton.class, "Close").doClick();
		});
	}

	@Test
	void goToChildWorkflow() throws Exception {
		// Go to child workflow: the child is saved in the workflow folder, then followed from the parent
		newWorkflow("kid");
		place("StartJob", 40, 40);
		GUIWorkflowDefinition kid = gwd;
		File loc = w.getMo_toolbarWindowMenuListener().getCurrentLocation();
		String file = new File(loc, "kid.xml").getAbsolutePath();
		Thread t = TestSupport.answer("Save",
			d -> TestSupport.find(d, JFileChooser.class, null).setSelectedFile(new File(loc, "kid")));
		SwingUtilities.invokeLater(() -> TestSupport.find(w.getJMenuBar(), JMenuItem.class, "Save").doClick());
		join(t);
		edt(() -> assertTrue(new File(file).exists(), java.util.Arrays.toString(loc.list())));
		newWorkflow("parent");
		ProcessNode p = (ProcessNode)place("StartJob", 40, 40);
		// a name that could be a variable is asked about; the data types dialog keeps it a constant
		t = TestSupport.answer("OK", null);
		edt(() -> assertTrue(HandlerDesignWindowRenderer.addParameter(gwd, p, "workflow_name", "kid", w)));
		join(t);
		assertEquals("constant:kid", p.action.hashParams.get("workflow_name"));
		edt(() -> click(center(p).x, center(p).y, 0));
		popup(center(p), ListenersConstants.LISTENERS_CHILD_WORKFLOW);
		edt(() -> assertEquals("kid", w.getGUIWorkflowDefinition().name));
	}

	/** The wheel on a drawing smaller than the view kept the drawing in place (it was shifted down). */
	@Test
	void wheelOnSmallDrawing() throws Exception {
		newWorkflow("small");
		place("StartJob", 40, 40);
		edt(() -> {
			JScrollPane sp = w.getDesignWindow().getDesignScrollPane();
			assertTrue(sp.getViewport().getViewSize().height < sp.getViewport().getExtentSize().height);
			sp.dispatchEvent(new MouseWheelEvent(sp, MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
			assertEquals(0, sp.getViewport().getViewPosition().y);
		});
	}
}
