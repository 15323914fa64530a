/*
 * Bundles what is needed to paint one arrow between two workflow nodes: both nodes, their
 * positions, a path string and a flag for showing text. The fields are set only in the constructor
 * and are never reassigned, so a record reads back exactly the values it was built with.
 */
package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;

public class ArrowPaintedRecord  {
	
    private Node		o_node1;
    private NodePosition o_nodePosition1;
    private Node		o_node2;
    private NodePosition o_nodePosition2;
    /**
     * Stored and returned exactly as passed in; nothing here reads or parses it.
     */
    private String path;
    /**
     * Read back through isShowText.
     */
    private boolean showText;
    
	public ArrowPaintedRecord(Node o_node1, NodePosition o_nodePosition1, Node o_node2,
			NodePosition o_nodePosition2, String path, boolean showText) {
		super();
		this.o_node1 = o_node1;
		this.o_nodePosition1 = o_nodePosition1;
		this.o_node2 = o_node2;
		this.o_nodePosition2 = o_nodePosition2;
		this.path = path;
		this.showText = showText;
	}

	public String getPath() {
		return path;
	}

	public boolean isShowText() {
		return showText;
	}
	
	public Node getO_node1() {
		return o_node1;
	}

	public Node getO_node2() {
		return o_node2;
	}

	public NodePosition getO_nodePosition1() {
		return o_nodePosition1;
	}

	public NodePosition getO_nodePosition2() {
		return o_nodePosition2;
	}    
}
