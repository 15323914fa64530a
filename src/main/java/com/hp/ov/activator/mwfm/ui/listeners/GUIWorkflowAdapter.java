/*
 * Implements every GUIWorkflowListener callback with an empty body, so a listener can extend this
 * class and override only the workflow-definition events it needs; any event not overridden is
 * ignored.
 */
package com.hp.ov.activator.mwfm.ui.listeners;

import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowEvent;

public class GUIWorkflowAdapter implements GUIWorkflowListener {

	@Override
	public void nodeAdded(GUIWorkflowDefinition wd, GUIWorkflowEvent event) {
	}

	@Override
	public void nodeRemoved(GUIWorkflowDefinition wd, GUIWorkflowEvent event) {
	}

	@Override
	public void nodeChanged(GUIWorkflowDefinition wd, GUIWorkflowEvent event) {
	}

	@Override
	public void nodeSelection(GUIWorkflowDefinition wd, GUIWorkflowEvent event) {
	}

	@Override
	public void viewConfigurationChanged(GUIWorkflowDefinition wd, GUIWorkflowEvent event) {
	}

	
}
