package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.Handler;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.engine.object.SwitchNode;
import com.hp.ov.activator.mwfm.ui.models.ActionParameterDescriptor;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.renderers.AddActionParamDialog;
import com.hp.ov.activator.mwfm.ui.renderers.HandlerDesignWindowRenderer;
import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheet;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.l2fprod.common.propertysheet.PropertySheetTableModel;
import com.l2fprod.common.swing.LookAndFeelTweaks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.table.TableColumnModel;

/**
 * The Class ActionParamsPropertySheet is responsible for creating the JPanel that is used to 
 * display the properties for Action Parameters of Nodes and Handlers.
 */
public class ActionParamsPropertySheet extends JPanel {

	private static final long serialVersionUID = 1L;

	// Static final values
	private static final String ADD_PARA_COMMAND_CAPTION = MsgHandler.getString("505", "Add Action Parameter...");
	private static final String DELETE_PARA_COMMAND_CAPTION = MsgHandler.getString("506", "Delete Action Parameter");

	private PropertySheetPanel sheet;

	private GUIWorkflowDefinition guiWorkflowDefinition;

	private Node node, mo_lastNode;
	private Handler handler, lastHandler;

	private boolean isFrozen = false, diablePropertyChange = false, isFirstTime = true;

	private JMenuItem deleteItem, addItem;
	private JFrame frame;  // this variable is used to hold parent frame.

	private Property selectedProperty;

	/**
	 * Selected target: 0 means a node is selected, 1 means a handler is selected
	 */
	private int type = 0;  // default is 0

	/**
	 * Construct the property sheet.
	 * 
	 * @param processDefGUI
	 *            the process definition
	 */
	public ActionParamsPropertySheet(GUIWorkflowDefinition processDefGUI) {
		setLayout(LookAndFeelTweaks.createVerticalPercentLayout());
		this.guiWorkflowDefinition = processDefGUI;

		sheet = new PropertySheetPanel();
		sheet.setMode(PropertySheet.VIEW_AS_FLAT_LIST);
		sheet.setToolBarVisible(false);
		sheet.setSortingProperties(true);
		sheet.setDescriptionVisible(true);

		add(sheet, "*");
		final JPopupMenu pop = createPopupMenu();

		MouseAdapter ml = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				maybeShowPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				maybeShowPopup(e);
			}

			private void maybeShowPopup(MouseEvent e) {
				// Popup triggers come on press on some platforms and on release on others, so both
				// events route here. The menu is offered only while a node or handler is set, and the delete
				// item is re-added or removed each time to match the current row.
				if (e.isPopupTrigger() && (type == 1 ? handler : node) != null) {
					if (canBeDeleted())
						pop.add(deleteItem);
					else
						pop.remove(deleteItem);

					pop.show(e.getComponent(), e.getX(), e.getY());
				} else {
					// dont show pop menu
					return;
				}
			}
		};

		sheet.addMouseListener(ml);
		sheet.getTable().addMouseListener(ml);

		// Delete key removes the selected parameter.
		sheet.getTable().addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				// Ctrl+Delete is left alone; only a plain Delete removes a parameter.
				if (!e.isControlDown()) {
					switch (e.getKeyCode()) {
					case KeyEvent.VK_DELETE:
						if (canBeDeleted()) {
							doDelete();
						} else {
							// don't permit delete
							return;
						}
						break;
					default:
						break;
					}
				}
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}
		});

		// Set the layout of the sheet
		TableColumnModel model = sheet.getTable().getColumnModel();
		// Before layout the table width is still 0, so these widths come out 0 here; configSheet
		// repeats the split once the sheet is first filled.
		model.getColumn(0).setPreferredWidth(sheet.getTable().getWidth() * 1 / 4);
		model.getColumn(1).setPreferredWidth(sheet.getTable().getWidth() * 3 / 4);
	}

	/**
	 * Sets the description visible.
	 * 
	 * @param visible
	 *            is description visible or not
	 */
	public void setDescriptionVisible(boolean visible) {
		sheet.setDescriptionVisible(visible);
	}

	/**
	 * Update the data in the sheet.
	 * 
	 * @param processDefGUI
	 *            the process definition
	 * @param type
	 *            0 for a node, 1 for a handler
	 */
	public void updateData(GUIWorkflowDefinition processDefGUI, int type) {
		// While an add, modify or delete is in progress, any refresh request is ignored so the
		// sheet is not rebuilt in the middle of the change.
		if (isFrozen)
			return;
		guiWorkflowDefinition = processDefGUI;
		this.type = type;
		if (type == 1) {
			if (updateDataForHandler() == false) { // NOT prepared
				return;
			}
		} else {
			if (updateDataForNode() == false) { // NOT prepared
				return;
			}
		}
		configSheet();
	}

	private boolean updateDataForNode() {
		// if the lock tag is unchecked, the node selected on the canvas is
		// shown, otherwise the last one
		if (guiWorkflowDefinition.isLockTag() == false) {
			// With the lock tag on, the last shown node stays on display; with it off, the current
			// selection is stored as the new last node.
			this.node = guiWorkflowDefinition.getSelectedNode();
		} else {
			this.node = this.mo_lastNode;
		}

		this.mo_lastNode = this.node;

		// With nothing to show, the sheet is hidden and configSheet is skipped, so the previous
		// properties are left in place but not visible.
		if (node == null) {
			sheet.setVisible(false);
			return false;
		}
		return true;
	}

	private boolean updateDataForHandler() {
		// if the lock tag is unchecked, the handler selected is
		// shown, otherwise the last one
		if (guiWorkflowDefinition.isLockTag() == false) {
			// Same lock rule as for nodes, kept separately for handlers.
			this.handler = guiWorkflowDefinition.getSelectedHandler();
		} else {
			this.handler = this.lastHandler;
		}

		this.lastHandler = this.handler;

		if (handler == null) {
			sheet.setVisible(false);
			return false;
		}
		return true;
	}

	/**
	 * Adds the property.
	 * 
	 * @param parameterName
	 *            parameter for action
	 */
	public void addProperty(String parameterName) {
		ActionParamsProperty prop = new ActionParamsProperty(parameterName);

		ActionParameterDescriptor apd = null;
		if (type == 1)
			apd = HandlerDesignWindowRenderer.getParamDescriptor(guiWorkflowDefinition, handler, parameterName);
		else
			apd = HandlerDesignWindowRenderer.getParamDescriptor(guiWorkflowDefinition, node, parameterName);

		if (apd != null) {
			String paraDesc = (apd.isRequired()) ? MsgHandler.getString("507", "  (REQUIRED)\n") : "";
			prop.setShortDescription(paraDesc + apd.getDescription());
		} else
			prop.setShortDescription(MsgHandler.getString("257", "unrecognized parameter"));

		String curValue;
		if (type == 1)
			curValue = HandlerDesignWindowRenderer.getCurrentValue(handler, parameterName);
		else
			curValue = HandlerDesignWindowRenderer.getCurrentValue(node, parameterName);

		// Set the value that is currently set for the property.
		prop.setValue(curValue);

		// Create a new parameter editor for each property, linked back to the
		// corresponding ParamDescriptor
		ParamsEditor paramsEditor = new ParamsEditor(this, apd, parameterName);
		sheet.getEditorRegistry().registerEditor(prop, paramsEditor);
		sheet.addProperty(prop);
	}

	/**
	 * Configures the property sheet.
	 */
	public void configSheet() {
		// The sheet is rebuilt from the parameter map on every call, so one property exists per
		// map key and names are unique.
		removeAllProperties();

		Object[] keys = null;

		if (type == 0)
			keys = this.node.action.hashParams.keySet().toArray();
		else
			keys = this.handler.hashParams.keySet().toArray();

		for (int i = 0; i < keys.length; i++)
			addProperty(keys[i].toString());

		if (isFirstTime) {
			// Set the layout of the sheet
			TableColumnModel model = sheet.getTable().getColumnModel();
			// Integer split of the current width, 1:3, multiplying before dividing; a width of 400
			// gives 100 and 300.
			model.getColumn(0).setPreferredWidth(sheet.getTable().getWidth() * 1 / 4);
			model.getColumn(1).setPreferredWidth(sheet.getTable().getWidth() * 3 / 4);
			isFirstTime = false;
		}
		sheet.setVisible(true);
	}

	private void removeAllProperties() {
		Property[] properties = sheet.getProperties();
		for (int i = 0; i < properties.length; i++) {
			Property prop = properties[i];
			sheet.removeProperty(prop);
		}
	}

	/**
	 * The Class ActionParamsProperty.
	 */
	private class ActionParamsProperty extends DefaultProperty {

		private static final long serialVersionUID = 1L;

		/**
		 * Instantiates a new action parameter property.
		 * 
		 * @param something
		 *            the parameter name
		 */
		public ActionParamsProperty(String something) {
			setName(something);
			setDisplayName(something);
			setType(String.class);
		}
	}

	private JPopupMenu createPopupMenu() {
		JPopupMenu popup = new JPopupMenu();
		ActionListener menuListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String command = ((JMenuItem) e.getSource()).getText();
				// Commands are told apart by caption text, so the two captions must stay
				// different.
				if (command.equals(ADD_PARA_COMMAND_CAPTION)) {
					doAdd();
				} else if (command.equals(DELETE_PARA_COMMAND_CAPTION)) {
					doDelete();
				}
			}
		};

		addItem = new JMenuItem(ADD_PARA_COMMAND_CAPTION);
		addItem.addActionListener(menuListener);
		popup.add(addItem);
		deleteItem = new JMenuItem(DELETE_PARA_COMMAND_CAPTION);
		deleteItem.addActionListener(menuListener);
		popup.add(deleteItem);
		return popup;
	}

	/**
	 * Do add. Method pops up add parameter dialog.
	 */
	private void doAdd() {
		// start dialog
		AddActionParamDialog addParamDialog = new AddActionParamDialog(this, true);
		addParamDialog.setVisible(true);
	}

	/**
	 * Does actual Add of parameter based on information from dialog.
	 * 
	 * @param paramName
	 *            the param name
	 * @param initialParamValue
	 *            the param value
	 * @param dialog
	 *            the calling dialog
	 */
	public void addParameter(String paramName, String initialParamValue, JDialog dialog) {
		isFrozen = true;

		boolean added = false;
		if (this.type == 0)
			added = HandlerDesignWindowRenderer.addParameter(guiWorkflowDefinition, node, paramName, initialParamValue, dialog);
		else
			added = HandlerDesignWindowRenderer.addParameter(guiWorkflowDefinition, handler, paramName, initialParamValue, dialog);

		// The row is shown only if the model accepted the new parameter.
		if (added == true) {
			// add property to the property sheet
			addProperty(paramName);
		}

		isFrozen = false;
	}

	protected boolean modifyParameter(Object source, String paramName, String oldParamValue, String newParamValue) {
		boolean modified = false;
		// Make sure the parameter really exists.
		if (!HandlerDesignWindowRenderer.parameterExists(source, paramName))
			return modified;

		isFrozen = true;

		// custom restore
		diablePropertyChange = true;
		// The sheet shows the new value before the model write; if the write is refused, the old
		// value is put back below.
		this.setParamValue(paramName, newParamValue);
		diablePropertyChange = false;

		boolean added = HandlerDesignWindowRenderer.addParameter(guiWorkflowDefinition, source, paramName, newParamValue, frame);

		if (added == true) {
			// When set, the frame must be a ToolbarWindow, or this cast fails.
			if (frame != null && ((ToolbarWindow) frame).getNsDig() != null) {
				((ToolbarWindow) frame).getNsDig().updateCasePacket();
			}
			//set param value to value list Combo
			updateParamEditor(paramName);
			modified = true;
		} else {
			// restore param value to oldParamValue
			diablePropertyChange = true;
			this.setParamValue(paramName, oldParamValue);
			diablePropertyChange = false;
		}
		isFrozen = false;

		return modified;
	}

	private void setParamValue(String paramName, String newParamValue) {
		Property[] properties = sheet.getProperties();
		int count = sheet.getPropertyCount();
		for (int i = 0; i < count; i++) {
			Property prop = properties[i];
			if (paramName.equals(prop.getName())) {
				prop.setValue(newParamValue);
				break;
			}
		}
	}

	private void updateParamEditor(String paramName) {
		Property[] properties = sheet.getProperties();
		int count = sheet.getPropertyCount();
		for (int i = 0; i < count; i++) {
			Property prop = properties[i];
			if (paramName.equals(prop.getName())) {
				ParamsEditor pe = (ParamsEditor) sheet.getEditorRegistry().getEditor(prop);
				pe.populateValueCombo();
				break;
			}
		}
	}

	/**
	 * Method is used to check whether selected property can be deleted or not.
	 */
	private boolean canBeDeleted() {
		// before delete, check required parameter for action
		ActionParameterDescriptor adp = null;

		int row = sheet.getTable().getSelectedRow();
		PropertySheetTableModel model = (PropertySheetTableModel) sheet.getTable().getModel();
		// If no valid row is selected, selectedProperty is cleared.
		if (row >= 0 && sheet.getTable().getRowCount() > row) {
			selectedProperty = model.getPropertySheetElement(row).getProperty();
		} else {
			selectedProperty = null;
		}

		if (selectedProperty != null) {
			String paramName = selectedProperty.getName();
			if (type == 1)
				adp = HandlerDesignWindowRenderer.getParamDescriptor(guiWorkflowDefinition, handler, paramName);
			else
				adp = HandlerDesignWindowRenderer.getParamDescriptor(guiWorkflowDefinition, node, paramName);

			// A required param that isnt multiple, or is the 0th of a multiple, can't be deleted
			if (adp != null && adp.isRequired() && (!adp.isMultiple() || isZerothMultiParam(paramName)))
				return false;
			else
				return true;
		} else
			return false;
	}

	/**
	 * Does actual delete of the Property based on appropriate underlying model.
	 */
	private void doDelete() {
		if (selectedProperty != null) {
			//If current node is switchnode and the case pack of node is not 0, then the
			//param used by case can not be deleted
			if (type == 0 && node instanceof SwitchNode) {
				SwitchNode sn = (SwitchNode) node;
				// Case mapping keys start with the parameter name followed by ':'; a parameter
				// named before the first ':' of any key drives a path and is refused.
				if (sn.caseMapping.size() > 0) {
					boolean flag = false;
					String msg = MsgHandler.getString("536", "This parameter can not be deleted because it is used for a path.");
					for (Iterator<String> itt = sn.caseMapping.keySet().iterator(); itt.hasNext();) {
						String path = itt.next();
						int index = path.indexOf(":");
						if (path.substring(0, index).equals(selectedProperty.getName())) {
							JOptionPane.showMessageDialog(this, msg, MsgHandler.getString("48", "Error"), JOptionPane.ERROR_MESSAGE);
							flag = true;
							break;
						}
					}
					if (flag)
						return;
				}
			}

			int option = JOptionPane.showConfirmDialog(this, MsgHandler.getString("508", "Do you really want to delete this parameter?"),
					DELETE_PARA_COMMAND_CAPTION, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			// 0 is the Yes answer; No or closing the dialog cancels.
			if (option != 0)
				return;

			// lock GUI while deleting the action parameter
			isFrozen = true;

			String objParam = null;

			String paramName = selectedProperty.getName();

			if (this.type == 1)
				guiWorkflowDefinition.changeNodeAction(this.handler.name, paramName, objParam, 43, this);
			else
				guiWorkflowDefinition.changeNodeAction(this.node.name, paramName, objParam, 10, this);

			// The row is removed from the sheet after the model change, not before.
			sheet.removeProperty(selectedProperty);

			isFrozen = false;

		}
	}

	/**
	 * Method passed parameter name returns true if the param is the zeroth instance of a multi-parameter
	 * It tests by looking for the final number 0
	 */
	private boolean isZerothMultiParam(String paramName) {
		// Multi params are <param>0...<param>n and must end in 0..9
		if (paramName.length() < 2)
			return false;
		else if ((paramName.charAt(paramName.length() - 1) == '0') && !Character.isDigit(paramName.charAt(paramName.length() - 2)))
			// last char is a single 0 not preceded by another digit
			return true;
		else
			return false;

	}

	/**
	 * Tests whether passed string is a variable of the current case packet or not.
	 */
	public static boolean isVariable(GUIWorkflowDefinition guiwfd, String paramName) {

		// Without a definition there is no case packet to search, so the name is not treated as a
		// variable.
		if (guiwfd == null)
			return false;

		return guiwfd.currentCasePacket.containsVariable(paramName);
	}

	/**
	 * Returns the frame.
	 * 
	 * @return the frame
	 */
	public JFrame getFrame() {
		return frame;
	}

	/**
	 * Sets the new frame.
	 * 
	 * @param frame
	 *            the new frame
	 */
	public void setFrame(JFrame frame) {
		this.frame = frame;
	}

	/**
	 * Returns the process definition.
	 * 
	 * @return the process definition
	 */
	public GUIWorkflowDefinition getGuiWorkflowDefinition() {
		return guiWorkflowDefinition;
	}

	/**
	 * Returns the node.
	 * 
	 * @return the node
	 */
	public Node getNode() {
		return node;
	}

	/**
	 * Returns the handler.
	 * 
	 * @return the handler
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * Returns the type.
	 * 
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * Returns the property sheet
	 * 
	 * @return PropertySheetPanel
	 */
	public PropertySheetPanel getSheet() {
		return sheet;
	}
}
