/*
 * Presents a switch node's case mappings as a three-column table (case, condition, next node),
 * with one extra last row for the default node when one is set. The default flag and the case
 * count are fixed in the constructor, while getValueAt reads caseMapping on each call. After the
 * node changes, a new model must be built, as ArrowRemovingDialog does after removing arrows.
 */
package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.SwitchNode;

import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

/**
 * Represents table model of case node arrows.
 * 
 *
 */
public class ArrowTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -9128129296796287081L;
	private SwitchNode switchNode;
	private int casenumber;
	private boolean hasDefaultNode;
	
	public ArrowTableModel(SwitchNode switchNode) {
		this.switchNode = switchNode;
		// A null node, a null default or an empty-string default all count as having no default
		// row.
		if (switchNode == null || switchNode.defaultNode == null || switchNode.defaultNode.equals("")) {
			hasDefaultNode = false;
		}
		else{
			hasDefaultNode = true;
		}
		if (switchNode == null || switchNode.caseMapping == null){
			casenumber = 0;
		}
		else{
			casenumber = switchNode.caseMapping.size();
		}	
	}

	public int getColumnCount() {
		return 3;
	}

	public int getRowCount() {
		if (hasDefaultNode == false){
			return casenumber;
		}
		else{
			return casenumber + 1;
		}
	}

	/**
	 * Get value of table.
	 */
	public Object getValueAt(int row, int col) {
		// The row just after the cases is the default row. With 3 cases and a default, rows 0 to 2
		// are cases and row 3 is the default. Without a default, getRowCount never reaches this
		// row.
		if (row == casenumber){
			switch (col) {
			case 0:
				return "Default";
			case 1:
				return "";
			case 2:
				return switchNode.defaultNode;
			}
		}
		// A missing or empty mapping yields blank cells instead of failing.
		if (switchNode.caseMapping == null ||
				switchNode.caseMapping.size() == 0 || 
				switchNode.caseMapping.size() < row){
			return "";
		}
		// The keys are sorted on every call, so row i is the i-th smallest key in natural order.
		// Each key must be a String.
		Object caseid[] = switchNode.caseMapping.keySet().toArray();
		Arrays.sort(caseid);
		String id = (String)caseid[row];
		switch (col) {
		case 0:
			// The key is split at its first colon. "c1:x>5" shows "c1" as the case and "x>5" as
			// the condition. A key without a colon fills both columns with the whole key.
			if (id.contains(":")){
				return id.substring(0, id.indexOf(":"));
			}
			else{
				return id;
			}
		case 1:
			if (id.contains(":")){
				return id.substring(id.indexOf(":") + 1);
			}
			else{
				return id;
			}
		case 2:
			return switchNode.caseMapping.get(id);
		}
		return "";
	}

	public String getColumnName(int col) {

		switch (col) {

		case 0:

			return MsgHandler.getString("534", "Case");

		case 1:

			return MsgHandler.getString("535", "Condition");

		case 2:

			return MsgHandler.getString("69", "Next Node");

		}

		return "";

	}

}
