/*
 * Draws a workflow switch node as a shadowed parallelogram with its name, an optional circular ear
 * when persistence applies, and an arrow marker for the initial node, all multiplied by a shared
 * scale. paintGraphics looks up the node's position and hands it to paintNode. paintNode sizes the
 * node from font metrics, which can also shift the stored position through reLocateNode, then
 * paints it and widens the bounding extent that getDimension reports. fillNode repaints the body
 * at the stored size and pointBelongsToNode hit-tests it. The font and metrics come from the first
 * Graphics seen, and each position is relocated at most once until setViewType changes the view.
 */
package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.mwfm.engine.object.SwitchNode;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.util.ArrayList;

public class SwitchNodeRenderer implements RenderersConstants {

	/**
	 * Factor applied to model coordinates and sizes in every paint and hit test; 1.0 draws at
	 * model size.
	 */
	private double scale = 1.0;
	/**
	 * Running bounds of painted nodes, starting as a 500 by 300 area at the origin; paintNode only
	 * ever widens them.
	 */
	private int minX = 0;
	private int minY = 0;
	private int maxX = 500;
	private int maxY = 300;
	/**
	 * Width and height of those bounds, refreshed at the end of each paintNode call.
	 */
	private Dimension dimension = new Dimension(maxX - minX, maxY - minY);
	/**
	 * View type in effect before the latest change, paired with the current one to get the
	 * vertical relocation factor.
	 */
	private int lastViewType;
	private int viewType;
	/**
	 * Positions already relocated under the current view type; cleared by setViewType so each node
	 * moves once per view change.
	 */
	private ArrayList<NodePosition> reLocateNodes = new ArrayList<NodePosition>();
	/**
	 * Vertical anchor used by the y formula in reLocateNode; set through setHighestY.
	 */
	private int highestY;

	/**
	 * Captured once from the first Graphics, so node sizes are measured in unscaled units no
	 * matter how scale changes later.
	 */
	private FontMetrics fontMetrics;
	/**
	 * Base font captured from the first Graphics; each draw derives a scaled copy and then
	 * restores the unscaled size.
	 */
	private Font font;

	public void paintNode(Graphics g, SwitchNode node, NodePosition position,
			boolean isNodeInitial, String nodeStateName, int viewType,
					GUIWorkflowDefinition definition)
	{
		boolean shouldPaintEar = shouldPaintEar(node, definition);
		// Must run before setDimension, because reLocateNode compares the position's previous
		// width with the newly measured one.
		Dimension dim = calculateNodeDimension(g, node, position, viewType);
		position.setDimension(dim);
		int positionXb = (int)(position.getPosition().getX() * scale);
		int positionYb = (int)(position.getPosition().getY() * scale);
		int width = (int)(position.getDimension().getWidth() * scale);
		int height = (int)(position.getDimension().getHeight() * scale);

		// Top edge is shifted right by half the height. Example at scale 1, position (100,50),
		// size 80x30: corners (115,50), (195,50), (180,80), (100,80).
		int[] polyX = { positionXb + height/2, positionXb + width + height/2, positionXb + width, positionXb };
		int[] polyY = { positionYb, positionYb, positionYb + height, positionYb + height };
		Polygon poly = new Polygon(polyX, polyY, 4);
		Color fillOvalColor = getFillOvalColor(node, position);

		// draw the shadow
		// shadow color
		g.setColor(Color.gray);
		// The shadow is the same shape moved 2 scaled pixels right and down, filled first so the
		// body covers most of it.
		int distanceShadow =  (int)(scale * 2);
		int[] polyXshadow = { positionXb + height/2 + distanceShadow, positionXb + width + height/2 + distanceShadow, positionXb + width + distanceShadow, positionXb + distanceShadow };
		int[] polyYshadow = { positionYb + distanceShadow, positionYb + distanceShadow, positionYb + height + distanceShadow, positionYb + height + distanceShadow };
		Polygon shadowPoly = new Polygon(polyXshadow, polyYshadow, 4);
		g.fillPolygon(shadowPoly);

		// fill and paint the oval and the name string
		g.setColor(fillOvalColor);
		// The ear is a circle of diameter 14*scale centred on the top-left corner; painted before
		// the body so the body hides its lower part. In the example above its box is (108,43) at
		// 14x14.
		if(shouldPaintEar)
		{
			int diameterFull = (int)(14 * scale);
			int diameterHalf = (int)(7 * scale);
			g.fillOval(positionXb + height/2 - diameterHalf, positionYb - diameterHalf, diameterFull, diameterFull);
			g.setColor(Color.black);
			g.drawOval(positionXb + height/2 - diameterHalf, positionYb - diameterHalf, diameterFull, diameterFull);
			g.setColor(fillOvalColor);
		}
		g.fillPolygon(poly);
		// paint the text and border:
		g.setColor(Color.black);
		if (font == null)
			font = g.getFont();
		float normalSize = font.getSize2D();
		g.setFont(font.deriveFont((float)scale * normalSize * 0.9f));
		// Both branches place the label identically, 21*scale from the left edge and 5*scale below
		// the vertical middle.
		switch(viewType){
		case 0:
			g.drawString(node.name, positionXb + (int)(21 * scale), positionYb + height/2 + (int)(5*scale));
			break;

		default:
			g.drawString(node.name, positionXb + (int)(21 * scale), positionYb + height/2 + (int)(5*scale));
			break;
		}
		g.setFont(font.deriveFont(normalSize));
		g.drawPolygon(poly);
		if (isNodeInitial){
			paintInitialNodeMarker(g, positionXb, positionYb, height);
		}
		// Left and top edges can lower the minimum; the right edge plus 20 and the bottom plus 10
		// can raise the maximum. Because of the else-if, each axis updates at most one side per
		// call. Example: x 480, width 80 makes maxX 580.
		if (positionXb < minX){
			minX = positionXb;
		}else if (positionXb + width + 20> maxX){
			maxX = positionXb + width + 20;
		}
		if (positionYb < minY){
			minY = positionYb;
		}else if (positionYb + height +10> maxY){
			maxY = positionYb + height + 10;
		}
		dimension.setSize(maxX - minX, maxY - minY);
	}

	/**
	 * The position is found by node name, and the node counts as initial when its name equals the
	 * definition's initNode. View type 0 is passed, so the height here is one text line.
	 */
	public void paintGraphics(GUIWorkflowDefinition workFlowDef,
	        								SwitchNode node, Graphics g) {
		NodePosition nodesPosition = (NodePosition) workFlowDef.getNodesPosition().get(node.name);
		if (node.name.equals(workFlowDef.initNode)){
			paintNode(g, node, nodesPosition, true, null, 0, workFlowDef);
		}else {
			paintNode(g, node, nodesPosition, false, null, 0, workFlowDef);
		}
	}

	/**
	 * Draws a line from a quarter of the height inside the left edge out to 20*scale left, ending
	 * at a right-pointing triangle 10*scale wide and tall. At scale 1, x 100, y 50, height 30:
	 * line (107,65)-(80,65), triangle (80,65), (70,60), (70,70). The caller's color is restored
	 * afterwards.
	 */
	private void paintInitialNodeMarker(Graphics g, int x, int y, int height) {
		int xPoint = (int)(x - 20*scale);
		int xPoint1 = (int)(xPoint - 10*scale);
		int yPoint = y + height / 2;
		/* Draw the marker of Initial State */
		int yPoint1 = (int)(yPoint - 5*scale);
		int yPoint2 = (int)(yPoint + 5*scale);
		g.drawLine(x + height / 4, yPoint, xPoint, yPoint);
		int[] xArrow = { xPoint, xPoint1, xPoint1 };
		int[] yArrow = { yPoint, yPoint1, yPoint2 };
		Color savedColor = g.getColor();
		g.setColor(Color.black);
		g.drawPolygon(xArrow, yArrow, 3);
		g.setColor(INITIAL_NODE_MARKER_COLOR);
		g.fillPolygon(xArrow, yArrow, 3);
		g.setColor(savedColor);
	}


	/**
	 * Width is the text width plus 26; height is one line plus 10, or two lines plus 10 for view
	 * type 1. Example: 54-pixel name and 16-pixel line give 80x26, or 80x42 in view 1.
	 */
	private Dimension calculateNodeDimension(Graphics g, SwitchNode node, NodePosition nodePosition, int viewType){
		// size of oval (in Y) depends on if need to show state name
		if (fontMetrics == null)
			fontMetrics = g.getFontMetrics();
		int dimX = fontMetrics.stringWidth(node.name) + 26;
		int dimY = 0;
	    switch (viewType){
	    case 0:
	        dimY = fontMetrics.getHeight() + 10;
	    	break;
	    case 1:
	    	dimY = 2 * fontMetrics.getHeight() + 10;
	    	break;
	    default:
	    	dimY = fontMetrics.getHeight() + 10;
	    	break;
	    }
	    // Relocation runs with the new width while the position still holds the old dimension.
	    reLocateNode(nodePosition, dimX);
		return new Dimension(dimX, dimY);
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public double getScale() {
		return scale;
	}

	/**
	 * Returns a fresh copy so callers cannot alter the internal bounds.
	 */
	public Dimension getDimension(){
	    int dimX = (int)dimension.getWidth();
	    int dimY = (int)dimension.getHeight();
	    return new Dimension(dimX, dimY);
	}

	/**
	 * Tests the rectangle from x to x+width rather than the slanted shape, with edges inclusive.
	 * It needs a dimension already stored on the position by paintNode.
	 */
	public boolean pointBelongsToNode(Graphics g, int xClickPoint, int yClickPoint,
	        									SwitchNode node, NodePosition nodesPosition){
        int positionXb = (int)(nodesPosition.getPosition().getX() * scale);
        int positionYb = (int)(nodesPosition.getPosition().getY() * scale);
        int width = (int)(nodesPosition.getDimension().getWidth() * scale);
        int height = (int)(nodesPosition.getDimension().getHeight() * scale);
	    if(xClickPoint < positionXb || xClickPoint >  positionXb + width ||
               yClickPoint < positionYb  || yClickPoint > positionYb + height){
	        return false;
        }
        return true;
	}

	/**
	 * Repaints ear, body, label and outline at the stored dimension, without shadow, initial
	 * marker, resizing or bounds updates; the result is always true.
	 */
	public boolean fillNode(Graphics g, SwitchNode node, NodePosition nodesPosition, GUIWorkflowDefinition workFlowDef){
		boolean shouldPaintEar = shouldPaintEar(node, workFlowDef);
		int positionXb = (int)(nodesPosition.getPosition().getX() * scale);
		int positionYb = (int)(nodesPosition.getPosition().getY() * scale);
		int width = (int)(nodesPosition.getDimension().getWidth() * scale);
		int height = (int)(nodesPosition.getDimension().getHeight() * scale);
		int[] polyX = null;
		int[] polyY = null;
		int diameterFull = 0;
		int diameterHalf = 0;


		polyX = new int[]{ positionXb + height/2, positionXb + width + height/2, positionXb + width, positionXb };
		polyY = new int[]{ positionYb, positionYb, positionYb + height, positionYb + height };

		Polygon poly = new Polygon(polyX, polyY, 4);

		if (font == null)
			font = g.getFont();
		float normalSize = font.getSize2D();
		float desiredSize = 0.9f;

		int stateWidth = 0;
		int stringWidth = 0;
		int stringHeight = 0;

		if(shouldPaintEar)
		{
			// paint the ear

			diameterHalf = (int)(7*scale);
			diameterFull = (int)(14 * scale);
			int offset = positionXb + height/2 - diameterHalf;

			g.setColor(getFillOvalColor(node, nodesPosition));
			g.fillOval(offset, positionYb - diameterHalf, diameterFull, diameterFull);

			g.setColor(Color.black);
			g.drawOval(offset, positionYb - diameterHalf, diameterFull, diameterFull);
		}

		g.setFont(font.deriveFont((float) scale * normalSize * desiredSize));

		g.setColor(getFillOvalColor(node, nodesPosition));
		g.fillPolygon(poly);
		g.setColor(Color.black);
		g.drawString(node.name, positionXb + (int)(21*scale), positionYb + height/2 + (int)(5*scale));

		g.drawPolygon(poly);
		g.setFont(font.deriveFont(normalSize));

		return true;
	}

	/**
	 * Selection takes precedence over state highlighting; otherwise the unselected color is used.
	 */
	private Color getFillOvalColor(SwitchNode node, NodePosition nodesPosition) {
		Color fillOvalColor;
		if (nodesPosition.isSelected()){
			fillOvalColor = SELECTED_NODE_COLOR;
		}else if (nodesPosition.isStateSelected()){
			fillOvalColor = HIGHLIGHTED_FILL_COLOR;
		}else {
			fillOvalColor = UNSELECTED_NODE_COLOR;
		}
		return fillOvalColor;
	}

	public int getViewType() {
		return viewType;
	}

	/**
	 * Acts only on an actual change: it remembers the previous type and empties the relocation
	 * set. Setting the same value does nothing.
	 */
	public void setViewType(int viewType) {
		if(viewType != this.viewType){
			this.lastViewType = this.viewType;
			this.viewType = viewType;
			this.reLocateNodes.clear();
		}
	}

	public void reLocateNode(NodePosition nodesPosition, int dimX1) {
		int dimX;
		int dimY;
		int xPoint = 0;
		int yPoint = 0;
		// Already moved for this view type, so repeated paints leave the position alone.
		if(reLocateNodes.contains(nodesPosition)){
			return;
		}
		Dimension dimension = nodesPosition.getDimension();
		// On the first paint there is no previous size, so the position is recorded without being
		// moved.
		if(dimension == null){
			reLocateNodes.add(nodesPosition);
			return;
		}
		int thisViewType = this.viewType;
		xPoint = (int)nodesPosition.getPosition().getX();
		yPoint = (int)nodesPosition.getPosition().getY();
		dimY = (int)dimension.getHeight();
		double labelHeight = 25.0;
		// A factor of 1 from computeRelocateValue means no vertical move. Otherwise the node's
		// centre is scaled about highestY and the top placed half a 25-pixel label above it, plus
		// one. Example: factor 2, y 100, height 26, highestY 20: 113*2-12.5-40+20+1 = 194.5,
		// giving 194.
		double  retValue = DesignWindowRenderer.computeRelocateValue(thisViewType, lastViewType);
		if (retValue !=1)
		{
			//Here compute the location of y
			double middleY = yPoint + (double)dimY/2;
			
			// come back the lastLocation, and according to the mode to relocate 
			yPoint = (int)(middleY*retValue - labelHeight/2.0 - highestY*retValue + highestY+1);

			// on non-Windows platforms shift one pixel up when enlarging
			if (!System.getProperty("os.name").startsWith("Win")&& retValue >1)
			{
				--yPoint;
			}
		}
		// Shifts x by half the width change so the node stays centred. Example: old 100, new 80
		// moves it 10 right; integer division turns an odd diff of 5 into 2.
		dimX = (int)dimension.getWidth();
		int diff = (int)(dimX - dimX1);
		if (diff != 0){
			xPoint = xPoint + diff / 2;
		}
		// Updates the shared position object in place, so the change persists in the workflow
		// definition's map.
		nodesPosition.getPosition().setLocation(xPoint, yPoint);
		reLocateNodes.add(nodesPosition);
	}

	public void setHighestY(int highestPositionOfY)
	{
		highestY = highestPositionOfY;
	}

	/**
	 * decide if should paint an ear for a state
	 * @param node
	 * @param wfd
	 * @return boolean
	 */
	private boolean shouldPaintEar(SwitchNode node, GUIWorkflowDefinition wfd)
	{
		//persistency globally disabled?
		if(wfd.bPersistenceDisabled) return false;
		//persistency disabled for this workflow?
		if(!wfd.getVisualConfiguration().isBPersistencyState()) return false;
		//persistency disabled for the switch node?
		if(node.disablePersistence) return false;
		return true;
	}
}
