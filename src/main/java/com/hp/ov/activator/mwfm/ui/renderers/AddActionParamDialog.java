/*
 * Dialog that lets the user choose or type an action parameter name for the node or handler shown
 * in an ActionParamsPropertySheet, pick or type a value, and pass both to the sheet's
 * addParameter. populateParameterCombo builds the name list once, from the component descriptor
 * plus the parameters already set. Each change of the name rebuilds the value list from that
 * parameter's descriptor and the case packet variables, then fills in the parameter's current
 * value. updateButtons runs after every edit and enables Add only for a non-blank name that is not
 * yet a parameter. Add, Close and Escape all dispose the dialog.
 */
package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.CasePacket;
import com.hp.ov.activator.mwfm.engine.object.Handler;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.ui.models.ActionParameterDescriptor;
import com.hp.ov.activator.mwfm.ui.models.ComponentActionParameterDescriptor;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentCollectionFactory;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentDescriptor;
import com.hp.ov.activator.mwfm.ui.models.configuration.ApplicationConfiguration;
import com.hp.ov.activator.mwfm.ui.windows.ActionParamsPropertySheet;
import com.hp.ov.activator.mwfm.ui.windows.ParamsEditor;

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
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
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

public class AddActionParamDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final int			sizeX						= 300;

	private static final int			sizeY						= 150;

	private static final String         title                       = MsgHandler.getString("485", "Add Action Parameter");
	private static final String         comboxLabel                 = MsgHandler.getString("168", "Action Parameter:");
	private static final String         valueLabel				    = MsgHandler.getString("169", "Value:");

	private JButton									btAdd;

	private JButton									btCancel;

	private ActionParamsPropertySheet	appSheet = null;

	private JComboBox<String>						actionCombo;

	private JComboBox<String>						valueCombo;
	private DefaultComboBoxModel<String>			valueComboModel;

	public AddActionParamDialog(ActionParamsPropertySheet aps, boolean modal) {
		super(aps.getFrame(), modal);
		appSheet = aps;
		
		JFrame frm = aps.getFrame();
		// Centres the dialog over the sheet's frame; a frame at x 100 that is 900 wide gives x =
		// 100 + (900 - 300) / 2 = 400.
		this.setLocation(frm.getLocation().x + (frm.getWidth() - sizeX) / 2, frm
				.getLocation().y
				+ (frm.getHeight() - sizeY) / 2);
		this.setSize(sizeX, sizeY);
		this.setResizable(false);
		
		// Escape hides and disposes the dialog, as Close does.
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						setVisible(false);
						dispose();
					}
				}, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		generateDialog();

	}

	// Configure the dialog UI when created.
	private void generateDialog() {

		setTitle(title);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				    
        // The placeholder empty item is removed again by populateParameterCombo whenever the
        // parent is a Node or Handler.
        actionCombo = new JComboBox<String>(new String[]{""});
        actionCombo.setEditable(true);
        actionCombo.setPreferredSize(new Dimension(160, 20));
        
        // Type 0 means the sheet edits a node; any other type is treated as a handler here, while
        // updateButtons checks for exactly 1.
        if (appSheet.getType() == 0) {
			WorkflowComponentDescriptor wcd = WorkflowComponentCollectionFactory
					.getNodeCollection().getComponentDescriptor(
							appSheet.getNode().action.name);
			populateParameterCombo(appSheet.getGuiWorkflowDefinition().currentCasePacket, wcd, appSheet.getNode(), actionCombo);
		} else {
			WorkflowComponentDescriptor wcd = HandlerDesignWindowRenderer
					.getHandlerDescriptor(appSheet.getHandler());
			populateParameterCombo(appSheet.getGuiWorkflowDefinition().currentCasePacket, wcd, appSheet.getHandler(), actionCombo);
		}
        // Adding the first item to an empty combo selects it, so the selection is cleared again
        // and the dialog opens with no name. No event reaches the refresh code, because
        // setUpListeners runs only at the end of generateDialog.
        actionCombo.setSelectedIndex(-1);

        valueComboModel = new DefaultComboBoxModel<String>();
		valueCombo = new JComboBox<String>(valueComboModel);
		valueCombo.setEditable(true);
		valueCombo.setPreferredSize(new Dimension(160, 20));
		valueCombo.setSelectedIndex(-1);
        
		JPanel southPane = new JPanel();
		btAdd = new JButton(MsgHandler.getString("33", "Add"));
		btCancel = new JButton(MsgHandler.getString("34", "Close"));
		// Add stays disabled until updateButtons sees both a name and a value.
		btAdd.setEnabled(false);

		southPane.add(btAdd);
		southPane.add(btCancel);

		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		cp.add(createCentalPane(), BorderLayout.CENTER);
		cp.add(southPane, BorderLayout.SOUTH);

		setUpListeners();
	}

	private void setUpListeners() {
		actionCombo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The value list is rebuilt before the current value is written, so the rebuild
				// cannot replace that value, and the button check runs last because it reads both
				// texts.
				populateValueCombo();
				updateValueCombo();
				updateButtons();
			}

		});

		actionCombo.addKeyListener(new MemComboAgent(actionCombo){

			@Override
			public void dealWithEnter() {
				// Enter in either combo triggers Add through the button, so nothing happens while
				// Add is disabled.
				btAdd.doClick();
			}

			@Override
			public void updateCombox() {
				populateValueCombo();
				updateValueCombo();
				updateButtons();
			}
			
		});

		valueCombo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				updateButtons();
			}

		});
		
		valueCombo.addKeyListener(new MemComboAgent(valueCombo){

			@Override
			public void dealWithEnter() {
				btAdd.doClick();
			}

			@Override
			public void updateCombox() {
				updateButtons();
			}
			
		});
		
		valueCombo.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				// The editor of an editable combo is a JTextField by default; selecting its text
				// lets a new value overwrite the old one.
				JTextField tfTmp = (JTextField)valueCombo.getEditor().getEditorComponent();
				updateButtons();
				tfTmp.selectAll();
			}

			@Override
			public void focusLost(FocusEvent e) {
			}
			
		});

		btAdd.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				addNewParameter();
			}

		});

		btCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AddActionParamDialog.this.dispose();
			}

		});
	}

	// Create the Central Panel
	private JPanel createCentalPane() {
		JPanel pnPanel = new JPanel(new GridBagLayout());
		pnPanel.setBorder(new TitledBorder(new LineBorder(Color.gray, 1),
				title));

		// Global Constraints
		GridBagConstraints cons = new GridBagConstraints();
		cons.insets = new Insets(3, 5, 3, 5);
		cons.anchor = GridBagConstraints.WEST;

		// Line 1
		cons.gridx = 0;
		cons.gridy = 0;
		cons.gridwidth = 1;
		JLabel label1 = new JLabel(comboxLabel);
		pnPanel.add(label1, cons);

		cons.gridx = 3;
		cons.gridy = 0;
		cons.gridwidth = 6;
		pnPanel.add(actionCombo, cons);

		// Line 2
		cons.gridx = 0;
		cons.gridy = 1;
		cons.gridwidth = 1;
		JLabel label2 = new JLabel(valueLabel);
		pnPanel.add(label2, cons);

		cons.gridx = 3;
		cons.gridy = 1;
		cons.gridwidth = 6;
		pnPanel.add(valueCombo, cons);

		return pnPanel;
	}

	protected void addNewParameter() {
		// Only the value is trimmed; the name is passed as typed, and updateButtons required only
		// that its trimmed form be non-empty.
		String value = getComboText(valueCombo).trim();
		appSheet.addParameter(getComboText(), value, this);
		dispose();
	}

	private String getComboText() {
		return getComboText(actionCombo);
	}
	/**
	 * Reads the editor text rather than the selected item, so text that is typed but not yet
	 * committed counts as the current choice.
	 */
	public String getComboText(JComboBox cb){
		JTextField tfTmp = (JTextField)cb.getEditor().getEditorComponent();
		return tfTmp.getText();
	}

	protected void updateValueCombo() {
		String actionName = getComboText(actionCombo);
		String selectedValue = "";
		// Looks up the value the parameter already has on the node or handler, so picking an
		// assigned name shows its current setting.
		if (appSheet.getType() == 0) {
			selectedValue = HandlerDesignWindowRenderer
					.getCurrentValue(appSheet.getNode(), actionName);
		} else {
			selectedValue = HandlerDesignWindowRenderer
					.getCurrentValue(appSheet.getHandler(), actionName);
		}
		ParamsEditor.setText(valueCombo, selectedValue);
	}

	/**
	 * True while the value list holds the default variable list for a name that has no descriptor;
	 * it stops that list from being rebuilt on every keystroke.
	 */
	private boolean	valueModelDefault	= false;

	// If no descriptor is found for the selected parameter, the model is filled
	// with the case packet variables matching type 0; otherwise with the values
	// and variables matching the descriptor's style and type.
	private void populateValueCombo() {

		// Get the type of the action.
		String actionName = getComboText(actionCombo);

		ActionParameterDescriptor apd;
		if (appSheet.getType() == 1) {
			apd = HandlerDesignWindowRenderer.getParamDescriptor(
					appSheet.getGuiWorkflowDefinition(),appSheet.getHandler(), actionName);
		} else {
			apd = HandlerDesignWindowRenderer.getParamDescriptor(
					appSheet.getGuiWorkflowDefinition(),appSheet.getNode(), actionName);
		}

		if (apd == null) {
			// apd is not found; no type to determine, so the default model is used.
			if (!valueModelDefault) {
				valueComboModel.removeAllElements();
				setValueComboWithVars(0);
				valueModelDefault = true;
			}
			return;
		}
		// A name with a descriptor always clears the flag and rebuilds the list, so the next
		// unknown name rebuilds the default list.
		valueModelDefault = false;
		valueComboModel.removeAllElements();
		int style = apd.getStyle();
		int type = apd.getType();

		// Style 1 skips the fixed choices and style 2 skips the variables; any other style gets
		// both. With style 0 and type 2, "true" and "false" come first, followed by the variables
		// that match type 2.
		if (style != 1) {
			if (type == 2) {
				valueComboModel.addElement("true");
				valueComboModel.addElement("false");
			} else if (type == 7) {
				Vector<String> queues = ApplicationConfiguration.getStandardQueues();
				for (int i = 0; i < queues.size(); i++)
					valueComboModel.addElement(queues.get(i));
			}
		}

		if (style != 2) {
			setValueComboWithVars(type);
		}
	}

	// Add the case packet variables whose type matches the given type.
	private void setValueComboWithVars(int matchingType) {
		GUIWorkflowDefinition workflowDefinition = appSheet.getGuiWorkflowDefinition();
		Object[] keys = workflowDefinition.currentCasePacket.getKeyset()
				.toArray();
		// Variable names are sorted, so they appear alphabetically after any fixed choices.
		Arrays.sort(keys);
		for (int i = 0; i < keys.length; i++) {
			String ValueInCPacket = workflowDefinition.currentCasePacket
							.getCPVariableType((String) keys[i]);
			// Only variables whose declared type fits the parameter type are offered.
			boolean isMatched = ComponentActionParameterDescriptor
					.checkVarTypeMatches(matchingType, ValueInCPacket);

			if (isMatched) {
				valueComboModel.addElement((String) keys[i]);
			}
		}
	}

	private void updateButtons() {
		String stringAPtr = getComboText();
		String stringPVal = getComboText(valueCombo);

		// Either text being empty disables Add at once, before any lookup.
		if (stringAPtr.length() == 0 || stringPVal.length() == 0) {
			btAdd.setEnabled(false);
			return;
		}

		boolean hp = false;
		if (appSheet.getType() == 0) {
			// A name that is already a parameter of the node's action or of the handler blocks
			// Add, so this dialog never overwrites an existing entry.
			hp = parameterExists(appSheet.getNode().action.hashParams, stringAPtr);
		} else {
			if (appSheet.getType() == 1) {
				hp = parameterExists(appSheet.getHandler().hashParams,
						stringAPtr);
			}
		}
		// The trim check rejects a name that is only spaces, which passes the length test above.
		if (!stringAPtr.trim().equals("") && !hp) {
			btAdd.setEnabled(true);
			// Makes Add the root pane's default button, so Enter in the dialog also adds.
			this.getRootPane().setDefaultButton(btAdd);
		} else {
			btAdd.setEnabled(false);
		}
	}

	/**
	 * A null map counts as having no parameters.
	 */
	public boolean parameterExists(HashMap hm, String key) {
		if (hm == null)
			return false;
		return hm.containsKey(key);
	}
	
	/**
	 * Static, and fills whatever combo it is given, so it does not depend on a dialog instance.
	 */
	public static void populateParameterCombo(CasePacket cp,  WorkflowComponentDescriptor wcd, Object actionParent, JComboBox ValidParams) {
		Handler actionHandler = null;
		Node actionNode = null;
		
		boolean isHandler = false;
		
		// Any parent other than a Handler or Node returns before the combo is cleared, leaving its
		// items as they were.
		if (actionParent instanceof Handler) {
			actionHandler = (Handler) actionParent;
			isHandler = true;
		} else if (actionParent instanceof Node){
			actionNode = (Node) actionParent;
		} else {
			//invalid client
			return;
		}
		
		Vector<String> orderBuffer = new Vector<String>(20);

		ValidParams.removeAllItems(); // clear the list

		// A list of the ActionParameters that have been assigned
		Vector<String> apBuffer = new Vector<String>(20);
		if (isHandler == false)
			apBuffer.addAll(actionNode.action.hashParams.keySet());
		else 
			apBuffer.addAll(actionHandler.hashParams.keySet());
		
		// A list of the valid ActionParameters
		Vector<String> vpBuffer = new Vector<String>(50);
		// Get the ActionParameterDescriptor

		if (wcd != null) {
      Enumeration params = wcd.getActionParameters().elements();
	    while ((wcd != null) && (params.hasMoreElements())) {
	       final ActionParameterDescriptor apd = (ActionParameterDescriptor) params.nextElement();

	       //if it is mapped variable
				if (apd.isMappedVariable()) {
					// add all case packet variables to the list
					vpBuffer.addAll(cp.getKeyset());
				} else {
					orderBuffer.addElement(apd.getName());
	
					// if has a relatedComponent add the the possible vars from casePacket
					String relatedComponent = apd.getRelatedComponent();
					// Only entries already in vpBuffer are scanned, so a related component matches
					// only variables added by earlier descriptors, such as a mapped-variable
					// descriptor that comes before it.
					if (!relatedComponent.equals("")) {
						// Get the full list of membered case packet variables
						// given a relatedComponent.
						Vector<String> newExtended  = new Vector<String>(20);

						// Get the list of variables and parse out the case packet variables matches.
						Enumeration<String> e = vpBuffer.elements();
						while (e.hasMoreElements()) {
							final String  next  = (String) e.nextElement();
							final int     place = next.indexOf(relatedComponent);

							// Drops the variable up to the end of the first relatedComponent match
							// and prefixes the descriptor name. With component "abc" and variable
							// "abcX", descriptor "p" yields "pX".
							if (place != -1) {
								// Add them to the new extended list
								final String varName = next.substring(place + relatedComponent.length());

								newExtended.addElement(apd.getName() + varName);
							} //endif (place != -1)
						} //endwhile (e.hasMoreElements())
	
					  // Combine the newExtended list to the vpBuffer variable.
						vpBuffer.addAll(newExtended);
					}
					// if isMultiple, add all possible repeats
					else if (apd.isMultiple()) {
						// Adds numbered names up to and including the first number not yet
						// assigned. With p0 and p1 already set, this adds p0, p1 and p2; with none
						// set, only p0.
						int count = 0;
						boolean apdAdded = false;
						while (!apdAdded) {
							if (isHandler == false) {
								if (actionNode.action.hashParams.containsKey(
										apd.getName() + count)) {
									vpBuffer.addElement(apd.getName() + count);
								} else {
									apdAdded = true;
									vpBuffer.addElement(apd.getName() + count);
								}
							} else {
								if (actionHandler.hashParams.containsKey(apd.getName()
										+ count)) {
									vpBuffer.addElement(apd.getName() + count);
								} else {
									apdAdded = true;
									vpBuffer.addElement(apd.getName() + count);
								}
							}
							count++;
						}
					}
					// else, just add the singular name
					else {
						vpBuffer.addElement(apd.getName());
					}
				}
			}
		}
		
		// Parameters that are already assigned but not produced by the descriptor are appended, so
		// they can still be chosen; when wcd is null, these are the only entries.
		Iterator it = null;
		if (isHandler == false)
			it = actionNode.action.hashParams.keySet().iterator();
		else
			it = actionHandler.hashParams.keySet().iterator();
			
		while (it.hasNext()) {
			String param = (String) it.next();
			if (!vpBuffer.contains(param))
				vpBuffer.addElement(param);
		}
		
		// Now sort the contents alphabetically.
		Object[] objArray = vpBuffer.toArray();
		// The entries are Strings, so natural ordering sorts them case-sensitively, with uppercase
		// before lowercase.
		Arrays.sort(objArray);

		// Insert the valid parameters into the params combo box.
		for (int count = 0; count < objArray.length; count++) {
			ValidParams.addItem(objArray[count]);
		}
	}
}
