/*
 * Builds one tab of the workflow properties dialog for choosing an end or an error handler. The
 * checkbox turns the handler on, the combo box picks one, and Edit opens a
 * HandlerActionParametersDialog. The constructor picks the labels from typeIsEnd, and the handler
 * collection comes from typeIsEnd as well. It then creates, lays out and wires the controls in
 * that order. The Edit dialog's result is kept in the handler field, and getHandler returns it
 * only while the checkbox is ticked. Because getOurHandler returns null, the controls start
 * disabled.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.Handler;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentCollection;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentCollectionFactory;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentDescriptor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

/*
 * Tab of the Workflow properties dialog box that lets the user
 * choose an End Handler or an Error Handler for the workflow.
 */
class HandlerPanel extends WorkflowPropertiesDialog.WPDPanel {
	
	/**
	 * True selects end handlers, false selects error handlers; this affects the title, labels,
	 * collection and Edit dialog.
	 */
	protected boolean typeIsEnd;
	/**
	 * Set by the last Edit dialog and reset to null when the checkbox is cleared.
	 */
	protected Handler handler = null;
	
	private JCheckBox useHandler;
	private JLabel editLabel;
	private JLabel chooseLabel;
	private JComboBox handlerCombo;
	private JButton editButton;
	protected GUIWorkflowDefinition gwd;
	
	protected JDialog parent;
	
	public HandlerPanel (String name, JDialog parent, GUIWorkflowDefinition gwd, boolean typeIsEnd) {
		super (typeIsEnd ? MsgHandler.getString("125", "End Handler") : MsgHandler.getString("124", "Error Handler")); 
		this.typeIsEnd = typeIsEnd;
		this.parent = parent;
		this.gwd = gwd;
		// Controls must exist before layOutComponents and setUpListeners use them.
		setUpComponents();
		layOutComponents();
		setUpListeners();
	}
	
	protected void setUpComponents() {
		if (typeIsEnd) {
			useHandler = new JCheckBox (MsgHandler.getString("211", "Use End Handler for this workflow"));
			chooseLabel = new JLabel (MsgHandler.getString("212", "End Handler:"));
		}
		else {
			useHandler = new JCheckBox (MsgHandler.getString("213", "Use Error Handler for this workflow"));
			chooseLabel = new JLabel (MsgHandler.getString("214", "Error Handler:"));
		}
		editLabel = new JLabel (MsgHandler.getString("402", "Click the ''Edit...'' button to edit the chosen handler:")); 

		// Combo items are the collection's objects; the minimum and preferred size are both fixed
		// at 177x26.
		handlerCombo = new JComboBox (getCollection().getObjects());
		handlerCombo.setMinimumSize (new Dimension (177, 26));
		handlerCombo.setPreferredSize (new Dimension (177, 26));
		editButton = new JButton (MsgHandler.getString("216", "Edit...")); 
		
		Handler h = getOurHandler();
		if (h == null)
			{
				setComponentsEnabled (false);
			}
		else {
			activatePanelComponents (h);
		}
		
	}

	/**
	 * Ticks the checkbox and adds the handler's short class name to the combo if no item's text
	 * matches it. It then selects the descriptor looked up by the full class name.
	 */
	private void activatePanelComponents (Handler h) {
		useHandler.setSelected (true);
		handler = h;
		String handlerName = getAbbreviated (h.className);
		if (handlerNotInComboList (handlerName) ) {
			addHandlerToComboList (handlerName);
		}
		makeHandlerSelectedItem (getDescriptor (h.className));	
		setEditButtonState();
	}
	
	private void makeHandlerSelectedItem (WorkflowComponentDescriptor handlerName) {
		handlerCombo.setSelectedItem (handlerName); 
	}

	private void addHandlerToComboList (String handlerName) {
		handlerCombo.addItem (handlerName);
	}

	private boolean handlerNotInComboList (String handlerName) {
		return (indexOf (handlerCombo, handlerName) == -1);
		
	}

	/**
	 * Returns the handler selected for this workflow; no handler is
	 * looked up, so this is always null.
	 * @return null
	 */
	private Handler getOurHandler () {
		Handler foundHandler = null;
		return foundHandler;
	}

	/**
	 * Edit is enabled exactly when the combo has a selected item.
	 */
	private void setEditButtonState () {
		Handler h = getOurHandler();
		if (this.noHandlerSelected())
			editButton.setEnabled (false);
		else
			editButton.setEnabled (true);
	}
	
	private boolean noHandlerSelected() {
		return handlerCombo.getSelectedItem() == null;
	}
	
	/**
	 * Linear scan comparing each item's toString with itemName; returns -1 when nothing matches,
	 * and also when the combo is empty.
	 */
	private int indexOf (JComboBox combo, String itemName) {
		for (int i = 0; i < combo.getItemCount(); i++) {
			if (combo.getItemAt(i).toString().equals(itemName))
				return i;
		}
		return -1;
	}
	
	/**
	 * Keeps the text after the last dot, so "com.x.Foo" gives "Foo"; with no dot, lastIndexOf
	 * gives -1 and the whole string is returned.
	 */
	private String getAbbreviated (String wcdName) {
		int dotLoc = wcdName.lastIndexOf(".");
		return wcdName.substring (dotLoc + 1);
	}

	/**
	 * Row 0 holds the checkbox across three columns with a 30px gap below it, and row 1 holds the
	 * edit label across three columns. Row 2 holds the label, the combo and the button. The fields
	 * of the shared constraints object c carry over between add calls, so the second insets apply
	 * to rows 1 and 2.
	 */
	protected void layOutComponents() { 
		c.insets = new Insets (0, 0, 30, 0);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 3;
		this.add(useHandler, c);

		c.insets = new Insets (3, 5, 3, 5);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 3;
		this.add (editLabel, c);

		c.gridx = 0;
		c.gridy = 2;	
		c.gridwidth = 1;
		this.add(chooseLabel, c);

		c.gridx = 1;
		c.gridy = 2;
		c.gridwidth = 1;
		this.add(handlerCombo, c);
		
		c.gridx = 2;
		c.gridy = 2;
		c.gridwidth = 1;
		this.add(editButton, c);
	}
	
	/**
	 * The checkbox is left out, so it stays usable for enabling the controls again.
	 */
	private void setComponentsEnabled(boolean b) {
		editLabel.setEnabled(b);
		chooseLabel.setEnabled(b);
		handlerCombo.setEnabled(b);
		editButton.setEnabled(b);
	}

	/**
	 * The checkbox and the combo both lead to doComboChange, and the inherited
	 * changeActionListener is also added to all three controls.
	 */
	protected void setUpListeners() {
		useHandler.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent ae) {
				doComboChange();
			}
		});
		
		editButton.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent ae) {
				doEdit();
			}
		});
		
		handlerCombo.addActionListener(new ActionListener () {
			public void actionPerformed (ActionEvent ae) {
				setEditButtonState();
				doComboChange();
			}
		});
		handlerCombo.addActionListener(changeActionListener);
		useHandler.addActionListener(changeActionListener);
		editButton.addActionListener(changeActionListener);
	}
	
	/**
	 * Matches the controls to the checkbox; clearing it drops any handler set by Edit.
	 */
	private void doComboChange() {
		setComponentsEnabled (useHandler.isSelected());
		if (useHandler.isSelected()) {
			setEditButtonState();
			if ((WorkflowComponentDescriptor) handlerCombo.getSelectedItem() != null) {				
			}
		}
		else {
			handler = null;
		}
	}
		
	/**
	 * Picks the factory collection from typeIsEnd and looks it up again on every call.
	 */
	private WorkflowComponentCollection getCollection() {
        WorkflowComponentCollection returnedHAC;
		if (typeIsEnd) {
			returnedHAC = WorkflowComponentCollectionFactory.getEndHandlerCollection();
		}
		else {
			returnedHAC = WorkflowComponentCollectionFactory.getErrorHandlerCollection();
		}
        return returnedHAC;
	}
	
	private WorkflowComponentDescriptor getDescriptor (String name) {
		return getCollection().getComponentDescriptor(name);
	}
	
	/**
	 * The handler is replaced with whatever getNewHandler returns after show returns, using the
	 * descriptor that is selected in the combo.
	 */
	protected void doEdit() {
		HandlerActionParametersDialog hapd = generateDialog((WorkflowComponentDescriptor) handlerCombo.getSelectedItem());
		hapd.show();
		handler = hapd.getNewHandler();
	}
	
	private HandlerActionParametersDialog generateDialog (WorkflowComponentDescriptor wcd) {
		return new HandlerActionParametersDialog (wcd, parent, gwd, typeIsEnd);
	}
	
	private String getSelectedHandlerName () {
		return ((WorkflowComponentDescriptor) handlerCombo.getSelectedItem()).getName();
	}
	
	/**
	 * Returns null while the checkbox is cleared, even if a handler was set.
	 */
	public Handler getHandler() {
		if (useHandler.isSelected())
			return handler;
		else
			return null;
	}
    
}
