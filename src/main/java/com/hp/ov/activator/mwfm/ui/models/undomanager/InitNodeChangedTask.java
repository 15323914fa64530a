/*
 * Records the init node name before and after a change; undoTask and redoTask each pass one of the
 * two names to the workflow definition's changeNode with CHANGE_INIT_NODE, a null node name and
 * position, and this task as the source.
 */
package com.hp.ov.activator.mwfm.ui.models.undomanager;

import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;

public class InitNodeChangedTask implements Task, ModelsConstants {
 
	int				changeCode				= 0;
	String			 oldInitNode	      = null;
	String			 newInitNode   = null;
	GUIWorkflowDefinition workflowDefinition  = null;

	public InitNodeChangedTask(String oldInitNode, String newInitNode, GUIWorkflowDefinition workflowDefinition) 
	{
		this.oldInitNode			= oldInitNode;
		this.newInitNode	        = newInitNode;
		this.workflowDefinition 	= workflowDefinition;
	}

	public void undoTask() {
		// No node name or position is given; only the name and the CHANGE_INIT_NODE code say what
		// to change.
		workflowDefinition.changeNode(null, oldInitNode, null, CHANGE_INIT_NODE, this, MODELS_CHANGE_BY_UNDO);
	}

	public void redoTask()
	{
		workflowDefinition.changeNode(null, newInitNode, null, CHANGE_INIT_NODE, this, MODELS_CHANGE_BY_UNDO);
	}
}
