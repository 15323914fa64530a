/*
 * Builds the general tab of the workflow properties dialog. It holds name and solution text
 * fields, and checkboxes for unique, initialize, statistics, audit, auto audit, state-change audit
 * and persistence. The checkboxes sit in four WPDPanel groups, each topped by a read-only
 * explanatory text. The constructor creates the widgets, copies in the given values, ties the
 * auto-audit box's enabled state to the audit box, lays everything out, and finally attaches
 * listeners. The public getters read the widgets' current state whenever the dialog asks for
 * results.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

class WorkflowPropertiesDialogGeneralTab extends WorkflowPropertiesDialog.WPDPanel {
    private JLabel nameLabel;
    private WorkflowPropertiesDialog.WPDTextField nameField;
    private JLabel solutionLabel;
    private WorkflowPropertiesDialog.WPDTextField solutionField;
    private JPanel uniquePanel;
    private JPanel initPanel;
    private JPanel statPanel;
    private JPanel auditPanel;
    private JPanel autoAuditPanel;
    private JPanel persistNodesPanel;
    private JTextArea uniqueLabel;
    private JTextArea initLabel;
    private JTextArea statLabel;
    private JTextArea auditLabel;
    private JTextArea autoAuditLabel;
    private JTextArea persistNodesLabel;
    private JCheckBox unique;
    private JCheckBox initializeWorkflow;
    private JCheckBox stat;
    private JCheckBox audit;
    private JCheckBox autoAudit;
    private JCheckBox auditStateChangeEvent;
    private JCheckBox persistNodes;

    private Color background;


    /**
     * A read-only, word-wrapped text area in the label font, used for the explanatory paragraphs.
     * The fixed 370 by 50 preferred size gives every paragraph the same block of space, whatever
     * its length.
     */
    private class DTextArea extends JTextArea {
        DTextArea(String text) {
            super(text);
            this.setLineWrap(true);
            this.setWrapStyleWord(true);
            this.setEditable(false);
            this.setFont(new JLabel().getFont());
            this.setBackground(background);
            this.setPreferredSize(new Dimension(370, 50));
        }
    }


    WorkflowPropertiesDialogGeneralTab(
        String name, String solution, boolean unique, boolean initializeWorkflow, boolean stat, boolean audit, boolean autoAudit, boolean gesStateChange,
        boolean persistNodes
    ) {
        super(MsgHandler.getString("221", "General Workflow Properties")); // NLS

        // This must come first, because the setSelected calls below dereference the checkboxes it
        // creates.
        this.setUpComponents();
        // Replaces the empty fields from setUpComponents with ones holding the given name and
        // solution. This happens before layout and listener setup, so both of those act on these
        // new fields, which are the ones the getters read.
        this.nameField = new WorkflowPropertiesDialog.WPDTextField(name);
        this.solutionField = new WorkflowPropertiesDialog.WPDTextField(solution);
        this.unique.setSelected(unique);
        this.initializeWorkflow.setSelected(initializeWorkflow);
        this.stat.setSelected(stat);
        this.audit.setSelected(audit);
        this.autoAudit.setSelected(autoAudit);
        this.auditStateChangeEvent.setSelected(gesStateChange);
        this.persistNodes.setSelected(persistNodes);
        // Applies the audit rule once at start. For example, audit false with autoAudit true
        // leaves the auto-audit box ticked but disabled.
        this.setAutoAuditComponentsEnabled(this.audit.isSelected());
        this.background = this.getBackground();
        this.layOutComponents();
        this.setUpListeners();
    }


    private void setUpComponents() {
        this.uniquePanel = new WorkflowPropertiesDialog.WPDPanel(MsgHandler.getString("222", "Will this be a unique workflow?")); // NLS
        this.initPanel = new WorkflowPropertiesDialog.WPDPanel(MsgHandler.getString("223", "Workflow Initialization")); // NLS
        this.statPanel = new WorkflowPropertiesDialog.WPDPanel(MsgHandler.getString("455", "Will this worklow produce statistical/audit data?")); // NLS
        this.persistNodesPanel = new WorkflowPropertiesDialog.WPDPanel(MsgHandler.getString("456", "Persist data?")); // NLS

        this.nameLabel = new JLabel(MsgHandler.getString("224", "Workflow Name:")); // NLS
        this.nameField = new WorkflowPropertiesDialog.WPDTextField();

        this.solutionLabel = new JLabel(MsgHandler.getString("457", "Solution Name:")); // NLS
        this.solutionField = new WorkflowPropertiesDialog.WPDTextField();

        this.unique = new JCheckBox(MsgHandler.getString("225", "Unique Workflow.")); // NLS
        this.initializeWorkflow = new JCheckBox(MsgHandler.getString("226", "Initialize Workflow.")); // NLS
        this.stat = new JCheckBox(MsgHandler.getString("458", "Enable Statistics.")); // NLS
        this.audit = new JCheckBox(MsgHandler.getString("459", "Enable Audit.")); // NLS
        this.autoAudit = new JCheckBox(MsgHandler.getString("460", "Enable auto generated audit.")); // NLS
        this.auditStateChangeEvent = new JCheckBox(MsgHandler.getString("556", "Enable state change audit events.")); // NLS
        this.persistNodes = new JCheckBox(MsgHandler.getString("461", "Persist nodes.")); // NLS

        this.uniqueLabel = new DTextArea(
            MsgHandler.getString("462", "Workflows can be created as ''unique''.  This means that only one instance of that workflow can ever "
                + "exist.  If you wish to make this workflow unique, select the CheckBox below.") // NLS
        );

        this.initLabel = new DTextArea(
            MsgHandler.getString("228", "Workflows can be started automatically when the workflow engine is started.  If you "
                + "wish to start this workflow automatically, select the CheckBox below.")  // NLS
        );

        this.statLabel = new DTextArea(
            MsgHandler.getString("463", "Workflows always produce statistical/audit data. To enable collecting statistic/audit data select the "
                + "Checkboxes below.")
        );

        this.persistNodesLabel = new DTextArea(
            MsgHandler.getString("464", "Workflows needs to save data from time to time. To enable persistence of data select the "
                + "CheckBox below."));
    }


    private void layOutComponents() {

        //------------------------------------------------
        //          General Layout Settings
        //------------------------------------------------


        //------------------
        //-Name
        //------------------

        //---Description
        c.insets = new Insets(3, 5, 3, 7);
        // The name label goes at column 0, row 0, anchored left. That same position is reused just
        // below for each explanatory text, which sits in row 0 of its own group panel.
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        this.add(this.nameLabel, c);
        this.statPanel.add(this.statLabel, c);
        this.uniquePanel.add(this.uniqueLabel, c);
        this.initPanel.add(this.initLabel, c);
        this.persistNodesPanel.add(this.persistNodesLabel, c);


        //---Content
        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 2;
        // The field spans columns 1 and 2. This is why the group panels below use a width of
        // three: so they stretch under both the label and the field.
        this.add(this.nameField, c);


        //---Description
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        this.add(this.solutionLabel, c);


        //---Content
        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 2;
        this.add(this.solutionField, c);


        //------------------
        //-Unique Workflow
        //------------------
        c.insets = new Insets(10, 0, 3, 0);

        //---VDescription
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 3;
        // The group panels take rows 2, 3, 4 and 9 of this tab and span all three columns. Rows 5
        // to 8 of the tab hold nothing, because those row numbers are used inside statPanel. Empty
        // GridBag rows have no height, so the persistence panel sits directly under the statistics
        // panel.
        this.add(this.uniquePanel, c);

        //---Content
        c.gridwidth = 1;
        c.insets = new Insets(1, 5, 1, 5);
        // The checkbox keeps row 2, still set from placing the panel. Inside uniquePanel that just
        // puts it below the text at row 0.
        this.uniquePanel.add(this.unique, c);


        //------------------
        //-Initialize Workflow
        //------------------
        c.insets = new Insets(3, 0, 3, 0);

        //---VDescription
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 3;
        this.add(this.initPanel, c);


        //---Content
        c.insets = new Insets(1, 5, 1, 5);
        // Likewise, this lands at row 3 inside initPanel, below its text.
        this.initPanel.add(this.initializeWorkflow, c);


        //------------------
        //-Statistics and Audit
        //------------------
        c.insets = new Insets(3, 0, 3, 0);

        //---VDescription
        c.gridx = 0;
        c.gridy = 4;
        c.gridwidth = 3;
        this.add(this.statPanel, c);

        //---Content
        //Statistics  ---------------------------------------
        c.insets = new Insets(1, 5, 1, 5);
        // Statistics and the three audit boxes take rows 5 to 8 of statPanel, one per row, below
        // the text at row 0. The order is statistics, audit, auto audit, state-change audit.
        c.gridx = 0;
        c.gridy = 5;
        c.gridwidth = 1;
        this.statPanel.add(this.stat, c);

        //Audit        ------------------------------------------

        c.insets = new Insets(1, 5, 1, 5);
        c.gridx = 0;
        c.gridy = 6;
        c.gridwidth = 1;
        this.statPanel.add(this.audit, c);

        //Auto Audit   ------------------------------------------
        c.insets = new Insets(1, 5, 1, 5);
        c.gridx = 0;
        c.gridy = 7;
        c.gridwidth = 1;
        this.statPanel.add(this.autoAudit, c);

        //State Change Audit  ------------------------------------------
        c.insets = new Insets(1, 5, 1, 5);
        c.gridx = 0;
        c.gridy = 8;
        c.gridwidth = 1;
        this.statPanel.add(this.auditStateChangeEvent, c);


        //------------------
        //-Persist data
        //------------------
        c.insets = new Insets(3, 0, 3, 0);

        //---VDescription
        c.gridx = 0;
        c.gridy = 9;
        c.gridwidth = 3;
        // The persistence panel goes at row 9 and spans all three columns, like the other group
        // panels.
        this.add(this.persistNodesPanel, c);


        //---Content
        c.gridwidth = 1;
        c.insets = new Insets(1, 5, 1, 5);
        // The persistence checkbox keeps row 9 inside persistNodesPanel, so it sits below that
        // panel's text at row 0.
        this.persistNodesPanel.add(this.persistNodes, c);

    }


    private void setUpListeners() {
        // Keys typed in either name field go to finishKeyListener, not to changeKeyListener.
        this.nameField.addKeyListener(finishKeyListener);
        this.solutionField.addKeyListener(finishKeyListener);

        this.unique.addActionListener(changeActionListener);
        this.initializeWorkflow.addActionListener(changeActionListener);
        this.stat.addActionListener(changeActionListener);
        // The audit box gets its own listener. It first syncs the auto-audit box's enabled state,
        // then forwards the same event to changeActionListener, so the shared handling still sees
        // audit toggles.
        this.audit.addActionListener
                (
                        new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                setAutoAuditComponentsEnabled(audit.isSelected());
                                changeActionListener.actionPerformed(e);
                            }
                        }
                );
        this.persistNodes.addActionListener(changeActionListener);
        this.autoAudit.addActionListener(changeActionListener);
        this.auditStateChangeEvent.addActionListener(changeActionListener);
    }


    public boolean uniqueWorkflow() {
        return this.unique.isSelected();
    }


    public boolean initializeWorkflow() {
        return this.initializeWorkflow.isSelected();
    }

    public boolean statWorkflow() {
        return this.stat.isSelected();
    }

    /**
     * Reads the state-change audit box, which the constructor loads from its gesStateChange
     * argument.
     */
    public boolean gesStateChange() {return this.auditStateChangeEvent.isSelected();}

    public boolean auditWorkflow() {
        return this.audit.isSelected();
    }

    public boolean autoAuditWorkflow() {
        // Returns the box's selection even while it is disabled by an unticked audit box. A ticked
        // but disabled box still returns true.
        return this.autoAudit.isSelected();
    }

    public String workflowName() {
        // The result is trimmed, so "  Order Flow " comes back as "Order Flow". A field holding
        // only spaces yields an empty string.
        return this.nameField.getText().trim();
    }


    public String solutionName() { return this.solutionField.getText().trim(); }

    public boolean persistNodes() {
        return this.persistNodes.isSelected();
    }


    /**
     * Only the auto-audit box follows the audit box. The state-change audit box stays enabled
     * regardless.
     */
    private void setAutoAuditComponentsEnabled(boolean enabled)
    {
        this.autoAudit.setEnabled(enabled);
    }

}
