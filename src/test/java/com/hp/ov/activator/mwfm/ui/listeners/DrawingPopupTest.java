/*
 * Tests the drawing's right-click node popups, reusing DrawingTest's static helpers and fields
 * through the static import. newWorkflow, place and connect build a small workflow, and popup
 * opens a node's menu and fires one item. The dialog that item opens is answered by a thread
 * started before popup is called. One test turns an arrow into an elbow arrow and then drags its
 * midpoint. The other removes the only case arrow of a switch.
 */
package com.hp.ov.activator.mwfm.ui.listeners;

import static com.hp.ov.activator.mwfm.ui.listeners.DrawingTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.hp.ov.activator.mwfm.engine.object.ProcessNode;
import com.hp.ov.activator.mwfm.engine.object.SwitchNode;
import com.hp.ov.activator.mwfm.ui.TestSupport;
import com.hp.ov.activator.mwfm.ui.renderers.DecoratedArrow;
import com.hp.ov.activator.mwfm.ui.renderers.RenderersConstants;

/**
 * The drawing's node popups.
 */
public class DrawingPopupTest {

	@BeforeAll
	static void start() throws Exception {
		// Assigns DrawingTest's shared window field; newWorkflow later sets the renderer and
		// definition fields the helpers read.
		w = TestSupport.window();
	}

	/** Right-clicks the node and picks the item of the popup that shows; returns at once. */
	static void popup(Point at, String item) throws Exception {
		// The right click runs on the event thread and returns once the popup is showing, so the
		// next queued task finds it on the menu path.
		edt(() -> click(at.x, at.y, InputEvent.BUTTON3_DOWN_MASK));
		SwingUtilities.invokeLater(() -> {
			// The first element of the selected path is the popup that the right click opened. It
			// is hidden before the item fires, and the item runs later so popup returns before any
			// modal dialog it opens.
			JPopupMenu menu = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
			menu.setVisible(false);
			TestSupport.find(menu, JMenuItem.class, item).doClick();
		});
	}

	@Test
	void arrowPropertiesThenReshape() throws Exception {
		newWorkflow("arrows");
		ProcessNode p = (ProcessNode)place("StartJob", 40, 40);
		ProcessNode q = (ProcessNode)place("StartJob", 300, 140);
		connect(p, q, null);
		// Chooses the elbow arrow type in the Arrow Properties dialog and confirms with its OK
		// button.
		Thread t = TestSupport.answer(ListenersConstants.NODE_PROPERTIES_OK_BUTTON,
			d -> TestSupport.find(d, JComboBox.class, null).setSelectedItem(RenderersConstants.sELBOW_ARROW));
		popup(center(p), ListenersConstants.ARROW_PROPERTIES_COMMAND_CAPTION);
		t.join(30000);
		edt(() -> {
			DecoratedArrow arrow = pos(p.name).attachedArrows.values().iterator().next();
			// Category 1 is what the elbow choice gives the arrow attached to p.
			assertEquals(1, arrow.getArrowCategory());
			// The drawing is painted first, and the midpoint read afterwards is where the drag
			// starts.
			dwr.paintImmediately(dwr.getVisibleRect());
			Point mid = arrow.getMidPoint().getLocation();
			// Move, press, a drag on the same spot, then a drag 25 pixels right and down, as a
			// real drag delivers them.
			mouse(MouseEvent.MOUSE_MOVED, mid.x, mid.y, 0, 0);
			mouse(MouseEvent.MOUSE_PRESSED, mid.x, mid.y, InputEvent.BUTTON1_DOWN_MASK, 1);
			mouse(MouseEvent.MOUSE_DRAGGED, mid.x, mid.y, InputEvent.BUTTON1_DOWN_MASK, 1);
			mouse(MouseEvent.MOUSE_DRAGGED, mid.x + 25, mid.y + 25, InputEvent.BUTTON1_DOWN_MASK, 1);
			mouse(MouseEvent.MOUSE_RELEASED, mid.x + 25, mid.y + 25, 0, 1);
			// The arrow is fetched again after the drag instead of reusing the earlier reference.
			arrow = pos(p.name).attachedArrows.values().iterator().next();
			// Which delta holds the 25-pixel offset depends on the arrow's type: type 0 uses
			// deltaY, any other type uses deltaX.
			assertEquals(25, arrow.getType() == 0 ? arrow.getDeltaY() : arrow.getDeltaX());
			// Reshaping leaves p connected to q.
			assertEquals(q.name, p.nextNode);
		});
	}

	/** Removing the only case arrow of a switch without a default arrow. */
	@Test
	void removeArrowsOfSwitchWithoutDefault() throws Exception {
		newWorkflow("remove");
		SwitchNode s = (SwitchNode)place("Switch", 40, 40);
		ProcessNode p = (ProcessNode)place("StartJob", 300, 40);
		connect(s, p, "case0");
		assertEquals(1, s.caseMapping.size());
		// The Remove Arrows dialog selects its first row, the one case arrow, and presses Delete.
		Thread delete = TestSupport.answer("Delete", d -> TestSupport.find(d, JTable.class, null).setRowSelectionInterval(0, 0));
		popup(center(s), ListenersConstants.REMOVE_ARROWS);
		// Started after popup returns but before the confirmation shows, since popup only queues
		// the item's click.
		Thread yes = TestSupport.answer("Yes", null);
		yes.join(30000);
		delete.join(30000);
		// The Remove Arrows dialog stays open after deleting, so it is closed here.
		TestSupport.answer("Close", null).join(30000);
		// On failure, the remaining case mappings appear in the message.
		assertTrue(s.caseMapping.isEmpty(), s.caseMapping.toString());
	}
}
