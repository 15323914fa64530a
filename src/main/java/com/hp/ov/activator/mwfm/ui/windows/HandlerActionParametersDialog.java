package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.CasePacketVariable;
import com.hp.ov.activator.mwfm.engine.object.Handler;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.ParameterValue;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentDescriptor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Dialog that assists in handler management: adds, modifies and deletes
 * the action parameters of a handler.
*/
public class HandlerActionParametersDialog {
  protected JDialog dialog;

  // constants ---
  private static String title = MsgHandler.getString("206", "Edit Handler Properties:  ");

  private static final String actionPanelTitle = MsgHandler.getString("167", " Add, Modify, or Delete Action Parameters: ");
  private static final JLabel actionParameters = new JLabel(MsgHandler.getString("168", "Action Parameter:"));
  private static final JLabel value = new JLabel(MsgHandler.getString("169", "Value:"));
  private static final JLabel value2 = new JLabel(MsgHandler.getString("170", "Current Value:"));
  private static final JLabel parameterName = new JLabel(MsgHandler.getString("171", "Parameter Name:"));
  private static final JLabel description = new JLabel(MsgHandler.getString("172", "Description:"));
  // -------------

  // read-only text fields for labels ---
  private class LTextField extends JTextField {
    public LTextField() {
	    setEditable(false);
	    // Same 260-pixel width as the combos and description pane so the right-hand column lines
	    // up.
	    setPreferredSize(new Dimension(260, 20));
	    setBorder(new BevelBorder(BevelBorder.LOWERED));
    }
  }

  // same as above, but for text area
  private class LTextArea extends JTextArea {
    public LTextArea() {
	    setEditable(false);
      // Borrows the label font so the description matches the surrounding labels instead of the
      // text area default.
      setFont(new JLabel().getFont());
      setLineWrap(true);
      setWrapStyleWord(true);
      setBackground(new Color(204,204,204));
      setBorder(new EmptyBorder(2, 0, 2, 0));
    }
  }

  // action combo box items
  private Object[] getComboItems() {
    Handler h = getHandler();
    Object[] templist;

    if (h == null) {
      templist = getParameters();

      // for a new handler, multiple-set parameters get a trailing zero
      for (int i=0; i<templist.length; i++) {
        String curParm = (String)templist[i];

        if (descriptor.isMultiple(curParm))
          templist[i] = curParm + "0";
      }
    } else {
      // build the list in a vector: existing parameters first,
      //  then the remaining ones
      HashMap ht = h.hashParams;
      Object[] htlist = ht.keySet().toArray();
      Vector temp = new Vector();

      for (int i=0; i<htlist.length; i++) {
        temp.add(htlist[i]);
      }

      Object[] parms = getParameters();

      // now, create templist from all remaining parms not in the hashtable
      for (int i=0; i<parms.length; i++) {
        String curParm = (String)parms[i];

        if (ht.containsKey(curParm))
          continue;
        if (descriptor.isMultiple(curParm)) {
          int j;

          // so, multiple={beep,blip,bloop} gives beep0, blip0, and bloop0
          // (we can assume it doesn't matter that empty array = 0, not null)
          for (j=0; ht.containsKey(curParm + j); j++);
            temp.add(curParm + j);
        } else {
          temp.add(parms[i]);
        }
      }

      templist = temp.toArray();
    }

    return templist;
  }

  // text fields ---
  private JTextField paramName = new LTextField();
  // ------------------

  // text areas
  private JScrollPane descPane;
  private JTextArea paramDesc = new LTextArea();
  private JTextField paramValue = new LTextField();
  // --------------

  // selection combo boxes ---
  private JComboBox actionCombo;
  private JComboBox valueCombo;
  // ------------------------

  // buttons ---
  private JButton addButton = new JButton(MsgHandler.getString("173", "Add..."));
  private JButton modifyButton = new JButton(MsgHandler.getString("174", "Modify..."));
  private JButton deleteButton = new JButton(MsgHandler.getString("6", "Delete"));
  // ---------------

  // close and help ---
  private JButton closeButton;
  private JButton helpButton;
  // --------------------

  // panel construction containers ---
  private JPanel actionPanel;    // action boxes, text fields, and buttons
  private JPanel buttonPanel;    // close and help
  // ----------------

  // data ----
  private JDialog parent;

  private String type;
  private boolean typeIsEnd;
  private WorkflowComponentDescriptor descriptor;
  private GUIWorkflowDefinition gwd;
  // handler being edited
  private Handler newHandler;

  // dialog constructor; pass the descriptor and owner
  public HandlerActionParametersDialog(WorkflowComponentDescriptor descriptor,
        JDialog parent, GUIWorkflowDefinition gwd, boolean typeIsEnd) {
    this.parent = parent; // owning dialog
    this.descriptor = descriptor; // element descriptor
    this.gwd = gwd; // current workflow
    this.typeIsEnd = typeIsEnd;
    
    if (typeIsEnd) {
      type = MsgHandler.getString("207", "End");
      // title is static, so this assignment is seen by every instance, not just this one.
      title = MsgHandler.getString("208", "End Handler -- ");
    } else {
      type = MsgHandler.getString("48", "Error");
      title = MsgHandler.getString("209", "Error Handler -- ");
    }
    dialog = new JDialog(parent, title + descriptor.getName(), true);

    // newHandler must exist before setUpActionPanel, whose lookups read its parameters; the button
    // panel must exist too, because setButtons makes closeButton the default button. Listeners
    // come last since they attach to the combos and buttons built above.
    setUpNewHandler();
    layOutButtonPanel();
    setUpActionPanel();
    layOutActionPanel();
    setUpListeners();

    // place the action panel containing the buttons and inputboxes
    dialog.getContentPane().add(BorderLayout.CENTER, actionPanel);

    // add the button panel to its container
    dialog.getContentPane().add(BorderLayout.SOUTH, buttonPanel);
  }
  // value combo box items
  private Object[] getValues() {
    // Without a workflow there are no case packet keys to offer, so the value combo starts empty.
    if (gwd != null)
      return gwd.currentCasePacket.getKeyset().toArray();
    else
      return new Object[0];
  }
  // the handler object containing the element data, and params
  private void setUpNewHandler() {
    Handler h = getHandler();

    if (h == null) {
      // A fresh handler starts with an empty parameter map; its class name comes from the
      // descriptor.
      newHandler = new Handler("", 1, descriptor.getClassName(), new HashMap());
    } else
      newHandler = h;
  }

  private void setUpActionPanel() {
    descPane = new JScrollPane(paramDesc);
    descPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    descPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    descPane.setPreferredSize(new Dimension(260, 70));
    descPane.setBorder(new BevelBorder(BevelBorder.LOWERED));

    Object[] comboItems = getComboItems();
    actionCombo = new JComboBox(comboItems);
    actionCombo.setEditable(true);
    actionCombo.setPreferredSize(new Dimension(260,20));
    // No preselection: the editor starts empty, so all buttons start disabled until a parameter is
    // entered.
    actionCombo.setSelectedIndex(-1);

    valueCombo = new JComboBox(getValues());
    valueCombo.setEditable(true);
    valueCombo.setPreferredSize(new Dimension(260,20));
    valueCombo.setSelectedIndex(-1);

    // initially, nothing has changed
    setButtons(false, false, false);
  }

  private void layOutActionPanel() {
    actionPanel = new JPanel(new GridBagLayout());
    actionPanel.setBorder(new TitledBorder(new EtchedBorder(), actionPanelTitle));

    GridBagConstraints gc = new GridBagConstraints();
    gc.insets = new Insets(3,5,3,5);
    gc.anchor = GridBagConstraints.WEST;

    gc.gridx = 0;
    gc.gridy = 0;
    gc.gridwidth = 1;
    actionPanel.add(actionParameters, gc);

    gc.gridx = 3;
    gc.gridy = 0;
    gc.gridwidth = 6;
    actionPanel.add(actionCombo, gc);

    gc.gridx = 0;
    gc.gridy = 1;
    gc.gridwidth = 1;
    actionPanel.add(value, gc);

    gc.gridx = 3;
    gc.gridy = 1;
    gc.gridwidth = 6;
    actionPanel.add(valueCombo, gc);

    gc.gridx = 0;
    gc.gridy = 2;
    gc.gridwidth = 1;
    // Insets and anchor carry over to later cells until changed; the 15-pixel top inset separates
    // the read-only detail rows from the input rows.
    gc.insets = new Insets(15,3,0,3);
    gc.anchor = GridBagConstraints.EAST;
    actionPanel.add(parameterName, gc);

    gc.gridx = 3;
    gc.gridy = 2;
    gc.gridwidth = 6;
    gc.anchor = GridBagConstraints.WEST;
    actionPanel.add(paramName, gc);

    gc.gridx = 0;
    gc.gridy = 3;
    gc.gridwidth = 1;
    gc.insets = new Insets(0,3,0,3);
    gc.anchor = GridBagConstraints.EAST;
    actionPanel.add(description, gc); 

    gc.gridx = 3;
    gc.gridy = 3;
    gc.gridwidth = 6;
    // The description spans rows 3 to 5; gridheight goes back to 1 below because the same
    // constraints object is reused for every cell, and row 6 stays empty.
    gc.gridheight = 3;
    gc.anchor = GridBagConstraints.WEST;
    actionPanel.add(descPane, gc);

    gc.gridx = 0;
    gc.gridy = 7;
    gc.gridwidth = 1;
    gc.gridheight = 1;
    gc.anchor = GridBagConstraints.EAST;
    actionPanel.add(value2, gc);

    gc.gridx = 3;
    gc.gridy = 7;
    gc.gridwidth = 6;
    gc.anchor = GridBagConstraints.WEST;
    actionPanel.add(paramValue, gc);

    gc.gridx = 3;
    gc.gridy = 8;
    gc.gridwidth = 1;
    // This larger top inset also applies to the Modify and Delete buttons.
    gc.insets = new Insets(15,5,5,5);
    actionPanel.add(addButton, gc);

    gc.gridx = 5;
    gc.gridy = 8;
    gc.gridwidth = 1;
    actionPanel.add(modifyButton, gc);

    gc.gridx = 7;
    gc.gridy = 8;
    gc.gridwidth = 1;
    actionPanel.add(deleteButton, gc);
  }

  // parameter getters ---
  private Object[] getParameters() {
    return descriptor.getObjects();
  }
  // ------

  private void layOutButtonPanel() {
    // close button
    closeButton = new JButton(MsgHandler.getString("34", "Close"));
    closeButton.setPreferredSize(new Dimension(80, 27));

    // help button
    helpButton = new JButton(MsgHandler.getString("31", "Help"));
    helpButton.setPreferredSize(new Dimension(80, 27));

    // right-aligned button panel
    buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    // add both buttons to the button panel
    buttonPanel.add(closeButton);
    buttonPanel.add(helpButton);
  }

  private void setUpListeners() { 
    dialog.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        dialog.dispose();
      }
    });

    actionCombo.addKeyListener(new MemComboAgent(actionCombo, true));
    
    actionCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        updateState();
      }
	  });

	  valueCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        updateButtons();
      }
	  });
	  valueCombo.addKeyListener(new MemComboAgent(valueCombo, false));
	  valueCombo.addFocusListener(new FocusListener() {
      // Refreshing rewrites this field with the stored value, so an unsaved entry is replaced on
      // re-entering it; selecting afterwards lets typing replace the refreshed text.
      public void focusGained(FocusEvent fe) {
		    JTextField field = (JTextField)valueCombo.getEditor().getEditorComponent();
         updateState();
         field.selectAll();
      }
      public void focusLost(FocusEvent fe){
      }
	  });

	  actionCombo.addFocusListener(new FocusListener() {
      // Refresh first, then select, so the whole refreshed text is highlighted and typing replaces
      // it.
      public void focusGained(FocusEvent fe) {
        JTextField field = (JTextField)((JComboBox)fe.getSource()).getEditor().getEditorComponent();

			  updateState();
      field.selectAll();
		  }

		  public void focusLost(FocusEvent fe) {
      }
	  });

    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        dialog.dispose();
	    }
    });
    
    helpButton.addActionListener(new ActionListener() { 
      public void actionPerformed(ActionEvent ae) {
        doHelp();
      }
    });
    
    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        doDelete();
        updateState();
      }
    });
    
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        doAdd();
        updateState();
      }
    });
    
    modifyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        doModify();
        updateState();
      }
    });
  }

  /**
   * Key handler for an editable combo: registers itself on the combo's text editor and after each
   * key release completes either the action name or the value.
   */
  class MemComboAgent extends KeyAdapter {
    protected JComboBox m_comboBox;
    protected JTextField m_editor;
    
    private KeyEvent e;
    private boolean action;

    public MemComboAgent(JComboBox comboBox, boolean action) {
      this.action = action;
      
      m_comboBox = comboBox;
      m_editor = (JTextField)comboBox.getEditor().getEditorComponent();
      m_editor.addKeyListener(this);
    }

    public void keyReleased(KeyEvent e) {
      this.e = e;
      // Enter fires whichever button setButtons made default: Add, else Modify, else Close.
      // setButtons always sets one, so the default button is never null once the action panel is
      // built. Key processing continues after the click.
      if (e.getKeyCode() == KeyEvent.VK_ENTER) {
        dialog.getRootPane().getDefaultButton().doClick();
      }
      if (true == action)
        processActionKeyEvent();
      else
        processValueKeyEvent();
    }

    // completes the typed text from the combo items; if nothing is
    //  completed, labels, values and buttons are refreshed
    private void processActionKeyEvent() {
      char ch = e.getKeyChar();

      // Completion example: typing "ti" with an item "timeout" sets the text to "timeout", puts
      // the caret at the end and selects back to the typed position, so "meout" stays highlighted
      // and the next keystroke replaces it. The first matching item in list order wins.
      int pos = m_editor.getCaretPosition();
      String str = m_editor.getText();

      // Control keys such as Backspace and Enter skip completion; otherwise deleting a character
      // would complete it straight back.
      if (str.length() != 0 && ch != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(ch)) {
        for (int k=0; k<m_comboBox.getItemCount(); k++) {
          String cur = m_comboBox.getItemAt(k).toString();

          if (cur.startsWith(str)) {
            m_editor.setText(cur);
            m_editor.setCaretPosition(cur.length());
            m_editor.moveCaretPosition(pos);

            // A completed entry returns without updateState, so labels and buttons refresh only
            // when no item matched.
            return;
          }
        }
      }

      // otherwise, updates need be done (buttons, labels)
      updateState();
    }

    private void processValueKeyEvent() {
      char ch = e.getKeyChar();

      if (ch == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(ch)) {
        updateButtons();

        return;
      }

      int pos = m_editor.getCaretPosition();
      String str = m_editor.getText();

      // Clearing the value field runs the full refresh, which writes the stored value of the
      // current parameter back into it, or leaves it empty if nothing is stored.
      if (str.length() == 0) {
        updateState();
        return;
      }

      for (int k=0; k<m_comboBox.getItemCount(); k++) {
        String cur = m_comboBox.getItemAt(k).toString();

        if (cur.startsWith(str)) {
          m_editor.setText(cur);
          m_editor.setCaretPosition(cur.length());
          m_editor.moveCaretPosition(pos);

          break;
        }
      }

      updateButtons();
    }
  }

  // Refresh the labels, the value combo and the buttons.
  private void updateState() {
    // Order matters: updateButtons compares the value combo text with the stored value, so the
    // value combo has to be refreshed first.
    updateLabels();
    updateCombos();
    updateButtons();
  }
  // Update all of the text fields in the dialog.
  private void updateLabels() {
    String param = getText(actionCombo);

    if (parameterDefined(getText(actionCombo))) {
      // The name line is filled only for names the descriptor defines, with the required marker
      // appended; the current value is blank when nothing is stored. The description is looked up
      // for any text, defined or not.
      paramName.setText(param + (descriptor.isRequired(getText(actionCombo)) ? MsgHandler.getString("178", "  (REQUIRED)") : ""));

      if (parameterExists(getText(actionCombo)))
        paramValue.setText(getCurrentValue(param));
      else
        paramValue.setText("");
    } else
      paramName.setText("");

    paramDesc.setText(getCurrentDescription(param));
    dialog.repaint();
  }

  private void updateCombos() {
    setText(valueCombo, getCurrentValue(getText(actionCombo)));
  }

  // Either return the current parameter selected from the JComboBox
  // or the empty string if there isn't one.
  private String getCurrentParameter() {
    String s = (String)actionCombo.getSelectedItem();
    return (s == null ? "" : s);
  }

  // Configure whether the add/modify/delete buttons are enabled or
  // disabled based on the other data in the dialog.
  private void updateButtons() {
    // Button rules: an empty parameter enables nothing; a parameter with no stored value can only
    // be added, and only with a non-empty value; a stored optional parameter can always be deleted
    // and can be modified once the value differs; a required one can only be modified. The
    // comparison uses the prefix-stripped value, so typing "42" over a stored "constant:42"
    // enables no Modify.
    boolean add = false, modify = false, delete = false;
    String param = getText(actionCombo);
    String curValue = getText(valueCombo);

    // if we have something entered in the parm box, we'll either add it,
    //  modify its value or delete it
    if (param.length() == 0) {
      // as far as we're concerned, all buttons are disabled
    } else if (!parameterExists(param)) {
      // parameter is not contained in data so we'll only add
      if (curValue.equals(""))
        add = false;
      else
        add = true;
    } else if (!descriptor.isRequired(param)) {
      // parameter is here and can be deleted;
      // once its value has been changed, it can also be modified
      if (!curValue.equals(getCurrentValue(param))) {
        modify = true;
        delete = true;
      } else {
        // if it's the same as the currently stored value, we can delete it
        delete = true;
      }
    } else {
      if (!curValue.equals(getCurrentValue(param)))
        modify = true;
    }

    setButtons(add, modify, delete);
  }

  // Retrieve the value for the current parameter in the dialog.
  private String getCurrentValue(String param) {
    String value = (String)newHandler.hashParams.get(param);
    String key = "constant:";

    // Drops everything up to the end of the last "constant:" so the dialog shows and compares bare
    // values: a stored "constant:42" reads as "42". A missing key yields null, which
    // parameterExists relies on.
    if (value != null && value.startsWith(key))
      value = new String(value.substring(value.lastIndexOf(key) + key.length()));

    return value;
  }

  // No existing handler is looked up, so this always returns null.
  private Handler getHandler() {
    Handler handler = null;
    
    if (gwd == null)
      return null;

    return handler;
  }

  // Retrieve the description for the current parameter.
  private String getCurrentDescription(String param) {
    return descriptor.getDescription(param);
  }

  // Determine if the current parameter exists in the dialog
  // currently.
  private boolean parameterExists(String param) {
    // A parameter exists exactly when the handler holds a non-null value under its name.
    if (getCurrentValue(param) == null)
      return false;
    
    return true;
  }

  // returns true if the parameter has been defined in the descriptor
  private boolean parameterDefined(String param) {
    return descriptor.exists(param);
  }

  // Retrieve the current text in a component of the dialog.
  private String getText(JComboBox field) {
    String text = "";
      
    text = ((JTextField)field.getEditor().getEditorComponent()).getText();
    return text;
    
  }

  private void setText(JComboBox field, String text) {
    // Empty or null text also clears the selection so no item stays selected behind an empty
    // editor; the text is selected afterwards so the next keystroke replaces it.
    JTextField txtfield = (JTextField)field.getEditor().getEditorComponent();

    if (null == text || text.equals("")) {
			field.setSelectedIndex(-1);
      txtfield.setText("");
    } else {
      txtfield.setText(text);
		}

    txtfield.selectAll();
  }

  private int indexOf(JComboBox cb, String val) {
    for (int i=0; i<cb.getItemCount(); i++) {
      if (cb.getItemAt(i).toString().equals(val))
        return i;
    }

    return -1;
  }

  // A single entry point for setting the buttons.
  private void setButtons(boolean addState, boolean modifyState, boolean deleteState) {
    addButton.setEnabled(addState);
    modifyButton.setEnabled(modifyState);
    deleteButton.setEnabled(deleteState);
    // Add takes precedence over Modify as the default button; with neither enabled, Enter closes
    // the dialog.
    if (true == addState) {
      dialog.getRootPane().setDefaultButton(addButton);
    }
    else if (true == modifyState) {
      dialog.getRootPane().setDefaultButton(modifyButton);
    }
    else {
      dialog.getRootPane().setDefaultButton(closeButton);
      closeButton.repaint();
    }
  }
  
  private void doAdd() {
    changeParameterState(true);
  }

  private void doHelp() {
    // Help shows the descriptor's class name above its description, owned by the parent dialog
    // rather than this one.
    JTextArea jta = new JTextArea(descriptor.getDescription());
    JScrollPane jsp = new JScrollPane(jta);

    jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jsp.setPreferredSize(new Dimension(350, 175));
    jta.setEditable(false);
    jta.setLineWrap(true);
    jta.setWrapStyleWord(true);
    jta.setBackground(new Color(204,204,204));
    jsp.setBorder(new BevelBorder(BevelBorder.LOWERED));
    
    Object msg[] = {
      descriptor.getClassName(),
      jsp
    };
    
    JOptionPane.showMessageDialog(parent, msg, MsgHandler.getString("210", "Handler Definition"),
    JOptionPane.INFORMATION_MESSAGE);
  }

  private void doModify() {
    changeParameterState(false);
  }
  
  /**
   * Characters that end a case packet variable name inside a parameter value: '.', '#', '[' and
   * '{'.
   */
  private boolean isAModifier(char c) {
    boolean modifier = true;
    
    switch (c) {
      case '.' :
      case '#' :
      case '[' :
      case '{' :
        break;
      default :
        modifier = false;
        break;
    }
    
    return modifier;
  }
  // extracts case packet variable name from a parameter's
  // user-defined name.  for example, it would grab casePacket
  // from casePacket.table[myIndex], casePacket[myIndex] or
  // casePacket.firstName
  private String stripModifiers(String s) {
    char[] buf = s.toCharArray();
    int i = 0;
    
    while (i < s.length()) {
      if (isAModifier(buf[i]))
        break;
      i++;
    }
    
    // Cuts at the first modifier only when at least one character follows it: "cp.name" and
    // "cp[i]" both give "cp", but "cp." and a name with no modifier come back unchanged.
    if (i+1 < s.length())
      s = new String(buf, 0, i);
    
    return s;
  }
  
  // shows the DataTypesDialog object and returns the ParameterValue object
  private ParameterValue showDataTypesDialog(Dialog parent, String parmVal) {
    // the parameter value may be "+10", "hello", or whatever, but in this case,
    // the variable name is unknown, or it is just the same as the parameter value
    DataTypesDialog dlg = new DataTypesDialog(parent, parmVal, false);
    
    dlg.show();
    
    return dlg.choice();
  }
  
  // shows the DataTypesDialog object with both the parameter value
  // and the variable name specified, in which case, the paramVal does not equal
  // the paramName
  private ParameterValue showDataTypesDialog(Dialog parent, String parmVal, String parmName) {
    // the parameter value may be "+10", "hello", or whatever, and the variable name
    // must be specified
    DataTypesDialog dlg = new DataTypesDialog(parent, parmVal, parmName, false);
  
    dlg.show();
    
    return dlg.choice();
  }
  
  private void addParameter(String parmName, String parmVal, String casePacketVarName) {
    // the param value may be a register or constant.
    // if the parmVal equals a casepacket key, ok a few things can be done at this point..
    Object casePacketKey = null;
    ParameterValue pv = null;
    
    // if the variable name is a casepacket variable
    if (gwd.currentCasePacket.getCPVariableType(casePacketVarName) != null) {
      // the user is working with a casepacket variable
      newHandler.hashParams.put(parmName, parmVal);
    } else {
      // we have a parameter (user-defined type) to define
      
      // if parmVal is blank, we don't need to show the dialog and set the
      // param value as is.
      if (!parmVal.equals("")) {
        // if the value is the same as the variable name, only pass the value
        if (casePacketVarName.equals(parmVal)) {
          pv = showDataTypesDialog(dialog, parmVal);
        } else {
          pv = showDataTypesDialog(dialog, parmVal, casePacketVarName);
        }
      } else {
        // A blank value skips the type dialog and takes the same branch as choice 0 below.
        pv = new ParameterValue(0);
      }
        
      // Null means the type dialog was cancelled; nothing is stored, and changeParameterState then
      // finds no stored value.
      if (null == pv) { // happens if user hits cancel
        return;
      }
      
      // Choice 0 stores the value itself, with "constant:" in front when the descriptor asks for
      // it; any other choice first registers a case packet variable under the stripped name with
      // that type, then binds the full value.
      if (pv.isA(0)) {
        String val = parmVal;
        if (descriptor.useConstantPrefix(parmName))
          val = "constant:" + val;
        newHandler.hashParams.put(parmName, val);
      } else {
        // first, let's add the variable to the list
        gwd.currentCasePacket.addCPVariable(new CasePacketVariable(casePacketVarName, pv.toString()));
        
        // now set the parameter binding
        newHandler.hashParams.put(parmName, parmVal);
      }
    }
  }
  
  // Add or Modify a parameter to the current element.
  private void changeParameterState(boolean setNotModify) {
    // name of the parm describtor for this parameter
    String name = getText(actionCombo);

    // value to the handler action
    String value  = getText(valueCombo);

    // name of the variable to which this parameter will be bound, if it's bound
    String variableName = stripModifiers(value);  // may be the handler param

    // add this param to the hashamp and possibly create case packet variable for it
    addParameter(name, value, variableName);

    // after an add, return focus to the parameter combo
    actionCombo.requestFocus();
    ((JTextField)actionCombo.getEditor().getEditorComponent()).selectAll();

    // Checked after addParameter so a cancelled type dialog for a new parameter leaves both combos
    // untouched.
    if (parameterExists(name)) {
      // on add, ensure the item is on the combo
      if (setNotModify) {
        // Add puts a newly stored name into the combo once; Modify leaves the list as it is.
        boolean found = false;
        for (int i=0; i<actionCombo.getItemCount(); i++) {
          if (actionCombo.getItemAt(i).toString().equals(name)) {
            found = true;
            break;
          }
        }

        if (!found) {
          actionCombo.addItem(new String(name));
        }
      }

      // add item to the casepacketvars if you need it
      if (gwd.currentCasePacket.getCPVariableType(value) != null) {
        // Reached only when the whole value is a case packet key; "cp.name" is not offered here
        // even when "cp" is a key.
        boolean found = false;

        for (int i=0; i<valueCombo.getItemCount(); i++) {
          if (valueCombo.getItemAt(i).toString().equals(value)) {
            found = true;

            break;
          }
        }

        if (!found) {
          valueCombo.addItem(new String(value));
        }
      }
    }
  }

  //Delete a parameter from the current element.
  private void doDelete() {
    // get parameter to remove from parameter hash
    String parm = ((JTextField)actionCombo.getEditor().getEditorComponent()).getText();

    // nail the parm from the combo and from hashtable
    actionCombo.removeItemAt(indexOf(actionCombo, parm));
    newHandler.hashParams.remove(parm);

    // Clearing the selection empties the editor; the listener's updateState then finds an empty
    // parameter and disables all three buttons.
    actionCombo.setSelectedIndex(-1);
  }

  // the edited handler
  public Handler getNewHandler() {
    return newHandler;
  }

  public void show() {
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // Top-left corner at two sevenths of the screen size: on 1920x1080 that is (548, 308).
    dialog.setLocation(new Point((int)(d.getWidth() * 2.0 / 7.0), (int)(d.getHeight() * 2.0 / 7.0)));

    dialog.setResizable(false);
    // Packing before showing lets the preferred sizes set above decide the dialog's size.
    dialog.pack();
    // The dialog is modal, so this call blocks until it is disposed; getNewHandler is meant to be
    // read afterwards.
    dialog.setVisible(true);
  }
}
