package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.mwfm.ui.models.NodePosition;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * This class extends the JScrollPane class to adjust the view of the
 * DesignWindow with inner renderers, according to a node.
 * 
 *
 */
public class DesignWindowScrollPane extends JScrollPane implements
		RenderersConstants, ComponentListener {
	private static final long serialVersionUID = 1L;
	private DesignWindowRenderer renderer;
	private HandlerDesignWindowRenderer handlerRenderer;
	
	/**
	 * constructor
	 * @param renderer
	 */
	public DesignWindowScrollPane(DesignWindowRenderer renderer) {
		// This constructor and the handler one store their renderer, and adjustForNode reads it to
		// get the scale. The state view places no node positions.
		super(renderer);
		this.renderer = renderer;
	}
	
	/**
	 * constructor
	 * @param renderer
	 */
	public DesignWindowScrollPane(HandlerDesignWindowRenderer renderer) {
		super(renderer);
		this.handlerRenderer = renderer;
	}
	
	/**
	 * constructor
	 * @param renderer
	 */
	public DesignWindowScrollPane(StateDesignWindowRenderer renderer) {
		super(renderer);
	}
	
	/**
	 * Invoked when the component has been made invisible.
	 */
	public void componentHidden(ComponentEvent e) {
	}
	
	/**
	 * Invoked when the component's position changes.
	 */
	public void componentMoved(ComponentEvent e) {
	}
	
	/**
	 * Invoked when the component has been resized.
	 */
	public void componentResized(ComponentEvent e) {
		// Re-setting the resized component as the view makes the scroll extents follow its new
		// size.
		setViewportView((Component) e.getSource());
	}
	
	/**
	 * Invoked when the component has been made visible.
	 */
	public void componentShown(ComponentEvent e) {
		
	}
	
	public void adjustForNode(NodePosition nodePosition) {
		// Check drawing rectangle.
		if (nodePosition == null)
			return;

		// Compute the center point of the node.
		Point o_position = nodePosition.getPosition();
		// The node center is taken in unscaled coordinates and then scaled. For example, position
		// (100,40), size 60x20 and scale 1.5 give center (130,50), scaled to (195,75).
		int nPointX = o_position.x + nodePosition.getDimension().width / 2;
		int nPointY = o_position.y + nodePosition.getDimension().height / 2;
		double scale = (renderer != null) ? renderer.getProcessNodeRenderer().getScale()
				: handlerRenderer.getHandlerNodeRenderer().getScale();
		adjustForCenterPoint(new Point((int)(nPointX*scale),(int)(nPointY*scale)));
	}

	/**
	 * Adjust the View of the DesignWindows, to show the center point.
	 * 
	 * @param centerPoint
	 *            Center Point.
	 */
	public void adjustForCenterPoint(Point centerPoint) {
		// Get the current view dimension.
		Rectangle rectView = viewport.getViewRect();

		// Adjust center point.
		int iX = centerPoint.x - rectView.width / 2;
		// Shifts so the point lands mid-viewport. With a 400x300 viewport, (195,75) becomes
		// (-5,-75). The later step clamps this to (0,0).
		int iY = centerPoint.y - rectView.height / 2;

		// Set position.
		adjustForLocatePoint(new Point(iX, iY));
	}

	/**
	 * Adjust the View of the DesignWindows, to show the upper left corner.
	 * 
	 * @param pos
	 *            Position.
	 */
	private void adjustForLocatePoint(Point pos) {
		// Get the viewport.
		JViewport viewport = getViewport();

		// Get the current view dimension.
		Rectangle rectView = viewport.getViewRect();

		// Get the whole view size.
		Dimension dimScroll = viewport.getViewSize();

		// Adjust position point if necessary.
		int iX;
		// While the viewport still fits before the view's far edge, the position keeps a 6-pixel
		// margin when there is room for it. Otherwise it scrolls to the far edge. That value is
		// clamped to 0 when the view is smaller than the viewport.
		if ((pos.x + rectView.width) < dimScroll.width) {
			iX = pos.x;
			if ((pos.x - 6) > 0)
				iX -= 6;
		} else {
			iX = dimScroll.width - rectView.width;

			if (iX < 0)
				iX = 0;
		}
		int iY;
		if ((pos.y + rectView.height) < dimScroll.height) {
			iY = pos.y;
			if ((pos.y - 6) > 0)
				iY -= 6;
		} else {
			iY = dimScroll.height - rectView.height;

			if (iY < 0)
				iY = 0;
		}

		// Positions can still be negative here, because the center shift can produce them, so both
		// axes are clamped to 0.
		if (iX < 0)
			iX = 0;
		if (iY < 0)
			iY = 0;

		// Set position.
		viewport.setViewPosition(new Point(iX, iY));
		this.setViewport(viewport);
	}

}
