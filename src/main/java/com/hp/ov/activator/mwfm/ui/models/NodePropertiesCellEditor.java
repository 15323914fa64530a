/*
 * Builds per-cell editors for a two-column node property table from the node currently selected in
 * guiWorkflowDefinition. Column 1 gets a text field or a sorted combo box, depending on whether
 * the node is a ProcessNode or a RuleNode and which row is edited. Every editor it creates is
 * stored in lastEditor, and getCellEditorValue reads that editor back, so it must be called after
 * an editor was returned.
 */
package com.hp.ov.activator.mwfm.ui.models;

import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.engine.object.ProcessNode;
import com.hp.ov.activator.mwfm.engine.object.RuleNode;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

public class NodePropertiesCellEditor extends DefaultCellEditor implements ModelsConstants
{
	private GUIWorkflowDefinition guiWorkflowDefinition;

	/**
	 * The component most recently handed out, shared between building an editor and reading its
	 * value.
	 */
	private Component lastEditor;

	public NodePropertiesCellEditor(JTextField textField, GUIWorkflowDefinition gUIWorkflowDefinition)
	{
		super(textField);
		guiWorkflowDefinition = gUIWorkflowDefinition;
	}

	/**
	 * Returns null, meaning no editor, for column 0, when nothing is selected, and for any row not
	 * listed for the node's kind, such as row 3 of a process node.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int colIndex)
	{
		switch (colIndex)
		{
			case 0:
				// It is read only...
				return null;

			case 1:
				// It is editable
				if (null == guiWorkflowDefinition.getSelectedNode())
				{
					return null;
				}

				Node node = guiWorkflowDefinition.getSelectedNode();

				if (node instanceof ProcessNode)
				{
					switch (rowIndex)
					{
						case 0:
							JTextField tf = new JTextField(node.name);
							lastEditor = tf;
							return tf;

						case 1:
							tf = new JTextField(node.description);
							lastEditor = tf;
							return tf;

						case 2:
							// Row 2 starts empty instead of being filled from the node.
							tf = new JTextField();
							lastEditor = tf;
							return tf;

						case 4:
							Object roles[] = guiWorkflowDefinition.getRolesList().toArray();
							Arrays.sort(roles);
							JComboBox roleCombo = new JComboBox(roles);
							roleCombo.setSelectedItem(((ProcessNode) node).role);
							lastEditor = roleCombo;
							return roleCombo;

						case 6:
							// The choices are all node names, sorted, without the node's own name,
							// with "" added last so the link can be cleared. For nodes C, A, B
							// edited from B this gives A, C, "".
							Object nextNodeChoices[] = guiWorkflowDefinition.nodes.keySet().toArray();
							Arrays.sort(nextNodeChoices);
							JComboBox nextNodeCombo = new JComboBox(nextNodeChoices);
							nextNodeCombo.removeItem(node.name);
							nextNodeCombo.addItem("");
							nextNodeCombo.setSelectedItem(((ProcessNode) node).nextNode);
							lastEditor = nextNodeCombo;
							return nextNodeCombo;

					}
				}
				else if (node instanceof RuleNode)
				{
					switch (rowIndex)
					{
						case 0:
							JTextField tf = new JTextField(node.name);
							lastEditor = tf;
							return tf;

						case 1:
							tf = new JTextField(node.description);
							lastEditor = tf;
							return tf;

						case 2:
							return null;

						case 5:
							Object trueNodeChoices[] = guiWorkflowDefinition.nodes.keySet().toArray();
							Arrays.sort(trueNodeChoices);
							JComboBox trueNodeCombo = new JComboBox(trueNodeChoices);
							trueNodeCombo.removeItem(node.name);
							trueNodeCombo.addItem("");
							trueNodeCombo.setSelectedItem(((RuleNode) node).trueNextNode);
							lastEditor = trueNodeCombo;
							return trueNodeCombo;

						case 6:
							Object falseNodeChoices[] = guiWorkflowDefinition.nodes.keySet().toArray();
							Arrays.sort(falseNodeChoices);
							JComboBox falseNodeCombo = new JComboBox(falseNodeChoices);
							falseNodeCombo.removeItem(node.name);
							falseNodeCombo.addItem("");
							falseNodeCombo.setSelectedItem(((RuleNode) node).falseNextNode);
							lastEditor = falseNodeCombo;
							return falseNodeCombo;

					}
				}
		}
		return null;
	}

	public Object getCellEditorValue()
	{
		// The branch is chosen by matching the class name: combo boxes give their selected item as
		// a String, text fields give their text, and any other editor gives "".
		String editorType = lastEditor.getClass().getName();

		if (-1 != editorType.indexOf("JComboBox"))
		{
			JComboBox cb = (JComboBox) lastEditor;

			String value = (String) cb.getSelectedItem();
			return value;
		}
		else if (-1 != editorType.indexOf("JTextField"))
		{
			JTextField tf = (JTextField) lastEditor;
			return tf.getText();
		}
		return "";
	}
}
