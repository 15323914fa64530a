package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.component.WFInvalidAttributeTypeException;
import com.hp.ov.activator.mwfm.engine.object.WorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.renderers.DesignWindowRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * The workflow property dialog box, which allows
 * the user to alter the settings for a workflow.
 */
public final class WorkflowPropertiesDialog
{
	/**
	 * Value for the first tab.
	 */ 
	public static final int GENERAL_TAB = 0;
	/**
	 * Value for the second tab.
	 */ 
	public static final int DESCRIPTION_TAB = 1;
	/**
	 * Value for the third tab.
	 */ 
	public static final int ROLES_TAB = 2;
	/**
	 * Value for the forth tab.
	 */ 
	public static final int HANDLERS_TAB = 3;
	
	
	
	// the dialog itself
	private JDialog dialog;
	// identifies which button was clicked, Ok or Cancel
	private boolean commit = false; 

	// set the title of the dialog
	private String title = MsgHandler.getString("217", "Workflow Properties"); //$NON-NLS-1$

	// set up the tabbed pane and it's components
	private JTabbedPane tabbedPane= new JTabbedPane();

	// the general panel
	private WorkflowPropertiesDialogGeneralTab generalPanel;

	/**
	 * These defaults are what a new, unnamed workflow starts with. setExistingValues overwrites
	 * them when the workflow already has a name.
	 */
	private String workflowName="";     // in the "General" tab
	private String solutionName="";     // in the "General" tab
	private boolean workflowUnique=false;
	private boolean initWorkflow=false;
	private boolean stat=true;	
	private boolean audit=true;
	private boolean autoAudit = true;
	private boolean persistNodes=true;
	private boolean auditStateChangeEvent=false;


	// the description panel
	private WorkflowPropertiesDialogDescriptionTab descriptionPanel;

	private String workflowDescription="";     // in the "Description" tab

	// the roles panel
	private WorkflowPropertiesDialogRolesTab rolesPanel;

	private String defaultRole = "";
	private String startRole = "";
	private String traceRole = "";
	private String killRole = "";

	// Ok and Cancel buttons
	private static String okButtonText;
	/**
	 * The OK button and its label are static. They are shared by every dialog and by the static
	 * listeners in WPDPanel, so the listeners act on the button of the most recently built dialog.
	 */
	protected static JButton okButton;
	private JButton cancelButton = new JButton(MsgHandler.getString("17", "Cancel")); //$NON-NLS-1$
	private JPanel buttonPanel;

	private GUIWorkflowDefinition gwd;
	private ToolbarWindow parent;

	/**
	 * This class exists to act like a text field, but to cooperate with
	 * the other WPD classes to turn on and off several GUI features.  The
	 * Finish button turns off when the text box is cleared, and nothing else
	 * has been done.  The OK button turns on when any box has been edited.
	 */
	public static class WPDTextField extends JTextField
	{
		private static final long serialVersionUID = 1L;

		public WPDTextField ()
		{
			super();
			setup();
		}
		public WPDTextField (String label)
		{
			super(label);
			setup();
		}

		private void setup()
		{
			setEditable(true);
			setPreferredSize(new Dimension(260, 20));
			setBorder(new BevelBorder(BevelBorder.LOWERED));
			// This listener enables OK on any key release, but only in OK mode, not Finish mode.
			addKeyListener(WPDPanel.changeKeyListener);	// change buttons on change
		}

		public void setEnabled(boolean b)
		{
			super.setEnabled(b);
			if (b) {setBackground(Color.white); }
			else { setBackground(new Color(0xCCCCCC)); }
		}
	}

	/**
	 * This class is the tab of a workflow property dialog box.
	 */
	public static class WPDPanel extends JPanel
	{
		private static final long serialVersionUID = 1L;

		/**
		 * One constraints object is shared by every panel. Each user must set every field it
		 * relies on, because values left by earlier layouts carry over.
		 */
		protected static GridBagConstraints c = new GridBagConstraints();

		// turn on the OK button
		protected static ActionListener finishActionListener = new ActionListener()
		{
			// Enables OK without checking the mode, unlike changeActionListener.
			public void actionPerformed (ActionEvent ae) { okButton.setEnabled (true); }
		};

		// turn OK on if it is not already on
		protected static ActionListener changeActionListener = new ActionListener()
		{
			public void actionPerformed (ActionEvent ae)
			{
				// The mode is told apart by comparing against the localized OK label. In Finish
				// mode, edits alone never enable the button.
				if(okButtonText.equals(MsgHandler.getString("16", "OK"))) //$NON-NLS-1$
				{
					okButton.setEnabled(true);
				}
			} 
		};

		// enable the OK button when the text box is not blank (used for Finish)
		protected static KeyAdapter finishKeyListener = new KeyAdapter()
		{
			public void keyReleased(KeyEvent ke)
			{
				JTextField tf = (JTextField)ke.getSource();
				// Only a truly empty field disables the button; text made of blanks still enables
				// it.
				if (tf.getText().equals("")) //$NON-NLS-1$
				{
					okButton.setEnabled(false);
				}
				else
				{
					okButton.setEnabled(true);        		
				}
			}
		};

		// turn OK on if it is not already on
		protected static KeyAdapter changeKeyListener = new KeyAdapter()
		{
			public void keyReleased(KeyEvent ke)
			{
				if(okButtonText.equals(MsgHandler.getString("16", "OK"))) //$NON-NLS-1$
				{
					okButton.setEnabled(true);
				}
			} 
		};

		public WPDPanel() {
			setLayout (new BorderLayout());
		}

		public WPDPanel(String title) {
			setLayout (new GridBagLayout());
			setBorder (new TitledBorder(new EtchedBorder(), title));
		}
	}

	/**
	 * The constructor creates the actual workflow properties dialog box.
	 * It calls several private methods to create the different tabs,
	 * which are named in the parameters.
	 * @param parent The parent of this dialog box.
	 */
	public WorkflowPropertiesDialog(ToolbarWindow parent)
	{
		// The dialog is modal, so show blocks until the dialog is disposed.
		dialog = new JDialog (parent, title, true);

		// close the dialog on ESC
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		dialog.getRootPane().registerKeyboardAction(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// ESC disposes without touching commit, so show then returns false.
				dialog.dispose();				
			}
			
		}, ks, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		gwd = parent.getGUIWorkflowDefinition();
		
		this.parent=parent;

		// A null or empty name marks a new workflow. The button reads Finish and the field
		// defaults are kept.
		if (gwd.name == null || gwd.name.equals("")) { okButtonText = MsgHandler.getString("218", "Finish"); } //$NON-NLS-1$
		else {
			okButtonText = MsgHandler.getString("16", "OK"); //$NON-NLS-1$
			setExistingValues (gwd);
		}

		// Order matters here. Existing values must be loaded before the tabs are built from the
		// fields, and okButton must exist before layout and listener setup use it.
		setUpComponents (gwd);
		layOutComponents ();
		setUpListeners ();
	}

	/**
	 * Same setup as the other constructor, but for the given definition rather than the parent's
	 * current one.
	 */
	public WorkflowPropertiesDialog(ToolbarWindow parent, GUIWorkflowDefinition gwd)
	{
		dialog = new JDialog (parent, title, true);
		// close the dialog on ESC
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		dialog.getRootPane().registerKeyboardAction(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				dialog.dispose();				
			}
			
		}, ks, JComponent.WHEN_IN_FOCUSED_WINDOW);
		this.gwd = gwd;
		this.parent=parent;

		if (this.gwd.name == null || this.gwd.name.equals("")) { okButtonText = MsgHandler.getString("218", "Finish"); } //$NON-NLS-1$
		else {
			okButtonText = MsgHandler.getString("16", "OK"); //$NON-NLS-1$
			setExistingValues (this.gwd);
		}

		setUpComponents (this.gwd);
		layOutComponents ();
		setUpListeners ();
	}	

	// this sets all of the tab values to the existing values of the workflow
	private void setExistingValues(WorkflowDefinition wd)
	{
		workflowName = wd.name;
		solutionName = wd.solName;
		workflowUnique = wd.bUnique;
		initWorkflow = wd.bInitOnStartup;
		stat=wd.bStatEnabled;
		audit=wd.bAuditEnabled;
		autoAudit = wd.bAutoAuditEnabled;
		auditStateChangeEvent = wd.bAuditStateChangeEvents;

		// the workflow definition stores persistence as disabled, so invert it
		persistNodes = ! wd.bPersistenceDisabled;

		workflowDescription = wd.description;
		defaultRole = wd.getDefaultRole();
		startRole = wd.getStartRole();
		traceRole = wd.getTraceRole();
		killRole = wd.getKillRole();
	}

	private void setUpComponents (GUIWorkflowDefinition gwd)
	{
		generalPanel = new WorkflowPropertiesDialogGeneralTab (workflowName,
				solutionName,
				workflowUnique,
				initWorkflow,
				stat,
				audit,
				autoAudit,
				auditStateChangeEvent,
				persistNodes
				);
		descriptionPanel = new WorkflowPropertiesDialogDescriptionTab (workflowDescription);
		rolesPanel = new WorkflowPropertiesDialogRolesTab (gwd);

		tabbedPane.add (generalPanel, MsgHandler.getString("175", "General")); //$NON-NLS-1$
		tabbedPane.add (descriptionPanel,MsgHandler.getString("66", "Description")); //$NON-NLS-1$
		tabbedPane.add (rolesPanel,MsgHandler.getString("127", "Roles")); //$NON-NLS-1$

		buttonPanel = new JPanel();
		buttonPanel.setLayout (new FlowLayout (FlowLayout.RIGHT));
		okButton = new JButton (okButtonText);
		// OK starts disabled until a listener enables it after an edit, or once the name field is
		// non-empty.
		okButton.setEnabled (false);
		buttonPanel.add (okButton);
		buttonPanel.add (cancelButton);
	}

	private void layOutComponents ()
	{
		// Enter triggers OK through the default button, and only while OK is enabled.
		dialog.getRootPane().setDefaultButton (okButton);
		dialog.getContentPane().add ("Center", tabbedPane); //$NON-NLS-1$
		dialog.getContentPane().add ("South", buttonPanel); //$NON-NLS-1$
	}

	private void setUpListeners() {
		dialog.addWindowListener(new WindowAdapter()
			{ public void windowClosing(WindowEvent we) { dialog.dispose(); } }
		);
		cancelButton.addActionListener (new ActionListener()
			{ public void actionPerformed (ActionEvent ae) { doCancel(); } });
		okButton.addActionListener (new ActionListener()
			{ public void actionPerformed (ActionEvent ae) { doOk(); } });
	}

	private void doCancel()
	{
		commit = false;
		dialog.dispose();
	}

	private void doOk()
	{
		commit = true;

		// Marks the workflow as changed whenever OK is pressed, even if no value was edited.
		if( gwd != null )
		{
			gwd.setDirtyFile(true);
		}
		
		// repaint the canvas, since the description visibility may have changed
		if(parent.getDesWindow() != null)
		{
			// The description text is passed on because changing it can change what the canvas
			// shows.
			parent.getDesWindow().repaint(this.descriptionPanel.getDescriptionText());
		}
		dialog.dispose();
	}

	/**
	 * Returns the changes that the user made on the properties dialog box,
	 * namely the new values of the workflow settings.
	 * @return The workflow settings as altered by the user.
	 */
	public WorkflowSettings getWorkflowSettings()
	{
		WorkflowSettings wfs = new WorkflowSettings();

		wfs.name = generalPanel.workflowName();
		wfs.solName = generalPanel.solutionName();
		wfs.bInitOnStartup = generalPanel.initializeWorkflow();
		wfs.bUnique = generalPanel.uniqueWorkflow();
		wfs.bStatEnabled=generalPanel.statWorkflow();
		wfs.bAutoAuditEnabled = generalPanel.autoAuditWorkflow();
		wfs.bAuditEnabled=generalPanel.auditWorkflow();
		// The tab works in terms of persistence on, while the settings store persistence as
		// disabled, so the value is inverted back.
		wfs.bPersistenceDisabled = !generalPanel.persistNodes();
		wfs.bAuditStateChangeEvents = generalPanel.gesStateChange();

		wfs.description = descriptionPanel.getDescriptionText ();

		// If a role setter throws, the remaining roles stay unset and the settings are still
		// returned.
		try 
		{
			wfs.setDefaultRole ( rolesPanel.getDefaultRole() );
			wfs.setStartRole ( rolesPanel.getStartRole() );
			wfs.setTraceRole ( rolesPanel.getTraceRole() );
			wfs.setKillRole ( rolesPanel.getkillRole() );
		} catch (WFInvalidAttributeTypeException e) { }

		wfs.rolesList = rolesPanel.getRolesList();

		return wfs;
	}

	/**
	 * Gets the design window renderer, which does the actual redraw of
	 * the graph.
	 * @return The design window renderer.
	 */
	public DesignWindowRenderer getRenderer()
	{
		return parent.getDesignWindow().getDesignWindowRenderer();
	}

	/**
	 * Shows the workflow properties dialog box in a modal dialog.
	 * @return OK or Cancel, true if OK was clicked or false if
	 * Cancel was clicked.
	 */
	public boolean show(int index)
	{
		// Only tabs 0 to 2 are added. setSelectedIndex throws IndexOutOfBoundsException for any
		// other index, including HANDLERS_TAB.
		tabbedPane.setSelectedIndex(index);

		dialog.setResizable(false);
		dialog.pack();
		// A null reference centres the dialog on the screen.
		dialog.setLocationRelativeTo(null);
		dialog.setVisible (true);
		// This is read only after the modal dialog has closed. It is true only when OK was the way
		// the dialog was closed.
		return commit;
	}
}
