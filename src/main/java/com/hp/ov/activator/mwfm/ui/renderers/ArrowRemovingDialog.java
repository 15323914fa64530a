package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.SwitchNode;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class represents the dialog to remove arrows of case node.
 * 
 *
 */
public class ArrowRemovingDialog  extends JDialog
{
	private static final long	serialVersionUID = 1L;
	private static final int	sizeX			 = 500;
	private static final int	sizeY			 = 250;
	private static final String title			= MsgHandler.getString("8", "Remove Arrows");
	private static final String listTitle		= MsgHandler.getString("531", "Existing arrows");
	private JButton				btRemove;
	private JButton				btCancel;
	private Frame				owner;
	private ArrowTableModel		arrowModel;
	private JTable				table;
	private SwitchNode			switchNode;
	private GUIWorkflowDefinition wd;
	
	/**
	 * constructor
	 * @param owner
	 * @param wd
	 * @param switchNode
	 * @param modal
	 */
	public ArrowRemovingDialog(Frame owner, GUIWorkflowDefinition wd, SwitchNode switchNode, boolean modal)
	{
		super(owner, modal);
		this.wd = wd;
		this.owner = owner;
		this.switchNode = switchNode;

		// Centers the fixed 500x250 dialog over the owner. If the owner is smaller than the
		// dialog, the offset goes negative and the dialog starts above or left of the owner.
		this.setLocation(owner.getLocation().x + (owner.getWidth() - sizeX) / 2, owner.getLocation().y + (owner.getHeight() - sizeY) / 2);
		this.setSize(sizeX, sizeY);
		this.setResizable(true);
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
				0);
		// Escape hides and disposes the dialog, as the Close button does; the window close button
		// only hides it (HIDE_ON_CLOSE).
		this.getRootPane().registerKeyboardAction(new ActionListener(){
			public void actionPerformed(ActionEvent event)
			{
				setVisible(false);
				dispose();
			}
		}, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		generateDialog();
		// Must follow generateDialog, which creates the button. Remove stays disabled until the
		// selection listener sees at least one selected row.
		btRemove.setEnabled(false);
	}

	/**
	 *  Generates the dialog. 
	 */
	private void generateDialog()
	{
		setTitle(title);
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

		Container cp = this.getContentPane();
		cp.setLayout(new BorderLayout());

		arrowModel = new ArrowTableModel(switchNode);
		table = new JTable(arrowModel);
		JScrollPane spScheduleView = new JScrollPane(table);
		// The preferred widths add up to 474 pixels, which fits the 500-pixel dialog width.
		table.getColumnModel().getColumn(0).setPreferredWidth(83);
		table.getColumnModel().getColumn(1).setPreferredWidth(225);
		table.getColumnModel().getColumn(2).setPreferredWidth(166);

		JPanel pListPanel = new JPanel();
		pListPanel.setBorder(new TitledBorder(new LineBorder(Color.gray, 1), listTitle));
		pListPanel.setLayout(new GridLayout(1, 1));
		pListPanel.add(spScheduleView, BorderLayout.CENTER);

		cp.add(pListPanel, BorderLayout.CENTER);

		JPanel pButtons = new JPanel();
		btRemove = new JButton(MsgHandler.getString("6", "Delete"));
		btCancel = new JButton(MsgHandler.getString("34", "Close"));
		pButtons.add(btRemove);
		pButtons.add(btCancel);
		cp.add(pButtons, BorderLayout.SOUTH);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){

			public void valueChanged(ListSelectionEvent event)
			{
				// Keeps Remove enabled only while one or more rows are selected.
				if (table.getSelectedRowCount() < 1)
					btRemove.setEnabled(false);
				else
					btRemove.setEnabled(true);
			}
		});

		btRemove.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event)
			{
				int nSelectedNr = table.getSelectedRowCount();
				if (nSelectedNr < 1)
					return;
				int iResult;
				// With more than one row, the confirmation shows the selected count, for example
				// "these 3 arrows".
				if (nSelectedNr > 1)
					iResult = JOptionPane.showConfirmDialog(owner, MessageFormat.format(MsgHandler.getString("532",
							"Do you really want to remove these {0} arrows?"), nSelectedNr), title, JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);
				else
					iResult = JOptionPane.showConfirmDialog(owner,
							MsgHandler.getString("533", "Do you really want to remove this arrow?"), title,
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

				if (iResult != JOptionPane.YES_OPTION)
					return;

				remove();

			}
		});

		btCancel.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event)
			{
				dispose();
			}
		});
	}

	/**
	 * Remove selected arrows.
	 */
	private void remove()
	{
		// Get the selected arrows.
		int[] aiSelection = table.getSelectedRows();

		// Sort them in ascending ordering.
		Arrays.sort(aiSelection);

		// Remove selected arrows from last to first item.
		Vector caseid = new Vector();
		// The row after the cases is the default arrow and is removed at once. Every other row
		// is turned into its case id first. The model reads caseMapping live, so row indices must
		// be resolved to ids before any case is removed, or later rows would map to shifted keys.
		for (int i = aiSelection.length - 1; i > -1; i -- )
		{
			if (aiSelection[i] == switchNode.caseMapping.size()){
				wd.changeNode(switchNode.name, null, null, ModelsConstants.CHANGE_SWITCH_DEFAULT_NODE, this, ModelsConstants.MODELS_CHANGE_BY_USER);
			}
			else{
				caseid.add((String)arrowModel.getValueAt(aiSelection[i], 0));
			}
		}
		for (int i=0; i<caseid.size(); i++){
			String id = (String)caseid.get(i);
			// Each case is removed by id, so the order of these calls does not depend on row
			// positions.
			wd.changeNode(switchNode.name, null, null, id, ModelsConstants.CHANGE_SWITCH_CASE_NODE, this, ModelsConstants.MODELS_CHANGE_BY_USER);
		}
		// Refresh screen.
		refreshTable();
	}
	
	/**
	 * Refresh the table
	 */
	private void refreshTable()
	{
		// A new model is built because ArrowTableModel caches the case count and default flag in
		// its constructor. Reusing the old model after removals would report stale row counts.
		arrowModel = new ArrowTableModel(switchNode);
		table.setModel(arrowModel);
	}

}
