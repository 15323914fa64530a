package com.hp.ov.activator.mwfm.ui.models.undomanager;

import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;

/**
 * This class keeps track of the original state of the workflow
 * description, as well as a reference to the models that execute the changing of the description.
 */

public class DescriptionChangedTask implements Task, ModelsConstants
{
   int              changeCode             = 0;
   String           oldDescription      = null;
   String           newDescription  = null;
   Node           affectedNode            = null;
   GUIWorkflowDefinition workflowDefinition = null;

   /**
    * Keeps the description from before the change. newDescription and changeCode are never set
    * here.
    */
   public DescriptionChangedTask(String oldDescription, Node affectedNode, GUIWorkflowDefinition workflowDefinition)
   {
      this.oldDescription        = oldDescription;
      this.affectedNode          = affectedNode;
      this.workflowDefinition    = workflowDefinition;
   }

   public void undoTask()
   {
      // The node is found by affectedNode.name as read at undo time, not when the task was
      // created.
      workflowDefinition.changeNode(this.affectedNode.name, oldDescription, null, CHANGE_DESCRIPTION, this, MODELS_CHANGE_BY_UNDO);
   }

   public void redoTask()
   {
    ;//no support at the moment.
   }
}
