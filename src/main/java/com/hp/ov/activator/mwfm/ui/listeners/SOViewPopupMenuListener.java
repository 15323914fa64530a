/*
 * Handles the state overview popup menu by matching the clicked item's text against known
 * captions. Three items toggle check boxes on the main window, and one opens the attribute dialog
 * for the selected workflow state. Because matching is by text, each menu item must be created
 * with exactly these caption values.
 */
package com.hp.ov.activator.mwfm.ui.listeners;

import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;
import com.hp.ov.activator.mwfm.ui.models.WorkflowStateManager;
import com.hp.ov.activator.mwfm.ui.renderers.RenderersConstants;
import com.hp.ov.activator.mwfm.ui.renderers.StateDesignWindowRenderer;
import com.hp.ov.activator.mwfm.ui.windows.StateAttrDialog;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;
import com.hp.ov.activator.mwfm.ui.windows.WindowConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class SOViewPopupMenuListener implements ActionListener, ListenersConstants, ModelsConstants, RenderersConstants
{
    private ToolbarWindow mainWindow;

    public SOViewPopupMenuListener(ToolbarWindow mainWindow)
    {
        this.mainWindow = mainWindow;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        JMenuItem item = (JMenuItem) actionEvent.getSource();
        // doClick fires the check box's own listeners as if the user had clicked it, so its
        // checked state and the view it controls change together.
        if (item.getText().equals(WindowConstants.OVERVIEW_CHECK_CAPTION))
        {
            mainWindow.overViewCheckBox.doClick();
        }
        else if (item.getText().equals(WindowConstants.STATE_OVERVIEW_CHECK_CAPTION))
        {
            mainWindow.stateOverViewCheckBox.doClick();
        }
        else if (item.getText().equals(WindowConstants.NODE_ATTRIBUTES_CHECK_CAPTION))
        {
            mainWindow.nodeAttrCheckBox.doClick();
        }
        else if (item.getText().equals(LISTENERS_STATE_ATTRIBUTES))
        {
            WorkflowStateManager stateManager = mainWindow.getGUIWorkflowDefinition().getWorkflowStateManager();
     
            // Without a state manager or a selected state there is nothing to edit, so no dialog
            // opens.
            if (stateManager==null || stateManager.getSelectedWorkflowState()==null)
            {
            	return;
            }
            
            StateAttrDialog dlg = new StateAttrDialog(mainWindow, stateManager, true);
           
            StateDesignWindowRenderer dwRenderer = mainWindow.getStateWindow().getDesignWindowRenderer();
            
            // Only a true result from display marks the workflow dirty. Revalidation and
            // refocusing run in either case.
            if (dlg.display())
            {
                dwRenderer.getDesignWindow().getGUIWorkflowDefinition().setDirtyFile(true);
            }
            
            dwRenderer.revalidate();
            dwRenderer.getDesignWindow().requestFocus();
           
        }
    }
}
