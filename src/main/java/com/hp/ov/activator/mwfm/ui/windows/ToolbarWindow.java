/*
 * Builds the main workflow-designer frame and keeps its controls in step with whichever open
 * workflow is active. The left column holds a node-tree pane, with an overview or state overview
 * below it. The right column holds a tab per open workflow, with the attributes panel below. Each
 * outer tab is keyed by its tooltip, a file path or text-window title, and the
 * MultipleModelManager uses that key to pick the current definition. Changing the outer tab runs
 * updateRelatedComponent, which rebinds the draw listener, view toggles, combos, title and
 * history. Changing an inner tab runs updateWfWindow, which sets currentView and swaps the node
 * pane. Panel heights are remembered on divider drags and reapplied in validate, and dirty
 * notifications from observed definitions drive the title marker and the save button.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.ConfigException;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.engine.object.ObjectConstants;
import com.hp.ov.activator.mwfm.ui.listeners.DrawMenuListener;
import com.hp.ov.activator.mwfm.ui.listeners.NodeButtonWatcher;
import com.hp.ov.activator.mwfm.ui.listeners.ToolbarWindowMenuListener;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.MultipleModelManager;
import com.hp.ov.activator.mwfm.ui.models.NodeCopyingManager;
import com.hp.ov.activator.mwfm.ui.models.NodeDescriptor;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentCollectionFactory;
import com.hp.ov.activator.mwfm.ui.models.WorkflowState;
import com.hp.ov.activator.mwfm.ui.models.WorkflowStateManager;
import com.hp.ov.activator.mwfm.ui.models.configuration.ApplicationConfiguration;
import com.hp.ov.activator.mwfm.ui.models.configuration.ConfigurationConstants;
import com.hp.ov.activator.mwfm.ui.renderers.NodeSearchingDialog;
import com.hp.ov.activator.mwfm.ui.renderers.OverViewRenderer;
import com.hp.ov.activator.mwfm.ui.renderers.StateDesignWindowRenderer;
import com.hp.ov.activator.mwfm.ui.renderers.StateOverViewRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Observer lets registered workflow definitions push their dirty-state changes into update();
 * ObjectConstants and WindowConstants supply the caption and tooltip constants used throughout.
 */
public class ToolbarWindow extends JFrame implements WindowConstants, Observer, ObjectConstants
{
	private static final long serialVersionUID = 1L;

	/**
	 * Serves two roles: the fixed width of the left column, used as the main divider position, and
	 * the default height of the bottom overview and attributes panels.
	 */
	private static int NODE_TREE_DEFAULT_WIDTH = 200;

	/**
	 * Subtracted from screen or frame height when first placing the vertical dividers, to allow
	 * for the space above the split panes; for a 1080-pixel screen, 1080*2/3 - 200 - 94 places the
	 * divider at 426.
	 */
	private static int WINDWOW_TOP_FIXED_HEIGHT = 94;

	/**
	 * Watcher supplied by the caller; node-tree selections, overview renderers and the overview
	 * status (0 overview, 1 state overview, 2 none) all go through it.
	 */
	private NodeButtonWatcher mo_nodeButtonWatcher;
	
	/** ClickWatcher for nodeTree in HandlerDesignWindow. */
	private NodeButtonWatcher handlerButtonWatcher;

	/**
	 * Only written by setGUIWorkflowDefinition; getGUIWorkflowDefinition reads the model manager
	 * instead, so this field is not where the current definition is looked up.
	 */
	private GUIWorkflowDefinition mo_guiWorkflowDefinition;

	/**
	 * The design, handler, properties, XML, description and state windows below are those of the
	 * selected outer tab; attachWfWindow, reloadWfWindow and updateTabbedWfViewWindow replace them
	 * when the active tab changes.
	 */
	private DesignWindow mo_designWindow;
	
	private HandlerDesignWindow handlerDesignWindow;

	private PropertiesWindow mo_propertiesWindow;

	private XMLCodeWindow mo_xmlWindow;
	
	private DescriptionWindow desWindow;
	
	private StateDesignWindow stateWindow;
	
	/**
	 * Handles the drawing toggles, zoom and node/state combos, the back button and the Edit search
	 * item; updateRelatedComponent rebinds it to the active definition, or to null for a text-only
	 * tab.
	 */
	private DrawMenuListener mo_drawMenuListener;

	/**
	 * Handles nearly every menu item and standard toolbar button; it is created in createMenu
	 * before anything registers it.
	 */
	private ToolbarWindowMenuListener mo_toolbarWindowMenuListener;

	/**
	 * Open definitions keyed by their last XML file path; a second definition with the same path
	 * replaces the first.
	 */
	private HashMap mo_openGUIWorkflowDefinitions;

	/**
	 * Design windows keyed by the last XML file path of their definition, filled through
	 * addGWDDesignWindow.
	 */
	private HashMap mo_openGWDDesignWindows;

	private javax.swing.JToolBar standardToolbar;

	private javax.swing.JToolBar designerToolbar;

	/**
	 * Inner tab pane (tabs along the bottom) of the active workflow; its tab order 0 drawing, 1
	 * handlers, 2 state, 3 description, 4 XML is what updateWfWindow and updateTabbedWfViewWindow
	 * rely on.
	 */
	private javax.swing.JTabbedPane drawingTabbedPane;

	/**
	 * Splits the frame into the left column (node trees plus overview) and the right column
	 * (workflow tabs plus attributes); it stays disabled while no workflow is shown.
	 */
	private javax.swing.JSplitPane mainSplitPane;

	/**
	 * Whichever of basicNodePane or handlerNodePane is currently on screen; updateWfWindow picks
	 * it from the inner tab and SwitchNodeTree puts it in place.
	 */
	private javax.swing.JTabbedPane nodePane;

	private javax.swing.JTabbedPane basicNodePane;

	private javax.swing.JTabbedPane handlerNodePane;

	private javax.swing.JPanel mainPanel;

	/**
	 * Mutually exclusive drawing-mode toggles; enabling, disabling and the initial select-mode
	 * choice are done by iterating this group.
	 */
	ButtonGroup drawGroup;

	/**
	 * JButtons that setEnableButtons switches together; the New, Open and Save buttons are not in
	 * it.
	 */
	ButtonGroup standardGroup;

	/**
	 * Zoom presets; index 3 is "100%" and is the value restored when menus are disabled or
	 * initalZoomCombo is called.
	 */
	JComboBox zoomCombo;

	NodeComboBox nodeNameCombo;

	StateComboBox stateCombo;

	javax.swing.JToggleButton selectButton;

	/**
	 * Drawing-group toggle that is never put on the toolbar; the node-tree selection listener
	 * clicks it to enter node-adding mode.
	 */
	javax.swing.JToggleButton addNodeButton;

	/**
	 * Steps back through view history; its enabled state is computed only by checkupBackButton.
	 */
	JToggleButton backButton;

	private javax.swing.JMenu file;

	private javax.swing.JMenu edit;

	private javax.swing.JMenu view;

	private javax.swing.JMenu deployment;

	private javax.swing.JMenu settings;

	private javax.swing.JMenu preferences;
	
	private javax.swing.JMenu about;
	
	/**
	 * Persistency submenu, enabled or disabled by configurePersistency according to the current
	 * definition.
	 */
	public javax.swing.JMenu persistency;

	private javax.swing.JMenuItem closeMenuItem;

	/**
	 * windowClosing clicks this item when the user chooses to save before exiting.
	 */
	private javax.swing.JMenuItem exitMenuItem;

	/**
	 * Enabled exactly while the title shows the dirty marker, through resetTitle.
	 */
	private javax.swing.JButton saveButton;

	public boolean quit = true;

	private javax.swing.JCheckBoxMenuItem nodeCheckBox;

	public javax.swing.JCheckBoxMenuItem nodeIconCBItem;

	public javax.swing.JCheckBoxMenuItem nodeClassCBItem;

	public javax.swing.JCheckBoxMenuItem nodeRoleCBItem;

	public javax.swing.JCheckBoxMenuItem trueFalseTagsCBItem;

	public javax.swing.JCheckBoxMenuItem persistencyStateCBItem;
	
	public javax.swing.JCheckBoxMenuItem nodeAttrCheckBox;

	/**
	 * The two overview check boxes are kept mutually exclusive: displaying one overview deselects
	 * the other.
	 */
	public javax.swing.JCheckBoxMenuItem overViewCheckBox;
	
	public javax.swing.JCheckBoxMenuItem stateOverViewCheckBox;

	/**
	 * Default entry of the switch-directory submenu, checked at start and grouped with the
	 * solution entries.
	 */
	public javax.swing.JCheckBoxMenuItem defaultDirItem;

	/**
	 * View toggles are not in drawGroup, so each can be on independently; configureStateForWfd
	 * copies their state from the active definition.
	 */
	public JToggleButton classViewButton;

	public JToggleButton iconViewButton;

	public JToggleButton roleViewButton;

	public JToggleButton persistencyStateButton;

	// use for True/False tags
	public JToggleButton trueFalseTagsButton;

	public JToggleButton viewParaDescButton;

	/**
	 * Only one of the plain and special paste items is enabled at a time, as chosen by
	 * configurePasteItem.
	 */
	private javax.swing.JMenuItem pasteItem;
	
	private javax.swing.JMenuItem pasteSpecialItem;

	JMenuBar jmb;

	/**
	 * File name shown after the caption in the title; when null the title is the caption alone.
	 */
	private java.lang.String currentTitleFilename = null;
	
	private boolean currentTitleDirtyFlag =  false;
	
	/**
	 * Vertical split with the node pane on top and the overview or state overview at the bottom.
	 */
	private javax.swing.JSplitPane leftSplitPane;
	
	/**
	 * Vertical split with the workflow tabs on top and the attributes panel at the bottom.
	 */
	private javax.swing.JSplitPane rightSplitPane;
	
	private JPopupMenu rightMenu;
	
	private javax.swing.JCheckBoxMenuItem nodeAttrItem;
	
	/** Contain the overview components */
	private JPanel overViewPane;
	
	/** Contain the state overview components */
	private JPanel stateOverviewPane;
	
	/** the node trees of the node group tabs */
	private ArrayList<JTree> nodeTreeList;
	
	/** tree of the handler nodes */
	private JTree handlerTree;
	
	/**
	 * Null until setWFAttributesPanel runs; removeWfView and updateViewPanel call it without a
	 * null check, so they expect it to be set already.
	 */
	private WFAttributesPanel attributesPanel;
	
	/** <code>true</code> while validate() positions the leftSplitPane divider */
	private boolean leftValide = false;
	
	/** <code>true</code> while validate() positions the rightSplitPane divider */
	private boolean rightValide = false;
	
	/** get the default Component height in the RightPanel */
	private int wfaPanelHeight = NODE_TREE_DEFAULT_WIDTH;

	/** get custom Component height in the RightPanel */
	private double rightPanelHeight = 0.0;
	
	/** get the default Component height in the overviewPanel */
	private int overPanelHeight = NODE_TREE_DEFAULT_WIDTH;
	
	/** get custom Component height in the overview Panel*/
	private double leftPanelHeight = 0.0;
	
	/** Shows opened WorkFlow */
	private JTabbedPane tabbedWfView;
	
	/**
	 * Holds open definitions, text-only entries and view history; tabs are inserted at index
	 * getModelCount(), so tab positions follow the manager's order.
	 */
	private MultipleModelManager modelManager;
	
	/** <code>true</code> - Attributes Panel not change as the active gwd change*/
	private boolean  lockViewPanelWFD = false;
	
	/** current WorkFlowDefinitions load to Attributes Panel */
	private GUIWorkflowDefinition lockedGwd;
	
	/**
	 * Index of the selected inner tab (0 drawing, 1 handlers, 2 state, 3 description, 4 XML), set
	 * by updateWfWindow and read by the isOn* methods.
	 */
	private int currentView = 0;

	/**
	 * True between a right-button press and release on a node tree, so the selection that press
	 * causes clears the descriptor instead of entering add-node mode.
	 */
	private boolean isForRightMouseButton = false;

	/**
	 * Lets the hover handler skip recomputing highlights while the pointer stays over rows of the
	 * same descriptor.
	 */
	private NodeDescriptor lastHoveredNode;
	
	/**
	 * While true, tab changes do not push view history; switchWFViewTo sets it around a
	 * programmatic tab change.
	 */
	private boolean duringBackAction = false;
	
	/**
	 * Set by removeWfView around tab removal so the resulting tab-change events do not push
	 * history.
	 */
	private boolean duringClose = false;
	
	private NodeSearchingDialog nodeSearchingDialog;
	
	/**
	 * Constructor
	 * @param a_strTitle
	 */
	public ToolbarWindow(String a_strTitle, NodeButtonWatcher mo_nodeButtonWatcher)
	{
		// Construction order matters: the draw listener is needed by createMenu (Edit search
		// item), createMenu creates the menu listener that the toolbars register, and
		// addDesignToolBar appends to the toolbar createToolbar returns.
		super(a_strTitle);

		this.mo_nodeButtonWatcher = mo_nodeButtonWatcher;

		getContentPane().setLayout(new BorderLayout());

		// The definition passed here has not been assigned yet, so it is null;
		// updateRelatedComponent later gives the listener the active definition.
		mo_drawMenuListener = new DrawMenuListener(this.mo_nodeButtonWatcher, mo_guiWorkflowDefinition,
				this);
		// Ends with setEnableMenus(false), which runs before zoomCombo exists and therefore relies
		// on that method's null check.
		createMenu(this);

		JPanel toolbarCovBotton = new javax.swing.JPanel();
		standardToolbar = createToolbar();
		// Drawing controls go on the same toolbar as the file buttons, after a separator.
		addDesignToolBar(standardToolbar);

		toolbarCovBotton.setLayout(new BorderLayout());
		toolbarCovBotton.add("West", standardToolbar);
		getContentPane().add("North", toolbarCovBotton);

		mainPanel = new JPanel();
		mainPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		mainPanel.setLayout(new BorderLayout());
		//since we are dealing with a complex GUI we use a BorderLayout to put the
		//windows in their proper place
		getContentPane().add("Center", mainPanel);

		mainSplitPane = new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT);
		mainSplitPane.setBorder(null);
		mainPanel.add("Center", mainSplitPane);
				
		// Both node panes are built now; createTabbedPanel also creates nodeTreeList, which
		// createNodeTreePane appends to.
		basicNodePane = createTabbedPanel();
		handlerNodePane = createHandlerPanel();
		// A separate watcher for the handler tree keeps handler selections from changing the
		// drawing watcher's selected descriptor.
		handlerButtonWatcher = new NodeButtonWatcher();
		// The frame starts on the drawing view, so the basic node groups are shown first.
		nodePane = basicNodePane;

		overViewPane = new JPanel(new BorderLayout());
		OverViewRenderer overViewRenderer = new OverViewRenderer(this);
		overViewPane.add("Center", overViewRenderer);
		// Registering the renderers lets the watcher refresh them when the overview is resized or
		// the model changes.
		mo_nodeButtonWatcher.setOverViewRenderer(overViewRenderer);
		
		stateOverviewPane = new JPanel(new BorderLayout());
		StateOverViewRenderer stateOverViewRenderer = new StateOverViewRenderer(this);
		stateOverviewPane.add("Center", stateOverViewRenderer);
		mo_nodeButtonWatcher.setStateOverViewRenderer(stateOverViewRenderer);
		
		Toolkit tool1 = Toolkit.getDefaultToolkit();
		final Dimension screenSize1 = tool1.getScreenSize();
		// The false argument turns off continuous layout, so components resize only when a divider
		// drag ends.
		leftSplitPane = new javax.swing.JSplitPane(JSplitPane.VERTICAL_SPLIT,false);
		leftSplitPane.setBorder(null);
		
		// Set Layout for the leftSplitPane
		leftSplitPane.setTopComponent(nodePane);
		leftSplitPane.setBottomComponent(overViewPane);
		leftSplitPane.setDividerLocation((int)screenSize1.getHeight()*2/3-NODE_TREE_DEFAULT_WIDTH -
				WINDWOW_TOP_FIXED_HEIGHT);			
		// end create the default Layout
	
		ComponentAdapter leftSplitPaneCA = new ComponentAdapter()
		{
			// Tells a frame resize from a divider drag. If the split pane's height changed and is
			// still at least the remembered overview height, only the new height is stored.
			// Otherwise the divider moved, so the overview height becomes pane height minus
			// divider location (600 - 380 = 220) and the overview is redrawn.
			public void componentResized(ComponentEvent e)
			{
				// Skips events caused by validate placing the divider itself, which would
				// otherwise be mistaken for a user drag.
				if(leftValide)
					return;
				JSplitPane temp = leftSplitPane;
				if((int)leftPanelHeight != (int)temp.getSize().getHeight() &&
						(int)temp.getSize().getHeight() >= overPanelHeight)
					leftPanelHeight = temp.getSize().getHeight();
				else{
					overPanelHeight = (int)temp.getSize().getHeight() - temp.getDividerLocation();
					mo_nodeButtonWatcher.refreshOverview();
				}
				// Also keeps the attributes panel's own divider at 2/5 of the right column; a
				// 1200-pixel panel with the main divider at 200 gives (1200 - 200) * 2 / 5 = 400.
				if(attributesPanel != null){
					int d = (int)(mainPanel.getSize().getWidth() - mainSplitPane.getDividerLocation())*2/5;
					attributesPanel.setDividerLocation(d);
				}
			}				
		};
		// Listening on the overview pane rather than the split pane catches both frame resizes and
		// divider drags, since both change the bottom component's size.
		overViewPane.addComponentListener(leftSplitPaneCA);
		
		tabbedWfView = new JTabbedPane();
		tabbedWfView.setTabPlacement(JTabbedPane.TOP);
		TabbedPaneWithCloseButtonUI tabui = new TabbedPaneWithCloseButtonUI(this);
		tabbedWfView.setUI(tabui);
		
		// One popup instance is shared by every tab and the empty tab strip.
		final JPopupMenu popupMenu = createPopupMenu();

		tabbedWfView.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				maybeShowPopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				maybeShowPopup(e);
			}

			// Checked on both press and release because the popup trigger fires on different
			// events on different platforms.
			private void maybeShowPopup(MouseEvent e) {
				if (e.isPopupTrigger()) {
					// With no tabs the popup shows anywhere in the strip; with tabs it shows only
					// when the click is inside a tab's bounds.
					if(tabbedWfView.getTabCount() <= 0) {
						popupMenu.show(e.getComponent(), e.getX(), e.getY());
					}else {
						for (int i = 0; i < tabbedWfView.getTabCount(); i++) {
							if (tabbedWfView.getBoundsAt(i).contains(e.getX(), e.getY())) {
								popupMenu.show(e.getComponent(), e.getX(), e.getY());
								break;
							}
						}
					}
				}
			}
		});

		// Every outer tab change, including those caused by insertTab, setSelectedIndex and
		// removeTabAt, runs updateRelatedComponent.
		tabbedWfView.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateRelatedComponent();
			}
		});
		
		rightSplitPane = new javax.swing.JSplitPane(JSplitPane.VERTICAL_SPLIT,false);
		rightSplitPane.setBorder(null);
		
		//Set rightSplitPane initial divider location.
		rightSplitPane.setDividerLocation((int)screenSize1.getHeight()*2/3-NODE_TREE_DEFAULT_WIDTH -
				WINDWOW_TOP_FIXED_HEIGHT);		
		
		// Empty placeholders and a disabled divider until a workflow is attached; removeTabs
		// returns the frame to this state.
		mainSplitPane.setRightComponent(new JPanel());
		mainSplitPane.setLeftComponent(new JPanel());
		mainSplitPane.setDividerLocation(NODE_TREE_DEFAULT_WIDTH);
		mainSplitPane.setEnabled(false);

		// The frame does not close by itself; LWindowAdapter decides whether to exit, ask to save
		// or stay open.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new LWindowAdapter());

		mo_openGUIWorkflowDefinitions = new HashMap(5);

		mo_openGWDDesignWindows = new HashMap(5);
		
		// create multiple models for the WFviews
		modelManager = new MultipleModelManager();
		
		// create a ACTION for the switch windows
		AbstractAction switchWF = new AbstractAction() {
			private static final long serialVersionUID = -8282340820286108051L;
			public void actionPerformed(ActionEvent e) {
				switchWFView();
			}
		};
		
		// F2 toggles the lock on the attributes panel. Locking records the current definition so
		// updateViewPanel leaves the panel alone; unlocking clears the record and refreshes the
		// panel with the current definition.
		AbstractAction lockViewPanel = new AbstractAction() {
			public void actionPerformed(ActionEvent e) 
			{
				boolean on = !isLockViewPanelWFD();
				setLockViewPanelWFD(on);
				// The panel title is shown only while locked.
				if(getAttributesPanel() != null)
					getAttributesPanel().showTitle(on);
				if(on){
					recordWfd(getGUIWorkflowDefinition());
				} else {
					recordWfd(null);
					updateViewPanel(getGUIWorkflowDefinition());
				}
			}
		};
		
		// register the F2 and CTRL-Q shortcut keys
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_F2,0),
				"lockPanel");
		getRootPane().getActionMap().put("lockPanel",lockViewPanel);
		
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_Q,KeyEvent.CTRL_MASK), "SwitchWF");
		// Ctrl+Q and Ctrl+Tab are both bound to the same switch action, which steps to the next
		// workflow tab.
		getRootPane().getActionMap().put("SwitchWF", switchWF);
		
		// register the CTRL-TAB shortcut key
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB,KeyEvent.CTRL_MASK,false), 
				"SwitchWF1");
		getRootPane().getActionMap().put("SwitchWF1", switchWF);
	}

	/**
	 * Reset the height used by Attribute Panel and OverView Panel to the Default height
	 */
	public void resetDefalutHeight(){
		// Returns both bottom panels to 200 pixels; the next validate applies the values.
		wfaPanelHeight = NODE_TREE_DEFAULT_WIDTH;
		overPanelHeight = NODE_TREE_DEFAULT_WIDTH;
	}
	
	/**Re-layout the SplitPanels' height when the ToolbarWindows'size changed*/
	public void validate() {
		// The parent layout runs first so the split panes report their new sizes before the
		// dividers are placed.
		super.validate();
		// Only panes taller than the default height are adjusted; for a 700-pixel pane with a
		// 200-pixel overview the divider goes to 500.
		if(leftSplitPane.getSize() != null && leftSplitPane.getHeight() > NODE_TREE_DEFAULT_WIDTH){
			// The flag is raised while the divider is moved so the overview resize listener
			// ignores the event and keeps overPanelHeight.
			leftValide = true;
			leftSplitPane.setDividerLocation((int)leftSplitPane.getSize().getHeight() - overPanelHeight);
			leftValide = false;
		}
		if(rightSplitPane.getSize() != null && rightSplitPane.getHeight() > wfaPanelHeight){
			rightValide = true;
			rightSplitPane.setDividerLocation((int)rightSplitPane.getSize().getHeight() - wfaPanelHeight);
			rightValide = false;
		}
		
		if(attributesPanel != null){
			// Same 2/5 rule as the resize listener, but measured from the frame width instead of
			// mainPanel.
			int d = (int)(getSize().getWidth() - mainSplitPane.getDividerLocation())*2/5;
			attributesPanel.setDividerLocation(d);
		}
		
	}
	
	/**
	 * Builds no components, so every field stays null and any method touching the UI cannot be
	 * used on such an instance.
	 */
	protected ToolbarWindow()
	{
		// don't make UI calls
	}

	private class LWindowAdapter extends WindowAdapter
	{
		public LWindowAdapter()
		{
		}

		/**
		 * Returns YES, NO or CANCEL; closing the dialog returns CLOSED_OPTION, which matches no
		 * case in windowClosing, so the frame stays open.
		 */
		private int askForSave()
		{
			String title = MsgHandler.getString("405", "Unsaved changes");
			String msg = MsgHandler.getString("79", "Save changes before exiting?");

			int confirm = JOptionPane.showConfirmDialog(ToolbarWindow.this, msg, title,
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

			return confirm;
		}

		public void windowClosing(WindowEvent e)
		{
			boolean shouldToClose=false;
			// Scans the open definitions and stops at the first null entry or at the first dirty
			// one.
			int totalWfd= getModelManager().getWFDefCount();
			for(int i=0; i< totalWfd; i++) {
				GUIWorkflowDefinition curwf = (GUIWorkflowDefinition) modelManager.getWorkflowList().get(i);
				if(curwf==null)
					break;
				if(curwf.isDirtyFile()){
					shouldToClose=true;
					break;
				}
				
			}
			// With nothing dirty the process exits at once; System.exit does not return, so the
			// prompt below is not reached.
			if(!shouldToClose)
			{	
				e.getWindow().dispose();
			    System.exit(0);
		    }
		    int confirmResult= askForSave();
		    switch(confirmResult)
		    {
				case JOptionPane.YES_OPTION : 
					// Saving on exit is left to whatever the menu listener does for the Exit item.
					exitMenuItem.doClick();
					break;
				case JOptionPane.NO_OPTION : 
					e.getWindow().dispose();
			    	System.exit(0);
					break;
				case JOptionPane.CANCEL_OPTION:
				  	break;
			}	
	    }
	}

	//Create the menu 'File..Edit..View..Settings..Preferences..About..'
	private void createMenu(ToolbarWindow a_dwWin)
	{
		// The listener is created before any item because almost every item registers it.
		mo_toolbarWindowMenuListener = new ToolbarWindowMenuListener(this, mo_nodeButtonWatcher);
		jmb = new JMenuBar();

		file = new javax.swing.JMenu(FILE_MENU_CAPTION);
		file.setMnemonic(KeyEvent.VK_F);

		javax.swing.ImageIcon newIcon = new javax.swing.ImageIcon(ClassLoader.getSystemResource(
				"images/New16.gif"));

		javax.swing.JMenuItem item = new javax.swing.JMenuItem(NEW_FILE_COMMAND_CAPTION, newIcon);
		item.setMnemonic(KeyEvent.VK_N);
		item.addActionListener(mo_toolbarWindowMenuListener);
		item.setHorizontalAlignment(JMenuItem.LEFT);
		// The final true makes the accelerator fire on key release rather than key press.
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK, true));
		file.add(item);

		javax.swing.ImageIcon openIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Open16.gif"));

		item = new javax.swing.JMenuItem(OPEN_FILE_COMMAND_CAPTION, openIcon);
		item.setMnemonic(KeyEvent.VK_O);
		item.addActionListener(mo_toolbarWindowMenuListener);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK, true));
		file.add(item);

		javax.swing.ImageIcon reloadIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Reload16.gif"));

		item = new javax.swing.JMenuItem(RELOAD_FILE_COMMAND_CAPTION, reloadIcon);
		item.setMnemonic(KeyEvent.VK_R);
		item.addActionListener(mo_toolbarWindowMenuListener);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK, true));
		file.add(item);

		javax.swing.ImageIcon saveIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Save16.gif"));

		item = new javax.swing.JMenuItem(SAVE_FILE_COMMAND_CAPTION, saveIcon);
		item.setMnemonic(KeyEvent.VK_S);
		item.addActionListener(mo_toolbarWindowMenuListener);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK, true));
		file.add(item);
		
		item = new javax.swing.JMenuItem(SAVE_ALL_FILE_COMMAND_CAPTION);
		item.setMnemonic(KeyEvent.VK_L);
		item.addActionListener(mo_toolbarWindowMenuListener);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK, true));
		file.add(item);

		item = new javax.swing.JMenuItem(SAVE_AS_FILE_COMMAND_CAPTION);
		item.setMnemonic(KeyEvent.VK_A);
		item.addActionListener(mo_toolbarWindowMenuListener);
		file.add(item);
		file.addSeparator();

		item = new javax.swing.JMenuItem(EXPORT_IMAGE_COMMAND_CAPTION);
		item.setMnemonic(KeyEvent.VK_E);
		item.addActionListener(mo_toolbarWindowMenuListener);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK, true));
		file.add(item);

		javax.swing.ImageIcon printIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Print16.gif"));

		item = new javax.swing.JMenuItem(PRINT_FILE_COMMAND_CAPTION, printIcon);
		item.setMnemonic(KeyEvent.VK_P);
		item.addActionListener(mo_toolbarWindowMenuListener);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK, true));
		file.add(item);

		file.addSeparator();
		closeMenuItem = new javax.swing.JMenuItem(CLOSE_FILE_COMMAND_CAPTION);
		closeMenuItem.setMnemonic(KeyEvent.VK_C);
		closeMenuItem.addActionListener(mo_toolbarWindowMenuListener);
		// Close is bound to Ctrl+W, not to its mnemonic letter.
		closeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK,
				true));
		file.add(closeMenuItem);

		javax.swing.JMenuItem closeAllItem = new javax.swing.JMenuItem(CLOSE_ALL_FILE_COMMAND_CAPTION);
		closeAllItem.addActionListener(mo_toolbarWindowMenuListener);
		file.add(closeAllItem);
		
		file.addSeparator();
		JMenu switchDirectoryMenu = createSwitchDirectoryMenu();
		file.add(switchDirectoryMenu);

		file.addSeparator();

		exitMenuItem = new javax.swing.JMenuItem(EXIT_FILE_COMMAND_CAPTION);
		exitMenuItem.setMnemonic(KeyEvent.VK_X);
		exitMenuItem.addActionListener(mo_toolbarWindowMenuListener);
		file.add(exitMenuItem);

		jmb.add(file);

		edit = new javax.swing.JMenu(EDIT_MENU_CAPTION);
		edit.setMnemonic(KeyEvent.VK_E);

		javax.swing.ImageIcon undoIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Undo16.gif"));

		item = new javax.swing.JMenuItem(EDIT_UNDO_COMMAND_CAPTION, undoIcon);
		item.setMnemonic(KeyEvent.VK_U);
		item.addActionListener(mo_toolbarWindowMenuListener);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK, true));
		item.setEnabled(true);
		edit.add(item);

		edit.addSeparator();
		item = new javax.swing.JMenuItem(EDIT_CUT_COMMAND_CAPTION);
		item.setMnemonic(KeyEvent.VK_U);
		item.addActionListener(mo_toolbarWindowMenuListener);
		item.setEnabled(false);

		javax.swing.ImageIcon copyIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Copy16.gif"));
		item = new javax.swing.JMenuItem(EDIT_COPY_COMMAND_CAPTION, copyIcon);
		item.setMnemonic(KeyEvent.VK_C);
		item.addActionListener(mo_toolbarWindowMenuListener);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, true));
		item.setEnabled(true);
		edit.add(item);

		javax.swing.ImageIcon pasteIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Paste16.gif"));
		pasteItem = new javax.swing.JMenuItem(EDIT_PASTE_COMMAND_CAPTION, pasteIcon);
		pasteItem.setMnemonic(KeyEvent.VK_P);
		pasteItem.addActionListener(mo_toolbarWindowMenuListener);
		pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK, true));
		pasteItem.setEnabled(false);
		edit.add(pasteItem);

		pasteSpecialItem = new javax.swing.JMenuItem(EDIT_PASTE_SPECIAL_COMMAND_CAPTION);
		pasteSpecialItem.setMnemonic(KeyEvent.VK_S);
		pasteSpecialItem.addActionListener(mo_toolbarWindowMenuListener);
		pasteSpecialItem.setEnabled(false);
		edit.add(pasteSpecialItem);

		edit.addSeparator();
		javax.swing.ImageIcon searchIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Search16.gif"));
		searchIcon.setDescription(WINDOWS_SEARCH_TIP);
		item = new javax.swing.JMenuItem(EDIT_SEARCH_COMMAND_CAPTION, searchIcon);
		// Search goes to the draw listener rather than the menu listener, matching the toolbar
		// search toggle.
		item.addActionListener(mo_drawMenuListener);
		item.setEnabled(true);
		edit.add(item);

		edit.addSeparator();
		item = new javax.swing.JMenuItem(EDIT_DELETE_COMMAND_CAPTION);
		item.addActionListener(mo_toolbarWindowMenuListener);
		item.setEnabled(true);
		edit.add(item);

		edit.addSeparator();
		item = new javax.swing.JMenuItem(EDIT_SELECT_ALL_COMMAND_CAPTION);
		item.addActionListener(mo_toolbarWindowMenuListener);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK, true));
		item.setEnabled(true);
		edit.add(item);

		jmb.add(edit);

		view = new javax.swing.JMenu(VIEW_MENU_CAPTION);
		view.setMnemonic(KeyEvent.VK_V);

		nodeClassCBItem = new javax.swing.JCheckBoxMenuItem(VIEW_NODE_CLASS_COMMAND_CAPTION,true);
		nodeClassCBItem.setMnemonic(KeyEvent.VK_C);
		nodeClassCBItem.addActionListener(mo_toolbarWindowMenuListener);
		view.add(nodeClassCBItem);

		nodeIconCBItem = new javax.swing.JCheckBoxMenuItem(VIEW_NODE_ICONS_COMMAND_CAPTION,true);
		nodeIconCBItem.setMnemonic(KeyEvent.VK_I);
		nodeIconCBItem.addActionListener(mo_toolbarWindowMenuListener);
		view.add(nodeIconCBItem);

		nodeRoleCBItem = new javax.swing.JCheckBoxMenuItem(VIEW_ROLES_COMMAND_CAPTION,true);
		nodeRoleCBItem.setMnemonic(KeyEvent.VK_R);
		nodeRoleCBItem.addActionListener(mo_toolbarWindowMenuListener);
		view.add(nodeRoleCBItem);
		
		trueFalseTagsCBItem = new javax.swing.JCheckBoxMenuItem(VIEW_TRUE_FALSE_TAGS_COMMAND_CAPTION,true);
		trueFalseTagsCBItem.setMnemonic(KeyEvent.VK_T);
		trueFalseTagsCBItem.addActionListener(mo_toolbarWindowMenuListener);
		view.add(trueFalseTagsCBItem);
		
		persistencyStateCBItem = new javax.swing.JCheckBoxMenuItem(VIEW_PERSISTENCY_STATE_COMMAND_CAPTION,true);
		persistencyStateCBItem.setMnemonic(KeyEvent.VK_P);
		persistencyStateCBItem.addActionListener(mo_toolbarWindowMenuListener);
		view.add(persistencyStateCBItem);

		view.addSeparator();
		
		nodeCheckBox = new javax.swing.JCheckBoxMenuItem(NODE_PROPERTIES_CHECK_CAPTION, true);
		
		overViewCheckBox = new javax.swing.JCheckBoxMenuItem(OVERVIEW_CHECK_CAPTION, true);
		overViewCheckBox.setMnemonic(KeyEvent.VK_W);
		overViewCheckBox.addActionListener(mo_toolbarWindowMenuListener);
		view.add(overViewCheckBox);
		
		// The state overview starts off while the workflow overview starts on.
		stateOverViewCheckBox = new javax.swing.JCheckBoxMenuItem(STATE_OVERVIEW_CHECK_CAPTION, false);
		stateOverViewCheckBox.setMnemonic(KeyEvent.VK_S);
		stateOverViewCheckBox.addActionListener(mo_toolbarWindowMenuListener);
		stateOverViewCheckBox.setSelected(false);
		view.add(stateOverViewCheckBox);
		

		nodeAttrCheckBox = new javax.swing.JCheckBoxMenuItem(NODE_ATTRIBUTES_CHECK_CAPTION, true);
		nodeAttrCheckBox.setMnemonic(KeyEvent.VK_A);
		nodeAttrCheckBox.addActionListener(mo_toolbarWindowMenuListener);
		view.add(nodeAttrCheckBox);

		jmb.add(view);

		settings = new javax.swing.JMenu(SETTINGS_MENU_CAPTION);
		settings.setMnemonic(KeyEvent.VK_S);

		item = new javax.swing.JMenuItem(XML_SETTINGS_COMMAND_CAPTION);
		item.setMnemonic(KeyEvent.VK_X);
		settings.add(item);
		item.addActionListener(mo_toolbarWindowMenuListener);

		item = new javax.swing.JMenuItem(ROLES_SETTINGS_COMMAND_CAPTION);
		item.setMnemonic(KeyEvent.VK_R);
		settings.add(item);
		item.addActionListener(mo_toolbarWindowMenuListener);

		
		settings.addSeparator();
		item = new javax.swing.JMenuItem(CASE_PACKET_SETTINGS_COMMAND_CAPTION);
		item.setMnemonic(KeyEvent.VK_C);
		settings.add(item);
		item.addActionListener(mo_toolbarWindowMenuListener);

		item = new javax.swing.JMenuItem(WORKFLOW_CONTRACT_SETTINGS_COMMAND_CAPTION);
		settings.add(item);
		item.addActionListener(mo_toolbarWindowMenuListener);

		item = new javax.swing.JMenuItem(ERROR_HANDLER_SETTINGS_COMMAND_CAPTION);
		item.setMnemonic(KeyEvent.VK_H);
		item.addActionListener(mo_toolbarWindowMenuListener);

		item = new javax.swing.JMenuItem(END_HANDLER_SETTINGS_COMMAND_CAPTION);
		item.setMnemonic(KeyEvent.VK_A);
		item.addActionListener(mo_toolbarWindowMenuListener);

		settings.addSeparator();
		// Both persistency items start disabled; setEnableMenus and configurePersistency enable
		// them once a workflow is open.
		persistency = new javax.swing.JMenu(SETTINGS_PERSISTENCY_COMMAND_CAPTION);
		
		item = new javax.swing.JMenuItem(SETTINGS_PERSISTENCY_ENABLE_COMMAND_CAPTION);
		item.setEnabled(false);
		item.addActionListener(mo_toolbarWindowMenuListener);
		persistency.add(item);

		item = new javax.swing.JMenuItem(SETTINGS_PERSISTENCY_DISABLE_COMMAND_CAPTION);
		item.setEnabled(false);
		item.addActionListener(mo_toolbarWindowMenuListener);
		persistency.add(item);
		settings.add(persistency);

		jmb.add(settings);


		deployment = new javax.swing.JMenu(DEPLOYMENT_MENU_CAPTION);
		item = new javax.swing.JMenuItem(DEPLOY_CURRENT_WORKFLOW_CAPTION);
		item.setMnemonic(KeyEvent.VK_D);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK, true));
		deployment.add(item);
		item.addActionListener(mo_toolbarWindowMenuListener);
		
		item = new javax.swing.JMenuItem(DEPLOY_ALL_OPEN_WORKFLOWS_CAPTION);
		deployment.add(item);
		item.addActionListener(mo_toolbarWindowMenuListener);

		item = new javax.swing.JMenuItem(DEPLOY_WORKFLOWS_CAPTION);
		deployment.add(item);
		item.addActionListener(mo_toolbarWindowMenuListener);
		jmb.add(deployment);

		item = new javax.swing.JMenuItem(UNDEPLOY_WORKFLOWS_CAPTION);
		deployment.add(item);
		item.addActionListener(mo_toolbarWindowMenuListener);

		jmb.add(deployment);


		preferences = new javax.swing.JMenu(PREFERENCES_MENU_CAPTION);
		preferences.setMnemonic(KeyEvent.VK_P);

		item = new javax.swing.JMenuItem(DEFAULT_DIR_COMMAND_CAPTION);
		item.setMnemonic(KeyEvent.VK_D);
		item.addActionListener(mo_toolbarWindowMenuListener);
		preferences.add(item);
		
		jmb.add(preferences);

		about = new javax.swing.JMenu(HELP_MENU_CAPTION);
		about.setMnemonic(KeyEvent.VK_H);
		item = new javax.swing.JMenuItem(ABOUT_COMMAND_CAPTION);
		item.setMnemonic(KeyEvent.VK_A);
		about.add(item);
		item.addActionListener(mo_toolbarWindowMenuListener);

		jmb.add(about);

		a_dwWin.setJMenuBar(jmb);
		// Only the items setEnableMenus targets are disabled here; New, Open, Switch directory,
		// Exit and Preferences stay usable with no workflow open.
		setEnableMenus(false);
	}

	/**
	 * Create the sub-menu for switching Directory in the ToolbarWindow MenuBar
	 * @return JMenu
	 */
	private JMenu createSwitchDirectoryMenu()
	{
		// All entries share one ButtonGroup with the default item, so exactly one directory is
		// checked at a time, and the default item is checked at start.
		ButtonGroup directoryButtonGroup = new ButtonGroup();
		JMenu directoryMenu = new JMenu(SWITCH_DIRECTORY_COMMAND_CAPTION);
		// Solutions are listed from the solutions folder under the path in the ACTIVATOR_OPT
		// system property.
		String solPath = System.getProperty("ACTIVATOR_OPT");
		if (solPath != null && !solPath.equals(""))
		{		
			File solDir = new File(solPath + File.separatorChar + "solutions");
			if (solDir.exists() && solDir.isDirectory())
			{
				File[] solList = solDir.listFiles();
				if (solList != null)
				{
					// File.compareTo orders by path name, so entries appear in name order; case
					// handling follows the platform.
					Arrays.sort(solList);
					for (File solution : solList)
					{
						JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(solution.getName(), false);
						menuItem.addActionListener(mo_toolbarWindowMenuListener);
						directoryMenu.add(menuItem);
						directoryButtonGroup.add(menuItem);
					}
					// The separator is added only when at least one entry precedes the default
					// item.
					if(solList.length>0){
						directoryMenu.addSeparator();
					}
				}
			}
		}
		else
		{
			// A missing or empty property is only logged; the submenu still offers the default
			// entry.
			System.err.println(MsgHandler.getString("632",
				"Can't find the vale for the variable ACTIVATOR_OPT."));
		}
		defaultDirItem = new JCheckBoxMenuItem(DEFAULT_COMMAND_CAPTION, true);
		defaultDirItem.addActionListener(mo_toolbarWindowMenuListener);
		directoryMenu.add(defaultDirItem);
		directoryButtonGroup.add(defaultDirItem);
		return directoryMenu;
	}

	/** Create the standard Tool Bar with the file, deploy, print, validate, undo and back buttons **/
	private javax.swing.JToolBar createToolbar()
	{
		javax.swing.JToolBar toolbar = new javax.swing.JToolBar();
		// Only the reload, deploy, print, validate and undo buttons end up in this group, so
		// setEnableButtons leaves New, Open and Save alone.
		this.standardGroup = new ButtonGroup();

		//floatable to false allows the toolbar to  be fixed to the GUI
		toolbar.setFloatable(false);
		// Fixed maximum size keeps the toolbar from stretching with the frame.
		toolbar.setMaximumSize(new Dimension(35, 23));

		//------- Create images and assign them to buttons-------///
		//------------------------------------------------------------
		javax.swing.JButton btn;

		Dimension buttonSize = new Dimension(23, 23);

		javax.swing.ImageIcon newIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/New16.gif"));
		newIcon.setDescription("images/New16.gif");
		btn = new javax.swing.JButton(newIcon);
		btn.setToolTipText(WINDOWS_MAIN_TOOLBAR_NEW_TIP);
		btn.addActionListener(mo_toolbarWindowMenuListener);
		btn.setMaximumSize(buttonSize);
		toolbar.add(btn);

		javax.swing.ImageIcon openIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Open16.gif"));
		openIcon.setDescription("images/Open16.gif");
		btn = new javax.swing.JButton(openIcon);
		btn.setToolTipText(WINDOWS_MAIN_TOOLBAR_OPEN_TIP);
		btn.addActionListener(mo_toolbarWindowMenuListener);
		btn.setMaximumSize(buttonSize);
		toolbar.add(btn);

		javax.swing.ImageIcon reloadIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Reload16.gif"));
		reloadIcon.setDescription("images/Reload16.gif");
		btn = new javax.swing.JButton(reloadIcon);
		btn.setToolTipText(WINDOWS_MAIN_TOOLBAR_RELOAD_TIP);
		btn.addActionListener(mo_toolbarWindowMenuListener);
		btn.setMaximumSize(buttonSize);
		btn.setEnabled(false);
		toolbar.add(btn);
		standardGroup.add(btn);

		javax.swing.ImageIcon saveIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Save16.gif"));
		saveIcon.setDescription("images/Save16.gif");
		saveButton = new javax.swing.JButton(saveIcon);
		saveButton.setToolTipText(WINDOWS_MAIN_TOOLBAR_SAVE_TIP);
		saveButton.addActionListener(mo_toolbarWindowMenuListener);
		saveButton.setMaximumSize(buttonSize);
		// Save starts disabled and is later driven only by resetTitle's dirty check.
		saveButton.setEnabled(false);
		toolbar.add(saveButton);
		standardGroup.add(btn);

		javax.swing.ImageIcon deployIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Deploy16.gif"));
		deployIcon.setDescription("images/Deploy16.gif");
		btn = new javax.swing.JButton(deployIcon);
		btn.setToolTipText(WINDOWS_MAIN_TOOLBAR_DEPLOY_TIP);
		btn.addActionListener(mo_toolbarWindowMenuListener);
		btn.setMaximumSize(buttonSize);
		btn.setEnabled(false);
		toolbar.add(btn);
		standardGroup.add(btn);

		javax.swing.ImageIcon printIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Print16.gif"));
		printIcon.setDescription("images/Print16.gif");
		btn = new javax.swing.JButton(printIcon);
		btn.setToolTipText(WINDOWS_MAIN_TOOLBAR_PRINT_TIP);
		btn.addActionListener(mo_toolbarWindowMenuListener);
		btn.setMaximumSize(buttonSize);
		btn.setEnabled(false);
		toolbar.add(btn);
		standardGroup.add(btn);

		toolbar.addSeparator();

		javax.swing.ImageIcon validateIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Validate16.gif"));
		validateIcon.setDescription("images/Validate16.gif");
		btn = new javax.swing.JButton(validateIcon);
		btn.setToolTipText(WINDOWS_MAIN_TOOLBAR_COMPILE_TIP);
		btn.addActionListener(mo_toolbarWindowMenuListener);
		btn.setMaximumSize(buttonSize);
		btn.setEnabled(false);
		toolbar.add(btn);
		standardGroup.add(btn);

		javax.swing.ImageIcon undoIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Undo16.gif"));
		undoIcon.setDescription("images/Undo16.gif");
		btn = new javax.swing.JButton(undoIcon);
		btn.setToolTipText(WINDOWS_MAIN_TOOLBAR_UNDO_TIP);
		btn.addActionListener(mo_toolbarWindowMenuListener);
		btn.setMaximumSize(buttonSize);
		btn.setEnabled(false);
		toolbar.add(btn);
		standardGroup.add(btn);

		// The back toggle is in neither button group; its listener is the draw listener and its
		// enabled state comes from checkupBackButton.
		backButton = new JToggleButton();
		backButton.setSelectedIcon(
				new ImageIcon(ClassLoader.getSystemResource("images/Backto16.gif")));
		backButton.setDisabledIcon( new ImageIcon(ClassLoader.getSystemResource("images/BacktoGray16.gif")));
		ImageIcon backIcon = new javax.swing.ImageIcon(ClassLoader.getSystemResource("images/Backto16.gif"));
		backButton.setIcon(backIcon);
		backButton.setToolTipText(WINDOWS_BACK_TO_TIP);
		backIcon.setDescription(WINDOWS_BACK_TO_TIP);
		backButton.addActionListener(mo_drawMenuListener);
		backButton.setMaximumSize(new Dimension(21,23));
		backButton.setEnabled(false);
		toolbar.add(backButton);
		standardGroup.add(btn);
		
		return toolbar;
	}

	/**
	 * Create the middle Tabbed Panel with Node Tree structure
	 *
	 */
	private javax.swing.JTabbedPane createTabbedPanel()
	{		
		// One tab is created per subdirectory of the configured nodes path. The path must name an
		// existing directory with at least one subdirectory, because the first tab is selected
		// unconditionally. Tab order follows the listing order returned by listFiles.
		final String nodesPath = ApplicationConfiguration.getNodesPath();
		final File dir = new File(nodesPath);
		File[] children = dir.listFiles();
		Vector dirList = new Vector();
		for (int i = 0; i < children.length; i++)
		{
			if (children[i].isDirectory())
			{
				dirList.add(children[i].getName());
			}
		}

		String[] nodeGroups = (String[]) dirList.toArray(new String[dirList.size()]);
		JTabbedPane nodePane = new JTabbedPane();
			
		// Created before the loop because each createNodeTreePane call appends its tree to this
		// list.
		nodeTreeList = new ArrayList<JTree>(nodeGroups.length);
		
		for (int i = 0; i < nodeGroups.length; i++)
		{
			nodePane.addTab(nodeGroups[i], null, createNodeTreePane(nodeGroups[i]));
		}
		nodePane.setSelectedIndex(0);
		return nodePane;
	}

	/**
	 * Create the middle Tabbed Panel with Handler Tree structure
	 * @return JTabbedPane
	 */
	private JTabbedPane createHandlerPanel() {
		
		JTabbedPane nodePane = new JTabbedPane();
		
		// Selecting a descriptor puts the handler watcher in drawing mode 7; any other row resets
		// it to mode 0, the mode resetDrawToolbar also restores.
		handlerTree = new HandlerNodeTree();
		JScrollPane sp = new JScrollPane(handlerTree);		
		handlerTree.addTreeSelectionListener(new TreeSelectionListener(){

			public void valueChanged(TreeSelectionEvent e) {
				DefaultMutableTreeNode parent =
					(DefaultMutableTreeNode) e.getPath().getLastPathComponent();
				if(parent.getUserObject() instanceof NodeDescriptor) {
					NodeDescriptor nodeDescriptor = (NodeDescriptor)parent.getUserObject();
					handlerButtonWatcher.setSelectedNodeDescriptor(nodeDescriptor);
					handlerButtonWatcher.setCurrentDrawingMode(7);
				}
				else {
					handlerButtonWatcher.setSelectedNodeDescriptor(null);
					handlerButtonWatcher.setCurrentDrawingMode(0);
				}				
			}			
		});
		// JTree shows per-row tooltips only after registration with the shared ToolTipManager.
		javax.swing.ToolTipManager.sharedInstance().registerComponent(handlerTree);

		nodePane.addTab(MsgHandler.getString("219", "Handlers"), null, sp);
		return nodePane;
	}
	
	private JScrollPane createNodeTreePane(String nodeGroupName)
	{
		// Builds one node-group tree wired for selection, right-click select-all and hover
		// highlighting, and adds it to nodeTreeList.
		final JTree nodeTree = new NodeGroupTree(nodeGroupName);
		JScrollPane nodeTreePane = new JScrollPane(nodeTree);

		nodeTree.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				// A selection caused by a right-button press only clears the selected descriptor,
				// so no add-node mode starts.
				if (isForRightMouseButton)
				{
					mo_nodeButtonWatcher.setSelectedNodeDescriptor(null);
					return;
				}
				DefaultMutableTreeNode parent =
					(DefaultMutableTreeNode) e.getPath().getLastPathComponent();

				if (parent.getUserObject() instanceof NodeDescriptor)
				{
					NodeDescriptor nodeDescriptor = (NodeDescriptor) parent.getUserObject();
					mo_nodeButtonWatcher.setSelectedNodeDescriptor(nodeDescriptor);

					// Clicking the hidden toggle routes through the draw listener, which switches
					// the design window into node-adding mode for the chosen descriptor.
					addNodeButton.doClick();
				}
				else
				{
					mo_nodeButtonWatcher.setSelectedNodeDescriptor(null);
				}
			}
		});

		nodeTree.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				if (SwingUtilities.isRightMouseButton(e))
				{
					// The flag is set before the selection path changes so the selection listener
					// already sees it.
					isForRightMouseButton = true;
					
					final Point clickPoint = e.getPoint();
					TreePath path = nodeTree.getPathForLocation(clickPoint.x, clickPoint.y);
					if (path != null)
						nodeTree.setSelectionPath(path);
				}
			}

			public void mouseReleased(MouseEvent e)
			{
				if (SwingUtilities.isRightMouseButton(e))
				{
					if (nodeTree.getSelectionPath() != null)
					{
						DefaultMutableTreeNode selectedNode =
							(DefaultMutableTreeNode) nodeTree.getLastSelectedPathComponent();
						if (selectedNode.getUserObject() instanceof NodeDescriptor)
						{
							NodeDescriptor nodeDescriptor =
								(NodeDescriptor) selectedNode.getUserObject();
							// On release, every node of the right-clicked type is selected in the
							// drawing.
							selectAllNodesFor(nodeDescriptor);
						}
					}
					// Cleared only on right-button release, so a right press without a release
					// keeps later selections from entering add-node mode.
					isForRightMouseButton = false;
				}
			}
		});

		nodeTree.addMouseMotionListener(new MouseMotionAdapter()
		{
			public void mouseMoved(MouseEvent e)
			{
				TreePath path = nodeTree.getPathForLocation(e.getX(), e.getY());
				if (path != null)
				{
					DefaultMutableTreeNode selectedNode =
						(DefaultMutableTreeNode) path.getLastPathComponent();
					if (selectedNode.getUserObject() instanceof NodeDescriptor)
					{
						NodeDescriptor nodeDescriptor =
							(NodeDescriptor) selectedNode.getUserObject();
						// Highlights are recomputed and repainted only when the pointer reaches a
						// different descriptor; moving over a group row or empty space clears them
						// and repaints on every move.
						if(nodeDescriptor != lastHoveredNode){
							lastHoveredNode = nodeDescriptor;
							clearHoverRecords();
							highAllNodesOnHover(nodeDescriptor);
							
							getDesignWindow().getDesignWindowRenderer().repaint();
						}
						
					}
					else
					{
						lastHoveredNode = null;
						clearHoverRecords();
						getDesignWindow().getDesignWindowRenderer().repaint();
					}
				}else {
					lastHoveredNode = null;
					clearHoverRecords();
					getDesignWindow().getDesignWindowRenderer().repaint();
				}
			}
		});

		javax.swing.ToolTipManager.sharedInstance().registerComponent(nodeTree);

		nodeTreePane.setVerticalScrollBarPolicy(
			javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		nodeTreePane.setHorizontalScrollBarPolicy(
			javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		// Recorded so clearTreeSelection can clear every group's tree.
		nodeTreeList.add(nodeTree);
		
		return nodeTreePane;
	}

	/**
	 * select all nodes belong to one NodeDescriptor in design window
	 * @param nodeDescriptor
	 */
	protected void selectAllNodesFor(NodeDescriptor nodeDescriptor) {
		// Only works in the drawing view. It deselects everything, then looks up each node's
		// descriptor by its action name in the shared node collection. Each node whose descriptor
		// equals the given one gets a selected position and joins the selected set. For three
		// nodes of which two use that descriptor, two end up selected.
		if(!isOnBasicView())
			return;
		getGUIWorkflowDefinition().deselectAllNodes();
		for (Node node:(Collection<Node>) (Collection) getGUIWorkflowDefinition().nodes.values()){
			NodeDescriptor tempND =(NodeDescriptor) WorkflowComponentCollectionFactory.getNodeCollection()
					.getComponentDescriptor(node.action.name);
			if (tempND != null && nodeDescriptor.equals(tempND)){
				((NodePosition)getGUIWorkflowDefinition().getNodesPosition().get(node.name)).setSelected(true);
				getGUIWorkflowDefinition().getSelectedNodes().add(node);
			}
		}
		// Afterwards the watcher returns to mode 0 and the select tool is pressed, so the new
		// selection can be moved straight away.
		mo_nodeButtonWatcher.setCurrentDrawingMode(0);
		selectButton.setSelected(true);
		getDesignWindow().getDesignWindowRenderer().repaint();
	}

	protected void highAllNodesOnHover(NodeDescriptor nodeDescriptor) {
		// Only sets hover flags, never clears them; the hover handler calls clearHoverRecords
		// first.
		if(!isOnBasicView())
			return;
		for (Node node:(Collection<Node>) (Collection) getGUIWorkflowDefinition().nodes.values()){
			NodeDescriptor tempND =(NodeDescriptor) WorkflowComponentCollectionFactory.getNodeCollection()
					.getComponentDescriptor(node.action.name);
			if (tempND != null && nodeDescriptor.equals(tempND)){
				((NodePosition)getGUIWorkflowDefinition().getNodesPosition().get(node.name)).setInHover(true);

			}
		}
	}

	protected void clearHoverRecords() {
		// Resets every node's hover flag regardless of view; each node name needs an entry in the
		// positions map.
		for (Node node:(Collection<Node>) (Collection) getGUIWorkflowDefinition().nodes.values()){
			((NodePosition)getGUIWorkflowDefinition().getNodesPosition().get(node.name)).setInHover(false);
		}
	}

	private void addDesignToolBar(javax.swing.JToolBar toolbar)
	{

		// Each drawing toggle carries an ImageIcon with a description, which initialButtons uses
		// to find the select tool.
		this.drawGroup = new ButtonGroup();
		Dimension buttonSize = new Dimension(23, 23);


		toolbar.addSeparator();

		selectButton = new javax.swing.JToggleButton();
		selectButton.setSelectedIcon(new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Arrow16.gif")));
		javax.swing.ImageIcon selectIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Arrow16.gif"));
		selectButton.setIcon(selectIcon);
		selectButton.setToolTipText(WINDOWS_SELECT_TIP);
		selectIcon.setDescription(WINDOWS_SELECT_TIP);
		selectButton.addActionListener(mo_drawMenuListener);
		selectButton.setMaximumSize(buttonSize);
		selectButton.setEnabled(false);

		toolbar.add(selectButton);
		drawGroup.add(selectButton);

		javax.swing.JToggleButton btn = new javax.swing.JToggleButton();
		btn.setSelectedIcon(new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Connect16.gif")));
		javax.swing.ImageIcon connectIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Connect16.gif"));
		btn.setIcon(connectIcon);
		btn.setToolTipText(WINDOWS_ARROW_TIP);
		connectIcon.setDescription(WINDOWS_ARROW_TIP);
		btn.addActionListener(mo_drawMenuListener);
		btn.setMaximumSize(buttonSize);
		btn.setEnabled(false);
		toolbar.add(btn);
		drawGroup.add(btn);

		btn = new javax.swing.JToggleButton();
		btn.setSelectedIcon(new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/InitialNode16.gif")));
		javax.swing.ImageIcon iniNodeIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/InitialNode16.gif"));
		btn.setIcon(iniNodeIcon);
		btn.setToolTipText(WINDOWS_INIT_NODE_TIP);
		iniNodeIcon.setDescription(WINDOWS_INIT_NODE_TIP);
		btn.addActionListener(mo_drawMenuListener);
		btn.setMaximumSize(buttonSize);
		btn.setEnabled(false);
		
		toolbar.add(btn);
		drawGroup.add(btn);

		// not shown on the toolbar; clicked when a node is chosen in the node tree
		addNodeButton = new javax.swing.JToggleButton();
		addNodeButton.setSelectedIcon(new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Arrow16.gif")));
		javax.swing.ImageIcon addNodeIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Arrow16.gif"));
		addNodeButton.setIcon(addNodeIcon);
		addNodeButton.setToolTipText(WINDOWS_ADD_NODE_TIP);
		addNodeIcon.setDescription(WINDOWS_ADD_NODE_TIP);
		addNodeButton.addActionListener(mo_drawMenuListener);
		addNodeButton.setMaximumSize(buttonSize);
		addNodeButton.setEnabled(false);
		// Being in drawGroup makes it exclusive with the visible drawing tools, and it is enabled
		// and disabled with them.
		drawGroup.add(addNodeButton);
		
		toolbar.addSeparator();
		
		javax.swing.JToggleButton verticallyPackButton = new javax.swing.JToggleButton();
		verticallyPackButton.setSelectedIcon(new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/AlignCenter16.gif")));
		javax.swing.ImageIcon verticallyPackIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/AlignCenter16.gif"));
		verticallyPackButton.setIcon(verticallyPackIcon);
		verticallyPackButton.setToolTipText(WINDOWS_VER_ALIGN_TIP);
		verticallyPackIcon.setDescription(WINDOWS_VER_ALIGN_TIP);
		verticallyPackButton.addActionListener(mo_drawMenuListener);
		verticallyPackButton.setMaximumSize(buttonSize);
		verticallyPackButton.setEnabled(false);
		toolbar.add(verticallyPackButton);
		drawGroup.add(verticallyPackButton);
		
		javax.swing.JToggleButton horizontallyPackButton = new javax.swing.JToggleButton();
		horizontallyPackButton.setSelectedIcon(new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/AlignMiddle16.gif")));
		javax.swing.ImageIcon horizontallyPackIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/AlignMiddle16.gif"));
		horizontallyPackButton.setIcon(horizontallyPackIcon);
		horizontallyPackButton.setToolTipText(WINDOWS_HOR_ALIGN_TIP);
		horizontallyPackIcon.setDescription(WINDOWS_HOR_ALIGN_TIP);
		horizontallyPackButton.addActionListener(mo_drawMenuListener);
		horizontallyPackButton.setMaximumSize(buttonSize);
		horizontallyPackButton.setEnabled(false);
		toolbar.add(horizontallyPackButton);
		drawGroup.add(horizontallyPackButton);
		

		toolbar.addSeparator();

		// The view toggles are kept out of drawGroup so several can be on together.
		classViewButton = new javax.swing.JToggleButton();
		classViewButton.setSelectedIcon(new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/ChangeClass.gif")));
		javax.swing.ImageIcon classIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/ChangeClass.gif"));
		classViewButton.setIcon(classIcon);
		classViewButton.setToolTipText(WINDOWS_VIEW_CLASS_TIP);
		classIcon.setDescription(WINDOWS_VIEW_CLASS_TIP);
		classViewButton.addActionListener(mo_drawMenuListener);
		classViewButton.setMaximumSize(buttonSize);
		classViewButton.setEnabled(false);
		toolbar.add(classViewButton);

		iconViewButton = new javax.swing.JToggleButton();
		iconViewButton.setSelectedIcon(new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/ChangeIcon.gif")));
		javax.swing.ImageIcon nodeIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/ChangeIcon.gif"));
		iconViewButton.setIcon(nodeIcon);
		iconViewButton.setToolTipText(WINDOWS_VIEW_ICONS_TIP);
		nodeIcon.setDescription(WINDOWS_VIEW_ICONS_TIP);
		iconViewButton.addActionListener(mo_drawMenuListener);
		iconViewButton.setMaximumSize(buttonSize);
		iconViewButton.setEnabled(false);
		toolbar.add(iconViewButton);

		roleViewButton = new javax.swing.JToggleButton();
		roleViewButton.setSelectedIcon(new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/ChangeRole.gif")));
		javax.swing.ImageIcon roleIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/ChangeRole.gif"));
		roleViewButton.setIcon(roleIcon);
		roleViewButton.setToolTipText(WINDOWS_VIEW_ROLES_TIP);
		roleIcon.setDescription(WINDOWS_VIEW_ROLES_TIP);
		roleViewButton.addActionListener(mo_drawMenuListener);
		roleViewButton.setMaximumSize(buttonSize);
		roleViewButton.setEnabled(false);
		toolbar.add(roleViewButton);

		trueFalseTagsButton = new javax.swing.JToggleButton();
		trueFalseTagsButton.setSelectedIcon(new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/TrueFalse16.gif")));
		javax.swing.ImageIcon TrueFalseIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/TrueFalse16.gif"));
		trueFalseTagsButton.setIcon(TrueFalseIcon);
		trueFalseTagsButton.setToolTipText(WINDOWS_TRUE_FALSE_TAGS_TIP);
		TrueFalseIcon.setDescription(WINDOWS_TRUE_FALSE_TAGS_TIP);
		trueFalseTagsButton.addActionListener(mo_drawMenuListener);
		trueFalseTagsButton.setMaximumSize(buttonSize);
		trueFalseTagsButton.setEnabled(false);
		toolbar.add(trueFalseTagsButton);

		persistencyStateButton = new javax.swing.JToggleButton();
		persistencyStateButton.setSelectedIcon(new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Ear16.gif")));
		javax.swing.ImageIcon EarIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Ear16.gif"));
		persistencyStateButton.setIcon(EarIcon);
		persistencyStateButton.setToolTipText(WINDOWS_PERSISTENCY_STATE_TIP);
		EarIcon.setDescription(WINDOWS_PERSISTENCY_STATE_TIP);
		persistencyStateButton.addActionListener(mo_drawMenuListener);
		persistencyStateButton.setMaximumSize(buttonSize);
		persistencyStateButton.setEnabled(false);
		toolbar.add(persistencyStateButton);
		
		viewParaDescButton = new javax.swing.JToggleButton();
		viewParaDescButton.setSelectedIcon(new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Description16.gif")));
		javax.swing.ImageIcon DescriptionIcon = new javax.swing.ImageIcon(ClassLoader
			.getSystemResource("images/Description16.gif"));
		viewParaDescButton.setIcon(DescriptionIcon);
		viewParaDescButton.setToolTipText(WINDOWS_VIEW_PROPERTY_DESCRIPTION_TIP);
		DescriptionIcon.setDescription(WINDOWS_VIEW_PROPERTY_DESCRIPTION_TIP);
		viewParaDescButton.addActionListener(mo_drawMenuListener);
		viewParaDescButton.setMaximumSize(buttonSize);
		viewParaDescButton.setEnabled(false);
		toolbar.add(viewParaDescButton);

		toolbar.addSeparator();
		
		zoomCombo = new javax.swing.JComboBox();

		zoomCombo.addItem("25%");
		zoomCombo.addItem("50%");
		zoomCombo.addItem("75%");
		zoomCombo.addItem("100%");
		zoomCombo.addItem("150%");
		zoomCombo.addItem("200%");
		zoomCombo.addItem("Fit");
		// Index 3 selects "100%" as the starting zoom.
		zoomCombo.setSelectedIndex(3);
		zoomCombo.setToolTipText(WINDOWS_ZOOM_TIP);
		zoomCombo.addActionListener(mo_drawMenuListener);
		zoomCombo.setMaximumSize(new Dimension(61, 21));
		zoomCombo.setBackground(toolbar.getBackground());
		zoomCombo.setEnabled(false);

		toolbar.add(zoomCombo);
		//---------------------------------------------

		btn = new javax.swing.JToggleButton();
		btn.setSelectedIcon(new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Search16.gif")));
		javax.swing.ImageIcon textIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Search16.gif"));
		btn.setIcon(textIcon);
		btn.setToolTipText(WINDOWS_SEARCH_TIP);
		textIcon.setDescription(WINDOWS_SEARCH_TIP);
		btn.addActionListener(mo_drawMenuListener);
		btn.setMaximumSize(buttonSize);
		btn.setEnabled(false);
		drawGroup.add(btn);
		toolbar.add(btn);
		toolbar.add(new JLabel("Select:"));

		nodeNameCombo = new NodeComboBox();
		nodeNameCombo.setToolTipText(WINDOWS_NODE_LIST_TIP);
		nodeNameCombo.addActionListener(mo_drawMenuListener);
		nodeNameCombo.setBackground(toolbar.getBackground());
		nodeNameCombo.setEnabled(false);
		nodeNameCombo.setMaximumSize(new Dimension(220, 21));
		toolbar.add(nodeNameCombo);
		
		toolbar.add(new JLabel(" State:"));
		
		stateCombo = new StateComboBox();
		stateCombo.setToolTipText(WINDOWS_STATE_LIST_TIP);
		stateCombo.addActionListener(mo_drawMenuListener);
		stateCombo.setBackground(toolbar.getBackground());
		stateCombo.setEnabled(false);
		nodeNameCombo.setMaximumSize(new Dimension(220, 21));
		toolbar.add(stateCombo);

        // The menu listener gets the draw listener only now, after every control it may need has
        // been created.
        mo_toolbarWindowMenuListener.setDrawMenuListener(mo_drawMenuListener);
        

	}
	
	private JPopupMenu createPopupMenu() {
		// The tab popup registers the same menu listener as the File menu items and adds Close
		// Others, which has no File menu entry.
		JPopupMenu popup = new JPopupMenu();

		javax.swing.JMenuItem item = new javax.swing.JMenuItem(CLOSE_FILE_COMMAND_CAPTION);
		item.setMnemonic(KeyEvent.VK_C);
		item.addActionListener(mo_toolbarWindowMenuListener);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK, true));
		popup.add(item);
		
		javax.swing.JMenuItem closeAllItem = new javax.swing.JMenuItem(CLOSE_ALL_FILE_COMMAND_CAPTION);
		closeAllItem.addActionListener(mo_toolbarWindowMenuListener);
		popup.add(closeAllItem);
		
		javax.swing.JMenuItem closeOthersItem = new javax.swing.JMenuItem(CLOSE_OTHER_FILES_COMMAND_CAPTION);
		closeOthersItem.addActionListener(mo_toolbarWindowMenuListener);
		popup.add(closeOthersItem);

		popup.addSeparator();
		javax.swing.ImageIcon reloadIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Reload16.gif"));

		item = new javax.swing.JMenuItem(RELOAD_FILE_COMMAND_CAPTION, reloadIcon);
		item.setMnemonic(KeyEvent.VK_R);
		item.addActionListener(mo_toolbarWindowMenuListener);
		item.setHorizontalAlignment(JMenuItem.LEFT);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK, true));
		popup.add(item);

		popup.addSeparator();        
		javax.swing.ImageIcon newIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/New16.gif"));

		item = new javax.swing.JMenuItem(NEW_FILE_COMMAND_CAPTION, newIcon);
		item.setMnemonic(KeyEvent.VK_N);
		item.addActionListener(mo_toolbarWindowMenuListener);
		item.setHorizontalAlignment(JMenuItem.LEFT);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK, true));
		popup.add(item);

		popup.addSeparator();

		javax.swing.ImageIcon saveIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Save16.gif"));

		item = new javax.swing.JMenuItem(SAVE_FILE_COMMAND_CAPTION, saveIcon);
		item.setMnemonic(KeyEvent.VK_S);
		item.addActionListener(mo_toolbarWindowMenuListener);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK, true));
		popup.add(item);
		
		item = new javax.swing.JMenuItem(SAVE_ALL_FILE_COMMAND_CAPTION);
		item.setMnemonic(KeyEvent.VK_L);
		item.addActionListener(mo_toolbarWindowMenuListener);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK, true));
		popup.add(item);

		item = new javax.swing.JMenuItem(SAVE_AS_FILE_COMMAND_CAPTION);
		item.setMnemonic(KeyEvent.VK_A);
		item.addActionListener(mo_toolbarWindowMenuListener);
		popup.add(item);
		popup.addSeparator();

		item = new javax.swing.JMenuItem(EXPORT_IMAGE_COMMAND_CAPTION);
		item.setMnemonic(KeyEvent.VK_E);
		item.addActionListener(mo_toolbarWindowMenuListener);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK, true));
		popup.add(item);

		javax.swing.ImageIcon printIcon = new javax.swing.ImageIcon(ClassLoader
				.getSystemResource("images/Print16.gif"));

		item = new javax.swing.JMenuItem(PRINT_FILE_COMMAND_CAPTION, printIcon);
		item.setMnemonic(KeyEvent.VK_P);
		item.addActionListener(mo_toolbarWindowMenuListener);
		item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK, true));
		popup.add(item);

		return popup;
	}
	/**
	 * Writes the given GUIWorkflowDefinition as UTF-8 XML to the given file.
	 * @return <code>true</code> if the file was written, <code>false</code> after an error was shown
	 */
	public boolean createXMLFile(String a_strFilePath, GUIWorkflowDefinition label,
			boolean a_blnAbstract)
	{
		// Runs in three stages (open the file, wrap it as UTF-8, write the XML), each with its own
		// error message. Any failure shows a modal error and returns false. The dirty flag is
		// cleared only when every stage succeeds.
		File xmlFile = new File(a_strFilePath);
		FileOutputStream xmlFileStream;

		try
		{
			xmlFileStream = new FileOutputStream(xmlFile);
		}
		catch (FileNotFoundException ex)
		{
			showError(MessageFormat
					.format(MsgHandler.getString("277", "File {0} could not be found"),
							a_strFilePath.toString()));

			return false;
		}

		OutputStreamWriter osw;

		try
		{
			osw = new OutputStreamWriter(xmlFileStream, "UTF8");
		}
		catch (UnsupportedEncodingException ex)
		{
			showError(MessageFormat.format(MsgHandler
					.getString("278", "Unable to properly encode file {0}."),
					a_strFilePath.toString()));

			return false;
		}

		try
		{
			label.writeXML(osw, a_blnAbstract);
			osw.flush();
			osw.close();
		}
		catch (IOException ex)
		{
			// A second close is attempted and its failure ignored, so the user sees the original
			// write error.
			try
			{
				osw.close();
			}
			catch (IOException closeEx)
			{
			}
			showError(MessageFormat.format(MsgHandler
					.getString("279", "IO error writing file {0}: {1}"),
					a_strFilePath.toString(), ex.toString()));

			return false;
		}
		label.setDirtyFile(false);
		return true;
	}

	private void showError(String a_strErrorMessage)
	{
		String msg = a_strErrorMessage;

		JOptionPane pane = new JOptionPane(msg, JOptionPane.ERROR_MESSAGE);
		String title = MsgHandler.getString("280", "Error writing file");

		// The dialog from createDialog is modal, so this blocks until the user dismisses it; the
		// title is always the file-writing error caption.
		javax.swing.JDialog dialog = pane.createDialog(this, title);
		dialog.show();
	}

	/**
	 * Set the current GUIWorkflowDefinition associated with the Toolbar Windows and observe its dirty state.
	 * @param a_mo_guiWorkflowDefinition - The GUIWorkflowDefinition associated with the Toolbar Windows or null
	 */
	public void setGUIWorkflowDefinition(GUIWorkflowDefinition a_mo_guiWorkflowDefinition)
	{
		// Registers this frame for dirty notifications of the given definition; passing null only
		// clears the field.
		mo_guiWorkflowDefinition = a_mo_guiWorkflowDefinition;
		//Add ownership of Observables
		if (mo_guiWorkflowDefinition != null)
			mo_guiWorkflowDefinition.addDirtyObserver(this);
	}

	/**
	 * Returns the current GUIWorkflowDefinition associated with the Toolbar Windows.
	 * @return GUIWorkflowDefinition Returns the <code>GUIWorkflowDefinition</code> for the current or null <code>GUIWorkflowDefinition</code> currently associated with the toolbar windows
	 */
	public GUIWorkflowDefinition getGUIWorkflowDefinition()
	{
		// The current definition comes from the model manager, so it follows the selected tab
		// rather than setGUIWorkflowDefinition.
		return modelManager.getCurWorkflowDef();
	}

	/**
	 * Set the current PropertiesWindow associated with the Toolbar Windows.
	 * @param a_mo_propertiesWindow - The PropertiesWindow associated with the Toolbar Windows or null
	 */
	public void setPropertiesWindow(PropertiesWindow a_mo_propertiesWindow)
	{
		mo_propertiesWindow = a_mo_propertiesWindow;

		requestFocus();
	}

	/**
	 * Returns the current PropertiesWindow associated with the Toolbar Windows.
	 * @return PropertiesWindow Returns the <code>PropertiesWindow</code> for the current or null <code>PropertiesWindow</code> currently associated with the toolbar windows
	 */
	public PropertiesWindow getPropertiesWindow()
	{
		return mo_propertiesWindow;
	}

	/**
	 * Set the current WorkFlow Attribute Panel to the right Split Panel @>>mainSplitPane
	 * @param attributesPanel
	 */	
	public void setWFAttributesPanel(WFAttributesPanel attributesPanel){
		// Installs the right-column resize tracking and builds the full layout: leftSplitPane on
		// the left, rightSplitPane on the right with this panel at the bottom.
		this.attributesPanel = attributesPanel;
		attributesPanel.setBorder(null);
		
		ComponentAdapter leftSplitPaneCA = new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				// Same logic as the overview listener. A height change of at least the remembered
				// panel height is taken as a frame resize; otherwise the panel height becomes pane
				// height minus divider location.
				if(rightValide)
					return;
				JSplitPane temp = rightSplitPane;
				if((int)rightPanelHeight != (int)temp.getSize().getHeight() &&
						(int)temp.getSize().getHeight() >= wfaPanelHeight)
					rightPanelHeight = temp.getSize().getHeight();
				else
					wfaPanelHeight = (int)temp.getSize().getHeight() - temp.getDividerLocation();				
			}				
		};
		attributesPanel.addComponentListener(leftSplitPaneCA);
		
		rightSplitPane.setBottomComponent(attributesPanel);
		mainSplitPane.setRightComponent(rightSplitPane);
		mainSplitPane.setLeftComponent(leftSplitPane);
		mainSplitPane.setDividerLocation(NODE_TREE_DEFAULT_WIDTH);
		mainSplitPane.setEnabled(true);
		
	}
	
	
	/**
	 * Returns the current WorkFlow Attribute Panel associated with the Main Split Window
	 * @return WFAttributesPanel the current attributes panel or null
	 */
	public WFAttributesPanel getAttributesPanel(){
		return attributesPanel;
	}
	
	/**
	 * Hide the OverView Panel
	 */
	public void hideOverViewPanel() {
		
		// if the State overview panel is not displayed either,
		// the overview state is set to none (2).
		if(!stateOverViewCheckBox.isSelected()) 
		{
			// The status becomes 2 (no overview) only if the state overview is not also selected.
			mo_nodeButtonWatcher.setOverviewStatus(2);
		}
		
		// The overview and the left split are taken out and the node pane becomes the main split's
		// left component directly.
		leftSplitPane.remove(overViewPane);
		mainSplitPane.remove(leftSplitPane);
		mainSplitPane.setLeftComponent(nodePane);
		mainSplitPane.setDividerLocation(NODE_TREE_DEFAULT_WIDTH);
		mainSplitPane.setEnabled(true);
		

	}
	
	/**
	 * Hide the State OverView Panel
	 */
	public void hideStateOverViewPanel() {
		
		// if the workflow overview panel is not displayed either,
		// the overview state is set to none (2).
		if(!overViewCheckBox.isSelected()) 
		{
			mo_nodeButtonWatcher.setOverviewStatus(2);
		}	
		
		leftSplitPane.remove(stateOverviewPane);
		mainSplitPane.remove(leftSplitPane);
		mainSplitPane.setLeftComponent(nodePane);
		mainSplitPane.setDividerLocation(NODE_TREE_DEFAULT_WIDTH);
		mainSplitPane.setEnabled(true);
		
	}
	
	
	/**
	 * Display the OverView Panel
	 */
	public void displayOverViewPanel() {
		// Only one overview is shown at a time, so the state overview check box is cleared and the
		// status set to 0.
		stateOverViewCheckBox.setSelected(false);
		mo_nodeButtonWatcher.setOverviewStatus(0);
		mainSplitPane.remove(nodePane);
		leftSplitPane.setTopComponent(nodePane);
		leftSplitPane.setBottomComponent(overViewPane);
		// Places the overview 200 pixels from the bottom; the validate call below then reapplies
		// the remembered overview height.
		leftSplitPane.setDividerLocation((int)leftSplitPane.getSize().getHeight()-NODE_TREE_DEFAULT_WIDTH);
		mainSplitPane.setLeftComponent(leftSplitPane);
		mainSplitPane.setDividerLocation(NODE_TREE_DEFAULT_WIDTH);
		mainSplitPane.setEnabled(true);
		this.validate();
	}
	
	/**
	 * Display the State OverView Panel
	 */
	public void displayStateOverViewPanel() {
		overViewCheckBox.setSelected(false);
		// Status 1 marks the state overview as the one shown.
		mo_nodeButtonWatcher.setOverviewStatus(1);
		mainSplitPane.remove(nodePane);
		leftSplitPane.setTopComponent(nodePane);
		leftSplitPane.setBottomComponent(stateOverviewPane);
		leftSplitPane.setDividerLocation((int)leftSplitPane.getSize().getHeight()-NODE_TREE_DEFAULT_WIDTH);
		mainSplitPane.setLeftComponent(leftSplitPane);
		mainSplitPane.setDividerLocation(NODE_TREE_DEFAULT_WIDTH);
		mainSplitPane.setEnabled(true);
		this.validate();
	}
	
	/**
	 * Hide the Attribute Panel
	 */
	public void hideWFAttributesPanel()
	{
		// Nothing happens before setWFAttributesPanel has supplied a panel.
		if(attributesPanel == null){
			return;
		}
		rightSplitPane.remove(attributesPanel);
		mainSplitPane.remove(rightSplitPane);
		mainSplitPane.setRightComponent(tabbedWfView);
		mainSplitPane.setDividerLocation(NODE_TREE_DEFAULT_WIDTH);
		mainSplitPane.setEnabled(true);
		
	}
	
	/**
	 * Display the WF Attributes Panel
	 */
	public void displayWFAttributesPanel(){
		mainSplitPane.remove(tabbedWfView);
		rightSplitPane.setTopComponent(tabbedWfView);
		rightSplitPane.setBottomComponent(attributesPanel);
		// validate below replaces this default with the remembered attributes height.
		rightSplitPane.setDividerLocation((int)rightSplitPane.getSize().getHeight()-NODE_TREE_DEFAULT_WIDTH);
		mainSplitPane.setRightComponent(rightSplitPane);
		mainSplitPane.setDividerLocation(NODE_TREE_DEFAULT_WIDTH);
		mainSplitPane.setEnabled(true);
		this.validate();
	}

	/**
	 * Sets the title for the toolbar using the filename; the dirty marker follows the current
	 * GUIWorkflowDefinition.
	 * @param filename The full path and filename.
	 */

	public void setTitleFilename(java.lang.String filename)
	{
		currentTitleFilename = filename;
		
		currentTitleDirtyFlag = false;
		// The dirty marker follows the current definition, or is off when there is none.
		if (getGUIWorkflowDefinition() != null)
			resetTitle(getGUIWorkflowDefinition().isDirtyFile());
		else
			resetTitle(false);
	}
	
	/**
	 * Set the current Windows Title of the Activator Workflow Designer
	 * @param filename
	 * @param dirty
	 */
	
	public void setTitleFilename(java.lang.String filename, boolean dirty)
	{
		currentTitleFilename = filename;
		resetTitle(dirty);
	}
	/**
	 * Set the Activator Workflow Designer with new Window Title;
	 * @param dirty
	 */
	private void resetTitle(boolean dirty){
		
		// For a dirty file the title becomes caption + " - " + file + " ***", e.g. "Designer -
		// /wf/a.xml ***".
		if (null != currentTitleFilename)
			super.setTitle(TOOLBAR_WINDOW_CAPTION + " - " + currentTitleFilename + (
					dirty ? " ***" : ""));
		else
			super.setTitle(TOOLBAR_WINDOW_CAPTION);
		// Save is usable exactly while the title carries the dirty marker.
		if(dirty)
			saveButton.setEnabled(true);
		else
			saveButton.setEnabled(false);
	}

	/**
	 * Resets the drawing toolbar.
	 */

	public void resetDrawToolbar()
	{
		ButtonModel selectedBtnModel = this.drawGroup.getSelection();

		drawGroup.setSelected(selectedBtnModel, false);
		// Clicking the select tool, rather than just selecting it, lets the draw listener switch
		// the drawing watcher back to select mode.
		selectButton.doClick();
		handlerButtonWatcher.setCurrentDrawingMode(0);
	}

	/**
	 * Return to NodeTree From open Xml window
	 *
	 */
	public void setNodeTree()
	{
		// Returns to the basic node groups after a text-only view.
		nodePane = basicNodePane;
		leftSplitPane.setTopComponent(nodePane);
		// The state overview goes back only if its check box is both enabled and selected;
		// otherwise the workflow overview is shown.
		if((stateOverViewCheckBox.isEnabled()) && (stateOverViewCheckBox.isSelected())){
			leftSplitPane.setBottomComponent(stateOverviewPane);
		} else {
			leftSplitPane.setBottomComponent(overViewPane);
		}
		// Divider from the frame height: a 900-pixel frame gives 900 - 200 - 94 = 606.
		leftSplitPane.setDividerLocation((int)this.getSize().getHeight()-NODE_TREE_DEFAULT_WIDTH-WINDWOW_TOP_FIXED_HEIGHT);
		mainSplitPane.setLeftComponent(leftSplitPane);
		mainSplitPane.setDividerLocation(NODE_TREE_DEFAULT_WIDTH);
		mainSplitPane.setEnabled(true);
	}

	/**
	 * Removes the selected tab of a text-only workflow view.
	 */
	public void removeTextWfView(){
		// Needs a selected tab; its tooltip is the key under which the text entry was registered.
		int idex = tabbedWfView.getSelectedIndex();
		String tips= tabbedWfView.getToolTipTextAt(idex);
		tabbedWfView.removeTabAt(idex);
		modelManager.removeTextWorkflowDef(tips);
	}
	
	public void removeWfView(GUIWorkflowDefinition gwdTmp)
	{
		// Removes the selected tab only when its title equals the definition's name; otherwise
		// nothing changes.
		int idex = tabbedWfView.getSelectedIndex();
		String title= tabbedWfView.getTitleAt(idex);
		String tips= tabbedWfView.getToolTipTextAt(idex);
		
		if(!gwdTmp.name.equals(title))
			return;

		// Raised so the tab-change event from removeTabAt does not push the closing view into
		// history.
		duringClose = true;
		tabbedWfView.removeTabAt(idex);
		modelManager.removeWorkflowDef(gwdTmp);
		
		// History entries for the closed file are dropped so Back cannot return to it.
		modelManager.removeViewOnRecords(tips);
		
		// Called again after the flag work so the newly selected tab's state is loaded.
		updateRelatedComponent();
		duringClose = false;

		attributesPanel.updateWorkflowDefinition(getGUIWorkflowDefinition());
		checkupBackButton();
		if(getNsDig() != null){
			getNsDig().intial();
		}

	}
	
	/**
	 * Re-load the attributes of the last view to the components in the Right-Bottom Panel
	 */
	private void updateRelatedComponent(){
		updateRelatedComponent(false);
	}
	
	public void updateRelatedComponent(boolean reset){
		// With no tab selected there is nothing to bind.
		int index = tabbedWfView.getSelectedIndex();
		if(index < 0){
			return;
		}
		String tempActiveTag= tabbedWfView.getToolTipTextAt(index);
		
		String oriTag=""; // the file name shown in the current window title
		
		// The text after caption + " - " in the current title is the previously shown file; for a
		// dirty file it includes the " ***" suffix. A title of "Designer - a.xml" gives "a.xml".
		if(super.getTitle()!= null && super.getTitle().length() >= (TOOLBAR_WINDOW_CAPTION + " - ").length())
			oriTag = super.getTitle().substring((TOOLBAR_WINDOW_CAPTION + " - ").length());
		
		// The tab tooltip is the key the model manager uses. A text-only tab detaches the draw
		// listener from any definition and only refreshes the overview, once a drawing was shown.
		if(modelManager.isTextWorkflowDef(tempActiveTag)){
			// Selecting the text entry also makes it the manager's current item, so later
			// getGUIWorkflowDefinition calls reflect it.
			modelManager.setCurWorkflowDefByFileName(tempActiveTag);
			updateTabbedWfViewWindow();
			ApplicationConfiguration.setFileOpenMode(ConfigurationConstants.CONFIGURATION_TEXT_OPEN_FILE);
			super.setTitle(TOOLBAR_WINDOW_CAPTION + " - " + tempActiveTag);
			mo_drawMenuListener.setGUIWorkflowDefinition(null);
			// The overview is refreshed only once a design window has existed.
			if (mo_designWindow != null)
				this.mo_nodeButtonWatcher.refreshOverview();
			if(!duringBackAction && !duringClose)
				recordViewHistory(tempActiveTag);
		}else if(modelManager.isTextWorkflowDef(oriTag)
		|| reset 
		|| (getGUIWorkflowDefinition() != null 
				&& tempActiveTag!=null
				&& !tempActiveTag.equals(getGUIWorkflowDefinition().getVisualConfiguration().getLastXMLFile()))){
			// 1. This condtion will check if a abnormal mode is opened currently;
			// 2. If user change the view of WF, the display of its Attributes  Panel will chang neccessarily. 
			// (ATTENTION: Before the change, if user push F2 button to lock the attribute Panel, the change will ignored).
			
			if(!duringBackAction && !duringClose)
				recordViewHistory(tempActiveTag);
			// Must run before getGUIWorkflowDefinition below, which reads the current definition
			// from the manager.
			modelManager.setCurWorkflowDefByFileName(tempActiveTag);

			GUIWorkflowDefinition curGWD = getGUIWorkflowDefinition();
			// When the key matches no definition, none of the rebinding below happens.
			if(curGWD != null){
				ApplicationConfiguration.setFileOpenMode(ConfigurationConstants.CONFIGURATION_GRAPHICS_OPEN_FILE);
				mo_drawMenuListener.setGUIWorkflowDefinition(curGWD);
				updateTabbedWfViewWindow();
				configurePersistency();
				
				// Copies the definition's view toggles and zoom into the toolbar and the View menu
				// before the attributes panel and combos are refreshed.
				configureStateForWfd(curGWD);
				updateViewPanel(curGWD);
				this.nodeNameCombo.updateNodeCombox(curGWD);
				this.stateCombo.updateNodeCombox(curGWD);
				
				// Title and save button now reflect this definition's file and dirty flag.
				this.setTitleFilename(curGWD.getVisualConfiguration().getLastXMLFile(),curGWD.isDirtyFile());
				configurePasteItem();
				// Starts the newly active workflow in select mode.
				this.selectButton.doClick();
			}
		}
		// Always runs, so the inner view, node pane and overview match the active inner tab even
		// when neither branch applied.
		updateWfWindow(drawingTabbedPane);
	}

	/**
	 * Re-load the tab windows of the current WorkFlow
	 * @param a_mo_xmlCodeWindow
	 * @param a_mo_designWindow
	 * @param dw
	 */
	public void reloadWfWindow(XMLCodeWindow a_mo_xmlCodeWindow,
			DesignWindow a_mo_designWindow, final HandlerDesignWindow handlerDW, DescriptionWindow dw,
			StateDesignWindow stateDW) {
		// Swaps the active workflow's windows inside its existing inner pane; the outer tab, its
		// title and tooltip stay as they are.
		mo_xmlWindow = a_mo_xmlCodeWindow;
		desWindow = dw;
		mo_designWindow = a_mo_designWindow;
		handlerDesignWindow = handlerDW; 
		stateWindow = stateDW;
		
		// Tabs are re-added in the fixed order 0 drawing to 4 XML that updateWfWindow depends on.
		drawingTabbedPane.removeAll();
		drawingTabbedPane.addTab(MsgHandler.getString("83", "Drawing View"), a_mo_designWindow);
		drawingTabbedPane.addTab(MsgHandler.getString("514", "Handlers View"), handlerDW);
		drawingTabbedPane.addTab(MsgHandler.getString("613", "State View"), stateDW);
		drawingTabbedPane.addTab(MsgHandler.getString("554", "Description View"), dw);
		drawingTabbedPane.addTab(MsgHandler.getString("84", "XML Code View"), a_mo_xmlCodeWindow);

		// Enables all controls and puts the select tool back on.
		initialButtons(false);

	}

	/**
	 * Attaches a the given window(s) into the toolbar windows.
	 * @param a_mo_xmlCodeWindow - The XML code window to be attached to the Toolbar Windows
	 * @param a_mo_designWindow - The Design window to be attached to the Toolbar Windows
	 * @param dw
	 */
	public void attachWfWindow(XMLCodeWindow a_mo_xmlCodeWindow,
			DesignWindow a_mo_designWindow, HandlerDesignWindow handlerDW, DescriptionWindow dw,
			StateDesignWindow stateDW)
	{
		// Each workflow gets its own inner pane; the tab order must stay drawing, handlers, state,
		// description, XML for updateWfWindow and updateTabbedWfViewWindow.
		JTabbedPane wfViewDisplayPane = new JTabbedPane();
		wfViewDisplayPane.setTabPlacement(SwingConstants.BOTTOM);
		wfViewDisplayPane.addTab(MsgHandler.getString("83", "Drawing View"), a_mo_designWindow);
		wfViewDisplayPane.addTab(MsgHandler.getString("514", "Handlers View"), handlerDW);
		wfViewDisplayPane.addTab(MsgHandler.getString("613", "State View"), stateDW);
		wfViewDisplayPane.addTab(MsgHandler.getString("554", "Description View"), dw);
		wfViewDisplayPane.addTab(MsgHandler.getString("84", "XML Code View"), a_mo_xmlCodeWindow);
		wfViewDisplayPane.setSelectedIndex(0);
		// The drawing tab is selected, so the current view is the drawing view.
		currentView = 0;
		// Inner tab changes only reconfigure the view; they do not touch view history.
		wfViewDisplayPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JTabbedPane tabbedPane = (JTabbedPane)e.getSource();      
				updateWfWindow(tabbedPane);
			}
		});
		
		// The new tab goes at the position given by the manager's model count, keeping tab order
		// aligned with the manager.
		int nowTabNo = modelManager.getModelCount();
		tabbedWfView.insertTab(
				a_mo_designWindow.getGUIWorkflowDefinition().name, 
				null, 
				wfViewDisplayPane, 
				null,
				nowTabNo
		);
		
		// The tooltip is the lookup key for this tab: the saved file path, or a temporary name
		// from the manager for an unsaved definition.
		String toolTip= a_mo_designWindow.getGUIWorkflowDefinition().getVisualConfiguration().getLastXMLFile();
		
		if(toolTip==null)
			toolTip= modelManager.getWorkflowTempFileName(a_mo_designWindow.getGUIWorkflowDefinition());

		tabbedWfView.setToolTipTextAt(nowTabNo, toolTip);
		// Selecting the tab fires the outer change listener, so updateRelatedComponent runs now;
		// the window fields below are then set directly as well.
		tabbedWfView.setSelectedIndex(nowTabNo);
		rightSplitPane.setTopComponent(tabbedWfView);
		mainSplitPane.setRightComponent(rightSplitPane);
		mainSplitPane.setDividerLocation(NODE_TREE_DEFAULT_WIDTH);
		mainSplitPane.setEnabled(true);

		drawingTabbedPane = wfViewDisplayPane;
		mo_xmlWindow = a_mo_xmlCodeWindow;
		desWindow = dw;
		stateWindow = stateDW;
		mo_designWindow = a_mo_designWindow;
		handlerDesignWindow = handlerDW;
		initialButtons(false);

		// History is pushed here only for the first tab; later tabs rely on the tab-change path to
		// record it.
		if(nowTabNo < 1) {
			recordViewHistory(toolTip);
		}
	}
	
	private void recordViewHistory(String activeTag){
		// Null tags from unsaved definitions are ignored so the history never holds null.
		if(activeTag==null)// for new WFD, stop put null into viewHistory.
			return;
		modelManager.pushViewRecord(activeTag);
		checkupBackButton();
	}
	
	/**
	 * Method updateWfWindow.
	 * @param a_tabbedWfView
	 */
	protected void updateWfWindow(JTabbedPane a_tabbedWfView) {
		// Reconfigures the frame for the selected inner tab. The node pane is removed first and
		// SwitchNodeTree puts the chosen one back. currentView is set before
		// setEnableForNodeToolbar, because that method reads isOnStateWindow and isOnBasicView.
		if(a_tabbedWfView == null)
			return;

		int index = a_tabbedWfView.getSelectedIndex();
		leftSplitPane.remove(nodePane);
		
		// tab order: 0 drawing, 1 handlers, 2 state, 3 description, 4 XML code
		if(index == 4)
		{
			// Text views take keyboard focus and disable all drawing controls.
			mo_xmlWindow.getTextArea().requestFocus();
			currentView = 4;
			nodePane = basicNodePane;
			setEnableForNodeToolbar(false);
		}
		else if(index == 3)
		{
			desWindow.getTextArea().requestFocus();
			currentView = 3;
			nodePane = basicNodePane;
			setEnableForNodeToolbar(false);
		}else if(index == 2)
		{
			currentView = 2;
			nodePane = basicNodePane;
			setEnableForNodeToolbar(false);
			
			// The state view reloads the state list, clears the previous highlight, marks the
			// state named in the combo and repaints.
			stateCombo.updateNodeCombox(getGUIWorkflowDefinition());
			
			StateDesignWindowRenderer renderer = getStateWindow().getDesignWindowRenderer();		
			WorkflowStateManager manager = renderer.getWorkflowStateManager();
			if(manager!=null)
			{
				manager.clearAllSeletedWorkflowState();
				WorkflowState state = manager.getWorkflowState((String)stateCombo.getSelectedItem());
				if(state != null)
					manager.addSeletedWorkflowState(state);
			}
			renderer.repaint();
		}
		else if(index == 1)		
		{
			currentView = 1;
			// Only the handlers view shows the handler tree instead of the node groups.
			nodePane =handlerNodePane;
			setEnableForNodeToolbar(false);

		} else
		{
			currentView = 0;
			nodePane = basicNodePane;
			// The drawing view is the only one that enables the drawing tools.
			setEnableForNodeToolbar(true);
			this.nodeNameCombo.updateNodeCombox(getGUIWorkflowDefinition());
			this.stateCombo.updateNodeCombox(getGUIWorkflowDefinition());
		}
		
		// Places the chosen node pane according to whether an overview is shown.
		SwitchNodeTree();
		if (mo_designWindow != null)
			mo_designWindow.getDesignWindowRenderer().paintOverview();
		
		if (null != attributesPanel)
		{
			// If the attribute panel is within the design window then
			// update it with the workflow definition.
			attributesPanel.updateWorkflowDefinition();
		}		

	}
	
	/**
	 * Attaches the given XML code window to the toolbar window. The XML code window will be created assuming that the
	 * from code window will be substituted for the design window. When called specifies whether the drawing buttons should be
	 * initialized.
	 * @param a_mo_xmlCodeWindow
	 */
	public void setXMLWindow(XMLCodeWindow a_mo_xmlCodeWindow, boolean a_blnInitialize)
	{
		// Opens a workflow as plain XML in a single-tab inner pane. The window title serves as
		// both the text-entry key and the tab tooltip, so updateRelatedComponent recognises the
		// tab as text-only.
		mo_xmlWindow = a_mo_xmlCodeWindow;
		drawingTabbedPane = new JTabbedPane();
		drawingTabbedPane.setTabPlacement(SwingConstants.BOTTOM);
		drawingTabbedPane.addTab(MsgHandler.getString("84", "XML Code View"), a_mo_xmlCodeWindow);
		
		
		int nowTabNo= modelManager.getModelCount();
		// Every text-only tab carries the same fixed title; tabs are told apart by tooltip.
		tabbedWfView.insertTab("Abnormal Mode", null, drawingTabbedPane, null,nowTabNo);
		
		modelManager.addTextWorkflowDef(a_mo_xmlCodeWindow.getTitle());
		
		tabbedWfView.setToolTipTextAt(nowTabNo, a_mo_xmlCodeWindow.getTitle());
		
		// The text entry is registered before the tab is explicitly selected.
		tabbedWfView.setSelectedIndex(nowTabNo);

		rightSplitPane.setTopComponent(tabbedWfView);
		mainSplitPane.setRightComponent(rightSplitPane);
		mainSplitPane.setDividerLocation(NODE_TREE_DEFAULT_WIDTH);
		mainSplitPane.setEnabled(true);
		// Inverted flag: initializing enables everything, otherwise only the Close item is
		// enabled.
		initialButtons(!a_blnInitialize);
		
		recordViewHistory(a_mo_xmlCodeWindow.getTitle());
	}
	
	/**
	 * set nodeTree panels in ToolbarWindows enabled or disabled
	 * @param able
	 */
	protected void setEnableForNodeToolbar(boolean able) {
		// Enables or disables every drawing-group toggle, the view toggles except persistency, and
		// zoom.
		Enumeration en = drawGroup.getElements();
		while (en.hasMoreElements()) {
			Object object = en.nextElement();
			if (object instanceof JToggleButton) {
				((JToggleButton) object).setEnabled(able);
			}
		}
		classViewButton.setEnabled(able);
		iconViewButton.setEnabled(able);
		roleViewButton.setEnabled(able);
		trueFalseTagsButton.setEnabled(able);
		viewParaDescButton.setEnabled(able);
		zoomCombo.setEnabled(able);
		// Disabling empties the node combo; the state combo is kept when the state view or drawing
		// view is current.
		if(!able){
			nodeNameCombo.initialCombox();
			if(!isOnStateWindow()&& !isOnBasicView()){
				stateCombo.initialCombox();
			}
		}
		
		nodeNameCombo.setEnabled(able);
		// The state view needs the state combo to pick a state, so it stays enabled there even
		// when the rest is disabled.
		if(isOnStateWindow()){
			stateCombo.setEnabled(true);
		}else{
			stateCombo.setEnabled(able);
		}
		checkupBackButton();
	}
	
	
	private void SwitchNodeTree()
	{
		// overview status 2: no overview panel shown
		if (mo_nodeButtonWatcher.getOverviewStatus() == 2)
		{
			// With no overview (status 2) the node pane is the main split's left component;
			// otherwise it is the top of leftSplitPane.
			mainSplitPane.setLeftComponent(nodePane);
		}
		else
			leftSplitPane.setTopComponent(nodePane);
		leftSplitPane.updateUI();
	}
	
	
	/**
	 * Set current GUIWorkflowDefinition in multiple model
	 * @param gwd
	 */
	public void addWorkflowDef(GUIWorkflowDefinition gwd){
		if(gwd != null){
			modelManager.addNewWorkflowDef(gwd);
			// Registering as observer lets later dirty changes of this definition update the
			// title.
			gwd.addDirtyObserver(this);
			resetTitle(gwd.isDirtyFile());
		}	
	}
	
	/**
	 * Re-load the same named OBJ of WorkflowDefinition
	 * @param gwd
	 */ 
	public void updateWorkflowDef(GUIWorkflowDefinition gwd){
		if(gwd != null){
			// Re-registers this frame as observer on the reloaded instance; the title is not
			// refreshed here.
			modelManager.reloadWorkflowDef(gwd);
			gwd.addDirtyObserver(this);
		}	
	}
	
	/**
	 * Attaches the given XML code window to the toolbar window. The XML code window will be created assuming that the
	 * from code window will be substituted for the design window.
	 * @param a_mo_xmlCodeWindow
	 */
	public void setXMLWindow(XMLCodeWindow a_mo_xmlCodeWindow)
	{
		setXMLWindow(a_mo_xmlCodeWindow, true);
	}

	/**
	 * Enables all the different standard button toolbar components currently available and ensures the current selecton is
	 * reset to select mode. If the closeOnly flag is set to true then only the close menu item is enabled.
	 */
	public void initialButtons(boolean closeOnly)
	{
		// This statement should only be executed when initialButtons(false) is called
		if (closeOnly == false)
		{
			setEnableButtons(true);
			setEnableMenus(true);
		}
		else
		{
			// Only the Close item is enabled; other controls keep whatever state they had.
			this.closeMenuItem.setEnabled(true);
		}

		// Picks the select tool by its icon description; setSelected changes the toggle without
		// firing its action listener.
		Enumeration en = this.drawGroup.getElements();

		while (en.hasMoreElements())
		{
			Object object = en.nextElement();

			if (object instanceof javax.swing.JToggleButton)
			{
				JToggleButton btn = (javax.swing.JToggleButton) object;
				ImageIcon iconBtn = (javax.swing.ImageIcon) btn.getIcon();

				if (iconBtn.getDescription().equals(WINDOWS_SELECT_TIP))
					btn.setSelected(true);
			}
		}
		
		checkupBackButton();
	}
	
	/**
	 * Clear the selections of NodeTree
	 */
	public void clearTreeSelection(){
		// Clears selections in every node-group tree, not just the visible tab.
		if (nodeTreeList!=null){
			for(int i = 0; i < nodeTreeList.size(); i++){
				JTree nodeTree = nodeTreeList.get(i);
				if(nodeTree != null)
					nodeTree.clearSelection();
			}
		}
	}
	
	public void clearHandlerTreeSelection() {	
		handlerTree.clearSelection();	
	}

	/**Enables/disables the file and drawing buttons on the toolbar*/
	private void setEnableButtons(boolean bool)
	{
		// Enables or disables the grouped file buttons, both combos and all drawing toggles, and
		// sets every view toggle to the same value, so enabling shows all view options on.
		Enumeration en = this.standardGroup.getElements();

		while (en.hasMoreElements())
		{
			Object object = en.nextElement();

			if (object instanceof javax.swing.JButton)
			{
				((JButton) object).setEnabled(bool);
			}
		}
		if(null != nodeNameCombo)
			nodeNameCombo.setEnabled(bool);
		if(null != stateCombo)
			stateCombo.setEnabled(bool);

		en = this.drawGroup.getElements();

		while (en.hasMoreElements())
		{
			Object object = en.nextElement();

			if (object instanceof javax.swing.JToggleButton)
			{
				JToggleButton btn = (javax.swing.JToggleButton) object;

				// Disabling also deselects the drawing toggles so no mode stays active.
				if (bool == false)
					btn.setSelected(false);

				btn.setEnabled(bool);
			}
		}

		classViewButton.setSelected(bool);
		iconViewButton.setSelected(bool);
		roleViewButton.setSelected(bool);
		trueFalseTagsButton.setSelected(bool);
		persistencyStateButton.setSelected(bool);
		viewParaDescButton.setSelected(bool);
		
		//Re-initial
		classViewButton.setEnabled(bool);
		iconViewButton.setEnabled(bool);
		roleViewButton.setEnabled(bool);
		trueFalseTagsButton.setEnabled(bool);
		viewParaDescButton.setEnabled(bool);
		// The persistency toggle is not driven by the flag; it follows the current definition, and
		// with no definition it ends up enabled.
		configurePersistency();
		
	}

	private void configurePersistency()  {
		GUIWorkflowDefinition gwd = getGUIWorkflowDefinition();
		
		// Persistency controls are enabled unless the current definition disables persistence;
		// with no definition they are enabled.
		if(gwd == null || !gwd.bPersistenceDisabled){
			persistencyStateButton.setEnabled(true);
			persistencyStateCBItem.setEnabled(true);
			persistency.setEnabled(true);
		}else {
			persistencyStateButton.setEnabled(false);
			persistencyStateCBItem.setEnabled(false);
			persistency.setEnabled(false);
		}
	}
	
	/**Enables/disables the file, edit, view, settings and deployment menu options on the toolbar*/
	private void setEnableMenus(boolean bool)
	{
		
		// zoomCombo is null on the first call from createMenu; disabling also resets zoom to 100%.
		if(null != zoomCombo) {
			if(bool==false)
				zoomCombo.setSelectedIndex(3);
			zoomCombo.setEnabled(bool);
		}
			
		int nMenuCount = 0;
		int nMenuItemCount = 0;

		nMenuCount = jmb.getMenuCount();

		for (int i = 0; i < nMenuCount; i++)
		{
			JMenu menuItem = jmb.getMenu(i);
			String menuText = menuItem.getText();

			// Captions are compared by reference against the constants createMenu used, so items
			// must be built from those same String constants to match.
			if ((menuText != FILE_MENU_CAPTION) && (menuText != EDIT_MENU_CAPTION))
			{
				// View and Settings have every item toggled; Deployment has only its two deploy
				// items toggled, and Preferences and Help are left alone.
				if ((menuText != VIEW_MENU_CAPTION) && (menuText != SETTINGS_MENU_CAPTION))
				{
					if (menuText == DEPLOYMENT_MENU_CAPTION)
					{
						nMenuItemCount = menuItem.getItemCount();

						for (int j = 0; j < nMenuItemCount; j++)
						{
							Object object = menuItem.getItem(j);

							if (object instanceof JMenuItem)
							{
								javax.swing.JMenuItem mi = (javax.swing.JMenuItem) object;
								String sMenuItemText = mi.getText();

								if ((sMenuItemText == DEPLOY_CURRENT_WORKFLOW_CAPTION)
										|| (sMenuItemText == DEPLOY_ALL_OPEN_WORKFLOWS_CAPTION))
								{
									mi.setEnabled(bool);
								}
							}
						}
					}
				}
				else
				{
					nMenuItemCount = menuItem.getItemCount();

					for (int j = 0; j < nMenuItemCount; j++)
					{
						Object object = menuItem.getItem(j);

						if (object instanceof JMenuItem)
						{
							((JMenuItem) object).setEnabled(bool);
						}
						// A check box item is also a JMenuItem, so it is both enabled and has its
						// check state set.
						if (object instanceof JCheckBoxMenuItem)
						{
							JCheckBoxMenuItem item = (JCheckBoxMenuItem) object;
							// The state overview check box gets the opposite value, so enabling
							// shows the workflow overview and not the state overview.
							if(item != stateOverViewCheckBox) {  // the state overview checkbox gets the opposite state
								item.setState(bool);
							} else {
								item.setState(!bool);
							}
														
						}
					}
				}
			}
			else
			{
				nMenuItemCount = menuItem.getItemCount();

				for (int j = 0; j < nMenuItemCount; j++)
				{
					Object object = menuItem.getItem(j);

					if (object instanceof javax.swing.JMenuItem)
					{
						javax.swing.JMenuItem mi = (javax.swing.JMenuItem) object;
						String sMenuItemText = mi.getText();

						// In File and Edit only the listed items change; New, Open, Switch
						// directory, Exit and both paste items keep their state.
						if ((sMenuItemText == SAVE_FILE_COMMAND_CAPTION)
								|| (sMenuItemText == SAVE_AS_FILE_COMMAND_CAPTION)
								
								|| (sMenuItemText == RELOAD_FILE_COMMAND_CAPTION)
								|| (sMenuItemText == PRINT_FILE_COMMAND_CAPTION)
								|| (sMenuItemText == CLOSE_FILE_COMMAND_CAPTION)
								|| (sMenuItemText == SAVE_ALL_FILE_COMMAND_CAPTION)
								|| (sMenuItemText == EDIT_UNDO_COMMAND_CAPTION)
								|| (sMenuItemText == EDIT_SEARCH_COMMAND_CAPTION)
								|| (sMenuItemText == EDIT_DELETE_COMMAND_CAPTION)
								|| (sMenuItemText == EDIT_COPY_COMMAND_CAPTION)
								|| (sMenuItemText == EDIT_SELECT_ALL_COMMAND_CAPTION)
								|| (sMenuItemText == EXPORT_IMAGE_COMMAND_CAPTION)
								|| (sMenuItemText == CLOSE_ALL_FILE_COMMAND_CAPTION))
						{
							mi.setEnabled(bool);
						}
					}
				}
			}
		}
		
		// The persistency submenu's own items are switched here, including turning them on from
		// their disabled start.
		int nItemCount = persistency.getItemCount();
		for(int k=0;k<nItemCount;k++){
			persistency.getItem(k).setEnabled(bool);
		}
	}
	/**
	 * Called whenever the properties window is closed via its internal close method. This is required to keep the nodeCheckBox
	 * in sync with the real visual state of the properties window.
	 */

	public void propertiesWindowClosing()
	{
		// Keeps the check box in line with a properties window closed from inside.
		nodeCheckBox.setState(false);
	}

	public void setPropertiesWindowVisible(boolean a_blnVisible)
	{
		// Requires setPropertiesWindow to have supplied a window.
		mo_propertiesWindow.setVisible(a_blnVisible);
	}

	public boolean getPropertiesWindowVisible()
	{
		return mo_propertiesWindow.isVisible();
	}
	
	// Takes the windows of the selected workflow tab as the active ones
	public void updateTabbedWfViewWindow(){

		int index = tabbedWfView.getSelectedIndex();
		if(index < 0){
			return;
		}
		// The selected outer tab's component is expected to be an inner JTabbedPane; otherwise the
		// window fields are left unchanged.
		Component component = tabbedWfView.getComponentAt(index);
		
		// if the tab is a JTabbed pane then get windows from its tab
		if ( component instanceof JTabbedPane )
		{
			JTabbedPane tab = (JTabbedPane) component;
			drawingTabbedPane = tab;
			
			// if number of tabs == 1 then the pane contains an XML code view only
			if(tab.getTabCount() < 2)
			{
				// get the xml code view
				component = tab.getComponentAt(0);
				
				// A text-only pane replaces only the XML window; the design, handler, state and
				// description fields keep their previous values.
				if ( component instanceof XMLCodeWindow )
					mo_xmlWindow = (XMLCodeWindow) component;
			} 
			else
			{
				// otherwise the pane contains the design, handler, state, description and XML code views
				// get the design window
				component = tab.getComponentAt(0);
				
				// Fixed positions 0 to 4 are read with type checks, so a component of another type
				// leaves the matching field unchanged.
				if ( component instanceof DesignWindow )
				{
					mo_designWindow = (DesignWindow) component;
				}
				
				// get the handler design window
				component = tab.getComponentAt(1);
				if ( component instanceof HandlerDesignWindow)
				{
					handlerDesignWindow = (HandlerDesignWindow) component;
				}
				
				// get the State design window
				component = tab.getComponentAt(2);
				if(component instanceof StateDesignWindow)
				{
					stateWindow = (StateDesignWindow)component;
				}
				
				// get the description window
				component = tab.getComponentAt(3);
				if (component instanceof DescriptionWindow)
				{
					desWindow = (DescriptionWindow)component;
				}
				
				// get the XML view
				component = tab.getComponentAt(4);
				if ( component instanceof XMLCodeWindow )
					{
						mo_xmlWindow = (XMLCodeWindow) component;
					}
			}
		}
	}	

	/**
	 * Method getHandlerDesignWindow.
	 * @return HandlerDesignWindow
	 */
	public HandlerDesignWindow getHandlerDesignWindow() {
		return handlerDesignWindow;
	}
	
	/**
	* Returns the active design window. 
	* @return DesignWindow 
	*/
	public DesignWindow getDesignWindow()
	{
		return mo_designWindow;
	}

	public StateDesignWindow getStateWindow(){
		return stateWindow;
	}
	

	public javax.swing.JTabbedPane getDrawingTabbedPane()
	{
		return drawingTabbedPane;
	}

	/** Removes the design and code panes from the toolbar window when the active toolbar window is closed and there are no more toolbar windows available. 
		Causes only the toolbar to be shown. Disables the buttons and menu items.
		Does not actually close the toolbar window. */
	public void removeTabs()
	{
		// Back to the empty placeholders with a disabled divider, and all open-file controls
		// disabled.
		mainSplitPane.setRightComponent(new JPanel());
		mainSplitPane.setLeftComponent(new JPanel());
		mainSplitPane.setDividerLocation(NODE_TREE_DEFAULT_WIDTH);
		mainSplitPane.setEnabled(false);
		setEnableButtons(false);
		setEnableMenus(false);
	}
	
	
	
	
	public void ShowNodeToolBar(boolean value)
	{
		// Shows or hides the active inner tab pane, which must exist already.
		drawingTabbedPane.setVisible(value);
	}
	
	public void ShowNodeToolBar()
	{
		drawingTabbedPane.setVisible(true);
	}	

	/**
	 * Returns the XML code window associated with the toolbar windows.
	 * @return XMLCodeWindow
	 */
	public XMLCodeWindow getXMLWindow()
	{
		return mo_xmlWindow;
	}
	
	public DescriptionWindow getDesWindow(){
		return desWindow;
	}

	public void saveClick()
	{
		// Clicking a disabled button fires no action, and Save is enabled only while the current
		// workflow is dirty.
		saveButton.doClick();
	}

	/** Returns the Menu Listener associated with the Toolbar Windows.
	 * @return ToolbarWindowMenuListener Returns the <code>ToolbarWindowMenuListener</code> for the current <code>GUIWorkflowDefinition</code> ***/
	public ToolbarWindowMenuListener getMo_toolbarWindowMenuListener()
	{
		return mo_toolbarWindowMenuListener;
	}

	public void addGUIWorkflowDefinition(GUIWorkflowDefinition a_mo_guiWorkflowDefinition)
	{
		// Keyed by the last XML file path; a definition with the same path replaces the earlier
		// one.
		mo_openGUIWorkflowDefinitions.put(a_mo_guiWorkflowDefinition.getVisualConfiguration()
				.getLastXMLFile(), a_mo_guiWorkflowDefinition);
	}

	public GUIWorkflowDefinition getGUIWorkflowDefinition(String a_strGUIWFName)
	{
		return (GUIWorkflowDefinition) mo_openGUIWorkflowDefinitions.get(a_strGUIWFName);
	}

	public HashMap getAllGUIWorkflowDefinitions()
	{
		return mo_openGUIWorkflowDefinitions;
	}
	
	public void addGWDDesignWindow(DesignWindow a_mo_designWindow)
	{
		mo_openGWDDesignWindows.put(a_mo_designWindow.getGUIWorkflowDefinition().getVisualConfiguration()
				.getLastXMLFile(), a_mo_designWindow);
	}

	public DesignWindow getGWDDesignWindow(String a_strFileName)
	{
		return (DesignWindow) mo_openGWDDesignWindows.get(a_strFileName);
	}
	
	public void openFile(java.io.File fil) throws ConfigException
	{
		// Opening is delegated to the menu listener in graphics mode.
		mo_toolbarWindowMenuListener.openInGraphicsMode(this, mo_drawMenuListener, fil);
	}
	
	/**
	 * return the modelManger which is used for managing multiply view Models.
	 * @return MultipleModelManager
	 */
	public MultipleModelManager getModelManager(){
		return modelManager;
	}
	
	public void configureStateForWfd(GUIWorkflowDefinition wfd){
		
		boolean b ;
		// Each view option is copied from the definition's visual configuration into both the menu
		// check box and the toolbar toggle so the two agree.
		b = wfd.getVisualConfiguration().isRoleViewable();
		nodeRoleCBItem.setSelected(b);
		roleViewButton.setSelected(b);
		

		b = wfd.getVisualConfiguration().isBViewIcons();
		nodeIconCBItem.setSelected(b);
		iconViewButton.setSelected(b);
		
		b = wfd.getVisualConfiguration().isBViewClass();
		nodeClassCBItem.setSelected(b);
		classViewButton.setSelected(b);
		
		b = wfd.getVisualConfiguration().isBTrueFalseTags();
		trueFalseTagsCBItem.setSelected(b);
		trueFalseTagsButton.setSelected(b);
		
		configurePersistency();
		
		// The definition stores a zoom index into the fixed preset list, e.g. 3 for "100%".
		int index= wfd.getVisualConfiguration().getZoomValueItem();
		
		zoomCombo.setSelectedIndex(index);
	}
	
	public void initalZoomCombo() {
		zoomCombo.setSelectedIndex(3);
	}

	public void update(Observable o, Object arg) {

		// Only Boolean notifications are handled. The title marker is read from the current
		// definition, not from the notified value, so a notice from another open definition still
		// shows the active one's state.
		if(arg instanceof Boolean)
		{
			currentTitleDirtyFlag = ((Boolean)arg).booleanValue();
			resetTitle(getGUIWorkflowDefinition().isDirtyFile());
		}
	}
	
	/*
	 * enable the plain paste item and disable paste special
	 */
	private void enablePasteItem(){
		pasteItem.setEnabled(true);
		pasteSpecialItem.setEnabled(false);
	}
	
	
	private void enablePasteSpecialItem(){
		pasteItem.setEnabled(false);
		pasteSpecialItem.setEnabled(true);
	}
	
	
	public void configurePasteItem(){
		// With nothing copied, both paste items keep their state.
		if(!NodeCopyingManager.getInstance().isCopied()){
			return;
		}else {
			// Plain paste is offered when the copy came from the current definition and the
			// manager's deleted check is false; in every other case paste special is offered, and
			// the manager's paste-special flag is set to match.
			if(	NodeCopyingManager.getInstance().getOriginalWF()
					== getGUIWorkflowDefinition()
					&& !NodeCopyingManager.getInstance().isUsedCPVDeleted()){
				
				
				enablePasteItem();
				NodeCopyingManager.getInstance().setPasteSpecial(false);
			}else {
				enablePasteSpecialItem();				
				NodeCopyingManager.getInstance().setPasteSpecial(true);
				
			}
		}
	}

	public void switchWFView() {
		
		// With fewer than two models there is nothing to switch to; otherwise selection wraps,
		// e.g. index 2 of 3 goes to 0.
		int size= modelManager.getModelCount();
		if(size < 2)
			return;
		int idx= tabbedWfView.getSelectedIndex();
		tabbedWfView.setSelectedIndex((idx+1)%size);
		// The new tab's tooltip is pushed as the latest history entry.
		recordViewHistory(tabbedWfView.getToolTipTextAt((idx+1)%size));
	}
	
	public void switchWFViewTo(String activeTag,boolean isBackButton) {
		
		// Unknown keys are ignored; otherwise the tab whose tooltip equals the key is selected.
		if(!modelManager.isExistedSameNameGWD(activeTag))
			return;
		
		int idx=0;
		for(int i=0; i< tabbedWfView.getTabCount();i++)
		{
			if(activeTag.equals(tabbedWfView.getToolTipTextAt(i)))
			{
				idx=i;
				// When not invoked as a Back action, history recording is suppressed during the
				// change and the back button is re-evaluated afterwards.
				if(!isBackButton){
					duringBackAction = true;
					tabbedWfView.setSelectedIndex(idx);
					duringBackAction = false;
					checkupBackButton();
				} else
					tabbedWfView.setSelectedIndex(idx);
				break;
			}	
		}
	}
	
	private void checkupBackButton(){
		// Back is disabled with no history, with no definitions open, or when already at the last
		// record; otherwise it is enabled.
		if(!modelManager.hasViewRecords())
			backButton.setEnabled(false);
		else if(modelManager.getWFDefCount()<1) 
			backButton.setEnabled(false);
		else if(modelManager.locateInLastRecord())
			backButton.setEnabled(false);
		else if (!backButton.isEnabled())
			backButton.setEnabled(true);
	}
	
	public boolean isLockViewPanelWFD() {
		return lockViewPanelWFD;
	}

	public void setLockViewPanelWFD(boolean lockViewPanel) {
		// The lock flag is copied to every open definition as well.
		lockViewPanelWFD = lockViewPanel;
		for(int i=0; i<modelManager.getWFDefCount() ;i++ ){
			((GUIWorkflowDefinition) modelManager.getWorkflowList().get(i)).setLockTag(lockViewPanelWFD);
		}
	}
	
	public void recordWfd(GUIWorkflowDefinition a_gwd){
		lockedGwd =a_gwd;
	}
	
	public void updateViewPanel(GUIWorkflowDefinition curGWD ){
		boolean b = false;
		// While locked the attributes panel is never refreshed.
		if (isLockViewPanelWFD())
			return;
		if (isLockViewPanelWFD()){
		  if(!modelManager.isExistedGWD(curGWD))
			    b= true;
			
		}
		
		// Refreshes unless the definition is the one recorded at locking; after unlocking the
		// record is null, so it always refreshes.
		if(lockedGwd == null || lockedGwd !=curGWD)
			b= true;
		
		if(b)
			attributesPanel.updateWorkflowDefinition(curGWD);
	}
	
	public void updateCurrentWFLabel(String newLabel){
		int idx= tabbedWfView.getSelectedIndex();
		// Only the selected tab's title changes.
		tabbedWfView.setTitleAt(idx,newLabel);
	}
	
	public void updateCurrentWFTooltip(String newToolTip){
		int idx= tabbedWfView.getSelectedIndex();
		// Tooltips serve as file-name keys in updateRelatedComponent and switchWFViewTo, so this
		// changes what those lookups match.
		tabbedWfView.setToolTipTextAt(idx, newToolTip);
	}
	
	public void deselectedAllWfNodes(){
		// Clears selections in every open definition, not only the active one.
		for(int i=0; i<modelManager.getWFDefCount() ;i++ ){
			((GUIWorkflowDefinition) modelManager.getWorkflowList().get(i)).deselectAllNodes();
		}
	}
	
	/**Summary method to indicate if the current tab is on basic view*/
	public boolean isOnBasicView(){
		// Each isOn* check compares currentView with the inner tab index set by updateWfWindow.
		return currentView == 0;
	}
	
	/**Summary method to indicate if the current tab is on XML code view*/
	public boolean isOnXmlWindow(){
		return currentView == 4;
	}
	
	/**Summary method to indicate if the current tab is on handler view*/
	public boolean isOnHandlerWindow(){
		return currentView == 1;
	}
	
	/**Summary method to indicate if the current tab is on state view*/
	public boolean isOnStateWindow(){
		return currentView == 2;
	}
	
	/**Summary method to indicate if the current tab is on description view*/
	public boolean isOnDesWindow(){
		return currentView == 3;
	}
	
	public void closeViewAt(int index){
		String titleStr;
		// Closing another tab temporarily selects it, because the close handler acts on the
		// selected tab.
		int orignIndex =tabbedWfView.getSelectedIndex();
		if(orignIndex == index){
			mo_toolbarWindowMenuListener.handleCloseFileMenuEvent();
			return;
		}
		else {
			tabbedWfView.setSelectedIndex(index);
			// If the close is refused, the original tab is selected again.
			if(!mo_toolbarWindowMenuListener.handleCloseFileMenuEvent())
			{
				tabbedWfView.setSelectedIndex(orignIndex);
				return;
			}
			// Removing a tab before the original shifts it down by one: with the original at 3 and
			// tab 1 closed, index 2 is selected.
			if(index > orignIndex)
			{
				tabbedWfView.setSelectedIndex(orignIndex); 
				titleStr = tabbedWfView.getToolTipTextAt(orignIndex);
			}
			else
			{
				tabbedWfView.setSelectedIndex(orignIndex-1); 
				titleStr = tabbedWfView.getToolTipTextAt(orignIndex-1);
			}
			
			// The tab returned to is pushed as the latest view in history.
			recordViewHistory(titleStr);
		}
	}
	
	public int getSelectedView(){
		return tabbedWfView.getSelectedIndex();
	}

	public NodeComboBox getNodeNameCombo() {
		return nodeNameCombo;
	}

	public StateComboBox getStateCombo() {
		return stateCombo;
	}

	public void setNsDig(NodeSearchingDialog nodeSearchingDialog) {
		this.nodeSearchingDialog = nodeSearchingDialog;
	}

	public NodeSearchingDialog getNsDig() {
		return nodeSearchingDialog;
	}

	public NodeButtonWatcher getHandlerButtonWatcher() {
		return handlerButtonWatcher;
	}

	public NodeButtonWatcher getButtonWatcher() {
		return mo_nodeButtonWatcher;
	}
}
