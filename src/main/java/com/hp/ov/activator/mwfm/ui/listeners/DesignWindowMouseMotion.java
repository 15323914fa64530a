/*
 * On a drag, walks every node of the renderer's workflow, fetches each one's stored position by
 * node name and then repaints the renderer. The event source is cast to DesignWindowRenderer, so
 * this listener must be registered on such a renderer.
 */
package com.hp.ov.activator.mwfm.ui.listeners;

import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;
import com.hp.ov.activator.mwfm.ui.renderers.DesignWindowRenderer;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Collection;
import java.util.Iterator;

public class DesignWindowMouseMotion extends MouseMotionAdapter implements ListenersConstants{


	
	
	
	public void mouseDragged(MouseEvent me) {
		
		DesignWindowRenderer designWindowRenderer = (DesignWindowRenderer)me.getSource();
        Collection gwNodes = designWindowRenderer.getGUIWorkflowDefinition().getWorkflow().nodes.values();
        Node node = null;
        NodePosition nodePosition =null;
        
        for (Iterator e1 = gwNodes.iterator(); e1.hasNext();) {			
        	node = (Node)e1.next();
        	nodePosition = (NodePosition)designWindowRenderer.getGUIWorkflowDefinition().getNodesPosition().get(node.name);
        	
        	if (nodePosition.isSelected()) {
        	}
        }
        designWindowRenderer.repaint();
  	}
	

}
