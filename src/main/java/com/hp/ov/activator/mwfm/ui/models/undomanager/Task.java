package com.hp.ov.activator.mwfm.ui.models.undomanager;

/**
 * This class is the interface for all tasks.
 */
public interface Task 
{
   /**
    * Reverts the recorded change by calling back into the model.
    */
   void undoTask();
   void redoTask();
}
