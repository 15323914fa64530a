/*
 * Panel that shows a workflow's description in a read-only, scrolling text area tinted with the
 * given fill colour. The text comes from the definition's description field when the panel is
 * built. repaint() reloads it from that field, while repaint(String) shows the given text instead;
 * each replaces the whole text.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.mwfm.engine.object.ObjectConstants;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DescriptionWindow extends JPanel implements WindowConstants, ObjectConstants {

    private static final long serialVersionUID = 1L;
    /**
     * Null until the constructor body sets it. JComponent setup can call repaint while the JPanel
     * superclass is still being constructed, before this field and gwd are set, so both repaint
     * methods check it first.
     */
    private JTextArea textArea = null;

    private GUIWorkflowDefinition gwd;

    public DescriptionWindow(GUIWorkflowDefinition gwd, Color fillColor) {
        this.gwd = gwd;
        this.setLayout(new BorderLayout());

        JTextArea textArea = new JTextArea();
        // The initial text ends with a newline, while the later replacements in repaint do not add
        // one.
        textArea.append(gwd.description + "\n");
        this.textArea = textArea;

        this.textArea.setEditable(false);
        this.textArea.setBackground(fillColor);
        JScrollPane jsp = new JScrollPane(textArea);
        this.add(jsp, BorderLayout.CENTER);
        return;
    }

    public JTextArea getTextArea() {
        return textArea;
    }

    private String retrieveDescription() {
        String newDescription = gwd.description;
        return newDescription;
    }

    public void repaint(String desc) {
        if (textArea != null) {
            // Replacing from 0 to the current length swaps out the entire text at once.
            textArea.replaceRange(desc, 0, textArea.getText().length());
        }
        super.repaint();
    }

    @Override
    public void repaint() {
        if (textArea != null) {
            // retrieve description from Workflow
            String newDescription = retrieveDescription();
            textArea.replaceRange(newDescription, 0, textArea.getText().length());
        }
        super.repaint();
    }

}
