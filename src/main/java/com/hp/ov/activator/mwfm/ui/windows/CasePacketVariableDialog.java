/*
 * Runs a modal Swing dialog that lets the user create or modify a case packet variable: its name
 * appears only in the title, and the user picks a data type and an optional initial value. The
 * constructor checks its arguments, builds the dialog, panels, buttons and listeners in a fixed
 * order, and then waits until show() is called. show() blocks until the dialog is disposed and
 * returns whether the action button was pressed. Afterwards the caller reads the chosen type and
 * initial value through getType() and getInitialValue().
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class CasePacketVariableDialog {
    /**
     * The order of this array fixes the combo box indices, and the public type constants below are
     * aliases for its entries, so a reorder changes both.
     */
    private static final String [] dataTypes = {"String", "Integer", "Float", "Boolean", "Object"};
    public static final int MODIFY = 0;
    public static final int NEW = 1;

    public static final String STRING = dataTypes[0];
    public static final String INTEGER = dataTypes[1];
    public static final String FLOAT = dataTypes[2];
    public static final String BOOLEAN = dataTypes[3];
    public static final String OBJECT = dataTypes[4];

    private int type = NEW;
    private String name = null;
    private String dataType = null;
    private String initialValue = null;

    /**
     * Only the action button sets this to true, so Escape, closing the window and Cancel all make
     * show() return false.
     */
    private boolean actionResult = false;

    private JDialog dialog;
    private static final String newTitle = MsgHandler.getString("162", "New Case Packet Variable");
    private static final String modifyTitle = MsgHandler.getString("190", "Modify Existing Case Packet Variable");

    /**
     * Static fields are initialized before instance fields, so dataTypePanelTitle already holds
     * its text here even though it is declared below.
     */
    private LPanel middlePanel = new LPanel(dataTypePanelTitle);
    private static final String dataTypePanelTitle = MsgHandler.getString("191", "Data Type");
    private static final JLabel dataTypeLabel = new JLabel(MsgHandler.getString("401", "Choose a data type for this Case Packet Variable.  Not sure?  Use ''String''"));
    private JComboBox dataTypeCombo = new JComboBox(dataTypes);

    private LPanel bottomPanel = new LPanel(initialValuePanelTitle);
    private static final String initialValuePanelTitle = MsgHandler.getString("193", "Initial Value");
    private static final JLabel initialValuePanelLabel = new JLabel(MsgHandler.getString("194", "Optional:  Check below to set an initial value for this Case Packet Variable."));
    private JCheckBox initValueToggle = new JCheckBox(MsgHandler.getString("185", "Initial Value:"), false);
    private LTextField initialValueField;

    private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private JButton actionButton;
    private JButton cancelButton;

    private JDialog parent;

    /**
     * The type is checked first, then the data type, then the name, and each one throws
     * IllegalArgumentException when invalid, so no dialog is built for bad input.
     */
    public CasePacketVariableDialog(int type, String name, String initialValue, String dataType, JDialog parent) throws IllegalArgumentException {
	if(type == NEW || type == MODIFY) {
	    this.type = type;
	}
	else {
	    throw new IllegalArgumentException (MsgHandler.getString("195", "Invalid Dialog type: "));
	}

	if(null != dataType) {
	    // The match is exact and case-sensitive: "Integer" selects index 1, but "integer" leaves
	    // this.dataType null and throws below.
	    for(int i = 0; i < dataTypes.length; i ++) {
		if(dataType.equals(dataTypes[i])) {
		    this.dataType = dataType;
		    dataTypeCombo.setSelectedIndex(i);
		    break;
		}
	    }

	    if(null == this.dataType) {
		throw new IllegalArgumentException (MessageFormat.format(MsgHandler.getString("290", "Invalid Case Packet Data Type: {0}"), new Object[]{dataType}));
	    }
	}
	else {
	    // A null data type falls back to String, which matches the combo box's default selection
	    // of index 0.
	    this.dataType = STRING;
	}

	if(null != name) {
	    this.name = name;
	}
	else {
	    throw new IllegalArgumentException (MsgHandler.getString("197", "Invalid Case Packet Variable Name:  cannot be null."));
	}
	// A null initial value is allowed and leaves the initial-value checkbox unchecked in
	// setUpBottomPanel.
	this.initialValue = initialValue;
	this.parent = parent;
	// The order matters: setUpDialog creates the dialog that setUpButtonPanel needs for the
	// default button, and setUpListeners and addPanels both need the buttons and panels that are
	// built before them.
	setUpDialog();
	setUpMiddlePanel();
	setUpBottomPanel();
	setUpButtonPanel();
	setUpListeners();
	addPanels();
	actionButton.requestFocus();
    }



    /**
     * Every setUp method moves the shared constraints object c, so each later add call inherits
     * whatever grid position the previous step left behind.
     */
    private class LPanel extends JPanel {
	public GridBagConstraints c = new GridBagConstraints();

	public LPanel(String title) {
	    super(new GridBagLayout());
	    if(null != title) {
		this.setBorder(new TitledBorder(new EtchedBorder(), title));
	    }
	    c.insets = new Insets(3, 5, 3, 5);
	    c.anchor = GridBagConstraints.WEST;
	    c.gridx = 0;
	    c.gridy = 0;
	    c.gridwidth = 1;
	}
    }


    private class LTextField extends JTextField {
	boolean focTrav = true;

	public LTextField(String s) {
	    super();
	    // The field starts disabled, and setUpBottomPanel enables it only when the checkbox is
	    // selected.
	    this.setEnabled(false);
	    if(null != s) {
		this.setText(s);
	    }
	    this.setPreferredSize(new Dimension(260, 20));
	    this.setBorder(new BevelBorder(BevelBorder.LOWERED));
	}

	public boolean isFocusTraversable() {
	    return focTrav;
	}

	public void setFocusTraversable(boolean val) {
	    focTrav = val;
	}

	/**
	 * Focus traversal follows editability, so a read-only field is skipped when the user tabs
	 * through the dialog.
	 */
	public void setEditable(boolean val) {
	    super.setEditable(val);
	    focTrav = val;
	}

	/**
	 * The background shows the state: grey when disabled, white when enabled and editable, and a
	 * slightly lighter grey when enabled but read-only.
	 */
	public void setEnabled (boolean val) {
	    super.setEnabled(val);
	    if(!val) {
		this.setBackground(new Color(192, 192, 192));
	    }
	    else if (this.isEditable()) {
		this.setBackground(Color.white);
	    }
	    else {
		this.setBackground(new Color(204, 204, 204));
	    }
	}
    }
	
    private class LButton extends JButton {
	public LButton(String label) {
	    super(label);
	    this.setEnabled(true);
	}
    }
	
	
    private void setUpDialog() {
	String title;
	// Both title patterns get the same argument array and pick entries by index: with the default
	// patterns, a MODIFY dialog for name "count" gets the title "Modify Existing Case Packet
	// Variable:  count".
	Object [] args = new Object [3];
	args[0] = modifyTitle;
	args[1] = newTitle;
	args[2] = name;

	if(type == MODIFY) {
	    title = MessageFormat.format(MsgHandler.getString("1", "{0}:  {2}"), args);
	    dialog = new JDialog(parent, title, true);
	}
	else {
	    title = MessageFormat.format(MsgHandler.getString("2", "{1}:  {2}"), args);
	    dialog = new JDialog(parent, title, true);
	}
	// Escape disposes the dialog without touching actionResult, so it acts like Cancel.
	KeyStroke k = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
	dialog.getRootPane().registerKeyboardAction(new ActionListener() {
		public void actionPerformed (ActionEvent e) {
		    dialog.dispose();
		}
	    }, k, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private void addPanels() {
	// GridLayout(2, 1) gives the data type and initial value panels equal heights.
	JPanel topPanel = new JPanel(new GridLayout(2, 1));
	topPanel.add(middlePanel);
	topPanel.add(bottomPanel);
	Container p = dialog.getContentPane();
	p.add("Center",  topPanel);
	p.add("South", buttonPanel);
    }


    private void setUpMiddlePanel() {
	GridBagConstraints c = middlePanel.c;
	c.gridwidth = 3;				
	middlePanel.add(dataTypeLabel, c);
	c.gridy = 1;
	c.gridwidth = 2;
	dataTypeCombo.setPreferredSize(new Dimension(100, 20));
	middlePanel.add(dataTypeCombo, c);
    }
		
    private void setUpBottomPanel() {
	// The checkbox starts checked exactly when an initial value was passed in, and the text
	// field's enabled state is then copied from it.
	if(null == initialValue) {
	    initValueToggle.setSelected(false);
	}
	else {
	    initValueToggle.setSelected(true);
	}
	GridBagConstraints c = bottomPanel.c;
	c.gridwidth = 3;
	bottomPanel.add(initialValuePanelLabel, c);
	c.gridy = 1;
	c.gridwidth = 1;
	bottomPanel.add(initValueToggle, c);
	initialValueField = new LTextField(initialValue);
	initialValueField.setEnabled(initValueToggle.isSelected());
	c.gridx = 1;
	c.gridwidth = 2;
	bottomPanel.add(initialValueField, c);
    }

    private void setUpButtonPanel() {
	if(type == MODIFY) {
	    actionButton = new LButton(MsgHandler.getString("32", "Modify"));
	}
	else {
	    actionButton = new LButton(MsgHandler.getString("33", "Add"));
	}
	cancelButton = new LButton(MsgHandler.getString("17", "Cancel"));
	buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	buttonPanel.add(actionButton);
	buttonPanel.add(cancelButton);
	// Making the action button the default lets Enter confirm the dialog.
	dialog.getRootPane().setDefaultButton(actionButton);
    }


    private void setUpListeners() {
	dialog.addWindowListener(
				 new WindowAdapter() {
				     public void windowClosing(WindowEvent e) {
					 dialog.dispose();
				     }
				 }); 
	cancelButton.addActionListener(
				       new ActionListener() {
					   public void actionPerformed(ActionEvent e) {
					       actionResult = false;
					       dialog.dispose();
					   }
				       });
	actionButton.addActionListener(
				       new ActionListener() {
					   public void actionPerformed(ActionEvent e) {
					       actionResult = true;
					       dialog.dispose();
					   }
				       });
	initValueToggle.addActionListener(
					  new ActionListener() {
					      public void actionPerformed(ActionEvent e) {
						  // Ticking the checkbox enables the field. Unticking it disables the
						  // field but keeps its text, which getInitialValue then ignores.
						  initialValueField.setEnabled(initValueToggle.isSelected());
					      }
					  });
	dataTypeCombo.addActionListener(
					new ActionListener() {
					    public void actionPerformed(ActionEvent e) {
						// Going back to the original data type restores the original initial
						// value, if there was one. Any other type clears and disables the field,
						// so a value typed for Integer, say, is dropped when the user switches to
						// Boolean.
						if(((String)dataTypeCombo.getSelectedItem()).equals(dataType)) {
						    if(initialValue != null) {
							initValueToggle.setSelected(true);
							initialValueField.setEnabled(initValueToggle.isSelected());
							initialValueField.setText(initialValue);
						    }
						}
						else {
						    initValueToggle.setSelected(false);
						    initialValueField.setEnabled(initValueToggle.isSelected());
						    initialValueField.setText("");
						}
					    }
					}
					);
    }

    public boolean show() {
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	// The dialog is placed at two sevenths of the screen size: on a 1920x1080 screen its top-left
	// corner lands at (548, 308).
	dialog.setLocation(new Point((int)(2.0 * screenSize.getWidth() / 7.0), (int)(2.0 * screenSize.getHeight() / 7.0)));
	dialog.setResizable(false);
	dialog.pack();
	actionButton.requestFocus();
	// The dialog is modal, so this call blocks until it is disposed, and only then is actionResult
	// read.
	dialog.setVisible(true);
	return actionResult;
    }

    public String getType() {
	return (String)dataTypeCombo.getSelectedItem();
    }

    public String getInitialValue() {
	// An unticked checkbox and an empty field both give null, so the caller never receives an
	// empty string as an initial value.
	if(!initValueToggle.isSelected()) {
	    return null;
	}
	else if(initialValueField.getText().equals("")) {
	    return null;
	}
	else {
	    return initialValueField.getText();
	}
    }
	

}
