/*
 * Builds the Swing panel that hosts the handler design area. The constructor takes the workflow
 * model and the toolbar window and creates a renderer tied to the toolbar's handler button
 * watcher. It wraps that renderer in a scroll pane with both scroll bars always shown and lets the
 * pane fill the whole panel. The getters give other code the renderer, the workflow, the toolbar
 * and the scroll pane.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.mwfm.ui.listeners.DesignerMouseWheelListener;
import com.hp.ov.activator.mwfm.ui.listeners.NodeButtonWatcher;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.renderers.DesignWindowScrollPane;
import com.hp.ov.activator.mwfm.ui.renderers.HandlerDesignWindowRenderer;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

public class HandlerDesignWindow extends JPanel
{
	private static final long serialVersionUID = -4672013748080163750L;
	// -- instance data
	GUIWorkflowDefinition mo_guiWorkflow;
	NodeButtonWatcher mo_nodeButtonWatcher;
	HandlerDesignWindowRenderer mo_designWindowRenderer;
	ToolbarWindow mo_toolbarWindow;
	DesignWindowScrollPane fo_designScrollPane;


	public HandlerDesignWindow(GUIWorkflowDefinition in_guiWorkflow, ToolbarWindow in_toolbarWindow)
	{
		// The toolbar window is used before anything else, so it must not be null; its handler
		// button watcher is handed to the renderer below.
		mo_nodeButtonWatcher = in_toolbarWindow.getHandlerButtonWatcher();
		mo_guiWorkflow = in_guiWorkflow;
		mo_toolbarWindow = in_toolbarWindow;
		// The renderer receives this panel, so it is built only after the workflow and watcher
		// fields are set.
		mo_designWindowRenderer = new HandlerDesignWindowRenderer(mo_guiWorkflow, mo_nodeButtonWatcher, this);
		fo_designScrollPane = new DesignWindowScrollPane(mo_designWindowRenderer);
		fo_designScrollPane.setBorder(null);
		// Registers the scroll pane as a listener on the renderer, so this must follow the pane's
		// creation.
		mo_designWindowRenderer.addDWRListener(fo_designScrollPane);
		fo_designScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		fo_designScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		fo_designScrollPane.addMouseWheelListener(new DesignerMouseWheelListener());
        
		setLayout(new BorderLayout());
		// In the BorderLayout center, the scroll pane takes up all of the panel's space.
		add("Center", fo_designScrollPane);
	}

	public HandlerDesignWindowRenderer getDesignWindowRenderer()
	{
		return mo_designWindowRenderer;
	}

	public GUIWorkflowDefinition getGUIWorkflowDefinition()
	{
		return mo_guiWorkflow;
	}


	public ToolbarWindow getToolbarWindow()
	{
		return mo_toolbarWindow;
	}
	// Returns the scroll pane that holds the design area.
	public DesignWindowScrollPane getDesignScrollPane()
	{
		return fo_designScrollPane;
	}
}
