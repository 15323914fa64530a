/*
 * Panel for the state view of a workflow: it wraps a StateDesignWindowRenderer in a
 * DesignWindowScrollPane that fills the panel. The scroll pane always shows both scrollbars and
 * handles wheel input through DesignerMouseWheelListener. The getters expose the renderer and the
 * scroll pane, which StateComboBox uses to center on a state and to reach its
 * WorkflowStateManager.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.mwfm.ui.listeners.DesignerMouseWheelListener;
import com.hp.ov.activator.mwfm.ui.listeners.NodeButtonWatcher;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.renderers.DesignWindowScrollPane;
import com.hp.ov.activator.mwfm.ui.renderers.StateDesignWindowRenderer;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

public class StateDesignWindow extends JPanel
{
    private static final long serialVersionUID = -4672013748080163750L;
    GUIWorkflowDefinition mo_guiWorkflow;
    StateDesignWindowRenderer mo_designWindowRenderer;
    ToolbarWindow mo_toolbarWindow;
    DesignWindowScrollPane fo_designScrollPane;

    public StateDesignWindow(GUIWorkflowDefinition guiWorkflow, ToolbarWindow toolbarWindow)
    {
        super();

        mo_guiWorkflow = guiWorkflow;

        NodeButtonWatcher nodeButtonWatcher = toolbarWindow.getButtonWatcher();

        mo_toolbarWindow = toolbarWindow;
        // The renderer shares the toolbar's NodeButtonWatcher and is given this panel.
        mo_designWindowRenderer = new StateDesignWindowRenderer(mo_guiWorkflow, nodeButtonWatcher, this);
        fo_designScrollPane = new DesignWindowScrollPane(mo_designWindowRenderer);
        fo_designScrollPane.setBorder(null);

        // Registers the scroll pane as a listener of the renderer so it receives the renderer's
        // events.
        mo_designWindowRenderer.addDWRListener(fo_designScrollPane);

        fo_designScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        fo_designScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        fo_designScrollPane.addMouseWheelListener(new DesignerMouseWheelListener());

        setLayout(new BorderLayout());
        add("Center", fo_designScrollPane);
    }

    public StateDesignWindowRenderer getDesignWindowRenderer()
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

    public DesignWindowScrollPane getDesignScrollPane()
    {
        return fo_designScrollPane;
    }
}
