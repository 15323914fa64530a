/*
 * Draws a workflow definition as a Swing canvas of process, rule and switch nodes joined by
 * arrows, and serves the design window's hit-testing, sizing, printing and image export. Each
 * paint first copies every node's selected state onto its position, then draws each node once,
 * collecting arrows as it goes. Arrows are drawn only after all nodes, and the same node and arrow
 * lists are then handed to the node button watcher for its overview. The component listens to the
 * workflow model, repaints on its events and passes most of them on to its own component
 * listeners. Printing changes the scale of the node renderers before it paints, so every later
 * paint uses that scale.
 */
package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.Handler;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.engine.object.ProcessNode;
import com.hp.ov.activator.mwfm.engine.object.RuleNode;
import com.hp.ov.activator.mwfm.engine.object.SwitchNode;
import com.hp.ov.activator.mwfm.ui.listeners.DesignWindowKeyEvent;
import com.hp.ov.activator.mwfm.ui.listeners.DesignWindowMouseEvent;
import com.hp.ov.activator.mwfm.ui.listeners.GUIWorkflowListener;
import com.hp.ov.activator.mwfm.ui.listeners.NodeButtonWatcher;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowEvent;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentCollectionFactory;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentDescriptor;
import com.hp.ov.activator.mwfm.ui.windows.ActionParametersDialog;
import com.hp.ov.activator.mwfm.ui.windows.DesignWindow;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Acts as the workflow model's listener, as a printable page and as the design renderer used by
 * the parameter dialog. It delegates all node drawing and hit-testing to one renderer per node
 * kind.
 */
public class DesignWindowRenderer extends JComponent implements DesignRenderer, RenderersConstants, GUIWorkflowListener, Printable, ModelsConstants {
    
	private static final long serialVersionUID = -3560285576246766372L;
    /**
     * Last view type passed to the node renderers; setViewType only forwards a value that differs
     * from this one.
     */
    private int viewType;
    private GUIWorkflowDefinition guiWorkflow;
    /**
     * Holds the same object as guiWorkflow, set in the constructor; only removeParameter uses it.
     */
    private GUIWorkflowDefinition mo_guiWorkflowDefinition;
    
    /**
     * One renderer per node kind. Scale, view type and highest Y are set on each one separately,
     * so all three must be kept in step.
     */
    private ProcessNodeRenderer processNodeRenderer;
    private RuleNodeRenderer ruleNodeRenderer;
    private SwitchNodeRenderer switchNodeRenderer;
    private ArrowRenderer arrowRenderer;
    
    /**
     * Receives the painted node and arrow lists after every paint, through paintOverview.
     */
    private NodeButtonWatcher nodeButtonWatcher;
    private DesignWindow designWindow;
    /**
     * Listeners told by fireRendererChanged, always through componentResized.
     */
    private Vector<ComponentListener> designWindowRendererListeners;

    /**
     * Changed only by callers through changeNodeCount; it is never recomputed from the model's
     * nodes, so it is only as accurate as those calls.
     */
    private int nodeCount;
    
         /**
          * Step values meant for changeNodeCount.
          */
         public final static int DECREMENT = -1;
         public final static int INCREMENT = 1;
    
    /**
     * When true, getPreferredSize scales the minimum size instead of measuring the node bounding
     * box.
     */
    public boolean bestFitViewRatio;
    /**
     * Starts true and then follows the focus listener installed in the constructor.
     */
    private boolean onFocus = true;
    
        /**
         * Arrows gathered during the current paint. The list is reused across paints and passed on
         * to the overview.
         */
        ArrayList<ArrowPaintedRecord> paintedArrows;
        /**
         * Names of nodes already drawn in the current paint. A node can be reached both as an
         * arrow target and as itself in the loop, and this list stops it being drawn twice.
         */
        ArrayList<String> paintedNodes;
    
    /**
     * Registers this component on the workflow model so that model events trigger repaints. It
     * also wires keyboard input on the design window and mouse input on this component.
     */
    public DesignWindowRenderer(GUIWorkflowDefinition guiWorkflow, NodeButtonWatcher nodeButtonWatcher, DesignWindow designWindow) {
        this.guiWorkflow = guiWorkflow;
        nodeCount = 0;
        mo_guiWorkflowDefinition = (GUIWorkflowDefinition)guiWorkflow;
        this.guiWorkflow.addWindowListener(this);
        this.nodeButtonWatcher = nodeButtonWatcher;
        
        this.designWindow = designWindow;
        
        this.setBackground(Color.white);
        
        processNodeRenderer = new ProcessNodeRenderer();
        ruleNodeRenderer = new RuleNodeRenderer();
        switchNodeRenderer = new SwitchNodeRenderer();
        arrowRenderer = new ArrowRenderer();

        // The key listener goes on the design window, not on this component.
        this.designWindow.addKeyListener(new DesignWindowKeyEvent());
        
        // A single listener object, built with the toolbar window, serves both clicks and mouse
        // motion.
        DesignWindowMouseEvent dwme = new DesignWindowMouseEvent(designWindow.getToolbarWindow());
        this.addMouseListener(dwme);
        this.addMouseMotionListener(dwme);

        designWindowRendererListeners = new Vector<ComponentListener>();
        
        bestFitViewRatio = false;
        
        // Keeps onFocus in step with the real keyboard focus of this component.
        addFocusListener(new FocusListener(){
        	   public void focusGained(FocusEvent event) {
        		                    onFocus = true;
        	                 }
        		
        	                 public void focusLost(FocusEvent event) {
        		                    onFocus = false;
        	                 }
        });   	
    }
    
    
    
public boolean isOnFocus() {
	return onFocus;
}


/**
 * An explicit value holds only until the next focus event overwrites it.
 */
public void setOnFocus(boolean onFocus) {
	     this.onFocus = onFocus;
}


	/**
	 * Works in two passes over the node map. The first sets each position's state-selected flag;
	 * the second draws nodes and records arrows. Arrows are drawn at the end, and then the
	 * overview is refreshed.
	 */
	protected void paintComponent(Graphics graphics){
        java.util.Iterator iterator;
        Node node,node1, node2;
        NodePosition nodePosition, nodePosition1, nodePosition2;
        ProcessNode processNode;
        RuleNode ruleNode;
        SwitchNode switchNode;
        String str, str1, str2;
        boolean showText; 
        
        // A non-opaque component has its area cleared to white here before drawing.
        if(!this.isOpaque()){
            graphics.setColor(Color.white);
            graphics.fillRect(0,0, this.getWidth(), this.getHeight());
        }
        // A non-null tooltip text keeps the component registered with the Swing tooltip manager,
        // so the overridden getToolTipText(MouseEvent) is asked for text as the mouse moves.
        this.setToolTipText("");
        
        // Without a node map nothing is drawn, the overview is not refreshed and both lists keep
        // their previous contents.
        if(null == guiWorkflow.nodes)
            return;
        
        iterator = guiWorkflow.nodes.values().iterator();
        
        // Both lists are created on first use and cleared on later paints, so paintOverview always
        // sees the result of the latest full pass.
        if(paintedNodes== null){
            paintedNodes = new ArrayList<String>();
        }else{
            paintedNodes.clear();
        }
        
        if(paintedArrows == null){
            paintedArrows = new ArrayList<ArrowPaintedRecord>();
        }else{
            paintedArrows.clear();
        }
        
        // All three renderers receive the same highest Y before any node is drawn.
        processNodeRenderer.setHighestY(guiWorkflow.getHighestY());
        ruleNodeRenderer.setHighestY(guiWorkflow.getHighestY());
        switchNodeRenderer.setHighestY(guiWorkflow.getHighestY());
        // Every node is expected to have a position stored under its name. The selected-state flag
        // must be set on all positions before drawing starts, because targets may be drawn before
        // their own turn in the loop.
        for (Object nodeObj : guiWorkflow.nodes.values()) {
            Node theNode = (Node)nodeObj;
            NodePosition thePosition = (NodePosition) guiWorkflow.getNodesPosition().get(theNode.name);
            if (guiWorkflow.isSelectedState(theNode.state)) {
                thePosition.setStateSelected(true);
            } else {
                thePosition.setStateSelected(false);
            }
        }
        
        // Second pass: draws each node, then records the arrows leaving it.
        while(iterator.hasNext()){
            node = (Node) iterator.next();
            nodePosition = (NodePosition) guiWorkflow.getNodesPosition().get(node.name);
            if(node instanceof ProcessNode){
                // Skipped when the node was already drawn earlier as the target of another node's
                // arrow.
                if(!paintedNodes.contains(node.name)){
                    processNode = (ProcessNode) node;
                    processNodeRenderer.paintGraphics(guiWorkflow, processNode, graphics);
                    paintedNodes.add(processNode.name);
                }
                
                // now lets take care of the arrow
                
                if(null != ((ProcessNode) node).nextNode){
                    // Looks up the target of the process node's single outgoing link. A name that
                    // is missing from the map produces no arrow.
                    node1 = (Node) guiWorkflow.nodes.get(((ProcessNode) node).nextNode);
                    
                    if(null != node1){
                        nodePosition1 = (NodePosition) guiWorkflow.getNodesPosition().get(((ProcessNode) node).nextNode);
                        // Process and rule targets are drawn at once; a switch target is left for
                        // its own turn in the loop.
                        if(node1 instanceof ProcessNode){
                            if(!paintedNodes.contains(node1.name)){
                                processNode = (ProcessNode) node1;
                                processNodeRenderer.paintGraphics(guiWorkflow, processNode, graphics);
                                paintedNodes.add(processNode.name);
                            }
                        } else if(node1 instanceof RuleNode) {
                            if(!paintedNodes.contains(node1.name)){
                                ruleNode = (RuleNode) node1;
                                ruleNodeRenderer.paintGraphics(guiWorkflow, ruleNode, graphics);
                                paintedNodes.add(ruleNode.name);
                            }
                        }
                        // A process node's link is recorded with path tag "0"; a rule node uses
                        // "2" for its false branch and "1" for its true branch, and a switch node
                        // uses "3" for its default.
                        paintedArrows.add(new ArrowPaintedRecord(node, nodePosition, node1, nodePosition1, Integer.toString(0), guiWorkflow.getVisualConfiguration().isBTrueFalseTags()));
                    }else{
                    	// Do nothing. The GUI definition doesn't like it, but we are not going to care about this Node.
                    	// If mandatory to show something, an empty square (red one) could be shown
                    }
                }
            } else if(node instanceof RuleNode){
                if(!paintedNodes.contains(node.name)){
                    ruleNode = (RuleNode) node;
                    ruleNodeRenderer.paintGraphics(guiWorkflow, ruleNode, graphics);
                    paintedNodes.add(ruleNode.name);
                }
                
                // now taking care of arrows...
                
                ruleNode = (RuleNode) node;
                // The false branch is looked up without a null check on its name; only the true
                // branch is tested for null first.
                str1 = ((RuleNode) node).falseNextNode;
                str2 = ((RuleNode) node).trueNextNode;

                node1 = (Node) guiWorkflow.nodes.get(str1);
                
                if(null != node1){
                    nodePosition1 = (NodePosition) guiWorkflow.getNodesPosition().get(str1);
                    
                    // Here a target is drawn early only when its position has no dimension yet;
                    // otherwise it waits for its own turn in the loop.
                    if(null == nodePosition1.getDimension()){
                        if(node1 instanceof ProcessNode){
                            if(!paintedNodes.contains(node1.name)){
                                processNode = (ProcessNode) node1;
                                processNodeRenderer.paintGraphics(guiWorkflow, processNode, graphics);
                                paintedNodes.add(processNode.name);
                            }
                        } else if(node1 instanceof RuleNode){
                            if(!paintedNodes.contains(node1.name)){
                                ruleNode = (RuleNode) node1;
                                ruleNodeRenderer.paintGraphics(guiWorkflow, ruleNode, graphics);
                                paintedNodes.add(ruleNode.name);
                            }
                        }
                    }
                    paintedArrows.add(new ArrowPaintedRecord(node, nodePosition, node1, nodePosition1, Integer.toString(2), guiWorkflow.getVisualConfiguration().isBTrueFalseTags()));
                }else{
                    // Do nothing. The GUI definition doesn't like it, but we are not going to care about this Node.
                    // If mandatory to show something, an empty square (red one) could be shown
                }
                
                // The true branch is optional; when it is absent only the false arrow is recorded.
                if(null != str2){
                    node2 = (Node) guiWorkflow.nodes.get(str2);
                    if(null != node2){
                        nodePosition2 = (NodePosition) guiWorkflow.getNodesPosition().get(str2);
                        
                        if(null == nodePosition2.getDimension()){
                            if(node2 instanceof ProcessNode){
                                if(!paintedNodes.contains(node2.name)){
                                    processNode = (ProcessNode) node2;
                                    processNodeRenderer.paintGraphics(guiWorkflow, processNode, graphics);
                                    paintedNodes.add(processNode.name);
                                }
                            } else if(node2 instanceof RuleNode){
                                if(!paintedNodes.contains(node2.name)){
                                    ruleNode = (RuleNode) node2;
                                    ruleNodeRenderer.paintGraphics(guiWorkflow, ruleNode, graphics);
                                    paintedNodes.add(ruleNode.name);
                                }
                            }
                        }
                        paintedArrows.add(new ArrowPaintedRecord(node, nodePosition, node2, nodePosition2, Integer.toString(1), guiWorkflow.getVisualConfiguration().isBTrueFalseTags()));
                    } else {
                        // Do nothing. The GUI definition doesn't like it, but we are not going to care about this Node.
                        // If mandatory to show something, an empty square (red one) could be shown
                    }
                }
            } else if(node instanceof SwitchNode){
                if(!paintedNodes.contains(node.name)){
                    switchNode = (SwitchNode) node;
                    switchNodeRenderer.paintGraphics(guiWorkflow, switchNode, graphics);
                    paintedNodes.add(switchNode.name);
                }
                
                // now taking care of arrows...
                
                switchNode = (SwitchNode) node;
                // Switch targets are never drawn early. The default target is recorded even when
                // its name is missing from the node map, in which case the record holds null node
                // and position values.
                str1 = switchNode.defaultNode;
                
                if(null != str1){
                    node1 = (Node) guiWorkflow.nodes.get(str1);
                    nodePosition1 = (NodePosition) guiWorkflow.getNodesPosition().get(str1);
                    showText = guiWorkflow.getVisualConfiguration().isBTrueFalseTags();
                    paintedArrows.add(new ArrowPaintedRecord(node, nodePosition, node1, nodePosition1, Integer.toString(3), showText));
                }

                // Each case-mapping entry adds one arrow labelled with the key text before its
                // first ':'. For example, the key "high:1" gives the label "high". Every key must
                // contain ':', otherwise the substring call fails.
                if(switchNode.caseMapping.size() > 0){
                    java.util.Iterator iterator2 = switchNode.caseMapping.keySet().iterator();
                    
                    while(iterator2.hasNext()){
                        str = (String) iterator2.next();
                        // Mapping values must be Strings, since they are cast before use.
                        str1 = ((String) switchNode.caseMapping.get(str)).toString();
                        if(null != str1){
                            node2 = (Node) guiWorkflow.nodes.get(str1);
                            nodePosition2 = (NodePosition) guiWorkflow.getNodesPosition().get(str1);
                            str = str.substring(0, str.indexOf(":"));
                            paintedArrows.add(new ArrowPaintedRecord(node, nodePosition, node2, nodePosition2, str, guiWorkflow.getVisualConfiguration().isBTrueFalseTags()));
                        }
                    }
                }
            }
        }
        // Drawn after every node so that arrows appear over the node shapes.
        ArrowPaintedRecord dawr;
        for (int i = 0; i < paintedArrows.size(); i++) {
            dawr = paintedArrows.get(i);
            arrowRenderer.paintArrow(graphics, dawr.getO_node1(), dawr.getO_nodePosition1(), dawr.getO_node2(), dawr.getO_nodePosition2(), dawr.getPath(), dawr.isShowText());
        }
        // Must run after both lists are filled, because the overview is built from them.
        paintOverview();
    }    
    
    /**
     * The process renderer's scale stands in for all renderers. Before the first paint, both lists
     * may still be null.
     */
    public void paintOverview(){
        this.nodeButtonWatcher.updateOverview(guiWorkflow,processNodeRenderer.getScale(), paintedNodes, paintedArrows);
    }

    /**
     * Hit-tests nodes in the map's iteration order and builds HTML for the first node under the
     * pointer: its parameters sorted by name, then its description. Returns null when no node is
     * hit, or when the hit node has neither parameters nor a description.
     */
    public String getToolTipText(MouseEvent event) {
        
        // Assumes the event comes from a DesignWindowRenderer; its own renderers and graphics do
        // the hit test.
        DesignWindowRenderer designWindowRenderer = (DesignWindowRenderer ) event.getSource();
        
        boolean belongs = false;
        Node node;
        NodePosition nodePosition;
        
        Collection nodesCollection = getGUIWorkflowDefinition().nodes.values();
        
        for (Object nodeObj : nodesCollection) {
            node = (Node)nodeObj;
            nodePosition = (NodePosition) getGUIWorkflowDefinition().getNodesPosition().get(node.name);
            
            if(node instanceof ProcessNode){
                belongs = designWindowRenderer.getProcessNodeRenderer().pointBelongsToNode(designWindowRenderer.getGraphics(), event.getX(), event.getY(), ((ProcessNode) node), nodePosition);
            } else if(node instanceof RuleNode){
                belongs = designWindowRenderer.getRuleNodeRenderer().pointBelongsToNode(designWindowRenderer.getGraphics(), event.getX(), event.getY(), ((RuleNode) node), nodePosition);
            } else if(node instanceof SwitchNode){
                belongs = designWindowRenderer.getSwitchNodeRenderer().pointBelongsToNode(designWindowRenderer.getGraphics(), event.getX(), event.getY(), ((SwitchNode) node), nodePosition);
            }
            
            if(belongs){
                String object_list = "";
                // Keys are sorted so the tooltip lists parameters in a fixed order; this needs
                // mutually comparable keys.
                Object[] itemsParams = node.action.hashParams.keySet().toArray();
                Arrays.sort(itemsParams);
                for (int i = 0; i < node.action.hashParams.size(); i++) {
                    // Example: the parameter "a<b" with value "x\ty" yields "<p>&nbsp;a&lt;b :
                    // x<br>y".
                    object_list += "<p>&nbsp;"+replaceForHtml((itemsParams[i]+" : "));

                    // The value is fetched by the key's string form and must not be null, because
                    // toString is called on it.
                    object_list +=  replaceForHtml(node.action.hashParams.get(itemsParams[i]+"").toString());
                }
                
                if(node.description!=null && !node.description.equals(""))
                {
                    object_list += "<p><p>&nbsp;Description: <p>";
                    String description = node.description;
                    object_list += replaceForHtml(description);
                }

                // An empty body gives null, so Swing shows no tooltip instead of an empty one.
                if(!object_list.equals(""))
                {
                    return "<html>" + object_list+ "</html>";
                }
                // Returns on the first hit node even when it has nothing to show; later nodes
                // under the pointer are not checked.
                return null;
            }
        }
        return null;
    }

    /**
     * The angle brackets are escaped before the line-break tags are added; in the other order the
     * inserted br tags would be escaped too. Tabs also become line breaks. The input must not be
     * null. Example: "a<b\tc" becomes "a&lt;b<br>c".
     */
    protected String replaceForHtml(String in){
        return in.replaceAll(">","&gt;").replaceAll("<","&lt;").replaceAll("\n","<br>").replaceAll("\t","<br>");
    }    
    
    /**
     * Bounding box of all nodes plus a 30-pixel margin, times the rule renderer's scale. Example:
     * nodes at (10,20) sized 100x40 and at (200,-10) with no dimension (30x30) give minX 0, minY
     * -10, maxX 230, maxY 60. That makes 260x100, which at scale 1.5 becomes 390x150.
     */
    public Dimension getPreferredSize(){
        // Best-fit mode ignores negative coordinates and the margin, because it starts from
        // getMinimumSize.
        if(bestFitViewRatio){
            return new Dimension((int) (this.getMinimumSize().width * ruleNodeRenderer.getScale()), (int) (this.getMinimumSize().height * ruleNodeRenderer.getScale()));
        }
        
        Collection nodesCollection = guiWorkflow.nodes.values();
        
        int maxX = 0;
        int maxY = 0;
        int minX = 0;
        int minY = 0;
        Node node;
        NodePosition nodePosition;
        Point position;
        Dimension dimension;
        
        int height = 0;
        int width = 0;
        
        for (Object nodeObj : nodesCollection) {
            node = (Node)nodeObj;
            nodePosition = (NodePosition) guiWorkflow.getNodesPosition().get(node.name);
            position = nodePosition.getPosition();
            // A node whose size is not known yet counts as 30x30.
            if(null == nodePosition.getDimension()){
                dimension = new Dimension(30, 30);
            }else{
                dimension = nodePosition.getDimension();
            }
            
            // The minimum coordinates start at 0, so only negative coordinates widen the box to
            // the left or top.
            if(position.x < minX) minX = position.x;
            if(position.y < minY) minY = position.y;
            if(position.x + dimension.width > maxX) maxX = position.x + dimension.width;
            if(position.y + dimension.height > maxY) maxY = position.y + dimension.height;
        }
        if(maxX-minX+30 > width) width = maxX - minX + 30;
        if(maxY - minY + 30 > height) height = maxY - minY + 30;
        
        return new Dimension((int) (width * ruleNodeRenderer.getScale()), (int) (height * ruleNodeRenderer.getScale()));
    }

    public boolean isBestFitViewRatio() {
        return bestFitViewRatio;
    }

    public void setBestFitViewRatio(boolean bestFitViewRatio) {
        this.bestFitViewRatio = bestFitViewRatio;
    }
    
    /**
     * Right and bottom extent of the nodes, unscaled and without a margin, measured from the
     * origin. Nodes at negative coordinates add nothing.
     */
    public Dimension getMinimumSize(){
        Collection nodesCollection = guiWorkflow.nodes.values();
        
        int maxX = 0;
        int maxY = 0;
        Node node;
        NodePosition nodePosition;
        Point position;
        Dimension dimension;
        
        for (Object nodeObj : nodesCollection) {
            node = (Node)nodeObj;
            nodePosition = (NodePosition) guiWorkflow.getNodesPosition().get(node.name);
            position = nodePosition.getPosition();
            if(null == nodePosition.getDimension()){
                dimension = new Dimension(30, 30);
            }else{
                dimension = nodePosition.getDimension();
            }
            
            if(position.x + dimension.width > maxX) maxX = position.x + dimension.width;
            if(position.y + dimension.height > maxY) maxY = position.y + dimension.height;
        }
        return new Dimension(maxX, maxY);
    }
    
    public ProcessNodeRenderer getProcessNodeRenderer() {
        return processNodeRenderer;
    }
    
    public RuleNodeRenderer getRuleNodeRenderer() {
        return ruleNodeRenderer;
    }
    
    public SwitchNodeRenderer getSwitchNodeRenderer() {
        return switchNodeRenderer;
    }
    
    public ArrowRenderer getArrowRenderer() {
        return arrowRenderer;
    }
    
    public GUIWorkflowDefinition getGUIWorkflowDefinition() {
        return guiWorkflow;
    }
    
    public NodeButtonWatcher getNodeButtonWatcher() {
        return nodeButtonWatcher;
    }
    

    public DesignWindow getDesignWindow(){
        return this.designWindow;
    }
    
    public ToolbarWindow getDesignWindowParent(){
        return designWindow.getToolbarWindow();
    }

    public void processKeyEvent(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        
        switch(keyCode){
                
        }
    }
    
    public void processComponentKeyEvent(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        
        switch(keyCode){
                
        }
    }

    /**
     * An added node only causes a repaint; unlike removal and change events, it is not passed on
     * to the component listeners.
     */
    public void nodeAdded(GUIWorkflowDefinition guiWorkflowDefinition, GUIWorkflowEvent guiWorkflowEvent) {
        repaint();
    }
    
    public void nodeRemoved(GUIWorkflowDefinition guiWorkflowDefinition, GUIWorkflowEvent guiWorkflowEvent) {
        repaint();
        fireRendererChanged(guiWorkflowEvent);
    }
    
    public void nodeChanged(GUIWorkflowDefinition guiWorkflowDefinition, GUIWorkflowEvent guiWorkflowEvent) {
        repaint();
        fireRendererChanged(guiWorkflowEvent);
    }
    
    public void nodeSelection(GUIWorkflowDefinition guiWorkflowDefinition, GUIWorkflowEvent guiWorkflowEvent) {
    }
    
    /**
     * View changes are both repainted and passed on, so listeners can react to a new size.
     */
    public void viewConfigurationChanged(GUIWorkflowDefinition guiWorkflowDefinition, GUIWorkflowEvent guiWorkflowEvent) {
        repaint();
        fireRendererChanged(guiWorkflowEvent);
    }
    
    /**
     * Toggles the selection of every node under the click point, so overlapping nodes all flip. A
     * hit node is redrawn at once through getGraphics rather than through a queued repaint.
     */
    public void selectNodes(MouseEvent event){
        Collection nodesCollection = getGUIWorkflowDefinition().nodes.values();

        boolean belongs = false;
        Node node;
        NodePosition nodePosition;
        
        for (Object nodeObj : nodesCollection) {
            node = (Node)nodeObj;
            nodePosition = (NodePosition) getGUIWorkflowDefinition().getNodesPosition().get(node.name);

            if(node instanceof ProcessNode){
                belongs = getProcessNodeRenderer().pointBelongsToNode(getGraphics(), event.getX(), event.getY(), ((ProcessNode) node), nodePosition);
                if(belongs){
                    // A right click on a node leaves its selection unchanged.
                    if(javax.swing.SwingUtilities.isRightMouseButton(event)){ // click con el derecho natural
                        continue;
                    }
                    
                    // The model's selected list and the position's flag are changed together, so
                    // they stay in step.
                    if(!nodePosition.isSelected()){
                        getGUIWorkflowDefinition().addSelectedNode(node);
                        nodePosition.setSelected(true);
                    }else{
                        getGUIWorkflowDefinition().removeSelectedNode(node);
                        nodePosition.setSelected(false);
                    }
                    
                    // Process nodes are refilled with fillGraphics; rule and switch nodes use
                    // fillNode, whose arguments come in a different order.
                    getProcessNodeRenderer().fillGraphics(getGUIWorkflowDefinition(), ((ProcessNode) node), getGraphics());
                    continue;
                } else {
                    if(event.isControlDown()){
                    }
                }
            } else if(node instanceof RuleNode){
                belongs = getRuleNodeRenderer().pointBelongsToNode(getGraphics(), event.getX(), event.getY(), ((RuleNode) node), nodePosition);
                if(belongs){
                    if(javax.swing.SwingUtilities.isRightMouseButton(event)){ // click con el derecho natural
                        continue;
                    }
                    
                    if(!nodePosition.isSelected()){
                        getGUIWorkflowDefinition().addSelectedNode(node);
                        nodePosition.setSelected(true);
                    }else{
                        getGUIWorkflowDefinition().removeSelectedNode(node);
                        nodePosition.setSelected(false);
                    }
                    
                    getRuleNodeRenderer().fillNode(getGraphics(), ((RuleNode) node), nodePosition, getGUIWorkflowDefinition());
                    continue;
                } else {
                    if(event.isControlDown()){
                    }
                }
            } else if(node instanceof SwitchNode){
                belongs = getSwitchNodeRenderer().pointBelongsToNode(getGraphics(), event.getX(), event.getY(), ((SwitchNode) node), nodePosition);
                if(belongs){
                    if(javax.swing.SwingUtilities.isRightMouseButton(event)){ // click con el derecho natural
                        continue;
                    }
                    
                    if(!nodePosition.isSelected()){
                        getGUIWorkflowDefinition().addSelectedNode(node);
                        nodePosition.setSelected(true);
                    }else{
                        getGUIWorkflowDefinition().removeSelectedNode(node);
                        nodePosition.setSelected(false);
                    }
                    
                    getSwitchNodeRenderer().fillNode(getGraphics(), ((SwitchNode) node), nodePosition, getGUIWorkflowDefinition());
                    continue;
                } else {
                    if(event.isControlDown()){
                    }
                }
            }
        }
    }
    
    /**
     * Prints a single page, scaled down so the whole diagram fits the imageable area; the scale
     * never goes above 1. Example: a preferred size of 1000x500 on a 500x700 area gives a width
     * ratio of 0.5 and a height ratio of 1, so 0.5 is used. The new scale stays on the renderers
     * after printing.
     */
    public int print(Graphics graphics, PageFormat format, int int1) throws PrinterException {
        
        // The zoom combo is reset before the scale is changed below.
        designWindow.getToolbarWindow().initalZoomCombo();
        
        float scale;
        float widthScale, heightScale;
        
        if(int1 >= 1){
            return NO_SUCH_PAGE;
        }
        
        format.setPaper(format.getPaper());
        
        // Measured with the scale the renderers held before this call.
        Dimension dimension = getPreferredSize();
        widthScale = (float) 1;
        heightScale = (float) 1;
        
        if(dimension.width > format.getImageableWidth()){
            widthScale = (float) format.getImageableWidth() / (float)dimension.width;
        }
        if(dimension.height > format.getImageableHeight()){
            heightScale = (float) format.getImageableHeight() / (float)dimension.height;
        }
        
        if(widthScale < heightScale){
            scale = widthScale;
        }else{
            scale = heightScale;
        }
        
        processNodeRenderer.setScale(scale);
        ruleNodeRenderer.setScale(scale);
        switchNodeRenderer.setScale(scale);
        // The arrow renderer's scale is set through a static method, so it applies to every
        // ArrowRenderer.
        ArrowRenderer.setScale(scale);
        Graphics2D g2 = (Graphics2D)graphics;
        // Moves the origin to the printable area so the diagram is not clipped by the page
        // margins.
        g2.translate(format.getImageableX(), format.getImageableY());
        paintComponent(g2);
        
        return PAGE_EXISTS;
    }
    
    /**
     * Paints the diagram into a new RGB image of the current preferred size, using the current
     * scale.
     */
    public BufferedImage exportImage(){
        Dimension dimension = getPreferredSize();
        
        BufferedImage bufferedImage = new BufferedImage(dimension.width, dimension.height, BufferedImage.TYPE_INT_RGB);
        
        Graphics imgGraphics = bufferedImage.getGraphics();
        paintComponent(imgGraphics);
        // Releases the image graphics once painting is done.
        imgGraphics.dispose();
        
        return bufferedImage;
    }
    
    /**
     * Reads every pixel of the image and splits it into per-channel byte arrays indexed [x][y].
     * Width and height are narrowed to short first.
     */
    public static void writeFile (Image img, File dstFile)
    throws AWTException, IOException
    {
        Object dstSource = null;
        Object dstTarget = null;
        
        short w = (short)img.getWidth(null);
        short h = (short)img.getHeight(null);
        // Grab the image pixels
        
        int w3 = w * h;
        int[] pixels = new int[w3];
        // With offset 0 and scan width w, the pixel (x,y) lands at index y*w+x; for example, with
        // w=4 the pixel (1,2) is at index 9.
        PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pixels, 0, w);
        // On interruption the code goes on with whatever pixels were grabbed; a false result from
        // grabPixels raises AWTException with the grabber status.
        try {
            if (!pg.grabPixels()) {
                throw new AWTException("Grabber returned false: " + pg.status());
            }
        } catch (InterruptedException ie) {
            // interrupted: continue with whatever was grabbed
        }
        
        byte[][] red = new byte[w][h];
        byte[][] green = new byte[w][h];
        byte[][] blue = new byte[w][h];
        
        // fill the buffer, cycling through columns/rows
        int idx = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels are packed ARGB, and the alpha byte is dropped. Example: 0xFF336699 gives
                // red 0x33, green 0x66 and blue 0x99.
                red[x][y] = (byte) ((pixels[idx] >> 16) & 0xFF);
                green[x][y] = (byte) ((pixels[idx] >> 8) & 0xFF);
                blue[x][y] = (byte) ((pixels[idx] >> 0) & 0xFF);
                idx++;
            }
        }
    }
    
    /**
     * A null listener is ignored; the same listener added twice is stored twice and notified
     * twice.
     */
    public void addDWRListener(ComponentListener l){
        if(null == l) return;
        
        this.designWindowRendererListeners.add(l);
    }
    
    public void removeDWRListener(ComponentListener l){
        if(null == l) return;
        
        this.designWindowRendererListeners.remove(l);
    }
    
    /**
     * Each listener gets componentResized with a new ComponentEvent whose source is this component
     * and whose id is 0, whatever event was passed in.
     */
    public void fireRendererChanged(EventObject e){
        Iterator iterator;
        
        iterator = designWindowRendererListeners.iterator();
        
        while(iterator.hasNext()){
            ComponentListener cl = (ComponentListener) iterator.next();
            cl.componentResized(new ComponentEvent(this, 0));
        }
    }
    
    /**
     * Lets keyboard focus traversal reach this component, so the focus listener and onFocus can
     * change.
     */
    public boolean isFocusTraversable(){
        return true;
    }
    /**
     * Opens the parameter dialog of the currently selected node in the given mode.
     */
    public void doActionParametersDialog(int dialogType){
        new ActionParametersDialog(this, guiWorkflow.getSelectedNode()).show(dialogType);
    }
    
    /**
     * Adds the change as given; DECREMENT and INCREMENT are the intended steps.
     */
    public void changeNodeCount(int change){
        nodeCount += change;
    }
    
    public boolean noNodes(){
        return nodeCount == 0;
    }
    
    /**
     * Looks up the component descriptor by the selected node's action name and falls back to a
     * localized message. A node must be selected.
     */
    public String getNodeDefinition() {
        Node node = guiWorkflow.getSelectedNode();
        WorkflowComponentDescriptor wcd;
        wcd = WorkflowComponentCollectionFactory.getNodeCollection().getComponentDescriptor(node.action.name);
        if(wcd == null){
            return MsgHandler.getString("396","No description available for this node class");
        }
        return wcd.getDescription();
    }
    
    public String getNodeClassName() {
        Node node = guiWorkflow.getSelectedNode();
        return node.action.name;
    }

    /**
     * The renderers are updated only on a real change, but the value is always written to the
     * workflow's visual configuration.
     */
    public void setViewType(int viewType){
        if(viewType != this.viewType){
            this.viewType = viewType;
            
            processNodeRenderer.setViewType(viewType);
            ruleNodeRenderer.setViewType(viewType);
            switchNodeRenderer.setViewType(viewType);
        }
        guiWorkflow.getVisualConfiguration().setViewType(viewType);
    }
    
    /*
     *  Used from the parameter dialog to know if a suggested parameter already exists
     */

    public boolean parameterDefined2(String paramName) {
        // Returns false when no node is selected or its action has no descriptor; otherwise the
        // descriptor decides.
        boolean result = false;
        Node node = guiWorkflow.getSelectedNode();
        if (node == null) {
            return false;
        }
        WorkflowComponentDescriptor wcd;
        wcd = WorkflowComponentCollectionFactory.getNodeCollection().getComponentDescriptor(node.action.name);
        if (wcd == null) {
            return false;
        } else {
            result = wcd.exists(paramName);
        }
        return result;
    }

    @Override
    public void removeParameter(String name) {
        // Asks the model to change the selected node's action, passing the parameter name with a
        // null value, the constant 10 and this renderer. A node must be selected.
        Node node = guiWorkflow.getSelectedNode();
        mo_guiWorkflowDefinition.changeNodeAction(node.name, name, null, 10,this);
    }
    
    public String getCurrentValue(Node node, String paramName) {
        // Parameter values must be Strings; a missing parameter gives an empty string.
        String current = (String) node.action.hashParams.get(paramName);
        if (current == null)
            return "";
        else
            return current;
    }

    public String getCurrentDescription(Node node, String paramName) {
        WorkflowComponentDescriptor wcd;
        // Returns an empty string when the node's action has no descriptor.
        wcd = WorkflowComponentCollectionFactory.getNodeCollection().getComponentDescriptor(node.action.name);
        if (wcd == null) {
            return "";
        }
        return wcd.getDescription(paramName);
    }
    
    /**
     * Guesses the visual type a design was drawn with from the heights of its process nodes.
     */
    public int getOriginalType(GUIWorkflowDefinition def) {
        
        Iterator iterator;
        iterator = def.nodes.values().iterator();
        // Sized to the total node count and filled with the distinct process-node heights. Unused
        // slots stay 0, and a 0 ends the classification loop below.
        int[] heights = new int[def.nodes.values().size()];
        int counter = 0;
        NodePosition nodePosition;
        Node node;
        
        while (iterator.hasNext()) {
            node = (Node) iterator.next();
            if (node instanceof ProcessNode) {
                nodePosition = (NodePosition) def.getNodesPosition().get(node.name);
                if (nodePosition != null) {
                    if (nodePosition.getDimension() != null) {
                        int height = (int)nodePosition.getDimension().getHeight();
                        if (heights.length == 0) {
                            heights[counter++] = height;
                        } else {
                            // The duplicate check scans the whole array, including the unused
                            // slots.
                            boolean exists = false;
                            for (int i = 0; i < heights.length; i++) {
                                if (height == heights[i]) {
                                    exists = true;
                                }
                            }
                            if (!exists) {
                                heights[counter++] = height;
                            }
                            
                        }
                    } else {
                        // The height scan stops at the first process node with no dimension, or
                        // with no position, and later nodes are not counted.
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        
        boolean classic = false;
        boolean plus = false;
        boolean alma1 = false;
        boolean alma2 = false;
        boolean alma3 = false;
        boolean remedy = false;
        
        for (int i = 0; i < heights.length; i++) {
            if (heights[i] == 0) {
                break;
            }
            // Each distinct height sets at most one flag: 20 to 24 inclusive, 36 to 40 inclusive,
            // or one of the exact values 18, 32, 34 and 48.
            if (heights[i] <= 24 && heights[i] >= 20 && heights[i] != 19
                ) {
                classic = true;
            } else if (heights[i] <= 40 && heights[i] >= 36
                ) {
                plus = true;
            } else if (heights[i] == 18) {
                alma1 = true;
            } else if (heights[i] == 32) {
                alma2 = true;
            } else if (heights[i] == 34) {
                alma3 = true;
            } else if (heights[i] == 48) {
                remedy = true;
            }
        }
        
        int origin;
        
        // The first two ranges take priority over the exact heights. Example: heights 22 and 38
        // set both range flags and give 8, whatever other heights were seen.
        if (classic && !plus) {
            origin = 7;
        } else if (classic && plus) {
            origin = 8;
        } else if (!classic && plus) {
            origin = 9;
        }
        
        else if (alma1) {
            origin = 1;
        } else if (alma2) {
            origin = 2;
        } else if (alma3) {
            origin = 3;
        } else if (remedy) {
            origin = 4;
        }
        
        else {
            // When no height matched, including when there were no process nodes at all, the
            // result is 4.
            origin = 4; // assume Remedy
        }
        
        return origin;
    }
    
    /**
     * Returns a fixed factor for each listed origin and destination pair and 1 for any other pair,
     * including equal numbers. Example: (4,3) gives 1.4.
     */
    public static double computeRelocateValue(int originNumber, int destinyNumber) {
        double result = 1;
        
        if (originNumber == 3 && destinyNumber == 8) {
            result = 1.5909090909090908;
        } else if (originNumber == 1 && destinyNumber == 7) {
            result = 0.8636363636363636;
        } else if (originNumber == 3 && destinyNumber == 9) {
            result = 0.9210526315789473;
        }
        
        else if (originNumber == 1 && destinyNumber == 2) {
            result = 0.5757575757575758;
        } else if (originNumber == 2 && destinyNumber == 1) {
            result = 1.736842105263158;
        } else if (originNumber == 1 && destinyNumber == 3) {
            result = 0.5428571428571428;
        } else if (originNumber == 3 && destinyNumber == 1) {
            result = 1.8421052631578947;
        } else if (originNumber == 2 && destinyNumber == 4) {
            result = 0.673469387755102;
        } else if (originNumber == 4 && destinyNumber == 2) {
            result = 1.4848484848484849;
        } else if (originNumber == 3 && destinyNumber == 4) {
            result = 0.7142857142857143;
        } else if (originNumber == 4 && destinyNumber == 3) {
            result = 1.4;
        } else if (originNumber == 1 && destinyNumber == 4) {
            result = 0.3877551020408163;
        } else if (originNumber == 4 && destinyNumber == 1) {
            result = 2.5789473684210527;
        }
        
        return result;
    }
    
    
	/**
	 * Always returns false without changing the node.
	 */
	public boolean addParameter(Handler ho_handler, String paramName, String value, Dialog dialog) {
		return false;
	}    
}
