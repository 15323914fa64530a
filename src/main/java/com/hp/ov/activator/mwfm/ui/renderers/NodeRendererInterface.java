package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.mwfm.engine.object.ProcessNode;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;

import java.awt.Graphics;

/**
 * Interface for painting the nodes of a workflow
 */
public interface NodeRendererInterface
{
    /**
     * Draws the node using the specified Graphics context.
     *
     * @param g the graphics context used to draw the node
     * @param node the node object
     * @param pos the node position information
     * @param breakPoint if true, the node should be colored as break point
     * @param nodeLabel the culled nodes label
     */
    public abstract void paintNode(Graphics g, ProcessNode node,
            NodePosition pos, boolean breakPoint, String nodeLabel, int viewAngle, GUIWorkflowDefinition gwd);

    /**
     * Test if a point belongs to a node.
     *
     * @param g the graphics context used to draw the node
     * @param xp the x coordinate of the point
     * @param yp the y coordinate of the point
     * @param node the node
     * @param pos the node position information
     */
    public abstract boolean pointBelongsToNode(Graphics g, int xp, int yp,
            ProcessNode node, NodePosition pos);

    /**
     * Fills the node using the specified Graphics context.
     *
     * @param g the graphics context used to fill the node
     * @param node the node object
     * @param pos the node position information
     * @param nodeLabel the culled nodes label
     */
    public boolean fillNode(Graphics g, ProcessNode node, NodePosition pos, String nodeLabel, int viewAngle, GUIWorkflowDefinition gwd);
}
