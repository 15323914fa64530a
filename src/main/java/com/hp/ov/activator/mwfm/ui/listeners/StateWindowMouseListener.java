package com.hp.ov.activator.mwfm.ui.listeners;

import com.hp.ov.activator.mwfm.engine.object.Handler;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;
import com.hp.ov.activator.mwfm.ui.models.WorkflowState;
import com.hp.ov.activator.mwfm.ui.models.WorkflowStateManager;
import com.hp.ov.activator.mwfm.ui.renderers.RenderersConstants;
import com.hp.ov.activator.mwfm.ui.renderers.StateDesignWindowRenderer;
import com.hp.ov.activator.mwfm.ui.windows.StateAttrDialog;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Mouse handler for the state design window. Drawing mode 0 is plain selection; a drag from mode 0
 * switches to mode 2, and releasing the mouse returns modes 2, 3 and 6 to 0.
 */
public class StateWindowMouseListener extends MouseAdapter implements ListenersConstants, RenderersConstants, ModelsConstants, MouseMotionListener {
	
	/**
	 * The popup menu
	 */
	private JPopupMenu popupMenu;
	/**
	 * Shown on a right-button release outside every state. popupMenu is the one shown for a
	 * right-click on a state.
	 */
	private JPopupMenu mainMenu;
	
	/**
	 * The last x position (pixel) cursor
	 */
	private int mi_lastXPosition;
	
	/**
	 * The last y position (pixel) cursor
	 */
	private int mi_lastYPosition;
	
	/**
	 * The old x position (pixel) cursor
	 */
	private int mi_oldXPosition;
	
	/**
	 * The old y position (pixel) cursor
	 */
	private int mi_oldYPosition;
	
	/**
	 * Are we dragging the mouse
	 */
	boolean mb_Dragging = false;
	
	/**
	 * Are we tracing a rectangle
	 */
	boolean mb_BoxSelect = false;
	
	/**
	 * Our parent
	 */
	private ToolbarWindow m_Parent;
	
	/** Temporary buffers for selection changes. These are cleared on each new selection */
	private Vector<Handler> newAddedNodes;
	private Vector<Handler> newRemovedNodes;
	
	/**
	 * Whether the last hit was inside a state
	 */
	private boolean innerClick;
	private WorkflowStateManager wsm;
	
	public StateWindowMouseListener(ToolbarWindow parent, WorkflowStateManager wsm) {
		m_Parent = parent;
		this.wsm = wsm;
		
		// prepare the popup menu
		mainMenu = new JPopupMenu();
		// One listener is shared by every item in both menus. It tells items apart by their text,
		// so each label must be unique.
		final StateWindowPopupMenuListener l = new StateWindowPopupMenuListener(m_Parent, wsm);
		JMenuItem mi;
		
		// arrange by grid item
		mi = new JMenuItem(LISTENERS_ARRANGE_BY_GRID);
		mi.addActionListener(l);
		mainMenu.add(mi);
		
		// arrange by circle item
		mi = new JMenuItem(LISTENERS_ARRANGE_BY_CIRCLE);
		mi.addActionListener(l);
		mainMenu.add(mi);
		
		// top left item
		mi = new JMenuItem(LISTENERS_ALIGN_TOP_LEFT);
		mi.addActionListener(l);
		mainMenu.add(mi);
		
		// central item
		mi = new JMenuItem(LISTENERS_ALIGN_CENTAL);
		mi.addActionListener(l);
		mainMenu.add(mi);

		// with state legend item
		mi = new JCheckBoxMenuItem(LISTENERS_WITH_STATE_LEGEND, true);
		mi.addActionListener(l);
		mainMenu.add(mi);

		// with state name item
		mi = new JCheckBoxMenuItem(LISTENERS_WITH_STATE_NAME, true);
		mi.addActionListener(l);
		mainMenu.add(mi);

		// with initial tag item
		mi = new JCheckBoxMenuItem(LISTENERS_WITH_INITIAL_TAG, true);
		mi.addActionListener(l);
		mainMenu.add(mi);
		
		// with termination tag item
		mi = new JCheckBoxMenuItem(LISTENERS_WITH_TERM_TAG, true);
		mi.addActionListener(l);
		mainMenu.add(mi);
		
		popupMenu = new JPopupMenu();
		popupMenu.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuCanceled(PopupMenuEvent e) {
				// Ignore
			}
			
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				// Ignore
			}
			
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// Ignore
			}
		});
		
		mi = new JMenuItem(LISTENERS_STATE_ATTRIBUTES);
		mi.addActionListener(l);
		popupMenu.add(mi);
		
		mi_lastXPosition = 0;
		mi_lastYPosition = 0;
		mb_Dragging = false;
		
		newAddedNodes = new Vector<Handler>();
		newRemovedNodes = new Vector<Handler>();
	}
	
	/**
	 * Handles on the various mouse events
	 * @param Event The Mouse Event
	 */
	public void mousePressed(MouseEvent Event) {
		// Only mode 0 reacts to a press; in any other mode the press is ignored.
		int drawState = wsm.getCurrentDrawingMode();
		StateDesignWindowRenderer renderer = (StateDesignWindowRenderer) Event.getSource();
		GUIWorkflowDefinition definition = renderer.getGUIWorkflowDefinition();
		
		switch (drawState) {
			case 0 : {
				// just select a state
				doSelection(Event);
				updatetStateCombo(m_Parent, wsm.getSelectedWorkflowState());
				//
				// we should update the related view here 
				//
				updateRelatedView(m_Parent, definition);
				break;
			}
		}
	}
	
	/**
	 * update the design view by the state specified. 
	 * @param parent
	 * @param definition
	 */
	public static void updateRelatedView(ToolbarWindow parent, GUIWorkflowDefinition definition) {
		// deselect all the nodes
		definition.deselectAllNodesOnStateview();

		// Every node name must have an entry in getNodesPosition(), or nodePos is null and the
		// call below throws.
		Collection<Node> nodes = definition.nodes.values();
		for (Node node : nodes) {
			NodePosition nodePos = (NodePosition) definition.getNodesPosition().get(node.name);
			if (definition.isSelectedState(node.state)) {
				nodePos.setStateSelected(true);
			} else {
				nodePos.setStateSelected(false);
			}
		}
		
		// update the view
		parent.getDesignWindow().getDesignWindowRenderer().getNodeButtonWatcher().refreshOverview();
	}
	
	public void mouseDragged(MouseEvent Event) {
		int drawState = wsm.getCurrentDrawingMode();
		
		switch (drawState) {
			case 0: {
				// In mode 0 a drag becomes a move only when a state is selected; otherwise the
				// mode stays 0 and nothing moves.
				doSelectionBeforeDragging(Event); // determine whether to node to drag or multiple selection
				if (null != wsm.getSelectedWorkflowState())
				{
					wsm.setCurrentDrawingMode(2);
					doDrag(Event);
				}
				break;
			}
			case 2: {
				doDrag(Event);
				break;
			}
		}
	}
	
	private void doDrag(MouseEvent evt) {
		//
		// Zooming is not implemented now, so the zoom is fixed to 1
		//
		double zoom = 1;
		
		// The first drag event only records the anchor point, so states start moving on the second
		// event. mb_Dragging is cleared on release.
		if (!mb_Dragging) {
			mb_Dragging = true;
			mi_lastXPosition = evt.getX();
			mi_lastYPosition = evt.getY();
			return;
		}
		
		for (WorkflowState ws : wsm.getWorkflowStates()) {
			if (ws.isSelected()) {
				// Moves by the cursor change since the last event. A state at (100,50) with the
				// cursor going from (200,200) to (190,215) moves to (90,65).
				int newXPostion = (int) (ws.getCirclePoint().getX() + ((evt.getX()) - mi_lastXPosition)/zoom);
				int newYPostion = (int) (ws.getCirclePoint().getY() + ((evt.getY()) - mi_lastYPosition)/zoom);
			
				// Clamped at 0 so a state cannot leave the top or left edge. There is no right or
				// bottom limit.
				if (newXPostion < 0) {
					newXPostion = 0;
				}
				if (newYPostion < 0) {
					newYPostion = 0;
				}
				ws.setCirclePoint(new Point(newXPostion, newYPostion));
			}
		}
		StateDesignWindowRenderer renderer = (StateDesignWindowRenderer) evt.getSource();
		renderer.repaint();
		renderer.getNodeButtonWatcher().refreshOverview();
		
		// The anchor advances each event, so deltas are incremental and do not accumulate from the
		// press point.
		mi_lastXPosition = evt.getX();
		mi_lastYPosition = evt.getY();
	}
	
	public void mouseMoved(MouseEvent evt) {
		// we don't handle the mouse move now.
	}
	
	/**
	 * Display state attributes dialog on double click
	 */
	public void mouseClicked(MouseEvent Event) {
		
		StateDesignWindowRenderer renderer = (StateDesignWindowRenderer) Event.getSource();
		// innerClick was set by doSelection on the press that began this click.
		if (Event.getClickCount() == 2 && null != wsm.getSelectedWorkflowState() && innerClick) {
			StateAttrDialog dlg = new StateAttrDialog(m_Parent, wsm, true);
			if (dlg.display()) {
				// modified
				renderer.getDesignWindow().getGUIWorkflowDefinition().setDirtyFile(true);
			}
		}
		
		renderer.revalidate();
		renderer.getDesignWindow().requestFocus();
	}
	
	public void mouseReleased(MouseEvent Event) {
		StateDesignWindowRenderer renderer = (StateDesignWindowRenderer) Event.getSource();
		// isMetaDown() is true for the right button. The menu appears only when releasing outside
		// a state with at least one state present.
		if (!innerClick && Event.isMetaDown() && wsm.getStateNumber() > 0) {
			// right click pop window
			mainMenu.show(Event.getComponent(), Event.getX(), Event.getY());
		}
		
		// end the dragging
		doneWithDrag(renderer);
		
		// Now actually perform the action associated with this mouse event
		switch (wsm.getCurrentDrawingMode()) {
			// Modes 2, 3 and 6 are one-gesture operations that end here. doneWithDrag has already
			// run regardless of mode.
			case 0 : {
				dealBeforeRelease(Event);
				break;
			}
			case 2 :
			case 3 :
			case 6 : {
				// end of operation, switch state 
				wsm.setCurrentDrawingMode(0);
				break;
			}
		}
		renderer.revalidate();
	}

	private void doneWithDrag(StateDesignWindowRenderer renderer) {
		if (mb_Dragging) {
			// Drawing the same rectangle again in XOR mode erases the one drawn earlier.
			if (mb_BoxSelect) {
				// draw it again to hide the box
				Graphics g = renderer.getGraphics();
				g.setXORMode(Color.red);
				g.drawRect(mi_lastXPosition, mi_lastYPosition, mi_oldXPosition - mi_lastXPosition, mi_oldYPosition - mi_lastYPosition);
				g.dispose();
				mb_BoxSelect = false;
			} else {
				// we de done with dragging up the workflow, we need to tell everybody that the datamodule has changed. The
				// dirty flag will be used to cue any consumer that they have live data to consume.
				renderer.getGUIWorkflowDefinition().setDirtyFile(true);
			}
			mb_Dragging = false;
		}
	}
	
	/** Finish up */
	public void dealBeforeRelease(MouseEvent evt) {
		//
		// drag has been done with in mouse released
		//
	}
	
	/** First thing to do when we left the button pressed. */
	public void doSelectionBeforeDragging(MouseEvent evt) {
	}
	
	/**
	 * handle selection logic separately
	 * @return true if anything has been changed
	 */
	public boolean doSelection(MouseEvent evt) {
		StateDesignWindowRenderer renderer = (StateDesignWindowRenderer) evt.getSource();
		boolean processed = false;
		innerClick = false;
		boolean dragInside = false;
		
		// if the control key was not used to extend the selection then all previous content was already
		// checked by the previous statements, clear workflow is a simple way of doing it
		if (!evt.isControlDown()) {
			renderer.getGUIWorkflowDefinition().deselectAllNodesOnStateview();
		}
		
		// looking to see if we have hit an already selected state
		// without the control key pressed
		// this probably is a drag action
		Vector wss = wsm.getWorkflowStates();
		if (null != wss) {
			for (Iterator i = wss.iterator(); i.hasNext();) {
				WorkflowState ws = (WorkflowState) i.next();
				// This pass only detects hits. A plain press on an already selected state stops
				// here so a multi-selection survives the drag.
				if (isInState(ws, evt.getX(), evt.getY())) {
					innerClick = true; // mark this click is inside a state
					// we are dragging it
					if (!evt.isControlDown() && ws.isSelected()) {
						dragInside = true; // indicate this drag is an individual drag
						break;
					}
				}
			}
		}
		
		// indicates where this drag is done with in 
		if (dragInside && !javax.swing.SwingUtilities.isRightMouseButton(evt)) {
			processed = true;
		} else {
			// start fresh after right click
			boolean stateSeleted = false;
			
			newAddedNodes.clear();
			newRemovedNodes.clear();

			if (null != wss) {
				for (Iterator i = wss.iterator(); i.hasNext();) {
					WorkflowState ws = (WorkflowState) i.next();
					// The call is placed before || so it runs for every state; short-circuiting
					// would skip deselecting the states after the first hit.
					stateSeleted =  stateSelected(evt, ws, renderer, true) || stateSeleted;
				}
			}
			processed = stateSeleted;
		}
		
		return processed;
	}
	
	/**
	 * check if a state is selected inside a renderer with specified flag to 
	 * update status bar.
	 * @param evt
	 * @param ws
	 * @param renderer
	 * @param updateStatus
	 * @return true if selected
	 */
	private boolean stateSelected(MouseEvent evt, WorkflowState ws, StateDesignWindowRenderer renderer, boolean updateStatus) {
		boolean stateSeleted = false;
		GUIWorkflowDefinition definition = renderer.getGUIWorkflowDefinition();

		// With Control held, this state's selection is left as it is and the call still returns
		// true.
		if (evt.isControlDown()) {
			// we don't have to 
			return true;
		}
		
		// selection
		if (isInState(ws, evt.getX(), evt.getY())) {
			// we found a state lets select it
			if (!ws.isSelected() && !evt.isControlDown()) {
				stateSeleted = true;
				definition.addSelectedState(ws.getName());
				wsm.addSeletedWorkflowState(ws);
				Graphics g = renderer.getGraphics();
				ws.paintWithColor(g, wsm.isWithName());
				if (g != null) {
					g.dispose();
				}
			}
			// The popup opens for any state under the cursor, whether or not it was already
			// selected.
			if (javax.swing.SwingUtilities.isRightMouseButton(evt)) {
				// right click pop window
				popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
			}
		} else {
			// Any selected state not under the cursor is deselected and repainted.
			if (ws.isSelected()) {
				wsm.removeSeletedWorkflowState(ws);
				definition.removeSelectedState(ws.getName());
				Graphics g = renderer.getGraphics();
				ws.paintWithColor(g, wsm.isWithName());
				if (g != null) {
					g.dispose();
				}
			}
		}
		return stateSeleted;
	}
	
	/**
	 * update state combo box with the given state
	 * @param parent
	 */
	public static void updatetStateCombo(ToolbarWindow parent, WorkflowState workflowState) {
		parent.getStateCombo().updateState(workflowState);
	}
	
	public void doInitialNode(MouseEvent evt) {
	}
	
	public void doArrow(MouseEvent evt) {
	}
	
	public void doChangeArrow(MouseEvent evt) {
	}
	
	/**
	 * Check if the point lies within the state's circle.
	 * @param x x coordinate.
	 * @param y y coordinate.
	 * @return true if the point is inside the circle, false otherwise.
	 */
	public static boolean isInState(WorkflowState ws, int x, int y)
	{
		// Zoom 1 matches the fixed zoom used while dragging.
		return isInState(ws, x, y, 1);
	}
	
	/**
	 * Check if the point lies within the state's circle at the given zoom level.
	 * @param x x coordinate.
	 * @param y y coordinate.
	 * @return true if the point is inside the circle, false otherwise.
	 */
	public static boolean isInState(WorkflowState ws, int x, int y, double zoom_level)
	{
		Point circle = ws.getCirclePoint();
		// the formula of circle is 
		// (Centre_X - x) ** 2 + (Centre_Y - y) ** 2 = R ** 2;
		// for inside (or on the border), it should be 
		// (Centre_X - x) ** 2 + (Centre_Y - y) ** 2 <= R ** 2;
		// ** means power number
		int R = ws.getRadius();
		// The centre and radius are scaled by zoom, and x and y are taken as screen pixels. With
		// centre (100,100), R 20, zoom 1 and point (112,116): 144+256=400, not >400, so the border
		// counts as inside.
		if ((circle.x * zoom_level - x) * (circle.x * zoom_level - x) + (circle.y * zoom_level - y) * (circle.y * zoom_level - y) - R * R * zoom_level * zoom_level> 0) {
			return false;
		}
		return true;
	}
}
