/*
 * Lets the user pick or type a state and apply it to every selected node of a
 * GUIWorkflowDefinition. The constructor chooses single or multiple mode from the selection size,
 * then generateDialog builds the widgets and finally calls setUpListeners, which fills them and
 * wires behaviour and so must run after they exist. The original state, oState, is shared by
 * updateButtons, which enables OK only for a non-blank value different from it, and by the OK
 * handler, which changes each selected node and then refreshes the toolbar.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;
import com.hp.ov.activator.mwfm.ui.renderers.MemComboAgent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * This implements the UI for setting up state(s).
 */
public class SetStateDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private static final int sizeX = 350;
	private static final int sizeY = 150;
	private static final String title_single = MsgHandler.getString("549", "Set State");
	private static final String title_multiple = MsgHandler.getString("550",
			"Set States for multiple nodes");
	private static final String nameLabel = MsgHandler.getString("551", "Node:");
	private static final String nameLabel_multiple = MsgHandler.getString("552",
			"Nodes number:");
	private static final String stateLabel = MsgHandler.getString("553", "State:");

	private JButton btSet;
	private JButton btCancel;
	private JComboBox stateCombo;
	private JTextField nodeName;
	private DefaultComboBoxModel valueComboModel;

	private GUIWorkflowDefinition gwd;

	private String oState;

	/*
	 * This dialog has two mode, one is set states for single node; the other is
	 * set states for multiple nodes.
	 */
	private boolean forSingleNode = true;

	private ToolbarWindow tbw;

	/**
	 * Creates the window
	 */
	public SetStateDialog(JFrame aFrame, GUIWorkflowDefinition aGwd, boolean modal) {
		super(aFrame, modal);
		gwd = aGwd;
		// The frame must be a ToolbarWindow or this cast fails; the OK handler later uses it to
		// refresh the toolbar.
		tbw = (ToolbarWindow) aFrame;

		// Centers the dialog on the frame: a frame at (100, 100) sized 800 by 600 gives x = 100 +
		// (800 - 350) / 2 = 325 and y = 100 + (600 - 150) / 2 = 325.
		setLocation(aFrame.getLocation().x + (aFrame.getWidth() - sizeX) / 2,
				aFrame.getLocation().y + (aFrame.getHeight() - sizeY) / 2);
		setSize(sizeX, sizeY);
		setResizable(false);

		// Register the ESCAPE key so it will close the dialog.
		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// Escape closes the dialog from any focused component without applying anything.
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SetStateDialog.this.setVisible(false);
				SetStateDialog.this.dispose();
			}
		}, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Only more than one selected node switches to multiple mode; with one or none, single
		// mode reads getSelectedNode() in setUpListeners.
		if (gwd.getSelectedNodes().size() > 1) {
			// need to set multiple states for multiple nodes.
			forSingleNode = false;
		}
		generateDialog();
	}

	/**
	 * Generates the dialog
	 */
	private void generateDialog() {
		if (forSingleNode) {
			// set the title
			setTitle(title_single);
		} else {
			setTitle(title_multiple);
		}

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		nodeName = new JTextField();
		nodeName.setEditable(false);
		nodeName.setEnabled(false);
		nodeName.setPreferredSize(new Dimension(250, 20));
		nodeName.setMinimumSize(new Dimension(200, 20));
		nodeName.setBackground(getBackground());

		valueComboModel = new DefaultComboBoxModel();
		stateCombo = new JComboBox(valueComboModel);
		stateCombo.setEditable(true);
		stateCombo.setPreferredSize(new Dimension(250, 20));
		stateCombo.setMinimumSize(new Dimension(200, 20));

		JPanel bottomPane = new JPanel();
		btSet = new JButton(MsgHandler.getString("16", "OK"));
		btCancel = new JButton(MsgHandler.getString("17", "Cancel"));
		// OK starts disabled; only updateButtons enables it.
		btSet.setEnabled(false);
		bottomPane.add(btSet);
		bottomPane.add(btCancel);

		Container container = getContentPane();
		container.setLayout(new BorderLayout());

		container.add(createCentalPane(), BorderLayout.CENTER);
		container.add(bottomPane, BorderLayout.SOUTH);

		setUpListeners();
	}

	private void setUpListeners() {
		if (forSingleNode) {
			Node selectedNode = gwd.getSelectedNode();
			nodeName.setText(selectedNode.name);
			oState = selectedNode.state;
		} else {
			// set multiple number of nodes to be edited
			nodeName.setText("" + gwd.getSelectedNodes().size());

			// check whether the current selected nodes have the same state
			String sta = gwd.getSelectedNode().state;
			// In multiple mode oState is set only when getSelectedNode()'s state is non-blank and
			// every selected node shares it; with states A, A and B it stays null, so any
			// non-blank entry enables OK.
			boolean same = true;
			if (sta != null && !sta.trim().equals("")) {
				for (Node nod : gwd.getSelectedNodes()) {
					if (!sta.equals(nod.state)) {
						same = false;
						break;
					}
				}
				if (same) {
					oState = sta;
				}
			}
		}

		// The combo is filled and preselected before any listener is attached, so these
		// programmatic changes do not run updateButtons and OK stays disabled at first.
		Object[] keysArray = gwd.getStatesList().toArray();
		Arrays.sort(keysArray);

		for (int i = 0; i < keysArray.length; i++) {
			stateCombo.addItem(keysArray[i]);
		}
		// set the current state
		if (oState != null && !oState.trim().equals("")) {
			stateCombo.setSelectedItem(oState);
		} else {
			stateCombo.setSelectedIndex(-1);
		}
		// Listeners
		stateCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateButtons();
			}
		});
		stateCombo.addKeyListener(new MemComboAgent(stateCombo) {
			public void updateCombox() {
				updateButtons();
			}

			public void dealWithEnter() {
				btSet.doClick();
			}
		});
		stateCombo.addFocusListener(new FocusListener() {

			// Selecting all text on focus lets typing replace the shown state; the editor
			// component is assumed to be a JTextField, as in getComboText.
			public void focusGained(FocusEvent e) {
				(((JTextField) stateCombo.getEditor().getEditorComponent()))
						.selectAll();
			}

			public void focusLost(FocusEvent e) {
			}
		});

		btSet.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Nodes change only when there is no oState or the trimmed text differs from it;
				// either way the dialog is disposed afterwards.
				String strState = getComboText(stateCombo);
				if (oState == null
						|| (oState != null && !strState.trim().equals(oState))) {
					// The selection is copied into a separate Vector, and the changes iterate that
					// copy rather than the collection getSelectedNodes returns.
					Vector list = new Vector();
					for (Node nod : gwd.getSelectedNodes()) {
						list.add(nod);
					}

					for (Node nod : (Vector<Node>) list) {
						// Each node is changed by name with CHANGE_STATE, marked as a user change.
						gwd.changeNode(nod.name, strState, null,
								ModelsConstants.CHANGE_STATE, this,
								ModelsConstants.MODELS_CHANGE_BY_USER);
					}
					// when selected nodes' states are changed, we need to
					// update StateCombo in Toolbar
					tbw.getStateCombo().nodeSelection(gwd, null);
					// The toolbar's state combo and overview are refreshed once, after all nodes
					// have changed.
					tbw.getButtonWatcher().refreshOverview();
				}
				dispose();
			}
		});
		btCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}

	/**
	 * if the combo is empty, or not changed, disable "OK" button
	 */
	private void updateButtons() {
		// check if the state text is not empty.
		String strState = getComboText(stateCombo);
		// With oState "Active": blank text disables OK, "Active " trims to the same value and
		// disables it, and "Done" enables it and makes it the default button so Enter triggers it.
		if (strState.trim().equals("")) {
			btSet.setEnabled(false);
		} else {
			if (oState == null
					|| (oState != null && !strState.trim().equals(oState))) {
				// set "OK" as default
				btSet.setEnabled(true);
				getRootPane().setDefaultButton(btSet);
			} else {
				btSet.setEnabled(false);
			}
		}
	}

	private JPanel createCentalPane() {
		JPanel centralPanel = new JPanel(new GridBagLayout());
		String title;
		String nameStr;

		if (forSingleNode) {
			title = title_single;
			nameStr = nameLabel;
		} else {
			title = title_multiple;
			nameStr = nameLabel_multiple;
		}
		centralPanel.setBorder(new TitledBorder(new LineBorder(Color.gray, 1),
				title));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(3, 5, 3, 5);
		gbc.anchor = GridBagConstraints.WEST;

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		centralPanel.add(new JLabel(nameStr), gbc);

		// Two rows: labels in column 0 and fields from column 3 spanning six cells, anchored west
		// with 3 and 5 pixel insets.
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.gridwidth = 6;
		centralPanel.add(nodeName, gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		centralPanel.add(new JLabel(stateLabel), gbc);

		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.gridwidth = 6;
		centralPanel.add(stateCombo, gbc);

		return centralPanel;
	}

	public String getComboText(JComboBox combo) {
		// Reads the editor's text rather than the selected item, so typed text not yet committed
		// to the combo counts.
		return (((JTextField) combo.getEditor().getEditorComponent()).getText());
	}

}
