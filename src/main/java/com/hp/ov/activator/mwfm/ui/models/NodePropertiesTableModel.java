/*
 * Backs a two-column Swing property table for the selected workflow node, with property labels in
 * the left column and the node's values in the right. The rows depend on the node's type: six for
 * a ProcessNode and four each for a RuleNode or SwitchNode. Each read and write first picks the
 * node from the workflow definition or, while its lock tag is set, uses the node cached by
 * getRowCount. Edits in the value column become changeNode calls on the workflow definition, keyed
 * by the node's current name and marked as user changes.
 */
package com.hp.ov.activator.mwfm.ui.models;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.engine.object.ProcessNode;
import com.hp.ov.activator.mwfm.engine.object.RuleNode;
import com.hp.ov.activator.mwfm.engine.object.SwitchNode;
import com.hp.ov.activator.mwfm.ui.listeners.PropertiesTableListener;

import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class NodePropertiesTableModel extends AbstractTableModel implements ModelsConstants{

	private GUIWorkflowDefinition guiWorkflowDefinition;

	/**
	 * Node captured by the latest getRowCount call, the only place this field is written. While
	 * the lock tag is set, every method keeps showing this node even if the selection changes. It
	 * stays null until getRowCount has run once.
	 */
	private Node						mo_lastNode;

	public NodePropertiesTableModel(GUIWorkflowDefinition guiWorkflowDefinition)
	{
		super();
		this.guiWorkflowDefinition = guiWorkflowDefinition;
		// The model registers a listener on itself, so every table model event this model fires
		// also reaches a PropertiesTableListener.
		addTableModelListener(new PropertiesTableListener());
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		return 2;
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		Node node;
		if (!guiWorkflowDefinition.isLockTag())
		{
			node = guiWorkflowDefinition.getSelectedNode();
		}
		else
		{
			node = mo_lastNode;
		}
		// Locked, this reassigns the cached node to itself; unlocked, it records the current
		// selection so that a later lock freezes on it.
		mo_lastNode = node;
		if (node instanceof ProcessNode)
		{
			return 6;
		}
		else if (node instanceof RuleNode)
		{
			return 4;
		}
		else if (node instanceof SwitchNode)
		{
			return 4;
		}

		// A null node or any other node type gives an empty table.
		return 0;
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int column)
	{
		Node node;
		if (!guiWorkflowDefinition.isLockTag())
		{
			node = guiWorkflowDefinition.getSelectedNode();
		}
		else
		{
			node = mo_lastNode;
		}
		// Labels follow the same row order as the values below, so row 3 holds the persistence
		// label beside the persistence value.
		if (column == 0)
		{
			if (node instanceof ProcessNode)
			{
				switch (row)
				{
				case 0:
					return sNODE_NAME;
				case 1:
					return sNODE_DESC;
				case 2:
					return sNODE_ACTION;
				case 3:
					return sNODE_PERSISTENCE;
				case 4:
					return sNODE_ROLE;
				case 5:
					return sNODE_INACTIVE;
				default:
					return "";
				}
			}
			else if (node instanceof RuleNode)
			{
				switch (row)
				{
				case 0:
					return sNODE_NAME;
				case 1:
					return sNODE_DESC;
				case 2:
					return sNODE_ACTION;
				case 3:
					return sNODE_PERSISTENCE;
				default:
					return "";
				}
			}
			else if (node instanceof SwitchNode)
			{
				switch (row)
				{
				case 0:
					return sNODE_NAME;
				case 1:
					return sNODE_DESC;
				case 2:
					return sNODE_ACTION;
				case 3:
					return sNODE_PERSISTENCE;
				default:
					return "";
				}
			}
			return "";
		}

		// 给节点属性表的第二列赋值
		if (null == node)
		{
			// A null node only reaches this point for the value column, since the label column
			// returns the empty string above.
			return new String("");
		}

		if (node instanceof ProcessNode)
		{
			switch (row)
			{
			case 0:
				return node.name;
			case 1:
				return node.description;
			case 2:
				return node.action.name;
			case 3:
				// Shows the inverse of the disablePersistence flag, so a node with
				// disablePersistence true displays "false".
				return ((ProcessNode) node).disablePersistence ? "false" : "true";
			case 4:
				return ((ProcessNode) node).role;
			case 5:
				// Unlike persistence, inactive is shown as the flag itself.
				return ((ProcessNode) node).inactive ? "true" : "false";
			default:
				return "";
			}
		}
		else if (node instanceof RuleNode)
		{
			switch (row)
			{
			case 0:
				return node.name;
			case 1:
				return node.description;
			case 2:
				return node.action.name;
			case 3:
				return node.disablePersistence ? "false" : "true";
			default:
				return "";
			}
		}
		else if (node instanceof SwitchNode)
		{
			switch (row)
			{
			case 0:
				return node.name;
			case 1:
				return node.description;
			case 2:
				return node.action.name;
			case 3:
				return node.disablePersistence ? "false" : "true";
			default:
				return "";
			}
		}
		return "";
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int column)
	{
		switch (column)
		{
		case 0:
			return sPROPERTIES_COLUMN;
		case 1:
			return sVALUES_COLUMN;
		default:
			return "";
		}
	}

	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int column)
	{
		// Every value cell is editable, but setValueAt only acts on the rows it has cases for.
		// Rows such as action and persistence have no case there, so edits to them change nothing.
		if (1 == column)
		{
			return true;
		}

		return false;
	}

	public void setValueAt(Object aValue, int row, int column)
	{
		Node node;
		if (!guiWorkflowDefinition.isLockTag())
		{
			node = guiWorkflowDefinition.getSelectedNode();
		}
		else
		{
			node = mo_lastNode;
		}
		// Each accepted edit calls changeNode with the node's current name, the new text, a null
		// third argument, a change-kind constant, this model and MODELS_CHANGE_BY_USER. A null
		// value is ignored in every case.
		if (node instanceof ProcessNode)
		{
			switch (row)
			{
			case 0:
				// 改变Process节点的名字
				if (null != aValue && !node.name.equals(aValue.toString()))
				{
					// An existing name brings up an error dialog and then writes the shown
					// node's current name back through this method. An unchanged name does
					// nothing.
					if (guiWorkflowDefinition.nodeExists((String) aValue))
					{
						JOptionPane.showMessageDialog(null, MessageFormat.format(
								                              MsgHandler.getString("204", "The node \"{0}\" already exists!"), aValue),
								                              MsgHandler.getString("205", "Duplicate Node"),
								                              JOptionPane.ERROR_MESSAGE);
						// The inner call gets the node's own name, so its equality check fails at
						// once and the recursion stops after one level.
						setValueAt(node.name, row, column);
					}
					else
					{
						guiWorkflowDefinition.changeNode(node.name, aValue.toString(), null, CHANGE_NAME, this,
								                               MODELS_CHANGE_BY_USER);
					}
				}
				break;
			case 1:
				// 改变Process节点的description
				if (null != aValue)
					guiWorkflowDefinition.changeNode(node.name, aValue.toString(), null, CHANGE_DESCRIPTION, this, MODELS_CHANGE_BY_USER);
				break;

			case 4:

				// 改变Process节点的role
				if (null != aValue)
					guiWorkflowDefinition.changeNode(node.name, aValue.toString(), null, CHANGE_ROLE, this,
							                               MODELS_CHANGE_BY_USER);
				break;

			case 6:
				if (null != aValue)
					guiWorkflowDefinition.changeNode(node.name, aValue.toString(), null, CHANGE_NEXT_NODE, this,
							                               MODELS_CHANGE_BY_USER);
				break;
			}

		}
		else if (node instanceof RuleNode)
		{
			switch (row)
			{
			// Rule and switch renames go straight to changeNode, with no duplicate-name dialog and
			// no check that the name changed.
			case 0:
				// 改变Rule节点的名字
				if (null != aValue)
					guiWorkflowDefinition.changeNode(node.name, aValue.toString(), null, CHANGE_NAME, this,
							                               MODELS_CHANGE_BY_USER);
				break;
			case 1:
				// 改变Rule节点的description
				if (null != aValue)
					guiWorkflowDefinition.changeNode(node.name, aValue.toString(), null, CHANGE_DESCRIPTION, this, MODELS_CHANGE_BY_USER);
				break;

			case 5:

				if (null != aValue)
					guiWorkflowDefinition.changeNode(node.name, aValue.toString(), null, CHANGE_NEXT_TRUE_NODE,
							                               this, MODELS_CHANGE_BY_USER);
				break;

			case 6:
				if (null != aValue)
					guiWorkflowDefinition.changeNode(node.name, aValue.toString(), null, CHANGE_NEXT_FALSE_NODE,
							                               this, MODELS_CHANGE_BY_USER);
				break;
			}
		}
		else if (node instanceof SwitchNode)
		{
			switch (row)
			{
			case 0:
				// 改变Switch节点的名字
				if (null != aValue)
					guiWorkflowDefinition.changeNode(node.name, aValue.toString(), null, CHANGE_NAME, this,
							                               MODELS_CHANGE_BY_USER);
				break;
			case 1:
				// 改变Switch节点的description
				if (null != aValue)
					guiWorkflowDefinition.changeNode(node.name, aValue.toString(), null, CHANGE_DESCRIPTION, this, MODELS_CHANGE_BY_USER);
				break;
			}
		}
	}
}
