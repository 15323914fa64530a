/*
 * Draws a scaled-down picture of the workflow design with a box marking the part of the design
 * window now visible, and lets the user move that view by clicking or dragging in the picture.
 * repaint(GUIWorkflowDefinition, ...) stores the node names, arrow records and design scale, and
 * refresh() fits the scale to this component and repaints. paintComponent() draws arrows, then
 * nodes, then the box, and stores the box bounds that isInBox() tests on the next mouse press.
 * Clicks and drags are turned back into design-window pixels and handed to the design scroll pane
 * as a new center point. A right-button release opens a popup with two check items.
 */
package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.engine.object.ProcessNode;
import com.hp.ov.activator.mwfm.engine.object.RuleNode;
import com.hp.ov.activator.mwfm.engine.object.SwitchNode;
import com.hp.ov.activator.mwfm.ui.listeners.SOViewPopupMenuListener;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;
import com.hp.ov.activator.mwfm.ui.windows.WindowConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * This class is able to draw the workflow management thumbnails preview
 */
public class OverViewRenderer extends JComponent implements RenderersConstants
{
    private static final long serialVersionUID = 1L;
    private GUIWorkflowDefinition guiWorkflow;
    private ArrayList<String> paintedNodes;
    private ArrayList<ArrowPaintedRecord> paintedArrows;
    /**
     * Thumbnail pixels per unscaled design unit, set only by computeScale() and kept at or below
     * minscale; painting, click mapping and dragViewBox() all read it.
     */
    private double scale;
    /**
     * Despite its name this is an upper bound: computeScale() lowers any larger fit to 0.6, so
     * small workflows are not blown up to fill the panel.
     */
    private double minscale = 0.6d;
    /**
     * Design window scale passed to the last repaint(...) call; paintRedBox() divides by it to
     * bring viewport pixels back to unscaled units.
     */
    private double mainViewScale;
    private ToolbarWindow toolbarWindow;
    /**
     * One connector is reused for every arrow, and paintComponent() hands it the current scale on
     * each pass.
     */
    private OverViewInnerConnector connector;

    /**
     * Drag Detection
     */
    protected boolean dragging;
    /**
     * Last pointer position seen by dragBoxByPixel(), which measures each move from it and then
     * overwrites it.
     */
    protected int lastXPosition;
    protected int lastYPosition;

    /**
     * Red box location
     */
    private int boxX;
    /**
     * These bounds are in thumbnail pixels and are rewritten by paintRedBox() on every full paint,
     * so isInBox() tests against the box as last painted; before that paint they are all zero.
     */
    private int boxY;
    private int boxWidth;
    private int boxHeight;

    /**
     * Right-click menu whose two check items mirror the toolbar window's overview check boxes and
     * report to one shared SOViewPopupMenuListener.
     */
    private JPopupMenu mainMenu;
    private JMenuItem overItem;
    private JMenuItem stateItem;

    /**
     * Builds the popup and installs the mouse listeners; no workflow data is held until
     * repaint(...) is called, and paintComponent() returns before any workflow drawing until then.
     */
    public OverViewRenderer(ToolbarWindow o_ToolbarWindow)
    {
        /**
         * Take the parent window
         */
        this.toolbarWindow = o_ToolbarWindow;

        /**
         * Connector used to paint the arrows at the overview scale
         */
        this.connector = new OverViewInnerConnector();

        // Pop Window
        mainMenu = new JPopupMenu();

        SOViewPopupMenuListener popListener = new SOViewPopupMenuListener(toolbarWindow);

        // Workflow overview
        overItem = new JCheckBoxMenuItem(WindowConstants.OVERVIEW_CHECK_CAPTION);
        overItem.addActionListener(popListener);
        mainMenu.add(overItem);

        // State overview
        stateItem = new JCheckBoxMenuItem(WindowConstants.STATE_OVERVIEW_CHECK_CAPTION);
        stateItem.addActionListener(popListener);
        mainMenu.add(stateItem);

        /**
         * Add the mouse listener to manage drag and drop
         */
        this.addMouseListener(new MouseListener()
        {
            // A plain click recenters the design view on the clicked spot even when it lies
            // outside the box; it does not depend on the press handler or the dragging flag.
            public void mouseClicked(MouseEvent o_Evt)
            {
                // Right clicks are left to the popup menu.
                if (!javax.swing.SwingUtilities.isRightMouseButton(o_Evt))
                {
                    /**
                     * Obtain the click in the scaled view
                     */
                    moveViewBaseEvent(o_Evt);
                }
            }

            public void mouseEntered(MouseEvent o_Evt)
            {
            }

            public void mouseExited(MouseEvent o_Evt)
            {
            }

            // A drag starts only when the press lands inside the box as last painted; the repaint
            // turns the box pink.
            public void mousePressed(MouseEvent o_Evt)
            {
                /**
                 * Detect the click over the red box to start to drag it
                 */
                if (isInBox(o_Evt) && (!javax.swing.SwingUtilities.isRightMouseButton(o_Evt)))
                {
                    dragging = true;
                    repaint();
                }
            }

            // Every release ends a drag, whatever the button, and the repaint returns the box to
            // red; the popup opens on the right-button release, not on the press.
            public void mouseReleased(MouseEvent o_Evt)
            {
                dragging = false;
                repaint();

                if (javax.swing.SwingUtilities.isRightMouseButton(o_Evt))
                {
                    showPopWindow(o_Evt);
                }
            }
        });

        /**
         * Add the mouse motion listener to manage drag and drop
         */
        this.addMouseMotionListener(new MouseMotionListener()
        {
            // The view moves only while dragging is set. A drag that leaves the component's bounds
            // with a non-right button clears the flag, so coming back inside does not resume it
            // until a new press in the box.
            public void mouseDragged(MouseEvent o_Evt)
            {
                if (isInThisComponent(o_Evt) || javax.swing.SwingUtilities.isRightMouseButton(o_Evt))
                {
                    if (dragging)
                    {
                        /**
                         * Obtain the mouse movement in the scaled view
                         */
                        moveViewBaseEvent(o_Evt);
                    }
                }
                else
                {
                    dragging = false;
                }
            }

            public void mouseMoved(MouseEvent o_Evt)
            {
            }
        });
    }

    /**
     * The toolbar check boxes' state is copied into the menu items first, so the menu shows the
     * current settings however they were last changed.
     */
    protected void showPopWindow(MouseEvent o_Evt)
    {
        overItem.setSelected(toolbarWindow.overViewCheckBox.isSelected());
        stateItem.setSelected(toolbarWindow.stateOverViewCheckBox.isSelected());

        mainMenu.show(o_Evt.getComponent(), o_Evt.getX(), o_Evt.getY());
    }

    /**
     * Each axis whose position changed since the last recorded one moves the view one step through
     * dragViewBox(), which uses only the sign of the difference, not its size.
     */
    protected void dragBoxByPixel(MouseEvent o_Evt)
    {

        int iDifX = o_Evt.getX() - lastXPosition;
        int iDifY = o_Evt.getY() - lastYPosition;

        if (iDifX != 0)
        {
            dragViewBox(iDifX, true);
        }
        if (iDifY != 0)
        {
            dragViewBox(iDifY, false);
        }

        lastXPosition = o_Evt.getX();
        lastYPosition = o_Evt.getY();

    }

    /**
     * Maps a thumbnail point to the design window. Dividing by scale gives unscaled design
     * coordinates, and multiplying by the design renderer's live scale gives design-window pixels,
     * which become the scroll pane's new center. For example, a click at (50, 30) with scale 0.25
     * gives (200, 120), and with a design scale of 1.5 the center becomes (300, 180).
     */
    protected void moveViewBaseEvent(MouseEvent o_Evt)
    {
        /**
         * It only works in basic mode
         */
        if (!toolbarWindow.isOnBasicView())
        {
            return;
        }

        /**
         * And we control the possibility of division by zero
         */
        if (scale == 0)
        {
            return;
        }

        /**
         * Let's obtain the next "centerpoint"
         */
        double dX = o_Evt.getPoint().getX() / this.scale;
        double dY = (int) (o_Evt.getPoint().getY() / this.scale);

        /**
         * It depends of the current scale factor and we must move at the scale
         */
        double dMainscale = toolbarWindow.getDesignWindow().getDesignWindowRenderer().getProcessNodeRenderer().getScale();

        /**
         * And we move to the next center point calculated
         */
        toolbarWindow.getDesignWindow().getDesignScrollPane().adjustForCenterPoint(new Point((int) (dX * dMainscale), (int) (dY * dMainscale)));
    }

    /**
     * All four sides are inclusive, matching drawRect(), which covers boxWidth + 1 by boxHeight +
     * 1 pixels.
     */
    protected boolean isInBox(MouseEvent o_Evt)
    {
        int ix = o_Evt.getX();
        int iy = o_Evt.getY();

        if (ix < boxX)
            return false;
        if (ix > boxX + boxWidth)
            return false;
        if (iy < boxY)
            return false;
        if (iy > boxY + boxHeight)
            return false;
        return true;
    }

    /**
     * Also inclusive, so a point at exactly getWidth() or getHeight() still counts as inside.
     */
    protected boolean isInThisComponent(MouseEvent o_Evt)
    {
        int ix = o_Evt.getX();
        int iy = o_Evt.getY();

        if (ix < 0)
            return false;
        if (ix > this.getWidth())
            return false;
        if (iy < 0)
            return false;
        if (iy > this.getHeight())
            return false;
        return true;
    }

    /**
     * Scrolls the design viewport one step along one axis, and only the sign of idrag matters. The
     * step is 1 / scale truncated, the number of design pixels behind one thumbnail pixel: scale
     * 0.25 gives 4, and the 0.6 cap gives 1 (1.67 truncated), so with a positive scale the step is
     * at least 1.
     */
    protected void dragViewBox(int idrag, boolean horizontal)
    {
        int iUnit = (int) (1d / scale);

        JScrollPane jscp = toolbarWindow.getDesignWindow().getDesignScrollPane();
        JViewport jvp = jscp.getViewport();
        Point jvpp = jvp.getViewPosition();
        Rectangle jvpr = jvp.getViewRect();
        Dimension jvpd = jvp.getViewSize();

        int iX = jvpp.x;
        int iY = jvpp.y;

        if (!horizontal)
        {
            // Moving back: a position below one step but not zero snaps to 0, and a larger one
            // drops by a step.
            if (idrag < 0)
            {

                if (jvpp.y < iUnit && jvpp.y != 0)
                {
                    iY = 0;
                }
                else if (jvpp.y > iUnit)
                {
                    iY = jvpp.y - iUnit;
                }

            }
            else
            {

                // Moving forward: the position advances a step while the visible rectangle still
                // ends inside the view, otherwise it stops where both far edges meet; for example,
                // view height 1000, visible 400, position 598 and step 4 gives 600.
                if (jvpp.y + iUnit + jvpr.height < jvpd.height)
                {
                    iY = jvpp.y + iUnit;
                }
                else
                {
                    iY = jvpd.height - jvpr.height;
                }

            }
        }
        else
        {
            if (idrag < 0)
            {

                if (jvpp.x < iUnit && jvpp.x != 0)
                {
                    iX = 0;
                }
                else if (jvpp.x > iUnit)
                {
                    iX = jvpp.x - iUnit;
                }

            }
            else
            {

                if (jvpp.x + iUnit + jvpr.width < jvpd.width)
                {
                    iX = jvpp.x + iUnit;
                }
                else
                {
                    iX = jvpd.width - jvpr.width;
                }

            }
        }

        // When the view is smaller than the viewport the forward clamp above goes negative; these
        // checks hold the position at the origin instead.
        if (iX < 0)
        {
            iX = 0;
        }
        if (iY < 0)
        {
            iY = 0;
        }
        jvp.setViewPosition(new Point(iX, iY));
        jscp.setViewport(jvp);
    }

    /**
     * The definition and lists are kept by reference, so later changes the caller makes to those
     * same objects appear on the next paint.
     */
    public void repaint(GUIWorkflowDefinition guiWorkflow, double dMainScale, ArrayList<String> ao_PaintedNodes, ArrayList<ArrowPaintedRecord> ao_PaintedArrows)
    {

        this.paintedNodes = ao_PaintedNodes;
        this.guiWorkflow = guiWorkflow;
        this.paintedArrows = ao_PaintedArrows;
        this.mainViewScale = dMainScale;

        refresh();
    }

    /**
     * Rescales before repainting so the thumbnail follows changes in this component's size or in
     * the design's minimum size; call it when either changes.
     */
    public void refresh()
    {
        computeScale();
        repaint();
    }

    /**
     * Drawing order matters: arrows first so node shapes cover their ends, then nodes, then the
     * box on top. The early return on a missing node list also keeps paintRedBox() from dividing
     * by a mainViewScale that was never set.
     */
    protected void paintComponent(Graphics o_Graph)
    {
        if (!isOpaque())
        {
            o_Graph.setColor(Color.white);
            o_Graph.fillRect(0, 0, getWidth(), getHeight());
        }

        if (paintedNodes == null)
            return;

        /**
         * Now let's paint the arrows
         */
        if (paintedArrows != null)
        {

            // This is set on every paint because computeScale() may have changed scale since the
            // last one.
            this.connector.setScale(scale);

            for (int iArrows = 0; iArrows < paintedArrows.size(); iArrows++)
            {

                ArrowPaintedRecord o_Record = (ArrowPaintedRecord) paintedArrows.get(iArrows);
                // The connector receives the results of clone() rather than the records' stored
                // position objects.
                connector.paintArrow(o_Graph, 
                        o_Record.getO_node1(), 
                        o_Record.getO_nodePosition1().clone(), 
                        o_Record.getO_node2(), 
                        o_Record.getO_nodePosition2().clone(), 
                        o_Record.getPath(), 
                        o_Record.isShowText());

            }
        }

        // Nodes are painted in list order, so a later node covers an earlier one where they
        // overlap.
        for (int iNodes = 0; iNodes < paintedNodes.size(); iNodes++)
        {
            /**
             * Take the name and position of each painted node
             */
            String sNodename = (String) paintedNodes.get(iNodes);
            NodePosition o_NodePos = (NodePosition) guiWorkflow.getNodesPosition().get(sNodename);

            /**
             * Stop at the first node without a position, nothing can be painted without it
             */
            if (o_NodePos == null)
                break;

            /**
             * Scale the position & dimension
             */
            int iX = (int) (o_NodePos.getPosition().getX() * scale);
            // Truncating to int can make a small node vanish at low scales; for example, a
            // 19-pixel-high node at scale 0.04 gives (int) 0.76 = 0.
            int iY = (int) (o_NodePos.getPosition().getY() * scale);
            int iW = (int) (o_NodePos.getDimension().getWidth() * scale);
            int iH = (int) (o_NodePos.getDimension().getHeight() * scale);

            // Shape and colours follow the runtime type; a node of any other type gets no shape,
            // but it still gets the initial-node check below.
            Node o_Node = (Node) guiWorkflow.nodes.get(sNodename);

            /**
             * Now, it depends of the node type
             */
            if (o_Node instanceof ProcessNode)
            {
                ProcessNode o_NodeConcrete = (ProcessNode) o_Node;

                // Colour priority for process nodes: selected, then hover, then inactive, then
                // test, then state-selected, otherwise the overview fill; only the first matching
                // state shows.
                if (o_NodePos.isSelected())
                {
                    o_Graph.setColor(SELECTED_NODE_COLOR);
                }
                else if (o_NodePos.isInHover())
                {
                    o_Graph.setColor(HOVER_FILL_COLOR);
                }
                else if (o_NodeConcrete.inactive)
                {
                    o_Graph.setColor(INACTIVE_NODE_COLOR);
                }
                else if (o_NodeConcrete.test)
                {
                    o_Graph.setColor(TEST_NODE_COLOR);
                }
                else if (o_NodePos.isStateSelected())
                {
                    o_Graph.setColor(HIGHLIGHTED_FILL_COLOR);
                }
                else
                {
                    o_Graph.setColor(OVER_VIEW_FILL_COLOR);
                }

                o_Graph.fillRect(iX, iY, iW, iH);

                // The border marks inactive nodes in red even when selection or hover chose the
                // fill.
                if (o_NodeConcrete.inactive)
                {
                    o_Graph.setColor(Color.red);
                }
                else
                {
                    o_Graph.setColor(Color.black);
                }

                o_Graph.drawRect(iX, iY, iW, iH);

            }
            else if (o_Node instanceof RuleNode)
            {
                // A diamond through the midpoints of the box's sides, in the order left, top,
                // right, bottom; x 10, y 0, width 40 and height 20 give (10,10), (30,0), (50,10),
                // (30,20).
                int[] xpoints = new int[4];
                xpoints[0] = iX;
                xpoints[1] = iX + iW / 2;
                xpoints[2] = iX + iW;
                xpoints[3] = iX + iW / 2;

                int[] ypoints = new int[4];
                ypoints[0] = iY + iH / 2;
                ypoints[1] = iY;
                ypoints[2] = iY + iH / 2;
                ypoints[3] = iY + iH;

                Polygon polygonToPaint = new Polygon(xpoints, ypoints, 4);

                // Rule and switch nodes have no hover, inactive or test colours, only selected,
                // state-selected or the default.
                if (o_NodePos.isSelected())
                {
                    o_Graph.setColor(SELECTED_NODE_COLOR);
                }
                else if (o_NodePos.isStateSelected())
                {
                    o_Graph.setColor(HIGHLIGHTED_FILL_COLOR);
                }
                else
                {
                    o_Graph.setColor(OVER_VIEW_FILL_COLOR);
                }

                o_Graph.fillPolygon(polygonToPaint);
                o_Graph.setColor(Color.black);
                o_Graph.drawPolygon(polygonToPaint);

            }
            else if (o_Node instanceof SwitchNode)
            {
                // A parallelogram whose top edge is shifted right by half the height, so its
                // top-right corner reaches past the box; x 10, y 0, width 40 and height 10 give a
                // top edge (15,0)-(55,0) and a bottom edge (50,10)-(10,10).
                int[] xpoints = new int[4];
                xpoints[0] = iX + iH / 2;
                xpoints[1] = iX + iW + iH / 2;
                xpoints[2] = iX + iW;
                xpoints[3] = iX;

                int[] ypoints = new int[4];
                ypoints[0] = iY;
                ypoints[1] = iY;
                ypoints[2] = iY + iH;
                ypoints[3] = iY + iH;

                Polygon polygonToPaint = new Polygon(xpoints, ypoints, 4);

                if (o_NodePos.isSelected())
                {
                    o_Graph.setColor(SELECTED_NODE_COLOR);
                }
                else if (o_NodePos.isStateSelected())
                {
                    o_Graph.setColor(HIGHLIGHTED_FILL_COLOR);
                }
                else
                {
                    o_Graph.setColor(OVER_VIEW_FILL_COLOR);
                }

                o_Graph.fillPolygon(polygonToPaint);
                o_Graph.setColor(Color.black);
                o_Graph.drawPolygon(polygonToPaint);
            }

            /**
             * Now we paint the initial node arrow
             */
            if (o_Node.name.equals(guiWorkflow.initNode))
            {
                // Gets the node's left edge, top and height already scaled.
                paintInitialNodeMarker(o_Graph, iX, iY, iH);
            }
        }

        /**
         * Then, paint the red box
         */
        paintRedBox(o_Graph);

    }

    /**
     * Collect the proper scale value to maximize the visualization
     */
    protected void computeScale()
    {
        /**
         * Let's take to origin the basic scale
         */
        float lfScaleX = 1;
        float lfScaleY = 1;

        /**
         * Obtain the perfect scale for all the visible nodes in the scroll pane
         */
        final int iScrollWidth = toolbarWindow.getDesignWindow().getDesignWindowRenderer().getMinimumSize().width;
        // The area fitted is the design renderer's minimum size.
        final int iScrollHeight = toolbarWindow.getDesignWindow().getDesignWindowRenderer().getMinimumSize().height;

        /**
         * Obtain the available space in the current panel
         */
        final Dimension o_Size = this.getSize();
        final int iWidth = o_Size.width - 3;
        final int iHeight = o_Size.height - 3;

        /**
         * Get the relation between the available space and the required one
         */
        lfScaleX = (float) iWidth / (float) iScrollWidth;
        // Example: a 253 x 153 panel leaves 250 x 150, and a 1000 x 500 design gives ratios 0.25
        // and 0.3. The smaller, 0.25, is used so the whole design fits. A 100 x 100 design gives
        // 2.0 and 1.5, which the cap below turns into 0.6. A zero design dimension with positive
        // space makes the float ratio infinite, which the cap also reduces to 0.6.
        lfScaleY = (float) iHeight / (float) iScrollHeight;

        /**
         * Obtain the lower scale We get the minor value because we must display all the area
         */
        double dScaleToUse = lfScaleX;
        if (lfScaleY < dScaleToUse)
        {
            dScaleToUse = lfScaleY;
        }

        scale = dScaleToUse;

        /**
         * Limit to a maximum scale
         */
        if (scale > minscale)
        {
            scale = minscale;
        }
    }

    /**
     * Draws a line leftward from the node's left edge, ending in an arrowhead that points back at
     * the node; the lengths 20, 10 and 5 are scaled and equal INIT_MARKER_LINE_LENGTH,
     * INIT_MARKER_HOR_SEPARATION and INIT_MARKER_VER_SEPARATION. With scale 0.5, x 100, y 40 and
     * height 10, the tip is at (90,45) and the base corners at (85,40) and (85,50). The caller's
     * colour is restored at the end.
     */
    public void paintInitialNodeMarker(Graphics o_Graph, int iX, int iY, int iHeight)
    {
        int iBaseX = (int) (iX - 20 * scale);
        int iVertexX = (int) (iBaseX - 10 * scale);
        final int iVertexY = iY + iHeight / 2;
        final int iDown = (int) (iVertexY - 5 * scale);
        final int iUp = (int) (iVertexY + 5 * scale);

        o_Graph.drawLine(iX, iVertexY, iBaseX, iVertexY);

        int[] xpoints = new int[3];
        xpoints[0] = iBaseX;
        xpoints[1] = iVertexX;
        xpoints[2] = iVertexX;

        int[] ypoints = new int[3];
        ypoints[0] = iVertexY;
        ypoints[1] = iDown;
        ypoints[2] = iUp;

        Polygon polygonToPaint = new Polygon(xpoints, ypoints, 3);

        Color o_Color = o_Graph.getColor();

        o_Graph.setColor(Color.black);
        o_Graph.drawPolygon(polygonToPaint);
        o_Graph.setColor(INITIAL_NODE_MARKER_COLOR);
        o_Graph.fillPolygon(polygonToPaint);

        o_Graph.setColor(o_Color);
    }

    /**
     * Converts the design viewport into thumbnail pixels: the viewport is measured at
     * mainViewScale, so multiplying by scale / mainViewScale maps it. A viewport at (300, 150)
     * sized 600 x 400, with scale 0.2 and main scale 2.0, gives factor 0.1 and box (30, 15, 60,
     * 40). The bounds are kept for isInBox().
     */
    protected void paintRedBox(Graphics o_Graph)
    {
        /**
         * Take the scroll pane in view
         */
        JScrollPane o_ScrollPane = toolbarWindow.getDesignWindow().getDesignScrollPane();
        JViewport o_Viewport = o_ScrollPane.getViewport();
        final double dHeight = o_Viewport.getViewRect().getHeight();
        final double dWidth = o_Viewport.getViewRect().getWidth();

        /**
         * Take the position in the view
         */
        Point o_ViewportPaint = o_Viewport.getViewPosition();

        /**
         * Scale the box
         */
        double dScaleUsed = scale / mainViewScale;

        /**
         * The same with the rest of the values
         */
        boxX = (int) (o_ViewportPaint.x * dScaleUsed);
        boxY = (int) (o_ViewportPaint.y * dScaleUsed);
        boxWidth = (int) (dWidth * dScaleUsed);
        boxHeight = (int) (dHeight * dScaleUsed);

        /**
         * And finally we paint the box
         */
        
        if ( dragging )        
            o_Graph.setColor(Color.pink);
        else
            o_Graph.setColor(Color.red);
        
        // The box is pink while a drag is in progress and red otherwise.
        o_Graph.drawRect(boxX, boxY, boxWidth, boxHeight);
    }
}
