/*
 * Swing tests that drive one shared ToolbarWindow through synthetic input and then check the
 * workflow definition model. Each test first writes a small workflow XML to a temporary file and
 * opens it, which replaces the window's current definition. The tests then work on the Handlers
 * view, the State view, the node property sheet or the action parameter sheet. Every event goes
 * through onEdt so it runs on the event thread. Where a dialog will appear, a thread from answer
 * is set up before the menu choice that shows it, and the test joins that thread afterwards.
 */
package com.hp.ov.activator.mwfm.ui.listeners;

import static com.hp.ov.activator.mwfm.ui.TestSupport.answer;
import static com.hp.ov.activator.mwfm.ui.TestSupport.find;
import static com.hp.ov.activator.mwfm.ui.TestSupport.findAll;
import static com.hp.ov.activator.mwfm.ui.TestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.hp.ov.activator.mwfm.engine.object.Handler;
import com.hp.ov.activator.mwfm.engine.object.ProcessNode;
import com.hp.ov.activator.mwfm.ui.TestSupport;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.WorkflowState;
import com.hp.ov.activator.mwfm.ui.renderers.HandlerDesignWindowRenderer;
import com.hp.ov.activator.mwfm.ui.renderers.StateDesignWindowRenderer;
import com.hp.ov.activator.mwfm.ui.windows.ActionParamsPropertySheet;
import com.hp.ov.activator.mwfm.ui.windows.HandlerNodeTree;
import com.hp.ov.activator.mwfm.ui.windows.NodePropertySheet;
import com.hp.ov.activator.mwfm.ui.windows.ParamsEditor;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.propertysheet.PropertySheetTable;

/**
 * The Handlers view, the State view and the attributes panel.
 */
@Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class HandlerStateSheetTest {

	/** As the platform gives a right press: no Meta flag until the release. */
	private static final int RIGHT = InputEvent.BUTTON3_DOWN_MASK;

	/**
	 * Opened once for the whole class, so each test depends on having opened its own file before
	 * it touches the window.
	 */
	private static ToolbarWindow w;

	/**
	 * Static, so JUnit runs it once before any test.
	 */
	@BeforeAll
	static void start() throws Exception {
		w = TestSupport.window();
	}

	/** Writes a workflow with two states, two error handlers and one end handler and opens it. */
	private static GUIWorkflowDefinition open(String name) throws Exception {
		// A fresh temporary directory per call keeps files from different tests apart; the file
		// name without .xml matches the workflow name.
		File file = Files.createTempDirectory("h6").resolve(name + ".xml").toFile();
		// The tests rely on this content: E1 is at error index 0 and has a "message" parameter, E2
		// has none, N1 is the only end handler, node A starts in state Started and B in state
		// Done.
		Files.writeString(file.toPath(), "<?xml version=\"1.0\"?>\n<!DOCTYPE Workflow SYSTEM \"workflow.dtd\">\n"
			+ "<Workflow><Name>" + name + "</Name><Start-Node>A</Start-Node><Nodes>"
			+ "<Process-Node><Name>A</Name><State>Started</State><Action><Class-Name>com.example.StartJob</Class-Name>"
			+ "<Param name=\"p\" value=\"constant:1\"/></Action><Next-Node>B</Next-Node></Process-Node>"
			+ "<Process-Node><Name>B</Name><State>Done</State><Action><Class-Name>com.example.StartJob</Class-Name>"
			+ "</Action></Process-Node></Nodes>"
			+ "<Error-Handler><Name>E1</Name><Class-Name>com.example.handlers.LogError</Class-Name>"
			+ "<Param name=\"message\" value=\"constant:one\"/></Error-Handler>"
			+ "<Error-Handler><Name>E2</Name><Class-Name>com.example.handlers.LogError</Class-Name></Error-Handler>"
			+ "<End-Handler><Name>N1</Name><Class-Name>com.example.handlers.LogEnd</Class-Name></End-Handler>"
			+ "</Workflow>");
		// Returns the definition the window holds after the open, so callers can inspect the model
		// it parsed.
		return onEdt(() -> {
			try {
				w.openFile(file);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return w.getGUIWorkflowDefinition();
		});
	}

	/**
	 * Selects the Handlers tab first; exportImage then fills in the handler positions that at()
	 * reads.
	 */
	private static HandlerDesignWindowRenderer handlerView() throws Exception {
		return onEdt(() -> {
			((JTabbedPane)w.getHandlerDesignWindow().getParent()).setSelectedComponent(w.getHandlerDesignWindow());
			HandlerDesignWindowRenderer r = w.getHandlerDesignWindow().getDesignWindowRenderer();
			r.exportImage(); // lays the handlers out
			return r;
		});
	}

	/**
	 * The button is derived from the modifiers: RIGHT or META gives BUTTON3, and anything else,
	 * e.g. CTRL_DOWN_MASK alone, gives BUTTON1.
	 */
	private static void mouse(Component c, int id, Point p, int mods, int clicks) throws Exception {
		int button = (mods & (RIGHT | InputEvent.META_DOWN_MASK)) != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
			mods, p.x, p.y, clicks, false, button)));
	}

	/** Hands a key event to the component's key listeners, wherever the focus is. */
	private static void key(Component c, int id, int code) {
		// The listeners are called directly rather than through dispatch, so the component does
		// not need focus; the modifiers are 0 and there is no key character.
		KeyEvent e = new KeyEvent(c, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
		for (KeyListener l : c.getKeyListeners()) {
			if (id == KeyEvent.KEY_PRESSED) {
				l.keyPressed(e);
			} else {
				l.keyReleased(e);
			}
		}
	}

	/** A press and release on the point, with the modifiers. */
	private static void click(Component c, Point p, int mods) throws Exception {
		// For a right click, the release and click swap BUTTON3_DOWN_MASK for META_DOWN_MASK and
		// keep the other bits: RIGHT|CTRL presses with RIGHT|CTRL and releases with META|CTRL.
		// Both forms still map to BUTTON3 in mouse.
		int up = (mods & RIGHT) != 0 ? mods & ~RIGHT | InputEvent.META_DOWN_MASK : mods;
		mouse(c, MouseEvent.MOUSE_PRESSED, p, mods, 1);
		mouse(c, MouseEvent.MOUSE_RELEASED, p, up, 1);
		mouse(c, MouseEvent.MOUSE_CLICKED, p, up, 1);
	}

	/** @return a point inside the handler, laid out as the view draws it */
	private static Point at(GUIWorkflowDefinition g, String handler) throws Exception {
		// Lays the view out again, because inserts and renames since the last layout may have
		// moved handlers. The 4-pixel offset lands inside the handler's area rather than on its
		// corner.
		return onEdt(() -> {
			w.getHandlerDesignWindow().getDesignWindowRenderer().exportImage();
			Point p = g.getHandlersPosition().get(handler).getPosition();
			return new Point(p.x + 4, p.y + 4);
		});
	}

	/**
	 * Indexes the current order, which changes after an insert or a swap, so index 0 is not always
	 * E1.
	 */
	private static Handler err(GUIWorkflowDefinition g, int i) {
		return (Handler)g.errorHandlers.get(i);
	}

	private static List<String> names(List<?> handlers) {
		return handlers.stream().map(h -> ((Handler)h).name).collect(Collectors.toList());
	}

	/** @return the showing menu item with that text */
	private static JMenuItem item(String text) {
		// Scans every showing window, since a popup menu may sit in a window of its own; returns
		// null when no showing item has that text.
		for (Window win : Window.getWindows()) {
			JMenuItem m = win.isShowing() ? find(win, JMenuItem.class, text) : null;
			if (m != null && m.isShowing()) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Clearing the selected path closes the menu, so a later item() call won't find this popup's
	 * items still showing.
	 */
	private static void choose(String text) throws Exception {
		JMenuItem m = item(text);
		assertNotNull(m, text);
		onEdt(() -> {
			m.doClick();
			MenuSelectionManager.defaultManager().clearSelectedPath();
		});
	}

	@Test
	void placeErrorAndEndHandler() throws Exception {
		GUIWorkflowDefinition g = open("place");
		HandlerDesignWindowRenderer r = handlerView();
		// The tree of handler types; the row selected in it decides what a click on the view
		// places.
		HandlerNodeTree tree = find(w.getRootPane(), HandlerNodeTree.class, null);
		for (String type : new String[] {"LogError", "LogEnd"}) {
			onEdt(() -> {
				// Selects the row whose last path component reads as the type, here the handler's
				// class simple name.
				for (int i = 0; i < tree.getRowCount(); i++) {
					if (tree.getPathForRow(i).getLastPathComponent().toString().equals(type)) {
						tree.setSelectionRow(i);
					}
				}
			});
			// A click on empty space places the selected type, so each pass adds one handler: the
			// 2 error handlers grow to 3 and the 1 end handler to 2.
			mouse(r, MouseEvent.MOUSE_CLICKED, new Point(40, 400), 0, 1);
		}
		assertEquals(3, g.errorHandlers.size());
		assertEquals(2, g.endHandlers.size());
		// Drawing mode 0 after placing shows the view leaves placement mode once a handler is
		// down.
		assertEquals(0, w.getHandlerButtonWatcher().getCurrentDrawingMode());
		assertTrue(g.isDirtyFile());
	}

	@Test
	void handlerSelectCtrlSelectAndBoxSelect() throws Exception {
		GUIWorkflowDefinition g = open("select");
		HandlerDesignWindowRenderer r = handlerView();
		click(r, at(g, "E1"), 0);
		assertEquals(List.of("E1"), names(g.getSelectedHandlers()));
		// Ctrl adds N1 to the selection instead of replacing E1.
		click(r, at(g, "N1"), InputEvent.CTRL_DOWN_MASK);
		assertEquals(List.of("E1", "N1"), names(g.getSelectedHandlers()));
		// a box round everything, then a box round E1 only
		Point[][] boxes = {{new Point(2, 2), new Point(1000, 600)}, {new Point(2, 2), new Point(at(g, "E2").x, at(g, "E2").y - 5)}};
		// Each box selection replaces the earlier one: after both boxes only E1 remains and N1 is
		// cleared.
		for (Point[] box : boxes) {
			mouse(r, MouseEvent.MOUSE_PRESSED, box[0], 0, 1);
			// One drag at the press point, then one at the far corner, so the view sees the box
			// start and grow.
			mouse(r, MouseEvent.MOUSE_DRAGGED, box[0], InputEvent.BUTTON1_DOWN_MASK, 0);
			mouse(r, MouseEvent.MOUSE_DRAGGED, box[1], InputEvent.BUTTON1_DOWN_MASK, 0);
			mouse(r, MouseEvent.MOUSE_RELEASED, box[1], 0, 1);
		}
		assertEquals(List.of("E1"), names(g.getSelectedHandlers()));
		assertFalse(g.getHandlersPosition().get("N1").isSelected());
	}

	@Test
	void handlerPopup() throws Exception {
		GUIWorkflowDefinition g = open("popup");
		HandlerDesignWindowRenderer r = handlerView();
		// Insert before..., then choose After in the dialog
		click(r, at(g, "E1"), RIGHT);
		// Set up before the menu choice that opens the dialog. Type index 0 with After inserts a
		// handler named LogError right after E1.
		Thread t = answer("Add", d -> {
			find(d, JComboBox.class, null).setSelectedIndex(0);
			find(d, JRadioButton.class, "After").setSelected(true);
		});
		choose(ListenersConstants.INSER_HANDLER_BEFORE_COMMAND_CAPTION);
		// The 20-second bound keeps a dialog that never appears from holding the test up to its
		// timeout.
		t.join(20000);
		assertEquals(List.of("E1", "LogError", "E2"), names(g.errorHandlers));
		// Action Parameters...: modify the handler's parameter
		click(r, at(g, "E1"), RIGHT);
		// Picks "message" in the first combo of the selected tab and gives it the value "two 2"
		// through Modify....
		t = answer("Close", d -> {
			Container tab = (Container)find(d, JTabbedPane.class, null).getSelectedComponent();
			List<JComboBox> combos = findAll(tab, JComboBox.class);
			combos.get(0).setSelectedItem("message");
			combos.get(1).setSelectedItem("two 2");
			find(d, javax.swing.JButton.class, "Modify...").doClick();
		});
		choose(ListenersConstants.LISTENERS_ACTION_PARAMS);
		t.join(20000);
		// Stored values carry the "constant:" prefix, so it is removed before comparing.
		assertEquals("two 2", ((String)err(g, 0).hashParams.get("message")).replace("constant:", ""));
		click(r, at(g, "E1"), RIGHT);
		// No callback: the attributes dialog is only opened and closed.
		t = answer("Close", null);
		choose(ListenersConstants.HANDLE_ATTRIBUTES_CAPTION);
		t.join(20000);
		// Swap E1 and E2 (Ctrl+right-click keeps both selected), then delete E1
		click(r, at(g, "E2"), InputEvent.CTRL_DOWN_MASK);
		click(r, at(g, "E2"), RIGHT | InputEvent.CTRL_DOWN_MASK);
		assertTrue(item(ListenersConstants.SWAP_COMMAND_CAPTION).isEnabled());
		choose(ListenersConstants.SWAP_COMMAND_CAPTION);
		assertEquals(List.of("E2", "LogError", "E1"), names(g.errorHandlers));
		// After the swap E1 sits at index 2; deleting it leaves E2 and LogError.
		click(r, at(g, "E1"), RIGHT);
		choose(ListenersConstants.DELETE_COMMAND_CAPTION);
		assertEquals(List.of("E2", "LogError"), names(g.errorHandlers));
	}

	@Test
	void states() throws Exception {
		GUIWorkflowDefinition g = open("states");
		// Painting into an offscreen 900x700 image gives each state its circle position before any
		// click.
		StateDesignWindowRenderer r = onEdt(() -> {
			((JTabbedPane)w.getStateWindow().getParent()).setSelectedComponent(w.getStateWindow());
			w.getStateWindow().getParent().validate();
			w.getStateWindow().getDesignWindowRenderer().paint(new BufferedImage(900, 700, BufferedImage.TYPE_INT_RGB).getGraphics());
			return w.getStateWindow().getDesignWindowRenderer();
		});
		WorkflowState s = ((List<WorkflowState>)r.getWorkflowStateManager().getWorkflowStates()).stream()
			.filter(x -> x.getName().equals("Started")).findFirst().get();
		// Copied, so the checks below compare against the position from before the drag.
		Point c = new Point(s.getCirclePoint());
		click(r, c, 0);
		assertTrue(s.isSelected());
		// drag it 30 to the right, then 2 more with the arrow key
		g.setDirtyFile(false);
		mouse(r, MouseEvent.MOUSE_PRESSED, c, 0, 1);
		mouse(r, MouseEvent.MOUSE_DRAGGED, c, InputEvent.BUTTON1_DOWN_MASK, 0);
		mouse(r, MouseEvent.MOUSE_DRAGGED, new Point(c.x + 30, c.y), InputEvent.BUTTON1_DOWN_MASK, 0);
		mouse(r, MouseEvent.MOUSE_RELEASED, new Point(c.x + 30, c.y), 0, 1);
		assertEquals(c.x + 30, s.getCirclePoint().x);
		assertTrue(g.isDirtyFile());
		g.setDirtyFile(false);
		// The arrow key moves the selected state 2 pixels: from c.x+30 to c.x+32.
		onEdt(() -> key(w.getStateWindow(), KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT));
		assertEquals(c.x + 32, s.getCirclePoint().x);
		assertTrue(g.isDirtyFile());
		// double-click opens StateAttrDialog, and so does the state's popup: rename the state
		Point now = new Point(s.getCirclePoint());
		Thread t = answer("OK", d -> findAll(d, JTextField.class).get(0).setText("Begun"));
		mouse(r, MouseEvent.MOUSE_PRESSED, now, 0, 1);
		mouse(r, MouseEvent.MOUSE_RELEASED, now, 0, 1);
		// A click count of 2 counts as a double-click and opens the attribute dialog; the new name
		// goes into node A's state.
		mouse(r, MouseEvent.MOUSE_CLICKED, now, 0, 2);
		t.join(20000);
		assertEquals("Begun", ((ProcessNode)g.nodes.get("A")).state);
		t = answer("OK", d -> findAll(d, JTextField.class).get(0).setText("Run"));
		click(r, now, RIGHT);
		choose(ListenersConstants.LISTENERS_STATE_ATTRIBUTES);
		t.join(20000);
		assertEquals("Run", ((ProcessNode)g.nodes.get("A")).state);
		// the view's popup: arrange and legend
		click(r, new Point(5, 5), RIGHT);
		choose(ListenersConstants.LISTENERS_ARRANGE_BY_GRID);
		click(r, new Point(5, 5), RIGHT);
		choose(ListenersConstants.LISTENERS_WITH_STATE_LEGEND);
		// Choosing the legend item turns the legend off, so it was on before.
		assertFalse(r.getWorkflowStateManager().isWithLegend());
	}

	@Test
	void propertySheet() throws Exception {
		GUIWorkflowDefinition g = open("sheet");
		NodePropertySheet ns = find(w.getRootPane(), NodePropertySheet.class, null);
		// a handler, renamed before any node was shown on the sheet
		HandlerDesignWindowRenderer r = handlerView();
		// The handler is selected before any node has been shown on the sheet.
		click(r, at(g, "E1"), 0);
		set(ns.getSheet(), "Name", "EX");
		assertEquals("EX", err(g, 0).name);
		// Renaming re-keys the positions map, so E1 no longer appears in it.
		assertEquals(Set.of("EX", "E2", "N1"), g.getHandlersPosition().keySet());
		// a node, selected in the drawing
		onEdt(() -> ((JTabbedPane)w.getDesignWindow().getParent()).setSelectedComponent(w.getDesignWindow()));
		Point a = g.getNodesPosition().get("A").getPosition();
		click(w.getDesignWindow().getDesignWindowRenderer(), new Point(a.x + 4, a.y + 4), 0);
		// typing the node's first state back into the State field sets it again
		typeState(ns, "Done");
		assertEquals("Done", ((ProcessNode)g.nodes.get("A")).state);
		typeState(ns, "Started");
		assertEquals("Started", ((ProcessNode)g.nodes.get("A")).state);
		set(ns.getSheet(), "Description", "about A");
		set(ns.getSheet(), "Role", "admin");
		set(ns.getSheet(), "Inactive", true);
		set(ns.getSheet(), "Test", true);
		set(ns.getSheet(), "Persist", false);
		set(ns.getSheet(), "State", "Done");
		ProcessNode node = (ProcessNode)g.nodes.get("A");
		assertEquals("about A", node.description);
		assertEquals("admin", node.role);
		assertTrue(node.inactive && node.test && node.disablePersistence);
		assertEquals("Done", node.state);
		set(ns.getSheet(), "Name", "A2");
		assertNotNull(g.nodes.get("A2"));
		// a state typed on B, shown after A in another state, is set on B
		set(ns.getSheet(), "State", "Started");
		Point b = g.getNodesPosition().get("B").getPosition();
		click(w.getDesignWindow().getDesignWindowRenderer(), new Point(b.x + 4, b.y + 4), 0);
		typeState(ns, "Started");
		assertEquals("Started", ((ProcessNode)g.nodes.get("B")).state);
	}

	/** Clicks into the sheet's State field, types the text and leaves the field. */
	private static void typeState(NodePropertySheet ns, String text) throws Exception {
		onEdt(() -> {
			PropertySheetTable table = ns.getSheet().getTable();
			// Starts editing column 1, the value cell, of the row whose property is named State;
			// rows without a property are skipped.
			for (int row = 0; row < table.getRowCount(); row++) {
				Property p = table.getSheetModel().getPropertySheetElement(row).getProperty();
				if (p != null && p.getName().equals("State")) {
					table.editCellAt(row, 1);
				}
			}
			// The State editor is a JComboBox whose text field holds the typed text; calling
			// focusLost directly commits the text, as leaving the field does.
			JTextField field = (JTextField)((JComboBox)table.getEditorComponent()).getEditor().getEditorComponent();
			field.setText(text);
			for (FocusListener l : field.getFocusListeners()) {
				l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
			}
		});
	}

	/**
	 * Sets every property with that name; when none matches, nothing changes.
	 */
	private static void set(PropertySheetPanel sheet, String name, Object value) throws Exception {
		onEdt(() -> {
			for (Property p : sheet.getProperties()) {
				if (p.getName().equals(name)) {
					p.setValue(value);
				}
			}
		});
	}

	@Test
	void parameterSheet() throws Exception {
		GUIWorkflowDefinition g = open("params");
		ActionParamsPropertySheet ps = find(w.getRootPane(), ActionParamsPropertySheet.class, null);
		HandlerDesignWindowRenderer r = handlerView();
		click(r, at(g, "E2"), 0);
		// add a parameter from the sheet's popup
		Component table = ps.getSheet().getTable();
		// A right press at (5, 5) marked as a popup trigger opens the sheet's popup.
		onEdt(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, RIGHT, 5, 5, 1, true,
			MouseEvent.BUTTON3)));
		Thread t = answer("Add", d -> {
			List<JComboBox> combos = findAll(d, JComboBox.class);
			combos.get(0).setSelectedItem("message");
			combos.get(1).setSelectedItem("hello there");
		});
		choose("Add Action Parameter...");
		t.join(20000);
		// E2 is still at error index 1, since nothing was inserted into this file's handlers.
		Handler e2 = err(g, 1);
		assertEquals("hello there", ((String)e2.hashParams.get("message")).replace("constant:", ""));
		// edit it in the sheet
		onEdt(() -> {
			// E2's only property is the parameter just added.
			Property p = ps.getSheet().getProperties()[0];
			JComboBox combo = (JComboBox)((ParamsEditor)ps.getSheet().getEditorRegistry().getEditor(p)).getCustomEditor();
			JTextField text = (JTextField)combo.getEditor().getEditorComponent();
			text.setText("bye now");
			// Both the action event and the Enter release are given to the editor, and the new
			// text reaches the handler's parameter.
			text.postActionEvent();
			key(text, KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER);
		});
		assertEquals("bye now", ((String)e2.hashParams.get("message")).replace("constant:", ""));
		// delete it with the Delete key
		t = answer("Yes", null);
		onEdt(() -> {
			ps.getSheet().getTable().setRowSelectionInterval(0, 0);
			key(table, KeyEvent.KEY_PRESSED, KeyEvent.VK_DELETE);
		});
		t.join(20000);
		assertFalse(e2.hashParams.containsKey("message"));
		// Delete with no row selected on E1 keeps E1's own parameter of that name
		click(r, at(g, "E1"), 0);
		t = answer("Yes", null);
		onEdt(() -> {
			ps.getSheet().getTable().clearSelection();
			key(table, KeyEvent.KEY_PRESSED, KeyEvent.VK_DELETE);
		});
		// Interrupted instead of joined, so the test does not wait for this thread. E1's own
		// "message" parameter must still be there.
		t.interrupt();
		assertTrue(err(g, 0).hashParams.containsKey("message"));
	}

	@Test
	void statesWithEmptySwitchCase() throws Exception {
		// A switch node with one case whose next is empty, so that case leads to no node.
		File file = Files.createTempDirectory("h6").resolve("emptycase.xml").toFile();
		Files.writeString(file.toPath(), "<?xml version=\"1.0\"?>\n<!DOCTYPE Workflow SYSTEM \"workflow.dtd\">\n"
			+ "<Workflow><Name>emptycase</Name><Start-Node>S</Start-Node><Nodes>"
			+ "<Switch-Node><Name>S</Name><State>Started</State><Action><Class-Name>com.example.Switch</Class-Name>"
			+ "<Param name=\"case0\" value=\"constant:1\"/></Action><Case name=\"case0\" value=\"constant:1\" next=\"\"/>"
			+ "</Switch-Node></Nodes></Workflow>");
		// the State view paints a switch case that leads nowhere
		onEdt(() -> {
			w.openFile(file);
			((JTabbedPane)w.getStateWindow().getParent()).setSelectedComponent(w.getStateWindow());
			w.getStateWindow().getParent().validate();
			w.getStateWindow().getDesignWindowRenderer().paint(new BufferedImage(900, 700, BufferedImage.TYPE_INT_RGB).getGraphics());
			return null;
		});
		// The test passes when the open and the paint complete and the definition has the new
		// name.
		assertEquals("emptycase", w.getGUIWorkflowDefinition().name);
	}
}
