/*
 * Modal dialog that asks whether a parameter value is a constant or should become a new case
 * packet variable, and if it is a variable, which data type from a combo box. Each constructor
 * creates the modal JDialog under its parent, binds Escape to dispose, builds the header, calls
 * setUp to create and lay out the controls, and then fills the combo. A caller then calls show,
 * which blocks until the dialog is disposed, and afterwards reads choice: null after Cancel,
 * Escape or closing the window, otherwise the ParameterValue built by OK.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.ui.models.ParameterValue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class DataTypesDialog {

    /**
     * Modal Swing dialog created by each constructor; every listener and show act on it, so it
     * must exist before setUp runs.
     */
    private JDialog dialog;
    private JPanel   valuePanel;
    private JPanel   buttonPanel;
    private JLabel   comboLabel;

    /**
     * Built by setUpHeader before setUp, because layOutValuePanel places it at the top of the
     * value panel.
     */
    private JTextArea heading;

    /**
     * Created empty in setUpVariableItems; the constructors add entries only after setUp, so the
     * first entry added is the default selection that OK reads.
     */
    private JComboBox  paramType;
    private ButtonGroup          radioGroup;
    private JRadioButton         constantRadioButton, variableRadioButton;
    private JButton cancelButton, okButton;

    /**
     * Result returned by choice(); every constructor and Cancel set it to null, and only the OK
     * listener sets a non-null value.
     */
    private ParameterValue  choice;
    /**
     * Text inserted as {0} into the header message, so it must be assigned before setUpHeader is
     * called.
     */
    private String          value;

    private String baseValue;

    /**
     * Read-only, word-wrapping grey text area used as the dialog heading;
     * setRequestFocusEnabled(false) stops a mouse click on it from taking focus away from the
     * controls.
     */
    private class DTextArea extends JTextArea {
        DTextArea(String title) {
            super(title);
            setLineWrap(true);
            setWrapStyleWord(true);
            setEditable(false);
            setRequestFocusEnabled(false);
            setBackground(new Color(204, 204, 204));
            // pack uses this fixed 370x50 box for the heading whatever its text length, so a long
            // value wraps inside the box instead of widening the dialog.
            setPreferredSize(new Dimension(370, 50));
        }
    }

    /**
    initializes the dialog, as well as the items contained therein to the specified values.
    @param frame the parent frame
    @param value the value shown in the header
    */
    public DataTypesDialog(JFrame frame, String value, boolean newVariable) {

        this.value = value;
        choice = null;
        // The true flag makes the dialog modal, so setVisible in show blocks until one of the
        // listeners disposes it.
        dialog = new JDialog(frame, true);

        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Escape disposes the dialog. choice keeps the null set above, so the caller sees the
        // same result as Cancel.
        dialog.getRootPane().registerKeyboardAction(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        }, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // The heading must exist before setUp, which lays it out together with the other controls.
        heading = setUpHeader(newVariable);
        setUp(newVariable);

         // Entries are added only now because setUp has just created paramType; the string for 1
         // comes first, so OK pressed without touching the combo yields that entry.
         paramType.addItem(ParameterValue.toString(1));
         paramType.addItem(ParameterValue.toString(2));
         paramType.addItem(ParameterValue.toString(3));
         paramType.addItem(ParameterValue.toString(4));
         paramType.addItem(ParameterValue.toString(5));

        return;

    } // end of DataTypesDialog constructor

    /**
    initializes the dialog, as well as the items contained therein to the specified values.
    @param object the parent of the window, can either be a JFrame or a JDialog
    @param value the value shown in the header
    */
    public DataTypesDialog (Object object, String value, boolean newVariable) {

        // The parent type picks the JDialog constructor to call, so the dialog is owned by either
        // a dialog or a frame.
        if (object instanceof JDialog)
        {
            JDialog parent = (JDialog)object;
            dialog = new JDialog(parent, true);
        } else if (object instanceof JFrame)
        {
            JFrame parent = (JFrame)object;
            dialog = new JDialog(parent, true);
        }

        this.value = value;
        choice = null;

        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        dialog.getRootPane().registerKeyboardAction(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        }, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        heading = setUpHeader(newVariable);
        setUp(newVariable);

            // Same five entries in the same order as the JFrame constructor.
            paramType.addItem(ParameterValue.toString(1));
            paramType.addItem(ParameterValue.toString(2));
            paramType.addItem(ParameterValue.toString(3));
            paramType.addItem(ParameterValue.toString(4));
            paramType.addItem(ParameterValue.toString(5));

        return;

    } // end of DataTypesDialog constructor

    /**
    initializes the dialog, as well as the items contained therein to the specified values.
    @param frame the parent frame
    @param value the value shown in the header
    */
    public DataTypesDialog(JFrame frame, String value, String baseValue, boolean newVariable) {

        this.value = value;
        choice = null;
        dialog = new JDialog(frame, true);

        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        dialog.getRootPane().registerKeyboardAction(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        }, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        heading = setUpHeader(newVariable);
        setUp(newVariable);

        // Unlike the constructors without baseValue, this one offers only the string for 5, so
        // choosing the variable option here always yields that single entry.
        paramType.addItem(ParameterValue.toString(5));
        return;

    } // end of DataTypesDialog constructor

    /**
    initializes the dialog, as well as the items contained therein to the specified values.
    @param object the parent of the window, can either be a JFrame or a JDialog
    @param value the value shown in the header
    */
    public DataTypesDialog (Object object, String value, String baseValue, boolean newVariable) {

        // Same parent dispatch as the two-argument Object constructor, but the combo ends up with
        // only the entry for 5.
        if (object instanceof JDialog)
        {
            JDialog parent = (JDialog)object;
            dialog = new JDialog(parent, true);
        } else if (object instanceof JFrame)
        {
            JFrame parent = (JFrame)object;
            dialog = new JDialog(parent, true);
        }

        this.value = value;
        choice = null;

        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        dialog.getRootPane().registerKeyboardAction(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        }, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        heading = setUpHeader(newVariable);
        setUp(newVariable);

        paramType.addItem(ParameterValue.toString(5));
        return;

    } // end of DataTypesDialog constructor

    /**
    initializes the dialog, as well as the items contained therein to the specified values.
    @param modal the parent of the window
    @param value the value shown in the header
    */
    public DataTypesDialog(Dialog modal, String value, String baseValue, boolean newVariable) {

        this.value = value;
        choice = null;
        // Taking an AWT Dialog lets this dialog be owned by any dialog window, not only a JDialog.
        dialog = new JDialog(modal, true);

        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        dialog.getRootPane().registerKeyboardAction(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        }, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        heading = setUpHeader(newVariable);
        setUp(newVariable);

        paramType.addItem(ParameterValue.toString(5));
        return;

    } // end of DataTypesDialog constructor


    /**
     * The order matters: setUpRadioButtons and setUpVariableItems create the controls, and
     * setUpButtonPanel creates the buttons, before setUpListeners attaches to them;
     * layOutValuePanel comes last because it adds all of these controls to the panel.
     */
    private void setUp(boolean newVariable) {

        setUpRadioButtons(newVariable);
        setUpVariableItems(newVariable);
        setUpButtonPanel();
        setUpListeners();
        layOutValuePanel();

        // A JDialog content pane uses BorderLayout by default, so these names place the options
        // above the buttons.
        dialog.getContentPane().add("Center", valuePanel);
        dialog.getContentPane().add("South", buttonPanel);

        return;

    } // end of setUp

    /**
     * Picks message 288 when the value has no variable yet and 289 otherwise, and formats value
     * into it. MessageFormat turns the doubled quotes into single ones, so a value x gives "There
     * is not a variable 'x' in the case packet, indicate the type of this new variable:".
     */
    private JTextArea setUpHeader(boolean newVariable) {

        String title;

        if (newVariable)
            title =
                MessageFormat.format(MsgHandler
                        .getString(
                                        "288",
                                    "There is not a variable ''{0}'' in the case packet, indicate the type of this new variable:"),
                            new Object[] { value });
        else
            title =
                MessageFormat.format(
                        MsgHandler
                                .getString(
                                        "289",
                                    "Indicate whether the parameter value ''{0}'' is a constant, or needs to be added as a new case packet variable:"),
                        new Object[] { value });

        return new DTextArea(title);

    } // end of setUpHeader method


    /**
     * Both buttons share one ButtonGroup, so selecting one clears the other. Without newVariable,
     * constant starts selected; with it, variable starts selected and the constant button is
     * disabled, leaving the variable as the only option.
     */
    private void setUpRadioButtons(boolean newVariable) {

        radioGroup = new ButtonGroup();
        constantRadioButton = new JRadioButton(MsgHandler
                .getString("161", "Constant"));

        radioGroup.add(constantRadioButton);

        variableRadioButton = new JRadioButton(MsgHandler
                .getString("162", "New Case Packet Variable"));
        radioGroup.add(variableRadioButton);

        if (!newVariable) {
            constantRadioButton.setSelected(true);
            variableRadioButton.setSelected(false);
        } else {
            constantRadioButton.setSelected(false);
            variableRadioButton.setSelected(true);
            constantRadioButton.setEnabled(false);
        }

        return;

    } // end of setUpRadioButtons

    /**
     * The label and combo start enabled only when the variable option starts selected, so they
     * match the radio buttons; later the radio listeners keep them in step.
     */
    private void setUpVariableItems(boolean newVariable) {

        comboLabel =
            new JLabel(MsgHandler
                .getString("163", "Variable's Data Type:"));
        comboLabel.setPreferredSize(new Dimension(120, 20));
        comboLabel.setEnabled(newVariable);

        paramType = new JComboBox();
        paramType.setPreferredSize(new Dimension(100, 20));
        paramType.setEnabled(newVariable);

        return;

    } // end of setUpVariableItems

    /**
     * Wires the controls together. OK turns the radio selection into choice and disposes the
     * dialog, and Cancel clears choice and disposes it. The radio buttons only enable or disable
     * the type combo, and closing the window disposes it without touching choice, which is still
     * null because only OK sets it.
     */
    private void setUpListeners() {

        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                if (constantRadioButton.isSelected()) {
                    // constant radio button is selected
                    choice = new ParameterValue(0);
                } else {
                    // variable radio button is selected
                    String param = (String) paramType.getSelectedItem();
                    // The selected combo string is passed to ParameterValue's String constructor;
                    // with the single-entry combo of the baseValue constructors this is always the
                    // entry for 5.
                    choice = new ParameterValue(param);
                }
                // Disposing ends the modal wait, so the caller's show call returns and choice can
                // be read.
                dialog.dispose();
            }
        });

        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                choice = null;
                dialog.dispose();
            }
        });

        variableRadioButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                paramType.setEnabled(true);
                comboLabel.setEnabled(true);
            }
        });

        constantRadioButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                paramType.setEnabled(false);
                comboLabel.setEnabled(false);
            }
        });

        dialog.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                dialog.dispose();
            }
        });

        return;

    } // end of setUpListeners


    /**
     * Lays out OK and Cancel right-aligned in their own panel, which setUp places at the bottom of
     * the dialog.
     */
    private void setUpButtonPanel() {

        buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        okButton = new JButton(MsgHandler.getString("16", "OK"));
        buttonPanel.add(okButton);
        okButton.setEnabled(true);

        cancelButton = new JButton(MsgHandler.getString("17", "Cancel"));
        buttonPanel.add(cancelButton);

        // Enter pressed anywhere in the dialog fires OK, so it builds choice just as a click does.
        dialog.getRootPane().setDefaultButton(okButton);

        return;

    } // end of setUpButtonPanel

    /**
     * GridBag layout: the heading sits at row 0 across two columns, the two radio buttons fill
     * rows 2 and 3, and row 4 holds the label at column 0 anchored east, next to the combo at
     * column 1 anchored west. A top inset of 10 separates the heading from the radios and the
     * radios from the type row.
     */
    private void layOutValuePanel() {

        valuePanel = new JPanel(new GridBagLayout());
        valuePanel.setBorder(new TitledBorder(new EtchedBorder(),
                MsgHandler.getString("164", "Variable or Constant?")));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 3, 0, 3);

        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 2;
        gbc.weighty = 1.0;
        gbc.weightx = 1.0;
        gbc.gridx = 0;
        gbc.gridy = 0;

        valuePanel.add(heading, gbc);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // Row 1 stays empty; the gridy values jump from 0 to 2.
        gbc.gridy = 2;
        gbc.insets = new Insets(10,3,0,3);
        valuePanel.add(constantRadioButton, gbc);

        gbc.insets = new Insets(0,3,0,3);
        gbc.gridy = 3;
        valuePanel.add(variableRadioButton, gbc);

        // RELATIVE makes the label the next-to-last cell of its row, so the combo added next with
        // REMAINDER ends the row.
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbc.insets = new Insets(10,3,0,3);
        gbc.gridy = 4;
        gbc.anchor = GridBagConstraints.EAST;
        valuePanel.add(comboLabel, gbc);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        valuePanel.add(paramType, gbc);

        return;

    } // end of layOutValuePanel method


    /**
     * Sets the title, places the top-left corner at 2/7 of the screen width and height, and packs
     * before showing. For example, a 1920x1080 screen gives (548, 308). setVisible blocks, because
     * the dialog is modal, until OK, Cancel, Escape or the close box disposes it.
     */
    public void show() {

        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        dialog.setTitle(MsgHandler.getString("165", "Action Parameter Value"));
        dialog.setLocation(new Point(
                (int) (dimension.getWidth() * 2.0 / 7),
                (int) (dimension.getHeight() * 2.0 / 7)));
        dialog.setResizable(false);
        dialog.pack();
        dialog.setVisible(true);

        return;

    } // end of show method


    /**
     * Read it after show returns; null means the dialog was cancelled, escaped or closed, and
     * anything else comes from OK.
     */
    public ParameterValue choice () {

        return choice;

    } // end of choice method

} // end of DataTypesDialog class
