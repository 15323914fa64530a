/*
 * Shows a modal Swing dialog for viewing, adding, modifying and deleting the variables of the case
 * packet held by a workflow definition. The constructor builds the existing-variables panel, the
 * new-variable panel and the close-button panel, wires the listeners, and places the panels North,
 * Center and South; show() then sizes and displays the dialog. The listeners all read and write
 * one CasePacket object, the one the workflow referenced when the dialog was built. Each change to
 * it marks the workflow dirty and calls informDialog so the parent window's other dialog can
 * refresh.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.CasePacket;
import com.hp.ov.activator.mwfm.engine.object.CasePacketVariable;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.NodeCopyingManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog class for CasePacket operations
 *
 */

public class CasePacketDialog
{
    // CONSTANTS, INSTANCE VARIABLES
    // ===========================================================================================
    private JDialog dialog;
    /**
     * Titles and labels come from MsgHandler by message key, with the second argument used as the
     * default text.
     */
    private static final String title  = MsgHandler.getString("179", "Case Packet");
    private static final String variablePanelTitle = MsgHandler.getString ("180", "Modify or Delete Case Packet Variables ");
    private static final String addPanelTitle = MsgHandler.getString ("162", "New Case Packet Variable");
    private static final String separator = MsgHandler.getString ("539", "--------------");

    private static final JLabel existingVariablesLabel = new JLabel(MsgHandler.getString ("181", "Existing Variables:"));
    /**
     * Doubled single quotes follow MessageFormat-style quoting, so ''Add...'' is meant to appear
     * as the quoted button name.
     */
    private final WrappingTextArea addLabel =
        new WrappingTextArea (MsgHandler.getString ("400", "To add a new Case Packet variable type the name below and click the ''Add...'' button."));

    private static final JLabel variableNameLabel = new JLabel(MsgHandler.getString ("183", "Variable Name:"));
    private static final JLabel dataTypeLabel    = new JLabel(MsgHandler.getString ("184", "Data Type:"));
    private static final JLabel initialValueLabel   = new JLabel(MsgHandler.getString ("185", "Initial Value:"));

    /**
     * The three read-only fields show the details of the selected variable and are filled only
     * through updateValues and cleared by doDelete.
     */
    private JTextField variableNameField = new ReadOnlyTextField();
    private JTextField dataTypeField = new ReadOnlyTextField();
    private JTextField initialValueField = new ReadOnlyTextField();
    private JTextField newVariableNameField = new EditableTextField();

    private JList variableList;
    private DefaultListModel variableListModel;
    private JScrollPane variableScroll;

    /**
     * All three buttons start disabled because CasePacketButton disables itself; the listeners
     * enable them once a name is typed or a real variable is selected.
     */
    private JButton addButton = new CasePacketButton(MsgHandler.getString ("173", "Add..."));
    private JButton modifyButton = new CasePacketButton(MsgHandler.getString ("174", "Modify..."));
    private JButton deleteButton = new CasePacketButton(MsgHandler.getString ("6", "Delete"));
    private JButton closeButton;

    private JPanel variablePanel;
    private JPanel buttonPanel;
    private JPanel newVariablePanel;

    private JFrame  parent;
    private GUIWorkflowDefinition workflow;
    /**
     * The same object as workflow.currentCasePacket, not a copy, so every add, modify and delete
     * here changes the workflow's packet directly.
     */
    private CasePacket initialCasePacket;
    private Color background;


    // METHODS
    // ===========================================================================================
    // Constructor
    public CasePacketDialog (ToolbarWindow  p, // Parent
                             GUIWorkflowDefinition workflow)
    {
        // The third argument makes the dialog modal, so show() blocks the caller until the dialog
        // is disposed.
        dialog = new JDialog (p, title, true); // Modal
        parent = p;
        this.workflow = workflow;
        // Must be set before the layout calls, because setUpVariableList reads this packet to fill
        // the list.
        this.initialCasePacket = workflow.currentCasePacket;
        background = dialog.getBackground();

        // Order matters: layOutButtonPanel creates closeButton and layOutVariablePanel creates
        // variableList, and setUpListeners attaches listeners to both, so it has to run last.
        layOutButtonPanel();
        layOutVariablePanel();
        layOutNewVariablePanel();
        setUpListeners();

        // Key stroke associated with ESCAPE; for dispose
        KeyStroke k = KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0);
        // Escape anywhere in the focused dialog disposes it, the same effect as the Close button
        // and the window's close box.
        dialog.getRootPane().registerKeyboardAction (new ActionListener()
        {
            public void actionPerformed (ActionEvent evt)
            {
                dialog.dispose();
            }
        }, k, JComponent.WHEN_IN_FOCUSED_WINDOW);

        dialog.getContentPane().add ("North", variablePanel);
        dialog.getContentPane().add ("Center", newVariablePanel);
        dialog.getContentPane().add ("South", buttonPanel);

    } // CasePacketDialog (Constructor)


    // CLASSES
    // ===========================================================================================

    private class WrappingTextArea extends JTextArea
    {
        /**
         * A read-only, word-wrapping text area used as a multi-line label that cannot take focus.
         */
        public WrappingTextArea (String s)
        {
            super (s);
            setLineWrap (true);
            setWrapStyleWord (true);
            setEditable (false);
            setRequestFocusEnabled (false);
            setBackground (background);
            // The fixed 370 by 50 preferred size gives the text room for a few wrapped lines;
            // longer text is not scrolled.
            setPreferredSize (new Dimension (370,50));
        } // WrappingTextArea (Constructor)
    } // WrappingTextArea


    private class EditableTextField extends JTextField
    {
        public EditableTextField()
        {
            setEditable (true);
            setPreferredSize (new Dimension (260,20));
            setBorder (new BevelBorder (BevelBorder.LOWERED));
        }
    } // EditableTextField


    /**
     * Keeps the 260 by 20 preferred size of EditableTextField but drops the border and editing, so
     * the detail values read like labels that stay aligned with the editable field.
     */
    private class ReadOnlyTextField extends EditableTextField
    {
        public ReadOnlyTextField()
        {
            super();
            setBorder (new EmptyBorder (0,0,0,0));
            setEditable (false);
        }
    } // ReadOnlyTextField


    /**
     * Every button of this type starts disabled; layOutButtonPanel enables the Close button
     * explicitly after creating it.
     */
    private class CasePacketButton extends JButton
    {
        public CasePacketButton (String s)
        {
            super (s);
            setEnabled (false);
        }
    } // CasePacketButton


    /**
     * Scroll bars appear only as needed; the caller fixes the visible size, 220 by 175 for the
     * variable list.
     */
    private class SizedScrollPane extends JScrollPane
    {
        public SizedScrollPane (Component view, int w, int h)
        {
            super (view);
            setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            setHorizontalScrollBarPolicy (JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            setPreferredSize (new Dimension (w,h));
            setBorder (new BevelBorder (BevelBorder.LOWERED));
        } // SizedScrollPane (Constructor)
    } // SizedScrollPane


    // LAYOUT
    // ===========================================================================================
    private void layOutVariablePanel()
    {
        variablePanel = new JPanel (new GridBagLayout());
        // Grid layout: the heading on row 0, the list spanning rows 1 to 5 in columns 0 and 1, the
        // buttons stacked in column 2, and label/value pairs on rows 6 to 8.
        variablePanel.setBorder (new TitledBorder (new EtchedBorder(), variablePanelTitle));

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets (3,5,3,5);
        c.anchor = GridBagConstraints.WEST;

        // Line 1
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 3;
        variablePanel.add (existingVariablesLabel, c);

        // Creates variableList and variableScroll, which must exist before variableScroll is added
        // on the next lines.
        setUpVariableList();
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 2;
        // The list spans five rows so the three buttons in column 2 line up beside its top instead
        // of stretching the rows.
        c.gridheight = 5;
        variablePanel.add (variableScroll, c);

        c.gridx = 2;
        c.gridy = 1;
        c.gridwidth = 1;
        // gridheight is reset to 1 here and keeps that value for every later cell, because the
        // same constraints object is reused.
        c.gridheight = 1;
        variablePanel.add (addButton, c);

        c.gridx = 2;
        c.gridy = 2;
        c.gridwidth = 1;
        variablePanel.add (modifyButton, c);

        c.gridx = 2;
        c.gridy = 3;
        c.gridwidth = 1;
        variablePanel.add (deleteButton, c);

        c.gridx = 0;
        c.gridy = 6;
        c.gridwidth = 1;
        variablePanel.add (variableNameLabel, c);

        c.gridx = 1;
        c.gridy = 6;
        c.gridwidth = 2;
        variablePanel.add (variableNameField, c);

        c.gridx = 0;
        c.gridy = 7;
        c.gridwidth = 1;
        variablePanel.add (dataTypeLabel, c);

        c.gridx = 1;
        c.gridy = 7;
        c.gridwidth = 2;
        variablePanel.add (dataTypeField, c);

        c.gridx = 0;
        c.gridy = 8;
        c.gridwidth = 1;
        variablePanel.add (initialValueLabel, c);

        c.gridx = 1;
        c.gridy = 8;
        c.gridwidth = 2;
        variablePanel.add (initialValueField, c);
    } // layOutVariablePanel


    private void layOutNewVariablePanel()
    {
        newVariablePanel = new JPanel (new GridBagLayout());
        newVariablePanel.setBorder (new TitledBorder (new EtchedBorder(), addPanelTitle));

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets (3,5,3,5);
        c.anchor = GridBagConstraints.WEST;

        // Line 1
        addLabel.setFont (existingVariablesLabel.getFont());
        // Borrows the label's font and colour so the wrapped help text looks like the other labels
        // instead of text-area text.
        addLabel.setForeground (existingVariablesLabel.getForeground());
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 3;
        newVariablePanel.add (addLabel, c);

        // Line 2
        c.gridx = 0;
        // Row 1 is left empty, so the field and button sit directly below the help text.
        c.gridy = 2;
        c.gridwidth = 2;
        newVariablePanel.add (newVariableNameField, c);

        c.gridx = 2;
        c.gridy = 2;
        c.gridwidth = 1;
        // A Swing component has only one parent, so this call moves addButton out of
        // variablePanel, where layOutVariablePanel placed it, into this panel.
        newVariablePanel.add (addButton, c);
    } // layOutNewVariablePanel


    private void setUpVariableList()
    {
        variableList = new JList();
        updateVariableList();
        // The list model is filled before wrapping, so the list shows its entries on first
        // display.
        variableScroll = new SizedScrollPane (variableList, 220, 175);
    } // setUpVariableList


    private void updateVariableList()
    {
        // Get a list of variables from the CasePacket
        // the order is User Defined Variables, separator, System Variables
        Object[] keys = initialCasePacket.getKeyset().toArray(); // System and User Variables

        // Sized for the whole key set because the number of system variables is not known in
        // advance; unused slots stay null and are skipped below.
        String[] sysKeys = new String[initialCasePacket.getKeyset().size()];
        int i = 0;

        // Keys are sorted by natural order before splitting, so both groups come out alphabetical.
        // Example: keys c, a (system) and b become a, b, c, which yields b, c, the separator, then
        // a.
        Arrays.sort (keys);

        variableListModel = new DefaultListModel();
        // A new model replaces the old one each time, which clears any selection; the add handler
        // reselects the new variable afterwards.
        for (int j = 0; j < keys.length; j++)
            if (!initialCasePacket.getCPVariable ((String)keys[j]).isSystemVariable())
                variableListModel.addElement (keys[j]);
            else
                sysKeys[i++] = (String)keys[j];

        // The separator is always added, even when one group is empty, and the listeners treat it
        // as a row that is not a variable.
        variableListModel.addElement (separator);
        for (int j = 0; j < sysKeys.length; j++)
            if (sysKeys[j] != null)
                variableListModel.addElement (sysKeys[j]);

        variableList.setModel (variableListModel);
    } // updateVariableList


    /**
     * Lists every key in sorted order without splitting user and system variables or adding a
     * separator.
     */
    private void updateVariableList_old()
    {
        // Get a list of variables from the CasePacket
        Object[] keys = initialCasePacket.getKeyset().toArray();
        Arrays.sort (keys);

        variableListModel = new DefaultListModel();
        for (int j = 0; j < keys.length; j++)
            variableListModel.addElement (keys[j]);
        variableList.setModel (variableListModel);
    } // updateVariableList_old


    private void layOutButtonPanel()
    {
        closeButton = new CasePacketButton(MsgHandler.getString ("34", "Close"));
        closeButton.setEnabled (true);
        // Right alignment keeps the Close button in the bottom-right corner.
        buttonPanel = new JPanel (new FlowLayout (FlowLayout.RIGHT));
        buttonPanel.add (closeButton);
    } // layOutButtonPanel


    private void setUpListeners()
    {
        dialog.addWindowListener (new WindowAdapter()
        {
            public void windowClosing (WindowEvent ev)
            {
                dialog.dispose();
            }
        }); // WindowListener

        closeButton.addActionListener (new ActionListener()
        {
            public void actionPerformed (ActionEvent evt)
            {
                dialog.dispose();
            }
        }); // ActionListener done on Close

        // Checks the text on every key release: a non-empty name enables Add and makes it the
        // default button, so Enter triggers it. Emptying the field only disables it.
        newVariableNameField.addKeyListener (new KeyAdapter()
        {
            public void keyReleased (KeyEvent evt)
            {
                String newVar = newVariableNameField.getText();
                if (null != newVar && !newVar.equals (""))
                {
                    addButton.setEnabled (true);
                    dialog.getRootPane().setDefaultButton (addButton);
                }
                else
                    addButton.setEnabled (false);
            }
        }); // KeyListener done on newVariableNameField

        deleteButton.addActionListener (new ActionListener()
        {
            public void actionPerformed (ActionEvent evt)
            { doDelete(); }
        }); // ActionListener done on Delete

        addButton.addActionListener (new ActionListener()
        {
            public void actionPerformed (ActionEvent evt)
            {
                String newVar = newVariableNameField.getText();
                
                // Validation runs in a fixed order: first the name rules, then the duplicate
                // check, since a non-null type means the packet already holds that name. Either
                // failure shows an error and leaves everything unchanged.
                if (!GUIWorkflowDefinition.isValidCasePacketVariable(newVar))
                {
                    JOptionPane.showMessageDialog (dialog,
                                                   MessageFormat.format (MsgHandler.getString ("186", "''{0}'', is not a valid case packet variable name."), newVar),
                                                   MsgHandler.getString ("187", "Invalid Case Packet Variable"),
                                                   JOptionPane.ERROR_MESSAGE);
                    return;
                }
                else if (null != initialCasePacket.getCPVariableType (newVar))
                {
                    JOptionPane.showMessageDialog (dialog,
                                                   MessageFormat.format (MsgHandler.getString ("188", "The variable, ''{0}'', is already defined."), newVar),
                                                   MsgHandler.getString ("189", "Duplicate Case Packet Variable"),
                                                   JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // Dialog for data type and initial value (1 = add mode)
                CasePacketVariableDialog NVdialog =
                    new CasePacketVariableDialog (1,
                                                  newVar,
                                                  null,
                                                  CasePacketVariableDialog.STRING,
                                                  dialog); // newVar as (original) CP title in dialog

                // A false result means the user cancelled the type/value dialog, so the typed name
                // stays in the field and nothing is added.
                if (!NVdialog.show())
                    return;

                // add to list
                newVariableNameField.setText ("");
                addButton.setEnabled (false);

                // The packet is changed before the list is rebuilt, because updateVariableList
                // reads the keys from the packet.
                initialCasePacket.addCPVariable (new CasePacketVariable (newVar,
                                                 NVdialog.getType(),
                                                 NVdialog.getInitialValue()));
                informDialog();
                updateValues (newVar);
                updateVariableList();
                // The second argument scrolls the list so the newly added row is visible.
                variableList.setSelectedValue (newVar, true);
                
                workflow.setDirtyFile(true);

            } // actionPerformed (addButton)
        }); // ActionListener done on addButton

        variableList.addListSelectionListener (new ListSelectionListener()
        {
            public void valueChanged (ListSelectionEvent evt)
            {
                // Modify and Delete are enabled only when a real variable row is selected; no
                // selection and the separator row both count as none.
                boolean listItem =
                    variableList.getSelectionModel().isSelectionEmpty() ||
                    separator.equals (variableList.getSelectedValue())
                    ? false : true;
                deleteButton.setEnabled (listItem);
                modifyButton.setEnabled (listItem);

                // if nothing is selected
                if (variableList.getSelectedValue() == null)
                    return;
                // if seperator is selected
                if (separator.equals (variableList.getSelectedValue()))
                {
                    // Selecting the separator clears the detail fields so they do not keep showing
                    // the previous variable.
                    updateValues (null);
                    return;
                }

                String listValue = variableList.getSelectedValue().toString();
                updateValues (listValue);
            }
        }); // ListSelectionListener done on variableList

        variableList.addMouseListener (new MouseAdapter()
        {
            public void mouseClicked (MouseEvent mevent)
            {
                // if nothing is selected
                if (variableList.getSelectedValue() == null)
                    return;
                // if seperator is selected
                if (separator.equals (variableList.getSelectedValue()))
                {
                    updateValues (null);
                    return;
                }
                // Clicking in variableList makes Modify the default button
                dialog.getRootPane().setDefaultButton (modifyButton);
                String listValue = variableList.getSelectedValue().toString();
                updateValues (listValue);

                // The click has already selected the row and filled the details, so a double click
                // opens the Modify dialog for that row.
                if (mevent.getClickCount() == 2)
                    modifyButton.doClick(); // double click fires the Modify action
            } // mouseClicked
        }); // MouseListener done on variableList

        modifyButton.addActionListener (new ActionListener()
        {
            public void actionPerformed (ActionEvent evt)
            {
                String listValue =
                    variableList.getSelectedValue().toString();
                // Stays null when the variable has no value, and the Modify dialog then opens with
                // no initial value.
                String CPVval = null;
                if (separator.equals (listValue))
                    return;

                // In mode 0 the dialog opens with the current name, value and type. The result is
                // written back with the same name through addCPVariable, the same call used for
                // adding, so the list keeps its rows and only the detail fields are refreshed.
                if (null != initialCasePacket.getCPVariableValue (listValue))
                    CPVval = initialCasePacket.getCPVariableValue (listValue).toString();
                // 0 = modify mode
                CasePacketVariableDialog MVdialog = new CasePacketVariableDialog (
                                                        0,
                                                        listValue,
                                                        CPVval,
                                                        initialCasePacket.getCPVariableType (listValue),
                                                        dialog);
                if (!MVdialog.show())
                    return;

                // modify list
                initialCasePacket.addCPVariable (
                    new CasePacketVariable (listValue,
                                            MVdialog.getType(),
                                            MVdialog.getInitialValue()));
                informDialog();
                updateValues (listValue);
                
                workflow.setDirtyFile(true);

            } // actionPerformed (modifyButton)
        }); // ActionListener done on modifyButton

    } // setUpListeners


    /**
     * A null name clears every detail field. Otherwise the name, type and value are read from the
     * packet, and the Initial Value label is greyed out when the variable has no value.
     */
    private void updateValues (String string)
    {
        if (string == null)
        {
            variableNameField.setText ("");
            dataTypeField.setText ("");
            initialValueLabel.setEnabled (false);
            initialValueField.setText ("");
            return;
        }

        variableNameField.setText (string);
        dataTypeField.setText (initialCasePacket.getCPVariableType (string));

        // The value is read twice, once to test for null and once to display it.
        if (null == initialCasePacket.getCPVariableValue (string))
        {
            initialValueLabel.setEnabled (false);
            initialValueField.setText ("");
        }
        else
        {
            initialValueLabel.setEnabled (true);
            initialValueField.setText (initialCasePacket.getCPVariableValue (string).toString());
        }
    } // updateValues


    private void doDelete()
    {
        // Reading the selected value first lets the separator row return early, before the list or
        // the packet changes.
        String selected = variableList.getSelectedValue().toString();
        
		if (separator.equals (selected)) return;
            
        ListSelectionModel selectionModel = variableList.getSelectionModel();
        // The list row is removed directly from the model instead of rebuilding the whole list,
        // and then the variable is removed from the packet under the same name.
        DefaultListModel listModel = (DefaultListModel)variableList.getModel();

        // remove the selected CP variable
        if (selectionModel.getMinSelectionIndex() >= 0)
            listModel.remove (selectionModel.getMinSelectionIndex());
        initialCasePacket.removeVariable (selected);

        informDialog();

        // With the selection gone, both buttons are disabled and the detail fields cleared,
        // matching what the selection listener does for an empty selection.
        deleteButton.setEnabled (false);
        modifyButton.setEnabled (false);
        variableNameField.setText ("");
        dataTypeField.setText ("");
        initialValueField.setText ("");
        
        // When this workflow is the one a node copy started from, the deleted name is also passed
        // to the copy manager's tag-based list. The Paste item of the parent window is then
        // reconfigured to match.
        workflow.setDirtyFile(true);
           
        // if this was the original workflow from which the copying of a task was initiated - remove the 
        // corresponding CPV (if any) from the tag-based list
        if (workflow == NodeCopyingManager.getInstance().getOriginalWF())
        	NodeCopyingManager.getInstance().updateTagBasedDeleteCPVItem(selected);
    
        // re-configure the PASTE option
        ((ToolbarWindow)parent).configurePasteItem ();

	}  // doDelete


    // Inform Dialog about change in CP
    private void informDialog()
    {
        // The parent window's other dialog may be absent, in which case there is nothing to
        // refresh.
        if (((ToolbarWindow)parent).getNsDig() != null)
            ((ToolbarWindow)parent).getNsDig().updateCasePacket();
    } // informDialog


    // Show
    public void show()
    {
        // place at 2/7 of the screen width and height
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Puts the top-left corner at 2/7 of the screen size; on a 1920 by 1080 screen that is
        // 3840/7 and 2160/7, truncated to (548, 308).
        dialog.setLocation (new Point ((int)(screenSize.getWidth() * 2 / 7),
                                       (int)(screenSize.getHeight() * 2 / 7)));

        dialog.setResizable (false);
        // pack sizes the fixed-size window from the panels' preferred sizes. Because the dialog is
        // modal, setVisible then blocks until it is disposed.
        dialog.pack();
        dialog.setVisible (true);
    } // show

} // CasePacketDialog
