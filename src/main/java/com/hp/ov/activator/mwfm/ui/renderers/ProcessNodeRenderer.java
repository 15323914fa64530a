/*
 * Draws workflow process nodes as labelled rectangles onto an AWT Graphics, scaled by a shared
 * zoom factor. paintGraphics and fillGraphics turn the workflow's view flags (class, icons, role)
 * into a display mode from 0 to 7 and pass it to paintNode or fillNode. Those methods size the
 * node with calculateNodeDimension, which also shifts the node through reLocateNode. They then
 * draw the persistence ear, the child tag and the body, and finish with paintBasicGrahpics for
 * text, icon and border. Instance state is shared across calls: the zoom, font and metrics cached
 * from the first Graphics, the canvas bounds that paintNode grows, and the list of relocated nodes
 * that setViewType clears. calculateNodeDimension must run before paintBasicGrahpics because it is
 * what fills the cached font metrics.
 */
package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.ProcessNode;
import com.hp.ov.activator.mwfm.ui.listeners.DesignWindowMouseEvent;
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
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * Colour constants such as SELECTED_NODE_COLOR and ROLE_TEXT_COLOR come from RenderersConstants.
 * One instance keeps mutable drawing state between calls, so the same renderer should be used for
 * a whole diagram.
 */
public class ProcessNodeRenderer implements RenderersConstants
{

    /**
     * Fallback icon loaded from the classpath. paintBasicGrahpics never draws this one; it only
     * draws icons that differ from it.
     */
    ImageIcon defaultIcon;

    /**
     * Zoom factor. Stored node positions and sizes are unscaled and are multiplied by this value
     * at draw time. Icons are drawn only when it is exactly 1.0.
     */
    private double scale;

    /**
     * minX, minY, maxX and maxY hold the running extent of painted nodes in scaled pixels,
     * starting at 0,0 to 500,300. Only paintNode changes them, and nothing here shrinks them back.
     */
    private int minX = 0;

    private int minY = 0;

    private int maxX = 500;

    private int maxY = 300;

    /**
     * Canvas size, kept equal to (maxX - minX) by (maxY - minY) after each paintNode call.
     * getDimension hands out a copy of it.
     */
    private Dimension dimension; 

    /**
     * The view type in force before the last change made by setViewType. reLocateNode passes it
     * with viewType to DesignWindowRenderer.computeRelocateValue.
     */
    private int lastViewType;
    private int viewType;

	
	
    /**
     * 已重定位过的节点，视图变化时清空。
     */
    private ArrayList<NodePosition> reLocateNodes = new ArrayList<NodePosition>();

    /**
     * Vertical reference line for relocation. reLocateNode stretches a node centre's distance from
     * this Y by the elasticity factor.
     */
    private int highestY;

    /**
     * Taken from the first Graphics passed to calculateNodeDimension and then reused. It measures
     * at the unscaled font size, so callers multiply its widths by scale.
     */
    private FontMetrics fontMetrics;

    /**
     * Base font, taken from the first Graphics seen by paintBasicGrahpics. Every scaled or italic
     * font is derived from it.
     */
    private Font font;

    /**
     * The canvas starts at 500 by 300 with no zoom. The icon resource must be on the classpath
     * next to this class's loader.
     */
    public ProcessNodeRenderer(){
    	defaultIcon = new ImageIcon(this.getClass().getClassLoader().getResource("images/defaultNode.gif"));
		this.scale = 1.0;
    	dimension = new Dimension(maxX - minX, maxY - minY);
    }
    
    /**
     * Full paint of one node: shadow, optional ear, optional child tag, body, text and border,
     * plus the start-arrow when isInitial is set. The node's size is recomputed first and stored
     * back into position. Afterwards the canvas bounds are widened to include the node. The
     * caller's colour is restored at the end, but the font is left at the unscaled base font.
     */
    public void paintNode(Graphics g, ProcessNode node,
            NodePosition position, boolean isInitial, String defaultRole,
            int displayMode, GUIWorkflowDefinition gui)
    {
    	// Ear visibility is decided before sizing because it depends only on the workflow and node
    	// flags.
    	boolean paintEar = shouldPaintEar(node, gui);
        // compute and set the node size
        position.setDimension(calculateNodeDimension(g, node, position, displayMode));

        // Converts the unscaled model rectangle to screen pixels. For example, position (100,50)
        // with size 90x34 at scale 1.5 becomes (150,75) with size 135x51.
        int realX = (int) (position.getPosition().getX() * scale);
        int realY = (int) (position.getPosition().getY() * scale);
        int realW = (int) (position.getDimension().getWidth() * scale);
        int realH = (int) (position.getDimension().getHeight() * scale);
		Color original = g.getColor();	// store
		Color nodeColor = getFillOvalColor(node, position);
		
		// paint the shadowing first
        g.setColor(Color.gray);
        // The shadow is offset down and right by 2*scale and is also 2*scale larger. It is drawn
        // first so the body covers all of it except the lower and right rims.
        int shadowOffset = (int)(scale*2);
        g.fillRect(realX + shadowOffset, realY + shadowOffset, realW + shadowOffset, realH + shadowOffset);
        // paint the node
        g.setColor(nodeColor);
        // draw the persistence ear
        if(paintEar)
        {
	        // The ear is a circle of diameter 14*scale centred on the node's top-left corner. It
	        // is drawn before the body, so the quarter lying inside the node is covered and three
	        // quarters stay visible.
	        int diam = (int) (14 * scale);
	        int offs = (int) (7 * scale);
	
	        g.fillOval(realX - offs, realY - offs, diam, diam);
	        // Give a red border line if the node is inactive
	        if (node.inactive)
	            g.setColor(Color.red);
	        else
	            g.setColor(Color.black);
	        g.drawOval(realX - offs, realY - offs, diam, diam);
	        g.setColor(nodeColor);
        }
	        
        // Paint child tag if node type is startChildWorkflowNode
        if (shouldPaintChildTag(node))
        {
			// Drawn with the node colour still set, so the tag's fill matches the body.
			paintChildTagMarker(g, realX, realY, realW, realH);
        }
        
        // now fill the node rectangule
        g.fillRect(realX, realY, realW, realH);        

        // paint the node name, root, class
        paintBasicGrahpics(g, node, position, defaultRole, displayMode);
        
        // and finally initial node treatment
        if (isInitial)
			paintInitialNodeMarker(g, realX, realY, realH);
		        
        //定位左上角最小坐标点
        if (realX < minX)
            minX = realX;
        else
        	if (realX+realW+20 > maxX) 
                maxX = realX+realW+20;
        // Bounds update: a node left of or above the current minimum lowers minX or minY.
        // Otherwise the node's right edge plus 20 or its bottom edge plus 10 may raise maxX or
        // maxY. For example, a node at scaled x 480 and width 61 raises maxX from 500 to 561.
        if (realY < minY)
            minY = realY;
        else
        	if (realY+realH+10 > maxY) 
                maxY = realY+realH+10;

        //根据当前最大范围调整图形画布大小
        dimension.setSize(maxX - minX, maxY - minY);
        // Restores the colour the caller had before this method changed it.
        g.setColor(original);	// restore
    }
    
	/**
	 * Draws a horizontal lead line from the node's left edge out to 20*scale to the left, ending
	 * in a triangle that points at the node. At scale 1 with realX=100, realY=50 and realH=30, the
	 * centre y is (int)(50+35/2.0)=67. The line then runs from (100,67) to (80,67), and the
	 * triangle is (80,67), (70,62), (70,72). The triangle is outlined in black and filled in
	 * INITIAL_NODE_MARKER_COLOR, and the caller's colour is restored.
	 */
	private void paintInitialNodeMarker(Graphics g, int realX, int realY, int realH) {
        int iniMarkX2 = (int) (realX-20*scale);
        int iniMarkX3X4 = (int) (iniMarkX2-10*scale);
        int iniMarkY2Y5 = (int) (realY+((double)(realH+5*scale)/2)); // center
        int iniMarkY3 = (int) (iniMarkY2Y5-5*scale);
        int iniMarkY4 = (int) (iniMarkY2Y5+5*scale);

		// draw the line
		g.drawLine(realX, iniMarkY2Y5, iniMarkX2, iniMarkY2Y5);
		// draw the arrow
		int[] iniMarkX = new int[] { iniMarkX2, iniMarkX3X4, iniMarkX3X4 };
		int[] iniMarkY = new int[] { iniMarkY2Y5, iniMarkY3, iniMarkY4 };
        Color original = g.getColor();	// store
		g.setColor(Color.black);
		g.drawPolygon(iniMarkX, iniMarkY, iniMarkX.length);
		g.setColor(INITIAL_NODE_MARKER_COLOR);
		g.fillPolygon(iniMarkX, iniMarkY, iniMarkX.length);
        g.setColor(original);	// restore
	}

	/**
	 * Bevel-style marker: a six-point outline that adds a 5*scale-deep band along the top and
	 * right edges of the node. It is filled in the current colour and outlined in black, with a
	 * diagonal from the band's top-right corner back to the node's top-right corner. The caller's
	 * colour is restored.
	 */
	protected void paintChildTagMarker2(Graphics g, int realX, int realY, int realW, int realH) {
		final int factor = 5;
		// X coordinates
		int markerTopPointX = (int) (realX+factor*scale);
		int markerRightUpPointX = (int) (realX+realW+factor*scale);
		int markerRightDownPointX = (int) (realX+realW+factor*scale);
		int markerBottomPointX = realX+realW;
		int markerLeftDownPointX = realX+realW;
		int markerLeftUpPointX = realX;
		// Y coordinates
		int markerTopPointY = (int) (realY-factor*scale);
		int markerRightUpPointY = markerTopPointY;
		int markerRightDownPointY = (int) (realY+realH-factor*scale);
		int markerBottomPointY = realY+realH;
		int markerLeftDownPointY = realY;
		int markerLeftUpPointY = realY;

		int[] markerPointsX = new int[] { markerTopPointX, markerRightUpPointX, markerRightDownPointX, markerBottomPointX, markerLeftDownPointX, markerLeftUpPointX };
		int[] markerPointsY = new int[] { markerTopPointY, markerRightUpPointY, markerRightDownPointY, markerBottomPointY, markerLeftDownPointY, markerLeftUpPointY };
		
		// Fill with normal color, draw to emphasize shading
		g.fillPolygon(markerPointsX, markerPointsY, markerPointsX.length);
        Color currentNodeColor = g.getColor();	// store
		g.setColor(Color.black);
		g.drawPolygon(markerPointsX, markerPointsY, markerPointsX.length);
		// draw emphasized right edge
		g.drawLine(markerRightUpPointX, markerRightUpPointY, markerLeftDownPointX, markerLeftDownPointY);
        g.setColor(currentNodeColor);	// restore
	}
	
	/**
	 * Triangle pointing right from the node's bottom-right corner. Its base runs along the right
	 * edge from 7*scale above to 7*scale below the bottom, and its tip lies 12*scale to the right.
	 * At scale 1 with the right edge at 200 and the bottom at 84, the points are (200,77),
	 * (212,84) and (200,91). It is filled in the current colour and outlined in black.
	 */
	private void paintChildTagMarker(Graphics g, int realX, int realY, int realW, int realH) {
		// Arrow X coordinates
		int markerTopPointX = realX+realW;
		int markerRightUpPointX = (int) (markerTopPointX+12*scale);
		int markerLeftDownPointX = markerTopPointX;
		// Arrow Y coordinates
		int markerTopPointY = (int) (realY+realH-7*scale);
		int markerRightUpPointY = realY+realH;
		int markerLeftDownPointY = (int) (realY+realH+7*scale);

		int[] markerPointsX = new int[] { markerTopPointX, markerRightUpPointX, markerLeftDownPointX };
		int[] markerPointsY = new int[] { markerTopPointY, markerRightUpPointY, markerLeftDownPointY };
		
		// Fill with normal color, draw to emphasize shading
		g.fillPolygon(markerPointsX, markerPointsY, markerPointsX.length);
        Color currentNodeColor = g.getColor();	// store
		g.setColor(Color.black);
		g.drawPolygon(markerPointsX, markerPointsY, markerPointsX.length);
        g.setColor(currentNodeColor);	// restore
	}
	
    /**
     * Returns the unscaled node size. Width is the name's text width plus 10, but never below 61.
     * Height is fixed by displayMode with a 12-pixel line height: 18 for modes 0 and unknown, 34
     * for 1, 32 for 2, 3 and 6, and 48 for 4, 5 and 7. For example, a name 80 wide gives 90, and a
     * name 30 wide gives 61.
     */
    private Dimension calculateNodeDimension(Graphics g, ProcessNode node, NodePosition position, int displayMode)
    {
    	// Metrics are cached on first use. This call is what makes fontMetrics non-null for
    	// paintBasicGrahpics.
    	if(fontMetrics==null)
    		fontMetrics = g.getFontMetrics();
        int w = fontMetrics.stringWidth(node.name)+ 10;
        
		// Sets the minimum width, so short names still give a node wide enough for class text and
		// icon.
		if (w< 61)
		    w = 61;
		
        int h = 0;
        boolean showRole=false;
        if (node.role!=null&&!node.role.equals(""))
        	showRole=true;
        int fontH=12;
        switch(displayMode)
		{
	        case 0: // simple view
	        	h =2+ fontH+4;
	        	break;
	        case 1: // with role
	        	h =2+ 2*fontH+8;
	        	break;
	        case 2: // with class
	        	h =4+ 2*fontH+4;
	        	break;
	        case 3: // with icon
	        	h =4+ 2*fontH+4;
	        	break;
	        case 4: // with class and role
	        	h =4+ 3*fontH+8;
	        	break;
	        case 5: // with icon and role
                h = 4 + 3 * fontH + 8;
	        	break;
	        case 6: // with class and icon
	        	h =4+ 2*fontH+4;
	        	break;
            case 7: // with icon, class and role
                h = 4 + 3 * fontH + 8;
                break;
	        default:
	            h =2+ fontH+4;
        }
        // Relocation runs before the caller stores the new size. reLocateNode therefore compares
        // the old stored width with the new width w.
        this.reLocateNode(position,w);
        	return new Dimension(w,h);
    }

    /**
     * Only stores the factor. The caller must repaint, and the accumulated canvas bounds are not
     * reset here.
     */
    public void setScale(double scale)
    {
        this.scale = scale;
    }

    public double getScale()
    {
        return scale;
    }

    /**
     * Returns a fresh copy, so callers cannot change the renderer's own canvas size.
     */
    public Dimension getDimension()
    {
        int w = (int) dimension.getWidth();
        int h = (int) dimension.getHeight();
        return new Dimension(w, h);
    }

    /**
     * Hit test in scaled screen coordinates, inclusive on all four edges. It uses the size stored
     * by the last paint or fill of this node, so the node must have been drawn at least once
     * before.
     */
    public boolean pointBelongsToNode(Graphics g, int x, int y,
            ProcessNode jobNode, NodePosition position)
    {
        int realX = (int) (position.getPosition().getX() * scale);
        int realY = (int) (position.getPosition().getY() * scale);
        int realW = (int) (position.getDimension().getWidth() * scale);
        int realH = (int) (position.getDimension().getHeight() * scale);
        if (x >= realX && x <= realX + realW)
            if (y >= realY && y <= realY + realH)
                return true;
        return false;
    }

    /**
     * Lighter repaint of one node: ear, child tag, body, text and border, without the shadow, the
     * start-arrow or canvas-bound tracking. Unlike paintNode, it outlines the ear with
     * getDrawOvalColor and does not restore the caller's colour. It always returns true.
     */
    private boolean fillNode(Graphics g, ProcessNode node,
            NodePosition position, String defaultRole, int displayMode, GUIWorkflowDefinition gui)
    {
    	// as for paint node: persistency enabled?
    	boolean paintEar = shouldPaintEar(node, gui);

    	// compute and set the node size
    	position.setDimension(calculateNodeDimension(g, node, position, displayMode));

        //所有节点整体坐标点放大
        int realX = (int) (position.getPosition().getX() * scale);
        int realY = (int) (position.getPosition().getY() * scale);
        int realW = (int) (position.getDimension().getWidth() * scale);
        int realH = (int) (position.getDimension().getHeight() * scale);

        int diam = 0;
        int offs = 0;
        int eleX = 0;
        int eleY = 0;
        int eleD = 0;

		//根据不同状态给椭圆左上角点及直径赋值
        if(paintEar)
        {
	        diam = (int) (14 * scale);
	        offs = (int) (7 * scale);
	
	        eleX = realX - offs;
	        eleY = realY - offs;
	        eleD = diam;
	        
	        // The ear is filled with the node's state colour and outlined in black, or in red when
	        // an unselected node is inactive.
	        g.setColor(getFillOvalColor(node, position));
	        g.fillOval(eleX, eleY, eleD, eleD);
	        g.setColor(getDrawOvalColor(node, position));
	        g.drawOval(eleX, eleY, eleD, eleD);
        }
        
        // Paint child tag if node type is startChildWorkflowNode
        if (shouldPaintChildTag(node))
		{
			g.setColor(getFillOvalColor(node, position));
			paintChildTagMarker(g, realX, realY, realW, realH);
		}
        
        g.setColor(getFillOvalColor(node, position));
        g.fillRect(realX, realY, realW, realH);
        
        paintBasicGrahpics(g, node, position, defaultRole, displayMode);
        return true;
    }
    
    /**
     * Selection wins: a selected node gets black even when inactive. Only an inactive, unselected
     * node gets red, and every other state gives black.
     */
    private Color getDrawOvalColor(ProcessNode node,
			NodePosition position) {
    	Color cl;
        if (position.isSelected())
            cl = Color.black;
        else if (node.inactive)
            cl = Color.red;
        else if (position.isStateSelected())
            cl = Color.black;            
        else if (position.isInHover())
            cl = Color.black;
        else
            cl = Color.black;

		return cl;
	}

	/**
	 * Picks the fill colour by priority: selected, then hover, inactive, test and state-selected,
	 * otherwise unselected. A selected inactive node therefore shows SELECTED_NODE_COLOR, not the
	 * inactive colour.
	 */
	private Color getFillOvalColor(ProcessNode node,
			NodePosition position) {
    	Color cl;
		if (position.isSelected())
		    cl = SELECTED_NODE_COLOR;
		else if (position.isInHover())
		    cl = HOVER_FILL_COLOR;
		else if (node.inactive)
		    cl = INACTIVE_NODE_COLOR;
		else if (node.test)
		    cl = TEST_NODE_COLOR;
		else if (position.isStateSelected())
		    cl = HIGHLIGHTED_FILL_COLOR;
		else
		    cl = UNSELECTED_NODE_COLOR;

        return cl;
	}

	/**
	 * Draws the text, icon and border inside a node that has already been sized. It requires
	 * fontMetrics to be set by calculateNodeDimension, and node.action to be non-null for the icon
	 * lookup. It leaves the base font and a black or red colour set on g.
	 */
	public void paintBasicGrahpics(Graphics g, ProcessNode node,
            NodePosition position, String defaultRole, int displayMode)
    {
        int realX = (int) (position.getPosition().getX() * scale);
        int realY = (int) (position.getPosition().getY() * scale);
        int realH = (int) (position.getDimension().getHeight() * scale);
        int realW = (int) (position.getDimension().getWidth() * scale);

        g.setColor(Color.black);

        //设置字体大小        
        if (font == null)
            font = g.getFont();

        // The point size of the base font is multiplied by scale so text grows with the zoom. Text
        // widths are still measured with the unscaled metrics times scale.
        float size = font.getSize2D();
        g.setFont(font.deriveFont((float) scale * size));        

        //表示是否应该显示Role
        boolean showRole=(node.role!=null&&!node.role.equals(""));
        
		int fontH=(int)(scale * 12);
		int fontX;
		// The name is centred when its scaled width fits inside the node less 5*scale padding on
		// each side; otherwise it starts 5*scale from the left edge. At scale 1 with realX=100 and
		// realW=90, a name 80 wide is centred at x=105, while a name 85 wide starts at x=105 and
		// runs past the centre.
		if ((int)(scale * fontMetrics.stringWidth(node.name)) <= realW - 2*scale * 5)
		    fontX = realX + (realW / 2 - (int) (scale * fontMetrics.stringWidth(node.name) / 2));
		else
		    fontX = realX + (int) (scale * 5);
        
        // Check up descriptor XML files, draw node image after getting it from XML file
        ImageIcon image = defaultIcon;
        // The icon comes from the node descriptor keyed by the action name. The generic process
        // icon counts as no icon, and in that case defaultIcon is kept and never drawn.
        NodeDescriptor descriptor = (NodeDescriptor)WorkflowComponentCollectionFactory.getNodeCollection().getComponentDescriptor(node.action.name);
        if (descriptor != null && descriptor.getIcon() != null && descriptor.getIcon() != NodeGroupTree.processIcon)
        	image = descriptor.getIcon();
		else
			MessageFormat.format(MsgHandler.getString("397", "Can not find the xml file for node descriptor \"{0}\" "), node.action.name);
		
        // The layout depends on the mode. Single-line name text sits on baseline realY+2s+fontH,
        // and it moves to a second line at twice that when class or icon take the top line. Role
        // text sits just below the name in mode 1, and 4*scale above the bottom edge in modes 4, 5
        // and 7.
        switch(displayMode)
		{
			case 0: // simple view
			    g.drawString(node.name, fontX, realY + (int) (scale * 2.0 + fontH));
			    break;
                case 1: // with role
			    g.drawString(node.name, fontX, realY + (int) (scale * 2.0 + fontH));
                g.setFont(font.deriveFont(Font.ITALIC).deriveFont((float)scale*size));
				g.setColor(ROLE_TEXT_COLOR);
			    // Role fallback order: the node's own role, then the workflow default role, then
			    // the localized text "any".
			    if (null!=node.role&&!node.role.equals("")){
                	g.drawString(node.role, realX + (realW / 2 - (int) (scale * fontMetrics.stringWidth(node.role)/2)),
                		 realY + (int) (scale * 6.0 + 2 * fontH));
                }else if (null!=defaultRole&&!defaultRole.equals("")){
                	g.drawString(defaultRole, realX + (realW / 2 - (int) (scale * fontMetrics.stringWidth(defaultRole)/2)),
                			realY + (int) (scale * 6.0 + 2 * fontH));
                }else{
                	g.drawString(MsgHandler.getString("398", "any"), realX + (realW / 2 - (int) (scale * fontMetrics.stringWidth(MsgHandler.getString("398", "any"))/2)),
                			realY + (int) (scale * 6.0 + 2 * fontH));
                }
                // Deriving only the style keeps the base font's unscaled size. The final reset
                // after the switch sets the size again in any case.
                g.setFont(font.deriveFont(Font.PLAIN));
			    break;
            case 2: // with class
			    g.setColor(CLASS_TEXT_COLOR);
			    String className;
			    int fontClassX=realX + (int) (scale * 5); 

			    String tCN=node.action.name;
			    if(null!=tCN)
			    {
			    	// Only the part after the last dot is shown. A name with no dot is kept whole
			    	// because lastIndexOf returns -1.
			    	className = tCN.substring(tCN.lastIndexOf(".") + 1);
				    if ((int)(scale * fontMetrics.stringWidth(className)) + (int)(scale * 10) <= realW)
				        g.drawString(className, fontClassX, realY + (int) (scale * 2.0 + fontH));
				    else
				    {
				        // Removes one character at a time until the text plus "..." fits within
				        // realW less 10*scale, but always keeps at least one character. For
				        // example, at scale 1 in a node 61 wide, the text plus "..." must measure
				        // 51 or less.
				        while (className.length()>1&&(int)(scale * fontMetrics.stringWidth(className + "...")) + (int)(scale * 10)
				                > realW)
				            className = className.substring(0, className.length() - 1);
				        g.drawString(className + "...", fontClassX, realY + (int) (scale * 2.0 + fontH));
				    }
			    }
			    g.setColor(Color.black);
			    g.drawString(node.name, fontX, realY + (int) (2*(scale * 2.0 + fontH)));
			    break;
		
                // Same class line as mode 2, with the name on the second line and the role
                // anchored to the bottom edge of the 48-high node.
                case 4: // with class and role
			    g.setColor(CLASS_TEXT_COLOR);
			    fontClassX=realX + (int) (scale * 5); 
			    String tCN1=node.action.name;
			    if(null!=tCN1)
			    {
			    	className = tCN1.substring(tCN1.lastIndexOf(".") + 1);
				    if ((int)(scale * fontMetrics.stringWidth(className)) + (int)(scale * 10) <= realW)
				        g.drawString(className, fontClassX, realY + (int) (scale * 2.0 + fontH));
				    else
				    {
				        while (className.length()>1&&(int)(scale * fontMetrics.stringWidth(className + "...")) + (int)(scale * 10)
				                > realW)
				            className = className.substring(0, className.length() - 1);
				        g.drawString(className + "...", fontClassX, realY + (int) (scale * 2.0 + fontH));
				    }
			    }
			    g.setColor(Color.black);
			    g.drawString(node.name, fontX, realY + (int)(2 *(scale * 2.0 + fontH)));
			    g.setFont(font.deriveFont(Font.ITALIC).deriveFont((float)scale*size));
				g.setColor(ROLE_TEXT_COLOR);
				if(null!=node.role&&!node.role.equals(""))
					g.drawString(node.role, realX + (realW / 2 - (int) (scale * fontMetrics.stringWidth(node.role)/2)), 
					realY+ realH -(int) (scale * 4));
                else if(null!=defaultRole&&!defaultRole.equals(""))
                	g.drawString(defaultRole, realX + (realW / 2 - (int) (scale * fontMetrics.stringWidth(defaultRole)/2)), 
                			realY+ realH - (int) (scale * 4));
                else
                	g.drawString(MsgHandler.getString("398", "any"), realX + (realW / 2 - (int) (scale * fontMetrics.stringWidth(MsgHandler.getString("398", "any"))/2)), 
                			realY+ realH - (int) (scale * 4));
                g.setFont(font.deriveFont(Font.PLAIN));
			    break;
            // The icon sits 21 pixels in from the right edge and 2 below the top. It is drawn only
            // at scale 1.0 because its position and size are not scaled.
            case 3: // with icon
                // Check the current scale, do not draw icon unless scale 100%
                if (scale == 1.0 && image != defaultIcon)
					g.drawImage(image.getImage(), realX + realW - 21, realY + 2, image.getImageObserver());
				g.setColor(Color.black);
                g.drawString(node.name, fontX, realY + (int) (2 * (scale * 2.0 + fontH)));
				break;
            case 6: // with class and icon
				g.setColor(CLASS_TEXT_COLOR);				
				int fontClassX1=realX + (int) (scale * 5);
				String tCN2=node.action.name;
			    if(null!=tCN2)
			    {
			    	className = tCN2.substring(tCN2.lastIndexOf(".") + 1);
				    // Reserves 31*scale instead of 10*scale so the class text does not run under
				    // the icon at the top right.
				    if ((int)(scale * fontMetrics.stringWidth(className)) + (int)(scale * 31) <= realW)
				        g.drawString(className, fontClassX1, realY + (int) (scale * 2.0 + fontH));
				    else
				    {
				        while (className.length()>1&&(int)(scale * fontMetrics.stringWidth(className + "...")) + (int)(scale * 31)
				                > realW)
				            className = className.substring(0, className.length() - 1);
				        g.drawString(className + "...", fontClassX1, realY + (int) (scale * 2.0 + fontH));
				    }
			    }
                // Check the current scale, do not draw icon unless scale 100%
                if (scale == 1.0 && image != defaultIcon)
					g.drawImage(image.getImage(), realX + realW - 21, realY + 2, image.getImageObserver());
				g.setColor(Color.black);
                g.drawString(node.name, fontX, realY + (int) (2 * (scale * 2.0 + fontH)));
                g.setFont(font.deriveFont(Font.PLAIN));
				break;
            // Icon and name as in mode 3, plus the role line anchored 4*scale above the bottom
            // edge.
            case 5: // with icon and role
                // Check the current scale, do not draw icon unless scale 100%
                if (scale == 1.0 && image != defaultIcon)
					g.drawImage(image.getImage(), realX + realW - 21, realY + 2, image.getImageObserver());
				g.setColor(Color.black);
                g.drawString(node.name, fontX, realY + (int) (2 * (scale * 2.0 + fontH)));
				// draw role text
			    g.setFont(font.deriveFont(Font.ITALIC).deriveFont((float)scale*size));
				g.setColor(ROLE_TEXT_COLOR);
				if(null!=node.role&&!node.role.equals(""))
					g.drawString(node.role, realX + (realW / 2 - (int) (scale * fontMetrics.stringWidth(node.role)/2)), 
					realY+ realH -(int) (scale * 4));
                else if(null!=defaultRole&&!defaultRole.equals(""))
                	g.drawString(defaultRole, realX + (realW / 2 - (int) (scale * fontMetrics.stringWidth(defaultRole)/2)), 
                			realY+ realH - (int) (scale * 4));
                else
                	g.drawString(MsgHandler.getString("398", "any"), realX + (realW / 2 - (int) (scale * fontMetrics.stringWidth(MsgHandler.getString("398", "any"))/2)), 
                			realY+ realH - (int) (scale * 4));
                g.setFont(font.deriveFont(Font.PLAIN));
				break;
            // Combines mode 6's class line and icon with mode 5's bottom role line.
            case 7: // with icon, class and role
				g.setColor(CLASS_TEXT_COLOR);				
				int fontClassX2=realX + (int) (scale * 5);
				String tCN3=node.action.name;
			    if(null!=tCN3)
			    {
			    	className = tCN3.substring(tCN3.lastIndexOf(".") + 1);
				    if ((int)(scale * fontMetrics.stringWidth(className)) + (int)(scale * 31) <= realW)
				        g.drawString(className, fontClassX2, realY + (int) (scale * 2.0 + fontH));
				    else
				    {
				        while (className.length()>1&&(int)(scale * fontMetrics.stringWidth(className + "...")) + (int)(scale * 31)
				                > realW)
				            className = className.substring(0, className.length() - 1);
				        g.drawString(className + "...", fontClassX2, realY + (int) (scale * 2.0 + fontH));
				    }
			    }
                // Check the current scale, do not draw icon unless scale 100%
                if (scale == 1.0 && image != defaultIcon)
					g.drawImage(image.getImage(), realX + realW - 21, realY + 2, image.getImageObserver());
				g.setColor(Color.black);
                g.drawString(node.name, fontX, realY + (int) (2 * (scale * 2.0 + fontH)));
				// draw role text
			    g.setFont(font.deriveFont(Font.ITALIC).deriveFont((float)scale*size));
				g.setColor(ROLE_TEXT_COLOR);
				if(null!=node.role&&!node.role.equals(""))
					g.drawString(node.role, realX + (realW / 2 - (int) (scale * fontMetrics.stringWidth(node.role)/2)), 
					realY+ realH -(int) (scale * 4));
                else if(null!=defaultRole&&!defaultRole.equals(""))
                	g.drawString(defaultRole, realX + (realW / 2 - (int) (scale * fontMetrics.stringWidth(defaultRole)/2)), 
                			realY+ realH - (int) (scale * 4));
                else
                	g.drawString(MsgHandler.getString("398", "any"), realX + (realW / 2 - (int) (scale * fontMetrics.stringWidth(MsgHandler.getString("398", "any"))/2)), 
                			realY+ realH - (int) (scale * 4));
                g.setFont(font.deriveFont(Font.PLAIN));
				break;
            default:
            	g.drawString(node.name, fontX, realY + (int) scale * 2 + fontH);
                break;
		}

        // Restores the base font at its unscaled size. paintNode and fillNode hand g back with
        // this font set.
        g.setFont(font.deriveFont(size));

        if (node.inactive)
            g.setColor(Color.red);
        else
            g.setColor(Color.black);

        // The border is drawn last so it stays on top of the fill and text, and it is red for
        // inactive nodes.
        g.drawRect(realX, realY, realW, realH);
    }

    /**
     * Maps the view flags to a display mode: class and icons give 7 with role or 6 without, icons
     * only give 5 or 3, class only gives 4 or 2, and neither gives 1 or 0. The node is marked
     * initial when its name equals gui.initNode.
     */
    public void paintGraphics(GUIWorkflowDefinition gui, ProcessNode node,
            Graphics g)
    {
        // Positions are keyed by node name, so the node must already have an entry or paintNode
        // fails on a null position.
        NodePosition position = (NodePosition) gui.getNodesPosition().get(
                node.name);
        if (gui.getVisualConfiguration().isBViewClass()
                && gui.getVisualConfiguration().isBViewIcons())
        {
            if (gui.getVisualConfiguration().isRoleViewable())
            {
                this.paintNode(g, node, position,
                        node.name.equals(gui.initNode), gui.getDefaultRole(),
                        7,gui);
            }
            else
                this.paintNode(g, node, position,
                        node.name.equals(gui.initNode), gui.getDefaultRole(),
                        6,gui);
        }
        else if (!gui.getVisualConfiguration().isBViewClass()
                && gui.getVisualConfiguration().isBViewIcons())
        {
            if (gui.getVisualConfiguration().isRoleViewable())
            {
                this.paintNode(g, node, position,
                        node.name.equals(gui.initNode), gui.getDefaultRole(),
                        5,gui);
            }
            else
                this.paintNode(g, node, position,
                        node.name.equals(gui.initNode), gui.getDefaultRole(),
                        3,gui);
        }
        else if (gui.getVisualConfiguration().isBViewClass()
                && !gui.getVisualConfiguration().isBViewIcons())
        {
            if (gui.getVisualConfiguration().isRoleViewable())
            {
                this.paintNode(g, node, position,
                        node.name.equals(gui.initNode), gui.getDefaultRole(),
                        4,gui);
            }
            else
                this.paintNode(g, node, position,
                        node.name.equals(gui.initNode), gui.getDefaultRole(),
                        2,gui);
        }
        else
        {
            if (gui.getVisualConfiguration().isRoleViewable())
            {
                this.paintNode(g, node, position,
                        node.name.equals(gui.initNode), gui.getDefaultRole(),
                        1,gui);
            }
            else
                this.paintNode(g, node, position,
                        node.name.equals(gui.initNode), gui.getDefaultRole(),
                        0,gui);
        }
    }
    
    /**
     * Same flag-to-mode mapping as paintGraphics, but draws through fillNode and returns its
     * result, which is always true.
     */
    public boolean fillGraphics(GUIWorkflowDefinition gui, ProcessNode node,
            Graphics g)
    {
        NodePosition position = (NodePosition) gui.getNodesPosition().get(
                node.name);
        if (gui.getVisualConfiguration().isBViewClass()
                && gui.getVisualConfiguration().isBViewIcons())
        {
            if (gui.getVisualConfiguration().isRoleViewable())
            {
                return this.fillNode(g, node, position,
                        gui.getDefaultRole(),
                        7,gui);
            }
            else
                return this.fillNode(g, node, position,
                        gui.getDefaultRole(),
                        6,gui);
        }
        else if (!gui.getVisualConfiguration().isBViewClass()
                && gui.getVisualConfiguration().isBViewIcons())
        {
            if (gui.getVisualConfiguration().isRoleViewable())
            {
                return this.fillNode(g, node, position,
                        gui.getDefaultRole(),
                        5,gui);
            }
            else
                return this.fillNode(g, node, position,
                        gui.getDefaultRole(),
                        3,gui);
        }
        else if (gui.getVisualConfiguration().isBViewClass()
                && !gui.getVisualConfiguration().isBViewIcons())
        {
            if (gui.getVisualConfiguration().isRoleViewable())
            {
                return this.fillNode(g, node, position,
                        gui.getDefaultRole(),
                        4,gui);
            }
            else
                return this.fillNode(g, node, position,
                        gui.getDefaultRole(),
                        2,gui);
        }
        else
        {
            if (gui.getVisualConfiguration().isRoleViewable())
            {
                return this.fillNode(g, node, position,
                        gui.getDefaultRole(),
                        1,gui);
            }
            else
                return this.fillNode(g, node, position,
                        gui.getDefaultRole(),
                        0,gui);
        }
    }
    
    public int getViewType()
    {
        return viewType;
    }

	/**
	 * Only a real change records the previous type and empties the relocated list. That lets every
	 * node be shifted once for the new view, while setting the same type again keeps earlier
	 * relocations.
	 */
	public void setViewType(int i)
    {
		// if is change view-type to another one, clear the relocatedNodes
		if(i!=viewType)
		{
			lastViewType=viewType;
	        viewType = i;
			reLocateNodes.clear();		
		}
    }
	/**
	 * Moves a node at most once per view type, so its centre stays put while its size changes. It
	 * must be called before the new size is stored, because it reads the old size from node.
	 */
	public void reLocateNode(NodePosition node,int nodeWidth){
		//节点是否已被重定位
		if(reLocateNodes.contains(node))
		{
			return;
		}			
		
		Dimension jnodeDimension = node.getDimension();
		
		//节点未初始化
		if(jnodeDimension==null){
			// A node that has never been sized is only recorded, so its first layout is never
			// shifted.
			reLocateNodes.add(node);
			return;
		}
		
		int jnodeHeight=(int) jnodeDimension.getHeight();
		
		int oldX = (int)node.getPosition().getX();
		int oldY = (int)node.getPosition().getY();
				
		double dHeight = (double)jnodeHeight;
		
		double oldHeight = 49;
		
		//定位当前节点y坐标
		double elasticity=DesignWindowRenderer.computeRelocateValue(viewType, lastViewType);
		
		//根据当前视图确定oldHeight
		if(viewType==1) {
			oldHeight=19;
		} else if (viewType == 2) {
			oldHeight=33;
		} else if (viewType == 3){
			oldHeight=35;
		} else if (viewType == 4){
			oldHeight=49;
		} else {
			oldHeight=49;
		}
		
		int newY=oldY;
		if(elasticity!=1){
			// Equals highestY + (oldY + h/2 - highestY)*e - oldHeight/2 + 1, which stretches the
			// old centre's distance from highestY by e and then steps up half a nominal height to
			// get the top edge. For example, with oldY=100, h=34, highestY=20, type 1 (19) and
			// e=1.5, the result is (int)(117*1.5 - 9.5 - 30 + 20 + 1) = 157.
			newY = (int) (((double)(oldY + dHeight / 2))*elasticity- oldHeight / 2 - highestY*elasticity + highestY + 1);
		}

		int newX=oldX;
		int nodeW = (int)jnodeDimension.getWidth();
		//如果节点宽度为根据节点名称计算得出的，则需要重定位,此处默认在原来图形的中点位置绘制
		if(nodeW!=nodeWidth)
		{
			// Shifts x by half the width change so the centre stays in place. For example, going
			// from width 90 to 61 gives newX = oldX + (29+1)/2 = oldX + 15.
			newX=oldX+(nodeW-nodeWidth+1)/2;
		}			
		
		//在重定位之后才set新坐标。
		node.getPosition().setLocation(newX,newY);
		
		// Recorded after moving, so later repaints in the same view skip this node. The list is
		// emptied only by setViewType.
		reLocateNodes.add(node);
	}

	/**
	 * Sets the reference line used by reLocateNode's vertical stretch. It should be set before
	 * nodes are repainted after a view change.
	 */
	public void setHighestY(int highestY)
	{
		this.highestY=highestY;		
	}

	/**
	 * 根据不同的情况，判断是否绘制节点的“耳朵”，即持久性显示
	 */
	private boolean shouldPaintEar(ProcessNode node, GUIWorkflowDefinition gui) {
		// The ear shows only when persistence is enabled for the workflow, the visual
		// configuration shows persistence state, and the node itself does not disable persistence.
		// Any one of the three turns it off.
		boolean paintEar = true;
		
		// as for paint node: persistency enabled?
    	if(gui.bPersistenceDisabled)
    	{
    		paintEar = false;
    	}
        if (!gui.getVisualConfiguration().isBPersistencyState())
        {
        	paintEar = false;
        }
        if (node.disablePersistence )
        {
        	paintEar = false;
        }
		return paintEar;
	}
	
	/**
	 * Nodes that DesignWindowMouseEvent reports as able to launch a child workflow get the child
	 * tag.
	 */
	private boolean shouldPaintChildTag(ProcessNode node) {
		return DesignWindowMouseEvent.isAbleToLaunchChildWorkflowNode (node);
	}
}
