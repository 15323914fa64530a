/*
 * Draws a scaled-down miniature of the workflow state diagram from the state design window, with a
 * red rectangle marking the part that window's scroll viewport currently shows. paintComponent
 * recomputes the scale, draws states and connections through StateDesignWindowRenderer, then
 * stores the box bounds that the mouse handlers test. A left click outside the box centers the
 * design view on that point, and dragging inside the box keeps re-centering it. A press also runs
 * state selection and updates related toolbar views, and a right release opens one of two menus.
 * guiWorkflow is assigned only in paintComponent, so selection and updateRelated rely on a paint
 * having run first.
 */
package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.mwfm.ui.listeners.ListenersConstants;
import com.hp.ov.activator.mwfm.ui.listeners.SOViewPopupMenuListener;
import com.hp.ov.activator.mwfm.ui.listeners.StateWindowMouseListener;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.WorkflowState;
import com.hp.ov.activator.mwfm.ui.models.WorkflowStateManager;
import com.hp.ov.activator.mwfm.ui.windows.StateDesignWindow;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;
import com.hp.ov.activator.mwfm.ui.windows.WindowConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class StateOverViewRenderer extends JComponent implements RenderersConstants {

	private static final long serialVersionUID = 1L;

	private GUIWorkflowDefinition guiWorkflow;
	/**
	 * Ratio from design-window coordinates to overview pixels; computeScale never lets it exceed
	 * minscale.
	 */
	private double scale;

	private double minscale = 0.6;

	/**
	 * Divisor in paintRedBox; at 1 the box is simply the viewport rectangle times scale.
	 */
	private double mainViewScale = 1;

	private ToolbarWindow toolbarWindow;

	// to move view by dragging box
	protected boolean dragging;

	protected int lastXPosition;

	protected int lastYPosition;

	/**
	 * Red box bounds in this component's pixels, written by paintRedBox on each paint and read by
	 * isInBox.
	 */
	private int boxX, boxY, boxWidth, boxHeight;

	private JPopupMenu popupMenu;

	private JPopupMenu mainMenu;

	/**
	 * Set by doSelection when the press landed on any state; picks which menu a right release
	 * shows.
	 */
	private boolean innerClick;

	/**
	 * True only when a press without Ctrl hit a state that was already selected; only then is the
	 * state-attributes menu shown.
	 */
	private boolean nodeAlreadySelected = false;

	private JMenuItem overItem;

	private JMenuItem stateItem;

	/**
	 * Builds the overview-toggle menu and the state-attributes menu, both driven by one shared
	 * SOViewPopupMenuListener.
	 */
	public StateOverViewRenderer(final ToolbarWindow toolbarWindow) {
		super();
		this.toolbarWindow = toolbarWindow;

		mainMenu = new JPopupMenu();
		SOViewPopupMenuListener listener = new SOViewPopupMenuListener(toolbarWindow);
		overItem = new JCheckBoxMenuItem(WindowConstants.OVERVIEW_CHECK_CAPTION);
		overItem.addActionListener(listener);
		mainMenu.add(overItem);
		stateItem = new JCheckBoxMenuItem(WindowConstants.STATE_OVERVIEW_CHECK_CAPTION);
		stateItem.addActionListener(listener);
		mainMenu.add(stateItem);

		// mouse listeners
		addMouseListener(new MouseListener() {

			public void mouseClicked(final MouseEvent event) {
				// Right clicks are ignored here because menus are handled on release.
				if (javax.swing.SwingUtilities.isRightMouseButton(event)) {
					return;
				}
				// a click outside the view box centers the view on the clicked point
				if (!isInBox(event)) {
					moveViewBaseEvent(event);
				}
			}

			public void mouseEntered(final MouseEvent event) {

			}

			public void mouseExited(final MouseEvent event) {

			}

			public void mousePressed(final MouseEvent event) {
				// Selection runs before the drag check so innerClick and nodeAlreadySelected are
				// current when the button is released.
				doSelection(event);
				// click and drag
				if (!javax.swing.SwingUtilities.isRightMouseButton(event) && isInBox(event)) {
					dragging = true;
				}
				updateRelated();
				repaint();
			}

			public void mouseReleased(final MouseEvent event) {
				// Releasing any button ends a drag, and the repaint turns the box from pink back
				// to red.
				dragging = false;
				repaint();
				if (javax.swing.SwingUtilities.isRightMouseButton(event)) {
					// A right release on empty space shows the overview menu; on a state it shows
					// the attributes menu only if that state was selected before the press.
					if (!innerClick) {
						showPopWindow(event);
					} else {
						if (nodeAlreadySelected) {
							popupMenu.show(event.getComponent(), event.getX(), event.getY());
						}
					}
				}
			}
		});

		addMouseMotionListener(new MouseMotionListener() {

			public void mouseDragged(final MouseEvent event) {
				if (javax.swing.SwingUtilities.isRightMouseButton(event)) {
					return;
				}

				// Leaving the component cancels the drag, so returning needs a new press inside
				// the box before the view moves again.
				if (!isInThisComponent(event)) {
					dragging = false;
				} else if (dragging) {
					// While dragging, the view is re-centered on the pointer rather than shifted
					// by the pointer's delta.
					moveViewBaseEvent(event);
				}
			}

			public void mouseMoved(final MouseEvent e) {

			}

		});

		popupMenu = new JPopupMenu();
		popupMenu.addPopupMenuListener(new PopupMenuListener() {

			public void popupMenuCanceled(final PopupMenuEvent event) {

			}

			public void popupMenuWillBecomeInvisible(final PopupMenuEvent event) {

			}

			public void popupMenuWillBecomeVisible(final PopupMenuEvent event) {

			}
		});

		JMenuItem item2 = new JMenuItem(ListenersConstants.LISTENERS_STATE_ATTRIBUTES);
		item2.addActionListener(listener);
		popupMenu.add(item2);
	}

	/**
	 * Pushes the current selection to the toolbar's related views and state combo; the design
	 * renderer is repainted only in the basic view.
	 */
	protected void updateRelated() {
		StateWindowMouseListener.updateRelatedView(toolbarWindow, guiWorkflow);

		if (guiWorkflow.getWorkflowStateManager() != null) {
			StateWindowMouseListener.updatetStateCombo(toolbarWindow, guiWorkflow
					.getWorkflowStateManager().getSelectedWorkflowState());
		}

		if (toolbarWindow.isOnBasicView()) {
			toolbarWindow.getDesignWindow().getDesignWindowRenderer().repaint();
		}
	}

	/**
	 * Syncs both check items with the toolbar's checkboxes before showing the menu, so it reflects
	 * their current state.
	 */
	protected void showPopWindow(final MouseEvent event) {
		overItem.setSelected(toolbarWindow.overViewCheckBox.isSelected());
		stateItem.setSelected(toolbarWindow.stateOverViewCheckBox.isSelected());
		mainMenu.show(event.getComponent(), event.getX(), event.getY());
	}

	/**
	 * Takes the pointer delta since the last recorded position and passes each nonzero axis to
	 * dragViewBox; the last position starts at 0, so it must be seeded before the first call.
	 */
	protected void dragBoxByPixel(final MouseEvent event) {
		int xMoved = event.getX() - lastXPosition;
		int yMoved = event.getY() - lastYPosition;
		if (xMoved != 0) {
			dragViewBox(xMoved, true);
		}
		if (yMoved != 0) {
			dragViewBox(yMoved, false);
		}
		lastXPosition = event.getX();
		lastYPosition = event.getY();
	}

	/**
	 * Converts an overview point to design coordinates by dividing by scale, e.g. scale 0.5 and a
	 * click at (100, 40) center the design view on (200, 80). The zero check avoids dividing by
	 * zero.
	 */
	protected void moveViewBaseEvent(final MouseEvent event) {
		if (!toolbarWindow.isOnStateWindow()) {
			return;
		}
		if (scale == 0) {
			return;
		}
		double x = event.getPoint().getX() / scale;
		double y = (int) (event.getPoint().getY() / scale);

		double allScale = 1.0;
		toolbarWindow.getStateWindow().getDesignScrollPane().adjustForCenterPoint(
				new Point((int) (x * allScale), (int) (y * allScale)));
	}

	/**
	 * Edges count as inside; the bounds come from the most recent paint.
	 */
	protected boolean isInBox(final MouseEvent event) {
		int x = event.getX();
		int y = event.getY();
		if (x >= boxX && x <= boxX + boxWidth && y >= boxY && y <= boxY + boxHeight) {
			return true;
		}
		return false;
	}

	protected boolean isInThisComponent(final MouseEvent event) {
		int x = event.getX();
		int y = event.getY();
		if (x < 0 || x > this.getWidth()) {
			return false;
		}
		if (y < 0 || y > this.getHeight()) {
			return false;
		}
		return true;
	}

	/**
	 * Moves the viewport one step whose size and direction come from the sign of amount only. The
	 * step is one overview pixel in design pixels, 1/scale truncated, e.g. scale 0.25 gives 4 and
	 * scale 0.6 gives 1.
	 */
	protected void dragViewBox(final int amount, final boolean xDirection) {
		int moveAmount = (int) (1 / scale);

		JScrollPane designScrollPane = toolbarWindow.getStateWindow().getDesignScrollPane();
		JViewport viewPort = designScrollPane.getViewport();
		Point p = viewPort.getViewPosition();
		Rectangle r = viewPort.getViewRect();
		Dimension s = viewPort.getViewSize();

		int viewDestinationX = p.x;
		int viewDestinationY = p.y;
		if (!xDirection) {
			if (amount < 0) {
				// A step backward that would pass zero snaps to zero instead.
				if (p.y < moveAmount && p.y != 0) {
					viewDestinationY = 0;
				} else if (p.y > moveAmount) {
					viewDestinationY = p.y - moveAmount;
				}
			} else {
				// A step forward is clamped so the viewport's far edge stops at the view size.
				if (p.y + moveAmount + r.height < s.height) {
					viewDestinationY = p.y + moveAmount;
				} else {
					viewDestinationY = s.height - r.height;
				}
			}
		} else {
			if (amount < 0) {
				if (p.x < moveAmount && p.x != 0) {
					viewDestinationX = 0;
				} else if (p.x > moveAmount) {
					viewDestinationX = p.x - moveAmount;
				}
			} else {
				if (p.x + moveAmount + r.width < s.width) {
					viewDestinationX = p.x + moveAmount;
				} else {
					viewDestinationX = s.width - r.width;
				}
			}
		}

		// The forward clamp goes negative when the view is smaller than the viewport, so it is
		// floored at zero here.
		if (viewDestinationX < 0) {
			viewDestinationX = 0;
		}
		if (viewDestinationY < 0) {
			viewDestinationY = 0;
		}

		viewPort.setViewPosition(new Point(viewDestinationX, viewDestinationY));
		designScrollPane.setViewport(viewPort);
	}

	public void refresh() {
		computeScale();
		repaint();
	}


	@Override
	protected void paintComponent(final Graphics g) {

		if (!this.isOpaque()) {
			g.setColor(Color.white);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
		}
		// The tooltip is cleared on every paint.
		this.setToolTipText("");
		// Recomputed on every paint so the miniature follows resizing of either window.
		computeScale();
		guiWorkflow = toolbarWindow.getGUIWorkflowDefinition();
		WorkflowStateManager manager = guiWorkflow.getWorkflowStateManager();
		StateDesignWindow stateWindow = toolbarWindow.getStateWindow();

		// Runs before the draw calls, which read from the same manager.
		StateDesignWindowRenderer.retriveData(manager, guiWorkflow, stateWindow);
		StateDesignWindowRenderer.drawStateCircles(g, manager, true, scale);
		StateDesignWindowRenderer.drawConnetions(g, manager.getWorkflowStates(), scale);

		// Painted last so the box sits on top and its stored bounds match what was drawn.
		paintRedBox(g);

	}


	/**
	 * Fits the design's minimum size into this component minus a 3 px margin using the smaller
	 * axis ratio, e.g. 303x203 against a 1000x500 design gives min(0.3, 0.4) = 0.3, while a
	 * 200x100 design would give 1.5 and is capped to 0.6.
	 */
	protected void computeScale() {
		StateDesignWindow stateWindow2 = toolbarWindow.getStateWindow();
		StateDesignWindowRenderer stateRender = stateWindow2.getDesignWindowRenderer();
		Dimension stateSize = stateRender.getMinimumSize();

		int xSize = stateSize.width;
		int ySize = stateSize.height;

		Dimension size = this.getSize();
		int width = size.width - 3;
		int height = size.height - 3;

		float xRatio = width;
		float yRatio = height;

		xRatio = (xRatio / xSize);
		yRatio = (yRatio / ySize);

		float ratio = 1.0f;

		double scaleTemp = xRatio;
		if (yRatio < scaleTemp) {
			scaleTemp = yRatio;
		}

		this.scale = scaleTemp;
		if (this.scale > this.minscale) {
			this.scale = minscale;
		}
	}


	/**
	 * Draws a line leftward from the node's vertical middle and a right-pointing triangle at its
	 * end, e.g. scale 0.5 and x = 100 put the tip at 90 and the base at 85, 2.5 px above and
	 * below. The caller's colour is restored afterwards.
	 */
	public void paintInitialNodeMarker(final Graphics g, final int x, final int y, final int size) {
		int origin = (int) (x - 20 * scale);
		int end = (int) (origin - 10 * scale);
		int xps[] = new int[3];
		int yps[] = new int[3];
		int cy = y + size / 2;
		int up = (int) (cy - 5 * scale);
		int down = (int) (cy + 5 * scale);

		g.drawLine(x, cy, origin, cy);
		xps[0] = origin;
		xps[1] = end;
		xps[2] = end;
		yps[0] = cy;
		yps[1] = up;
		yps[2] = down;

		Color oldColor = g.getColor();
		g.setColor(Color.black);
		g.drawPolygon(xps, yps, 3);
		g.setColor(INITIAL_NODE_MARKER_COLOR);
		g.fillPolygon(xps, yps, 3);

		g.setColor(oldColor);

	}


	/**
	 * Maps the viewport rectangle into overview pixels, e.g. position (400, 200) and size 600x300
	 * at scale 0.3 give a box at (120, 60) of 180x90.
	 */
	protected void paintRedBox(final Graphics g) {
		Rectangle viewRect = null;
		double width = 0;
		double height = 0;
		Point position = null;

		JScrollPane scrollPane = toolbarWindow.getStateWindow().getDesignScrollPane();
		JViewport viewPort = scrollPane.getViewport();
		viewRect = viewPort.getViewRect();

		// screen area has to go through a scale
		// for the red box to correctly cover the area which user is at
		height = viewRect.getHeight();
		width = viewRect.getWidth();

		position = viewPort.getViewPosition();
		boxX = (int) (position.x * scale / mainViewScale);
		boxY = (int) (position.y * scale / mainViewScale);
		boxWidth = (int) (width * scale / mainViewScale);
		boxHeight = (int) (height * scale / mainViewScale);

		if (dragging) {
			g.setColor(Color.pink);
		} else {
			g.setColor(Color.red);
		}
		g.drawRect(boxX, boxY, boxWidth, boxHeight);
	}

	/**
	 * Without Ctrl, every selection is cleared first. The first pass only records whether the
	 * press hit a state; a left press on an already selected state returns true without changing
	 * anything. Otherwise each state goes through stateSelected, and the result says whether any
	 * state changed.
	 */
	public boolean doSelection(final MouseEvent event) {
		boolean changed = false;
		innerClick = false;
		nodeAlreadySelected = false;
		boolean clickOnAlreadySelectedNode = false;
		if (!event.isControlDown()) {
			this.guiWorkflow.deselectAllNodesOnStateview();
		}
		WorkflowStateManager manager = this.guiWorkflow.getWorkflowStateManager();
		Vector states = manager.getWorkflowStates();

		if (states != null) {
			for (java.util.Iterator iter = states.iterator(); iter.hasNext();) {
				WorkflowState state = (WorkflowState) iter.next();
				if (StateWindowMouseListener
						.isInState(state, event.getX(), event.getY(), this.scale)) {
					innerClick = true;
					if (!event.isControlDown() && state.isSelected()) {
						nodeAlreadySelected = true;
						clickOnAlreadySelectedNode = true;
						break;
					}

				}
			}
		}

		if (clickOnAlreadySelectedNode && !javax.swing.SwingUtilities.isRightMouseButton(event)) {
			return true;
		}

		if (states != null) {
			for (java.util.Iterator iter = states.iterator(); iter.hasNext();) {
				WorkflowState state = (WorkflowState) iter.next();
				// The call sits before || so it runs for every state even after one has changed.
				changed = stateSelected(event, state, true) || changed;
			}
		}
		return changed;
	}

	/**
	 * Selects an unselected state under the pointer in both the manager and the definition, and
	 * deselects selected states elsewhere. Only a new selection counts as a change; with Ctrl it
	 * returns true and changes nothing.
	 */
	private boolean stateSelected(final MouseEvent event, final WorkflowState state,
			final boolean b) {
		StateDesignWindowRenderer renderer = toolbarWindow.getStateWindow()
				.getDesignWindowRenderer();
		boolean changed = false;
		GUIWorkflowDefinition guiWorkflow2 = renderer.getGUIWorkflowDefinition();
		WorkflowStateManager manager = guiWorkflow2.getWorkflowStateManager();
		if (event.isControlDown()) {
			return true;
		} else if (StateWindowMouseListener.isInState(state, event.getX(), event.getY(), this.scale)) {
			if (!state.isSelected() && !event.isControlDown()) {
				changed = true;
				manager.addSeletedWorkflowState(state);
				guiWorkflow2.addSelectedState(state.getName());
				// Repaints the state here at overview scale, and in the design window only while
				// that window is the one in use.
				state.paintWithColor(getGraphics(), false, this.scale);
				if (toolbarWindow.isOnStateWindow()) {
					state.paintWithColor(renderer.getGraphics(), manager.isWithName());
				}

			}
		} else {
			if (state.isSelected()) {
				manager.removeSeletedWorkflowState(state);
				guiWorkflow2.removeSelectedState(state.getName());
				state.paintWithColor(getGraphics(), false, this.scale);
				if (toolbarWindow.isOnStateWindow()) {
					state.paintWithColor(renderer.getGraphics(), manager.isWithName());
				}
			}
		}
		return changed;
	}

}
