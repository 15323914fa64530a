package com.hp.ov.activator.mwfm.ui.models.undomanager;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.Handler;
import com.hp.ov.activator.mwfm.engine.object.InvalidWorkflowException;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;

import java.text.MessageFormat;

/**
 * This class keeps track of the original state of a node,
 * as well as a reference to the workflowDefinition model that executes changing of the node.
 */

public class NodeTask implements Task, ModelsConstants
{
	int    				mi_userAction     = -1;   // 0 = node creation, 1 = node deletion, 2 = handler creation, 3 = handler deletion

	Node   				mo_affectedNode   = null;
	Handler handler			      = null;

	GUIWorkflowDefinition	mo_workflowDefinition   = null;
	
	NodePosition        mo_nodePosition         = null;
	
	/**
	 * Selects which userAction values undoTask honours: 0 and 1 for nodes, 2 and 3 for handlers.
	 * Any other combination makes undo do nothing.
	 */
	int type = 0; //0 is node task, 1 is handler task
	
	// Constructor for Node creation and deletion
	public NodeTask(Node affectedNode, NodePosition nodePos, GUIWorkflowDefinition workflowDefinition, int userAction)
	{
		mi_userAction           = userAction;
		mo_affectedNode   		= affectedNode;
		mo_workflowDefinition   = workflowDefinition;
		
		// Only used when undoing a deletion, where it is handed to recreateNode or
		// recreateHandler.
		mo_nodePosition         = nodePos;
	}

	// Constructor for Handler creation and deletion
	public NodeTask(Handler handler, NodePosition nodePos, GUIWorkflowDefinition workflowDefinition, int userAction)
	{
		// Handler tasks leave mo_affectedNode null; type 1 keeps undoTask from reading it.
		type=1;
		mi_userAction           = userAction;
		this.handler            = handler;
		mo_workflowDefinition   = workflowDefinition;
		
		mo_nodePosition         = nodePos;
	}

	public void undoTask()
	{
		// Undoing a creation deletes the item; undoing a deletion recreates it.
		if (type==0){
			/******* Undo Creation *******/
			if (mi_userAction == 0)
			{
				mo_workflowDefinition.deleteNode(mo_affectedNode,this,false,true);
			}
			/******* Undo Deletion *******/
			else if (mi_userAction == 1)
			{
				// A failed recreation is only printed, not rethrown. The caller sees the undo as
				// finished even though nothing was restored.
				try
				{
					mo_workflowDefinition.recreateNode(mo_affectedNode, mo_nodePosition, this);
				}
				catch (InvalidWorkflowException iwE)
				{
					System.out.println(MessageFormat.format(MsgHandler.getString("371", "Exception occurred when attempting to recreate a deleted node: {0}"), iwE));
				}
			}
		} else if (type==1){
			/******* Undo Creation *******/
			if (mi_userAction == 2){
				mo_workflowDefinition.deleteHandler(this.handler, this, false, true);
			}
			/******* Undo Deletion *******/
			else if (mi_userAction == 3){
				// Same as the node case: the exception is printed and swallowed.
				try
				{
					mo_workflowDefinition.recreateHandler(this.handler, mo_nodePosition, this);
				}
				catch (InvalidWorkflowException iwE)
				{
					System.out.println(MessageFormat.format(MsgHandler.getString("484", "Exception occurred when attempting to recreate a deleted handler: {0}"), iwE));
				}
			}
				
		}
	}


	public void redoTask() {
		;//no support at the moment.
	}

}
