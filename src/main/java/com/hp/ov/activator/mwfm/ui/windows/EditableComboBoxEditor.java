/*
 * Property-sheet editor for a single text value. It uses the inherited combo box in editable mode,
 * and the text in its editor field is the value. Pressing Enter (through MemComboAgent's
 * dealWithEnter) or leaving the text field calls dealWithFocusLost, which sends new text to the
 * node property sheet as the "State" parameter and keeps it, or restores the original value if the
 * sheet refuses it. isFrozen stops selection events from re-running frozeValue while it writes,
 * and disableFocusListener stops the focus handler from running while Enter is being handled.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.mwfm.ui.renderers.MemComboAgent;
import com.l2fprod.common.beans.editor.ComboBoxPropertyEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class EditableComboBoxEditor extends ComboBoxPropertyEditor {

    private DefaultComboBoxModel valueComboModel;

    private NodePropertySheet appSheet;

    /**
     * Fallback shown again when the sheet rejects a new value in dealWithFocusLost.
     */
    private String originalValue;

    /**
     * Last value passed to setValue, or the original at start; dealWithFocusLost compares the text
     * with it so unchanged text is not sent to the sheet again.
     */
    private String acceptedValue;

    private boolean isFrozen = false;

    private boolean disableFocusListener = false;

    public EditableComboBoxEditor(NodePropertySheet appSheet, String originalValue) {

        this.originalValue = originalValue;
        this.acceptedValue = originalValue;
        this.appSheet = appSheet;
        JComboBox comboEditor = (JComboBox) getCustomEditor();

        comboEditor.setEditable(true);

        MemComboAgent mca = new MemComboAgent(comboEditor) {
            public void dealWithEnter() {
                // make sure we dont handle focus lost
                // if we already handled a keyevt
                disableFocusListener = true;
                dealWithFocusLost();
                disableFocusListener = false;
            }

        };
        // the agent needs the app sheet instance
        mca.setAppSheet(appSheet.getSheet());

        // Key events on the combo go to the agent, whose Enter handling is overridden above.
        comboEditor.addKeyListener(mca);

        ((JTextField) (comboEditor.getEditor()).getEditorComponent())
                .addFocusListener(new FocusListener() {
                    public void focusGained(FocusEvent e) {
                    }

                    public void focusLost(FocusEvent e) {
                        if (!disableFocusListener) {
                            dealWithFocusLost();
                        }
                    }
                });
        comboEditor.addActionListener(new ActionListener() {
            // this happens when the user selects something from the list;
            // here we froze the new value.
            public void actionPerformed(ActionEvent e) {
                // Only "comboBoxChanged" events, which come from selection changes, are handled;
                // Enter in the editor reports "comboBoxEdited" and goes through the key agent
                // instead.
                if (!isFrozen && e.getActionCommand().equals(("comboBoxChanged"))) {
                    frozeValue();
                }
            }
        });
        valueComboModel = new DefaultComboBoxModel();
        comboEditor.setModel(valueComboModel);

    }

    /**
     * Writes getValue() back into the editor field only when the two differ. isFrozen stays raised
     * meanwhile, so the action listener ignores any events this causes.
     */
    private void frozeValue() {
        isFrozen = true;
        String val = getValue().toString();
        JTextField textField = (JTextField) ((JComboBox) editor).getEditor().getEditorComponent();
        if (!val.equals(textField.getText())) {
            textField.setText(val);
        }
        isFrozen = false;
    }

    /**
     * For example, with acceptedValue "A": text "A" only calls frozeValue; text "B" calls
     * setParamValue("State", "B"). If that returns true, setValue("B") makes "B" the accepted
     * value, and if it returns false, setValue(originalValue) puts the original back.
     */
    protected void dealWithFocusLost() {

        String val = getValue().toString();
        if (val != null) {
            if (acceptedValue != null && acceptedValue.equals(val)) {
                frozeValue();
            } else {
                if (appSheet.setParamValue("State", val)) {
                    this.setValue(val);
                }
                else {
                    this.setValue(originalValue);
                }
            }
        }
    }


    /**
     * Returns the typed editor text, not the selected item, so uncommitted typing counts as the
     * value.
     */
    public Object getValue() {
        return ((JTextField) ((JComboBox) editor).getEditor().getEditorComponent()).getText();
    }


    /**
     * Looks the value up in the model by identity or equals. A match selects that entry; otherwise
     * the selection is cleared and the value's text is written into the editor field. A null value
     * with no match only clears the selection.
     */
    public void setValue(Object value) {

        // The sheet hands each node's value in here, so the value last set is the one accepted.
        acceptedValue = (value == null) ? null : value.toString();
        JComboBox editor = (JComboBox) this.editor;
        int index = -1;
        // look up the index of 'value' in the model
        int size = editor.getModel().getSize();
        for (int i = 0; i < size; i++) {
            Object obj = editor.getModel().getElementAt(i);
            if ((value == obj) || (obj != null && obj.equals(value))) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            ((JComboBox) this.editor).setSelectedIndex(index);
        } else {
            ((JComboBox) this.editor).setSelectedIndex(-1);
            if (value == null) {
                return;
            }
            JTextField textField = (JTextField) editor.getEditor().getEditorComponent();
            textField.setText(value.toString());
        }
    }

}
