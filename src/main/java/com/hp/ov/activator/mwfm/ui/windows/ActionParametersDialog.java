/*
 * Builds a modal Swing dialog that edits either a workflow node or a handler: one tab holds the
 * node or handler attributes and a second holds its action parameters. The constructors fix the
 * object being edited and record it in `type` (0 for a node, 1 for a handler), and every later
 * lookup branches on that field. They then build the panels, attach listeners and add the tabs.
 * Typing in or selecting from the parameter combo runs `updateState`, which finds the parameter
 * descriptor, refreshes the read-only fields, refills the value combo and sets which of Add,
 * Modify and Delete are enabled. Those buttons write through the renderer classes and then run
 * `updateState` again. Escape and the window's close box both go through `checkupOnExit`, which
 * asks for confirmation while edits look uncommitted.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.Handler;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.engine.object.SwitchNode;
import com.hp.ov.activator.mwfm.ui.models.ActionParameterDescriptor;
import com.hp.ov.activator.mwfm.ui.models.ComponentActionParameterDescriptor;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentCollectionFactory;
import com.hp.ov.activator.mwfm.ui.models.WorkflowComponentDescriptor;
import com.hp.ov.activator.mwfm.ui.models.configuration.ApplicationConfiguration;
import com.hp.ov.activator.mwfm.ui.renderers.AddActionParamDialog;
import com.hp.ov.activator.mwfm.ui.renderers.DesignRenderer;
import com.hp.ov.activator.mwfm.ui.renderers.DesignWindowRenderer;
import com.hp.ov.activator.mwfm.ui.renderers.HandlerDesignWindowRenderer;

import java.awt.Color;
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
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class ActionParametersDialog  
{
	
	public static final int GENERAL_TAB=0; /** Constant identifying the "General" tab of ActionParametersDialog windows */

    /**
     * `show` compares its argument only with this constant, so any other int, `GENERAL_TAB`
     * included, opens the attributes tab.
     */
    public static final int ACTION_PARAMETERS_TAB=1; /** Constant identifying the "Action Parameters" tab of ActionParametersDialog windows */

    protected JDialog dialog;

	/**
	 * Titles are resolved once, when the class loads, through `MsgHandler`, which falls back to
	 * the given English text.
	 */
	private static String title_for_node=MsgHandler.getString("166","Edit Node Properties");
    private static String title_for_handler=MsgHandler.getString("537","Edit Handler Properties");
	
	
	
	private static final String actionPanelTitle=MsgHandler.getString("167", " Add, Modify, or Delete Action Parameters: ");
	private static final JLabel actionParameters=new JLabel(MsgHandler.getString("168","Action Parameter:"));
	private static final JLabel value=new JLabel(MsgHandler.getString("169","Value:"));
	private static final JLabel value2=new JLabel(MsgHandler.getString("170","Current Value:"));
	private static final JLabel parameterName=new JLabel(MsgHandler.getString("171","Parameter Name:"));
	private static final JLabel description=new JLabel(MsgHandler.getString("172","Description:"));
	/**
	 * `actionCombo` lists parameter names and `valueCombo` lists candidate values; `valueCombo`
	 * sits on `valueComboModel` so that `populateValueCombo` can empty and refill it.
	 */
	private JComboBox actionCombo, valueCombo;
	private DefaultComboBoxModel valueComboModel;
	/**
	 * `paramName`, `paramValue` and `paramDesc` are read-only displays that `updateLabels`
	 * rewrites on every state refresh.
	 */
	private JTextField paramName=new LTextField();
	private JScrollPane descPane;
	private JTextArea paramDesc=new LTextArea();
	private JTextField paramValue=new LTextField();
	private JButton addButton=new JButton(MsgHandler.getString("173","Add...")), modifyButton=new JButton(MsgHandler.getString("174","Modify...")), deleteButton=new JButton(MsgHandler.getString("6","Delete"));
	private JButton closeButton, helpButton;
	private JPanel actionPanel, buttonPanel;
	private JTabbedPane tabbedPane;
	private DesignRenderer parent;
	/**
	 * Tab indices are recorded as the tabs are added, so that `show` can select a tab by constant
	 * rather than by position.
	 */
	private int actionParametersTabNum;
	private int generalTabNum;
	private Color background;
	private GUIWorkflowDefinition guiWorkflowDef;
	private Node selectedNode;
    private Handler selectedHandler;
	// type==1 means opening dialog for Handler.
	private int type=0;

    /** NodeGeneralPane handles the General Tab of ActionParamtersDialog */
    private NodeGeneralPane ngp;
	
	/** Used to instantiate parameters dialog for a node. */
	public ActionParametersDialog (DesignWindowRenderer parent, Node selectedNode)
	{
		// The dialog is owned by the design window's toolbar window and is modal, so `setVisible`
		// in `show` blocks until the dialog is disposed.
		ToolbarWindow toolbarParent = parent.getDesignWindowParent();
		this.guiWorkflowDef = toolbarParent.getGUIWorkflowDefinition(); 
		this.selectedNode = selectedNode;
		dialog = new JDialog(toolbarParent, ActionParametersDialog.title_for_node, true);
		// Closing from the title bar does nothing by itself; the `windowClosing` listener added in
		// `setUpListeners` routes it to `checkupOnExit`.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// Binding Escape on the root pane with `WHEN_IN_FOCUSED_WINDOW` makes it work whichever
		// child holds the focus.
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		dialog.getRootPane().registerKeyboardAction(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				checkupOnExit();
				
			}
		}, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
		this.parent = parent;
		background = dialog.getBackground();
		// These calls must run in this order. `setUpTabs` hands `closeButton` to
		// `NodeGeneralPane`, so the button panel comes first. `layOutActionPanel` adds the combos
		// that `setUpActionPanel` creates. `setUpTabs` ends by filling `actionCombo`, after its
		// listeners are already attached. `checkupOnExit` reads `ngp`, which exists only once
		// `setUpTabs` has run.
		layOutButtonPanel();
		setUpActionPanel();
		layOutActionPanel();
		setUpListeners();
		setUpTabs();
		dialog.getContentPane().add("Center",tabbedPane);
		dialog.getContentPane().add("South",buttonPanel);
	}

    protected void checkupOnExit()
    {
		// Uncommitted work is inferred from button state. An enabled Add or Modify means the
		// combos hold an entry that has not been stored. An enabled apply button on the attributes
		// tab means attribute edits are pending.
		if (addButton.isEnabled() || modifyButton.isEnabled() || ngp.applyButton.isEnabled())
		{
			int result = 0;
			result = JOptionPane.showConfirmDialog(this.parent.getDesignWindowParent(),
                                                   MsgHandler.getString("538","There are some changes not committed.\nDo you want to discard your changes anyway?"),
                                                   "Changes not committed",
                                                    JOptionPane.YES_NO_OPTION,
                                                    JOptionPane.QUESTION_MESSAGE);
            // Only an explicit No keeps the dialog open; Yes, or closing the question box
            // (`CLOSED_OPTION`, -1), disposes it.
            if (result != JOptionPane.NO_OPTION)
			{
					dialog.dispose();
			}
		}
		else
		{
			dialog.dispose();
		}
    }
	
	
	/** Used to instantiate parameters dialog for a handler. */
	public ActionParametersDialog (HandlerDesignWindowRenderer parent, Handler selectedHandler)
	{
		// `type` is set before anything else because `setUpTabs` and every later lookup branch on
		// it.
		type=1;
		ToolbarWindow toolbarParent = parent.getDesignWindowParent();
		this.guiWorkflowDef = toolbarParent.getGUIWorkflowDefinition(); 
		this.selectedHandler = selectedHandler;
		dialog = new JDialog(toolbarParent, ActionParametersDialog.title_for_handler, true);
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		dialog.getRootPane().registerKeyboardAction(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				checkupOnExit();
			}
		}, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
		this.parent = parent;
		background = dialog.getBackground();
		layOutButtonPanel();
		setUpActionPanel();
		layOutActionPanel();
		setUpListeners();
		setUpTabs();
		dialog.getContentPane().add("Center",tabbedPane);
		dialog.getContentPane().add("South",buttonPanel);
	}
	
	/**
	 * A read-only field sized 260x20 to line up with the combos in the same column.
	 */
	private class LTextField extends JTextField
	{
        private static final long serialVersionUID = 1L;
        public LTextField ()
		{
			super();
			setEditable(false);
			this.setPreferredSize(new Dimension(260, 20));
			this.setBorder(new BevelBorder(BevelBorder.LOWERED));
		}
	}
	/**
	 * A read-only, word-wrapping text area in the label font, used for the parameter description.
	 */
	private class LTextArea extends JTextArea
	{
        private static final long serialVersionUID = 4723677732016988031L;
        public LTextArea ()
		{
			super();
			setEditable(false);
			setFont(new JLabel().getFont());
			setLineWrap(true);
			setWrapStyleWord(true);
			setBackground(background);
			setBorder(new EmptyBorder(2,0,2,0));
		}
	}
	
	/**
	 * The description is scrolled vertically only, so long text wraps instead of widening the
	 * dialog.
	 */
	private void setUpActionPanel()
	{
		descPane = new JScrollPane(paramDesc);
		descPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		descPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		descPane.setPreferredSize(new Dimension(260, 70));
		descPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
		
		// `actionCombo` starts with a single empty item and no selection, and the value model
		// starts empty. All three edit buttons stay disabled until a name is typed or chosen.
		actionCombo = new JComboBox(new String [] {""});
		actionCombo.setEditable(true);
		actionCombo.setPreferredSize(new Dimension(260, 20));
		actionCombo.setSelectedIndex(-1);
		valueComboModel=new DefaultComboBoxModel(); 
		valueCombo = new JComboBox(valueComboModel);
		valueCombo.setEditable(true);
		valueCombo.setPreferredSize(new Dimension(260, 20));
		valueCombo.setSelectedIndex(-1);
		setButtons(false, false, false);

	}
	
	/**
	 * Labels go in column 0 and fields start at column 3 spanning 6 cells. The description spans
	 * rows 3 to 5, so "Current Value" sits on row 7, and the buttons go on row 8 at columns 3, 5
	 * and 7.
	 */
	private void layOutActionPanel()
	{
		actionPanel = new JPanel(new GridBagLayout());
		actionPanel.setBorder(new TitledBorder(new EtchedBorder(), ActionParametersDialog.actionPanelTitle));
		GridBagConstraints constraints=new GridBagConstraints();
		constraints.insets=new Insets(3, 5, 3, 5);
		constraints.anchor=GridBagConstraints.WEST;
		constraints.gridx=0; constraints.gridy=0; constraints.gridwidth=1;
		actionPanel.add(actionParameters, constraints);
		constraints.gridx=3; constraints.gridy=0; constraints.gridwidth=6;
		actionPanel.add(actionCombo, constraints);
		constraints.gridx=0; constraints.gridy=1; constraints.gridwidth=1;
		actionPanel.add(value, constraints);
		constraints.gridx=3; constraints.gridy=1; constraints.gridwidth=6;
		actionPanel.add(valueCombo, constraints);
		// The same constraints object is reused, so each setting carries over to later components
		// until it is changed; for example, the `gridheight` of 3 set for the description is put
		// back to 1 before the current-value label.
		constraints.gridx=0; constraints.gridy=2; constraints.gridwidth=1; constraints.insets=new Insets(15, 3, 0, 3); constraints.anchor=GridBagConstraints.EAST;
		actionPanel.add(parameterName, constraints);
		constraints.gridx=3; constraints.gridy=2; constraints.gridwidth=6; constraints.anchor=GridBagConstraints.WEST;
		actionPanel.add(paramName, constraints);
		constraints.gridx=0; constraints.gridy=3; constraints.gridwidth=1; constraints.insets=new Insets(0, 3, 0, 3); constraints.anchor=GridBagConstraints.EAST;
		actionPanel.add(description, constraints);
		constraints.gridx=3; constraints.gridy=3; constraints.gridwidth=6; constraints.gridheight=3; constraints.anchor=GridBagConstraints.WEST;
		actionPanel.add(descPane, constraints);
		constraints.gridx=0; constraints.gridy=7; constraints.gridwidth=1; constraints.gridheight=1; constraints.anchor=GridBagConstraints.EAST;
		actionPanel.add(value2, constraints);
		constraints.gridx=3; constraints.gridy=7; constraints.gridwidth=6; constraints.anchor=GridBagConstraints.WEST;
		actionPanel.add(paramValue, constraints);
		constraints.gridx=3; constraints.gridy=8; constraints.gridwidth=1; constraints.insets=new Insets(15, 5, 5, 5);
		actionPanel.add(addButton, constraints);
		constraints.gridx=5; constraints.gridy=8; constraints.gridwidth=1;
		actionPanel.add(modifyButton, constraints);
		constraints.gridx=7; constraints.gridy=8; constraints.gridwidth=1;
		actionPanel.add(deleteButton, constraints);
	}
	
	/**
	 * The attributes tab is added first, so `generalTabNum` becomes 0. `enableActionParametersTab`
	 * then adds the parameters tab as index 1 and fills `actionCombo`.
	 */
	private void setUpTabs()
	{
		tabbedPane = new JTabbedPane();

        if (type==0)
		{	ngp=new NodeGeneralPane(guiWorkflowDef,closeButton,this,selectedNode);
			tabbedPane.add(ngp, MsgHandler.getString("399","Node Attributes"));
		}
		else
		{	ngp=new NodeGeneralPane(guiWorkflowDef,closeButton,this,selectedHandler);
			tabbedPane.add(ngp,MsgHandler.getString("504","Handler Attributes"));
		}
		generalTabNum = tabbedPane.getTabCount()-1;

		enableActionParametersTab();
	}
	
	private void layOutButtonPanel()
	{
		closeButton = new JButton(MsgHandler.getString("34","Close"));
		closeButton.setPreferredSize(new Dimension(80, 27));
		helpButton = new JButton(MsgHandler.getString("31","Help"));
		helpButton.setPreferredSize(new Dimension(80, 27));
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(closeButton);
		buttonPanel.add(helpButton);
	}
	
	private void setUpListeners()
	{
		// Works together with `DO_NOTHING_ON_CLOSE`, so the close box gets the same
		// uncommitted-changes check as Escape.
		dialog.addWindowListener(new WindowAdapter()
				{
					public void windowClosing(WindowEvent e)
					{
						ActionParametersDialog.this.checkupOnExit();
					}
						
				});
		// The agent for the name combo uses action mode (true) and the one for the value combo
		// uses value mode (false); the two modes differ in how much state they refresh.
		actionCombo.addKeyListener(new MemComboAgent(actionCombo,true));
		// A name change refreshes everything, but a value change only refreshes the buttons,
		// because a full refresh would repopulate the value list and rewrite the value being
		// typed.
		actionCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				updateState();
			}
		});
		valueCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				updateButtons();
			}
		});
		valueCombo.addKeyListener(new MemComboAgent(valueCombo,false));
		
		// Gaining focus recomputes the state and selects the editor's whole text, so the next
		// keystroke replaces it.
		valueCombo.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				JTextField editor = (JTextField) valueCombo.getEditor()
				.getEditorComponent();
				updateState();
				editor.selectAll();
			}
			public void focusLost(FocusEvent e) {
			}
		});
	
		actionCombo.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				JComboBox combo=(JComboBox)e.getSource();
				JTextField editor = (JTextField) combo.getEditor().getEditorComponent();
				updateState();
				editor.selectAll();
			}
			public void focusLost(FocusEvent e) {
			}
		});
		
		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ActionParametersDialog.this.dialog.dispose();
				
			}
		});
		
		// Looks up the component descriptor, by the node's action name or through the handler. It
		// shows the descriptor's description, or a fallback text when none is found. The cast to
		// `JComponent` requires the renderer passed to the constructor to be a Swing component.
		helpButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String componentName=null;
				WorkflowComponentDescriptor d=null;
				
				if (type==0)
				{	
					componentName=ActionParametersDialog.this.selectedNode.action.name;
					d=
						WorkflowComponentCollectionFactory.getNodeCollection().getComponentDescriptor(componentName);
				}
				else
				{
					componentName=ActionParametersDialog.this.selectedHandler.className;
					d=HandlerDesignWindowRenderer.getHandlerDescriptor(ActionParametersDialog.this.selectedHandler);
				}
				
				JTextArea descText;
				if (d!=null)
					descText=new JTextArea(d.getDescription());
				else
					descText=new JTextArea(MsgHandler.getString("176","Unknown class name.  No descriptor defined."));
				JScrollPane descPane = new JScrollPane(descText);
				descPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				descPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				descPane.setPreferredSize(new Dimension(350, 175));
				descText.setEditable(false);
				descText.setLineWrap(true);
				descText.setWrapStyleWord(true);
				descText.setBackground(new Color(204, 204, 204));
				descPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
				
				Object messageArgs[]={componentName, descPane};
				
				JOptionPane.showMessageDialog((JComponent)parent,
                                              messageArgs,
                                              MsgHandler.getString("177","Node Definition"),
                                              JOptionPane.INFORMATION_MESSAGE);
			}
		});
		
		// Each edit button runs its operation and then `updateState`, so the displays, value list
		// and button states follow the new parameter set.
		deleteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ActionParametersDialog.this.doDelete();
				updateState();
			}
		});
		
		
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ActionParametersDialog.this.doAdd();
				updateState();
			}
		});
		
		modifyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ActionParametersDialog.this.doModify();
				updateState();
			}
		});
	}
	
	/**
	 * Autocompletes an editable combo's text from its items as keys are released. The agent
	 * registers itself on the editor component in its constructor, since typing in an editable
	 * combo goes to that editor.
	 */
	class MemComboAgent extends KeyAdapter
    {

        protected JComboBox m_comboBox;

        protected JTextField m_editor;
		
		/**
		 * Holds the most recently released key for the two processing methods to read.
		 */
		private KeyEvent e;
		
		private boolean action;

        public MemComboAgent(JComboBox comboBox,boolean action)
        {
            this.action=action;
			m_comboBox = comboBox;
            m_editor = (JTextField) comboBox.getEditor().getEditorComponent();
            m_editor.addKeyListener(this);
		}
		
        public void keyReleased(KeyEvent me)
        {
			this.e=me;
			// Enter clicks the root pane's default button, which `setButtons` points at Add or
			// Modify whenever one of them is enabled.
			if (me.getKeyCode() == KeyEvent.VK_ENTER)
			{
				JButton defaultButton = ActionParametersDialog.this.dialog.getRootPane().getDefaultButton();
				if (defaultButton != null)
					defaultButton.doClick();
			}
			if(true==action)
			{
				this.processActionKeyEvent();
			}
			else
				this.processValueKeyEvent();
		}


        private void processActionKeyEvent()
        {
			char ch = e.getKeyChar();

            int caretPos = m_editor.getCaretPosition();
            String str = m_editor.getText();

            // Only a printable key on non-empty text triggers completion, so Backspace does not
            // re-complete. The first item that starts with the text replaces it. The caret goes to
            // the end and is then dragged back to the typed position, leaving the completed suffix
            // selected. Example: with "timeout" listed, typing "ti" (caret 2) gives "timeout" with
            // characters 2 to 7 selected, and the next keystroke overwrites them.
            if (str.length() != 0 && ch != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(ch)) {

				for (int k = 0; k < m_comboBox.getItemCount(); k++)
				{
					String phrase = m_comboBox.getItemAt(k).toString();
					
					if (phrase.startsWith(str))
					{
						m_editor.setText(phrase);

						m_editor.setCaretPosition(phrase.length());
						m_editor.moveCaretPosition(caretPos);
						break;
					}
				}
				
            }
			// Runs for every key, control keys included, so the descriptor and labels track the
			// current name text.
			ActionParametersDialog.this.updateState();
        }

		private void processValueKeyEvent()
		{
			char ch = e.getKeyChar();
			
            
			// Control keys only refresh the buttons. Empty text triggers a full `updateState`,
			// which also refills the value list and puts the parameter's stored value back into
			// the editor.
			if (ch == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(ch))
			{
				ActionParametersDialog.this.updateButtons();
				return;
			}
			
			int caretPos = m_editor.getCaretPosition();
            String str = m_editor.getText();
            if (str.length() == 0) {
				ActionParametersDialog.this.updateState();
				return;
			}
			
			for (int k = 0; k < m_comboBox.getItemCount(); k++)
			{
				String phrase = m_comboBox.getItemAt(k).toString();
				
				if (phrase.startsWith(str))
				{
					m_editor.setText(phrase);
					m_editor.setCaretPosition(phrase.length());
					m_editor.moveCaretPosition(caretPos);
					break;
				}
			}
			
			ActionParametersDialog.this.updateButtons();
		}
    }
	
	/**
	 * The name is read from the editor text rather than the selected item, so a partly typed name
	 * is looked up as it stands.
	 */
	private void updateState()
	{
		String name = getText(actionCombo);
		
		ActionParameterDescriptor pd = null;
		
		if(type==0)
		{	pd=HandlerDesignWindowRenderer.getParamDescriptor(guiWorkflowDef,selectedNode, name);
		}
		else
		{	pd=HandlerDesignWindowRenderer.getParamDescriptor(guiWorkflowDef,selectedHandler, name);
		}
		
		updateLabels(name, pd);
		updateCombos(name, pd);
		updateButtons(name, pd);
	}
	
	private void updateLabels(String name, ActionParameterDescriptor pd)
	{
		if (pd != null)
		{
			// Required parameters show a "(REQUIRED)" suffix after their name.
			paramName.setText(name+(pd.isRequired() ? MsgHandler.getString("178","  (REQUIRED)") : ""));
			paramValue.setText(getCurrentValue(name));
			paramDesc.setText(pd.getDescription());
		}
		else
		{
			paramName.setText("");
			paramValue.setText("");
			paramDesc.setText(MsgHandler.getString("257","unrecognized parameter"));
		}
		this.dialog.repaint();
	}
	
	private void updateCombos(String name, ActionParameterDescriptor pd)
	{
		populateValueCombo(name, pd);
		setText(valueCombo, getCurrentValue(name));
	}

    /**
     * Appends, without clearing, the sorted case-packet variable names whose type
     * `checkVarTypeMatches` accepts for `typeID`.
     */
    private void setValueComboWithVars(int typeID)
    {

        Object varNames[] = guiWorkflowDef.currentCasePacket.getKeyset().toArray();
        Arrays.sort(varNames);
        for(int i = 0; i < varNames.length; i++)
        {
            if(ComponentActionParameterDescriptor.checkVarTypeMatches(typeID,
                                                                      guiWorkflowDef.currentCasePacket.getCPVariableType((String)varNames[i])))
                valueComboModel.addElement(varNames[i]);

        }
    }
	
	/**
	 * True while the model holds the list built for an unrecognized name, so that repeated
	 * refreshes for unknown names skip rebuilding it; any recognized descriptor resets it.
	 */
	private boolean valueModelDefault=false;
	private void populateValueCombo(String name, ActionParameterDescriptor pd)
	{
		if(pd==null)
		{	if(!this.valueModelDefault)
			{	this.valueComboModel.removeAllElements();
				this.setValueComboWithVars(0);
				this.valueModelDefault=true;
			}
			return;
		
		}
		else
			this.valueModelDefault=false;

        // Style 1 lists matching variables only. Otherwise, type 2 adds "true" and "false", type 7
        // adds the configured standard queues, and variables are appended last unless the style is
        // 2.
        int style = pd.getStyle();
		// This local `type` shadows the field: inside this method it is the parameter's value
		// type, not the node/handler flag.
		int type = pd.getType();
		valueComboModel.removeAllElements();

        //Only Vars
        if (style==1)
        {
            setValueComboWithVars(type);
            return;
        }

        //Not just Vars - Look at the type to make some useful contributions to the list of potential values
		if(type == 2)
        {
			valueComboModel.addElement("true");
			valueComboModel.addElement("false");
		}
        else if (type == 7)
        {
            Vector queues = ApplicationConfiguration.getStandardQueues();
            for(int i = 0; i < queues.size(); i++)
                valueComboModel.addElement(queues.get(i));
        }


        // Last of all add the variables if they were requested
        if(style != 2)
            setValueComboWithVars(type);

	}
	/**
	 * Resolves the descriptor from the component descriptor directly. If the name is not a
	 * declared parameter but is a case-packet variable, it falls back to the component's mapper
	 * descriptor. It then applies the shared button rules without touching the labels or the value
	 * list.
	 */
	private void updateButtons()
	{
		String name = getText(actionCombo);
		
		ActionParameterDescriptor pd = null;
		WorkflowComponentDescriptor comp;
        if (type ==0)
		{	comp=WorkflowComponentCollectionFactory.getNodeCollection().getComponentDescriptor(selectedNode.action.name);
		}
        else
		{	comp=HandlerDesignWindowRenderer.getHandlerDescriptor(selectedHandler);
		}
        if (null != comp)
        {
            pd = comp.getParameterDescriptor(name);

            if (null == pd && guiWorkflowDef.currentCasePacket.containsVariable(name))
                pd = comp.getMapperDescriptor();
        }

		updateButtons(name, pd);
	}
	
	/**
	 * An empty name disables all three buttons. If no parameter of that name exists yet, only Add
	 * can be enabled, and only when the value is non-empty. If it exists, Delete is enabled when
	 * there is no descriptor, when it is optional, or when it is a repeated parameter other than
	 * its zeroth entry; Modify is enabled when the typed value differs from the stored one.
	 */
	private void updateButtons(String name, ActionParameterDescriptor pd)
	{
            if (name.length() == 0)
                setButtons(false, false, false);
            else
            {
                boolean add=false, modify=false, delete=false;
                String value = getText(valueCombo);

                if (!HandlerDesignWindowRenderer.parameterExists(type == 0 ? this.selectedNode : this.selectedHandler, name))
                {
                    if (!value.equals("")) add=true;
                }
                else
                {
                    if (pd==null || !pd.isRequired() || (pd.isMultiple() && !isZerothMultiParam(name)))
                        delete=true;

                    if (!value.equals(getCurrentValue(name))) modify=true;
                }

                setButtons(add, modify, delete);
            }
	}
	
	/**
	 * Treats a name as the zeroth entry when it ends in '0' preceded by a non-digit: "arg0" gives
	 * true, "arg10" gives false, and names shorter than two characters give false.
	 */
	private boolean isZerothMultiParam(String paramName)
	{
            if (paramName.length() < 2) return false;

            if (paramName.charAt(paramName.length()-1) == '0' &&
                !Character.isDigit(paramName.charAt(paramName.length()-2)) )
                return true;

            return false;
	}
	
	/**
	 * Node values come from the renderer, which the node constructor guarantees is a
	 * `DesignWindowRenderer`. A handler parameter that is missing yields "". A leading "constant:"
	 * or "variable:" is stripped, so "variable:count" returns "count".
	 */
	private String getCurrentValue(String name)
	{
            String result = null;

            if (type==0)
                result = ((DesignWindowRenderer)parent).getCurrentValue(selectedNode, name);
            else
		    {
			    result=(String)selectedHandler.hashParams.get(name);
			    if(null==result) result="";
		    }
    		    
		    String cst="constant:";
		    String var="variable:";
    		
		    if(result.startsWith(cst))
			    result=new String(result.substring(cst.length()));
		    else if(result.startsWith(var))
			    result=new String(result.substring(var.length()));

		    return result;
	}
	
	/**
	 * Returns the live editor text, which may differ from the selected item while the user is
	 * typing.
	 */
	private String getText(JComboBox combo)
        {
		return ((JTextField)combo.getEditor().getEditorComponent()).getText();
	}
	
	/**
	 * Empty or null text also clears the selection. The text is selected afterwards so that typing
	 * replaces it.
	 */
	private void setText(JComboBox combo, String txt)
        {
            JTextField combotf= (JTextField)combo.getEditor().getEditorComponent();
            if(null==txt || txt.equals(""))
            {
                combo.setSelectedIndex(-1);
                combotf.setText("");
            }
            else
                combotf.setText(txt);
            combotf.selectAll();
	}
	
	/**
	 * Returns -1 when no item's string form equals the name.
	 */
	private int indexOf(JComboBox combo, String name)
	{
		for (int i = 0; i < combo.getItemCount(); ++i)
		{
			if (combo.getItemAt(i).toString().equals(name))
				return i;
		}
		return -1;
	}

	/**
	 * When Add or Modify is enabled it becomes the root pane's default button, which lets Enter
	 * commit the entry through `MemComboAgent`.
	 */
	private void setButtons(boolean add, boolean modify, boolean delete)
	{
		addButton.setEnabled(add);
		modifyButton.setEnabled(modify);
		deleteButton.setEnabled(delete);
		if (true==add)
		{
			dialog.getRootPane().setDefaultButton(addButton);
		}
		else if (true==modify)
		{
			dialog.getRootPane().setDefaultButton(modifyButton);
		}
		else
		{
			closeButton.repaint();
		}
	}
	
	private void doAdd()
	{
		changeParameterState(true);
	}
	
	private void doModify()
	{
		changeParameterState(false);
	}
	
	
	/**
	 * Add and Modify share this path: the trimmed value is stored through
	 * `HandlerDesignWindowRenderer.addParameter`, and a false return leaves everything unchanged.
	 * Afterwards the name combo regains focus, a newly added name joins its list, and a stored
	 * value that names a case-packet variable is added to the value list if it is missing.
	 */
	private void changeParameterState(boolean adding)
        {	
            String name = getText(actionCombo);
            String value = getText(valueCombo).trim();
            if (this.type==0)
		    {	
		      if(!HandlerDesignWindowRenderer.addParameter(guiWorkflowDef,this.selectedNode, name, value, this.dialog))
			   return;
            }    
	        else
		    {	
		      if(!HandlerDesignWindowRenderer.addParameter(guiWorkflowDef,this.selectedHandler, name, value, this.dialog))
			   return;
		    }
		// Refreshes the case-packet view only when that window exists, so the variables it shows
		// follow the change.
		if(parent.getDesignWindowParent().getNsDig()!=null)
			parent.getDesignWindowParent().getNsDig().updateCasePacket();
		this.actionCombo.requestFocus();
		JTextField editor;
		editor=(JTextField)actionCombo.getEditor().getEditorComponent();	
		editor.selectAll();		
                // Stops here if the parameter still does not exist after the call, so no name is
                // added to the list.
                if (!HandlerDesignWindowRenderer.parameterExists(type == 0 ? this.selectedNode : this.selectedHandler, name)) return;
 
		if (adding)
		{
			boolean found = false;
			for (int i = 0; i < actionCombo.getItemCount(); ++i)
			{
				if (actionCombo.getItemAt(i).toString().equals(name))
				{
					found = true;
					break;
				}
			}
			if (!found) actionCombo.addItem(new String(name));
		}

        String curval = getCurrentValue(name);

        if(guiWorkflowDef.currentCasePacket.containsVariable(curval))
        {
            boolean found = false;
            for (int i = 0; i < valueCombo.getItemCount(); ++i)
            {
                if (valueCombo.getItemAt(i).toString().equals(curval))
                {
                    found = true;
                    break;
                }
            }
            if (!found) valueCombo.addItem(new String(curval));
        }
	}
	
	/**
	 * A switch node refuses to delete a parameter whose name matches the text before the first ':'
	 * of any case-mapping key, because that parameter drives a path. Each key is expected to
	 * contain ':'. Otherwise the name is removed from the combo, then removed through the
	 * renderer, and the selection is cleared.
	 */
	private void doDelete()
	{
		String participantName;
		

	    JTextField complab = (JTextField)actionCombo.getEditor().getEditorComponent();
		participantName=complab.getText();
		if(this.selectedNode instanceof SwitchNode)
		{
			SwitchNode nd=(SwitchNode)selectedNode;
			if(nd.caseMapping.size()>0)
			{   Set set=nd.caseMapping.keySet();
				Iterator it=set.iterator();
				String msg=MsgHandler.getString("536","This parameter can not be deleted because it is used for a path.");
				while(it.hasNext())
				{
					String st=(String)it.next();
					String start=st.substring(0,st.indexOf(":"));
					if(start.equals(participantName))
					{
						JOptionPane.showMessageDialog(this.parent.getDesignWindowParent(), msg, MsgHandler.getString("48","Error"), JOptionPane.ERROR_MESSAGE);
						return;
					
					}
				
				}
			}
		}
		
		actionCombo.removeItemAt(indexOf(actionCombo, participantName));
		this.parent.removeParameter(participantName);
		actionCombo.setSelectedIndex(-1);
	}
	
	
	public JDialog getDialog()
	{
		return dialog;
	}


	/**
	 * Adds the parameters tab only when exactly one tab exists, so repeated calls do not duplicate
	 * it; it does nothing when there are no tabs. Each call refills `actionCombo` from the
	 * component descriptor. For a handler whose type is neither 3 nor 4, the descriptor stays null
	 * and is passed on as null.
	 */
	public void enableActionParametersTab()
	{   
		if(tabbedPane.getTabCount()==0)
			return;
		if(tabbedPane.getTabCount()<=1)
		{tabbedPane.add(actionPanel, MsgHandler.getString("9", "Action Parameters"));
			actionParametersTabNum = tabbedPane.getTabCount()-1;
		}
		WorkflowComponentDescriptor comp=null;
		if (this.type==0)
		{
			comp=WorkflowComponentCollectionFactory.getNodeCollection().getComponentDescriptor(selectedNode.action.name);
			AddActionParamDialog.populateParameterCombo(guiWorkflowDef.currentCasePacket,comp, selectedNode, actionCombo);
		}
		else
		{
			// 3: error handler, 4: end handler
			if(selectedHandler.getType()==3)
				comp=WorkflowComponentCollectionFactory.getErrorHandlerCollection().getComponentDescriptor(this.selectedHandler.className);
			else if(selectedHandler.getType()==4)
				comp=WorkflowComponentCollectionFactory.getEndHandlerCollection().getComponentDescriptor(this.selectedHandler.className);
			AddActionParamDialog.populateParameterCombo(guiWorkflowDef.currentCasePacket, comp, selectedHandler, actionCombo);
		}

	}
	
	/**
	 * Places the dialog at two sevenths of the screen's width and height; on a 1920x1080 screen
	 * that is (548, 308). It selects the requested tab, packs, and then blocks in the modal
	 * `setVisible` until the dialog is disposed.
	 */
	public void show(int tab)
	{
		Dimension screenSize =Toolkit.getDefaultToolkit().getScreenSize();
		this.dialog.setLocation(new Point((int)(screenSize.getWidth()*2/7.0), (int) (screenSize.getHeight()*2/7.0)));
		
		int curTab;
		if (tab == ACTION_PARAMETERS_TAB)
		{
			curTab = actionParametersTabNum;
		}
		else
		{
			curTab = generalTabNum;
		}
		tabbedPane.setSelectedIndex(curTab);
		this.dialog.setResizable(false);
		this.dialog.pack();
		this.dialog.setVisible(true);
	}
}
