package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.mwfm.engine.object.Handler;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.ui.models.ActionParameterDescriptor;
import com.hp.ov.activator.mwfm.ui.models.ComponentActionParameterDescriptor;
import com.hp.ov.activator.mwfm.ui.models.configuration.ApplicationConfiguration;
import com.hp.ov.activator.mwfm.ui.renderers.HandlerDesignWindowRenderer;
import com.hp.ov.activator.mwfm.ui.renderers.MemComboAgent;
import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Editable combo for one action parameter; the typed or picked value is committed on Enter or
 * focus loss through the sheet's modifyParameter.
 */
public class ParamsEditor
  extends ComboBoxPropertyEditor
{
  private boolean valueModelDefault = false;
  
  private DefaultComboBoxModel valueComboModel;
  
  private String param;
  
  private ActionParameterDescriptor apd;
  
  private ActionParamsPropertySheet appSheet;
  
  private String originalValue;
  
  private boolean isFrozen = false;
  
  private boolean disableFocusListener = false;
  
  private int type = NodePropertySheet.ON_NODE;
  
  private Handler handler;
  
  private Node node;
  
  /**
   * @param appSheet
   * @param apd
   * @param param
   */
  public ParamsEditor(final ActionParamsPropertySheet appSheet, final ActionParameterDescriptor apd,
    final String param)
  {
    this.appSheet = appSheet;
    this.param = param;
    this.apd = apd;
    // The type is fixed here; only the handler or the node is kept, the other stays null.
    type = appSheet.getType();
    
    if (type == NodePropertySheet.ON_HANDLER)
    {
      handler = appSheet.getHandler();
    }
    else
    {
      node = appSheet.getNode();
    }
    
    // Key handling: Enter commits the value without triggering the focus listener
    JComboBox combo = (JComboBox) getCustomEditor();
    combo.setEditable(true);
    
    MemComboAgent agent = new MemComboAgent(combo)
    {
      public void dealWithEnter()
      {
        // A focus loss raised while the Enter commit runs is ignored, so the value is committed
        // once.
        disableFocusListener = true;
        dealWithFocusLost();
        disableFocusListener = false;
      }
    };
    
    agent.setAppSheet(appSheet.getSheet());
    combo.addKeyListener(agent);
    
    JTextField txt = (JTextField) combo.getEditor().getEditorComponent();
    
    txt.addFocusListener(new FocusListener()
    {
      
      public void focusGained(final FocusEvent e)
      {
        // Do nothing.
      }
      
      public void focusLost(final FocusEvent e)
      {
        if (!disableFocusListener)
        {
          dealWithFocusLost();
        }
      }
    });
    
    combo.addActionListener(new ActionListener()
    {
      public void actionPerformed(final ActionEvent ae)
      {
        // Ignores combo events raised while frozeValue itself writes the text field.
        if (isFrozen)
        {
          return;
        }
        
        // Picking a list entry copies it into the text field.
        if (ae.getActionCommand().equals("comboBoxChanged"))
        {
          frozeValue();
        }
      }
    });
    
    valueComboModel = new DefaultComboBoxModel();
    combo.setModel(valueComboModel);
    populateValueCombo();
    
    updateCombos(combo);
  }
  
  /**
   * Froze the current value in the text editor.
   */
  private void frozeValue()
  {
    isFrozen = true;
    String value = getValue().toString();
    
    JTextField txt = (JTextField) ((JComboBox) editor).getEditor().getEditorComponent();
    
    if (!value.equals(txt.getText()))
    {
      txt.setText(value);
    }
    isFrozen = false;
  }
  
  /**
   * deal with a combo box lose focus or a enter pressed.
   */
  protected void dealWithFocusLost()
  {
    Object object = getValue();
    String value = object.toString();
    
    if (value == null)
    {
      return;
    }
    
    if (type == NodePropertySheet.ON_HANDLER)
    {
      object = handler;
    }
    else
    {
      object = node;
    }
    originalValue = HandlerDesignWindowRenderer.getCurrentValue(object, param);
    
    // A change is committed only when a stored value exists and differs; if modifyParameter
    // refuses it, the editor goes back to the stored value. Otherwise the text field is just
    // resynced.
    if ((originalValue != null) && (value != null) && !originalValue.equals(value))
    {
      if (appSheet.modifyParameter(object, param, originalValue, value))
        setValue(value);
      else setValue(originalValue);
    }
    else
    {
      frozeValue();
    }
  }
  
  /*
   * (non-Javadoc)
   * @see com.l2fprod.common.beans.editor.ComboBoxPropertyEditor#getValue()
   */
  public Object getValue()
  {
    // Index -1 means free text that is not in the list, so the text field holds the value.
    if (((JComboBox) editor).getSelectedIndex() == -1)
    {
      return ((JTextField) ((JComboBox) editor).getEditor().getEditorComponent()).getText();
    }
    else
    {
      return super.getValue();
    }
  }
  
  /*
   * (non-Javadoc)
   * @see com.l2fprod.common.beans.editor.ComboBoxPropertyEditor#setValue(java.lang.Object)
   */
  public void setValue(final Object newValue)
  {
    JComboBox c = (JComboBox) editor;
    int idx = -1;
    int size = (c.getModel()).getSize();
    Object v;
    for (int i = 0; i < size; i++)
    {
      v = (c.getModel()).getElementAt(i);
      // Matches by identity or equals; a null value matches only a null element.
      if (newValue == v || v != null && v.equals(newValue))
      {
        idx = i;
        break;
      }
    }
    
    // A value not in the list clears the selection and is shown as text; null leaves the text as
    // it was.
    if (idx != -1)
    {
      ((JComboBox) editor).setSelectedIndex(idx);
    }
    else
    {
      ((JComboBox) editor).setSelectedIndex(-1);
      if (newValue != null)
      {
        ((JTextField) c.getEditor().getEditorComponent()).setText(newValue.toString());
      }
      else
      {
        return;
      }
    }
  }
  
  private void updateCombos(final JComboBox combo)
  {
    
    if (type == NodePropertySheet.ON_HANDLER)
    {
      originalValue = HandlerDesignWindowRenderer.getCurrentValue(handler, param);
    }
    else
    {
      originalValue = HandlerDesignWindowRenderer.getCurrentValue(node, param);
    }
    setText(combo, originalValue);
  }
  
  /**
   * @param combo
   * @param value
   */
  public static void setText(final JComboBox combo, final String value)
  {
    JTextField txt = (JTextField) combo.getEditor().getEditorComponent();
    // Null or empty clears both selection and text; the text is selected so typing replaces it.
    if (null != value && value.equals("") == false)
    {
      txt.setText(value);
    }
    else
    {
      combo.setSelectedIndex(-1);
      txt.setText("");
    }
    txt.selectAll();
  }
  
  /**
   * Populate a combo box of allowed values - this is done when the action is changed and dynamically before the
   * population of this combo box is called for.
   */
  public void populateValueCombo()
  {
    
    if (apd == null)
    {
      // Without a descriptor the list holds the variables matching type 0; valueModelDefault keeps
      // it from being rebuilt until a descriptor appears.
      if (!valueModelDefault)
      {
        valueComboModel.removeAllElements();
        setValueComboWithVars(0);
        valueModelDefault = true;
      }
      
      return;
    }
    else
    {
      valueModelDefault = false;
    }
    
    valueComboModel.removeAllElements();
    
    int paramStyle = apd.getStyle();
    int paramType = apd.getType();
    
    // Add the fixed valid values unless the style is 1
    if (paramStyle != 1)
    {
      if (paramType == 2)
      {
        // Add true and false for convenience to enable easier populating of boolean values
        valueComboModel.addElement("true"); //$NON-NLS-1$
        valueComboModel.addElement("false"); //$NON-NLS-1$
      }
      else if (paramType == 7)
      {
        // Add the standard queues as those are valid for queue type attributes
        Vector queues = ApplicationConfiguration.getStandardQueues();
        
        for (int i = 0; i < queues.size(); i++)
        {
          valueComboModel.addElement(queues.get(i));
        }
      }
    }
    
    if (paramStyle != 2)
    {
      // Get the type of generic variable for the parameter
      setValueComboWithVars(paramType);
    }
  }
  
  /**
   * Get a list of valid variables of a specified type which could be entered for the value parameter.
   * 
   * @param varType
   */
  private void setValueComboWithVars(final int varType)
  {
    // Extract all available variables from the gwd case packet definition
    Object list[] = appSheet.getGuiWorkflowDefinition().currentCasePacket.getKeyset().toArray();
    
    // Variables are listed alphabetically; the keys must be Strings, as they are cast below.
    Arrays.sort(list);
    
    for (int i = 0; i < list.length; i++)
    {
      // Check if the type of the variable matches the type specified for the parameter and then add it to
      // the list
      if (ComponentActionParameterDescriptor.checkVarTypeMatches(varType, appSheet.getGuiWorkflowDefinition().currentCasePacket
        .getCPVariableType((String) list[i])))
      {
        valueComboModel.addElement(list[i]);
      }
    }
  }
}
