/*
 * Runs a modal dialog in which the user picks and orders the case-packet variable names that make
 * up an input or output list. The left list holds names from gwd.currentCasePacket that are not
 * yet chosen. The right list (currentModel) starts as a copy of the caller's model. The add,
 * remove, Up and Down buttons move or reorder entries and set the modified flag. show() blocks
 * until the dialog is dismissed and returns whether anything changed, and the caller then reads
 * the right list through getResultModel.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.ListTransferHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ContractVariableDialog {

	private JDialog dialog;
	
	// Buttons	
	private JButton dialOK;
	private JButton dialCancel;
	private JButton dialUp;
	private JButton dialDown;
	
	/**
	 * Created when the field is initialised, so createMainPanel can place them before initial
	 * attaches their listeners.
	 */
	private JButton btAdd  = new JButton(" > ");
	private JButton btDel  = new JButton(" < ");

	// Lists
	private JList list;
	private JList variableList;
	/**
	 * Holds the left-hand list's contents; each call to updateVariableList replaces it, and the
	 * add and remove actions keep it in step.
	 */
	private DefaultListModel variableListModel;	
	/**
	 * Working right-hand list that getResultModel returns; the caller's model is only read here,
	 * never changed.
	 */
	private DefaultListModel currentModel;

	private boolean forInput;
	private GUIWorkflowDefinition gwd;
	
	/**
	 * Entry that splits the left list into ordinary and system variables; the handlers check for
	 * it, so the add action skips it and selecting it never enables Add.
	 */
	private static final String separator = MsgHandler.getString("539", "--------------"); 
	/**
	 * Button actions set modified and Cancel clears it; cancelled makes show() return false
	 * whatever else happened.
	 */
	private boolean modified = false;
	private boolean cancelled = false;
	/**
	 * Caller's starting list, which may be null; it prefills currentModel and keeps already chosen
	 * names out of the left list.
	 */
	private DefaultListModel model;
	/**
	 * Drag-and-drop handler on the right list; show() asks it whether a transfer happened, because
	 * dragging goes through it rather than through the button actions that set modified.
	 */
	private ListTransferHandler lthandler;

	public ContractVariableDialog(GUIWorkflowDefinition gwd, DefaultListModel model, JDialog parent, boolean forInput) {
		this.forInput = forInput;
		this.gwd = gwd;
		this.model = model;
		
		String title;
		// forInput changes only the wording of this title and of the main panel's border.
		if(forInput)
			title = MessageFormat.format(MsgHandler.getString("566", "{0}"),"Edit Input Variables");
		else
			title = MessageFormat.format(MsgHandler.getString("566", "{0}"),"Edit Output Variables");
			
		// The dialog must exist before layoutComponents, which registers Escape on its root pane.
		// layoutComponents must in turn run before initial, which adds listeners to the buttons
		// and lists it creates.
		dialog = new JDialog(parent, title, true);
				
		// Layout the GUI components
		layoutComponents();	
		initial ();
	}
	
	/**
	 * Wires every listener and fills both lists, then disables all four action buttons so that
	 * none is enabled until a selection event calls configureList or the left-list handlers.
	 */
	private void initial () {
		btAdd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
						addVariableAction();
				}
		});
		
		btDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
					delVariableAction();
			}
		});
		
		dialOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
						// OK only closes the dialog; show() computes the result from the flags.
						dialog.dispose();
				}
		});
		
		dialCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
						// Only the flags are set; currentModel keeps any edits made before Cancel.
						modified = false;
						cancelled = true;
						dialog.dispose();
				}
		});
		
		dialUp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				upAction ();			
			}			
		});
		
		dialDown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				downAction ();			
			}			
		});
		
		// A click and a selection change both recompute the button states, so keyboard and mouse
		// selection behave alike.
		list.addMouseListener(new MouseAdapter () {
			public void mouseClicked(MouseEvent event) {
				configureList ();			
			}				
		});
		
		list.addListSelectionListener(new ListSelectionListener () {
			public void valueChanged(ListSelectionEvent event) {
				configureList ();
			}		
		});
		
		variableList.addMouseListener(new MouseAdapter () {
			public void mouseClicked(MouseEvent event) {
				// Add is enabled only when the first selected entry is a real variable name, since
				// getSelectedValue looks at the first selection only.
				if(variableList.getSelectedValue() != null && !separator.equals(variableList.getSelectedValue())) {
					btAdd.setEnabled(true);
				} else {
					btAdd.setEnabled(false);
				}
			}
				
		});
		variableList.addListSelectionListener(new ListSelectionListener () {
				public void valueChanged(ListSelectionEvent event) {
					if(variableList.getSelectedValue() != null && !separator.equals(variableList.getSelectedValue())) {
						btAdd.setEnabled(true);
					} else {
						btAdd.setEnabled(false);
					}
				}
		});
		
		updateVariableList();
		updateCurrentList();
		
		btAdd.setEnabled(false);
		btDel.setEnabled(false);
		dialUp.setEnabled(false);
		dialDown.setEnabled(false);
	}
	
	/**
	 * Sets the three right-list button states from the selection. Remove needs any selection, Up
	 * needs it below row 0, and Down needs it above the last row. With [a,b,c] and b selected, all
	 * three are enabled; with c selected, Down is off.
	 */
	protected void configureList(){
		if(list.getSelectedValue() == null) {
			btDel.setEnabled(false);
		} else {
			btDel.setEnabled(true);
		}
		
		if(list.getSelectedIndex() == 0 || list.getSelectedValue()==null) {
			dialUp.setEnabled(false);
		} else {
			dialUp.setEnabled(true);
		}
		
		if(list.getSelectedIndex() == list.getModel().getSize()-1 || list.getSelectedValue() == null) {
			dialDown.setEnabled(false);
		} else {
			dialDown.setEnabled(true);
		}
	}

	/**
	 * Moves the selected entry down one place by removing it and reinserting it one index later,
	 * then moves the selection with it so repeated presses keep moving the same entry. For
	 * example, [a,b,c] with b at index 1 becomes [a,c,b] with index 2 selected. The guard rejects
	 * no selection and the last row.
	 */
	protected void downAction() {
		int idx = list.getSelectedIndex();
		if(idx < 0 || idx > currentModel.size()-2)return;
		
		Object obj = list.getSelectedValue();
		currentModel.removeElement(obj);
		currentModel.add(idx+1,obj);
		list.setSelectedIndex(idx+1);
		
		modified = true;
	}

	/**
	 * Mirror of downAction: it rejects no selection and row 0, then reinserts the entry one index
	 * earlier, so [a,b,c] with b at index 1 becomes [b,a,c] with index 0 selected.
	 */
	protected void upAction() {
		int idx = list.getSelectedIndex();
		if(idx<1 || idx > currentModel.size()-1)return ;
		
		Object obj = list.getSelectedValue();
		currentModel.removeElement(obj);
		currentModel.add(idx-1,obj);
		list.setSelectedIndex(idx-1);		
		
		modified = true;
	}

	/**
	 * Lay out the GUI components in the dialog.
	 */
	private void layoutComponents() {
		JPanel mainPanel;
		JPanel buttonPanel;
		currentModel = new DefaultListModel();
		// The list shares currentModel, so every add, remove and move shows at once.
		list = new JList(currentModel);
		
		list.setDragEnabled(true);
        lthandler = new ListTransferHandler();
		list.setTransferHandler (lthandler);
		
		// Created without a model; updateVariableList, called from initial, installs one.
		variableList = new JList();
		
		mainPanel = createMainPanel (); 
		buttonPanel = new JPanel();
		dialOK = new JButton(MsgHandler.getString("16", "OK"));
		dialCancel = new JButton(MsgHandler.getString("17", "Cancel"));
		
		// Escape closes the dialog
		KeyStroke k = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0);

		// Escape disposes without setting cancelled, so show() still reports edits made before it
		// was pressed.
		dialog.getRootPane().registerKeyboardAction(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
						dialog.dispose();
				}
		}, k, JComponent.WHEN_IN_FOCUSED_WINDOW);
						
		buttonPanel.add(dialOK);
		buttonPanel.add(dialCancel);
		
		Container contentPane = dialog.getContentPane();
		contentPane.add("Center", mainPanel);
		contentPane.add("South", buttonPanel);
	}
	
	/*
	 * Creating up/down adjust panel
	 */
	private JPanel createAdjustPanel () {
		// Called from createMainPanel, so dialUp and dialDown exist once layoutComponents returns.
		JPanel adjustPanel = new JPanel ();
		
		dialUp = new JButton(MsgHandler.getString("628","Up"));
		dialDown = new JButton(MsgHandler.getString("629","Down"));
		
		adjustPanel.add (dialUp);
		adjustPanel.add (dialDown);
		
		return adjustPanel;
	}
	
	/**
	 * Copies the caller's entries into currentModel in order; each must be a String or the cast
	 * throws, and a null model leaves the right list empty.
	 */
	private void updateCurrentList () {
		if(model != null) {
			for(int i = 0; i<model.size(); i++) {
				currentModel.addElement((String)model.get(i));
			}
		}
		
	}
	
	/*
	 * Update csc variable list.
	 */
	protected void updateVariableList() {
		// Rebuilds the left list from the sorted case-packet keys: first the ordinary names not in
		// model, then the separator, then the system names not in model. Names already in model
		// appear in neither part. For example, keys c, a (system) and b with model [b] give [c,
		// separator, a].
		Object[] key = gwd.currentCasePacket.getKeyset().toArray();
		// Sized for every key; unused slots stay null, and the second loop skips them.
		String[] key_s = new String[gwd.currentCasePacket.getKeyset().size()];
		
		int s_i = 0;
		int i = 0;
		
		Arrays.sort(key);
		variableListModel = new DefaultListModel();
		
		for(i = 0; i<key.length; i++)
		{
			if(gwd.currentCasePacket.getCPVariable((String)key[i]).isSystemVariable() || (model != null && model.contains(key[i]))) 
				key_s[s_i++] = (String)key[i];
			else
				variableListModel.addElement(key[i]);
		}
		
		variableListModel.addElement(separator);
		
		for(i = 0; i<key_s.length; i++)
		{
			if(key_s[i] != null)
			if(model == null || !model.contains(key_s[i]))
				variableListModel.addElement(key_s[i]);
		}
		
		variableList.setModel(variableListModel);
	}
	
	/**
	 * Moves each selected left entry to the right list, skipping the separator and names already
	 * there. With nothing selected on the right, an entry is appended and selected; otherwise it
	 * is inserted at the selected row, which stays selected, so later entries go in above it. For
	 * example, right [x] with nothing selected plus a then b gives [x,b,a].
	 */
	private void addVariableAction() {
		Object[] objs = (Object[])variableList.getSelectedValues();
		// modified is set as soon as anything is selected, before the loop checks what can
		// actually move.
		if(objs == null || objs.length <=0) 
			return;
		else 
			modified = true;
		
		for(int i = 0; i< objs.length; i++) {
			if(currentModel.contains(objs[i]) || separator.equals(objs[i])) continue;
			int idx = list.getSelectedIndex();
			if(idx < 0) {
				currentModel.addElement(objs[i]);
				list.setSelectedIndex(currentModel.size()-1);
			} else {
				currentModel.add(idx, objs[i]);
				list.setSelectedIndex(idx);
			}
			variableListModel.removeElement(objs[i]);
		}
	}
	
	/**
	 * Removes each selected right entry and appends it to the end of the left list if it is
	 * absent, so returned names land after the separator rather than in sorted order. Selecting
	 * the last left entry afterwards can re-enable Add through the left list's handler.
	 */
	private void delVariableAction() {
		Object[] objs = list.getSelectedValues();
		if(objs == null || objs.length <=0) return;
		else modified = true;
		
		for(int i = 0; i< objs.length; i++) {
			currentModel.removeElement(objs[i]);
			if(!variableListModel.contains(objs[i])) variableListModel.addElement(objs[i]);
		}
		variableList.setSelectedIndex(variableListModel.size()-1);
	}	
		
	/**
	 * Lays out one row: the left list spans columns 0 to 2, the add/remove column sits at 3, and
	 * the right list with Up/Down beneath it starts at column 4.
	 */
	private JPanel createMainPanel() {
		JPanel mainPanel = new JPanel(new GridBagLayout());
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
		buttonPanel.add(btAdd);
		buttonPanel.add(btDel);
		
		JScrollPane pane = new LScrollPane(variableList, 220, 255);
		JScrollPane pane1 = new LScrollPane(list, 220, 220);
		
		JPanel adjustPanel = createAdjustPanel ();
		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
		rightPanel.add(pane1);		
		rightPanel.add(adjustPanel);
		
		String title;
		if(forInput)
			title = MessageFormat.format(MsgHandler.getString("566", "{0}"),"Please select/deselect from left varibales list as input");
		else
			title = MessageFormat.format(MsgHandler.getString("566", "{0}"),"Please select/deselect from left varibales list as output");			
		
		mainPanel.setBorder(new TitledBorder(new EtchedBorder(), title));
		
		GridBagConstraints gridbag = new GridBagConstraints();
		
		gridbag.insets = new Insets(3,5,3,5);
		gridbag.anchor = GridBagConstraints.WEST;
		
		gridbag.gridx = 0;
		gridbag.gridy = 0;
		gridbag.gridwidth = 3;
		gridbag.gridwidth = 3;
		
		mainPanel.add(pane,gridbag);
		
		gridbag.gridx = 3;
		gridbag.gridy = 0;
		gridbag.gridwidth = 1;
		gridbag.gridheight = 1;
		
		mainPanel.add(buttonPanel,gridbag);

		gridbag.gridx = 4;
		gridbag.gridy = 0;
		gridbag.gridwidth = 3;	
		gridbag.gridheight = 3;
		
		mainPanel.add(rightPanel,gridbag);

		return mainPanel;
	}
	
	/**
	 * Returns currentModel itself rather than a copy; the result of show() tells whether to use
	 * it.
	 */
	protected DefaultListModel getResultModel() {
		return currentModel;
	}
	
	/**
	 * Scroll pane with scroll bars as needed, a fixed preferred size in pixels and a lowered
	 * bevel; the dialog uses 220×255 for the left list and 220×220 for the right.
	 */
	protected class LScrollPane extends JScrollPane {		
		private static final long serialVersionUID = 1L;
		public LScrollPane (Component view, int x, int y) {
			super (view);
			setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			setPreferredSize (new Dimension(x,y));
			setBorder(new BevelBorder(BevelBorder.LOWERED));			
		}
	}
	
	/**
	 * Display the dialog.
	 *
	 * @return true if the variable lists were modified, false otherwise
	 */
	
	public boolean show() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Puts the top-left corner at two sevenths of the screen size, e.g. (548, 308) on a
		// 1920×1080 screen.
		dialog.setLocation(new Point((int)(screenSize.getWidth() * 2 / 7), (int)(screenSize.getHeight() * 2 / 7)));
		dialog.setResizable(false);
		dialog.pack();
		dialog.getRootPane().setDefaultButton(dialOK);
		
		// Blocks here until the dialog is disposed, because it was created modal.
		dialog.setVisible(true);
		
		// True unless cancelled, if the buttons changed the list or lthandler reports a performed transfer.
		return !cancelled && (modified || lthandler.performed ());
	}
}
