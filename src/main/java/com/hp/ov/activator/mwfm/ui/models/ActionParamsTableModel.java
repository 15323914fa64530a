/*
 * Feeds a two-column name and value table with the action parameters of one workflow node, sorted
 * by parameter name. The node shown is the definition's selected node or, while the definition's
 * lock tag is set, the node remembered by the last row count, so the table stays on one node while
 * the selection moves. getRowCount records that node and fires a data-changed event when it
 * differs from the last one. Edits to the value column are sent back through the workflow
 * definition.
 */
package com.hp.ov.activator.mwfm.ui.models;

import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.ui.windows.WindowConstants;

import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

/**
 * ActionParamsTableModel
 *
 * A table model for displaying the node's action parameters in a table.
 *
 */

public class ActionParamsTableModel extends AbstractTableModel implements ModelsConstants, WindowConstants
{
	private static final long serialVersionUID 			= -4852614382994217878L;

    //
    //////////////////////////////////////////////////////////////////////////
    // Instance variables
    //////////////////////////////////////////////////////////////////////////
    //
	private Node 						mo_lastNode 				= null;
    /**
     * Supplies the selected node and the lock state, and receives parameter edits.
     */
    private GUIWorkflowDefinition       mo_guiWorkflowDefinition    = null;

    //
    //////////////////////////////////////////////////////////////////////////
    // Public methods
    //////////////////////////////////////////////////////////////////////////
    //
    public ActionParamsTableModel(GUIWorkflowDefinition poGUIWorkflowDefinition)
    {
    	super();

        mo_guiWorkflowDefinition    = poGUIWorkflowDefinition;

        //
        // Tag the last node as null
        //
        mo_lastNode = null;
    }

    public int getColumnCount()
    {
        return 2;
    }

    public String getColumnName(int pi_column)
    {
        switch (pi_column)
        {
            case 0:
                return sNAME_COLUMN;

            case 1:
                return sVALUE_COLUMN;

            default:
                return "";
        }
    }

    public int getRowCount()
    {
        int     li_rows     = 0;
        Node    mo_newNode  = null;

        //
        // Get reference to current lock, to the last selected node, or use new node?
        //
        if (mo_guiWorkflowDefinition.isLockTag() == false)
        {
            mo_newNode  = mo_guiWorkflowDefinition.getSelectedNode();
        }
        else
        {
            // While locked, the remembered node is shown even if the selection changes.
            mo_newNode  = mo_lastNode;
        }

        if (null == mo_newNode)
        {
            // Forgetting the node here means a lock set while nothing is shown keeps the table
            // empty.
            mo_lastNode = mo_newNode;

            return 0;
        }

        if ((null != mo_lastNode) && (mo_lastNode.equals(mo_newNode)))
        {
            mo_lastNode = mo_newNode;

    		if (0 != mo_newNode.action.hashParams.size())
    		{
    			li_rows += mo_newNode.action.hashParams.size();
    		}
        }
        else
        {
            mo_lastNode = mo_newNode;

            // mo_lastNode is updated before firing, so the row count the table asks for during the
            // refresh sees the same node and does not fire again.
            fireTableDataChanged();

    		if (0 != mo_newNode.action.hashParams.size())
    		{
    			li_rows += mo_newNode.action.hashParams.size();
    		}
        }

        return li_rows;
    }

    public Object getValueAt(int pi_row, int pi_column)
    {
        Node    mo_newNode  = null;

        //
        // Get reference to current lock, to the last selected node, or use new node?
        //
        if (mo_guiWorkflowDefinition.isLockTag() == false)
        {
            mo_newNode  = mo_guiWorkflowDefinition.getSelectedNode();
        }
        else
        {
            mo_newNode  = mo_lastNode;
        }

        if ((null != mo_newNode))
        {
            // Keys are sorted on every call so rows keep a fixed order: with parameters host and
            // timeout, row 0 is host and row 1 is timeout, whatever order the map itself uses.
            Object[]    loArray = mo_newNode.action.hashParams.keySet().toArray();
            //Presort
            Arrays.sort(loArray);

        	if (pi_column == 0)
        	{
        		// Rows past the parameter count, and any column other than 0 or 1, read as empty
        		// strings.
        		if (pi_row >= mo_newNode.action.hashParams.size())
        		{
        			return "";
        		}
        		else
        		{
        			return loArray[pi_row].toString();
        		}
        	}
        	else if (pi_column == 1)
        	{
        		if (pi_row >= mo_newNode.action.hashParams.size())
        		{
        			return "";
        		}
        		else
        		{
        			return mo_newNode.action.hashParams.get(loArray[pi_row].toString());
        		}
        	}

        	return "";
        }
        else
        {
        	return "";
        }
    }

    /**
     * An edited value is written to the parameter of the row's sorted name, as getValueAt reads it.
     */
    public void setValueAt(Object po_value, int pi_row, int pi_column)
    {
        Node    mo_newNode  = (mo_guiWorkflowDefinition.isLockTag() == false)
                              ? mo_guiWorkflowDefinition.getSelectedNode() : mo_lastNode;

        if ((null != mo_newNode) && (null != po_value) && (pi_row < mo_newNode.action.hashParams.size()))
        {
            Object[]    loArray = mo_newNode.action.hashParams.keySet().toArray();
            Arrays.sort(loArray);

            // The change is tagged as an action parameter change with this model as its source; a
            // null value or a row past the end is dropped without a call.
            mo_guiWorkflowDefinition.changeNodeAction(mo_newNode.name, loArray[pi_row].toString(),
                                                      po_value.toString(), CHANGE_ACTION_PARAMETER, this);
        }
    }

    //
    // Only allow editing of the value column
    //
    public boolean isCellEditable(int pi_row, int pi_column)
    {
        if (pi_column == 1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
