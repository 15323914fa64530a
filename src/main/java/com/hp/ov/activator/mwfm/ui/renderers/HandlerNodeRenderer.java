/*
 * Draws workflow handler nodes on a Swing canvas as labelled rectangles stacked in two vertical
 * columns, and hit-tests clicks against them. paintGraphics is the main path. It sizes a node from
 * its name through calculateNodeDimension and places it with getLocatePoint. It then paints a
 * shadow, fill, text and border, grows the tracked drawing extent, and joins the node to the slot
 * above with an arrow. Node coordinates are stored unscaled in NodePosition and multiplied by the
 * shared scale when drawn or hit-tested. Text measuring in paintBasicGrahpics uses FontMetrics
 * cached by calculateNodeDimension, so paintGraphics must run once before fillGraphics.
 */
package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.Handler;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.NodeDescriptor;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentCollectionFactory;
import com.hp.ov.activator.mwfm.ui.windows.NodeGroupTree;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.ImageIcon;

public class HandlerNodeRenderer implements RenderersConstants
{
	/**
	 * X coordinates of the two node columns in unscaled units: nodes of type 3 are centred on
	 * align_error, every other type on align_end.
	 */
	public static final int align_error=210;
	public static final int align_end=450;
	
	/**
	 * Vertical layout of the stack: the node with order n has its top at UPPER_INSET +
	 * HANDLER_HEIGHT * n, so order 0 sits at 30 and order 2 at 130.
	 */
	public static final int UPPER_INSET=30;
	public static final int HANDLER_HEIGHT=50;
	public static final int RIGHT_INSET=30;
	
	/**
	 * Only doPaintArrowPoint reads md_scale, and setScale leaves it at 1, so arrowheads keep a
	 * 5-pixel depth at every zoom level.
	 */
	private double md_scale=1;
	/**
	 * Fallback icon for handlers whose class has no usable descriptor icon; it is loaded through
	 * the system class loader and compared by identity so that it is never drawn.
	 */
	ImageIcon defaultIcon = new ImageIcon(ClassLoader.getSystemResource("images/defaultNode.gif"));
	
	/**
	 * Draws a small right-pointing triangle to the left of a node: its tip is 20*scale left of x,
	 * its base is 10*scale further left, and a line joins the tip to x. The vertical centre is
	 * (height + 5*scale)/2 below y, slightly under the box middle, and the caller's colour is
	 * restored afterwards.
	 */
	public void paintInitialNodeMarker(Graphics graphics, int x, int y, int height) {
		int rightX = (int) (x - 20*scale);
		int leftX = (int) (rightX - 10*scale);
		int centerY = (int) (y + ((height+5*scale)) / 2);
		int upY = (int) (centerY - 5*scale);
		int downY = (int) (centerY + 5*scale);

		graphics.drawLine(x, centerY, rightX, centerY);

		int[] xx = new int[3];
		xx[0] = rightX;
		xx[1] = leftX;
		xx[2] = leftX;

		int[] yy = new int[3];
		yy[0] = centerY;
		yy[1] = upY;
		yy[2] = downY;


		java.awt.Color oldColor = graphics.getColor();
		graphics.setColor(java.awt.Color.black);
		graphics.drawPolygon(xx, yy, 3);
		graphics.setColor(INITIAL_NODE_MARKER_COLOR);
		graphics.fillPolygon(xx, yy, 3);
		graphics.setColor(oldColor);
	}

	/**
	 * Affects all later painting and hit tests, because every draw path multiplies stored node
	 * coordinates by this value; nodes already on screen are not redrawn here.
	 */
	public void setScale(double scale) {
		this.scale=scale;

	}
	
	public double getScale() {
		return scale;
	}

	/**
	 * Returns a copy of the extent accumulated by paintGraphics, so callers cannot resize the
	 * internal Dimension; it starts at 500 by 300.
	 */
	public Dimension getDimension() {
		int w = (int) (dimension.getWidth());
		int h = (int) (dimension.getHeight());
		return new Dimension(w,h);
	}

	/**
	 * Compares a click in screen pixels with the node box scaled from its stored coordinates,
	 * edges inclusive. Example at scale 2 with a node at (420,130) sized 61x18: the box spans x
	 * 840..962 and y 260..296.
	 */
	public boolean pointBelongsToNode(int clickX, int clickY, NodePosition np) {
		int x = (int) (np.getPosition().getX()*scale);
		int y = (int) (np.getPosition().getY()*scale);
		int w = (int) (np.getDimension().getWidth()*scale);
		int h = (int) (np.getDimension().getHeight()*scale);

		if (clickX >= x && clickX <= (x + w) && clickY >= y && clickY <= (y + h)) 
			return true;
		return false;
		
	}
	
	
	/**
	 * Fills the scaled node box in a colour chosen by the node's current selection flag and draws
	 * the text and border. It then flips the flag on the NodePosition and returns the new value,
	 * so two calls in a row leave the flag as it started.
	 */
	private boolean fillNode(Graphics graphics, Handler handler, NodePosition np, String userName, int renderType, GUIWorkflowDefinition workflowDefinition) {
		int x = (int) (np.getPosition().getX()* scale);
		int y = (int) (np.getPosition().getY()*scale);
		int w = (int) (np.getDimension().getWidth()*scale);
		int h = (int) (np.getDimension().getHeight()*scale);
		
		//fill the node
		
		if (np.isSelected() == false) {
			graphics.setColor(SELECTED_NODE_COLOR);
			graphics.fillRect(x, y, w, h);
		} else {
			graphics.setColor(UNSELECTED_NODE_COLOR);
			graphics.fillRect(x, y, w, h);
		}
		
		//add text and border
		paintBasicGrahpics(graphics,handler,np,userName,renderType);
				
		
		// The toggle runs after painting, so the fill above reflects the flag as it was on entry.
		if (np.isSelected() == false) {
			np.setSelected(true);
			return true;
		} else {
			np.setSelected(false);
			return false;
		}
	}

	/**
	 * Draws the node's text and black border over an already filled box, scaling font size,
	 * padding and baselines. It needs fontMetrics to have been set by an earlier
	 * calculateNodeDimension call, and it caches the Font from the Graphics on first use.
	 */
	public void paintBasicGrahpics(Graphics graphics, Handler handler, NodePosition np, String userName, int renderType) {
		final byte VIEW_STRING_NAME=0;//only view the string name
		final byte VIEW_NAME_CLASS=2;//view string name and class
		final byte VIEW_ICON_NAME=3;//view icon and name
		final byte VIEW_ICON_NAME_CLASS=6;//view icon name and class
		
		byte viewType=VIEW_STRING_NAME;
		Point np_position=np.getPosition();
		Dimension np_dimension=np.getDimension();
		
		int x = (int) (np_position.getX()*scale);
		int y = (int) (np_position.getY()*scale);
		int h = (int) (np_dimension.getHeight()*scale);
		int w = (int) (np_dimension.getWidth()*scale);
		
		graphics.setColor(Color.black);
		if(font==null)
			font=graphics.getFont();
		float fontSize=font.getSize2D();
		// The base size read above is put back after the switch, so later callers see the unscaled
		// font.
		graphics.setFont(font.deriveFont((float)(scale)*fontSize));
		// Baseline offset: a first text line sits at y + 2*scale + ind, and a second line twice
		// that far down.
		int ind=(int) (12*scale);
		int nameStartX;
		// Centres the name when its scaled width fits inside the box less 5*scale padding on each
		// side; otherwise it left-aligns the name at 5*scale. Example at scale 1, w 61, name width
		// 30: 30 <= 51, so the name starts at x + 30 - 15 = x + 15.
		if((int)(scale*fontMetrics.stringWidth(handler.name))<=w-2*scale*5)
			nameStartX=x+(w/2-(int)(scale*fontMetrics.stringWidth(handler.name)/2));
		else
			nameStartX=x+(int)(5*scale);
		
		//look up the node type icon
		NodeDescriptor descriptor=(NodeDescriptor)WorkflowComponentCollectionFactory.getNodeCollection().getComponentDescriptor(handler.className);
		// Uses the descriptor's own icon unless it is missing or is the shared process icon from
		// NodeGroupTree; in that case defaultIcon stands in, and the identity checks below skip
		// drawing it.
		ImageIcon icon;
		if(descriptor != null && descriptor.getIcon()!=null && descriptor.getIcon()!=NodeGroupTree.processIcon)
		   icon=descriptor.getIcon();
		else {
			icon=defaultIcon;
			MessageFormat.format(MsgHandler.getString("397","Can not find the xml file for node descriptor \"{0}\" "),new Object[] {handler.className});
		}
		
	
		// Each case picks which lines to draw: the name alone, or the class name above the name,
		// with or without the type icon.
		switch(viewType){
			case VIEW_ICON_NAME_CLASS:
				graphics.setColor(CLASS_TEXT_COLOR);
				String className=handler.className;
				if(null!=className){
					// Keeps only the simple class name after the last dot; a name with no dot
					// stays whole, because lastIndexOf returns -1.
					className=className.substring(className.lastIndexOf(".")+1);
					// 31*scale of the width is held back for padding and for the icon in the upper
					// right corner.
					if((fontMetrics.stringWidth(className)+(int)(scale*31))<=w){
						graphics.drawString(className,x+(int)(5*scale),y+(int)(scale*2+ind));
					}else{
						// Drops trailing characters until the text plus "..." and the reserved
						// space fit in w, stopping at one character. Example: with w 61 and a
						// reserve of 31, a long class name shrinks until its width with the
						// ellipsis is at most 30.
						while(className.length()>1){
							int l=fontMetrics.stringWidth(className.concat("..."))+(int)(scale*31);
							if(l>w){
								className=className.substring(0,className.length()-1);
							}else {
								break;
							}								
						}
						graphics.drawString(className.concat("..."),x+(int)(5*scale),y+(int)(scale*2+ind));
					}
				}
//				add the node type icon in the upper right corner
				if(scale == 1.0 && icon != defaultIcon)
					graphics.drawImage(icon.getImage(),x+w-21,y+2,icon.getImageObserver());
				
//				draw node name
				graphics.setColor(Color.black);
				graphics.drawString(handler.name,nameStartX,y+(int)(2*(scale*2+ind)));
				graphics.setFont(font.deriveFont(Font.PLAIN));
				break;
			case VIEW_ICON_NAME:
				//draw the icon in the upper right corner
				
				if(scale == 1.0 && icon != defaultIcon)
					graphics.drawImage(icon.getImage(),x+w-21,y+2,icon.getImageObserver());
				
//				draw node name
				graphics.setColor(Color.black);
				graphics.drawString(handler.name,nameStartX,y+(int)(2*(scale*2+ind)));
				
				break;	
			case VIEW_STRING_NAME:
				graphics.drawString(handler.name, nameStartX,y+(int)(scale*2+ind));
								
				break;
			case VIEW_NAME_CLASS:
/*			class name */
				graphics.setColor(CLASS_TEXT_COLOR);
				 className=handler.className;
				if(null!=className){
					className=className.substring(className.lastIndexOf(".")+1);
					// Without an icon only 10*scale is reserved, so longer class names fit before
					// truncation starts.
					if((fontMetrics.stringWidth(className)+(int)(scale*10))<=w){
						graphics.drawString(className,x+(int)(5*scale),y+(int)(scale*2+ind));
					}else{
						while(className.length()>1){
							int l=fontMetrics.stringWidth(className.concat("..."))+(int)(scale*10);
							if(l>w){
								className=className.substring(0,className.length()-1);
							}else {
								break;
							}								
						}
						graphics.drawString(className.concat("..."),x+(int)(5*scale),y+(int)(scale*2+ind));
					}
				}
				
//				draw node name
				graphics.setColor(Color.black);
				graphics.drawString(handler.name,nameStartX,y+(int)(2*(scale*2+ind)));
				break;
			default:
				graphics.drawString(handler.name, nameStartX,y+(int)scale*2+ind);
				break;
		}

	    // Restores the cached font at its unscaled size, undoing the scaled font set before the
	    // switch.
	    graphics.setFont(font.deriveFont(fontSize));
//		add border
		graphics.drawRect(x, y, w, h);
	}
	
	/**
	 * Zoom factor applied to every stored coordinate when drawing and hit-testing.
	 */
	private double scale=1.0;
	/**
	 * Drawing extent in scaled pixels, widened by paintGraphics whenever a node falls outside it.
	 */
	private int minX=0,minY=0,maxX=500,maxY=300;
	private Dimension dimension=new Dimension(maxX-minX,maxY-minY);
	private int viewType;
	/**
	 * Cleared by setViewType whenever the view type actually changes.
	 */
	private ArrayList reLocateNodes=new ArrayList();

	/**
	 * Picks the render type from the visual configuration and fills the handler's node.
	 */
	public boolean fillGraphics(GUIWorkflowDefinition workflowDefinition, Handler handler, Graphics graphics) {
		// Null when the handler name has no registered position.
		NodePosition nodePosition = (NodePosition) workflowDefinition.getHandlersPosition().get(handler.name);
		
		// Maps the visual flags to a render type. Class and icons give 6, icons only 3, class only
		// 2, and neither 0. When roles are viewable these become 7, 5, 4 and 1.
		if (workflowDefinition.getVisualConfiguration().isBViewClass() ==true
				&& workflowDefinition.getVisualConfiguration().isBViewIcons() == true){
			if (workflowDefinition.getVisualConfiguration().isRoleViewable() == true) {				
				return fillNode(graphics, handler, nodePosition, workflowDefinition.getDefaultRole(), 7, workflowDefinition);
			} else {
				return fillNode(graphics, handler, nodePosition, workflowDefinition.getDefaultRole(), 6, workflowDefinition);
			}
		}else if(workflowDefinition.getVisualConfiguration().isBViewClass() ==false
				&& workflowDefinition.getVisualConfiguration().isBViewIcons() == true){
			if (workflowDefinition.getVisualConfiguration().isRoleViewable() == true) {				
				return fillNode(graphics, handler, nodePosition, workflowDefinition.getDefaultRole(), 5, workflowDefinition);
			} else {
				return fillNode(graphics, handler, nodePosition, workflowDefinition.getDefaultRole(), 3, workflowDefinition);
			}
		}else if(workflowDefinition.getVisualConfiguration().isBViewClass() ==true
				&& workflowDefinition.getVisualConfiguration().isBViewIcons() == false){
			if (workflowDefinition.getVisualConfiguration().isRoleViewable() == true) {				
				return fillNode(graphics, handler, nodePosition, workflowDefinition.getDefaultRole(), 4, workflowDefinition);
			} else {
				return fillNode(graphics, handler, nodePosition, workflowDefinition.getDefaultRole(), 2, workflowDefinition);
			}
		}else{
			if (workflowDefinition.getVisualConfiguration().isRoleViewable() == true) {				
				return fillNode(graphics, handler, nodePosition, workflowDefinition.getDefaultRole(), 1, workflowDefinition);
			} else {
				return fillNode(graphics, handler, nodePosition, workflowDefinition.getDefaultRole(), 0, workflowDefinition);
			}
		}
	}
	
	public int getViewType() {
		return viewType;
	}

	/**
	 * Only an actual change clears reLocateNodes; setting the same type again keeps its contents.
	 */
	public void setViewType(int viewType) {
		if(viewType!=this.viewType){
			this.viewType = viewType;
			reLocateNodes.clear();
		}
	}

	public void setHighestY(int highestY)
	{

	}
	
	private FontMetrics fontMetrics;
	private Font font;
	/**
	 * Sizes the node with render type 0 and stores the new size and computed position back into
	 * np. It then paints the shadow, fill, text and border, updates the extent and draws the
	 * incoming arrow, restoring the caller's colour at the end.
	 */
	public void paintGraphics(Graphics graphics, Handler handler, NodePosition np) {
		Dimension dimension=calculateNodeDimension(graphics,handler.name,0);
		
		// The position depends on the width just stored, so the dimension must be set before
		// getLocatePoint runs.
		np.setDimension(dimension);
		Point newPoint=getLocatePoint(np);
		
		np.setPosition(newPoint);
		
		int x=(int)(newPoint.getX()*scale);
		int y=(int)(newPoint.getY()*scale);
		int w=(int)(dimension.getWidth()*scale);
		int h=(int)(dimension.getHeight()*scale);
		
		
		Color oldColor=graphics.getColor();
		
		if (np.isSelected()) {
			graphics.setColor(SELECTED_NODE_COLOR);
		} else {
			graphics.setColor(UNSELECTED_NODE_COLOR);
		}

		//for drawing shadow
		
		Color color=graphics.getColor();
		
		graphics.setColor(Color.gray);
		// The grey shadow is offset by 2*scale and is also 2*scale larger, so it shows past the
		// right and bottom edges once the fill covers its top-left part.
		int lineWidth = (int) (scale*2);
		graphics.fillRect(x + lineWidth, y + lineWidth, w + lineWidth, h + lineWidth);
		graphics.setColor(color);
		
		//fill the node
		graphics.fillRect(x, y, w, h);
		paintBasicGrahpics(graphics,handler,np,"",0);
		
		
		// Widens the extent to include the node, with a 20-pixel right margin and a 10-pixel
		// bottom margin. Because of the else-if, a node left of minX does not also push maxX in
		// the same call.
		if(x<minX)
		{
			minX=x;
		}else if(x+w+20>maxX)
		{
			maxX=x+w+20;
		}

		if(y<minY)
		{
			minY=y;
		}else if(y+h+10>maxY)
		{
			maxY=y+h+10;
		}

		// Updates the field in place; getDimension hands out copies of it.
		this.dimension.setSize(maxX-minX,maxY-minY);
		
		//draw the arrow pointing from the previous handler to this one
		drawAttachedArrow(graphics,np);
		graphics.setColor(oldColor);
	}
	
	/**
	 * Joins the slot of order-1 to this node with a vertical arrow in the node's column; order 0
	 * is the top node and gets none. The line starts below the previous slot, using this node's
	 * height for that slot, and ends at this node's top. Example at scale 1, order 2, height 18,
	 * type 4: the line runs from (450,98) to (450,130).
	 */
	private void drawAttachedArrow(Graphics graphics,NodePosition np){
		int order=np.getOrderNumber();
		if(order==0)
			return;
	int nodeType=np.getNodeType();
		int startX=0;
		int endX=0;
		
		int nodeHeight=(int)np.getDimension().getHeight();
		int startY=(int)(scale*(UPPER_INSET+HANDLER_HEIGHT*(order-1)+nodeHeight));
		int endY=(int)(scale*(UPPER_INSET+HANDLER_HEIGHT*order));
		if(nodeType==3){//error node
			startX=align_error;
			endX=align_error;
		}else if(nodeType==4){//end node
			startX=align_end;
			endX=align_end;
		}else{
			startX=align_end;
			endX=align_end;
		}
		graphics.setColor(Color.black);
		graphics.drawLine((int)(scale*startX),startY,(int)(scale*endX),endY);
		// The arrowhead direction runs from the previous slot's top to this node's top, which
		// points straight down, and its tip lands on the node's top edge.
		doPaintArrowPoint(graphics,(int)(scale*startX),(int)(scale*(UPPER_INSET+HANDLER_HEIGHT*(order-1))),(int)(scale*endX),(int)(scale*(UPPER_INSET+HANDLER_HEIGHT*order)));
	}
	

	/**
	 * Draws a filled triangle whose tip is at (x2,y2). It steps back 5*md_scale along the line to
	 * a centre point, then rotates the tip about that centre by 2.094395 radians each way to get
	 * the other two corners.
	 */
	private void doPaintArrowPoint(Graphics graphics, int x1, int y1, int x2, int y2) {
		int deltaX = x2 - x1;
		int deltaY = y2 - y1;
		double dis = java.lang.Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		double sin = deltaY / dis;
		double cos = deltaX / dis;
		
		int tempX = x2 - (int) (cos * 5 * md_scale);
		int tempY = y2 - (int) (sin * 5 * md_scale);
		
		int x12 = tempX + (int) ((x2 - tempX) * java.lang.Math.cos(2.094395) - (y2 - tempY) * java.lang.Math.sin(2.094395));
		int y12 = tempY + (int) ((x2 - tempX) * java.lang.Math.sin(2.094395) + (y2 - tempY) * java.lang.Math.cos(2.094395));
		
		int x13 = tempX + (int) ((x2 - tempX) * java.lang.Math.cos(-2.094395) - (y2 - tempY) * java.lang.Math.sin(-2.094395));
		int y13 = tempY + (int) ((x2 - tempX) * java.lang.Math.sin(-2.094395) + (y2 - tempY) * java.lang.Math.cos(-2.094395));
		graphics.drawLine(x2, y2,x12,y12);
		graphics.drawLine(x12, y12,x13,y13);
		graphics.drawLine(x13, y13,x2,y2);
		
		int[] xx = new int[3];
		xx[0] = x2;
		xx[1] = x12;
		xx[2] = x13;

		int[] yy = new int[3];
		yy[0] = y2;
		yy[1] = y12;
		yy[2] = y13;
		
		graphics.fillPolygon(xx, yy, 3);
	}
	
	/**
	 * Static, so a node can be placed from its stored type, order and width alone: x centres the
	 * node on its column and y is the slot top. Example: width 61, order 2, type 4 gives (450 -
	 * 30, 30 + 100) = (420, 130).
	 */
	public static Point getLocatePoint(NodePosition np)
	{
		Dimension dimension=np.getDimension();
		int nodeType=np.getNodeType();
		int order=np.getOrderNumber();
		int locatePointX=0;
		int locatePointY=0;
		// get the start point.
		if(nodeType==3){//error node
			locatePointX=align_error-dimension.width/2;
		}else if(nodeType==4){//end node
			locatePointX=align_end-dimension.width/2;
		}else{
			locatePointX=align_end-dimension.width/2;
		}
		locatePointY=UPPER_INSET+HANDLER_HEIGHT*order;
		Point p=new Point(locatePointX,locatePointY);
		return p;
	}
	
	/**
	 * Width is the name's pixel width plus 10, with a minimum of 61; height comes from the render
	 * type using a 12-pixel line step. Example: a 40-pixel name with type 0 gives 61 x 18.
	 */
	private Dimension calculateNodeDimension(Graphics graphics,String handlerName,int renderType){
		
		// A null name is measured as a placeholder so the node still gets a width.
		if(null==handlerName)
			handlerName="UnKnown Name";
		// Caches the metrics of the Graphics font on the first call; later measurements in this
		// class reuse them whatever the current font or scale.
		if(fontMetrics==null)
			fontMetrics=graphics.getFontMetrics();
		
		int nodeWidth=fontMetrics.stringWidth(handlerName)+10;
		
		if(nodeWidth<61)
			nodeWidth=61;
		
		int heightFactor=0;
		int ind=12;
		switch(renderType){
			case 0:
					heightFactor=2+ind+4;
					break;
			case 1:
					heightFactor=2+2*ind+8;
					break;
			case 2:
					heightFactor=4+2*ind+4;
					break;
			case 3:
					heightFactor=4+2*ind+4;
					break;
			case 4:
					heightFactor=4+3*ind+8;
					break;
			case 5:
					heightFactor=4+3*ind+8;
					break;
			case 6:
					heightFactor=4+2*ind+4;
					break;
			case 7:
					heightFactor=4+3*ind+8;
					break;
			default:
					heightFactor=2+ind+4;
				
		}
		Dimension dimension=new Dimension(nodeWidth,heightFactor);
		return dimension;
	}
}
