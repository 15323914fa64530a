/*
 * Turns mouse events on the handler design canvas into selection, box selection, drag and
 * handler-creation steps, and picks its behavior from the drawing mode held in the panel's node
 * button watcher. A press in mode 0 runs click selection. That either changes the selection at
 * once or, with Control held, queues handlers in two vectors that are applied on release or when a
 * drag starts. Dragging from empty space switches to mode 6 and draws a rubber-band rectangle in
 * XOR mode, reselecting handlers inside it at each step; release erases it and returns the mode to
 * 0. Only the workflow definition's error and end handler lists take part in selection, and a
 * right press on a handler opens the popup menu built once in the constructor.
 */
package com.hp.ov.activator.mwfm.ui.listeners;

import com.hp.ov.activator.mwfm.engine.object.Handler;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.HandlerDescriptor;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;
import com.hp.ov.activator.mwfm.ui.renderers.HandlerDesignWindowRenderer;
import com.hp.ov.activator.mwfm.ui.renderers.RenderersConstants;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Registered for both button and motion events; every handler method casts the event source to
 * HandlerDesignWindowRenderer, so it must only be attached to such panels, and it carries drag and
 * pending-selection state in fields from one call to the next.
 */
public class HandlerWindowMouseListener extends MouseAdapter implements
		ListenersConstants, RenderersConstants, ModelsConstants,
		MouseMotionListener {
	// popup menu
	private JPopupMenu proc_mo_popupMenu;
	/**
	 * Top-left corner of the rectangle last drawn during box selection; with
	 * mi_oldXPosition/mi_oldYPosition it lets the next drag step and doneWithDrag draw that same
	 * rectangle again in XOR mode to erase it.
	 */
	private int mi_lastXPosition;
	private int mi_lastYPosition;
	/**
	 * Bottom-right corner of the rectangle last drawn.
	 */
	private int mi_oldXPosition;
	private int mi_oldYPosition;
	/**
	 * Anchor: the point where the box-selection drag started; every step measures the rectangle
	 * from it, whichever side of it the pointer is on.
	 */
	private int mi_axisX;
	private int mi_axisY;
	/**
	 * Working far corner of the current step; after normalization it is the bottom-right corner
	 * and is compared with node positions in checkupHandlers.
	 */
	private int mi_newXPosition;
	private int mi_newYPosition;
	/**
	 * Set only by doBoxSelection on its first call and cleared by doneWithDrag; while true, later
	 * doBoxSelection calls draw instead of re-anchoring.
	 */
	boolean mb_Dragging = false;
	boolean mb_BoxSelect = false;
	private ToolbarWindow m_Parent;
	/**
	 * Handlers queued by Control-presses to be added to (this) or removed from (next) the
	 * selection; filled in clickNodeWithCtrl, cleared in each doSelection second pass, applied by
	 * dealBeforeRelease.
	 */
	private Vector<Handler> newAddedNodes;
	private Vector<Handler> newRemovedNodes;
	/**
	 * True when the last press landed on any error or end handler; clickNodeWithCtrl uses it to
	 * decide whether a Control-press removes every selected handler or only the one hit.
	 */
	private boolean innerClick;
	/**
	 * Kept as a field so showPopupMenu can switch swapping on or off each time the menu is shown.
	 */
	private JMenuItem itemSwap;

	/**
	 * This constructor creates the popup menu. Once it is created, there is no
	 * need to recreate it again.
	 * 
	 * @param parent
	 *            the owning toolbar window
	 */
	public HandlerWindowMouseListener(ToolbarWindow parent) {
		this.m_Parent = parent;
		// Create the popup menu
		proc_mo_popupMenu = new JPopupMenu();
		proc_mo_popupMenu.addPopupMenuListener(new PopupMenuListener() {

			public void popupMenuCanceled(PopupMenuEvent event) {
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
			}

			public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
			}

		});

		// Popup menu listener
		DesignWindowPopupMenuListener popupMenuListener = new DesignWindowPopupMenuListener();
		// action
		JMenuItem actionParametersMenuItem = new JMenuItem(
				LISTENERS_ACTION_PARAMS);
		// Every item added to the menu reports to the same DesignWindowPopupMenuListener instance,
		// which receives the chosen item's action event.
		actionParametersMenuItem.addActionListener(popupMenuListener);
		proc_mo_popupMenu.add(actionParametersMenuItem);

		// handler attributes
		JMenuItem handlerAttributesMenuItem = new JMenuItem(
				HANDLE_ATTRIBUTES_CAPTION);
		handlerAttributesMenuItem.addActionListener(popupMenuListener);
		proc_mo_popupMenu.add(handlerAttributesMenuItem);

		JMenuItem copyActionWithParametersPopupMenuItem = new JMenuItem(
				COPY_COMMAND_CAPTION);
		copyActionWithParametersPopupMenuItem.setEnabled(false);
		copyActionWithParametersPopupMenuItem
				.addActionListener(popupMenuListener);

		JMenuItem copyItemPopup = new JMenuItem(COPY_COMMAND_CAPTION);
		copyItemPopup.setEnabled(false);
		copyItemPopup.addActionListener(popupMenuListener);

		JMenuItem cutActionWithParametersPopupMenuItem = new JMenuItem(
				CUT_COMMAND_CAPTION);
		cutActionWithParametersPopupMenuItem.setEnabled(false);
		cutActionWithParametersPopupMenuItem
				.addActionListener(popupMenuListener);

		JMenuItem cutItemPopup = new JMenuItem(CUT_COMMAND_CAPTION);
		cutItemPopup.setEnabled(false);
		cutItemPopup.addActionListener(popupMenuListener);
		JMenuItem pasteActionWithParametersPopupMenuItem = new JMenuItem(
				PASTE_COMMAND_CAPTION);
		pasteActionWithParametersPopupMenuItem.setEnabled(false);
		pasteActionWithParametersPopupMenuItem
				.addActionListener(popupMenuListener);

		JMenuItem pasteItemPopup = new JMenuItem(PASTE_COMMAND_CAPTION);
		pasteItemPopup.setEnabled(false);
		pasteItemPopup.addActionListener(popupMenuListener);

		proc_mo_popupMenu.addSeparator();

		JMenuItem insertHandlerBeforePopupMenuItem = new JMenuItem(
				INSER_HANDLER_BEFORE_COMMAND_CAPTION);
		insertHandlerBeforePopupMenuItem.addActionListener(popupMenuListener);
		proc_mo_popupMenu.add(insertHandlerBeforePopupMenuItem);

		JMenuItem insertHandlerAfterPopupMenuItem = new JMenuItem(
				INSER_HANDLER_AFTER_COMMAND_CAPTION);
		insertHandlerAfterPopupMenuItem.addActionListener(popupMenuListener);
		proc_mo_popupMenu.add(insertHandlerAfterPopupMenuItem);

		JMenuItem deleteItem = new JMenuItem(DELETE_COMMAND_CAPTION);
		deleteItem.addActionListener(popupMenuListener);
		proc_mo_popupMenu.add(deleteItem);
		proc_mo_popupMenu.addSeparator();

		// Swap's enabled state is reset by showPopupMenu before every showing, so its initial
		// state here does not persist.
		itemSwap = new JMenuItem(SWAP_COMMAND_CAPTION);
		itemSwap.addActionListener(popupMenuListener);
		proc_mo_popupMenu.add(itemSwap);

		// Drag state starts cleared so the first box-selection drag anchors a new rectangle.
		mi_lastXPosition = 0;
		mi_lastYPosition = 0;
		mb_Dragging = false;
		newAddedNodes = new Vector<Handler>();
		newRemovedNodes = new Vector<Handler>();
	}

	@Override
	public void mousePressed(MouseEvent e) {
		HandlerDesignWindowRenderer curPanel = (HandlerDesignWindowRenderer) e
				.getSource();
		int curMode = curPanel.getNodeButtonWatcher().getCurrentDrawingMode();
		// Only mode 0 reacts to a press; other modes act on the click, drag or release that
		// completes them.
		switch (curMode) {
		case 0:
			doSelection(e);
		default:
			break;
		}
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		HandlerDesignWindowRenderer curPanel = (HandlerDesignWindowRenderer) e
				.getSource();
		int curMode = curPanel.getNodeButtonWatcher().getCurrentDrawingMode();
		switch (curMode) {
		// In mode 0 the first drag event decides the gesture: after the Control-selection
		// adjustments, an existing selected handler turns it into a mode 2 drag, otherwise mode 6
		// box selection starts at the current point.
		case 0: {
			doSelectionBeforeDragging(e);
			if (curPanel.getGUIWorkflowDefinition().getSelectedHandler() != null) {
				curPanel.getNodeButtonWatcher().setCurrentDrawingMode(2);
			} else {
				curPanel.getNodeButtonWatcher().setCurrentDrawingMode(6);
				doBoxSelection(e, true);
			}
		}
			break;
		// Further drag events in mode 6 resize the rectangle and update the selection.
		case 6:
			doBoxSelection(e, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		HandlerDesignWindowRenderer curPanel = (HandlerDesignWindowRenderer) e
				.getSource();
		int mode = curPanel.getNodeButtonWatcher().getCurrentDrawingMode();
		// Mode 0 leaves the cursor untouched; mode 7 shows a crosshair only while the node button
		// watcher holds a descriptor, and every other mode shows the default cursor.
		switch (mode) {
		case 0:
			break;
		case 3:
			curPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			break;
		case 7: {
			if (curPanel.getNodeButtonWatcher().getLastNodeDescriptor() != null) {
				curPanel.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			} else
				curPanel.setCursor(Cursor
						.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
			break;
		default:
			curPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			break;
		}
	}

	/**
	 * Mouse listening active for CLICK events
	 * 
	 * @param e
	 *            MouseEvent
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		HandlerDesignWindowRenderer curPanel = (HandlerDesignWindowRenderer) e
				.getSource();
		int mode = curPanel.getNodeButtonWatcher().getCurrentDrawingMode();
		switch (mode) {
		// Mode 1 returns to selection mode and resets the draw toolbar after the click.
		case 1: {
			doInitialNode(e);
			curPanel.getNodeButtonWatcher().setCurrentDrawingMode(0);
			m_Parent.resetDrawToolbar();
		}
			break;
		case 5: {
			// AWT also reports isMetaDown for the right mouse button, so that click leaves mode 5
			// for selection mode and selects under the pointer; other clicks go to doArrow.
			if (e.isMetaDown()) {
				curPanel.getNodeButtonWatcher().setCurrentDrawingMode(0);
				m_Parent.resetDrawToolbar();
				doSelection(e);
			} else {
				doArrow(e);
			}
		}
			break;
		// Mode 7 places a new handler at the click point from the last picked descriptor;
		// createNewHandler clears that descriptor, so a further click without picking again
		// creates nothing.
		case 7: {
			createNewHandler(e, curPanel);
			m_Parent.resetDrawToolbar();
		}
			break;
		default:
			break;
		}
		// Active double click listening activity
		if (e.getClickCount() == 2) {
			// A double click opens the action parameters dialog only when some handler is
			// selected.
			GUIWorkflowDefinition guiWorkflowDefinition = curPanel
					.getGUIWorkflowDefinition();
			if (null != guiWorkflowDefinition.getSelectedHandler()) {
				curPanel.doActionParametersDialog(1);
			}
		}
		// refresh layout
		curPanel.revalidate();
		// Keyboard focus returns to the design window after each click.
		curPanel.getDesignWindow().requestFocus();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		HandlerDesignWindowRenderer curPanel = (HandlerDesignWindowRenderer) e
				.getSource();
		// doneWithDrag runs before the mode is read, so any box-selection rectangle is erased and
		// the definition flagged dirty whatever mode follows.
		doneWithDrag(curPanel);
		int mode = curPanel.getNodeButtonWatcher().getCurrentDrawingMode();

		switch (mode) {
		// A release in mode 0 applies the Control-press additions and removals queued on press.
		case 0:
			dealBeforeRelease(e);
			break;
		// Release ends modes 2, 3 and 6: the mode returns to 0 and the draw toolbar is reset.
		case 2:
		case 3:
		case 6:
			// set to zero
			curPanel.getNodeButtonWatcher().setCurrentDrawingMode(0);
			m_Parent.resetDrawToolbar();
			break;
		default:
			break;
		}
		// refresh layout
		curPanel.revalidate();
	}

	/**
	 * Ends a box-selection drag: drawing the last rectangle again in XOR mode restores the pixels
	 * it covered, and the definition is flagged dirty. When no drag is active only the cursor is
	 * reset.
	 */
	private void doneWithDrag(HandlerDesignWindowRenderer hdwrPanel) {
		if (mb_Dragging) {
			if (mb_BoxSelect) {
				Graphics g = hdwrPanel.getGraphics();
				g.setXORMode(Color.red);
				g.drawRect(mi_lastXPosition, mi_lastYPosition,
						mi_oldXPosition - mi_lastXPosition, mi_oldYPosition
								- mi_lastYPosition);
				g.dispose();
				mb_BoxSelect = false;
			}
			GUIWorkflowDefinition handlerWorkflowDefinition = hdwrPanel
					.getGUIWorkflowDefinition();
			handlerWorkflowDefinition.setDirtyFile(true);
			mb_Dragging = false;
		}
		hdwrPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Applies the queues built by clickNodeWithCtrl, additions first and removals second,
	 * repainting each handler through fillGraphics. The queues are not cleared here; the next
	 * doSelection second pass clears them.
	 */
	public void dealBeforeRelease(MouseEvent e) {
		HandlerDesignWindowRenderer curPanel = (HandlerDesignWindowRenderer) e
				.getSource();
		for (int i = 0; i < newAddedNodes.size(); i++) {
			Handler newAdd = newAddedNodes.get(i);
			curPanel.getGUIWorkflowDefinition().addSelectedHandler(newAdd);
			curPanel.getHandlerNodeRenderer().fillGraphics(curPanel.getGUIWorkflowDefinition(), newAdd,
					curPanel.getGraphics());
		}

		for (int i = 0; i < newRemovedNodes.size(); i++) {
			Handler newRemove = newRemovedNodes.get(i);
			curPanel.getGUIWorkflowDefinition()
					.removeSelectedHandler(newRemove);
			curPanel.getHandlerNodeRenderer().fillGraphics(curPanel.getGUIWorkflowDefinition(),newRemove,
					curPanel.getGraphics());
		}
	}

	/**
	 * Called on the first drag event in mode 0 and acts only when Control is held and the drag did
	 * not start on a selected handler. It deselects every selected error and end handler, then
	 * selects the handlers queued for addition, so the drag continues with just the queued
	 * handlers selected.
	 */
	public void doSelectionBeforeDragging(MouseEvent e) {
		if (!e.isControlDown()) {
			return;
		}
		if (dragOnSelcedHandler(e)) {
			return;
		}
		HandlerDesignWindowRenderer curPanel = (HandlerDesignWindowRenderer) e
				.getSource();
		if (null != curPanel.getGUIWorkflowDefinition().errorHandlers) {
			for (int i = 0; i < curPanel.getGUIWorkflowDefinition().errorHandlers
					.size(); i++) {
				Handler errorHandler = (Handler) curPanel.getGUIWorkflowDefinition().errorHandlers
						.get(i);
				NodePosition nodePosition = (NodePosition) curPanel
						.getGUIWorkflowDefinition().getHandlersPosition()
						.get(errorHandler.name);
				if (nodePosition.isSelected()) {
					curPanel.getGUIWorkflowDefinition().removeSelectedHandler(
							errorHandler);
					curPanel.getHandlerNodeRenderer().fillGraphics(curPanel.getGUIWorkflowDefinition(), errorHandler,
							curPanel.getGraphics());
				}
			}
		}
		if (null != curPanel.getGUIWorkflowDefinition().endHandlers) {
			for (int i = 0; i < curPanel.getGUIWorkflowDefinition().endHandlers
					.size(); i++) {
				Handler endHandler = (Handler) curPanel.getGUIWorkflowDefinition().endHandlers
						.get(i);
				NodePosition nodePosition = (NodePosition) curPanel
						.getGUIWorkflowDefinition().getHandlersPosition()
						.get(endHandler.name);
				if (nodePosition.isSelected()) {
					curPanel.getGUIWorkflowDefinition().removeSelectedHandler(
							endHandler);
					curPanel.getHandlerNodeRenderer().fillGraphics(curPanel.getGUIWorkflowDefinition(), endHandler,
							curPanel.getGraphics());
				}
			}
		}
		// Queued additions are applied after the deselection loops so those loops cannot undo
		// them.
		for (int i = 0; i < newAddedNodes.size(); i++) {
			Handler handler = newAddedNodes.get(i);
			curPanel.getGUIWorkflowDefinition().addSelectedHandler(handler);
			NodePosition nodePosition = (NodePosition) curPanel
					.getGUIWorkflowDefinition().getNodesPosition()
					.get(handler.name);
			curPanel.getHandlerNodeRenderer().fillGraphics(curPanel.getGUIWorkflowDefinition(), handler,
					curPanel.getGraphics());
		}

		return;
	}

	/**
	 * Runs two passes over the error and end handlers. The first only hit-tests, recording whether
	 * the press landed on any handler and whether a hit handler was already selected while Control
	 * was up. A plain left press on a selected handler then returns at once, keeping a
	 * multi-selection intact for dragging. Otherwise the queues are cleared and nodeSelected runs
	 * for each handler; the returned value is the one from the last handler visited.
	 */
	public boolean doSelection(MouseEvent e) {
		HandlerDesignWindowRenderer curPanel = (HandlerDesignWindowRenderer) e
				.getSource();
		// Reset on every press, since clickNodeWithCtrl reads it during this same call.
		innerClick = false;
		boolean innerDeselectedFocus = false;
		// condition 1: mouse clicks on selected node
		if (null != curPanel.getGUIWorkflowDefinition().errorHandlers) {
			for (int i = 0; i < curPanel.getGUIWorkflowDefinition().errorHandlers
					.size(); i++) {
				Handler errorHandler = (Handler) curPanel.getGUIWorkflowDefinition().errorHandlers
						.get(i);
				NodePosition nodePosition = (NodePosition) curPanel
						.getGUIWorkflowDefinition().getHandlersPosition()
						.get(errorHandler.name);
				if (curPanel.getHandlerNodeRenderer().pointBelongsToNode(e.getX(),
						e.getY(), nodePosition)) {
					innerClick = true;

					if (!e.isControlDown()) {
						if (nodePosition.isSelected()) {
							innerDeselectedFocus = true;
						}
					}
				}
			}
		}
		if (null != curPanel.getGUIWorkflowDefinition().endHandlers) {
			for (int i = 0; i < curPanel.getGUIWorkflowDefinition().endHandlers
					.size(); i++) {
				Handler endHandler = (Handler) curPanel.getGUIWorkflowDefinition().endHandlers
						.get(i);
				NodePosition nodePosition = (NodePosition) curPanel
						.getGUIWorkflowDefinition().getHandlersPosition()
						.get(endHandler.name);
				if (curPanel.getHandlerNodeRenderer().pointBelongsToNode(e.getX(),
						e.getY(), nodePosition)) {
					innerClick = true;

					if (!e.isControlDown()) {
						if (nodePosition.isSelected()) {
							innerDeselectedFocus = true;
						}
					}
				}
			}
		}
		// A right press on a selected handler falls through so nodeSelected can show the popup
		// menu.
		if (innerDeselectedFocus && !javax.swing.SwingUtilities.isRightMouseButton(e)) {
			return true;
		}
		boolean selectFocus = false;
		// Pending queues restart on every press that reaches the second pass.
		newAddedNodes.clear();
		newRemovedNodes.clear();
		if (null != curPanel.getGUIWorkflowDefinition().errorHandlers) {
			for (int i = 0; i < curPanel.getGUIWorkflowDefinition().errorHandlers
					.size(); i++) {
				Handler errorHandler = (Handler) curPanel.getGUIWorkflowDefinition().errorHandlers
						.get(i);
				NodePosition nodePosition = (NodePosition) curPanel
						.getGUIWorkflowDefinition().getHandlersPosition()
						.get(errorHandler.name);
				// sendToBack is always true here, so a Control press always goes to
				// clickNodeWithCtrl.
				selectFocus = nodeSelected(e, nodePosition, errorHandler,
						curPanel, true);
			}
		}
		if (null != curPanel.getGUIWorkflowDefinition().endHandlers) {
			for (int i = 0; i < curPanel.getGUIWorkflowDefinition().endHandlers
					.size(); i++) {
				Handler endHandler = (Handler) curPanel.getGUIWorkflowDefinition().endHandlers
						.get(i);
				NodePosition nodePosition = (NodePosition) curPanel
						.getGUIWorkflowDefinition().getHandlersPosition()
						.get(endHandler.name);
				selectFocus = nodeSelected(e, nodePosition, endHandler,
						curPanel, true);
			}
		}

		return selectFocus;
	}

	/**
	 * The first call only records the anchor and clears the handler selection. Each later call
	 * erases the previous rectangle by drawing it again in XOR mode, normalizes the corners
	 * against the anchor, draws the new rectangle and reselects handlers. The start of a drag is
	 * recognized by mb_Dragging.
	 */
	public void doBoxSelection(MouseEvent e, boolean isInit) {
		HandlerDesignWindowRenderer curPanel = (HandlerDesignWindowRenderer) e
				.getSource();
		// The Graphics obtained here is disposed on both exit paths.
		Graphics g = curPanel.getGraphics();
		// Wash out "last" rectangle
		g.setXORMode(Color.red);

		if (!mb_Dragging) {
			mb_Dragging = true;
			mb_BoxSelect = true;
			mi_lastXPosition = e.getX();
			mi_lastYPosition = e.getY();
			mi_oldXPosition = mi_lastXPosition;
			mi_oldYPosition = mi_lastYPosition;
			mi_axisX = mi_lastXPosition;
			mi_axisY = mi_lastYPosition;
			// clear the current handler selection
			curPanel.getGUIWorkflowDefinition().deselectAllHandlers();
			g.dispose();
			return;
		}

		mi_newXPosition = e.getX();
		mi_newYPosition = e.getY();

		// XOR-drawing the previous rectangle a second time restores the pixels it changed, erasing
		// it.
		g.drawRect(mi_lastXPosition, mi_lastYPosition, mi_oldXPosition
				- mi_lastXPosition, mi_oldYPosition - mi_lastYPosition);

		// Dragging left of the anchor swaps the corners. For example, with the anchor at x=100 and
		// the pointer at 60, lastX becomes 60 and newX takes the anchor (100), giving a width of 40.
		if (mi_axisX > mi_newXPosition) {
			mi_lastXPosition = mi_newXPosition;
			mi_newXPosition = mi_axisX;
		} else {
			mi_lastXPosition = mi_axisX;
		}

		// Same rule for Y: with the anchor at y=50 and the pointer at y=80, lastY stays 50 and
		// newY stays 80, giving a height of 30.
		if (mi_axisY > mi_newYPosition) {
			mi_lastYPosition = mi_newYPosition;
			mi_newYPosition = mi_axisY;
		} else {
			mi_lastYPosition = mi_axisY;
		}

		// Draw the new rectangle
		g.drawRect(mi_lastXPosition, mi_lastYPosition, mi_newXPosition
				- mi_lastXPosition, mi_newYPosition - mi_lastYPosition);

		// The drawn bottom-right corner is kept so the next call and doneWithDrag can erase
		// exactly this rectangle.
		mi_oldXPosition = mi_newXPosition;
		mi_oldYPosition = mi_newYPosition;

		// Selection is recomputed at every drag step, so handlers gain and lose selection as the
		// rectangle changes.
		checkupHandlers(curPanel, curPanel.getGUIWorkflowDefinition().errorHandlers);
		checkupHandlers(curPanel, curPanel.getGUIWorkflowDefinition().endHandlers);
		g.dispose();
	}

	/**
	 * Compares each handler's stored position point, not its drawn bounds, with the rectangle
	 * converted to model units by dividing by the renderer scale. With scale 2 and a rectangle
	 * from x=100 to x=300, a handler at x=80 is inside (50 < 80 < 150), while the strict
	 * comparisons leave one exactly on an edge outside. An unselected handler inside, or a
	 * selected one outside, is repainted with fillGraphics and added or removed by the boolean it
	 * returns; a selected handler inside is left alone.
	 */
	private void checkupHandlers(HandlerDesignWindowRenderer curPanel,
			Vector<Handler> handlers) {
		GUIWorkflowDefinition guiWorkflowDefinition = curPanel
				.getGUIWorkflowDefinition();
		// add panel scale zoom
		double factor = curPanel.getHandlerNodeRenderer().getScale();
		if (null != handlers) {
			for (int i = 0; i < handlers.size(); i++) {
				Handler handler = handlers.get(i);
				NodePosition nodePosition = (NodePosition) guiWorkflowDefinition
						.getHandlersPosition().get(handler.name);
				Point p = nodePosition.getPosition();
				if (p.x > mi_lastXPosition / factor
						&& p.x < mi_newXPosition / factor
						&& p.y > mi_lastYPosition / factor
						&& p.y < mi_newYPosition / factor
						&& !nodePosition.isSelected()) {
					if (curPanel.getHandlerNodeRenderer().fillGraphics(curPanel.getGUIWorkflowDefinition(), handler,
							curPanel.getGraphics())) {
						guiWorkflowDefinition.addSelectedHandler(handler);
					} else {
						guiWorkflowDefinition.removeSelectedHandler(handler);
					}
				} else if (p.x > mi_lastXPosition / factor
						&& p.x < mi_newXPosition / factor
						&& p.y > mi_lastYPosition / factor
						&& p.y < mi_newYPosition / factor) {
				} else if (nodePosition.isSelected()) {
					if (curPanel.getHandlerNodeRenderer().fillGraphics(curPanel.getGUIWorkflowDefinition(), handler,
							curPanel.getGraphics())) {
						guiWorkflowDefinition.addSelectedHandler(handler);
					} else {
						guiWorkflowDefinition.removeSelectedHandler(handler);
					}
				}
			}
		}
	}

	/**
	 * When the event is for arrow creation, this method is called.
	 * 
	 * @param e
	 *            MouseEvent
	 */

	public void doArrow(MouseEvent e) {
	}

	public void doChangeArrow(MouseEvent e) {
	}

	/**
	 * When the event occurs while creating a new node, this method is used.
	 * 
	 * @param e
	 *            MouseEvent
	 */
	public void doInitialNode(MouseEvent e) {
	}

	/**
	 * Applies one press to one handler. With Control held (and sendToBack) the work goes to
	 * clickNodeWithCtrl and true is returned. Otherwise a hit on an unselected handler selects and
	 * repaints it and returns true, a right-button hit shows the popup for the whole selection,
	 * and a miss deselects the handler if selected, so a plain press leaves only the hit error or
	 * end handler selected.
	 */
	private boolean nodeSelected(MouseEvent e, NodePosition nodePosition,
			Handler handler, HandlerDesignWindowRenderer hdwrPanel,
			boolean sendToBack) {
		boolean addSelect = false;
		GUIWorkflowDefinition guiWorkflowDefinition = hdwrPanel
				.getGUIWorkflowDefinition();
		if (e.isControlDown() && sendToBack) {
			clickNodeWithCtrl(e, nodePosition, handler, hdwrPanel);
			return true;
		} else if (hdwrPanel.getHandlerNodeRenderer().pointBelongsToNode(e.getX(), e.getY(),
				nodePosition)) {
			if (!nodePosition.isSelected() && !e.isControlDown()) {
				addSelect = true;
				hdwrPanel.getGUIWorkflowDefinition().addSelectedHandler(handler);
				hdwrPanel.getHandlerNodeRenderer().fillGraphics(hdwrPanel.getGUIWorkflowDefinition(), handler,
						hdwrPanel.getGraphics());
			}
			if (javax.swing.SwingUtilities.isRightMouseButton(e)) {
				showPopupMenu(guiWorkflowDefinition.getSelectedHandlers(), e);
			}
		} else {
			if (nodePosition.isSelected()) {
				hdwrPanel.getGUIWorkflowDefinition().removeSelectedHandler(
						handler);
				hdwrPanel.getHandlerNodeRenderer().fillGraphics(hdwrPanel.getGUIWorkflowDefinition(), handler,
						hdwrPanel.getGraphics());
			}
		}
		return addSelect;
	}

	/**
	 * Handles a click with the control key held down: the node under the
	 * pointer is queued to be added to or removed from the selection.
	 * 
	 * @param e
	 *            MouseEvent
	 */
	private void clickNodeWithCtrl(MouseEvent e, NodePosition node,
			Handler handler, HandlerDesignWindowRenderer hdwrPanel) {
		if (!e.isControlDown()) {
			return;
		}
		if (node.isSelected()) {
			if (javax.swing.SwingUtilities.isRightMouseButton(e)) {
				showPopupMenu(
						hdwrPanel.getGUIWorkflowDefinition().getSelectedHandlers(),
						e);
			} else {
				// A Control-press that hit no handler queues every selected handler for removal,
				// so the release clears the selection; when a handler was hit, only selected
				// handlers under the pointer are queued.
				if (!innerClick
						|| hdwrPanel.getHandlerNodeRenderer().pointBelongsToNode(e.getX(),
								e.getY(), node)) {
					newRemovedNodes.add(handler);
				}
			}
		} else if (!node.isSelected() && !javax.swing.SwingUtilities.isRightMouseButton(e)) {
			// An unselected handler is queued for addition only when the pointer is on it; right
			// presses never queue it.
			if (hdwrPanel.getHandlerNodeRenderer().pointBelongsToNode(e.getX(),
							e.getY(), node)) {
				newAddedNodes.add(handler);
			}
		}
	}

	/**
	 * Swap is enabled only for exactly two selected handlers whose types match, comparing the
	 * first and last elements; two error handlers qualify, while three selected handlers never do.
	 */
	private void showPopupMenu(Vector<Handler> handlers, MouseEvent e) {
		itemSwap.setEnabled(false);
		if (handlers.size() == 2) {
			Handler handler1 = handlers.firstElement();
			Handler handler2 = handlers.lastElement();
			if (handler1.getType() == handler2.getType()) {
				itemSwap.setEnabled(true);
			}
		}
		proc_mo_popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	/**
	 * Reports whether the pointer lies inside any selected handler among all stored handler
	 * positions, stopping at the first hit; with nothing selected it returns false.
	 */
	private boolean dragOnSelcedHandler(MouseEvent e) {
		HandlerDesignWindowRenderer hdwrPanel = (HandlerDesignWindowRenderer) e
				.getSource();
		boolean onSelected = false;
		Iterator<NodePosition> itor = hdwrPanel.getGUIWorkflowDefinition()
				.getHandlersPosition().values().iterator();
		while (itor.hasNext()) {
			NodePosition tmpnode = (NodePosition) itor.next();
			if (tmpnode.isSelected()) {
				onSelected = hdwrPanel.getHandlerNodeRenderer().pointBelongsToNode(
						e.getX(), e.getY(), tmpnode);
				if (onSelected) {
					break;
				}
			}
		}
		return onSelected;
	}

	/**
	 * Returns false without changes when no descriptor is picked. Otherwise it clears the handler
	 * tree selection and the descriptor, adds a handler at the click point and paints it; it
	 * returns true even when that step throws, in which case the exception is only printed.
	 */
	private boolean createNewHandler(MouseEvent e,
			HandlerDesignWindowRenderer curPanel) {
		HandlerDescriptor hd = (HandlerDescriptor) curPanel
				.getNodeButtonWatcher().getLastNodeDescriptor();
		if (hd == null)
			return false; // didn't click on a node so stop
		curPanel.getDesignWindow().getToolbarWindow().clearHandlerTreeSelection();
		curPanel.getNodeButtonWatcher().deselectNodeDescriptor();
		try {
			// The order number is the size of the matching list read before addNewHandler runs, so
			// two existing end handlers give 2; other descriptor types keep 0.
			int index = 0;
			// type 3: error handler, type 4: end handler
			if (hd.getType() == 3) {
				index = curPanel.getGUIWorkflowDefinition().errorHandlers
						.size();
			} else if (hd.getType() == 4) {
				index = curPanel.getGUIWorkflowDefinition().endHandlers.size();
			}
			Handler handler = curPanel.getGUIWorkflowDefinition()
					.addNewHandler(e.getX(), e.getY(), hd, this);
			NodePosition nodePosition = (NodePosition) curPanel
					.getGUIWorkflowDefinition().getHandlersPosition()
					.get(handler.name);
			nodePosition.setOrderNumber(index);
			
			// The new handler is painted straight onto the panel's graphics with its stored
			// position.
			curPanel.getHandlerNodeRenderer().paintGraphics(curPanel.getGraphics(),
					handler, nodePosition);
		} catch (Exception ex) {
			JDialog jd = new JDialog();
			ex.printStackTrace();
			jd.dispose();
		}
		return true;
	}
}
