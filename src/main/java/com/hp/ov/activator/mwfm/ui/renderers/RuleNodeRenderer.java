/*
 * Draws workflow rule nodes as diamonds with a gray drop shadow, an optional small circle when
 * persistence applies, the node name, and an arrow marker for the initial node. paintGraphics
 * looks up a node's stored position by name and hands it to paintNode, which first sizes the node
 * from font metrics (possibly shifting it through reLocateNode) and then draws everything at model
 * coordinates multiplied by scale. The renderer keeps state across calls: the scale, a growing
 * bounding box returned by getDimension, a cached font and metrics, and the set of nodes already
 * relocated since the last setViewType change. fillNode redraws a node using the dimension and
 * font left by an earlier paintNode.
 */
package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.mwfm.engine.object.RuleNode;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.util.ArrayList;

public class RuleNodeRenderer implements RenderersConstants
{
	/**
	 * Multiplies model coordinates into screen pixels; at 1.5 a node at x=100 is drawn at x=150.
	 */
	private double scale = 1.0;

	/**
	 * Bounds of everything painted so far, in scaled pixels; they start at 0..500 by 0..300 and
	 * only grow, so the reported area is never smaller than 500x300.
	 */
	private int minX = 0;
	private int minY = 0;
	private int maxX = 500;
	private int maxY = 300;
	
	private Dimension dimension  = new Dimension(maxX-minX,maxY-minY);
    
	/**
	 * Previous view type, paired with viewType to get the vertical relocation factor in
	 * reLocateNode.
	 */
	private int lastViewType;
    private int viewType;
    /**
     * Positions already moved since the last view-type change, so each node is relocated at most
     * once per change.
     */
    private ArrayList<NodePosition> reLocateNodes = new ArrayList<NodePosition>();
    
    /**
     * Reference y for vertical rescaling in reLocateNode; only set through setHighestY.
     */
    private int highestY;

    /**
     * Both are cached from the first Graphics seen, so sizing and text size keep using that font
     * afterwards.
     */
    private FontMetrics fontMetrics;
    private Font font;
    
	/**
	 * Paints the node following default RuleNodeRenderer
	 * @param g the Graphics "context"
	 * @param currentNode the current node
	 * @param currentNodePosition the node position of the current node
	 * @param initialNode true if the current node is the initial node
	 * @param bpCategoryString String describing the category (null if no category)
	 * @param viewType the view type
	 * @param wfDefinition the workflow definition
	 */
	
	public void paintNode(Graphics g, RuleNode currentNode, NodePosition currentNodePosition,
			boolean initialNode, String bpCategoryString, int viewType, GUIWorkflowDefinition wfDefinition)
	{	
		boolean shouldPaintEar = shouldPaintEar(currentNode, wfDefinition);
		// Must run before the dimension is read below: it stores the new size and may move the
		// position.
		currentNodePosition.setDimension(calculateNodeDimension(g, currentNode, currentNodePosition, viewType));
		
		int nodeX = (int)(currentNodePosition.getPosition().getX()*scale);
		int nodeY = (int)(currentNodePosition.getPosition().getY()*scale);
		int nodeWidth = (int)(currentNodePosition.getDimension().getWidth()*scale);
		int nodeHeight = (int)(currentNodePosition.getDimension().getHeight()*scale);
		
		// Diamond vertices are the left, top, right and bottom midpoints of the box; a box at
		// (10,20) sized 100x40 gives (10,40), (60,20), (110,40), (60,60).
		int[] x = { nodeX, nodeX + nodeWidth / 2, nodeX + nodeWidth, nodeX + nodeWidth / 2 };
		int[] y = { nodeY + nodeHeight / 2, nodeY, nodeY + nodeHeight / 2, nodeY + nodeHeight };
		Polygon p = new Polygon(x, y, 4);
		Color fillOvalColor = getFillOvalColor(currentNode, currentNodePosition);
		
		
		g.setColor(Color.gray);
		// The shadow is the same diamond offset 2*scale down and right, filled first so the node
		// covers most of it.
		int shadowDelta = (int)(scale*2);
		int[] x2 = { nodeX + shadowDelta, nodeX + nodeWidth / 2 +shadowDelta, nodeX + nodeWidth + shadowDelta, nodeX + nodeWidth / 2 + shadowDelta };
		int[] y2 = { nodeY + nodeHeight / 2 + shadowDelta, nodeY + shadowDelta, nodeY + nodeHeight / 2 +shadowDelta, nodeY + nodeHeight + shadowDelta };
		Polygon p2 = new Polygon(x2, y2, 4);
		
		g.fillPolygon(p2);
		g.setColor(fillOvalColor);
		
		// The circle is centered on the box's upper-left quarter point and drawn before the
		// diamond, which then overlaps part of it.
		if(shouldPaintEar)
		{
			int earWidth = (int)(14*scale);
			int earHeigth = earWidth;
			int offset = (int)(earHeigth / 2.0);
			g.fillOval(nodeX + nodeWidth / 4 - offset, nodeY + nodeHeight / 4 - offset, earWidth, earHeigth);
			g.setColor(Color.black);
			g.drawOval(nodeX + nodeWidth / 4 - offset, nodeY + nodeHeight / 4 - offset, earWidth, earHeigth);
			g.setColor(fillOvalColor);
		}		
		
		g.fillPolygon(p);
		g.setColor(Color.black);
		if(font == null)
			font = g.getFont();
		float size = font.getSize2D();
		// Text shrinks and grows with the zoom; the unscaled size is restored after drawing.
		g.setFont(font.deriveFont(size * (float)scale * .9f)); // 0.9f is to reduce font size factor
		
		switch (viewType)
		{
		case 0:
			g.drawString(currentNode.name, nodeX + (int)(15*scale), nodeY + nodeHeight / 2	+ (int)(5*scale));
			break;
		default:
			g.drawString(currentNode.name, nodeX + (int)(15*scale), nodeY + nodeHeight / 2	+ (int)(5*scale));
		}
		
		g.setFont(font.deriveFont(size));
		g.drawPolygon(p);
		
		if (initialNode)
			paintInitialNodeMarker(g, nodeX, nodeY, nodeHeight);
		
		// For x=480 and width 60 the right bound becomes 560; because of the else, a node that
		// lowers minX does not also raise maxX in the same call.
		if(nodeX < minX)
			minX = nodeX;
		else
			if((nodeX + nodeWidth + 20) > maxX)//compute the space arrow + circle below (20 px)
				maxX = nodeX + nodeWidth + 20;
		
		if(nodeY < minY)
			minY = nodeY;
		else
			if((nodeY + nodeHeight + 10) > maxY)//compute the space circle below (10 px)
				maxY = nodeY + nodeHeight + 10;
		dimension.setSize(maxX - minX, maxY - minY);			
	}

	/**
	 * Paints the ruleNode in grapics with wfDefinition
	 * @param wfDefinition
	 * @param ruleNode
	 * @param graphics
	 */
	public void paintGraphics(GUIWorkflowDefinition wfDefinition, 
			RuleNode ruleNode, Graphics graphics) {
		// Whether the node is initial is decided by comparing its name with the definition's
		// initNode.
		NodePosition nodePos = wfDefinition.getNodesPosition().get(ruleNode.name);
		if(ruleNode.name.equals(wfDefinition.initNode))
			paintNode(graphics, ruleNode, nodePos, true, null, 0, wfDefinition);
		else
			paintNode(graphics, ruleNode, nodePos, false, null, 0, wfDefinition);
		
	}

	
	/**
	 * Draws a horizontal line from the node's left vertex 20*scale to the left, ending in a filled
	 * triangle 10*scale long and 10*scale tall, then restores the caller's color.
	 */
	private void paintInitialNodeMarker(Graphics g, int x, int y, int h)
	{
		int startX = (int)(x - 20 * scale);
		int topX = (int)(startX - 10 * scale);
		int middleY = y + h / 2;
		int topY = (int)(middleY - 5 * scale);
		int bottomY = (int)(middleY + 5 * scale);
		
		g.drawLine(x, middleY, startX, middleY);
		int[] xPoints = { startX, topX, topX };
		int[] yPoints = { middleY, topY, bottomY };

		Color c = g.getColor();
		g.setColor(Color.black);
		g.drawPolygon(xPoints, yPoints, 3);
		g.setColor(INITIAL_NODE_MARKER_COLOR);
		g.fillPolygon(xPoints, yPoints, 3);
		g.setColor(c);
	}
	
	/**
	 * Sizes are unscaled: name width plus 30, and one text line plus 10 (two lines in view type
	 * 1); a 70-pixel name with 15-pixel lines gives 100x25, or 100x40 in view 1.
	 */
	private Dimension calculateNodeDimension(Graphics g, RuleNode currentNode, NodePosition currentNodePosition, int viewType)
	{
		if(fontMetrics == null)
			fontMetrics = g.getFontMetrics();
		int width = fontMetrics.stringWidth(currentNode.name) + 30;

		int height = 0;
		switch (viewType)
		{
			case 0:
				height = fontMetrics.getHeight() + 10;
				break;
			case 1:
				height = fontMetrics.getHeight() * 2 + 10;
				break;
			default:
				height = fontMetrics.getHeight() + 10;
		}

		// Relocation runs while the old dimension is still stored, so it can compare old and new
		// width.
		reLocateNode(currentNodePosition, width);
		return new Dimension(width, height);
	}
	
	public void setScale(double dp)
	{
		scale = dp;
	}
	
	public double getScale()
	{
		return scale;
	}

	public Dimension getDimension()
	{
		// Returns a copy so callers cannot change the internal bounds.
		return new Dimension((int)dimension.getWidth(), (int)dimension.getHeight());
	}

	/**Checks if a point belongs to a node
	 *
	 * @param g graphic context
	 * @param x x coordinate of the point
	 * @param y y coordinate of the point
	 * @param currentNode Node to be checked
	 * @param currentNodePos NodePosition of the currentNode
	 * @return true if the point belongs to the node
	 */
	public boolean pointBelongsToNode(Graphics g, int x, int y, RuleNode currentNode, NodePosition currentNodePos)
	{
		int nodeX = (int)(currentNodePos.getPosition().getX() * scale);
		int nodeY =(int)(currentNodePos.getPosition().getY() * scale);
		int nodeWidth = (int)(currentNodePos.getDimension().getWidth() * scale);
		int nodeHeight = (int)(currentNodePos.getDimension().getHeight() * scale);
		// Tests the bounding rectangle with inclusive edges, so clicks in the corners outside the
		// diamond also count.
		return x >= nodeX && x <= nodeX + nodeWidth && y >= nodeY && y <= nodeY + nodeHeight;
	}
	
	/**
	 * Fills the given node (used to print the actual node in the cursor)
	 * @param g grahpics context
	 * @return true if everything went ok
	 */
	public boolean fillNode(Graphics g, RuleNode currentNode, NodePosition currentNodePosition, 
			GUIWorkflowDefinition wfDefinition){
		
		// Same geometry as paintNode but with no shadow, marker, resizing or bounds update; it
		// relies on the stored dimension.
		boolean shouldPaintEar = shouldPaintEar(currentNode, wfDefinition);
		int nodeX = (int)(currentNodePosition.getPosition().getX()*scale);
		int nodeY = (int)(currentNodePosition.getPosition().getY()*scale);
		int nodeWidth = (int)(currentNodePosition.getDimension().getWidth()*scale);
		int nodeHeight = (int)(currentNodePosition.getDimension().getHeight()*scale);
		
		int[] x = { nodeX, nodeX + nodeWidth / 2, nodeX + nodeWidth, nodeX + nodeWidth / 2 };
		int[] y = { nodeY + nodeHeight / 2, nodeY, nodeY + nodeHeight / 2, nodeY + nodeHeight };
		Polygon p = new Polygon(x, y, 4);
		
		
		// font is only assigned in paintNode, so paintNode must have run first.
		float size = font.getSize2D();
		int earWidth = 0, earHeigth = 0, offset = 0;
		if(shouldPaintEar)
		{
			offset = (int)(7*scale);
			earWidth = (int)(14*scale);
			earHeigth = earWidth;
			int circleX = nodeX + nodeWidth / 4 - offset;
			int circleY = nodeY + nodeHeight / 4 - offset;
			g.setColor(getFillOvalColor(currentNode, currentNodePosition));
			
			g.fillOval(circleX, circleY, earWidth, earHeigth);
			g.setColor(Color.black);
			g.drawOval(circleX, circleY, earWidth, earHeigth);
		}
		g.setFont(font.deriveFont(size * (float)scale * .9f));

		g.setColor(getFillOvalColor(currentNode, currentNodePosition));
		
		g.fillPolygon(p);
		g.setColor(Color.black);
		
		g.drawString(currentNode.name, nodeX + (int)(15*scale), nodeY + nodeHeight / 2	+ (int)(5*scale));
		
		g.drawPolygon(p);

		g.setFont(font.deriveFont(size));
		
		return true;
	}
	
	/**
	 * Selection wins over hover, hover over state highlight; otherwise the unselected color.
	 */
	private Color getFillOvalColor(RuleNode currentNode, NodePosition currentNodePosition)
	{
		Color fillOvalColor = UNSELECTED_NODE_COLOR;
		if (currentNodePosition.isSelected())
			fillOvalColor = SELECTED_NODE_COLOR;
		else if (currentNodePosition.isInHover())
			fillOvalColor = HOVER_FILL_COLOR;
		else if (currentNodePosition.isStateSelected())
			fillOvalColor = HIGHLIGHTED_FILL_COLOR;
		return fillOvalColor;
	}

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
	    // Only a real change resets the relocated set; setting the same view type keeps it.
	    if(viewType != this.viewType)
	    {
	        this.lastViewType = this.viewType;
	        this.viewType = viewType;
	        reLocateNodes.clear();
	    }
	}
	
	public void reLocateNode(NodePosition nodePosition, int width)
	{
		if(reLocateNodes.contains(nodePosition))
			return;
		Dimension dimension = nodePosition.getDimension();
		// On first sizing there is no old dimension, so the node keeps its position and is only
		// marked as handled.
		if(dimension == null)
		{
			reLocateNodes.add(nodePosition);
			return;
		}
		
		int currentViewType = viewType;
		int x = (int)nodePosition.getPosition().getX();
		int y = (int)nodePosition.getPosition().getY();

		double h = dimension.getHeight();
		double relocate = 25.0;
		int newX = x;
		int newY = y;
		
		double computeRelocateValue = DesignWindowRenderer.computeRelocateValue(currentViewType, lastViewType);
		// A factor of 1.0 means no vertical change.
		if(computeRelocateValue != 1.0)
		{
			// Equals highestY + f*(y + h/2 - highestY) - 11.5, scaling the center's distance from
			// highestY; with f=2, y=100, h=25, highestY=50 it gives 163.
			newY = (int)(computeRelocateValue * (y + h / 2.0) - relocate / 2.0 - highestY * computeRelocateValue + highestY + 1);
			
			 // outside Windows an enlarged view needs one pixel less
			if (!System.getProperty("os.name").startsWith("Win") && computeRelocateValue > 1.0)
				newY--;
		}
		
		int w = (int)dimension.getWidth();
		// Keeps the horizontal center when width changes; old width 100 and new 80 moves x right
		// by 10.
		if(w != width)
			newX = x + (w - width) / 2;
		
		// Moves the stored point in place, so the position object shared with the definition
		// changes.
		nodePosition.getPosition().setLocation(newX, newY);
		reLocateNodes.add(nodePosition);
	}

	/**
	 * @param highestY the highestY to set
	 */
	public void setHighestY(int highestY) {
        this.highestY = highestY;
    }

    private boolean shouldPaintEar(RuleNode ruleNode,
			GUIWorkflowDefinition wfDefinition) {
		// The circle is painted only when the definition, its visual configuration and the node
		// all leave persistence on.
		if(wfDefinition.bPersistenceDisabled)
			return false;
		if (!wfDefinition.getVisualConfiguration().isBPersistencyState())
			return false;
		if (ruleNode.disablePersistence)
			return false;
		return true;
	}


}
