package com.hp.ov.activator.mwfm.ui.listeners;

import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowEvent;

/**
 * Listener for changes advertised by a GUI workflow definition.
 */
public interface GUIWorkflowListener {
	
	/**
	 * Called when a new Node has been created.
	 * 
	 * @param wd
	 *            the GUI workflow definition advertising the new node
	 * @param event
	 *            the event surrounding this node add advertised
	 */
	public void nodeAdded(GUIWorkflowDefinition wd, GUIWorkflowEvent event);

	/**
	 * Called when a Node has been deleted.
	 * 
	 * @param wd
	 *            the GUI workflow definition advertising the node removal
	 * @param event
	 *            the event surrounding this node removal advertised
	 */
	public void nodeRemoved(GUIWorkflowDefinition wd, GUIWorkflowEvent event);

	/**
	 * Called when a Node has been modified.
	 * 
	 * @param wd
	 *            the GUI workflow definition advertising the node modification
	 * @param event
	 *            the event surrounding this node modification advertised
	 */
	public void nodeChanged(GUIWorkflowDefinition wd, GUIWorkflowEvent event);

	/**
	 * Called when the node selection has changed.
	 * 
	 * @param wd
	 *            the GUI workflow definition advertising a selection
	 * @param event
	 *            the event surrounding this node selection advertised
	 */
	public void nodeSelection(GUIWorkflowDefinition wd, GUIWorkflowEvent event);

	/**
	 * Called when a view configuration has changed.
	 * 
	 * @param wd
	 *            the GUI workflow definition advertising the change
	 * @param event
	 *            the event surrounding this view configuration change
	 */
	public void viewConfigurationChanged(GUIWorkflowDefinition wd, GUIWorkflowEvent event);
}
