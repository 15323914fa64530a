/*
 * Shows the attributes and action parameters of a node of a GUIWorkflowDefinition in a non-modal
 * dialog with two tabbed tables, both backed by table models built on that same definition. The
 * constructor registers the dialog as a listener on the definition, so node change and selection
 * events repaint it. adjustActionValuesEditor can be called to rebuild the value editor of the
 * action parameter table from the definition's current case packet. Closing the window hides it
 * and notifies the owning ToolbarWindow.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.ui.listeners.GUIWorkflowListener;
import com.hp.ov.activator.mwfm.ui.models.ActionParamsTableModel;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowEvent;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;
import com.hp.ov.activator.mwfm.ui.models.NodePropertiesCellEditor;
import com.hp.ov.activator.mwfm.ui.models.NodePropertiesTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * This window shows the Properties of a Node.
 */
public class PropertiesWindow extends JDialog implements ModelsConstants, WindowConstants,
		GUIWorkflowListener {

	private static final long serialVersionUID = -4955099025315965568L;
	private GUIWorkflowDefinition mo_guiWorkflowDefinition;
	private JTable mo_nodePropertiesTable;
	private JTable mo_nodeActionParamTable;
	private JTabbedPane propertiesTabbedPane;

	/**
	 * Creates the window
	 */
	public PropertiesWindow(String windowTitle,
			GUIWorkflowDefinition p_guiWorkflowDefinition,
			ToolbarWindow p_toolbarWindow, JFrame mainWindow) {
		// The false flag makes the dialog non-modal, so the main window stays usable while it is
		// open; mainWindow becomes the parent that the closing handler casts.
		super(mainWindow, windowTitle, false);

		this.mo_guiWorkflowDefinition = p_guiWorkflowDefinition;
		// This registration is what routes nodeChanged and nodeSelection below to repaint.
		this.mo_guiWorkflowDefinition.addWindowListener(this);

		Container container = getContentPane();
		container.setLayout(new BorderLayout());

		// Screen size
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// Properties table. Generate the table.
		NodePropertiesTableModel nodePropertiesTableModel = new NodePropertiesTableModel(
				mo_guiWorkflowDefinition);
		mo_nodePropertiesTable = new JTable(nodePropertiesTableModel);
		mo_nodePropertiesTable.setBackground(new Color(204, 204, 204));
		mo_nodePropertiesTable.setToolTipText(WINDOWS_BASIC_PROPERTIES_TOOLTIP);

		// Set the editor.
		TableColumn tableColumn = mo_nodePropertiesTable.getColumnModel()
				.getColumn(1);
		JTextField textField = new JTextField();
		// Only column 1 gets the custom editor, built around a plain text field and the
		// definition; column 0 keeps the table's default editor.
		TableCellEditor tce = new NodePropertiesCellEditor(textField,
				mo_guiWorkflowDefinition);
		tableColumn.setCellEditor(tce);

		// Properties table cell size.
		TableColumn tableColumn1 = mo_nodePropertiesTable.getColumnModel()
				.getColumn(0);
		// Widths scale with screen width: at 1920 pixels column 0 prefers 128, is capped at 192
		// and never shrinks below 120.
		tableColumn1
				.setPreferredWidth((int) (screenSize.getWidth() * 1.0 / 15.0));
		tableColumn1.setMaxWidth((int) (screenSize.getWidth() * 1.0 / 10.0));
		tableColumn1.setMinWidth((int) (screenSize.getWidth() * 1.0 / 16.0));

		// Generate Scroll Pane.
		JScrollPane nodePropertiesTableScrollPane = new JScrollPane(
				mo_nodePropertiesTable);
		// A zero minimum size lets the layout shrink the scroll pane freely when the dialog is
		// made small.
		nodePropertiesTableScrollPane.setMinimumSize(new Dimension(0, 0));

		// Action parameters table.
		ActionParamsTableModel nodeActionParamTableModel = new ActionParamsTableModel(
				mo_guiWorkflowDefinition);
		mo_nodeActionParamTable = new JTable(nodeActionParamTableModel);
		mo_nodeActionParamTable.setBackground(new Color(204, 204, 204));
		mo_nodeActionParamTable.setToolTipText(WINDOWS_ACTION_PARAM_TOOLTIP);

		// Params table cell size.
		TableColumn propertiesTableColumn = mo_nodeActionParamTable
				.getColumnModel().getColumn(0);
		// Column 0 is wider here than in the properties table: at 1920 pixels it prefers 192, may
		// grow to 480 and stays at least 120.
		propertiesTableColumn
				.setPreferredWidth((int) (screenSize.getWidth() * 1.0 / 10.0));
		propertiesTableColumn
				.setMaxWidth((int) (screenSize.getWidth() * 1.0 / 4.0));
		propertiesTableColumn
				.setMinWidth((int) (screenSize.getWidth() * 1.0 / 16.0));

		// Panel for Action Params
		// Generate Scroll Pane.
		JScrollPane actionParamsPanel = new JScrollPane(mo_nodeActionParamTable);

		// tabbed Pane
		propertiesTabbedPane = new JTabbedPane();
		actionParamsPanel.setMinimumSize(new Dimension(0, 0));
		propertiesTabbedPane.add(nodePropertiesTableScrollPane);
		propertiesTabbedPane.add(actionParamsPanel);

		// Titles are set by index, so they depend on the add order above: index 0 is the
		// properties scroll pane and index 1 the action parameter one.
		propertiesTabbedPane.setTitleAt(0,
				MsgHandler.getString("399", "Node Attributes"));
		propertiesTabbedPane.setTitleAt(1,
				MsgHandler.getString("9", "Action Parameters"));
		// Set the Active Pane to the Action Params
		propertiesTabbedPane.setSelectedIndex(1);

		container.add(propertiesTabbedPane, BorderLayout.CENTER);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				// Hides rather than disposes, so the dialog can be shown again; the parent is cast
				// to ToolbarWindow, so the mainWindow passed in must be one.
				PropertiesWindow.this.hide();
				((ToolbarWindow) PropertiesWindow.this.getParent())
						.propertiesWindowClosing();
			}
		});
	}

	/**
	 * Sets the editor of the 'mo_nodeActionParamTable' table.
	 */
	public void adjustActionValuesEditor() {
		// Set the editor.
		TableColumn tableColumn = mo_nodeActionParamTable.getColumnModel()
				.getColumn(1);
		// The choices are the case packet keys at call time, sorted, so the keys must be mutually
		// Comparable. Each call installs a new editable combo on column 1, so keys added later
		// only appear after another call, and typed values that are not keys are still accepted.
		Object[] keysArray = mo_guiWorkflowDefinition.currentCasePacket
				.getKeyset().toArray();
		Arrays.sort(keysArray);

		JComboBox comboBox = new JComboBox<Object>(keysArray);
		comboBox.setEditable(true);
		DefaultCellEditor dce = new DefaultCellEditor(comboBox);
		tableColumn.setCellEditor(dce);
	}

	public void nodeAdded(GUIWorkflowDefinition p_guiWorkflowDefinition,
			GUIWorkflowEvent p_guiWorkflowEvent) {
	}

	public void nodeRemoved(GUIWorkflowDefinition p_guiWorkflowDefinition,
			GUIWorkflowEvent p_guiWorkflowEvent) {
	}

	/**
	 * Only change and selection events trigger a repaint; additions, removals and view
	 * configuration changes are ignored.
	 */
	public void nodeChanged(GUIWorkflowDefinition p_guiWorkflowDefinition,
			GUIWorkflowEvent p_guiWorkflowEvent) {
		repaint();
	}

	public void nodeSelection(GUIWorkflowDefinition p_guiWorkflowDefinition,
			GUIWorkflowEvent p_guiWorkflowEvent) {
		repaint();
	}

	public void viewConfigurationChanged(
			GUIWorkflowDefinition p_guiWorkflowDefinition,
			GUIWorkflowEvent p_guiWorkflowEvent) {
	}
}
