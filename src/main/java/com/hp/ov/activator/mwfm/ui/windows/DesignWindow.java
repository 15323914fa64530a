/*
 * Panel that hosts the workflow design canvas. It builds a DesignWindowRenderer for the workflow
 * and node watcher, wraps it in a DesignWindowScrollPane with both scroll bars always shown and a
 * mouse-wheel listener, and fills itself with that pane. The renderer is told about the scroll
 * pane through addDWRListener, and the panel's own focus gains and losses are passed to the
 * renderer's setOnFocus flag. Getters expose the renderer, the workflow, the toolbar and the
 * scroll pane.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.mwfm.ui.listeners.DesignerMouseWheelListener;
import com.hp.ov.activator.mwfm.ui.listeners.NodeButtonWatcher;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.renderers.DesignWindowRenderer;
import com.hp.ov.activator.mwfm.ui.renderers.DesignWindowScrollPane;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DesignWindow extends JPanel {

    GUIWorkflowDefinition mo_guiWorkflow;
    NodeButtonWatcher mo_nodeButtonWatcher;
    DesignWindowRenderer mo_designWindowRenderer;

    ToolbarWindow mo_toolbarWindow;

    DesignWindowScrollPane fo_designScrollPane;

    public DesignWindow(NodeButtonWatcher nodeButtonWatcher, GUIWorkflowDefinition guiWorkflow,
            ToolbarWindow mo_toolbarWindow) {
        this.mo_nodeButtonWatcher = nodeButtonWatcher;
        this.mo_guiWorkflow = guiWorkflow;
        this.mo_toolbarWindow = mo_toolbarWindow;

        // Instantiate the Design Panel
        this.mo_designWindowRenderer = new DesignWindowRenderer(this.mo_guiWorkflow,
                mo_nodeButtonWatcher, this);

        // Seeds the renderer with the number of node positions in the workflow; for example, a
        // workflow with three positioned nodes gives 3.
        this.mo_designWindowRenderer.changeNodeCount(mo_guiWorkflow.getNodesPosition().size());

        fo_designScrollPane = new DesignWindowScrollPane(this.mo_designWindowRenderer);

        fo_designScrollPane.setBorder(null);

        // connect the scrollpane and dwr
        mo_designWindowRenderer.addDWRListener(fo_designScrollPane);

        fo_designScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        fo_designScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        fo_designScrollPane.addMouseWheelListener(new DesignerMouseWheelListener());

        setLayout(new BorderLayout());
        add(BorderLayout.CENTER, fo_designScrollPane);

        // Traversal stops here before the renderer, so a tab change hands the keys to this window
        setFocusable(true);

        // Mark DWR as having focus
        this.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                getDesignWindowRenderer().setOnFocus(true);
            }

            public void focusLost(FocusEvent e) {
                getDesignWindowRenderer().setOnFocus(false);
            }
        });

    }

    public DesignWindowRenderer getDesignWindowRenderer() {
        return this.mo_designWindowRenderer;
    }

    public GUIWorkflowDefinition getGUIWorkflowDefinition() {
        return this.mo_guiWorkflow;
    }

    public ToolbarWindow getToolbarWindow() {
        return this.mo_toolbarWindow;
    }

    public DesignWindowScrollPane getDesignScrollPane() {
        return this.fo_designScrollPane;
    }

}
