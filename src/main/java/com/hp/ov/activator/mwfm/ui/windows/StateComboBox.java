/*
 * Drop-down of state names for the workflow being designed, kept in step with node selection and
 * used to highlight every node in a chosen state. The list model and the isFrozen flag are static:
 * all instances and the static helpers share them, and each new instance replaces the model.
 * Workflow listener callbacks rebuild or reselect the list, while highLightNodes pushes a choice
 * back into the workflow, the state manager and the renderers. isFrozen is raised around
 * programmatic changes, so guarded handlers reached meanwhile return early instead of looping.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.ui.listeners.GUIWorkflowListener;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowEvent;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;
import com.hp.ov.activator.mwfm.ui.models.WorkflowState;
import com.hp.ov.activator.mwfm.ui.models.WorkflowStateManager;
import com.hp.ov.activator.mwfm.ui.renderers.DesignWindowRenderer;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class StateComboBox extends JComboBox implements GUIWorkflowListener
{

    private static final long serialVersionUID = 1L;

    /**
     * Entry meaning "no state"; it is selected whenever a state name is null or blank.
     */
    public static String blankName = "                     "; //used for viewing purpose

    /**
     * Shared by every instance and replaced by each constructor; every rebuild shown here puts the
     * blank entry first.
     */
    private static DefaultComboBoxModel stateLists;

    /**
     * Re-entry guard: while true, the selection, locate and highlight handlers return without
     * acting.
     */
    private static boolean isFrozen = false;
	
    private GUIWorkflowDefinition gwd;

    public StateComboBox()
    {
        stateLists = new DefaultComboBoxModel();
        setModel(stateLists);
        setMaximumSize(new Dimension(120, 18));
        stateLists.addElement(blankName);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.hp.ov.activator.mwfm.ui.listeners.GUIWorkflowListener#nodeAdded(com.hp.ov
     * .activator.mwfm.ui.models.GUIWorkflowDefinition,
     * com.hp.ov.activator.mwfm.ui.models.GUIWorkflowEvent)
     */
    @Override
	public void nodeAdded(GUIWorkflowDefinition workflow, GUIWorkflowEvent guiEvt)
    {
        // Reacts only to the workflow last loaded, or to any workflow while none has been; the
        // comparison is by identity.
        if (!isFrozen && (gwd == null || workflow == gwd))
            updateNodeCombox(workflow);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.hp.ov.activator.mwfm.ui.listeners.GUIWorkflowListener#nodeChanged(com
     * .hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition,
     * com.hp.ov.activator.mwfm.ui.models.GUIWorkflowEvent)
     */
    @Override
	public void nodeChanged(GUIWorkflowDefinition workflow, GUIWorkflowEvent guiEvt)
    {
        if (!isFrozen && (gwd == null || workflow == gwd))
            updateNodeCombox(workflow);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.hp.ov.activator.mwfm.ui.listeners.GUIWorkflowListener#nodeRemoved(com
     * .hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition,
     * com.hp.ov.activator.mwfm.ui.models.GUIWorkflowEvent)
     */
    @Override
	public void nodeRemoved(GUIWorkflowDefinition workflow, GUIWorkflowEvent guiEvt)
    {
        if (!isFrozen && (gwd == null || workflow == gwd))
            updateNodeCombox(workflow);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.hp.ov.activator.mwfm.ui.listeners.GUIWorkflowListener#viewConfigurationChanged
     * (com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition,
     * com.hp.ov.activator.mwfm.ui.models.GUIWorkflowEvent)
     */
    @Override
	public void viewConfigurationChanged(GUIWorkflowDefinition workflow, GUIWorkflowEvent guiEvt)
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.hp.ov.activator.mwfm.ui.listeners.GUIWorkflowListener#nodeSelection(com
     * .hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition,
     * com.hp.ov.activator.mwfm.ui.models.GUIWorkflowEvent)
     */
    @Override
	public void nodeSelection(GUIWorkflowDefinition workflow, GUIWorkflowEvent guiEvt)
    {
        // Unlike the add, change and remove handlers, this one does not filter by workflow.
        if (isFrozen)
            return;

        String state = null;
        Node node = workflow.getSelectedNode();

        if (node != null)
        {
            state = node.state;

        }

        updateCombox(state);
    }

    /**
     * Selects the state, or the blank entry for a null, empty or whitespace-only name, with the
     * flag raised, so guarded handlers reached from the resulting events return early.
     */
    private static void updateCombox(String state)
    {
        setFrozen(true);

        if (state == null || state.trim().equals(""))
            stateLists.setSelectedItem(blankName);
        else
        {
            stateLists.setSelectedItem(state);
        }

        setFrozen(false);
    }

    public void initialCombox()
    {
        stateLists.setSelectedItem(blankName);
    }

    public void clearCombox()
    {
        stateLists.removeAllElements();
        stateLists.addElement(blankName);

    }

    public void updateNodeCombox()
    {
        updateNodeCombox(true);
    }

    /**
     * @param force ignore the "isFrozen" flag
     */
    public void updateNodeCombox(boolean force)
    {
        if (force == true || !isFrozen)
            updateNodeCombox(gwd);
    }

    /**
     * Rebuilds the list from the workflow's state names, sorted with Arrays.sort, so the elements
     * must be mutually comparable; for example [Done, Active] becomes blank, Active, Done. It
     * registers this box as a listener of the workflow and remembers the workflow for later
     * filtering. It then selects the selected node's state, falling back to the workflow's
     * selected state. A null workflow, or one whose nodes map is null, leaves only the blank
     * entry.
     */
    public void updateNodeCombox(GUIWorkflowDefinition workflow)
    {
        if (workflow != null && workflow.nodes != null)
        {
            workflow.addWindowListener(this);
            stateLists.removeAllElements();
            Object[] state = workflow.getStatesList().toArray();
            Arrays.sort(state);

            if (state.length == 0)
            {
                clearCombox();
            }
            else
            {
                stateLists.addElement(blankName);
                for (int i = 0; i < state.length; i++)
                {
                    stateLists.addElement(state[i]);
                }
            }
            
            this.gwd = workflow;

            Node node = workflow.getSelectedNode();
            String stateName = null;
            
            if (node != null)
            {
                stateName = node.state;
            }
            
            if (stateName == null)
            {
                stateName = workflow.getSelectedState();
            }
            
            updateCombox(stateName);
        }
        else
        {
            clearCombox();
        }
    }

    /*
     * Selects the given state in the combo box
     */
    public static void highLight(String state)
    {
        updateCombox(state);
    }

    /*
     * Selects the given state's name in the combo box, or the blank entry
     */
    public void updateState(WorkflowState ws)
    {       
        if (ws != null)
        {
            updateCombox(ws.getName());
        }
        else
        {
            updateCombox("");
        }
    }

    /**
     * Selects the entry first, then highlights its nodes; updateCombox has already lowered the
     * flag again, so highLightNodes proceeds.
     */
    public void setItemAndHighlight(ToolbarWindow mo_toolbarWindow, String state)
    {
        updateCombox(state);
        highLightNodes(mo_toolbarWindow, state);
    }

    /**
     * After highlighting, scrolls the state window so that the state's circle point is centered,
     * but only when that window is showing and the state exists.
     */
    public void locateState(ToolbarWindow mo_toolbarWindow, String state)
    {
        if (isFrozen)
            return;

        highLightNodes(mo_toolbarWindow, state);

        // center the state window on the state
        if (mo_toolbarWindow.isOnStateWindow())
        {
            WorkflowState ws = mo_toolbarWindow.getGUIWorkflowDefinition().getWorkflowStateManager().getWorkflowState(state);
            if (ws != null)
                mo_toolbarWindow.getStateWindow().getDesignScrollPane().adjustForCenterPoint(ws.getCirclePoint());
        }

    }

    /**
     * Deselects all nodes and adds the chosen state as selected; the blank entry adds none. It
     * then flags each node position according to isSelectedState, so every node in that state
     * shows as state-selected, and each node must have a position under its name. The flag is
     * lowered before the repaint. Finally the state manager's selection is replaced by the
     * matching WorkflowState, which is painted at once when the state window is visible.
     */
    public void highLightNodes(ToolbarWindow mo_toolbarWindow, String state)
    {
        if (isFrozen)
            return;
                 
        // Remembered so that later node events are filtered against this workflow, even when it is
        // null.
        GUIWorkflowDefinition guiWorkflow = mo_toolbarWindow.getGUIWorkflowDefinition();
        gwd = guiWorkflow;
        
        if (guiWorkflow == null)
        {
            return;
        }

        setFrozen(true);
        guiWorkflow.deselectAllNodes();

        if (!state.equals(blankName))
        {
            guiWorkflow.addSelectedState(state);
        } 

        for (Iterator nodeitr = guiWorkflow.nodes.values().iterator(); nodeitr.hasNext();)
        {
            Node node = (Node) nodeitr.next();
            NodePosition np = (NodePosition) guiWorkflow.getNodesPosition().get(node.name);
            if (guiWorkflow.isSelectedState(node.state))
            {
                np.setStateSelected(true);

            }
            else
            {
                np.setStateSelected(false);
            }
        }
        
        DesignWindowRenderer tempDWR = mo_toolbarWindow.getDesignWindow().getDesignWindowRenderer();
        tempDWR.getNodeButtonWatcher().refreshOverview();

        setFrozen(false);

        if (mo_toolbarWindow.isOnBasicView())
        {
            tempDWR.repaint();            
        }

        WorkflowStateManager wsm = mo_toolbarWindow.getStateWindow().getDesignWindowRenderer().getWorkflowStateManager();

        if (wsm != null)
        {
            wsm.clearAllSeletedWorkflowState();

            WorkflowState ws = wsm.getWorkflowState(state);

            if (ws != null)
            {
                wsm.addSeletedWorkflowState(ws);
                if (mo_toolbarWindow.isOnStateWindow())
                    ws.paintWithColor(mo_toolbarWindow.getStateWindow().getDesignWindowRenderer().getGraphics(), wsm.isWithName());
            }
        }     
    }

    public boolean isFrozen()
    {
        return isFrozen;
    }

    /**
     * Static, so it affects every instance at once.
     */
    public static void setFrozen(boolean isFrozen)
    {
        StateComboBox.isFrozen = isFrozen;
    }
}
