package com.hp.ov.activator.mwfm.ui.models.undomanager;

import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;

import java.util.Vector;

/**
 * This class keeps track of a vector of the original
 * positions of given case nodes, as well as a reference to the workflowDefinition model
 * that executes changing of the node position.
 * Each individual node's position is added through addNodePosition.
 */

public class MultipleNodesPositionChangedTask implements Task, ModelsConstants
{
   /**
    * Holds one entry per moved node, in the order addNodePosition received them. Duplicates are
    * kept.
    */
   Vector<NodePosition>  mo_nodes               = new Vector<NodePosition>();
   GUIWorkflowDefinition mo_workflowDefinition  = null;

   public MultipleNodesPositionChangedTask(GUIWorkflowDefinition workflowDefinition)
   {
      mo_workflowDefinition   = workflowDefinition;
   }

   public void addNodePosition(NodePosition nodePos)
   {
	   mo_nodes.add(nodePos);
   }

   public void undoTask()
   {
      // Replays each stored position in insertion order and removes it as it goes. The list is
      // empty afterwards, so a second call does nothing.
      while (!mo_nodes.isEmpty())
      {
         NodePosition orig  = (NodePosition) mo_nodes.firstElement();
         String       name  = orig.getName();
         
         // Each position's own name is passed as both node arguments.
         mo_workflowDefinition.changeNode(name, name, orig, CHANGE_POSITION, this, MODELS_CHANGE_BY_UNDO);
         mo_nodes.remove(orig);
      }
   }

   public void redoTask()
   {
    ;//no support at the moment.
   }
}
