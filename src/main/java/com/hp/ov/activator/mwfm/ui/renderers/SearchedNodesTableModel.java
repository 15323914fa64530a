package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.Node;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table Model for the vector of nodes that match the searching criteria
 */
public class SearchedNodesTableModel extends AbstractTableModel {
	
	private static final long serialVersionUID = -9128129296796287081L;
	private Vector<Node> wfVec;
	/**
	 * Constructor of the class
	 * @param wfVec vector with the nodes which name match with the pattern selected
	 */
	public SearchedNodesTableModel(Vector<Node> wfVec) {
		// The vector is kept, not copied, so the rows follow later changes made to it.
		this.wfVec = wfVec;
	}


	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public int getRowCount() {
		// A null vector shows as an empty table.
		if(wfVec == null)
			return 0;
		return wfVec.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Column 0 is the node name and column 1 its description. Any other index yields an empty
		// string.
		switch(columnIndex){
		case 0:
			return wfVec.get(rowIndex).name;
		case 1:
			return wfVec.get(rowIndex).description;
		}
		return "";
	}
	
	@Override
	public String getColumnName(int column){
		switch(column)
		{
		case 0:	return MsgHandler.getString("29", "Name");
		case 1:	return MsgHandler.getString("66", "Description");
		
	}
		return "";
	}

}
