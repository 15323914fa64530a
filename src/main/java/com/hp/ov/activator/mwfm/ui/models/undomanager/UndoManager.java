package com.hp.ov.activator.mwfm.ui.models.undomanager;

import java.util.Vector;

/**
 * This class manages the tracking of actions that occur
 * in the model. Tasks pre-configured with the original values
 * are added and retrieved in a simple FILO stack operation.
 * The methods are straightforward "add" and "retrieve".
 */
public class UndoManager
{
   /**
    * The last task added is the first one retrieved.
    */
   Vector<Task> taskStack = new Vector<Task>();

	public void addTask(Task nextTask)
	{
	    taskStack.add(nextTask);
	}

	/**
	 * Returns null when no task is left, so callers must check before calling undoTask.
	 */
	public Task retrieveTask()
	{
		if (taskStack.size() == 0)
		{
			return null;
		}
		Task task = taskStack.lastElement();
		taskStack.remove(task);
		return task;
	}
}
