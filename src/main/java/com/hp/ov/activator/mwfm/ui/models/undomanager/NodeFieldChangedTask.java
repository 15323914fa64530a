package com.hp.ov.activator.mwfm.ui.models.undomanager;

import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;

/**
 * This class keeps track of the original value of a node's field,
 * as well as a reference to the models that executes changing of the node field.
 */

public class NodeFieldChangedTask implements Task, ModelsConstants
{
   /**
    * Passed through unchanged to changeNode, so one class covers several kinds of field.
    */
   int                   fieldChangeCode;
   String                oldField      = null;
   String                newField      = null;
   Node                  affectedNode  = null;
   GUIWorkflowDefinition workflowDefinition  = null;

   public NodeFieldChangedTask(String oldField, Node affectedNode, GUIWorkflowDefinition workflowDefinition, int fieldChangeCode)
   {
      this.oldField           = oldField;
      this.affectedNode       = affectedNode;
      this.workflowDefinition = workflowDefinition;
      this.fieldChangeCode    = fieldChangeCode;

   }

   public void undoTask()
   {
      // Restores oldField on the node named by affectedNode.name as read at undo time. A null
      // oldField is passed through as it is.
      workflowDefinition.changeNode(this.affectedNode.name, oldField, null, fieldChangeCode, this, MODELS_CHANGE_BY_UNDO);
   }

   public void redoTask()
   {
    ;//no support at the moment.
   }
}
