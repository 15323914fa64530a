/*
 * Stacks two HandlerPanel instances, titled End and Error, and exposes each panel's chosen Handler
 * through getEndHandler and getErrorHandler. Both panels receive the same workflow definition and
 * owning dialog. They differ only in title and in the boolean passed as the last argument.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.Handler;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;

import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;

class WorkflowPropertiesDialogHandlersTab extends JPanel {
    private GUIWorkflowDefinition gwd;
    private JDialog dialog;
    private HandlerPanel endPanel;
    private HandlerPanel errorPanel;


    WorkflowPropertiesDialogHandlersTab(GUIWorkflowDefinition gwd, JDialog dialog) {
        this.gwd = gwd;
        this.dialog = dialog;

        this.setUpComponents();
        this.layOutComponents();
    }


    private void setUpComponents() {
        this.endPanel = new HandlerPanel(MsgHandler.getString("207", "End"), this.dialog, this.gwd, true);  // NLS
        this.errorPanel = new HandlerPanel(MsgHandler.getString("48", "Error"), this.dialog, this.gwd, false);    // NLS
    }


    private void layOutComponents() {
        // Three equal rows for two panels leave the bottom third empty, so each panel gets one
        // third of the tab's height.
        this.setLayout(new GridLayout(3, 1));
        this.add(this.endPanel);
        this.add(this.errorPanel);
    }


    public Handler getEndHandler() {
        return this.endPanel.getHandler();
    }


    public Handler getErrorHandler() {
        return this.errorPanel.getHandler();
    }
}
