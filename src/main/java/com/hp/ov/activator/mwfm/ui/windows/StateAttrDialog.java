/*
 * Edits the name, radius and color of the workflow state that the WorkflowStateManager has
 * selected, in a dialog with a live preview. The constructor copies the state's current values
 * into working fields and into originals. generateDialog then builds the widgets, lays them out
 * through createCentalPane and createColorPane, and wires the listeners last. The spinner and the
 * color chooser change only the working radius and color and repaint the preview. Nothing touches
 * the state until OK, which compares each working value with its original and writes back only
 * what differs; display shows the dialog and reports whether anything was written.
 */
package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.ui.models.WorkflowState;
import com.hp.ov.activator.mwfm.ui.models.WorkflowStateManager;
import com.hp.ov.activator.mwfm.ui.renderers.StateDesignWindowRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class StateAttrDialog extends JDialog 
{
    private static final long serialVersionUID = 1L;

    /**
     * Fixed dialog size in pixels; the constructor also uses it to center the dialog over the
     * owner frame.
     */
    private static final int sizeX = 350, sizeY = 490;

    /**
     * Bounds of the radius spinner model, so stepping stays within 5..100.
     */
    private static final int RADIUS_MIN = 5;
    private static final int RADIUS_MAX = 100;

    // translation labels

    private static final String title_single = MsgHandler.getString("601", "State Attributes");
    private static final String title_multiple = MsgHandler.getString("602", "Set States for multiple state");

    private static final String nameLabel = MsgHandler.getString("630", "Name:");
    private static final String nameLabel_multiple = MsgHandler.getString("631", "Radius:");
    private static final String radiusLabel = MsgHandler.getString("631", "Radius:");

    private static final String colorLabel = MsgHandler.getString("604", "Color:");

    private static final String locationLabel = MsgHandler.getString("605", "Location:");

    private static final String colorTitle = MsgHandler.getString("606", "RGB");

    /**
     * Panel that paints the state circle from the working radius and color; the spinner listener
     * and changeColor repaint it.
     */
    private JComponent preview;

    private JButton btSet;

    private JButton btCancel;

    private JTextField stateName;

    private JTextField location;

    private JTextField redColor;

    private JTextField greenColor;

    private JTextField blueColor;

    private JSpinner numberSpinner;

    private SpinnerNumberModel snm;

    private boolean forSingleNode = true;

    private WorkflowStateManager wsm;

    private JButton modifyColor;

    /**
     * Working color shown in the preview and the RGB fields; OK writes it to the state only if it
     * differs from oColor, the value read at construction.
     */
    private Color color;

    private Color oColor;

    /**
     * Working radius, kept in step with the spinner; OK compares it with oRadius.
     */
    private int radius;

    private int oRadius;

    /**
     * Name in the text field when OK is pressed; oname holds the state's name at construction and
     * decides whether a rename is needed.
     */
    private String nname;

    private String oname;

    /**
     * Set only by the OK handler when at least one value was written back; Cancel resets it and
     * display returns it.
     */
    private boolean modified = false;

    WorkflowState state;

    JFrame owner;

    /**
     * Requires a selected state in wsm, because its fields are read straight away. The dialog is
     * centered over the owner: for an owner at (100, 50) sized 1000 by 800, it lands at (100 +
     * 650/2, 50 + 310/2) = (425, 205).
     */
    public StateAttrDialog(JFrame owner, WorkflowStateManager wsm, boolean modal)
    {
        super(owner, modal);
        this.wsm = wsm;
        this.owner = owner;
        state = wsm.getSelectedWorkflowState();
        color = state.getColor();
        radius = state.getRadius();
        oColor = state.getColor();
        oname = state.getName();
        oRadius = state.getRadius();

        setLocation(owner.getLocation().x + (owner.getWidth() - sizeX) / 2, owner.getLocation().y + (owner.getHeight() - sizeY) / 2);
        setSize(sizeX, sizeY);
        setResizable(false);

        // Escape closes the dialog without writing anything back, like Cancel.
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                setVisible(false);
                dispose();
            }
        }, ks, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // The default button is set afterwards because btSet only exists once generateDialog has
        // run.
        generateDialog();

        getRootPane().setDefaultButton(btSet);
    }

    private void generateDialog()
    {
        if (forSingleNode)
            setTitle(title_single);
        else
            setTitle(title_multiple);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        stateName = new JTextField();
        stateName.setPreferredSize(new Dimension(250, 20));
        stateName.setMinimumSize(new Dimension(250, 20));

        // Read-only; it only displays the state's circle point.
        location = generateField(250, 20);

        numberSpinner = new JSpinner();
        // Only the bounds are set here; setUpListeners later sets the spinner value from the
        // state.
        snm = new SpinnerNumberModel();
        snm.setMinimum(RADIUS_MIN);
        snm.setMaximum(RADIUS_MAX);
        numberSpinner.setModel(snm);

        JPanel btnPane = new JPanel();
        btSet = new JButton(MsgHandler.getString("16", "OK"));
        btCancel = new JButton(MsgHandler.getString("17", "Cancel"));
        btnPane.add(btSet);
        btnPane.add(btCancel);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(createCentalPane(), BorderLayout.CENTER);
        contentPane.add(btnPane, BorderLayout.SOUTH);

        // Must come last, because the listeners and setColorText use modifyColor, the RGB fields
        // and preview, which createCentalPane creates.
        setUpListeners();
    }

    /**
     * Builds a read-only text field that takes the dialog's background color; it is used for the
     * location and the RGB readouts.
     */
    private JTextField generateField(int x, int y)
    {
        JTextField nl = new JTextField();
        nl.setEditable(false);
        nl.setPreferredSize(new Dimension(x, y));
        nl.setMinimumSize(new Dimension(x, y));
        nl.setBackground(this.getBackground());
        return nl;
    }

    @SuppressWarnings("rawtypes")
	private void setUpListeners()
    {
        // Fills the fields from the selected state before any listener is attached, so setting the
        // spinner value here does not fire the change listener.
        if (forSingleNode)
        {
            WorkflowState ws = wsm.getSelectedWorkflowState();
            stateName.setText(ws.getName());

            numberSpinner.setValue(radius);

            location.setText("(" + ws.getCirclePoint().x + "," + ws.getCirclePoint().y + ")");
            setColorText();
        }

        // Applies the changes in the order name, color, radius. Renaming to a name that already
        // exists asks for confirmation, because the two states then merge. Answering no returns
        // before anything is written, color and radius included, and the dialog stays open.
        btSet.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                nname = stateName.getText();
                
                if (!nname.equals(oname))
                {
                    if (wsm.existedState(nname))
                    {
                        String str = "You have entered a state name that already exists. \n" +
                        		"The consequence will be that the two states will be merged to a single state.\n " +
                        		"Are you sure that you want to use this state name?";
                        int status = JOptionPane.showConfirmDialog(owner, str, "State name existed already",
                                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                        if (status != JOptionPane.YES_OPTION)
                        {
                            return;
                        }
                    }
                    // The rename goes through the owner's workflow definition, given the new and
                    // old names, rather than through the state object.
                    updateStateName();
                    modified = true;
                }
                
                if(!color.equals(oColor))
                {
                    state.setColor(color);
                    modified = true;
                }
                if(radius!=oRadius)
                {
                    state.setRadius(radius);
                    modified = true;
                }
                dispose();
            }
        });

        btCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Cancel discards the working values; the state itself was never changed.
                modified = false;
                dispose();
            }
        });

        modifyColor.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                changeColor();
            }
        });

        // Each spinner step updates the working radius and repaints the preview; the state is
        // untouched until OK.
        numberSpinner.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                radius = snm.getNumber().intValue();
                preview.updateUI();
            }
        });
    }

    /**
     * Casts owner to ToolbarWindow, so the dialog must be created over one; any other JFrame
     * causes a ClassCastException here.
     */
    protected void updateStateName()
    {
        ((ToolbarWindow)owner).getGUIWorkflowDefinition().updateStateName(stateName.getText(), oname);
    }

    /**
     * Example: for Color(255, 128, 0) the fields read "Red: 255", "Green: 128" and "Blue: 0".
     */
    private void setColorText()
    {
        redColor.setText("Red: " + color.getRed());
        greenColor.setText("Green: " + color.getGreen());
        blueColor.setText("Blue: " + color.getBlue());
    }

    protected void changeColor()
    {
        // JColorChooser returns null when the user cancels, and the previous color is then kept.
        Color c = JColorChooser.showDialog(this, MsgHandler.getString("607", "Choose State Color"), color);
        if (c != null)
        {
            color = c;
            setColorText();
        }
        preview.updateUI();
    }

    /**
     * Lays out label/value rows on a GridBagLayout, with labels in column 0 and values from column
     * 3, in the order name, location, radius, color block and preview. The color pane and preview
     * rows are given a gridheight of 5 and 6 so they can span several cells.
     */
    private JPanel createCentalPane()
    {
        JPanel contPane = new JPanel(new GridBagLayout());
        GridBagConstraints cc;

        String title = null;
        String nameString = null;

        if (forSingleNode)
        {
            title = title_single;
            nameString = nameLabel;
        }
        else
        {
            title = title_multiple;
            nameString = nameLabel_multiple;
        }

        preview = createPreviewPane();

        contPane.setBorder(new TitledBorder(new LineBorder(Color.gray, 1), title));
        cc = new GridBagConstraints();
        cc.insets = new Insets(3, 5, 3, 5);
        cc.anchor = GridBagConstraints.WEST;
        cc.gridx = 0;
        cc.gridy = 0;
        cc.gridwidth = 1;
        contPane.add(new JLabel(nameString), cc);
        cc.gridx = 3;
        cc.gridy = 0;
        cc.gridwidth = 6;
        contPane.add(stateName, cc);

        cc.gridx = 0;
        cc.gridy = 1;
        cc.gridwidth = 1;
        contPane.add(new JLabel(locationLabel), cc);
        cc.gridx = 3;
        cc.gridy = 1;
        cc.gridwidth = 6;
        contPane.add(location, cc);

        cc.gridx = 0;
        cc.gridy = 2;
        cc.gridwidth = 1;
        contPane.add(new JLabel(radiusLabel), cc);
        cc.gridx = 3;
        cc.gridy = 2;
        cc.gridwidth = 3;
        contPane.add(numberSpinner, cc);
        cc.gridx = 6;
        cc.gridy = 2;
        cc.gridwidth = 1;
        contPane.add(Box.createHorizontalStrut(5), cc);

        cc.gridx = 0;
        cc.gridy = 3;
        cc.gridwidth = 1;
        contPane.add(new JLabel(colorLabel), cc);
        cc.gridx = 3;
        cc.gridy = 3;
        cc.gridwidth = 6;
        cc.gridheight = 5;
        contPane.add(createColorPane(), cc);

        cc.gridx = 0;
        cc.gridy = 8;
        cc.gridwidth = 1;
        contPane.add(new JLabel(MsgHandler.getString("608", "Preview:")), cc);
        cc.gridx = 3;
        cc.gridy = 8;
        cc.gridwidth = 6;
        cc.gridheight = 6;
        contPane.add(preview, cc);

        return contPane;
    }

    /**
     * Paints a white background, then the state circle centered in the panel (at 110, 110 for the
     * preferred 220 by 220 size). It uses the working radius and color but the state's stored
     * name, so a newly typed name is not previewed.
     */
    private JComponent createPreviewPane()
    {
        JPanel pp = new JPanel()
        {
            private static final long serialVersionUID = 7947664837208080356L;

            protected void paintComponent(Graphics g)
            {
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, this.getWidth(), this.getHeight());

                StateDesignWindowRenderer.drawCircle(g, new Point(this.getWidth() / 2, this.getHeight() / 2), radius, color, state.getName(), wsm.isWithLegend(), 1.0);
            }
        };

        pp.setPreferredSize(new Dimension(220, 220));
        pp.setMinimumSize(new Dimension(220, 220));
        return pp;
    }

    private JPanel createColorPane()
    {
        GridBagConstraints cc;

        JPanel cPane = new JPanel(new GridBagLayout());

        // These fields are created here, so setColorText and the modifyColor listener can only be
        // used after this method has run.
        redColor = generateField(100, 20);
        blueColor = generateField(100, 20);
        greenColor = generateField(100, 20);
        modifyColor = new JButton(MsgHandler.getString("609", "Modify Color ..."));

        JPanel cp = new JPanel();
        // One row per channel, stacked red, green, blue.
        cp.setLayout(new GridLayout(3, 1));
        cp.add(redColor);
        cp.add(greenColor);
        cp.add(blueColor);

        cPane.setBorder(new TitledBorder(new LineBorder(Color.gray, 1), colorTitle));
        cc = new GridBagConstraints();
        cc.insets = new Insets(3, 5, 3, 5);
        cc.anchor = GridBagConstraints.WEST;
        cc.gridx = 0;
        cc.gridy = 0;
        cc.gridheight = 4;
        cc.gridwidth = 1;
        cPane.add(cp, cc);
        cc.gridx = 4;
        cc.gridy = 0;
        cc.gridheight = 1;
        cc.gridwidth = 1;
        cPane.add(modifyColor, cc);

        return cPane;
    }

    /**
     * Returns the text typed into an editable combo box, whose editor component must be a
     * JTextField for the cast to succeed.
     */
    public String getComboText(JComboBox ncb)
    {
        JTextField tf = ((JTextField) ncb.getEditor().getEditorComponent());
        return tf.getText();
    }

    /**
     * On a modal dialog, setVisible blocks until OK, Cancel, Escape or the close button disposes
     * it, so the returned flag reflects what OK wrote. On a non-modal dialog it returns at once.
     */
    public boolean display()
    {
        setVisible(true);
        return modified;
    }
}
