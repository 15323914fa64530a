/*
 * Listens for edits to the node properties table and reads the changed cell's column name and
 * value from the model.
 */
package com.hp.ov.activator.mwfm.ui.listeners;

import com.hp.ov.activator.mwfm.ui.models.NodePropertiesTableModel;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class PropertiesTableListener
	implements TableModelListener
{


/**
 *  Table listener for the table of the node's properties.
 */

	public void tableChanged (TableModelEvent e)
	{
		// The cast requires the event source to be a NodePropertiesTableModel. If this listener is
		// registered on any other model, it throws ClassCastException.
		NodePropertiesTableModel model = (NodePropertiesTableModel)e.getSource();
		
		int row = e.getFirstRow();
		int col = e.getColumn();
		model.getColumnName(col);
		model.getValueAt(row, col);
	}


	

}
