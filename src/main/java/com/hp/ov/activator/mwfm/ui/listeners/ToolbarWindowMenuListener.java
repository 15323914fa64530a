package com.hp.ov.activator.mwfm.ui.listeners;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.ConfigException;
import com.hp.ov.activator.mwfm.engine.object.Handler;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.engine.object.ProcessNode;
import com.hp.ov.activator.mwfm.engine.object.RuleNode;
import com.hp.ov.activator.mwfm.engine.object.SwitchNode;
import com.hp.ov.activator.mwfm.ui.deployer.WorkflowDeployer;
import com.hp.ov.activator.mwfm.ui.listeners.tools.WorkflowFileEncoder;
import com.hp.ov.activator.mwfm.ui.models.ActionParameterDescriptor;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentCollectionFactory;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentDescriptor;
import com.hp.ov.activator.mwfm.ui.models.configuration.ApplicationConfiguration;
import com.hp.ov.activator.mwfm.ui.models.configuration.ConfigurationConstants;
import com.hp.ov.activator.mwfm.ui.models.undomanager.Task;
import com.hp.ov.activator.mwfm.ui.renderers.DesignRenderer;
import com.hp.ov.activator.mwfm.ui.renderers.DesignWindowRenderer;
import com.hp.ov.activator.mwfm.ui.renderers.GifEncoder;
import com.hp.ov.activator.mwfm.ui.renderers.UndeployDialog;
import com.hp.ov.activator.mwfm.ui.windows.CasePacketDialog;
import com.hp.ov.activator.mwfm.ui.windows.ContractDialog;
import com.hp.ov.activator.mwfm.ui.windows.DBLoginWindow;
import com.hp.ov.activator.mwfm.ui.windows.DescriptionWindow;
import com.hp.ov.activator.mwfm.ui.windows.DesignWindow;
import com.hp.ov.activator.mwfm.ui.windows.ExampleFileFilter;
import com.hp.ov.activator.mwfm.ui.windows.HandlerDesignWindow;
import com.hp.ov.activator.mwfm.ui.windows.StateDesignWindow;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;
import com.hp.ov.activator.mwfm.ui.windows.WFAttributesPanel;
import com.hp.ov.activator.mwfm.ui.windows.WindowConstants;
import com.hp.ov.activator.mwfm.ui.windows.WorkflowPropertiesDialog;
import com.hp.ov.activator.mwfm.ui.windows.WorkflowSettings;
import com.hp.ov.activator.mwfm.ui.windows.XMLCodeWindow;
import com.hp.ov.activator.util.DBAccessFileReader;
import com.hp.ov.activator.util.DataSourceReader;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.imageio.ImageIO;
import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.FileChooserUI;

/**
 * ToolbarWindowMenuListener class handles events that occur from clicking on
 * menu items in the toolbar's menu bar.
 */

public class ToolbarWindowMenuListener implements ActionListener,
		ModelsConstants, ListenersConstants, WindowConstants,
		ConfigurationConstants {
	/**
	 * Static, so shared by every instance of this listener. Filled on first use from
	 * ApplicationConfiguration.getDefaultXMLPath().
	 */
	private static File defaultDirectory = null;
	/**
	 * Read once when the class loads and passed as-is to DataSourceReader.
	 */
	private static String jboss_home = System.getProperty("JBOSS_HOME");
	/**
	 * Built once at class load; dbAccess.cfg is looked for in this directory.
	 */
	private static String activatorConfigDir = System.getProperty("ACTIVATOR_ETC") + File.separator + "config";
	/**
	 * The host, port and database name read from this data source prefill the login window.
	 */
	private static final String DATASOURCE = "java:/hpsa/jdbc/mwfmDB";
	
	ToolbarWindow toolbarWindow;
	DrawMenuListener drawMenuListener;
	NodeButtonWatcher watcher;
	
	/**
	 * Values taken from the login window and handed to WorkflowDeployer.
	 */
	private String username = null;
	private String password = null;
	private String dbHost = null;
	private String dbPort = null;
	private String dbName = null;
	
	/**
	 * Cached from the data source on the first login check.
	 */
	private String dbHostFromDS = null;
	private String dbPortFromDS = null;
	private String dbNameFromDS = null;
	private DataSourceReader dsReader = null;
	private DBAccessFileReader dbAccessFileReader = null;
	
	/**
	 * Cached from dbAccess.cfg when that file exists; otherwise they stay null.
	 */
	private String dbUsernameFromDA = null;
	private String dbPasswordFromDA = null;
	/**
	 * Created once, after the first successful login check, and then reused.
	 */
	private UndeployDialog dialog;
	
	/**
	 * Null until getCurrentLocation runs. After that it is the start directory for every chooser
	 * built in actionPerformed.
	 */
	private File currentDirectory = null;

	/** Constructor. */

	public ToolbarWindowMenuListener(ToolbarWindow toolbarWindow,
			NodeButtonWatcher watcher) {
		this.toolbarWindow = toolbarWindow;
		this.watcher = watcher;
	}

	/** Set up the draw menu listener for in the Draw menu. */

	public void setDrawMenuListener(DrawMenuListener drawMenuListener) {
		this.drawMenuListener = drawMenuListener;
	}

	/** Return the draw menu listener for in the Draw menu. */

	public DrawMenuListener getDrawMenuListener() {
		return drawMenuListener;
	}

	public void actionPerformed(ActionEvent e) // Handle actions that fired for
	// menu items or buttons.
	{
		// A new chooser is built for every event, so settings one handler makes, such as
		// multi-selection, never carry over to the next event.
		JFileChooser chooser = setUpFileChooser();
		chooser.setCurrentDirectory(getCurrentLocation());

		String classThatFiredEvent = getClassThatFiredEvent(e);

		// Determine which method should perform the work.

		if (isButton(classThatFiredEvent))
			handleButtonEvent(e, chooser);
		else if (isMenuItem(classThatFiredEvent))
			handleMenuEvent(e, chooser);
		else if (isCheckbox(classThatFiredEvent))
			handleCheckBoxEvent(e);
	} // actionPerformed

	/** Set up the file chooser to have not only an "All files" option, but
	 also the 'xml' file filter (only show xml files). */

	private JFileChooser setUpFileChooser() {
		JFileChooser chooser = new JFileChooser();

		ExampleFileFilter filter = new ExampleFileFilter("xml");
		filter.setDescription(LISTENERS_XML_FILTER_TITLE);
		chooser.setFileFilter(filter);
		chooser.setFileView(WorkflowFileEncoder.getDecodedFileView());
		return chooser;
	}

	/** Determine which class fired the event. */

	private String getClassThatFiredEvent(ActionEvent e) {
		return e.getSource().getClass().getName();
	}

	/** Handle an event from a checkbox. */

	private void handleCheckBoxEvent(ActionEvent e) {
		// Checkboxes are matched by caption, so every view-menu caption must differ from every
		// solution directory name.
		JCheckBoxMenuItem source = (JCheckBoxMenuItem) e.getSource();
		String eventType = source.getText();

		if (eventIsViewRoles(eventType))
			handleViewRolesCheckBoxEvent(source.getState());
		else if (eventIsViewClass(eventType))
			handleViewClassCheckBoxEvent(source.getState());
		else if (eventIsTrueFalseTags(eventType))
			handleTrueFalseTagsCheckBoxEvent(source.getState());
		else if (eventIsPersistencyState(eventType))
			handlePersistencyStateCheckBoxEvent(source.getState());
		else if (eventIsViewIcons(eventType))
			handleViewIconsCheckBoxEvent(source.getState());
		else if (eventIsViewNodeProperties(eventType))
			processViewNodePropertiesCheckBoxEvent(source);
		else if (eventIsOverView(eventType))
			processOverViewCheckBoxEvent(source);
		else if (eventIsStateOverView(eventType))
			processStateOverViewCheckBoxEvent(source);
		else if (eventIsViewNodeAttributes(eventType))
			processViewNodeAttributesCheckBoxEvent(source);
		
		// If the default workflow directory was switched.
		else if(source.getState()) {
			// Any other checked item is taken as a solution directory chosen from the solutions
			// menu. Unchecking one does nothing.
			handleSwitchDirectoryEvent(eventType);
		}
	}

	/**
	 * Handle the view node properties event.
	 */
	private void processViewNodePropertiesCheckBoxEvent(JCheckBoxMenuItem source) {
		if(source.getState()) {
		}
	}

	/**
	 * Handle overview event.
	 */
	private void processOverViewCheckBoxEvent(JCheckBoxMenuItem source) {
		if(source.getState()) {
			toolbarWindow.displayOverViewPanel();
		} else {
			toolbarWindow.hideOverViewPanel();
		}
	}

	/**
	 * Handle state overview event.
	 */
	private void processStateOverViewCheckBoxEvent(JCheckBoxMenuItem source) {
		if(source.getState()) {
			toolbarWindow.displayStateOverViewPanel();
		} else {
			toolbarWindow.hideStateOverViewPanel();
		}
	}

	/**
	 * Handle view node attributes event.
	 */
	private void processViewNodeAttributesCheckBoxEvent(JCheckBoxMenuItem source) {
		if(source.getState()) {
			toolbarWindow.displayWFAttributesPanel();
		} else {
			toolbarWindow.hideWFAttributesPanel();
		}
	}

	/** Return whether the event was in the "view node properties"
	 * checkbox in the "view" menu. */
	private boolean eventIsViewNodeProperties(String eventType) {
		return eventType.equals(NODE_PROPERTIES_CHECK_CAPTION);
	} // eventIsViewNodeProperties

	/** Return whether the event was in the "overview"
	 * checkbox in the "view" menu. */
	private boolean eventIsOverView(String eventType) {
		return eventType.equals(OVERVIEW_CHECK_CAPTION);
	} // eventIsOverView
	
	/** Return whether the event was in the "state overview"
	 * checkbox in the "view" menu. */
	private boolean eventIsStateOverView(String eventType) {
		return eventType.equals(STATE_OVERVIEW_CHECK_CAPTION);
	} // eventIsStateOverView
	
	/** Return whether the event was in the "view node attributes"
	 * checkbox in the "view" menu. */
	private boolean eventIsViewNodeAttributes(String eventType) {
		return eventType.equals(NODE_ATTRIBUTES_CHECK_CAPTION);
	} // eventIsViewNodeAttributes

	/** Return whether the event was in the "view roles" checkbox
	 * in the "view" menu. */

	private boolean eventIsViewRoles(String eventType) {
		return eventType.equals(VIEW_ROLES_COMMAND_CAPTION);
	} // eventIsViewRoles

	/** Handle an event from the "View Roles" checkbox. */

	protected void handleViewRolesCheckBoxEvent(boolean ifDisplayRole) {
		if (null == toolbarWindow.getGUIWorkflowDefinition())
			return;
		DesignWindowRenderer designWindowRenderer = toolbarWindow
				.getDesignWindow().getDesignWindowRenderer();
		
		// Set the appropriate check button
		toolbarWindow.roleViewButton.setSelected(ifDisplayRole);
		
		// Stored in the workflow's visual configuration, and the workflow is then told its
		// configuration changed.
		toolbarWindow.getGUIWorkflowDefinition().getVisualConfiguration()
				.setRoleViewable(ifDisplayRole);

		// The type is read from the three menu checkboxes, not from the argument, so the menu item
		// must already hold the new state.
		int type = getTypeFromCheckBoxs();

		designWindowRenderer.setViewType(type);

		if (null != toolbarWindow.getGUIWorkflowDefinition()) {
			toolbarWindow.getGUIWorkflowDefinition().configChanged(this);
		}

		toolbarWindow.getRootPane().repaint();
		// Redraws at once through the renderer's own Graphics instead of waiting for the repaint
		// request.
		designWindowRenderer.update(designWindowRenderer.getGraphics());
	}

	/** Return whether the event was in the "view class" checkbox in the "view"
	 * menu. */
	private boolean eventIsViewClass(String eventType) {
		return eventType.equals(VIEW_NODE_CLASS_COMMAND_CAPTION);
	} // eventIsViewClass

	/** Handle an event from the "View Class" checkbox. */

	protected void handleViewClassCheckBoxEvent(boolean ifDisplayClass) {
		if (null == toolbarWindow.getGUIWorkflowDefinition())
			return;
		DesignWindowRenderer designWindowRenderer = toolbarWindow
				.getDesignWindow().getDesignWindowRenderer();

		// Set the appropriate check button
		toolbarWindow.classViewButton.setSelected(ifDisplayClass);

		toolbarWindow.getGUIWorkflowDefinition().getVisualConfiguration()
				.setBViewClass(ifDisplayClass);
		
		int type = getTypeFromCheckBoxs();

		designWindowRenderer.setViewType(type);

		if (null != toolbarWindow.getGUIWorkflowDefinition()) {
			toolbarWindow.getGUIWorkflowDefinition().configChanged(this);
		}
		toolbarWindow.repaint();

		designWindowRenderer.setBestFitViewRatio(false);
		designWindowRenderer.update(designWindowRenderer.getGraphics());
	}

	/** Return whether the event was in the "view true false tags"
	 * checkbox in the "view" menu. */
	private boolean eventIsTrueFalseTags(String eventType) {
		return eventType.equals(VIEW_TRUE_FALSE_TAGS_COMMAND_CAPTION);
	} // view true false tags

	/** Handle an event from the "True False tags" checkbox. */
	protected void handleTrueFalseTagsCheckBoxEvent(boolean ifDisplay) {
		if (null == toolbarWindow.getGUIWorkflowDefinition())
			return;
		DesignWindowRenderer designWindowRenderer = toolbarWindow
				.getDesignWindow().getDesignWindowRenderer();

		// Set the appropriate check button
		toolbarWindow.trueFalseTagsButton.setSelected(ifDisplay);

		toolbarWindow.getGUIWorkflowDefinition().getVisualConfiguration()
				.setBTrueFalseTags(ifDisplay);
		if (null != toolbarWindow.getGUIWorkflowDefinition()) {
			toolbarWindow.getGUIWorkflowDefinition().configChanged(this);
		}

		toolbarWindow.repaint();
		designWindowRenderer.setBestFitViewRatio(false);
		designWindowRenderer.update(designWindowRenderer.getGraphics());
	}

	/** Return whether the event was in the "view persistency state"
	 * checkbox in the "view" menu. */
	private boolean eventIsPersistencyState(String eventType) {
		return eventType.equals(VIEW_PERSISTENCY_STATE_COMMAND_CAPTION);
	} // view persistency state

	/** Handle an event from the "Persistency State" checkbox. */
	protected void handlePersistencyStateCheckBoxEvent(boolean ifDisplay) {
		if (null == toolbarWindow.getGUIWorkflowDefinition())
			return;
		DesignWindowRenderer designWindowRenderer = toolbarWindow
				.getDesignWindow().getDesignWindowRenderer();

		// Set the appropriate check button
		toolbarWindow.persistencyStateButton.setSelected(ifDisplay);
		toolbarWindow.getGUIWorkflowDefinition().getVisualConfiguration()
				.setBPersistencyState(ifDisplay);
		if (null != toolbarWindow.getGUIWorkflowDefinition()) {
			toolbarWindow.getGUIWorkflowDefinition().configChanged(this);
		}

		toolbarWindow.repaint();
		designWindowRenderer.setBestFitViewRatio(false);
		designWindowRenderer.update(designWindowRenderer.getGraphics());
	}

	/** Return whether the event was in the "view icons" checkbox
	 * in the "view" menu. */
	private boolean eventIsViewIcons(String eventType) {
		return eventType.equals(VIEW_NODE_ICONS_COMMAND_CAPTION);
	} // eventIsViewIcons

	/** Handle an event from the "View Icons" checkbox. */
	protected void handleViewIconsCheckBoxEvent(boolean ifDisplayIcon) {
		if (null == toolbarWindow.getGUIWorkflowDefinition())
			return;
		DesignWindowRenderer designWindowRenderer = toolbarWindow
				.getDesignWindow().getDesignWindowRenderer();

		// Set the appropriate check button

		toolbarWindow.iconViewButton.setSelected(ifDisplayIcon);

		toolbarWindow.getGUIWorkflowDefinition().getVisualConfiguration()
				.setBViewIcons(ifDisplayIcon);

		int type = getTypeFromCheckBoxs();

		designWindowRenderer.setViewType(type);

		if (null != toolbarWindow.getGUIWorkflowDefinition()) {
			toolbarWindow.getGUIWorkflowDefinition().configChanged(this);
		}
		toolbarWindow.repaint();
		designWindowRenderer.update(designWindowRenderer.getGraphics());
	}

	/** Return the type specified by the checkboxes on the "view" menu. */

	private int getTypeFromCheckBoxs() {
		// The class and icon checkboxes count as one flag. All off gives 1, class or icon alone
		// gives 2, roles alone gives 3, and class or icon with roles gives 4. For example, class
		// on, icon off and roles on gives 4.
		int type = 1;

		boolean ifDisplayClass = toolbarWindow.nodeClassCBItem.getState();
		boolean ifDisplayIcon = toolbarWindow.nodeIconCBItem.getState();
		boolean ifDisplayRole = toolbarWindow.nodeRoleCBItem.getState();

		if (!ifDisplayClass && !ifDisplayIcon && !ifDisplayRole) {
			type = 1;

		} else if ((ifDisplayClass || ifDisplayIcon) && !ifDisplayRole) {
			type = 2;

		} else if (!ifDisplayClass && !ifDisplayIcon && ifDisplayRole) {
			type = 3;

		} else if ((ifDisplayClass || ifDisplayIcon) && ifDisplayRole) {
			type = 4;
		}

		return (type);
	}

	/** Return whether the class was a "checkbox" class. */

	private boolean isCheckbox(String classThatFiredEvent) {
		return (-1 != classThatFiredEvent.indexOf("JCheckBoxMenuItem"));
	} // isCheckbox

	/** Handle an event from a menu item. */

	private void handleMenuEvent(ActionEvent e, JFileChooser chooser) {
		JMenuItem source = (JMenuItem) e.getSource();
		// Items are told apart by their visible caption, and the first equal caption wins.
		// Captions matching nothing are ignored. Enable persistency passes disabled=false and
		// Disable passes true.
		String eventType = source.getText();

		// Determine which method should perform the work.

		if (eventIsNewFileMenu(eventType))
			handleNewFileMenuEvent(chooser);
		else if (eventIsOpenFileMenu(eventType))
			handleOpenFileMenuEvent(chooser, source);
		else if (eventIsSaveFileMenu(eventType))
			handleSaveFileMenuEvent(chooser, source);
		else if (eventIsSaveAllFileMenu(eventType))
			handleSaveAllFileMenuEvent(chooser, source);
		else if (eventIsSaveAsMenu(eventType))
			handleSaveAsMenuEvent(chooser, source);
		else if (eventIsExportMenu(eventType))
			handleExportMenuEvent();
		else if (eventIsPrintMenu(eventType))
			handlePrintMenuEvent();
		else if (eventIsExitMenu(eventType))
			handleExitMenuEvent(chooser, toolbarWindow);
		else if (eventIsAboutMenu(eventType))
			handleAboutMenuEvent(toolbarWindow);
		else if (eventIsXMLSettings(eventType))
			handleXMLSettingsMenuEvent(false, toolbarWindow);
		else if (eventIsRolesMenu(eventType))
			handleRolesMenuEvent();
		else if (eventIsCasePacketMenu(eventType))
			handleCasePacketMenuEvent();
		else if (eventIsContractMenu(eventType))
			handleContractMenuEvent();
		else if (eventIsErrorHandlerMenu(eventType))
			handlerErrorHandlerMenuEvent();
		else if (eventIsEndHandlerMenu(eventType))
			processEndHandlerMenuEvent();
		else if (eventIsReloadFileMenu(eventType))
			handleReloadFileMenuEvent(toolbarWindow);
		else if (eventIsCloseMenu(eventType))
			handleCloseFileMenuEvent(chooser, toolbarWindow);
		else if (eventIsCloseAllMenu(eventType))
			handleCloseAllFileMenuEvent(chooser, toolbarWindow);
		else if (eventIsCloseOtherMenu(eventType))
			handleCloseOtherFileMenuEvent("", chooser, toolbarWindow);
		else if (eventIsDefaultDirMenu(eventType))
			handleDefaultDirMenuEvent();
		else if (eventIsSelectAllMenu(eventType))
			handleSelectAllMenuEvent();
		else if (eventIsCutMenu(eventType))
			handleCutMenuEvent();
		else if (eventIsCopyMenu(eventType))
			handleCopyMenuEvent();
		else if (eventIsPasteMenu(eventType))
			handlePasteMenuEvent();
		else if (eventIsPasteSpecialMenu(eventType))
			handlePasteSpecialMenuEvent();
		else if (eventIsDeleteMenu(eventType))
			handleDeleteEvent();
		else if (eventIsUndoMenu(eventType))
			handleUndoEvent();
		else if(eventIsDeployCurrentWorkflowMenu(eventType))
			handleDeployCurrentWorkflowEvent(chooser);
		else if(eventIsDeployAllOpenWorkflowsMenu(eventType))
			handleDeployAllOpenWorkflowsEvent();
		else if(eventIsDeployWorkflowsMenu(eventType)) 
			handleDeployWorkflowsEvent(chooser, source);
		else if(eventIsUndeployWorkflowsMenu(eventType)) 
			handleUndeployWorkflowsEvent(chooser, source);
		else if(eventIsPersistencyEnableMenu(eventType)) 
			handlePersistencyChangeEvent(false);
		else if(eventIsPersistencyDisableMenu(eventType)) 
			handlePersistencyChangeEvent(true);
	} // handleMenuEvent

	private void handleDeleteEvent() {
		if (toolbarWindow.isOnBasicView())
			DesignWindowKeyEvent.deleteNode(toolbarWindow.getDesignWindow(), this);
	} // handleDeleteEvent

	/** Return whether the event was clicking on the "Delete"
	 * menu item, which should delete a node or an arrow. */
	private boolean eventIsDeleteMenu(String eventType) {
		return (eventType).equals(EDIT_DELETE_COMMAND_CAPTION);
	} // eventIsDeleteMenu

	/** Handle an event from a button. */
	private void handleButtonEvent(ActionEvent e, JFileChooser chooser) {
		// Buttons are told apart by their icon description, compared with literals such as
		// "images/Save16.gif". A changed icon path must change the matching literal.
		JButton button = getButtonThatFiredEvent(e);
		String eventType = getButtonDescription(button);

		// Determine which method should perform the work.

		if (eventIsNewButtonPressed(eventType))
			handleNewFileEvent(chooser);
		else if (eventIsOpenButtonPressed(eventType))
			handleOpenFileEvent(chooser, button);
		else if (eventIsReloadButtonPressed(eventType))
			handleReloadFileMenuEvent(toolbarWindow);
		else if (eventIsSaveButtonPressed(eventType))
			handleSaveFileEvent(chooser, button);
		else if (eventIsCompileButtonPressed(eventType))
			handleCompileEvent();
		else if (eventIsPrintButtonPressed(eventType))
			handlePrintEvent();
		else if (eventIsUndoButtonPressed(eventType))
			handleUndoEvent();
		else if (eventIsDeployButtonPressed(eventType))
			handleDeployCurrentWorkflowEvent(chooser);
	} // handleButtonEvent

	/** Return whether the event was clicking on the "Undo"
	 * menu item, which should undo the last action. */
	private boolean eventIsUndoMenu(String eventType) {
		return eventType.equals(EDIT_UNDO_COMMAND_CAPTION);
	} // eventIsUndoMenu

	private void handlePasteSpecialMenuEvent() {

		// Pastes at the top-left of the visible viewport after the user confirms. Unlike plain
		// Paste, there is no view or focus check.
		GUIWorkflowDefinition guiWorkflowDefinition = toolbarWindow
				.getGUIWorkflowDefinition();

		// No workflow was open
		if (null == guiWorkflowDefinition) {
			return;
		}

		// Ask the user to confirm the paste
		int option = JOptionPane.showConfirmDialog(toolbarWindow
				.getDesignWindow(), MessageFormat
				.format(
						MsgHandler
								.getString(
										"326",
										"Source : WorkFlow Designer : \n {0} \n Paste Special: One or more referenced case-packet variables may/do not exist \nPlease correct manually"),
						guiWorkflowDefinition.getVisualConfiguration()
								.getLastXMLFile() == null ? " Target file is not saved. "
								: guiWorkflowDefinition.getVisualConfiguration()
										.getLastXMLFile()),
				MsgHandler.getString("312", "Paste Special"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);

		if (option == JOptionPane.OK_OPTION) {
			guiWorkflowDefinition.pasteNodes(this, toolbarWindow
					.getDesignWindow().getDesignScrollPane().getViewport()
					.getViewPosition());
		}
	}

	/** Return whether the event was clicking on the "Paste Special"
	 * menu item, which should paste the copied node. */
	private boolean eventIsPasteSpecialMenu(String eventType) {
		return eventType.equals(EDIT_PASTE_SPECIAL_COMMAND_CAPTION);
	} // eventIsPasteSpecialMenu

	private void handlePasteMenuEvent() {
		// Acts only when the basic view shows, the last focus owner is the design window or root
		// pane, and a renderer exists.
		Component fo = toolbarWindow.getMostRecentFocusOwner();

		if (toolbarWindow.isOnBasicView()
				&& (fo instanceof DesignWindow || fo instanceof JRootPane)
				&& toolbarWindow.getDesignWindow().getDesignWindowRenderer() != null) {
			GUIWorkflowDefinition guiWorkflowDefinition = toolbarWindow
					.getGUIWorkflowDefinition();
			Point basePoint = toolbarWindow.getDesignWindow()
					.getDesignScrollPane().getViewport().getViewPosition();
			if (null != guiWorkflowDefinition) {
				guiWorkflowDefinition.pasteNodes(this, basePoint);
			}
		}
	}// handlePasteMenuEvent

	/** Return whether the event was clicking on the "Paste"
	 * menu item, which should paste the copied node. */
	private boolean eventIsPasteMenu(String eventType) {
		return eventType.equals(EDIT_PASTE_COMMAND_CAPTION);
	} // eventIsPasteMenu

	private void handleCopyMenuEvent() {
		Component fo = toolbarWindow.getMostRecentFocusOwner();

		if (toolbarWindow.isOnBasicView()
				&& (fo instanceof DesignWindow || fo instanceof JRootPane)
				&& toolbarWindow.getDesignWindow().getDesignWindowRenderer() != null) {
			GUIWorkflowDefinition guiWorkflowDefinition = toolbarWindow
					.getGUIWorkflowDefinition();

			if (null != guiWorkflowDefinition) {
				guiWorkflowDefinition.copyNodes();
				// Refreshes the paste menu item after copying.
				toolbarWindow.configurePasteItem();
			}
		} // end if
	}// handleCopyMenuEvent

	/** Return whether the event was clicking on the "Copy"
	 * menu item, which should copy the last node. */
	private boolean eventIsCopyMenu(String eventType) {
		return eventType.equals(EDIT_COPY_COMMAND_CAPTION);
	} // eventIsCopyMenu

	private void handleCutMenuEvent() {

		GUIWorkflowDefinition guiWorkflowDefinition = toolbarWindow
				.getGUIWorkflowDefinition();

		if (null != guiWorkflowDefinition) {
			// copyNode returns the copied node, or null when there is nothing to cut, in which
			// case nothing is deleted.
			Node currentNode = guiWorkflowDefinition.copyNode();
			if (null != currentNode) {
				guiWorkflowDefinition.deleteNode(currentNode, this, false,
						false);
			}
		}

	} // handleCutMenuEvent

	/** Return whether the event was clicking on the "Cut"
	 * menu item, which should cut the last node. */
	private boolean eventIsCutMenu(String eventType) {
		return eventType.equals(EDIT_CUT_COMMAND_CAPTION);
	} // eventIsCutMenu

	private void handleSelectAllMenuEvent() {
		Component fo = toolbarWindow.getMostRecentFocusOwner();
		if (toolbarWindow.isOnBasicView()
				&& (fo instanceof DesignWindow || fo instanceof JRootPane)
				&& toolbarWindow.getDesignWindow().getDesignWindowRenderer() != null) {

			DesignWindowRenderer designWindowRenderer = toolbarWindow
					.getDesignWindow().getDesignWindowRenderer();

			if (designWindowRenderer.getGraphics() == null) {
				// not fully initialized yet
				return;
			}

			// The selection is cleared first so nodes are not added to it twice.
			designWindowRenderer.getGUIWorkflowDefinition()
					.deselectAllNodes();
			designWindowRenderer.getGUIWorkflowDefinition().configChanged(
					this);

			for (Iterator i = designWindowRenderer
					.getGUIWorkflowDefinition().nodes.values()
					.iterator(); i.hasNext();) {
				Node node = (Node) i.next();
				// Every node must have a position entry under its name.
				NodePosition nodePosition = (NodePosition) designWindowRenderer
						.getGUIWorkflowDefinition().getNodesPosition().get(node.name);
				
				nodePosition.setSelected(true);
				
				designWindowRenderer.getGUIWorkflowDefinition()
						.addSelectedNode(node);
				
				// Only process, rule and switch nodes are redrawn as selected here. Other node
				// types are selected without a redraw.
				if(node instanceof ProcessNode)
					designWindowRenderer.getProcessNodeRenderer().fillGraphics(
								designWindowRenderer.getGUIWorkflowDefinition(), 
								(ProcessNode)node,
								designWindowRenderer.getGraphics());
				else if(node instanceof RuleNode)
					designWindowRenderer.getRuleNodeRenderer().fillNode(designWindowRenderer
								.getGraphics(),(RuleNode) node,
								nodePosition,
								designWindowRenderer.getGUIWorkflowDefinition());
				else if(node instanceof SwitchNode)
					designWindowRenderer.getSwitchNodeRenderer().fillNode(designWindowRenderer
								.getGraphics(), (SwitchNode)node,
								nodePosition,
								designWindowRenderer.getGUIWorkflowDefinition());			
			}
		}
	}

	/** Return whether the event was clicking on the "Select All"
	 * menu item, which should select all nodes and arrows. */
	private boolean eventIsSelectAllMenu(String eventType) {
		return eventType.equals(EDIT_SELECT_ALL_COMMAND_CAPTION);
	} // eventIsSelectAllMenu

	private void handleDefaultDirMenuEvent() {

		// Uses its own chooser, limited to directories and with the xml filter removed.
		JFileChooser chooser = setUpFileChooser();

		if (defaultDirectory == null)
			defaultDirectory = new File(ApplicationConfiguration
					.getDefaultXMLPath());
		chooser.setCurrentDirectory(defaultDirectory);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setFileFilter(null);

		int returnValue = chooser.showDialog(toolbarWindow,
				LISTENERS_SWING_DEFAULT_XML_DIR);

		if (returnValue == JFileChooser.APPROVE_OPTION) {
			ApplicationConfiguration.setDefaultXMLPath(chooser
					.getSelectedFile().toString());
			defaultDirectory = chooser.getSelectedFile();
			// The current directory follows the new default only while the Default item is
			// checked.
			if(toolbarWindow.defaultDirItem.isSelected()) {
				currentDirectory = defaultDirectory;
			}
		}
	}

	/** Handles the event fired when a solution workflow directory
	 * is selected from the solutions menu. */
	private void handleSwitchDirectoryEvent(String eventType) {
		// A caption X gives the directory ACTIVATOR_OPT/solutions/X/etc/workflows, and its
		// existence is not checked. Choosing Default while defaultDirectory is still null lets
		// getCurrentLocation fill both later.
		if(eventType.equals(DEFAULT_COMMAND_CAPTION)) {
			currentDirectory = defaultDirectory;
		} else {
			currentDirectory = new File(System.getProperty("ACTIVATOR_OPT") 
				+ File.separatorChar + "solutions" 
				+ File.separatorChar + eventType + File.separatorChar 
				+ "etc" + File.separatorChar + "workflows");
		}
	}
	
	private boolean eventIsDefaultDirMenu(String eventType) {
		return eventType.equals(DEFAULT_DIR_COMMAND_CAPTION);
	}

	/** Return whether the event was clicking on the "close"
	 * menu item, which should close the file. */
	private boolean eventIsCloseMenu(String eventType) {
		return eventType.equals(CLOSE_FILE_COMMAND_CAPTION);
	} // eventIsCloseMenu

	/** Return whether the event was clicking on the "close All"
	 * menu item, which should close all files. */
	private boolean eventIsCloseAllMenu(String eventType) {
		return eventType.equals(CLOSE_ALL_FILE_COMMAND_CAPTION);
	} // eventIsCloseAllMenu

	/** Return whether the event was clicking on the "close other"
	 * menu item, which should close other files. */
	private boolean eventIsCloseOtherMenu(String eventType) {
		return eventType.equals(CLOSE_OTHER_FILES_COMMAND_CAPTION);
	} // eventIsCloseOtherMenu

	private void processEndHandlerMenuEvent() {
		if (null != toolbarWindow.getGUIWorkflowDefinition()) {
			doEditEndHandler(toolbarWindow);
		}
	} // processEndHandlerMenuEvent

	private boolean eventIsEndHandlerMenu(String eventType) {
		return eventType.equals(END_HANDLER_SETTINGS_COMMAND_CAPTION);
	} // eventIsEndHandlerMenu

	/** Handle the "error handler" menu item, which should edit the
	 * error handler for the open file. */

	private void handlerErrorHandlerMenuEvent() {
		if (null != toolbarWindow.getGUIWorkflowDefinition()) {
			doEditErrorHandler(toolbarWindow);
		}
	} // handlerErrorHandlerMenuEvent

	/** Return whether the event was clicking on the "error handler"
	 * menu item, which should edit the error handler for the
	 * open file. */

	private boolean eventIsErrorHandlerMenu(String eventType) {
		return eventType.equals(ERROR_HANDLER_SETTINGS_COMMAND_CAPTION);
	} // eventIsErrorHandlerMenu

	private void handleCasePacketMenuEvent() {
		if (null != toolbarWindow.getGUIWorkflowDefinition()) {
			doEditCasePacket(toolbarWindow);
		}
	} // handleCasePacketMenuEvent

	private void handleContractMenuEvent() {
		if (null != toolbarWindow.getGUIWorkflowDefinition()) {
			new ContractDialog(toolbarWindow, toolbarWindow
					.getGUIWorkflowDefinition()).show();
		}
	} // handleContractMenuEvent

	/** Return whether the event was clicking on the "case packet"
	 * menu item, which should edit the case packet for the
	 * open file. */

	private boolean eventIsCasePacketMenu(String eventType) {
		return eventType.equals(CASE_PACKET_SETTINGS_COMMAND_CAPTION);
	} // eventIsCasePacketMenu

	/** Return whether the event was clicking on the "contract"
	 * menu item, which should edit the contract for the
	 * open file. */

	private boolean eventIsContractMenu(String eventType) {
		return eventType.equals(WORKFLOW_CONTRACT_SETTINGS_COMMAND_CAPTION);
	} // eventIsContractMenu

	private void handleRolesMenuEvent() {
		if (null != toolbarWindow.getGUIWorkflowDefinition()) {
			doRolesCommand(toolbarWindow);
		}
	} // handleRolesMenuEvent

	/** Return whether the event was clicking on the "Roles"
	 * menu item, which should edit the roles for the file. */

	private boolean eventIsRolesMenu(String eventType) {
		return (eventType).equals(ROLES_SETTINGS_COMMAND_CAPTION);
	} // eventIsRolesMenu

	/** Return whether the event was clicking on the "Settings"
	 * menu item, which should set up the attributes of the
	 * XML. */

	private boolean eventIsXMLSettings(String eventType) {
		return eventType.equals(XML_SETTINGS_COMMAND_CAPTION);
	} // eventIsXMLSettings

	/** Return whether the event was clicking on the "about"
	 * menu item, which should display an about window. */
	private boolean eventIsAboutMenu(String eventType) {
		return eventType.equals(ABOUT_COMMAND_CAPTION);
	} // eventIsAboutMenu

	/** Return whether the event was clicking on the "exit"
	 * menu item, which should exit the program. */
	private boolean eventIsExitMenu(String eventType) {
		return eventType.equals(EXIT_FILE_COMMAND_CAPTION);
	} // eventIsExitMenu

	private void handlePrintMenuEvent() {
		if (null != toolbarWindow.getGUIWorkflowDefinition()) {
			doPrintCommand(toolbarWindow);
		}
	} // handlePrintMenuEvent

	/** Return whether the event was clicking on the "print"
	 * menu item, which should print the graph. */
	private boolean eventIsPrintMenu(String eventType) {
		return eventType.equals(PRINT_FILE_COMMAND_CAPTION);
	} // eventIsPrintMenu

	/**
	 * An open workflow is required; canSaveWorkflow returns the error text, or null when saving is
	 * allowed.
	 */
	private void handleSaveAsMenuEvent(JFileChooser chooser, JMenuItem source) {
		GUIWorkflowDefinition workflowDef = toolbarWindow
				.getGUIWorkflowDefinition();
		if (null == workflowDef)
			return;

		String workflowError = workflowDef.canSaveWorkflow();
		if (workflowError != null) {
			JOptionPane.showMessageDialog(null, workflowError
					+ " in workflow ".concat(workflowDef.name), MsgHandler
					.getString("329", "Workflow error"),
					JOptionPane.PLAIN_MESSAGE);
			return;
		}
		String fileName = "";
		if (null != workflowDef.getVisualConfiguration().getLastXMLFile()) {
			File file = new File(workflowDef.getVisualConfiguration()
					.getLastXMLFile());
		} else {
			fileName = workflowDef.name + ".xml"; // $NON-NLS-1$
		}

		// The normal file view is used only while the default name is set. The decoded view is
		// back before the dialog shows.
		chooser.setFileView(WorkflowFileEncoder.getNormalFileView());
		createXMLFilename(chooser, workflowDef.name);
		chooser.setFileView(WorkflowFileEncoder.getDecodedFileView());

		int returnVal = chooser.showSaveDialog(toolbarWindow);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();

			if (formatFileName(chooser.getSelectedFile()).exists()) {
				// The confirm result is stored back into returnVal and compared with
				// APPROVE_OPTION below. Both APPROVE_OPTION and YES_OPTION are 0 in Swing, so
				// "Yes" passes that check and "No" (1) fails it. A new file skips the prompt and
				// stays APPROVE_OPTION.
				returnVal = confirmOverwrite(chooser);
			}

			if (returnVal == JFileChooser.APPROVE_OPTION) {
				// The path is recorded so later plain saves go to the same file.
				file = formatFileName(chooser.getSelectedFile());
				if (!toolbarWindow
						.createXMLFile(file.getPath(), toolbarWindow
								.getGUIWorkflowDefinition(), true))
					return;
				toolbarWindow.getGUIWorkflowDefinition()
						.getVisualConfiguration()
						.setLastXMLFile(file.toString());
				setToolbarWindowTitle(file);

				toolbarWindow.updateCurrentWFTooltip(file.getAbsolutePath());
			}
		}
		
	} // handleSaveAsMenuEvent

	/** Asks whether the chooser's existing file may be written over; Yes is YES_OPTION. */
	private int confirmOverwrite(JFileChooser chooser) {
		return JOptionPane.showConfirmDialog(toolbarWindow.getDesignWindow(), MessageFormat.format(
				MsgHandler.getString("327", "{0} already exists. Overwrite?"),
				new Object[] { chooser.getSelectedFile() }), MsgHandler
				.getString("328", "File already exists!"), JOptionPane.YES_NO_OPTION);
	} // confirmOverwrite

	/** Return whether the event was clicking on the "Save As"
	 * menu item, which should display a window allowing the
	 * user to provide the path and filename in order to
	 * save the workflow. */

	private boolean eventIsSaveAsMenu(String eventType) {
		return eventType.equals(SAVE_AS_FILE_COMMAND_CAPTION);
	} // eventIsSaveAsMenu

	/**
	 * Export graphic component to png, jpeg or gif formats.
	 */
	@SuppressWarnings({"deprecation","unchecked"})
	private void handleExportMenuEvent() {
		DesignRenderer renderer = null;

		if (null == toolbarWindow.getGUIWorkflowDefinition())
			return;
		if (toolbarWindow.isOnBasicView()) {
			renderer = toolbarWindow.getDesignWindow().getDesignWindowRenderer();
			// Only the basic view's scale is checked before export. The handler and state views
			// export at whatever scale they currently have.
			if (((DesignWindowRenderer) renderer).getProcessNodeRenderer().getScale() != 1.0) {
				toolbarWindow.initalZoomCombo();
			}
		} else if (toolbarWindow.isOnHandlerWindow()) {
			renderer = toolbarWindow.getHandlerDesignWindow()
					.getDesignWindowRenderer();
		} else if (toolbarWindow.isOnStateWindow()) {
			renderer = toolbarWindow.getStateWindow().getDesignWindowRenderer();
		} else
			return;

		// This chooser starts in the process working directory, not in getCurrentLocation().
		JFileChooser filechooser = new JFileChooser(".");
		filechooser.setDialogTitle(MsgHandler.getString("482",
				"Export Imange File"));

		// The descriptions must keep the prefixes "PNG", "JPEG" and "GIF". Both the listener and
		// the writer below pick the format with startsWith on them.
		ExampleFileFilter pngFilter = new ExampleFileFilter("PNG");
		pngFilter.addExtension("png");
		pngFilter.setDescription("PNG");
		filechooser.addChoosableFileFilter(pngFilter);

		ExampleFileFilter jpegFilter = new ExampleFileFilter("JPEG");
		jpegFilter.addExtension("jpg");
		jpegFilter.setDescription("JPEG");
		filechooser.addChoosableFileFilter(jpegFilter);

		ExampleFileFilter gifFilter = new ExampleFileFilter("GIF");
		gifFilter.addExtension("gif");
		gifFilter.setDescription("GIF");
		filechooser.addChoosableFileFilter(gifFilter);
		filechooser.setFileFilter(gifFilter);

		// Immediately connect the Property Change Listener here
		filechooser.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				String prop = evt.getPropertyName();
				JFileChooser chooser = (JFileChooser) evt.getSource();
				if (prop.equals(JFileChooser.FILE_FILTER_CHANGED_PROPERTY)) {
					if (chooser.getFileFilter() == null) {
						return;
					}

					String fileDescription = chooser.getFileFilter()
							.getDescription();
					GUIWorkflowDefinition wfd = toolbarWindow.getGUIWorkflowDefinition();
					if (wfd == null)
						return;
					
					String fileName = "";
					if (fileDescription.startsWith("GIF"))
						fileName = wfd.name + ".gif";
					else if (fileDescription.startsWith("PNG"))
						fileName = wfd.name + ".png";
					else if (fileDescription.startsWith("JPEG"))
						fileName = wfd.name + ".jpg";
					chooser.setSelectedFile(new File(fileName));
				} else if (prop
						.equals(JFileChooser.CHOOSABLE_FILE_FILTER_CHANGED_PROPERTY))
					System.out.print("CHOOSABLE_FILE_FILTER_CHANGED_PROPERTY");
			}
		});
		// The "Files of type" combo is found through the look-and-feel's label text and given a
		// model that reads the chooser directly. Under a look-and-feel that labels it differently,
		// nothing is found and the combo is left alone.
		Component cd = getLabelForInChooser(filechooser,
				"FileChooser.filesOfTypeLabelText");
		if (cd instanceof JComboBox)
			((JComboBox) cd).setModel(new FilterComboBoxModel(filechooser));

		GUIWorkflowDefinition wfd = toolbarWindow.getGUIWorkflowDefinition();
		filechooser.setSelectedFile(new File(wfd.name + ".gif"));
		filechooser.setFileView(WorkflowFileEncoder.getDecodedFileView());

		/* Begin export image operation */

		int returnVal = filechooser.showSaveDialog(toolbarWindow);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String fileDesc = filechooser.getFileFilter().getDescription();
			String ext = fileDesc.startsWith("GIF") ? ".gif" : fileDesc.startsWith("PNG") ? ".png" : ".jpg";
			// The extension test runs on the encoded file, and the overwrite question on the file
			// written. endsWith is case-sensitive, so "chart.PNG" with the PNG filter is written as
			// "chart.PNG.png".
			File file = WorkflowFileEncoder.encode(filechooser.getSelectedFile());
			if (!file.getName().endsWith(ext))
				file = new File(file.getPath() + ext);
			if (file.exists())
				returnVal = JOptionPane.showConfirmDialog(toolbarWindow
						.getDesignWindow(), MessageFormat.format(MsgHandler
						.getString("327", "{0} already exists. Overwrite?"),
						new Object[] { filechooser.getSelectedFile() }),
						MsgHandler
								.getString("328", "File already exists!"), JOptionPane.YES_NO_OPTION);

			if (returnVal == JFileChooser.APPROVE_OPTION) {
				BufferedImage image = renderer.exportImage();

				try {
					if (fileDesc.startsWith("GIF")) {
						GifEncoder.writeFile(image, file);
	
					} else if (fileDesc.startsWith("PNG")) {
						ImageIO.write(image, "PNG", file);
					} else if (fileDesc.startsWith("JPEG")) {
						ImageIO.write(image, "JPG", file);
					}
				} catch (AWTException ex) {
					ex.printStackTrace();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/*
	 * Find label item
	 */
	private static JLabel findLabel(JComponent container, String str) {
		// Depth-first search that returns the first JLabel whose text equals str, or null.
		JLabel retLabel = null;

		if (container instanceof JLabel) {
			if (((JLabel) container).getText().equals(str)) {
				retLabel = (JLabel) container;
			}
		} else if (container instanceof JComponent) {
			Component[] children = container.getComponents();

			for (int i = 0; i < children.length; i++) {
				if (children[i] instanceof JComponent) {
					retLabel = findLabel((JComponent) children[i], str);
					if (retLabel != null) {
						break;
					}
				}
			}
		}

		return retLabel;
	}

	/*
	 * Get the component labelled by the given label key in the chooser
	 */
	public static Component getLabelForInChooser(JFileChooser fileChooser,
			String key) {
		// The key is resolved with the chooser's locale so it matches the label text the UI
		// actually drew.
		String defFileChooserStr = UIManager.getString(key, fileChooser
				.getLocale());
		FileChooserUI ui = fileChooser.getUI();
		int numKids = ui.getAccessibleChildrenCount(fileChooser);

		for (int i = 0; i < numKids; i++) {
			Accessible c = ui.getAccessibleChild(fileChooser, i);
			// Each accessible child of the chooser UI is assumed to be a JComponent.
			JLabel label = findLabel((JComponent) c, defFileChooserStr);

			if (label != null) {
				// Returns the component the label is attached to, which is null if the label has
				// no labelFor set.
				return label.getLabelFor();
			}
		}

		return null;
	}

	/** Return whether the event was clicking on the "export image"
	 * menu item, which should export graph image into several image
	 * formats. */
	private boolean eventIsExportMenu(String eventType) {
		return eventType.equals(EXPORT_IMAGE_COMMAND_CAPTION);
	} // eventIsExportMenu

	private void handleSaveAllFileMenuEvent(JFileChooser chooser,
			JMenuItem source) {
		// The count is taken once, and each workflow may open its own save chooser. A rejected
		// workflow does not stop the others.
		int count = toolbarWindow.getModelManager().getWFDefCount();

		for (int i = 0; i < count; i++) {

			saveFile(source, chooser, ((GUIWorkflowDefinition) toolbarWindow
					.getModelManager().getWorkflowList().get(i)));
		}
	} // handleSaveAllFileMenuEvent

	private void handleSaveFileMenuEvent(JFileChooser chooser, JMenuItem source) {
		// Mode 1 saves and mode 2 shows an error. Mode 0, with nothing open, does nothing.
		if (ApplicationConfiguration.getFileOpenMode() == CONFIGURATION_GRAPHICS_OPEN_FILE) {
			saveFile(source, chooser, toolbarWindow.getGUIWorkflowDefinition());
		} else if (ApplicationConfiguration.getFileOpenMode() == CONFIGURATION_TEXT_OPEN_FILE) {
			JOptionPane.showMessageDialog(toolbarWindow,
					WINDOWS_SAVE_FILE_ERROR, WINDOWS_ERROR,
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Return whether the event was clicking on the "Save"
	 * menu item, which should save the workflow. */
	private boolean eventIsSaveFileMenu(String eventType) {
		return eventType.equals(SAVE_FILE_COMMAND_CAPTION);
	} // eventIsSaveFileMenu

	/** Return whether the event was clicking on the "Save all"
	 * menu item, which should save all the workflows. */
	private boolean eventIsSaveAllFileMenu(String eventType) {
		return eventType.equals(SAVE_ALL_FILE_COMMAND_CAPTION);
	} // eventIsSaveAllFileMenu

	private void handleOpenFileMenuEvent(JFileChooser chooser, JMenuItem source) {
		openFile(source, chooser, toolbarWindow, drawMenuListener);
	} // handleOpenFileMenuEvent

	/** Return whether the event was clicking on the "Open"
	 * menu item, which should display a window allowing the
	 * user to select one of the existing XML workflow files. */
	private boolean eventIsOpenFileMenu(String eventType) {
		return eventType.equals(OPEN_FILE_COMMAND_CAPTION);
	} // eventIsOpenFileMenu

	/** Return whether the event was clicking on the "Reload"
	 * menu item, which should close the selected file and 
	 * reopen the workflow.  If there are changes in the file
	 * prompt the user about discarding them. */
	private boolean eventIsReloadFileMenu(String eventType) {
		return eventType.equals(RELOAD_FILE_COMMAND_CAPTION);
	}

	/** Reload the current workflow from the last xmlfile opened. This should
	 * close the current workflow and reopen it. */
	private void handleReloadFileMenuEvent(ToolbarWindow toolbarWindow) {
		// fetch the current workflow
		GUIWorkflowDefinition wfd = toolbarWindow.getGUIWorkflowDefinition();
		// Nothing is open if there is no graphical workflow and no text workflow. In the test
		// below, a null wfd implies a text workflow exists, so the first operand is true. The
		// second operand is therefore only evaluated with wfd non-null.
		if (null == wfd && !toolbarWindow.getModelManager().existedTextWF()) {
			return;
		}

		// a workflow opened in text mode or not saved yet can't be reloaded
		if ((toolbarWindow.getModelManager().existedTextWF() && null == wfd)
				|| wfd.getVisualConfiguration().getLastXMLFile() == null) {
			String warning = MsgHandler.getString("614", "Current workflow can't be reloaded.");
			String title = MsgHandler.getString("615", "Reload Error");
			JOptionPane.showConfirmDialog(toolbarWindow, warning, title,
					JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
			return;
		}

		// if there were changes on it, ask the user what to do
		if (wfd.isDirtyFile()) {
			// ask whether to cancel the reload or continue the reload
			String warning = MsgHandler.getString("538", "There are some changes not committed.\nDo you want to discard your changes anyway?");
			String title = "Changes not committed";
			int nResponse = JOptionPane.showConfirmDialog(toolbarWindow, warning, title, 
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Only YES discards the changes; NO or closing the dialog stops the reload.
			if (nResponse != JOptionPane.YES_OPTION) return;
		}

		// check whether the file was modified since it was loaded
		File file = new File(wfd.getVisualConfiguration().getLastXMLFile());
		// The file's timestamp is compared with the one recorded when the workflow was loaded.
		// Equal values mean the file on disk has not changed since then, so the user is asked
		// before reloading anyway.
		if (file.lastModified() == wfd.getVisualConfiguration()
				.getFileLastModifiedh()) {
			// ask whether to cancel the reload or continue the reload
			String warning = MsgHandler.getString("616", "The worklfow file is not changed according to the last modified time.\nDo you want to reload it anyway?");
			String title = "No Changes";
			int nResponse = JOptionPane.showConfirmDialog(toolbarWindow, warning, title, 
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (nResponse == JOptionPane.NO_OPTION) return;
		}

		// generate a new gwd with the current file
		String oldGWDName = wfd.name;
		try {
			// If parsing fails here, nothing has been replaced yet, and the current workflow and
			// its views stay as they were.
			wfd = generateGWD(file);
			wfd.getVisualConfiguration().setLastXMLFile(file.getPath());
			if (!this.toolbarWindow.overViewCheckBox.isSelected()) {
				this.toolbarWindow.displayOverViewPanel();
			}
			// setViewType reads the design window from toolbarWindow. Its order relative to
			// reloadWfView therefore decides which renderer it adjusts.
			reloadWfView(toolbarWindow, wfd);
			// update current workflow's view type
			setViewType(wfd);
			toolbarWindow.updateWorkflowDef(wfd);
			// The label is refreshed only when the reloaded file carries a different workflow name
			// from the one it replaced.
			if (!oldGWDName.equals(wfd.name)) {
				this.toolbarWindow.updateCurrentWFLabel(wfd.name);
			}
		} catch (ConfigException ex) {
			showErrorDialog(ex);
			return;
		}

		// update related components.
		toolbarWindow.updateRelatedComponent(true);
		String warning = MsgHandler.getString("617", "Current workflow is reloaded successfully.");
		String title = MsgHandler.getString("618", "Reload Success");
		JOptionPane.showConfirmDialog(this.toolbarWindow, warning, title, 
				JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
	} // handleReloadFileMenuEvent

	/** Return whether the event was clicking on the "New"
	 * menu item, which should bring up a window allowing the
	 * initial creation settings of the workflow. */
	private boolean eventIsNewFileMenu(String eventType) {
		return (eventType).equals(NEW_FILE_COMMAND_CAPTION);
	} // eventIsNewFileMenu

	private void handleNewFileMenuEvent(JFileChooser chooser) {
		handleXMLSettingsMenuEvent(true, toolbarWindow);
		// Forces view type 4 on the renderer after the new workflow is set up. The New toolbar
		// button does not do this.
		if (toolbarWindow.getDesignWindow() != null) {
			toolbarWindow.getDesignWindow().getDesignWindowRenderer()
					.setViewType(4);
			
		}
	} // handleNewFileMenuEvent

	private boolean isMenuItem(String classThatFiredEvent) {
		return (-1 != classThatFiredEvent.indexOf("JMenuItem"));

	} // isMenuItem

	private void handleUndoEvent() {

		GUIWorkflowDefinition guiWorkflowDefinition = toolbarWindow
				.getGUIWorkflowDefinition();

		// A null task means there is nothing left to undo.
		if (null != guiWorkflowDefinition) {
			Task task = guiWorkflowDefinition.getTaskFromUndoManager();
			if (null != task)
				task.undoTask();
		}

	} // handleUndoEvent

	/** Return whether the event was clicking on the "Undo"
	 * button. */
	private boolean eventIsUndoButtonPressed(String eventType) {
		return eventType.equals("images/Undo16.gif");
	} // eventIsUndoButtonPressed

	private boolean eventIsDeployButtonPressed(String eventType) {
		return eventType.equals("images/Deploy16.gif");
	} // eventIsDeployButtonPressed

	private void handlePrintEvent() {

		if (null != toolbarWindow.getGUIWorkflowDefinition()) {
			doPrintCommand(toolbarWindow);
		}

	} // handlePrintEvent

	/** Return whether the event was clicking on the "Print"
	 * button. */
	private boolean eventIsPrintButtonPressed(String eventType) {
		return eventType.equals("images/Print16.gif");
	} // eventIsPrintButtonPressed

	private void handleCompileEvent() {

		if (ApplicationConfiguration.getFileOpenMode() == CONFIGURATION_GRAPHICS_OPEN_FILE) {
			doCompileCommand(toolbarWindow);
		} else if (ApplicationConfiguration.getFileOpenMode() == CONFIGURATION_TEXT_OPEN_FILE) {
			JOptionPane.showMessageDialog(toolbarWindow,
					WINDOWS_COMPILE_FILE_ERROR, WINDOWS_ERROR,
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/** Return whether the event was clicking on the "Compile" button. */
	private boolean eventIsCompileButtonPressed(String eventType) {
		return eventType.equals("images/Validate16.gif");
	} // eventIsCompileButtonPressed

	private void handleSaveFileEvent(JFileChooser chooser, JButton button) {

		if (inGraphicsMode())
			saveFile(button, chooser, toolbarWindow.getGUIWorkflowDefinition());
		else if (inTextMode())
			showSaveError();
	}

	/** Return whether the event was clicking on the "deploy current wf"
	 * menu item, which will deploy just the current workflow. */
	private boolean eventIsDeployCurrentWorkflowMenu(String eventType) {
		return eventType.equals(DEPLOY_CURRENT_WORKFLOW_CAPTION);
	} // eventIsDeployCurrentWorkflowMenu
	
	/** Return whether the event was clicking on the "deploy all wfs"
	 * menu item, which will deploy all open workflows. */
	private boolean eventIsDeployAllOpenWorkflowsMenu(String eventType) {
		return eventType.equals(DEPLOY_ALL_OPEN_WORKFLOWS_CAPTION);
	} // eventIsDeployAllOpenWorkflowsMenu
	
	/** Return whether the event was clicking on the "deploy workflows"
	 * menu item, which will allow to user to select the workflows to be deployed. */
	private boolean eventIsDeployWorkflowsMenu(String eventType) {
		return eventType.equals(DEPLOY_WORKFLOWS_CAPTION);
	} // eventIsDeployWorkflowsMenu
	
	/** Return whether the event was clicking on the "undeploy workflows"
	 * menu item, which will allow to user to select the workflows to be undeployed. */
	private boolean eventIsUndeployWorkflowsMenu(String eventType) {
		return eventType.equals(UNDEPLOY_WORKFLOWS_CAPTION);
	} // eventIsUndeployWorkflowsMenu
	
	/** Return whether the event was clicking on the "persistency enable"
	 * menu item, which will enable state persistence on selected nodes. */
	private boolean eventIsPersistencyEnableMenu(String eventType) {
		return eventType.equals(SETTINGS_PERSISTENCY_ENABLE_COMMAND_CAPTION);
	} // eventIsPersistencyEnableMenu
	
	/** Return whether the event was clicking on the "persistency disable"
	 * menu item, which will disable state persistence on selected nodes. */
	private boolean eventIsPersistencyDisableMenu(String eventType) {
		return eventType.equals(SETTINGS_PERSISTENCY_DISABLE_COMMAND_CAPTION);
	} // eventIsPersistencyDisableMenu

	/**
	 * Enable or disable state persistence on currently selected nodes.
	 */
	private void handlePersistencyChangeEvent(boolean disabled) {
		if (null == toolbarWindow.getGUIWorkflowDefinition())
			return;
		// Both a null and an empty selection give the "no nodes" message. Only YES applies the
		// change; NO and CANCEL do nothing.
		Vector nodes = toolbarWindow.getGUIWorkflowDefinition().getSelectedNodes();
		if (nodes == null) {
			String warning = MsgHandler.getString("330", "No nodes selected for this operation.");
			String title = MsgHandler.getString("331", "No nodes.");
			JOptionPane.showMessageDialog(toolbarWindow, warning, title, JOptionPane.INFORMATION_MESSAGE);
		} else if (!nodes.isEmpty()) {
			String msg = disabled? LISTENERS_DISABLE_PERSISTENCY : LISTENERS_ENABLE_PERSISTENCY;
			int result = JOptionPane.showConfirmDialog(toolbarWindow, msg, MsgHandler.getString("332", "Persistency settings."), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (result == JOptionPane.YES_OPTION) {
				Iterator itr = nodes.iterator();
				while (itr.hasNext()) {
					Node node = (Node) itr.next();
					// The argument is true to disable and false to enable. The other arguments are
					// passed unchanged to changeNode.
					toolbarWindow.getGUIWorkflowDefinition().changeNode(node, disabled,
							CHANGE_DISABLE_PERSISTENCE, this, MODELS_CHANGE_BY_USER);
				}
			}
		} else {
			String warning = MsgHandler.getString("330", "No nodes selected for this operation.");
			String title = MsgHandler.getString("331", "No nodes.");
			JOptionPane.showMessageDialog(toolbarWindow, warning, title, JOptionPane.INFORMATION_MESSAGE);
		}
	} 
	
	private void handleDeployCurrentWorkflowEvent(JFileChooser chooser) {

		Connection conn = null;
		GUIWorkflowDefinition guiWorkflowDef = toolbarWindow
				.getGUIWorkflowDefinition();
		if (null == guiWorkflowDef)
			return;

		if (guiWorkflowDef.isDirtyFile()) {
			int option = JOptionPane.showConfirmDialog(toolbarWindow,
					(DEPLOY_WORKFLOW_SAVE_DIALOG_MESSAGE
							.concat(" "
									.concat(guiWorkflowDef.name
											.concat(" ".concat("before deployment? "))))),
					MsgHandler.getString("63", "File not saved."),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			if (option == JOptionPane.YES_OPTION) {
				saveFile(null, chooser, toolbarWindow.getGUIWorkflowDefinition());

				// After saveFile, quit is true only if the workflow was actually written. A
				// rejected or cancelled save abandons the deployment.
				if (!toolbarWindow.quit)
					return;
			} else {
				return;
			}
		}

		// Read after the optional save, so a workflow saved for the first time just now deploys
		// from its new file. The deployment uses the file on disk, not the in-memory model.
		String workflowFileName = guiWorkflowDef.getVisualConfiguration().getLastXMLFile();

		if (workflowFileName != null) {
			try {
				boolean ifProceed = setUsernamePasswordIfNotExists();
				if (!ifProceed)
					return;
			} catch (Exception ex) {
				showDeployError(MessageFormat.format(MsgHandler.getString("333", "Error: Unable to deploy the current workflow - {0} {1}:{2}"), guiWorkflowDef.name, "\n\n", ex.getMessage()));
				return;
			}

			try {
				WorkflowDeployer.deployWorkflows(workflowFileName);
				JOptionPane.showConfirmDialog(toolbarWindow, MsgHandler.getString("334", "Current workflow deployed successfully."), 
						MsgHandler.getString("335", "Deployment Success."), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
			} catch (Exception e2) {
				showDeployError(MessageFormat.format(MsgHandler.getString("336", "Error: Exception deploying current workflow - {0} {1}:{2}"), guiWorkflowDef.name, "\n\n", e2.getMessage()));
				return;
			}
		} else {
			showDeployError(MessageFormat.format(MsgHandler.getString("337", "Error: Unable to get the current workflow - {0} XML file "), guiWorkflowDef.name));
			return;
		}

	} // handleDeployCurrentWorkflowEvent

	private void handleDeployAllOpenWorkflowsEvent() {

		// Deploy-all refuses to run while any workflow has unsaved changes. It lists their names,
		// one per line, and returns after the warning whatever the user clicks.
		StringBuffer unsavedWorkflows = new StringBuffer();
		Connection conn = null;
		GUIWorkflowDefinition guiWorkflowDef = null;
		String workflowFileName = null;
		boolean errorOccurred = false;

		// go through the workflows list and check whether there are any unsaved workflows
		ArrayList<GUIWorkflowDefinition> workflows = toolbarWindow.getModelManager().getWorkflowList();
		for(int i=0; i<workflows.size(); i++) {
			guiWorkflowDef = workflows.get(i);
			if (guiWorkflowDef.isDirtyFile()) {
				unsavedWorkflows.append(guiWorkflowDef.name);
				unsavedWorkflows.append("\n");
			}
		}

		// If there are unsaved workflows then show a warning "save all" dialog.
		if (unsavedWorkflows.length() > 0) {
			
			int option = JOptionPane.showConfirmDialog(toolbarWindow,
				(DEPLOY_WORKFLOW_ALL_SAVE_MESSAGE_DIALOG.concat("\n\n"
										.concat(unsavedWorkflows.toString()))),
				MsgHandler.getString("63", "File not saved."),
				JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);

			return;
		}

		StringBuffer buf = new StringBuffer();

		// no unsaved workflows here, so continue on with deployment...

		try {
			boolean ifProceed = setUsernamePasswordIfNotExists();
			if (!ifProceed)
				return;
		} catch (Exception ex) {
			showDeployError(MessageFormat.format(MsgHandler.getString("338", "Error: Exception in deploying all the open workflows {0} {1}"), "\n\n", ex.getMessage()));
			return;
		}

		// get a connection which will be used by all the deploy
		try {
			// One connection is shared by every deployment in the loop. If it cannot be obtained,
			// the reason is recorded and the loop still runs with conn left null.
			conn = WorkflowDeployer.retriveDBConnection();
		} catch (Exception ex) {
			System.err.println(MessageFormat.format(MsgHandler.getString("385", "Reason: {0}"), ex.getMessage()));
			buf.append(" - Reason:-").append(ex.getMessage()).append("\n");
		}

		for (int i = 0; i < workflows.size(); i++) {

			guiWorkflowDef = workflows.get(i);

			// unsaved workflows are skipped
			if (guiWorkflowDef.isDirtyFile()) continue;

			workflowFileName = guiWorkflowDef.getVisualConfiguration().getLastXMLFile();

			if (workflowFileName != null) {
				try {
					// An SQLException stops the whole loop. Any other failure is recorded against
					// that workflow and the loop continues.
					WorkflowDeployer.deployWorkflows(workflowFileName, conn);
				} catch (SQLException e) {
					errorOccurred = true;
					showDeployError(MessageFormat.format(MsgHandler.getString("338", "Error: Exception in deploying all the open workflows {0} {1}"), "\n\n", e.getMessage()));
					break;
				} catch (Exception e2) {
					buf.append(guiWorkflowDef.name).append(" - Reason:-")
							.append(e2.getMessage()).append("\n");
				}

			} else {
				buf.append(guiWorkflowDef.name).append(" - Reason:-").append(
						"Unable to get the XML file name").append("\n");
			}
		} // for

		if (null != conn) {
			try {
				conn.close();
			} catch (SQLException e) {
				System.err.println(MessageFormat.format(MsgHandler.getString("527", "Problem closing database connection: {0}"), e.getMessage()));
			}
		}
		// Recorded problems, including a failed connection, produce one summary. The success
		// dialog appears only when nothing was recorded and no SQLException occurred.
		if (buf.length() > 0) {
			showDeployError(MessageFormat.format(MsgHandler.getString("339", "Error: Exception deploying the following open workflows {0} {1}"), "\n\n", buf.toString()));
		} else {
			if (!errorOccurred) {
				JOptionPane.showConfirmDialog(toolbarWindow, MsgHandler.getString("340", "All the open workflows deployed successfully."), 
						MsgHandler.getString("335", "Deployment Success."), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
			}
		}

	} // handleDeployAllOpenWorkflowsEvent

	private void handleDeployWorkflowsEvent(JFileChooser chooser,
			JMenuItem source) {

		String workflowFileName = null;
		StringBuffer buf = new StringBuffer();
		Connection conn = null;
		boolean errorOccurred = false;

		// Make sure the user/password is set up
		// even before opening the file chooser
		try {
			// Login comes before the file chooser, so cancelling the login never shows the
			// chooser.
			boolean ifProceed = setUsernamePasswordIfNotExists();
			if (!ifProceed)
				return;
		} catch (Exception ex) {
			showDeployError(MessageFormat.format(MsgHandler.getString("483", "Error: Exception in setting up connection to DB {0} {1}"), "\n\n", ex.getMessage()));
			return;
		}


		// Safe to switch on here because actionPerformed builds a new chooser for every event.
		chooser.setMultiSelectionEnabled(true);

		// Only cancellation matters here. The mode value is ignored for deployment.
		int fileMode = showFileDialog(source, chooser);

		if (userCancelled(fileMode))
			return;

		// get a connection which will be used by all the deploy
		try {
			conn = WorkflowDeployer.retriveDBConnection();
		} catch (Exception ex) {
			System.err.println(MessageFormat.format(MsgHandler.getString("385", "Reason: {0}"), ex.getMessage()));
			buf.append(" - Reason:-").append(ex.getMessage()).append("\n");
		}

		File[] files = chooser.getSelectedFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			// A picked file is deployed as it is; only a typed name that is not on disk is
			// encoded, as Save encodes the names it writes.
			if (!file.exists())
				file = WorkflowFileEncoder.encode(file);
			try {
				workflowFileName = file.getAbsolutePath();
				WorkflowDeployer.deployWorkflows(workflowFileName, conn);
			} catch (SQLException e) {
				errorOccurred = true;
				showDeployError(MessageFormat.format(MsgHandler.getString("341", "Error: Exception in deploying all the selected workflows {0} {1}"), "\n\n", e.getMessage()));
				break;
			} catch (Exception e1) {
				buf.append(file.getName()).append(" - Reason:-").append(
						e1.getMessage()).append("\n");
			}
		}

		if (null != conn) {
			try {
				conn.close();
			} catch (SQLException e) {
				System.err.println(MessageFormat.format(MsgHandler.getString("527", "Problem closing database connection: {0}"), e.getMessage()));
			}
		}

		if (buf.length() > 0) {
			showDeployError(MessageFormat.format(MsgHandler.getString("342", "Error: Exception deploying the following selected workflows {0} {1}"), "\n\n", buf.toString()));
		} else {
			if (!errorOccurred) {
				JOptionPane.showConfirmDialog(toolbarWindow, MsgHandler.getString("343", "All the selected workflows deployed successfully."), 
					MsgHandler.getString("335", "Deployment Success."), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
			}
		}

	} // handleDeployWorkflowsEvent
	
	private void handleUndeployWorkflowsEvent(JFileChooser chooser,
			JMenuItem source) {
		// The undeploy dialog is built once and reused. Credentials are checked only before that
		// first build.
		if (dialog == null) {
			try {
				boolean ifProceed = setUsernamePasswordIfNotExists();
				if (!ifProceed)
					return;
			} catch (Exception ex) {
				showDeployError(MessageFormat.format(MsgHandler.getString("483", "Error: Exception in setting up connection to DB {0} {1}"), "\n\n", ex.getMessage()));
				return;
			}
			dialog = new UndeployDialog(toolbarWindow, true);
		}
		dialog.setVisible(true);
	} // handleUndeployWorkflowsEvent

	/**
	 * Set the username/password if it doesn't exist.
	 * Returns true on success.
	 * False if the user chose Cancel
	 * @throws Exception if user gave invalid values 
	 * (empty string).
	 */
	private boolean setUsernamePasswordIfNotExists() throws Exception {
		// fetch dbparameters from the datasource
		if (dsReader == null) {
			// The data source is read at most once per listener. If the read throws, dsReader
			// stays null and the next call tries again.
			dsReader = DataSourceReader.getDataSourceDetails(jboss_home, DATASOURCE);
			dbHostFromDS = dsReader.getDbHost();
			dbPortFromDS = dsReader.getDbPort();
			dbNameFromDS = dsReader.getDbName();
		}
		// fetch db user name & password from dbAccess.cfg
		if (dbAccessFileReader == null) {
			// dbAccess.cfg is optional. Without it, the user name and password prefill stay null
			// and the file is looked for again on the next call.
			if (new File(activatorConfigDir + File.separator + "dbAccess.cfg").exists()) {
				dbAccessFileReader = DBAccessFileReader.getDBAccessCredentials(activatorConfigDir + File.separator + "dbAccess.cfg");
				dbUsernameFromDA = dbAccessFileReader.getDbUsername();
				dbPasswordFromDA = dbAccessFileReader.getDbPassword();
			}
		}

		// Credentials are held by WorkflowDeployer through static calls, so once set, no listener
		// shows the login window again.
		if (!WorkflowDeployer.isUsernamePasswordAlreadySet()) {
			DBLoginWindow dbWindow = new DBLoginWindow(toolbarWindow, "Database Login", true, 
					dbHostFromDS, dbPortFromDS, dbNameFromDS, dbUsernameFromDA, dbPasswordFromDA); // create a modal login window

			boolean flag = dbWindow.isOkToDeploy();
			if (!flag)
				return false;

			username = dbWindow.getUsername();
			password = dbWindow.getPassword();
			dbHost = dbWindow.getDbHost();
			dbPort = dbWindow.getDbPort();
			dbName = dbWindow.getDbName();

			// Only the user name and password are checked for empty values. Host, port and
			// database name go to WorkflowDeployer as entered.
			if (null == username || username.equals("") || password == null
					|| password.equals("")) {
				throw new Exception("User name and password should not be empty");
			}
			WorkflowDeployer.setUsernamePassword(username, password);
			WorkflowDeployer.setDbParameters(dbHost, dbName, dbPort);
		}
		return true;
	}

	private void showDeployError(String warning) {
		JOptionPane.showMessageDialog(toolbarWindow, warning,
				WINDOWS_ERROR, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Show an error about the file not being saved.
	 */

	private void showSaveError() {

		JOptionPane.showMessageDialog(toolbarWindow, WINDOWS_SAVE_FILE_ERROR,
				WINDOWS_ERROR, JOptionPane.ERROR_MESSAGE);

		return;
	}

	/** Return true if the workflow definition being edited is in graphics mode. */

	private boolean inGraphicsMode() {
		return ApplicationConfiguration.getFileOpenMode() == CONFIGURATION_GRAPHICS_OPEN_FILE;
	}

	/** Return true if the workflow definition being edited is in text mode. */

	private boolean inTextMode() {
		return ApplicationConfiguration.getFileOpenMode() == CONFIGURATION_TEXT_OPEN_FILE;
	}

	/** Return whether the event was clicking on the "reload"
	 * button. */
	private boolean eventIsReloadButtonPressed(String eventType) {
		return eventType.equals("images/Reload16.gif");
	} // eventIsReloadButtonPressed

	/** Return whether the event was clicking on the "Save"
	 * button. */
	private boolean eventIsSaveButtonPressed(String eventType) {
		return eventType.equals("images/Save16.gif");
	} // eventIsSaveButtonPressed

	private void handleOpenFileEvent(JFileChooser chooser, JButton button) {
		openFile(button, chooser, toolbarWindow, drawMenuListener);
	} // handleOpenFileEvent

	/** Return whether the event was clicking on the "Open"
	 * button. */
	private boolean eventIsOpenButtonPressed(String eventType) {
		return eventType.equals("images/Open16.gif");
	} // eventIsOpenButtonPressed

	/** Get the button that was clicked to fire the method. */

	private JButton getButtonThatFiredEvent(ActionEvent e) {
		return (JButton) e.getSource();
	} // getButtonThatFiredEvent

	/** Return the description of the button. */
	private String getButtonDescription(JButton button) {
		// Every button routed here must carry an ImageIcon; otherwise the cast or the call fails.
		ImageIcon image = (ImageIcon) (button.getIcon());
		return image.getDescription();
	} // getButtonDescription

	/** Handle the user clicking on the button to create a new file.
	 * The button is the same as the "New" command on the "Files" menu. */

	private void handleNewFileEvent(JFileChooser chooser) {
		handleXMLSettingsMenuEvent(true, toolbarWindow);

	} // handleNewFileEvent

	/** Return whether the event was clicking on the "New"
	 * button. */
	private boolean eventIsNewButtonPressed(String eventType) {
		return eventType.equals("images/New16.gif");
	} // eventIsNewButtonPressed

	/** Return whether the class was a "button" class.  */
	private boolean isButton(String classThatFiredEvent) {
		return (-1 != classThatFiredEvent.indexOf("JButton"));
	} // isButton

	/** Create the "about" panel. */

	private void handleAboutMenuEvent(ToolbarWindow toolbarWindow) {

		// The splash image is loaded through the system class loader.
		ImageIcon icon = new ImageIcon(ClassLoader
				.getSystemResource("images/splash.png"));

		JOptionPane.showMessageDialog(toolbarWindow, icon,
				WINDOWS_ABOUT_MENU_TITLE, JOptionPane.PLAIN_MESSAGE, null);
	}

	/** Edit the workflow settings, or create a new workflow if bNew is set. */

	private void handleXMLSettingsMenuEvent(boolean bNew,
			ToolbarWindow toolbarWindow) {
		GUIWorkflowDefinition guiWorkflowDefinition = null;

		if (!bNew) {
			if (null == toolbarWindow.getGUIWorkflowDefinition())
				return;
			// Edits the current workflow starting at tab 0.
			showWorkflowProperties(toolbarWindow, 0);
			guiWorkflowDefinition = toolbarWindow.getGUIWorkflowDefinition();

		} else // it's a new workflow so we need to create a workflow dialog.
		{
			// A new workflow is refused once 20 models are open.
			if (toolbarWindow.getModelManager().getModelCount() == 20) {
				JOptionPane.showMessageDialog(toolbarWindow,
						MsgHandler.getString("344", "Too many workflows have been opened."), 
						MsgHandler.getString("345", "Limit Exceeded"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			WorkflowSettings newSettings = new WorkflowSettings();
			guiWorkflowDefinition = new GUIWorkflowDefinition(newSettings);

			WorkflowPropertiesDialog settingsWorkflowPanel = new WorkflowPropertiesDialog(
					toolbarWindow, guiWorkflowDefinition);
			// show returns false when the dialog is cancelled, and then nothing is created.
			if (!settingsWorkflowPanel.show(0))
				return;

			guiWorkflowDefinition.updateWorkflow(settingsWorkflowPanel
					.getWorkflowSettings());

			// Checked before addWorkflowDef, so fewer than 1 means this is the first graphical
			// workflow; the panel must exist before attachWfView selects the new tab.
			if (toolbarWindow.getModelManager().getWFDefCount() < 1) {
				// First time we need to set the file tree
				toolbarWindow.setNodeTree();
				createWFAttributesPanel(toolbarWindow,
						guiWorkflowDefinition);
			}
			attachWfView(toolbarWindow, guiWorkflowDefinition);
			setViewType(guiWorkflowDefinition);
			toolbarWindow.addWorkflowDef(guiWorkflowDefinition);

			toolbarWindow.configurePasteItem();
			toolbarWindow.getNodeNameCombo().updateNodeCombox(
					guiWorkflowDefinition);
			toolbarWindow.getStateCombo().updateNodeCombox(
					guiWorkflowDefinition);
			drawMenuListener
					.setGUIWorkflowDefinition(guiWorkflowDefinition);

			toolbarWindow.initalZoomCombo();

			// Mode 1 is graphics mode, as checked by inGraphicsMode.
			ApplicationConfiguration
					.setFileOpenMode(CONFIGURATION_GRAPHICS_OPEN_FILE);
		}

		toolbarWindow.persistencyStateButton
				.setEnabled(!guiWorkflowDefinition.bPersistenceDisabled);
		toolbarWindow.persistencyStateCBItem
				.setEnabled(!guiWorkflowDefinition.bPersistenceDisabled);
		toolbarWindow.persistency
				.setEnabled(!guiWorkflowDefinition.bPersistenceDisabled);
		toolbarWindow.validate();
	}

	private void showWorkflowProperties(ToolbarWindow toolbarWindow, int startTab) {
		WorkflowPropertiesDialog settingsWorkflowPanel = new WorkflowPropertiesDialog(
				toolbarWindow);
		if (settingsWorkflowPanel.show(startTab)) {
			WorkflowSettings workflowSettings = settingsWorkflowPanel.getWorkflowSettings();

			// The old name is kept so the label is refreshed only on a rename.
			String oldName = toolbarWindow.getGUIWorkflowDefinition().name;

			updateWorkflow(workflowSettings);

			String newName = toolbarWindow.getGUIWorkflowDefinition().name;
			if (!oldName.equals(newName))
				toolbarWindow.updateCurrentWFLabel(newName);
		}
	}

	private void updateWorkflow(WorkflowSettings workflowSettings) {
		toolbarWindow.getGUIWorkflowDefinition().updateWorkflow(workflowSettings);
	}

	private void doRolesCommand(ToolbarWindow toolbarWindow) {
		WorkflowPropertiesDialog settingsWorkflowPanel = new WorkflowPropertiesDialog(
				toolbarWindow);
		// Opens the properties dialog at tab 2.
		if (settingsWorkflowPanel.show(2)) {
			WorkflowSettings workflowSettings = settingsWorkflowPanel
					.getWorkflowSettings();

			updateWorkflow(workflowSettings);
			// Its General tab can rename the workflow, and the tab is found by that name.
			toolbarWindow.updateCurrentWFLabel(toolbarWindow.getGUIWorkflowDefinition().name);
		}
	}

	private void doEditCasePacket(ToolbarWindow toolbarWindow) {
		new CasePacketDialog(toolbarWindow, toolbarWindow
				.getGUIWorkflowDefinition()).show();
	}

	private void doEditErrorHandler(ToolbarWindow toolbarWindow) {
		WorkflowPropertiesDialog settingsWorkflowPanel = new WorkflowPropertiesDialog(
				toolbarWindow);
		// Opens the properties dialog at tab 3.
		if (settingsWorkflowPanel.show(3)) {
			WorkflowSettings workflowSettings = settingsWorkflowPanel.getWorkflowSettings();

			updateWorkflow(workflowSettings);
		}
	}

	private void doEditEndHandler(ToolbarWindow toolbarWindow) {
		// entry point to handle end-handlers
		WorkflowPropertiesDialog settingsWorkflowPanel = new WorkflowPropertiesDialog(
				toolbarWindow);
		// Opens the properties dialog at tab 3 as well.
		if (settingsWorkflowPanel.show(3)) {
			WorkflowSettings workflowSettings = settingsWorkflowPanel.getWorkflowSettings();

			updateWorkflow(workflowSettings);
		}
	}

	private void doPrintCommand(ToolbarWindow toolbarWindow) {

		Printable renderer = null;
		// Returns quietly when the active view's renderer has not been built yet.
		if (toolbarWindow.isOnBasicView()
				&& null == toolbarWindow.getDesignWindow()
						.getDesignWindowRenderer())
			return;

		if (toolbarWindow.isOnHandlerWindow()
				&& null == toolbarWindow.getHandlerDesignWindow()
						.getDesignWindowRenderer())
			return;

		if (toolbarWindow.isOnHandlerWindow()
				&& null == toolbarWindow.getHandlerDesignWindow()
						.getDesignWindowRenderer())
			return;

		if (toolbarWindow.isOnBasicView())
			renderer = toolbarWindow.getDesignWindow()
					.getDesignWindowRenderer();
		else if (toolbarWindow.isOnHandlerWindow())
			renderer = toolbarWindow.getHandlerDesignWindow()
					.getDesignWindowRenderer();
		else if (toolbarWindow.isOnStateWindow()) {
			renderer = toolbarWindow.getStateWindow().getDesignWindowRenderer();
		} else
			return;
		PrinterJob pj = PrinterJob.getPrinterJob();
		pj.setPrintable(renderer);
		// printDialog returns false when the user cancels. Print failures are ignored.
		if (pj.printDialog()) {
			try {
				pj.print();
			} catch (Exception ex) {
			}
		}
	}

	/** FileDialog allows the user to set whether the file will be opened in
	 * graphics mode or text mode.  The show method will show a JFileChooser
	 * and return which mode the user requested. */

	private class FileDialog {
		/**
		 * CANCELLED is negative so it cannot collide with either mode value.
		 */
		public final static int CANCELLED = -1;
		public final static int OPEN_IN_GRAPHICS_MODE = 0;
		public final static int OPEN_IN_TEXT_MODE = 1;

		private JPanel radioPanel = new JPanel();

		private Box radioBox = new Box(BoxLayout.Y_AXIS);
		private JFileChooser fileChooser;
		private JRadioButton graphicsModeButton = new JRadioButton(
				MsgHandler.getString("57", "Graphics Mode"));
		private JRadioButton textModeButton = new JRadioButton(MsgHandler
				.getString("58", "Text Mode"));
		private ButtonGroup buttonGroup = new ButtonGroup();

		public FileDialog(JFileChooser fileChooser) {

			this.fileChooser = fileChooser;
			radioPanel.setBorder(new EtchedBorder());

			buttonGroup.add(graphicsModeButton);
			buttonGroup.add(textModeButton);
			graphicsModeButton.setSelected(true);

			radioBox.add(graphicsModeButton);
			radioBox.add(textModeButton);

			radioPanel.add(radioBox);
		} // FileDialog

		public int show(JComponent component) {

			fileChooser.setAccessory(radioPanel);

			if (JFileChooser.APPROVE_OPTION == fileChooser
					.showOpenDialog(toolbarWindow)) {

				if (graphicsModeButton.isSelected()) {
					return OPEN_IN_GRAPHICS_MODE;
				} else
					return OPEN_IN_TEXT_MODE;
			} else
				return CANCELLED;

		} // show
	} // class FileDialog

	/** Open a file in the given mode for workflow definition files. */

	private void openFile(JComponent component, JFileChooser chooser,
			ToolbarWindow toolbarWindow, DrawMenuListener drawMenuListener) {

		File file;

		int mode = showFileDialog(component, chooser);

		if (userCancelled(mode))
			return;

		file = getFileUserWanted(chooser);

		// The user may type a name that does not exist, so existence is checked before parsing.
		if (file.exists() == false) {
			showFileNotFoundDialog(chooser);
			return;
		}
		try {
			if (requestedOpenInGraphicsMode(mode)) {
				openInGraphicsMode(toolbarWindow, drawMenuListener, file);
			} else
				openInTextMode(file);
		} catch (Exception ex) {
			showErrorDialog(ex);
			// Any failure in graphics mode offers text mode. Every answer except NO, including
			// closing the dialog, opens the file as text.
			int option = JOptionPane.showConfirmDialog(toolbarWindow,
					MsgHandler.getString("619", "Do you want to open the workflow in text mode temporarily?"), 
					"Abnormal Mode", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (option != JOptionPane.NO_OPTION) {
				openInTextMode(file, toolbarWindow);
			}
		}

	} // openFile

	/** Show the open dialog and return the mode the file should be opened
	 * in, or CANCELLED. */

	private int showFileDialog(JComponent component, JFileChooser chooser) {

		FileDialog fileDialog = new FileDialog(chooser);
		return fileDialog.show(component);

	} // showFileDialog

	/** Set the label with the filename associated with the workflow's XML
	 * file. */

	private void setToolbarWindowTitle(File file) {
		toolbarWindow.setTitleFilename(file.getAbsolutePath());
	} // setToolbarWindowTitle

	private void openInTextMode(File file) {
		openInTextMode(file, toolbarWindow);
	} // openInTextMode

	/**
	 * Open the XML file in graphics mode.
	 */
	public void openInGraphicsMode(ToolbarWindow toolbarWindow,
			DrawMenuListener drawMenuListener, File file)
			throws ConfigException {

		GUIWorkflowDefinition workflowDef;

		// At most 20 models may be open, the same limit as for new workflows.
		if (toolbarWindow.getModelManager().getModelCount() == 20) {
			// cannot create more definition
			JOptionPane.showMessageDialog(toolbarWindow,
					MsgHandler.getString("344", "Too many workflows have been opened."), 
					MsgHandler.getString("345", "Limit Exceeded"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		workflowDef = generateGWD(file);
		// Duplicate handler names only trigger a warning; the workflow still opens.
		if(hasDuplicateHandlerName(workflowDef)) {
			String warnHeading = MsgHandler.getString("525", 
					"The workflow's handler chains cannot be displayed correctly because\n")
					.concat("the workflow contains multiple handlers with identical names.");
			String warnContent = MsgHandler.getString("526", 
					"Please open the workflow in an editor and ensure that all handlers\n")
					.concat("have unique names.");
			JOptionPane.showMessageDialog(
					toolbarWindow,
			        new Object[] {warnHeading, warnContent},
					MsgHandler.getString("28", "Warning"),
			        JOptionPane.WARNING_MESSAGE);
			
		}
		// The file path is recorded before the duplicate-name check. On a duplicate, the parsed
		// definition is simply dropped.
		workflowDef.getVisualConfiguration().setLastXMLFile(file.getPath());

		if (toolbarWindow.getModelManager().isExistedSameNameGWD(workflowDef)) {
			// model existed
			JOptionPane.showMessageDialog(
					toolbarWindow,
					MessageFormat.format(
							MsgHandler.getString("346", "The workflow \"{0}\" has already been opened."),
							new Object[] { workflowDef.name }),
					MsgHandler.getString("347", "Duplicate Workflow Names"),
					JOptionPane.ERROR_MESSAGE);

			return;
		}
		setModeToGraphics();

		attachWfView(toolbarWindow, workflowDef);

		toolbarWindow.getNodeNameCombo().updateNodeCombox(workflowDef);
		toolbarWindow.getStateCombo().updateNodeCombox(workflowDef);

		// The first graphical workflow builds the node tree and the attributes panel. Later ones
		// update the existing view panel.
		if (toolbarWindow.getModelManager().getWFDefCount() < 1) {
			toolbarWindow.setNodeTree();
			createWFAttributesPanel(toolbarWindow, workflowDef);
		} else {
			toolbarWindow.updateViewPanel(workflowDef);
		}

		drawMenuListener.setGUIWorkflowDefinition(workflowDef);
		setViewType(workflowDef);

		toolbarWindow.addWorkflowDef(workflowDef);
		toolbarWindow.initalZoomCombo();
		toolbarWindow.configurePasteItem();
		setToolbarWindowTitle(file);

		// The persistency controls are disabled when the workflow disables persistence.
		toolbarWindow.persistencyStateButton
				.setEnabled(!workflowDef.bPersistenceDisabled);
		toolbarWindow.persistencyStateCBItem
				.setEnabled(!workflowDef.bPersistenceDisabled);
		toolbarWindow.persistency.setEnabled(!workflowDef.bPersistenceDisabled);
		toolbarWindow.validate();
	}
	
	/**
	 * Search the WorkflowDefinition file for duplicate
	 * handler names.
	 * 
	 * @param workflowDef
	 * @return true if duplicate handler name exists
	 */
	@SuppressWarnings("unchecked")
	private boolean hasDuplicateHandlerName(GUIWorkflowDefinition workflowDef) {
		// Error and end handlers share one namespace. An end handler with the same name as an
		// error handler counts as a duplicate, and two null names match too.
		Vector endHandlers = workflowDef.endHandlers;
		Vector errorHandlers = workflowDef.errorHandlers;
		Vector handlerNamesSoFar = new Vector();
		
		if (errorHandlers != null) {
			for (int i=0; i<errorHandlers.size(); ++i) {
				Handler handler = (Handler) errorHandlers.get(i);
				if (handlerNamesSoFar.contains(handler.name)) {
					return true;
				}
				handlerNamesSoFar.add(handler.name);
			}
		}
		
		if (endHandlers != null) {
			for (int i=0; i<endHandlers.size(); ++i) {
				Handler handler = (Handler) endHandlers.get(i);
				if (handlerNamesSoFar.contains(handler.name)) {
					return true;
				}
				handlerNamesSoFar.add(handler.name);
			}
		}
		
		return false;
	}

	private void setViewType(GUIWorkflowDefinition guiWorkflowDefinition) {
		// The renderer derives an original type from the workflow. Types 7 and 1 become 1 with
		// everything off, and 8, 9 and 3 become 3 with roles only. Types 2 and 4 are kept, and any
		// other value stays on the renderer with the controls untouched.
		int type = toolbarWindow.getDesignWindow().getDesignWindowRenderer()
				.getOriginalType(guiWorkflowDefinition);
		toolbarWindow.getDesignWindow().getDesignWindowRenderer().setViewType(
				type);
		if (type == 7 || type == 1) {
			toolbarWindow.nodeRoleCBItem.setSelected(false);
			toolbarWindow.nodeIconCBItem.setSelected(false);
			toolbarWindow.nodeClassCBItem.setSelected(false);

			toolbarWindow.classViewButton.setSelected(false);
			toolbarWindow.iconViewButton.setSelected(false);
			toolbarWindow.roleViewButton.setSelected(false);

			guiWorkflowDefinition.getVisualConfiguration().setBViewIcons(false);
			guiWorkflowDefinition.getVisualConfiguration().setBViewClass(false);
			guiWorkflowDefinition.getVisualConfiguration().setRoleViewable(
					false);
			guiWorkflowDefinition.configChanged(this);
			toolbarWindow.getDesignWindow().getDesignWindowRenderer()
					.setViewType(1);

		} else if (type == 8 || type == 9 || type == 3) {
			toolbarWindow.nodeIconCBItem.setSelected(false);
			toolbarWindow.nodeClassCBItem.setSelected(false);
			toolbarWindow.classViewButton.setSelected(false);
			toolbarWindow.iconViewButton.setSelected(false);
			toolbarWindow.roleViewButton.setSelected(true);

			guiWorkflowDefinition.getVisualConfiguration().setBViewIcons(false);
			guiWorkflowDefinition.getVisualConfiguration().setBViewClass(false);
			guiWorkflowDefinition.configChanged(this);
			toolbarWindow.getDesignWindow().getDesignWindowRenderer()
					.setViewType(3);
		} else if (type == 2) {
			toolbarWindow.nodeRoleCBItem.setSelected(false);

			toolbarWindow.roleViewButton.setSelected(false);
			toolbarWindow.classViewButton.setSelected(true);
			toolbarWindow.iconViewButton.setSelected(true);

			guiWorkflowDefinition.getVisualConfiguration().setRoleViewable(
					false);
			guiWorkflowDefinition.configChanged(this);
			toolbarWindow.getDesignWindow().getDesignWindowRenderer()
					.setViewType(2);
		} else if (type == 4) {
			toolbarWindow.nodeIconCBItem.setSelected(true);
			toolbarWindow.nodeClassCBItem.setSelected(true);

			toolbarWindow.classViewButton.setSelected(true);
			toolbarWindow.iconViewButton.setSelected(true);
			toolbarWindow.nodeRoleCBItem.setSelected(true);
			toolbarWindow.roleViewButton.setSelected(true);

			guiWorkflowDefinition.getVisualConfiguration().setBViewIcons(true);
			guiWorkflowDefinition.getVisualConfiguration().setBViewClass(true);
			guiWorkflowDefinition.getVisualConfiguration().setRoleViewable(
					true);
			guiWorkflowDefinition.configChanged(this);
			toolbarWindow.getDesignWindow().getDesignWindowRenderer()
					.setViewType(4);
		}
	}

	private void reloadWfView(ToolbarWindow toolbarWindow,
			GUIWorkflowDefinition guiWorkflowDefinition) {
		// The code window is built from the definition rather than from a path, hence the null
		// first argument.
		XMLCodeWindow xmlCodeWindow = new XMLCodeWindow(null,
				ApplicationConfiguration.getImagesPath(), guiWorkflowDefinition,
				toolbarWindow);
		DesignWindow designWindow = new DesignWindow(watcher,
				guiWorkflowDefinition, toolbarWindow);
		HandlerDesignWindow handlerDesignWindow = new HandlerDesignWindow(guiWorkflowDefinition,
				toolbarWindow);
		StateDesignWindow stateDesignWindow = new StateDesignWindow(guiWorkflowDefinition,
				toolbarWindow);		
		
		toolbarWindow.reloadWfWindow(xmlCodeWindow, designWindow, handlerDesignWindow,
				new DescriptionWindow(guiWorkflowDefinition, toolbarWindow
						.getBackground()), stateDesignWindow);
	}

	/**
	 * Same views as reloadWfView, but added as a new workflow instead of replacing the current
	 * one.
	 */
	private void attachWfView(ToolbarWindow toolbarWindow,
			GUIWorkflowDefinition guiWorkflowDefinition) {
		XMLCodeWindow xmlCodeWindow = new XMLCodeWindow(null,
				ApplicationConfiguration.getImagesPath(), guiWorkflowDefinition,
				toolbarWindow);
		DesignWindow designWindow = new DesignWindow(watcher,
				guiWorkflowDefinition, toolbarWindow);
		HandlerDesignWindow handlerDesignWindow = new HandlerDesignWindow(guiWorkflowDefinition,
				toolbarWindow);
		StateDesignWindow stateDesignWindow = new StateDesignWindow(guiWorkflowDefinition,
				toolbarWindow);		
		
		toolbarWindow.attachWfWindow(xmlCodeWindow, designWindow, handlerDesignWindow,
				new DescriptionWindow(guiWorkflowDefinition, toolbarWindow
						.getBackground()), stateDesignWindow);
	}

	private void removeTextWfView(ToolbarWindow toolbarWindow,
			GUIWorkflowDefinition guiWorkflowDefinition) {
		toolbarWindow.removeTextWfView();
		// When the last model goes, the tabs, title and combos are cleared and the open mode
		// returns to 0.
		if (toolbarWindow.getModelManager().getModelCount() < 1) {
			toolbarWindow.removeTabs();
			toolbarWindow.setTitleFilename(null);
			toolbarWindow.getNodeNameCombo().clearCombox();
			toolbarWindow.getStateCombo().clearCombox();
			ApplicationConfiguration
					.setFileOpenMode(CONFIGURATION_NO_OPEN_FILE);
		}
	}

	private void removeWfView(ToolbarWindow toolbarWindow,
			GUIWorkflowDefinition guiWorkflowDefinition) {
		// Also disposes the dialog returned by getNsDig when the last model is closed.
		toolbarWindow.removeWfView(guiWorkflowDefinition);
		if (toolbarWindow.getModelManager().getModelCount() < 1) {
			toolbarWindow.removeTabs();
			toolbarWindow.setTitleFilename(null);
			toolbarWindow.getNodeNameCombo().clearCombox();
			toolbarWindow.getStateCombo().clearCombox();
			if (null != toolbarWindow.getNsDig())
				toolbarWindow.getNsDig().dispose();
			ApplicationConfiguration
					.setFileOpenMode(CONFIGURATION_NO_OPEN_FILE);
		}
	}

	private void setModeToGraphics() {
		ApplicationConfiguration.setFileOpenMode(CONFIGURATION_GRAPHICS_OPEN_FILE);
	}

	private void createWFAttributesPanel(ToolbarWindow toolbarWindow,
			GUIWorkflowDefinition guiWorkflowDefinition) {
		WFAttributesPanel wfAttributesPanel = new WFAttributesPanel(
				MsgHandler.getString("348", "View Node Attributes"),
				guiWorkflowDefinition, toolbarWindow);
		toolbarWindow.setWFAttributesPanel(wfAttributesPanel);
	}

	private GUIWorkflowDefinition generateGWD(File file)
			throws ConfigException {
		// All workflow parsing goes through here, and a ConfigException propagates to the caller.
		return GUIWorkflowDefinition.getUIConfiguration(toolbarWindow, file);
	}

	private boolean requestedOpenInGraphicsMode(int mode) {
		return mode == FileDialog.OPEN_IN_GRAPHICS_MODE;
	}

	/** Show a dialog indicating the file was not found. */

	private void showFileNotFoundDialog(JFileChooser chooser) {

		Object[] objArr = { chooser.getSelectedFile().getAbsolutePath() };
		JOptionPane.showMessageDialog(null, MessageFormat.format(MsgHandler
				.getString("59", "The file \"{0}\" does not exist."), objArr),
				MsgHandler.getString("60", "Unknown File"),
				JOptionPane.ERROR_MESSAGE);

		return;
	} // showFileNotFoundDialog

	/** Return the file specified by the user. */

	private File getFileUserWanted(JFileChooser chooser) {
		return chooser.getSelectedFile();
	} // getFileUserWanted

	/** Return true if the user pressed the Cancel button, so no further action
	 * is required. */

	private boolean userCancelled(int mode) {
		return FileDialog.CANCELLED == mode;

	} // userCancelled

	private void openInTextMode(File file, ToolbarWindow toolbarWindow) {

		// The same absolute path cannot be opened twice in text mode.
		if (toolbarWindow.getModelManager().isTextWorkflowDef(
				file.getAbsolutePath())) {
			JOptionPane.showMessageDialog(
					toolbarWindow,
					MessageFormat.format(
							MsgHandler.getString("620", "The workflow \"{0}\" has already been opened in Abnormal Mode."),
							new Object[] { file.getName() }),
					MsgHandler.getString("347", "Duplicate Workflow Names"), JOptionPane.ERROR_MESSAGE);

			return;
		}

		XMLCodeWindow xmlCodeWindow = new XMLCodeWindow(file.getAbsolutePath(),
				ApplicationConfiguration.getImagesPath(), toolbarWindow);
		xmlCodeWindow.setVisible(true);

		toolbarWindow.setXMLWindow(xmlCodeWindow, false);

		// Mode 2 is text mode, as checked by inTextMode; Save and Compile refuse to act in it.
		ApplicationConfiguration.setFileOpenMode(CONFIGURATION_TEXT_OPEN_FILE);

		setToolbarWindowTitle(file);

		// The node attributes panel is unchecked and hidden for a text workflow.
		toolbarWindow.nodeAttrCheckBox.setSelected(false);
		toolbarWindow.hideWFAttributesPanel();
	} // openInTextMode

	/** Show an error dialog with an error in the e argument. */

	public int showErrorDialog(Exception e) {

		// e.toString() shows the exception class as well as its message. The return value is the
		// dialog's option.
		JTextArea area = new JTextArea(e.toString());

		JScrollPane jsp = new JScrollPane(area,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		jsp.setPreferredSize(new Dimension(350, 175));

		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setBackground(new Color(204, 204, 204));
		jsp.setBorder(new BevelBorder(BevelBorder.LOWERED));

		Object[] objectsArray = { MODELS_WRONG_XML_WORKFLOW_FILE, jsp };
		return JOptionPane.showConfirmDialog(toolbarWindow, objectsArray, MsgHandler
				.getString("62", "Could not read the xml file."),
				JOptionPane.DEFAULT_OPTION);

	} // showErrorDialog

	/** Append the .xml extension to the filename when it is missing, for both
	 * Linux and Windows File systems */

	private File formatFileName(File file) {
		// Appends ".xml" when it is missing, then encodes the name. "flow" becomes "flow.xml", and
		// since the test is case-sensitive, "flow.XML" becomes "flow.XML.xml".
		if (false == file.getName().endsWith(".xml"))
			file = new File(file.getPath() + ".xml");
		return WorkflowFileEncoder.encode(file);
	}

	/** Save the workflow represented by guiWorkflowDefinition.  The chooser is
	 * a file chooser that can be used to determine the name of the file if the
	 * user does not have an existing file. */

	private void saveFile(JComponent component, JFileChooser chooser,
			GUIWorkflowDefinition guiWorkflowDefinition) {
		// The caller reads toolbarWindow.quit after this returns. A written file of either kind
		// sets it true, while a rejected workflow, a cancelled chooser or a failed write sets it
		// false. A null definition returns without touching it, so the earlier value stays.
		if (null == guiWorkflowDefinition)
			return;

		String workflowError = guiWorkflowDefinition.canSaveWorkflow();
		if (workflowError == null) {
			if (guiWorkflowDefinition.getVisualConfiguration()
					.getLastXMLFile() != null) {
				saveWithExistingFilename(guiWorkflowDefinition);
			} else // don't have a filename yet, so ask for one.
			{
				saveNewWorkflowFile(chooser, guiWorkflowDefinition);
			}
		} else {
			JOptionPane.showMessageDialog(null, workflowError
					+ " in workflow ".concat(guiWorkflowDefinition.name),
					MsgHandler.getString("329", "Workflow error"),
					JOptionPane.PLAIN_MESSAGE);

			// the workflow was not saved
			toolbarWindow.quit = false;
		}
	} // saveFile

	/** Create a new XML file for the workflow and save it. */

	private void saveNewWorkflowFile(JFileChooser chooser,
			GUIWorkflowDefinition guiWorkflowDefinition) {
		
		// Repositions the chooser because a caller may have moved it since actionPerformed set it
		// up.
		chooser.setCurrentDirectory(getCurrentLocation());
		chooser.setFileView(WorkflowFileEncoder.getNormalFileView());
		createXMLFilename(chooser, guiWorkflowDefinition.name);
		chooser.setFileView(WorkflowFileEncoder.getDecodedFileView());
		int returnVal = chooser.showSaveDialog(toolbarWindow);
		// An existing file is written over only after Yes, as in Save As.
		if (userApprovesSave(returnVal) && formatFileName(chooser.getSelectedFile()).exists())
			returnVal = confirmOverwrite(chooser);
		if (userApprovesSave(returnVal)) {
			saveTheWorkflow(chooser, guiWorkflowDefinition);
		} else
			toolbarWindow.quit = false;

	} // saveNewWorkflowFile

	/** Save the workflow file. */

	private void saveTheWorkflow(JFileChooser chooser,
			GUIWorkflowDefinition guiWorkflowDefinition) {
		File file = formatFileName(chooser.getSelectedFile());
		// Marks whether the file was written for callers that check quit, such as close, exit
		// and deploy.
		toolbarWindow.quit = toolbarWindow.createXMLFile(file.getPath(), guiWorkflowDefinition, true);
		if (!toolbarWindow.quit)
			return;
		guiWorkflowDefinition.getVisualConfiguration().setLastXMLFile(
				file.getPath());
		if (guiWorkflowDefinition == toolbarWindow.getGUIWorkflowDefinition())
			toolbarWindow.updateCurrentWFTooltip(file.getAbsolutePath());

		setToolbarWindowTitle(file);
	} // saveTheWorkflow

	/** Return true if the user approved the save in the save dialog. */

	private boolean userApprovesSave(int saveVal) {
		return saveVal == JFileChooser.APPROVE_OPTION;
	} // userApprovesSave

	/** Set the name of the XML file to default to the name of the workflow. */

	private void createXMLFilename(JFileChooser chooser, String name) {
		// The proposed file has no directory part, so the chooser keeps its current directory.
		chooser.setSelectedFile(new File(name + ".xml"));
	}

	/** Save using the existing filename, where the user already has a filename.
	 * @param guiWorkflowDefinition */

	private void saveWithExistingFilename(
			GUIWorkflowDefinition guiWorkflowDefinition) {
		String filename = guiWorkflowDefinition.getVisualConfiguration()
				.getLastXMLFile();
		// Writes over the workflow's own file without asking. The overwrite prompt appears only in
		// Save As.
		toolbarWindow.quit = toolbarWindow.createXMLFile(filename, guiWorkflowDefinition, true);
	}

	/** Handle closing all the graphics files that are open. */

	private void handleCloseAllFileMenuEvent(JFileChooser chooser,
			ToolbarWindow toolbarWindow) {
		// The count is taken once at the start. Each pass closes whichever workflow is current,
		// and the first cancel stops the loop.
		int count = toolbarWindow.getModelManager().getModelCount();

		for (int i = 0; i < count; i++) {
			if (handleCloseFileMenuEvent(chooser, toolbarWindow)) { // true
																	// means
																	// close the
																	// next
																	// workflow
																	// definition
				// process next one.
			} else
				return; // file was cancelled
		}
	} // handleCloseAllFileMenuEvent

	/** Handle closing all graphics files other than the current one. */

	private void handleCloseOtherFileMenuEvent(String eventType,
			JFileChooser chooser, ToolbarWindow toolbarWindow) {
		// The kept tab is told apart by its own pane, as text tabs have no definition.
		JTabbedPane currentTab = toolbarWindow.getDrawingTabbedPane();
		while (true) {
			boolean cancel = false;
			// switchWFView moves away from the tab to keep. The inner loop then closes views
			// until that tab is current again. The outer loop ends when one model is left or
			// a close was cancelled.
			toolbarWindow.switchWFView();
			while (currentTab != toolbarWindow.getDrawingTabbedPane()) {
				if (!handleCloseFileMenuEvent(chooser, toolbarWindow)) {
					cancel = true;
					break;
				}
			}
			if (toolbarWindow.getModelManager().getModelCount() <= 1) {
				break;
			} else if (cancel)
				break;
		}
	}

	public boolean handleCloseFileMenuEvent() {
		return handleCloseFileMenuEvent(setUpFileChooser(), toolbarWindow);
	} // handleCloseFileMenuEvent

	/** Handle closing the current graphics file.  If the file does not have
	 * any changes, simply close it.  If the file has changes, ask whether to
	 * save the changes and then close the file. */

	private boolean handleCloseFileMenuEvent(JFileChooser chooser, ToolbarWindow toolbarWindow) {
		// A null definition here means the current view is a text workflow, so only its text view
		// is removed. A true result tells the callers to go on closing; false means stop.
		GUIWorkflowDefinition workflowDef = toolbarWindow.getGUIWorkflowDefinition();
		if (null == workflowDef) {
			removeTextWfView(toolbarWindow, workflowDef);
			return true;
		}

		// An unchanged workflow closes without a prompt.
		if (false == workflowDef.isDirtyFile()) {
			removeWfView(toolbarWindow, workflowDef);
			return true;
		}

		// If files were changed, ask the user what to do with the changes.
		String errTitle = MsgHandler.getString("63", "File not saved.");
		// YES saves and then falls through into the NO branch on purpose, so after a save the quit
		// flag reports whether it happened. On NO, the flag's resting value of true closes the
		// view. Closing the dialog any other way reaches the final return false, like Cancel.
		toolbarWindow.quit = true;
		switch (JOptionPane.showConfirmDialog(toolbarWindow, (LISTENERS_EXIT_DIALOG_MESSAGE
				.concat(" ".concat(workflowDef.name))), errTitle, JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE)) {
		case JOptionPane.CANCEL_OPTION:
			return false;
		case JOptionPane.YES_OPTION:
			saveFile(new JLabel(), chooser, workflowDef);
		case JOptionPane.NO_OPTION:
			if (toolbarWindow.quit) {
				removeWfView(toolbarWindow, workflowDef);
				return true;
			} else {
				// Resets quit to its resting value of true before reporting the cancel. Otherwise
				// a later NO answer would read the stale false and refuse to close.
				toolbarWindow.quit = true;
				return false;
			}
		}
		return false;
	} // handleCloseFileMenuEvent

	private void handleExitMenuEvent(JFileChooser chooser,
			ToolbarWindow toolbarWindow) {
		// Same close loop as Close All. The application exits only when every model was actually
		// closed, so one cancel keeps it running.
		int count = toolbarWindow.getModelManager().getModelCount();

		for (int i = 0; i < count; i++) {
			if (handleCloseFileMenuEvent(chooser, toolbarWindow)) { // true means
				// close
				// the next
				// workflow
				// definition
				// process next.
			} else
				return; // file was cancelled
		}

		// System.exit ends the JVM at once, with no further cleanup in this class.
		if (toolbarWindow.getModelManager().getModelCount() == 0)
			System.exit(0);
	} // handleExitMenuEvent

	/** Handle the compile command fired by the user from the menu. */

	private void doCompileCommand(ToolbarWindow toolbarWindow) {
		try {
			StringBuffer errorString = new StringBuffer();
			if (null == toolbarWindow.getGUIWorkflowDefinition().initNode
					|| toolbarWindow.getGUIWorkflowDefinition().initNode
							.equals("")) {
				errorString.append(LISTENERS_COMPILING_NO_INIT_NODE);
			}
			Iterator itr = toolbarWindow.getGUIWorkflowDefinition().nodes
					.values().iterator();
			while (itr.hasNext()) {
				Node node = (Node) itr.next();

				// A node that no other node points to is reported as standing alone, except the
				// init node.
				if (toolbarWindow.getGUIWorkflowDefinition().whoPointsTo(
						node.name).isEmpty()
						&& !node.name.equals(toolbarWindow
								.getGUIWorkflowDefinition().initNode)) {
					errorString
							.append(LISTENERS_COMPILING_ERROR_NODE_ALONE1
									+ node.name
									+ LISTENERS_COMPILING_ERROR_NODE_ALONE2);
				}

				// Rule nodes must name both a true and a false successor. A null or empty name
				// counts as missing.
				if (node instanceof RuleNode) {
					if (null == ((RuleNode) node).trueNextNode
							|| ((RuleNode) node).trueNextNode.equals("")) {
						errorString
								.append(LISTENERS_COMPILING_ERROR_NODE_ALONE1
										+ node.name
										+ LISTENERS_COMPILING_ERROR_NO_TRUE_NEXT);
					}
					if (null == ((RuleNode) node).falseNextNode
							|| ((RuleNode) node).falseNextNode.equals("")) {
						errorString
								.append(LISTENERS_COMPILING_ERROR_NODE_ALONE1
										+ node.name
										+ LISTENERS_COMPILING_ERROR_NO_FALSE_NEXT);
					}
				}

				// Check the parameters are filled for the Node
				WorkflowComponentDescriptor wfcd = WorkflowComponentCollectionFactory
						.getNodeCollection().getComponentDescriptor(node.action.name);
				// Nodes whose action has no component descriptor skip the parameter checks
				// entirely.
				if(wfcd != null) {
					Enumeration elems = wfcd.getActionParameters().elements();
					while(elems.hasMoreElements()) {
						ActionParameterDescriptor apd = (ActionParameterDescriptor)elems.nextElement();
						if (null != apd && apd.isRequired()) {
							if(apd.isMultiple()) {
								// Multiple-valued parameters are stored under the name plus an
								// index from 0 upward. For example, "p0", "p1" and "p2" are
								// checked, and the scan stops at the first missing index. A
								// required multiple parameter with no "p0" key therefore reports
								// nothing. Each value still equal to MODELS_YOU_MUST_CHANGE_THIS
								// is reported.
								for(int i=0; node.action.hashParams.containsKey(apd.getName()+i); i++) {
									if(((String)node.action.hashParams.get(apd.getName()+i)).equals(MODELS_YOU_MUST_CHANGE_THIS)) {
										errorString.append(MessageFormat.format(
												MsgHandler.getString("349", "Parameter {0} in node {1} is required.\n"), 
												apd.getName()+ i, node.name));
									}
								}
							} else if (null == node.action.hashParams.get(apd.getName())) {
								errorString.append(MessageFormat.format(
										MsgHandler.getString("349", "Parameter {0} in node {1} is required.\n"), 
										apd.getName(), node.name));
							} else if(((String)node.action.hashParams.get(apd.getName())).equals(MODELS_YOU_MUST_CHANGE_THIS)) {
									errorString.append(MessageFormat.format(
											MsgHandler.getString("349", "Parameter {0} in node {1} is required.\n"), 
											apd.getName(), node.name));
							}
						}
					}
				}
			}
			// All problems are collected into one string and thrown as a single ConfigException.
			// It is caught just below and shown in the same information dialog as success, under
			// the compile title.
			if (!errorString.toString().equals("")) {
				throw new ConfigException(errorString.toString());
			} else
				JOptionPane.showMessageDialog(toolbarWindow,
						LISTENERS_COMPILING_SUCCESS,
						LISTENERS_COMPILING_MESSAGE_TITLE,
						JOptionPane.INFORMATION_MESSAGE);
		} catch (ConfigException ex) {
			JOptionPane
					.showMessageDialog(toolbarWindow, ex.getMessage(),
							LISTENERS_COMPILING_MESSAGE_TITLE,
							JOptionPane.INFORMATION_MESSAGE);
		}
	} // doCompileCommand

	protected class FilterComboBoxModel extends AbstractListModel implements
			ComboBoxModel, PropertyChangeListener {

		private static final long serialVersionUID = 1L;
		
		protected FileFilter[] filters;

		protected JFileChooser fileChooser;

		/**
		 * Filters are snapshotted from the chooser here. Later changes reach this model only
		 * through propertyChange, and the array stays null if no chooser was given.
		 */
		protected FilterComboBoxModel(JFileChooser fc) {
			fileChooser = fc;

			if (fileChooser != null) {				
				filters = getFileChooser().getChoosableFileFilters();
			}
		}

		public void propertyChange(PropertyChangeEvent e) {
			String prop = e.getPropertyName();
			// The property names are compared with == rather than equals. This relies on
			// JFileChooser firing its own constant strings.
			if (prop == JFileChooser.CHOOSABLE_FILE_FILTER_CHANGED_PROPERTY) {
				filters = (FileFilter[]) e.getNewValue();
				// Indices -1, -1 tell listeners that the whole list may have changed.
				fireContentsChanged(this, -1, -1);

			} else if (prop == JFileChooser.FILE_FILTER_CHANGED_PROPERTY) {
				fireContentsChanged(this, -1, -1);
			}
		}

		public void setSelectedItem(Object filter) {
			if (filter != null) {
				getFileChooser().setFileFilter((FileFilter) filter);
				fireContentsChanged(this, -1, -1);
			}
		}

		/**
		 * Adds the current filter to the list when it is missing, then returns it.
		 */
		public Object getSelectedItem() {
			// Ensure that the current filter is in the list.
			// NOTE: we shouldn't have to do this, since JFileChooser adds
			// the filter to the choosable filters list when the filter
			// is set. Lets be paranoid just in case someone overrides
			// setFileFilter in JFileChooser.

			FileFilter currentFilter = getFileChooser().getFileFilter();
			boolean found = false;
			if (currentFilter != null) {
				for (int i = 0; i < filters.length; i++) {
					if (filters[i] == currentFilter) {
						found = true;
					}
				}
				if (found == false) {
					getFileChooser().addChoosableFileFilter(currentFilter);
				}
			}
			return getFileChooser().getFileFilter();
		}

		public int getSize() {
			if (filters != null) {
				return filters.length;
			} else {
				return 0;
			}
		}

		public Object getElementAt(int index) {
			// An index past the end returns the chooser's current filter instead of throwing.
			if (index > getSize() - 1) {
				// This shouldn't happen. Try to recover gracefully.
				return getFileChooser().getFileFilter();
			}
			if (filters != null) {
				return filters[index];
			} else {
				return null;
			}
		}

		private JFileChooser getFileChooser() {
			return fileChooser;
		}
	}

	/**
	 * Gets the current location of the file for use primarily by
	 * dialogs that use the file system.
	 * @return File representation of the current location
	 */
	public File getCurrentLocation() {
		// The first call fixes currentDirectory to the default workflow path. After that it moves
		// only through the default-directory dialog, when Default is checked, or through a
		// solution switch.
		if (currentDirectory == null) {
			if (defaultDirectory == null)
				defaultDirectory = new File(ApplicationConfiguration
					.getDefaultXMLPath());
			currentDirectory = defaultDirectory;
		}
		return currentDirectory;
	}
}
