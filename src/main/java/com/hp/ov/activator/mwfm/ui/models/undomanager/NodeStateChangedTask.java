/*
 * Holds a node's earlier boolean state and the code of the field it belongs to. undoTask passes
 * both to the boolean overload of changeNode, together with the node object itself rather than its
 * name, and marks the change as made by undo; redoTask does nothing.
 */
package com.hp.ov.activator.mwfm.ui.models.undomanager;

import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;

public class NodeStateChangedTask implements Task, ModelsConstants {
 
	int				 fieldChangeCode;
	boolean			 oldState		  	 = false;
	Node			 affectedNode        = null;
	GUIWorkflowDefinition workflowDefinition  = null;

	public NodeStateChangedTask(boolean oldState, Node affectedNode, GUIWorkflowDefinition workflowDefinition, int fieldChangeCode)
	{
		this.oldState    			= oldState;
		this.affectedNode    		= affectedNode;
		this.workflowDefinition 	= workflowDefinition;
		this.fieldChangeCode    	= fieldChangeCode;
	}

	public void undoTask() {
		workflowDefinition.changeNode(this.affectedNode, oldState, fieldChangeCode, this, MODELS_CHANGE_BY_UNDO);
	}

	public void redoTask() {
	   ;//no support at the moment
	}
}
