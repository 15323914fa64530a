package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.Handler;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.engine.object.ProcessNode;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;
import com.hp.ov.activator.mwfm.ui.models.NodeBean;
import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.TableColumnModel;

/**
 *         Description   : It is the node property sheet Panel.It represents the node bean data and has necessary GUI
 *         to edit them.
 */

public class NodePropertySheet
  extends JPanel
{
  /** define the property sheet for node */
  public static final int ON_NODE = 0;
  
  /** define the property sheet for handler */
  public static final int ON_HANDLER = 1;
  
  // Define this is to avoid warning message
  private static final long serialVersionUID = 1L;
  
  // Members
  private Node mo_lastNode;
  
  /** currents node selected */
  private Node node;
  
  /** the parent gwd descriptor */
  private GUIWorkflowDefinition guiWorkflowDefinition;
  
  /** bean model for GUI */
  private NodeBean beanData;
  
  /** propety data */
  private PropertySheetPanel sheet;
  
  private BaseBeanInfo procbeanInfo;
  
  private BaseBeanInfo rulebeanInfo;
  
  private BaseBeanInfo handlerBeanInfo;
  
  private ComboBoxPropertyEditor editor;
  
  private ComboBoxPropertyEditor stateEditor;
  
  /** set this flag can make property can't be changed when updating property. */
  private boolean isFrozen = false;
  
  private boolean isFrozenModify = false;
  
  // column widths are set only on the first update
  private boolean isFirstTime = true;
  
  private Handler handler;
  
  private Handler lastHandler;
  
  /** the type of propery sheet */
  private int type = ON_NODE;
  
  /** the parent ToolbarWindow instance */
  private ToolbarWindow frame;
  
  /**
   * constructor
   * 
   * @param guiWorkflowDefinition
   */
  public NodePropertySheet(final GUIWorkflowDefinition guiWorkflowDefinition)
  {
    this.setLayout(LookAndFeelTweaks.createVerticalPercentLayout());
    // One NodeBean is reused for every node and handler shown.
    beanData = new NodeBean();
    this.guiWorkflowDefinition = guiWorkflowDefinition;
    sheet = new PropertySheetPanel();
    sheet.setMode(PropertySheetPanel.VIEW_AS_FLAT_LIST);
    sheet.setToolBarVisible(false);
    
    add(sheet, "*");
    
    PropertyChangeListener listener = new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt)
      {
        // Edits are ignored while no definition or node (handler) is set, or while setFrozenModify(true) is
        // in force, so values written into the sheet from outside are not pushed back into the
        // definition.
        if ((NodePropertySheet.this.guiWorkflowDefinition == null) || ((type == ON_NODE ? node : handler) == null)
          || (isFrozenModify))
        {
          return;
        }
        Property source = (Property) evt.getSource();
        
        // keep updateData from re-reading the sheet while the change is applied
        NodePropertySheet.this.isFrozen = true;
        
        try
        {
        if ("Name".equals(source.getName()))
        {
          String newValue = (String) evt.getNewValue();
          // A rename is applied only when there was an old value and the new name is not taken; on
          // a clash existedInGwd has already shown the error dialog and the edit is dropped.
          if ((evt.getOldValue() != null) && (!existedInGwd(newValue)))
          {
            if (type == ON_NODE)
            {
              // if the node was initial before the change, then the initial node
              // name needs to change
              if (nodeWasInitial())
              {
                changeInitialNode(newValue);
              }
              changeNodeName(newValue);
            }
            else
            {
              changeHandlerName(newValue);
            }
          }
        }
        else if ("Description".equals(source.getName()))
        {
          String value = (String) source.getValue();
          changeNodeDescription(value);
        }
        else if ("Action".equals(source.getName()))
        {
          String value = (String) source.getValue();
          changeNodeAction(value);
        }
        else if ("Role".equals(source.getName()))
        {
          String value = (String) source.getValue();
          // The role is stored trimmed.
          changeNodeRoll(value.trim());
        }
        else if ("Persist".equals(source.getName()))
        {
          boolean value = (Boolean) source.getValue();
          // The sheet shows Persist, but changePersist takes the inverted value.
          changePersist(!value);
        }
        else if ("Inactive".equals(source.getName()))
        {
          boolean value = (Boolean) source.getValue();
          changeInactive(value);
        }
        else if ("Test".equals(source.getName()))
        {
          boolean value = (Boolean) source.getValue();
          changeTest(value);
        }
        else if ("ClassName".equals(source.getName()))
        {
          String value = (String) source.getValue();
          changeClassName(value);
        }
        else if ("State".equals(source.getName()))
        {
          String value = (String) source.getValue();
          changeState(value);
        }
        
        }
        finally
        {
          // after update of the property sheet, then unfreeze it
          NodePropertySheet.this.isFrozen = false;
        }
      }
    };
    sheet.addPropertySheetChangeListener(listener);
  }
  
  /**
   * check a node exists in the current GWD.
   * 
   * @param name
   *        The name of the node.
   * @return true,if node exists.
   */
  protected boolean existedInGwd(final String name)
  {
    // Names are checked only among nodes or only among handlers, depending on the current type.
    boolean flag = false;
    if (type == ON_NODE)
    {
      if (guiWorkflowDefinition.nodeExists(name))
      {
        flag = true;
      }
    }
    else
    {
      if (guiWorkflowDefinition.handlerExists(name))
      {
        flag = true;
      }
    }
    
    if (flag)
    {
      JOptionPane.showMessageDialog(null, MessageFormat.format(MsgHandler
        .getString("204", "The node \"{0}\" already exists!"), //$NON-NLS-1$ //$NON-NLS-2$
        new Object [] { name }), MsgHandler.getString("205", //$NON-NLS-1$
        "Duplicate Node"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
      return true;
    }
    return false;
    
  }
  
  /**
   * Update the data to the GUI.
   * 
   * @param guiWorkflowDefinition
   *        workflow definition.
   * @param type
   *        updating type,on node or handler
   */
  public void updateData(final GUIWorkflowDefinition guiWorkflowDefinition, final int type)
  {
    // While a sheet edit is being applied, refresh requests are ignored so the sheet is not reread
    // in the middle of the change.
    if (isFrozen)
    {
      return;
    }
    
    this.guiWorkflowDefinition = guiWorkflowDefinition;
    this.type = type;
    
    boolean b = true;
    if (type == ON_HANDLER)
    {
      b = updateDataForHandler();
    }
    else
    {
      b = updateDataForNode();
    }
    
    // Nothing selected: the sheet is already hidden and the bean is not read.
    if (!b)
    {
      return;
    }
    sheet.readFromObject(beanData);
    // Columns are split 1:3 of the table width, once only, e.g. width 400 gives 100 and 300; later
    // updates keep whatever widths are then in place.
    if (isFirstTime)
    {
      TableColumnModel tcm = sheet.getTable().getColumnModel();
      tcm.getColumn(0).setPreferredWidth(sheet.getTable().getWidth() * 1 / 4);
      tcm.getColumn(1).setPreferredWidth(sheet.getTable().getWidth() * 3 / 4);
      isFirstTime = false;
    }
    sheet.setVisible(true);
  }
  
  /**
   * Update data for node, as the start of updating property, get the latest node from toolbar window and check it.
   * 
   * @return true if success.
   */
  public boolean updateDataForNode()
  {
    // While the definition is locked, the last shown node stays on the sheet instead of following
    // the selection.
    if (!guiWorkflowDefinition.isLockTag())
    {
      node = guiWorkflowDefinition.getSelectedNode();
    }
    else
    {
      node = mo_lastNode;
    }
    
    // Cache current node
    mo_lastNode = node;
    
    if (node == null)
    {
      sheet.setVisible(false);
      return false;
    }
    
    // Bean info is set before the bean is read, so the sheet lists the properties of this node
    // kind.
    configNodePropery();
    beanData.readFromNode(node);
    return true;
  }
  
  /**
   * Update data for handler, as the start of updating property, get the latest handler from toolbar window and check it.
   * 
   * @return true if success.
   */
  public boolean updateDataForHandler()
  {
    if (!guiWorkflowDefinition.isLockTag())
    {
      handler = guiWorkflowDefinition.getSelectedHandler();
    }
    else
    {
      handler = lastHandler;
    }
    
    // Cache current handler
    lastHandler = handler;
    
    if (handler == null)
    {
      sheet.setVisible(false);
      return false;
    }
    
    configHandlerPropery();
    beanData.readFromNode(handler);
    return true;
  }
  
  private void configHandlerPropery()
  {
    if (handlerBeanInfo == null)
    {
      handlerBeanInfo = new NodeBean.HandlerBeanInfo();
    }
    sheet.setBeanInfo(handlerBeanInfo);
  }
  
  /** display the roll when edit a propery. */
  public void configNodePropery()
  {
    // ProcessNode gets the process bean info, every other node the rule one; each is built once
    // and reused.
    if (node instanceof ProcessNode)
    {
      if (procbeanInfo == null)
      {
        procbeanInfo = new NodeBean.ProcessNodeBeanInfo();
      }
      sheet.setBeanInfo(procbeanInfo);
    }
    else
    {
      if (rulebeanInfo == null)
      {
        rulebeanInfo = new NodeBean.RuleNodeBeanInfo();
      }
      sheet.setBeanInfo(rulebeanInfo);
    }
    
    if (editor == null)
    {
      editor = new ComboBoxPropertyEditor();
    }
    
    // if the stateEditor has not been initialized, go ahead and initialize it
    if (stateEditor == null && type == ON_NODE)
    {
      stateEditor = new EditableComboBoxEditor(this, node.state);
    }
    
    // Editors are registered again on every call so the Role and State lists follow the
    // definition's current roles and states, sorted; the elements must be mutually comparable.
    Property p[] = sheet.getProperties();
    for (int i = 0; i < p.length; i++)
    {
      Property pg = p[i];
      if ("Role".equals(pg.getName()))
      {
        Object list[] = guiWorkflowDefinition.getRolesList().toArray();
        Arrays.sort(list);
        editor.setAvailableValues(list);
        sheet.getEditorRegistry().registerEditor(pg, editor);
      }
      else if ("State".equals(pg.getName()))
      {
        Object list[] = guiWorkflowDefinition.getStatesList().toArray();
        Arrays.sort(list);
        stateEditor.setAvailableValues(list);
        sheet.getEditorRegistry().registerEditor(pg, stateEditor);
      }
    }
  }
  
  /**
   * if the initial node has changed, the gwd's initial node name also needs to change to match it.
   */
  private boolean nodeWasInitial()
  {
    // No initial node or no current node means the node is not initial.
    if ((guiWorkflowDefinition.initNode == null) || (node == null))
    {
      return false;
    }
    
    return guiWorkflowDefinition.initNode.equals(node.name);
  }
  
  /**
   * change the initial node while the name changes, the initial node name will be changed here.
   * 
   * @param nodeName
   *        The name of the node.
   */
  private void changeInitialNode(final String nodeName)
  {
    guiWorkflowDefinition.changeNode("", nodeName, null, ModelsConstants.CHANGE_INIT_NODE,
      this, ON_NODE); //$NON-NLS-1$
  }
  
  /**
   * change the name of the node.
   * 
   * @param nodeName
   */
  private void changeNodeName(final String nodeName)
  {
    guiWorkflowDefinition.changeNode(node.name, nodeName, null, ModelsConstants.CHANGE_NAME,
      this, ON_NODE);
  }
  
  /**
   * only process node has a roll
   * 
   * @param roll
   */
  private void changeNodeRoll(final String roll)
  {
    guiWorkflowDefinition.changeNode(node.name, roll, null, ModelsConstants.CHANGE_ROLE,
      this, ON_NODE);
  }
  
  /**
   * all nodes have a description
   * 
   * @param description
   */
  private void changeNodeDescription(final String description)
  {
    guiWorkflowDefinition.changeNode(node.name, description, null,
      ModelsConstants.CHANGE_DESCRIPTION, this, ON_NODE);
  }
  
  /**
   * if action has changed
   * 
   * @param action
   */
  private void changeNodeAction(final String action)
  {
    guiWorkflowDefinition.changeNode(node.name, action, null, ModelsConstants.CHANGE_ACTION,
      this, ON_NODE);
  }
  
  /**
   * All nodes have persist flag, which defines whether a completed operation should be brought back to the parent or
   * not.
   * 
   * @param notPersist
   */
  private void changePersist(final boolean notPersist)
  {
    guiWorkflowDefinition.changeNode(node, notPersist,
      ModelsConstants.CHANGE_DISABLE_PERSISTENCE, this, ON_NODE);
  }
  
  /**
   * All nodes have an active flag, this command should just mark the node inactive
   * 
   * @param inactive
   */
  private void changeInactive(final boolean inactive)
  {
    guiWorkflowDefinition.changeNode(node, inactive,
      ModelsConstants.CHANGE_ACTIVE_STATE, this, ON_NODE);
  }
  
  /**
   * change the test flag
   * 
   * @param test
   */
  private void changeTest(final boolean test)
  {
    guiWorkflowDefinition.changeNode(node, test, ModelsConstants.CHANGE_TEST, this, ON_NODE);
  }
  
  /**
   * @param handlerName
   */
  private void changeHandlerName(final String handlerName)
  {
    guiWorkflowDefinition.changeNode(handler.name, handlerName, null,
      ModelsConstants.CHANGE_HANDLER_NAME, this, ON_NODE);
  }
  
  /**
   * @param state
   */
  private void changeState(final String state)
  {
    String stateOld = node.state;
    // Only a missing old state or a trimmed value that differs is applied; an equal state changes
    // nothing and the overview is not refreshed. setFrame must have been called first.
    if ((stateOld == null) || ((stateOld != null) && (!state.trim().equals(stateOld))))
    {
      guiWorkflowDefinition.changeNode(node.name, state, null, ModelsConstants.CHANGE_STATE,
        this, ON_NODE);
      frame.getButtonWatcher().refreshOverview();
    }
  }
  
  /**
   * @param className
   */
  private void changeClassName(@SuppressWarnings("unused")
  final String className)
  {
    // Not implemented
  }
  
  /**
   * get the property sheet panel.
   * 
   * @return the property sheet panel
   */
  public PropertySheetPanel getSheet()
  {
    return sheet;
  }
  
  /**
   * set the parameter value of the active action.
   * 
   * @param paramName
   *        The name of the parameter.
   * @param paramValue
   *        The value of the parameter.
   * @return always true
   */
  protected boolean setParamValue(final String paramName, final String paramValue)
  {
    Property ps[] = sheet.getProperties();
    // The first property with a matching name is set; an unknown name changes nothing and true is
    // still returned.
    int len = sheet.getPropertyCount();
    for (int i = 0; i < len; i++)
    {
      Property pg = ps[i];
      if (paramName.equals(pg.getName()))
      {
        pg.setValue(paramValue);
        break;
      }
    }
    return true;
  }
  
  /**
   * @param isFrozenModify
   */
  public void setFrozenModify(final boolean isFrozenModify)
  {
    this.isFrozenModify = isFrozenModify;
  }
  
  /**
   * @param frame
   */
  public void setFrame(final ToolbarWindow frame)
  {
    this.frame = frame;
  }
}
