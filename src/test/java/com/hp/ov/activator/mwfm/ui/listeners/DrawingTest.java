/*
 * Drives the workflow drawing through the renderer's own mouse listeners and the design window's
 * key listeners, and holds the helpers DrawingPopupTest reuses. The static fields are shared:
 * start sets the window, and each newWorkflow call points dwr and gwd at the workflow it creates.
 * Every test therefore calls newWorkflow before place, pos, center or connect. Mouse events are
 * built and dispatched directly to the renderer on the event thread. The tests then check
 * selection, positions, connections and the start node in the definition model.
 */
package com.hp.ov.activator.mwfm.ui.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.engine.object.ProcessNode;
import com.hp.ov.activator.mwfm.engine.object.RuleNode;
import com.hp.ov.activator.mwfm.engine.object.SwitchNode;
import com.hp.ov.activator.mwfm.ui.windows.DesignWindow;
import com.hp.ov.activator.mwfm.ui.TestSupport;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.NodeDescriptor;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;
import com.hp.ov.activator.mwfm.ui.renderers.DesignWindowRenderer;
import com.hp.ov.activator.mwfm.ui.windows.NodeGroupTree;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;
import com.hp.ov.activator.mwfm.ui.windows.WindowConstants;

/**
 * The drawing window driven through its own mouse and key listeners (reshaping an arrow is in
 * DrawingPopupTest, after Arrow Properties makes an arrow that can be reshaped).
 */
public class DrawingTest {

	/**
	 * Shared by every test here and by DrawingPopupTest.
	 */
	static ToolbarWindow w;
	/**
	 * Reset by every newWorkflow call, so it always belongs to the latest workflow.
	 */
	static DesignWindowRenderer dwr;
	static GUIWorkflowDefinition gwd;

	/** Answers File > New with a name and solution, as a user does. */
	static void newWorkflow(String name) throws Exception {
		// The answer thread is started before File > New is clicked, so it is waiting when the
		// modal wizard opens.
		Thread t = TestSupport.answer("Finish", d -> {
			java.util.List<JTextField> fields = TestSupport.findAll(d, JTextField.class);
			fields.get(0).setText(name);
			fields.get(1).setText("sol");
			// Finish is enabled by hand, because text is set directly rather than typed.
			TestSupport.find(d, javax.swing.JButton.class, "Finish").setEnabled(true);
		});
		TestSupport.onEdt(() -> TestSupport.find(w.getJMenuBar(), JMenuItem.class,
			WindowConstants.NEW_FILE_COMMAND_CAPTION).doClick());
		t.join(30000);
		dwr = w.getDesignWindow().getDesignWindowRenderer();
		gwd = dwr.getGUIWorkflowDefinition();
		// Checks that the renderer now shows the workflow just named.
		assertEquals(name, gwd.name);
	}

	@BeforeAll
	static void start() throws Exception {
		w = TestSupport.window();
	}

	/** Picks the action in the palette tree and clicks the drawing at x, y. */
	static Node place(String action, int x, int y) throws Exception {
		// Fields dwr and gwd must already be set by newWorkflow.
		TestSupport.onEdt(() -> {
			for (NodeGroupTree tree : TestSupport.findAll(w.getContentPane(), NodeGroupTree.class)) {
				// getRowCount is read on every pass, so rows that appear after an expansion are
				// expanded too.
				for (int row = 0; row < tree.getRowCount(); row++) {
					tree.expandRow(row);
				}
				for (int row = 0; row < tree.getRowCount(); row++) {
					TreePath path = tree.getPathForRow(row);
					Object o = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
					// Matching the ending "." plus action only matches a class whose simple name
					// is exactly action; if several match, the last one selected wins.
					if (o instanceof NodeDescriptor && ((NodeDescriptor)o).getClassName().endsWith("." + action)) {
						tree.setSelectionPath(path);
					}
				}
			}
			// A click on empty drawing space with a palette entry selected places that node with
			// its position at x, y.
			mouse(MouseEvent.MOUSE_CLICKED, x, y, 0, 1);
		});
		// Looks the node up by the exact position it was placed at, and returns null if the
		// drawing put it anywhere else.
		return TestSupport.onEdt(() -> {
			for (Object o : gwd.nodes.values()) {
				Node n = (Node)o;
				if (pos(n.name).getPosition().equals(new Point(x, y))) {
					return n;
				}
			}
			return null;
		});
	}

	/** Runs on the event thread and rethrows what it throws, assertion errors included. */
	static void edt(Runnable run) throws Exception {
		TestSupport.onEdt(run);
	}

	static NodePosition pos(String name) {
		// Layout data is kept by node name in the definition, separate from the node objects.
		return (NodePosition)gwd.getNodesPosition().get(name);
	}

	/** Dispatches a mouse event to the drawing; call on the event thread. */
	static void mouse(int id, int x, int y, int modifiers, int clicks) {
		// The right button is chosen only when the BUTTON3 mask is set. Any other modifiers,
		// including none, give button 1, so a CTRL click is still a left click.
		int button = (modifiers & InputEvent.BUTTON3_DOWN_MASK) != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
		dwr.dispatchEvent(new MouseEvent(dwr, id, System.currentTimeMillis(), modifiers, x, y, clicks,
			false, button));
	}

	static void click(int x, int y, int modifiers) {
		// Press, release and clicked in that order, each with click count 1, the way a real single
		// click arrives.
		mouse(MouseEvent.MOUSE_PRESSED, x, y, modifiers, 1);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, modifiers, 1);
		mouse(MouseEvent.MOUSE_CLICKED, x, y, modifiers, 1);
	}

	static Point center(Node n) {
		NodePosition p = pos(n.name);
		// The middle of the node's box; for example, a node at (40, 40) that is 100 by 50 gives
		// (90, 65).
		return new Point(p.getPosition().x + p.getDimension().width / 2, p.getPosition().y + p.getDimension().height / 2);
	}

	/** The drawing toolbar's toggle for that tip, as DrawMenuListener tells them apart. */
	static AbstractButton tool(String tip) {
		// Toolbar buttons are told apart by their icon's description, and null comes back when
		// none matches.
		for (AbstractButton b : TestSupport.findAll(w.getContentPane(), AbstractButton.class)) {
			if (b.getIcon() instanceof ImageIcon && tip.equals(((ImageIcon)b.getIcon()).getDescription())) {
				return b;
			}
		}
		return null;
	}

	/** Clicks from onto to with the arrow tool, choosing the branch when one is asked. */
	static void connect(Node from, Node to, String branch) throws Exception {
		TestSupport.onEdt(() -> tool(WindowConstants.WINDOWS_ARROW_TIP).doClick());
		// A branch dialog is expected only when a branch is given; its answer thread picks that
		// branch in the combo box and presses OK.
		Thread t = branch == null ? null : TestSupport.answer("OK",
			d -> TestSupport.find(d, JComboBox.class, null).setSelectedItem(branch));
		edt(() -> {
			click(center(from).x, center(from).y, 0);
			click(center(to).x, center(to).y, 0);
			// A right click at 700, 700, away from the nodes drawn here, follows the two clicks.
			click(700, 700, InputEvent.BUTTON3_DOWN_MASK);
		});
		// Waits for the branch dialog only when one was expected.
		if (t != null) {
			t.join(30000);
		}
	}

	@Test
	void placeSelectBoxSelectDragAndArrowKeys() throws Exception {
		newWorkflow("select");
		Node p = place("StartJob", 40, 40);
		Node r = place("Compare", 240, 40);
		Node s = place("Switch", 40, 240);
		assertTrue(p instanceof ProcessNode && r instanceof RuleNode && s instanceof SwitchNode);
		// The first node placed in a new workflow becomes its start node.
		assertEquals(p.name, gwd.initNode);
		edt(() -> {
			click(center(p).x, center(p).y, 0);
			assertEquals(List.of(p), gwd.getSelectedNodes());
			// A CTRL click adds r to the existing selection instead of replacing it.
			click(center(r).x, center(r).y, InputEvent.CTRL_DOWN_MASK);
			assertEquals(2, gwd.getSelectedNodes().size());
			// A click on empty space clears the selection.
			click(700, 700, 0);
			assertEquals(0, gwd.getSelectedNodes().size());
			// box around the first two
			mouse(MouseEvent.MOUSE_PRESSED, 20, 20, InputEvent.BUTTON1_DOWN_MASK, 1);
			// A one-pixel drag right after the press starts the box; the box from 20,20 to 400,200
			// takes in p at 40,40 and r at 240,40 but not s at 40,240.
			mouse(MouseEvent.MOUSE_DRAGGED, 21, 21, InputEvent.BUTTON1_DOWN_MASK, 1);
			mouse(MouseEvent.MOUSE_DRAGGED, 400, 200, InputEvent.BUTTON1_DOWN_MASK, 1);
			mouse(MouseEvent.MOUSE_RELEASED, 400, 200, 0, 1);
			assertEquals(2, gwd.getSelectedNodes().size());
			assertFalse(pos(s.name).isSelected());
			// drag both by 30, 20
			Point c = center(p);
			mouse(MouseEvent.MOUSE_PRESSED, c.x, c.y, InputEvent.BUTTON1_DOWN_MASK, 1);
			mouse(MouseEvent.MOUSE_DRAGGED, c.x, c.y, InputEvent.BUTTON1_DOWN_MASK, 1);
			mouse(MouseEvent.MOUSE_DRAGGED, c.x + 30, c.y + 20, InputEvent.BUTTON1_DOWN_MASK, 1);
			mouse(MouseEvent.MOUSE_RELEASED, c.x + 30, c.y + 20, 0, 1);
			// Both selected nodes moved 30, 20: p from 40,40 to 70,60 and r from 240,40 to 270,60,
			// while the unselected s stayed at 40,240.
			assertEquals(new Point(70, 60), pos(p.name).getPosition());
			assertEquals(new Point(270, 60), pos(r.name).getPosition());
			assertEquals(new Point(40, 240), pos(s.name).getPosition());
			assertTrue(gwd.isDirtyFile());
			// arrow keys move the selection by 2
			DesignWindow dw = w.getDesignWindow();
			for (int key : new int[] {KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN}) {
				dw.dispatchEvent(new KeyEvent(dw, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key,
					KeyEvent.CHAR_UNDEFINED));
			}
			// One right press and two down presses, at 2 each: 70+2 = 72 and 60+4 = 64.
			assertEquals(new Point(72, 64), pos(p.name).getPosition());
			assertEquals(new Point(272, 64), pos(r.name).getPosition());
			// a box dragged past the nodes and back away from them selects nothing
			mouse(MouseEvent.MOUSE_PRESSED, 600, 600, InputEvent.BUTTON1_DOWN_MASK, 1);
			mouse(MouseEvent.MOUSE_DRAGGED, 601, 601, InputEvent.BUTTON1_DOWN_MASK, 1);
			// The box passes over the nodes at 10,10 but ends at 600,600 to 700,700, where there
			// are none; only where it ends counts.
			mouse(MouseEvent.MOUSE_DRAGGED, 10, 10, InputEvent.BUTTON1_DOWN_MASK, 1);
			mouse(MouseEvent.MOUSE_DRAGGED, 700, 700, InputEvent.BUTTON1_DOWN_MASK, 1);
			mouse(MouseEvent.MOUSE_RELEASED, 700, 700, 0, 1);
			assertEquals(0, gwd.getSelectedNodes().size());
		});
	}

	@Test
	void connectStartNodeAndAlign() throws Exception {
		newWorkflow("connect");
		ProcessNode p = (ProcessNode)place("StartJob", 40, 40);
		RuleNode r = (RuleNode)place("Compare", 240, 40);
		SwitchNode s = (SwitchNode)place("Switch", 40, 240);
		ProcessNode q = (ProcessNode)place("StartJob", 240, 240);
		connect(p, r, null);
		// A rule node asks which branch the new arrow is, so the true and false captions are
		// picked here.
		connect(r, s, ListenersConstants.LISTENERS_NEW_ARROW_TRUE);
		connect(r, q, ListenersConstants.LISTENERS_NEW_ARROW_FALSE);
		connect(s, q, "Default");
		connect(s, p, "case0");
		assertEquals(r.name, p.nextNode);
		assertEquals(s.name, r.trueNextNode);
		assertEquals(q.name, r.falseNextNode);
		assertEquals(q.name, s.defaultNode);
		// The switch now has one case mapping, and it leads back to p.
		assertEquals(p.name, s.caseMapping.values().iterator().next());
		// The case key starts with the case name followed by a colon.
		assertTrue(((String)s.caseMapping.keySet().iterator().next()).startsWith("case0:"));
		edt(() -> {
			// the start node tool
			tool(WindowConstants.WINDOWS_INIT_NODE_TIP).doClick();
			// After the start-node tool sets s as start node, the drawing mode is back at 0.
			click(center(s).x, center(s).y, 0);
			assertEquals(s.name, gwd.initNode);
			assertEquals(0, dwr.getNodeButtonWatcher().getCurrentDrawingMode());
			// align q under r's centre line
			click(center(r).x, center(r).y, 0);
			// r is clicked first and q is added with CTRL, then the two align buttons bring their
			// centres into one line, first vertically and then horizontally.
			click(center(q).x, center(q).y, InputEvent.CTRL_DOWN_MASK);
			tool(WindowConstants.WINDOWS_VER_ALIGN_TIP).doClick();
			assertEquals(center(r).x, center(q).x);
			tool(WindowConstants.WINDOWS_HOR_ALIGN_TIP).doClick();
			assertEquals(center(r).y, center(q).y);
		});
	}

	@Test
	void nodeComboTooltipDoubleClickAndWheel() throws Exception {
		newWorkflow("combos");
		Node p = place("StartJob", 40, 40);
		// Placed far below the viewport so the drawing is tall enough to scroll.
		place("Compare", 240, 2000);
		edt(() -> {
			// Choosing a name in the window's node combo selects that node in the drawing.
			w.getNodeNameCombo().setSelectedItem(p.name);
			assertEquals(List.of(p), gwd.getSelectedNodes());
			// The tooltip for p's centre lists its parameters, including the workflow_name
			// parameter of StartJob.
			String tip = dwr.getToolTipText(new MouseEvent(dwr, MouseEvent.MOUSE_MOVED, 0, 0, center(p).x,
				center(p).y, 0, false));
			assertNotNull(tip);
			assertTrue(tip.contains("workflow_name"), tip);
		});
		// The double click opens a node dialog that has a Close button; its answer thread is
		// started first.
		Thread t = TestSupport.answer("Close", null);
		TestSupport.onEdt(() -> {
			// Click count 2 makes press, release and click a double click.
			mouse(MouseEvent.MOUSE_PRESSED, center(p).x, center(p).y, InputEvent.BUTTON1_DOWN_MASK, 2);
			mouse(MouseEvent.MOUSE_RELEASED, center(p).x, center(p).y, 0, 2);
			mouse(MouseEvent.MOUSE_CLICKED, center(p).x, center(p).y, 0, 2);
		});
		t.join(30000);
		// The thread has ended only if the dialog showed and was closed.
		assertFalse(t.isAlive());
		edt(() -> {
			JScrollPane sp = w.getDesignWindow().getDesignScrollPane();
			// Three wheel units of one unit scroll each are sent to the scroll pane.
			sp.dispatchEvent(new MouseWheelEvent(sp, MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
			// 30 from the designer's listener, plus the scroll pane's own unit scroll
			assertTrue(sp.getViewport().getViewPosition().y >= 30);
		});
	}
}
