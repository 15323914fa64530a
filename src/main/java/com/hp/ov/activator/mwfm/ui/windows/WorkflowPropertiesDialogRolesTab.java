/*
 * Lets the user assign default, start, trace and kill roles to a workflow, and maintain the pool
 * of role names those roles are chosen from. The pool is the static roles map, shared by every
 * instance of this tab and kept for the life of the class, so roles added or deleted in one dialog
 * appear in the next. Each role slot pairs a DCheckBox with a DComboBox listing the pool, and the
 * getters return the combo's selection only when its box is ticked. The lower list shows the pool
 * sorted; doAdd and doDelete keep the map, that list and all four combos in step.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class WorkflowPropertiesDialogRolesTab extends WorkflowPropertiesDialog.WPDPanel {
    /**
     * Only the keys matter. Values are either the role itself (from hashMapPut) or the text ROLE
     * (from doAdd), and lookups only test for null.
     */
    private static HashMap roles = new HashMap();
    private DCheckBox defaultLabel;
    private DCheckBox startLabel;
    private DCheckBox traceLabel;
    private DCheckBox killLabel;
    private DComboBox defaultField;
    private DComboBox startField;
    private DComboBox traceField;
    private DComboBox killField;
    private JList rolesList;
    private JScrollPane rolesScroll;
    private JTextArea editLabel;
    private JButton deleteButton;
    private JTextField addField;
    private JButton addButton;
    private JPanel assignPanel;
    private JPanel editPanel;



    private class DCheckBox extends JCheckBox {
        private JComboBox enabledComponent;

        DCheckBox(String label, JComboBox enabledComponent) {
            super(label);
            this.enabledComponent = enabledComponent;
            String selectedItem = (String) enabledComponent.getSelectedItem();
            // The box starts ticked only when the combo is enabled and has a non-empty selection.
            // For example, a combo built from an empty role is disabled, so its box starts
            // unticked even though the combo shows the first pool entry.
            if (selectedItem == null || selectedItem.equals("") || !enabledComponent.isEnabled()) {
                this.enabledComponent.setEnabled(false);
                this.setSelected(false);
            } else {
                this.enabledComponent.setEnabled(true);
                this.setSelected(true);
            }

            // Ticking or unticking enables or disables the paired combo. The shared
            // changeActionListener is also registered, so each click reaches both listeners.
            this.addActionListener
                    (
                            new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    DCheckBox checkBox = (DCheckBox) e.getSource();
                                    checkBox.enabledComponent.setEnabled(checkBox.isSelected());
                                }
                            }
                    );
            this.addActionListener(changeActionListener);
        }
    }


    private class DComboBox extends JComboBox {

        DComboBox(String role) {
            // The model is filled from the pool before selecting, so setSelectedItem can find the
            // role. For the same reason, the two-argument tab constructor puts each assigned role
            // into the pool first.
            this.updateRolesList();
            if (role == null || role.equals("")) {
                // With no role the combo stays disabled, but it still shows the first pool entry,
                // which DefaultComboBoxModel selects when the first element is added.
                this.setEnabled(false);
            } else {
                this.setSelectedItem(role);
            }

            this.setPreferredSize(new Dimension(260, 20));
            // This listener is registered after the initial selection, so setting up the combo
            // does not notify changeActionListener.
            this.addActionListener(changeActionListener);
        }


        /**
         * Combos are filled from the sorted pool only here, at construction. Later pool changes
         * reach them only through addItem and removeItem in doAdd and doDelete.
         */
        private void updateRolesList() {
            Object[] keySet = roles.keySet().toArray();
            Arrays.sort(keySet);
            DefaultComboBoxModel dcbm = new DefaultComboBoxModel();

            for (int i = 0; i < keySet.length; i++) {
                dcbm.addElement(keySet[i]);
            }

            this.setModel(dcbm);
        }


        /**
         * Returns null when the pool is empty and nothing is selected.
         */
        String getText() {
            return (String) this.getSelectedItem();
        }
    }


    WorkflowPropertiesDialogRolesTab()  {
        // All four slots start empty and disabled, but the combos still list whatever the shared
        // pool already holds from earlier instances.
        this.defaultField = new DComboBox("");
        this.startField = new DComboBox("");
        this.traceField = new DComboBox("");
        this.killField = new DComboBox("");
        this.setUpComponents();
        this.layOutComponents();
        this.setUpListeners();
    }


    WorkflowPropertiesDialogRolesTab(GUIWorkflowDefinition gwd) {
        // Every role name from the workflow, both the assigned ones and its role list, goes into
        // the shared pool before the combos are built, so each assigned role can be selected.
        // hashMapPut skips null or empty names.
        this.hashMapPut(gwd.getDefaultRole());
        this.hashMapPut(gwd.getStartRole());
        this.hashMapPut(gwd.getTraceRole());
        this.hashMapPut(gwd.getKillRole());

        // Each entry is stored under its toString value.
        Object[] rolesList = gwd.getRolesList().toArray();

        for (int i = 0; i < rolesList.length; i++) {
            this.hashMapPut(rolesList[i].toString());
        }

        this.defaultField = new DComboBox(gwd.getDefaultRole());
        this.startField = new DComboBox(gwd.getStartRole());
        this.traceField = new DComboBox(gwd.getTraceRole());
        this.killField = new DComboBox(gwd.getKillRole());

        this.setUpComponents();
        this.layOutComponents();
        this.setUpListeners();
    }


    private void setUpComponents() {
        // The combos must already exist here, because each DCheckBox reads its combo's selection
        // and enabled state to set its own initial tick.
        this.defaultLabel = new DCheckBox(MsgHandler.getString("229", "Default Role:"), this.defaultField); // NLS
        this.startLabel = new DCheckBox(MsgHandler.getString("230", "Start Role:"), this.startField); // NLS
        this.traceLabel = new DCheckBox(MsgHandler.getString("231", "Trace Role:"), this.traceField); // NLS
        this.killLabel = new DCheckBox(MsgHandler.getString("232", "Kill Role:"), this.killField); // NLS

        this.rolesList = new JList();
        // This must follow creating the JList, since updateRolesList replaces its model.
        this.updateRolesList();
        this.rolesScroll = new JScrollPane(this.rolesList);
        this.rolesScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        this.rolesScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.rolesScroll.setBorder(new BevelBorder(BevelBorder.LOWERED));
        this.rolesScroll.setPreferredSize(new Dimension(175, 180));

        this.editLabel = new JTextArea(MsgHandler.getString("233", "To delete a role, click on the role in the list and click the Delete button.  To add a role, type its name in the text field below and click the Add button.")); // NLS
        this.editLabel.setLineWrap(true);
        this.editLabel.setWrapStyleWord(true);
        this.editLabel.setEditable(false);
        this.editLabel.setFont(new JLabel().getFont());
        this.editLabel.setBackground(this.getBackground());
        this.editLabel.setPreferredSize(new Dimension(175, 180));

        this.deleteButton = new JButton(MsgHandler.getString("6", "Delete")); // NLS
        // Delete stays disabled until a list entry is selected, and Add stays disabled until the
        // text field is non-empty. The listeners in setUpListeners switch them.
        this.deleteButton.setEnabled(false);
        this.addField = new WorkflowPropertiesDialog.WPDTextField();
        this.addButton = new JButton(MsgHandler.getString("33", "Add")); // NLS
        this.addButton.setEnabled(false);

        this.assignPanel = new WorkflowPropertiesDialog.WPDPanel(MsgHandler.getString("234", "Assign Workflow Roles")); // NLS
        this.editPanel = new WorkflowPropertiesDialog.WPDPanel(MsgHandler.getString("235", "Add and Remove Roles")); // NLS
    }


    private void layOutComponents() {

        //----------------
        // Select the Roles
        //----------------
        c.insets = new Insets(3, 5, 3, 5);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        this.assignPanel.add(this.defaultLabel, c);

        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 1;
        this.assignPanel.add(this.defaultField, c);

        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        this.assignPanel.add(this.startLabel, c);

        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 1;
        this.assignPanel.add(this.startField, c);

        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
        this.assignPanel.add(this.traceLabel, c);

        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = 1;
        this.assignPanel.add(this.traceField, c);

        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 1;
        this.assignPanel.add(this.killLabel, c);

        c.gridx = 1;
        c.gridy = 3;
        c.gridwidth = 1;
        this.assignPanel.add(this.killField, c);

        //----------------
        // Edit the roles
        //----------------
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        // The list spans rows 0 to 2 in column 0. The height is reset to one below so the label
        // and buttons do not inherit that three-row span.
        c.gridheight = 3;
        this.editPanel.add(this.rolesScroll, c);

        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 3;
        c.gridheight = 1;
        this.editPanel.add(this.editLabel, c);

        c.gridx = 2;
        c.gridy = 4;
        c.gridwidth = 1;
        c.gridheight = 1;
        this.editPanel.add(this.deleteButton, c);

        c.gridx = 0;
        c.gridy = 5;
        c.gridwidth = 2;
        this.editPanel.add(this.addField, c);

        c.gridx = 2;
        c.gridy = 5;
        c.gridwidth = 1;
        this.editPanel.add(this.addButton, c);

        this.add("North", this.assignPanel);    // NON-NLS
        this.add("Center", this.editPanel);    // NON-NLS
    }


    private void setUpListeners() {
        this.addField.addKeyListener
                (
                        new KeyAdapter() {
                            // This is checked on key release, after the typed character is in the
                            // field, so deleting the last character disables Add again.
                            public void keyReleased(KeyEvent e) {
                                if (addField.getText().equals("")) {
                                    addButton.setEnabled(false);
                                } else {
                                    addButton.setEnabled(true);
                                }
                            }
                        }
                );

        this.addButton.addActionListener
                (
                        new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                doAdd();
                            }
                        }
                );

        this.deleteButton.addActionListener
                (
                        new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                doDelete();
                            }
                        }
                );

        this.rolesList.addListSelectionListener
                (
                        new ListSelectionListener() {
                            public void valueChanged(ListSelectionEvent e) {
                                // Delete follows the selection, so doDelete runs only while an
                                // entry is selected.
                                deleteButton.setEnabled(!rolesList.getSelectionModel().isSelectionEmpty());
                            }
                        }
                );
    }


    /**
     * Null and empty names are ignored. A name already present just maps to itself again, so
     * duplicates collapse to one key.
     */
    private void hashMapPut(String role) {
        if (role != null && !role.equals("")) {
            roles.put(role, role);
        }
    }


    private void updateRolesList() {
        Object[] keySet = roles.keySet().toArray();
        // Arrays.sort uses String natural order, so uppercase sorts before lowercase. For example,
        // b, A, a becomes A, a, b.
        Arrays.sort(keySet);
        DefaultListModel dlm = new DefaultListModel();

        for (int i = 0; i < keySet.length; i++) {
            dlm.addElement(keySet[i]);
        }
        this.rolesList.setModel(dlm);
    }


    private void doAdd() {
        // The field text is taken as is, without trimming.
        String key = this.addField.getText();
        // A new name goes into the pool and is appended to the end of each combo, so the combos
        // can list it out of sorted order. A name already in the pool changes nothing, but the
        // field is still cleared and Add is still disabled.
        if (roles.get(key) == null) {
            roles.put(key, "ROLE");
            this.defaultField.addItem(key);
            this.startField.addItem(key);
            this.traceField.addItem(key);
            this.killField.addItem(key);
        }

        this.updateRolesList();
        this.addButton.setEnabled(false);
        this.addField.setText("");          // NON-NLS
    }


    private void doDelete() {
        Object value = this.rolesList.getSelectedValue();

        String key = value.toString();
        // Removes the selected name from all four combos and the pool. A combo showing the deleted
        // name moves its selection to a neighbouring entry, as DefaultComboBoxModel does.
        this.defaultField.removeItem(key);
        this.startField.removeItem(key);
        this.traceField.removeItem(key);
        this.killField.removeItem(key);
        roles.remove(key);

        this.updateRolesList();
        // The rebuilt list has no selection, so Delete is disabled again.
        this.deleteButton.setEnabled(false);
    }


    private String returnRole(DCheckBox checkBox, DComboBox comboBox) {
        // An unticked slot yields an empty string, not null. A ticked slot yields the combo's
        // selection, which is null when the pool is empty.
        if (checkBox.isSelected()) {
            return comboBox.getText();
        } else {
            return "";                      // NON-NLS
        }
    }


    public String getDefaultRole() {
        return this.returnRole(this.defaultLabel, this.defaultField);
    }


    public String getStartRole() {
        return this.returnRole(this.startLabel, this.startField);
    }


    public String getTraceRole() {
        return this.returnRole(this.traceLabel, this.traceField);
    }


    public String getkillRole() {
        return this.returnRole(this.killLabel, this.killField);
    }


    /**
     * Returns a sorted snapshot of the whole shared pool. This includes roles added by other
     * instances of this tab, not only those tied to this workflow.
     */
    public Vector getRolesList() {
        Object[] rolesList = roles.keySet().toArray();
        Arrays.sort(rolesList);

        Vector returnValues = new Vector();
        for (int i = 0; i < rolesList.length; i++) {
            returnValues.addElement(rolesList[i]);
        }

        return returnValues;
    }
}
