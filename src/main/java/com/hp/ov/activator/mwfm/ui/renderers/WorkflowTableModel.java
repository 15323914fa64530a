/*
 * Two-column table model, name then description, over a vector of workflow beans. It reads the
 * vector on every call without copying it, so the table reflects whatever the vector holds when it
 * next asks.
 */
package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.WorkflowsBean;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class WorkflowTableModel extends AbstractTableModel {
    private static final long serialVersionUID = -9128129296796287081L;

    private Vector<WorkflowsBean> wfVec;

    /**
     * Keeps the caller's vector itself; a null vector gives zero rows.
     */
    public WorkflowTableModel(Vector<WorkflowsBean> wfVec){
        this.wfVec = wfVec;
    }

    public int getColumnCount() {
        return 2;
    }

    public int getRowCount() {
        if (wfVec == null) {
            return 0;
        }
        else{
            return wfVec.size();
        }
    }

    /**
     * Columns outside 0 and 1 yield an empty string.
     */
    public Object getValueAt(int row, int column) {
        switch (column) {
        case 0: // Name
            return wfVec.get(row).getName();
        case 1: // Description
            return wfVec.get(row).getDescription();
        }
        return "";
    }

    /**
     * Headers come from MsgHandler by message key; other column numbers give an empty name.
     */
    public String getColumnName(int column) {
        switch (column) {
        case 0: // Name
            return MsgHandler.getString("29", "Name");
        case 1: // Description
            return MsgHandler.getString("66", "Description");
        }
        return "";
    }
}
