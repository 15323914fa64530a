/*
 * Runs a modal Swing dialog for editing a workflow definition's contract: the list of input
 * variable names, the list of output variable names, and how many inputs are mandatory. When it
 * opens, the dialog copies the definition's vectors into two list models and decides from them
 * whether the contract checkbox starts ticked. The edit buttons open ContractVariableDialog and
 * copy its result back into a model. OK writes the models and the mandatory count back into the
 * definition only when something changed, and then marks the definition's file dirty. Cancel asks
 * for confirmation before it discards any changes.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ContractDialog {

	private JDialog dialog;
	private static final String title = MsgHandler.getString("557",
			"Workflow Contract");
	private static final String inputPanelTitle = MsgHandler.getString("558",
			"Input Variables");
	private static final String outputPanelTitle = MsgHandler.getString("559",
			"Output Variables");

	private static final JLabel mandatoryNumberLabel = new JLabel(MsgHandler
			.getString("560", "Mandatory Number:"));
	private JSpinner numberSpinner;
	/**
	 * The spinner's maximum is kept equal to the number of input variables, so the mandatory count
	 * can never exceed the inputs that exist.
	 */
	private SpinnerNumberModel snm;
	
	private JCheckBox enableContract;

	private JList inputList;
	private JList outputList;
	private DefaultListModel inputModel;
	private DefaultListModel outputModel;
	private JScrollPane inputScroll;
	private JScrollPane outputScroll;
	
	private JButton inputEditButton = new JButton(MsgHandler.getString("561",
			"Specify Input..."));
	private JButton outputEditButton = new JButton(MsgHandler.getString("562",
			"Specify Output..."));

	private JButton okButton;
	private JButton cancelButton;

	private JPanel inputPanel;
	private JPanel buttonPanel;
	private JPanel outputPanel;

	private JFrame parent;
	
	private GUIWorkflowDefinition gwd;
	/**
	 * Set by edits to either list, by spinner changes that differ from the stored count, and by
	 * unticking a contract that was enabled when the dialog opened.
	 */
	private boolean modified = false;
	/**
	 * While this is true, the spinner listener ignores value changes caused by updating the model
	 * from code.
	 */
	private boolean frozen = false;
	/**
	 * Records whether the contract was enabled when the dialog opened. OK and Cancel use it to
	 * treat unticking as a change.
	 */
	private boolean initial = false;

	public ContractDialog(ToolbarWindow parent, GUIWorkflowDefinition gwd) {
		dialog = new JDialog(parent, title, true);
		this.parent = parent;
		this.gwd = gwd;
		KeyStroke k = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		dialog.getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		}, k, JComponent.WHEN_IN_FOCUSED_WINDOW);
		numberSpinner = new JSpinner();
		snm = new SpinnerNumberModel();
		// With a minimum of 0 and the default value of 0, the spinner starts at zero until
		// initialComponents loads the stored count.
		snm.setMinimum(0);
		numberSpinner.setModel(snm);
		enableContract = new JCheckBox(MsgHandler.getString("563", "Use workflow contract"));
		layoutComponents();
		initialComponents();
	}

	private void layoutComponents() {
		layOutInputPanel();
		layOutOutputPanel();
		layOutButtonPanel();
		JPanel stack = new JPanel(new BorderLayout());
		stack.add("North", inputPanel);
		stack.add("Center", outputPanel);
		dialog.getContentPane().add("North", enableContract);
		dialog.getContentPane().add("Center", stack);
		dialog.getContentPane().add("South", buttonPanel);
		setUpListeners();
	}
	
	private void initialComponents() {
		updateInputList();
		updateOutputList();
		
		// The contract counts as enabled only if the definition already has at least one input or
		// output variable, and only then is the stored mandatory count shown.
		if(inputModel.size() > 0 || outputModel.size() > 0) {
			numberSpinner.setValue(gwd.numberOfRequiredInput);
			enableContract.setSelected(true);
		}
		
		boolean selected = enableContract.isSelected();
		inputList           .setEnabled(selected);
		outputList          .setEnabled(selected);
		inputEditButton     .setEnabled(selected);
		outputEditButton    .setEnabled(selected);
		numberSpinner       .setEnabled(selected);
		initial = selected;
	}

	protected class LScrollPane extends JScrollPane {

		private static final long serialVersionUID = 1L;

		/**
		 * The vertical scroll bar appears only when needed and the horizontal one never does, so
		 * long names are clipped at the fixed preferred width.
		 */
		public LScrollPane(Component c, int x, int y) {
			super(c);
			setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_AS_NEEDED);
			setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_NEVER);
			setPreferredSize(new Dimension(x, y));
			setBorder(new BevelBorder(BevelBorder.LOWERED));
		}
	}

	private void layOutInputPanel() {
		// The scroll pane spans columns 0 to 3 and rows 1 to 3, the edit button sits at column 4
		// of row 1, and the mandatory label and spinner share row 7.
		inputPanel = new JPanel(new GridBagLayout());
		inputPanel.setBorder(new TitledBorder(new EtchedBorder(),
				inputPanelTitle));
		inputList = new JList();
		inputModel = new DefaultListModel();
		inputList.setModel(inputModel);
		inputScroll = new LScrollPane(inputList, 220, 155);
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 5, 3, 5);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 4;
		c.gridheight = 3;
		inputPanel.add(inputScroll, c);
		c.gridx = 4;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		inputPanel.add(inputEditButton, c);
		c.gridx = 0;
		c.gridy = 7;
		c.gridwidth = 1;
		inputPanel.add(mandatoryNumberLabel, c);
		c.gridx = 1;
		c.gridy = 7;
		c.gridwidth = 1;
		inputPanel.add(numberSpinner, c);
		c.gridx = 4;
		c.gridy = 7;
		c.gridwidth = 1;
	}

	private void layOutOutputPanel() {
		outputPanel = new JPanel(new GridBagLayout());
		outputPanel.setBorder(new TitledBorder(new EtchedBorder(),
				outputPanelTitle));
		outputList = new JList();
		outputModel = new DefaultListModel();
		outputList.setModel(outputModel);
		outputScroll = new LScrollPane(outputList, 220, 125);
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 5, 3, 5);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 4;
		c.gridheight = 3;
		outputPanel.add(outputScroll, c);
		c.gridx = 4;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		outputPanel.add(outputEditButton, c);
	}

	private void updateInputList() {
		Vector v = gwd.inputVariables;
		inputModel.clear();
		if (v == null || v.size() == 0)
		{
			// With no input variables the maximum becomes 0, which pins the mandatory count to
			// zero.
			snm.setMaximum(0);
		}
		else
		{
			Iterator i = v.iterator();
			while (i.hasNext()) {
				String s = (String) i.next();
				inputModel.addElement(s);
			}
			// keep the spinner listener from flagging this programmatic change
			frozen = true;
			snm.setMaximum(v.size());
			frozen = false;
		}
	}
	
	private void updateOutputList() {
		Vector v = gwd.outputVariables;
		outputModel.clear();
		if (v == null || v.size() == 0)
		{
		}
		else
		{
			Iterator i = v.iterator();
			while (i.hasNext()) {
				String s = (String) i.next();
				outputModel.addElement(s);
			}
		}
	}

	private void layOutButtonPanel() {
		okButton = new JButton(MsgHandler.getString("564", "Ok"));
		cancelButton = new JButton(MsgHandler.getString("17", "Cancel"));
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
	}

	private void setUpListeners() {
		enableContract.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent e) {
				boolean selected = enableContract.isSelected();
				inputList           .setEnabled(selected);
				outputList          .setEnabled(selected);
				inputEditButton     .setEnabled(selected);
				outputEditButton    .setEnabled(selected);
				numberSpinner       .setEnabled(selected);
					
			}
		});
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dialog.dispose();
			}
		});
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// If the user unticked a contract that was enabled, the definition's lists are
				// cleared and its count is reset. If the contract was never enabled, unticking
				// changes nothing.
				if (!enableContract.isSelected()) {
					if (initial) {
						modified = true;
						gwd.inputVariables = null;
						gwd.outputVariables = null;
						gwd.numberOfRequiredInput = 0;
					}
				}
				else if (enableContract.isSelected() && modified) {
					gwd.numberOfRequiredInput = snm.getNumber().intValue();
					
					updateGWDContract();
				}
				if (modified) {
					gwd.setDirtyFile(true);
				}
				dialog.dispose();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!enableContract.isSelected()) {
					if (initial)
						modified = true;
				}
				// Answering No keeps the dialog open. Yes, or closing the confirmation box, which
				// returns CLOSED_OPTION rather than NO_OPTION, goes on to discard the changes.
				if (modified
						&& JOptionPane
								.showConfirmDialog(
										parent,
										MsgHandler
												.getString("565",
												"The Contract content is changed but not committed.\nDo you want to discard your changes anyway?"),
										"Changes not committed",
										JOptionPane.YES_NO_OPTION,
										JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION) {
					return;
				}
				dialog.dispose();
			}
		});
		inputEditButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ContractVariableDialog v = new ContractVariableDialog(gwd,
						inputModel, dialog, true);
				if (v.show()) {
					updateOutputList(v.getResultModel(), inputModel);
					// The maximum follows the new input count and the value is clamped down to it:
					// with 3 inputs and 3 mandatory, removing one input leaves a maximum of 2 and
					// a value of 2.
					snm.setMaximum(inputModel.size());
					if (snm.getNumber().intValue() > inputModel.size()) {
						snm.setValue(Integer.valueOf(inputModel.size()));
					}
					modified = true;
				}
			}
		});
		outputEditButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ContractVariableDialog v = new ContractVariableDialog(gwd,
						outputModel, dialog, false);
				if (v.show()) {
					// The same copy helper used for inputs refills the output model here. The
					// spinner is left alone because it depends only on the inputs.
					updateOutputList(v.getResultModel(), outputModel);
					modified = true;
				}
			}
		});
		numberSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// A change counts only if it differs from the stored count, so loading the stored
				// value in initialComponents does not mark the dialog as modified.
				if (snm.getNumber().intValue() != gwd.numberOfRequiredInput && !frozen) {
					modified = true;
				}
			}
		});
	}

	protected void updateGWDContract() {
		// An empty model stores null rather than an empty vector. A non-empty model refills the
		// definition's existing vector in place, or creates a new one if there was none.
		if (inputModel.size() < 1) {
			gwd.inputVariables = null;
		} else {
			if (gwd.inputVariables == null) {
				gwd.inputVariables = new Vector();
			} else {
				gwd.inputVariables.clear();
			}
			for (int i = 0; i < inputModel.size(); i++)
				gwd.inputVariables.add((String) inputModel.get(i));
		}
		if (outputModel.size() < 1) {
			gwd.outputVariables = null;
		} else {
			if (gwd.outputVariables == null) {
				gwd.outputVariables = new Vector();
			} else {
				gwd.outputVariables.clear();
			}
			for (int i = 0; i < outputModel.size(); i++)
				gwd.outputVariables.add((String) outputModel.get(i));
		}
	}

	protected void updateOutputList(DefaultListModel resultModel,
			DefaultListModel model) {
		// The target model is always cleared first, so a null result leaves it empty.
		model.clear();
		if (resultModel != null) {
			for (int i = 0; i < resultModel.size(); i++) {
				model.addElement((String) resultModel.get(i));
			}
		}
	}

	protected void updateMandatoryNumber() {
	}

	public void show() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		dialog.setLocation(new Point((int) (2.0 * screenSize.getWidth() / 7.0),
				(int) (2.0 * screenSize.getHeight() / 7.0)));
		dialog.setResizable(false);
		// pack() runs before setVisible, which blocks because the dialog is modal. The dialog is
		// placed at two sevenths of the screen's width and height.
		dialog.pack();
		okButton.requestFocus();
		dialog.setVisible(true);
	}
}
