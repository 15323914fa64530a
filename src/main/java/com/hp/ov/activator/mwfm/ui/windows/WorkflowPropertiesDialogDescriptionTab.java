/*
 * Shows a workflow's description in a word-wrapped, vertically scrolling text area and returns the
 * edited text through getDescriptionText. The constructor builds the widgets, loads the given
 * text, adds the scroll pane to this panel, and then attaches the inherited changeKeyListener so
 * it receives keys typed into the area.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;

class WorkflowPropertiesDialogDescriptionTab extends WorkflowPropertiesDialog.WPDPanel {
    private JTextArea descriptionArea;
    private JScrollPane scrollPane;

    WorkflowPropertiesDialogDescriptionTab(String description) {
        super(MsgHandler.getString("220", "Workflow Description Text"));        // NLS

        this.setUpComponents();
        // This must run after setUpComponents, which creates the area. A null description leaves
        // the area empty.
        this.descriptionArea.setText(description);
        this.layOutComponents();
        this.setUpListeners();
    }


    private void setUpComponents() {
        this.descriptionArea = new JTextArea();
        this.descriptionArea.setLineWrap(true);
        // Takes the font of a plain JLabel so the area matches the dialog's label text rather than
        // the text-area default.
        this.descriptionArea.setFont(new JLabel().getFont());
        this.descriptionArea.setWrapStyleWord(true);

        this.scrollPane = new JScrollPane(this.descriptionArea);
        this.scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        this.scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.scrollPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
        this.scrollPane.setPreferredSize(null);
        // The preferred size is fixed at 400 by 530. Horizontal scrolling is off and line wrap is
        // on, so long lines wrap within this width.
        this.scrollPane.setPreferredSize(new Dimension(400, 530));
    }


    private void layOutComponents() {
        this.add(this.scrollPane);
    }


    private void setUpListeners() {
        this.descriptionArea.addKeyListener(changeKeyListener);
    }


    /**
     * Returns the text exactly as typed, untrimmed. The name fields on the general tab are
     * trimmed.
     */
    public String getDescriptionText() {
        return this.descriptionArea.getText();
    }
}
