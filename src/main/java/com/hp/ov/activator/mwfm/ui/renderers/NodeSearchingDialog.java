/*
 * Searches the nodes of the owner window's current workflow definition by name, description,
 * action parameters or state, and lists the matches sorted by name. The constructor registers the
 * dialog with its owner, which must be a ToolbarWindow because it is cast to one throughout. It
 * then builds the input, option and result panes and wires their listeners. Search fills the
 * shared nodesVect, and refreshTable rebuilds the table model over it. Selecting result rows
 * locates those nodes in the owner window, while lastGwd and lastSelectedRows carry state between
 * searches and clicks and are reset when the workflow changes.
 */
package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.windows.NodeComboBox;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NodeSearchingDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    /**
     * Fixed dialog width, also used in the constructor to centre the dialog horizontally over its
     * owner.
     */
    private static final int sizeX = 400;

    private static final int sizeY = 390;

    private static final String title = MsgHandler.getString("588", "Search Nodes");

    private static final String listTitle = MsgHandler.getString("589", "Search result");

    private static final String searchInPut = MsgHandler.getString("590", "Input");

    private static final String searchInTitle = MsgHandler.getString("591", "Search in");

    private static final String searchOptionTitle = MsgHandler.getString("107", "Options");

    private JButton btSearch;

    private JButton btCancel;

    private JFrame owner;

    /**
     * Holds the current search results; every table model built by refreshTable wraps this same
     * vector.
     */
    private Vector<Node> nodesVect;

    private SearchedNodesTableModel nodesModel;

    private JTable table;

    private JComboBox<Object> stateCombo;

    JCheckBox isInName, isInDescrip, isInParameter, isInState, matchCase, matchWhole;

    JTextField input;

    /**
     * Workflow definition seen by the last updateGWD call, compared by name to detect a switch of
     * workflow.
     */
    GUIWorkflowDefinition lastGwd;

    /**
     * Selection at the end of the previous clickRow, used to find which single row a click added
     * or removed.
     */
    private int[] lastSelectedRows;

    /**
     * Centres the dialog over the owner, for example an owner at x=100 with width 1000 gives x =
     * 100 + (1000-400)/2 = 400. generateDialog must run before setDefaultButton, because btSearch
     * is only created there.
     */
    public NodeSearchingDialog(JFrame fa, boolean model)
    {
        super(fa, model);
        ToolbarWindow tw = (ToolbarWindow) fa;
        tw.setNsDig(this);
        owner = fa;
        setLocation(owner.getLocation().x + (owner.getWidth() - sizeX) / 2, owner.getLocation().y + (owner.getHeight() - sizeY)
                / 2);
        setSize(sizeX, sizeY);
        setResizable(false);
        // Escape only hides the dialog, keeping its state, whereas the Close button disposes it.
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setVisible(false);
            }
        }, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        generateDialog();
        getRootPane().setDefaultButton(btSearch);
        refreshTable();
    }

    private void generateDialog()
    {
        setTitle(title);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        Container dialogConPane = getContentPane();
        dialogConPane.setLayout(new BorderLayout());
        nodesVect = new Vector<Node>(5);
        nodesModel = new SearchedNodesTableModel(nodesVect);
        table = new JTable(nodesModel);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Reacts only once the selection has settled, so a drag selection triggers a
                // single locate.
                if(!e.getValueIsAdjusting())
                    clickRow();
            }
        }
        );
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        JScrollPane listScrollPane = new JScrollPane(table);
        listScrollPane.setBorder(new TitledBorder(new LineBorder(Color.gray, 1), listTitle)); 
        listScrollPane.setPreferredSize(new Dimension(390, 190));

        JPanel buttonPane = new JPanel();
        btSearch = new JButton(MsgHandler.getString("592", "Search"));
        btCancel = new JButton(MsgHandler.getString("34", "Close"));
        // Starts disabled because the input field is empty; checkupSearchButton enables it later.
        btSearch.setEnabled(false);

        buttonPane.add(btSearch);
        buttonPane.add(btCancel);

        dialogConPane.add(generateInputPane(), BorderLayout.NORTH);
        dialogConPane.add(buttonPane, BorderLayout.CENTER);
        dialogConPane.add(listScrollPane, BorderLayout.SOUTH);

        btSearch.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                searchNodes();
            }
        }
        );

        btCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        }
        );

        // Checkbox toggles and key releases re-evaluate whether a search is possible, so the
        // button tracks the form state.
        ActionListener searchStateActionListerner = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                checkupSearchButton();
            }
        };
        // These checkboxes are created inside generateInputPane, called above, so listeners can
        // only be attached after the panes are built.
        isInName.addActionListener(searchStateActionListerner);
        isInDescrip.addActionListener(searchStateActionListerner);
        isInParameter.addActionListener(searchStateActionListerner);
        isInState.addActionListener(searchStateActionListerner);

        input.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                checkupSearchButton();
            }
        }
        );
    }

    /**
     * Passes the names of all selected rows to NodeComboBox.locateNode, together with one focus
     * row. By default the focus is the lowest selected index. If the selection grew, it is the
     * added row, and if it shrank, it is the removed row. For example, a previous selection {2,5}
     * and a new one {2,5,7} give row 7.
     */
    protected void clickRow()
    {
        int[] selectedRows = table.getSelectedRows();
        String[] nodenames = new String[selectedRows.length];
        int i = 0;
        for(int aRow : selectedRows)
            nodenames[i++] = (String) table.getValueAt(aRow, 0);
        String nodename = null;
        int row = table.getSelectedRow();
        // on a changed selection, use the row that was added or removed
        if(lastSelectedRows != null)
        {
            if(lastSelectedRows.length < selectedRows.length)
                row = findRowOnClicking(selectedRows, lastSelectedRows);
            else if(lastSelectedRows.length > selectedRows.length)
            {
                row = findRowOnClicking(lastSelectedRows, selectedRows);
            }
        }
        if(row >= 0)
        {
            nodename = (String) table.getValueAt(row, 0);
            // An empty cell ends the handler before lastSelectedRows is updated, so the next click
            // compares against the older selection.
            if(nodename == null)
            {
                return;
            }
        }
        // The owner's attributes panel is refreshed only when the name resolves to a node in the
        // current definition.
        if(((ToolbarWindow) owner).getGUIWorkflowDefinition().getNode(nodename) != null)
        {
            NodeComboBox.locateNode((ToolbarWindow) owner, nodename, nodenames);
            ((ToolbarWindow) owner).getAttributesPanel().updateWorkflowDefinition();
        }
        
        // Copies the selection so the next call can tell which row changed.
        lastSelectedRows = new int[selectedRows.length];
        i = 0;
        for(int aRow : selectedRows)
            lastSelectedRows[i++] = aRow;
    }

    /**
     * Returns the first entry of newlySelectedRows that is absent from baseRows, or its first
     * entry if all are present. For example, with new {1,4,6} and base {1,6}, it returns 4.
     * Callers always pass the longer array first, so index 0 exists.
     */
    private int findRowOnClicking(int[] newlySelectedRows, int[] baseRows)
    {
        for(int aRow : newlySelectedRows)
        {
            boolean foundIt = false;
            for(int aNewRow : baseRows)
                if(aRow == aNewRow)
                {
                    foundIt = true;
                    break;
                }
            if(!foundIt)
                return aRow;
        }
        return newlySelectedRows[0];
    }

    /**
     * Calls updateGWD first, so a workflow switch refreshes the case packet list and forgets old
     * selections before matching. Each selected field is scanned in turn. Later passes skip nodes
     * already added, so a node matching several fields appears once, and refreshTable then sorts
     * the results.
     */
    protected void searchNodes()
    {
        updateGWD();
        GUIWorkflowDefinition gwd = ((ToolbarWindow) owner).getGUIWorkflowDefinition();
        table.clearSelection();
        nodesVect.clear();
        // Same conditions as checkupSearchButton, rechecked here because the method is also
        // reached from the case packet combo.
        if(!isInName.isSelected() && !isInDescrip.isSelected() && !isInParameter.isSelected() && !isInState.isSelected())
        {
            showDeployError(MsgHandler.getString("593", "Please select one checkbox at least!"));
            return;
        }
        else if(input.getText().equals(""))
        {
            showDeployError(MsgHandler.getString("594", "Please give the input frist!"));
            return;
        }
        if(isInName.isSelected())
        {
            if(null != gwd.nodes)
                for(Node node : (Collection<Node>) (Collection) gwd.nodes.values())
                    if(matchInput(node.name, input.getText()))
                        nodesVect.add(node);
        }
        if(isInDescrip.isSelected())
        {
            if(null != gwd.nodes)
                for(Node node : (Collection<Node>) (Collection) gwd.nodes.values())
                    if(matchInput(node.description, input.getText()))
                        if(!nodesVect.contains(node))
                            nodesVect.add(node);
        }
        if(isInParameter.isSelected())
        {
            if(null != gwd.nodes)
                for(Node node : (Collection<Node>) (Collection) gwd.nodes.values())
                    if(paramContainString(node, input.getText()))
                        if(!nodesVect.contains(node))
                            nodesVect.add(node);
        }
        if(isInState.isSelected())
        {
            if(null != gwd.nodes)
                for(Node node : (Collection<Node>) (Collection) gwd.nodes.values())
                    if(matchInput(node.state, input.getText()))
                        if(!nodesVect.contains(node))
                            nodesVect.add(node);
        }
        refreshTable();
    }

    /**
     * A node matches if any action parameter name, or its current value from
     * HandlerDesignWindowRenderer.getCurrentValue, matches the pattern.
     */
    protected boolean paramContainString(Node node, String pattern)
    {
        for(String key : (Set<String>) (Set) node.action.hashParams.keySet())
        {
            if(matchInput(key, pattern) || matchInput(HandlerDesignWindowRenderer.getCurrentValue(node, key), pattern))
                return true;
        }
        return false;
    }

    /**
     * patternStr is the node text and input is the user text. A null on either side never matches.
     * With field "CheckOrder" and input "order", a case-insensitive partial search matches, while
     * case-sensitive or whole-word mode does not.
     */
    private boolean matchInput(String patternStr, String input)
    {
        if(null == patternStr || null == input)
            return false;
        boolean isMatchCases = matchCase.isSelected();
        if(matchWhole.isSelected())
        {
            if(isMatchCases && patternStr.equals(input))
                return true;
            else if(!isMatchCases && patternStr.equalsIgnoreCase(input))
                return true;
        }
        else
        {
            if(isMatchCases && patternStr.contains(input))
                return true;
            else if(!isMatchCases && patternStr.toLowerCase().contains(input.toLowerCase()))
                return true;
        }
        return false;
    }

    /**
     * Enables Search only when at least one field checkbox is ticked and the input is non-empty.
     */
    protected void checkupSearchButton()
    {
        if((!isInName.isSelected() && !isInDescrip.isSelected() && !isInParameter.isSelected() && !isInState.isSelected()) 
                || input.getText().equals(""))
            btSearch.setEnabled(false);
        else
            btSearch.setEnabled(true);
    }

    private JPanel generateCasePacketPane()
    {
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
        JLabel label = new JLabel(MsgHandler.getString("638", "Case Packet:"));

        p.add(Box.createHorizontalStrut(3));
        p.add(label);
        p.add(Box.createHorizontalStrut(5));

        stateCombo = new JComboBox<Object>();
        stateCombo.setEditable(false);
        stateCombo.setPreferredSize(new Dimension(250, 20));
        stateCombo.setMinimumSize(new Dimension(200, 20));

        updateCasePacketCombo();

        p.add(stateCombo);

        // Picking a case packet key copies it into the input field and, if the form is then valid,
        // searches at once. The leading empty entry leaves the input unchanged.
        stateCombo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String str = (String) stateCombo.getSelectedItem();
                if(str != null && !str.equals(""))
                {
                    input.setText(str);
                }
                checkupSearchButton();
                if(btSearch.isEnabled())
                    searchNodes();
            }
        }
        );

        return p;
    }

    private JPanel generateInputPane()
    {
        JPanel inputPane = new JPanel(new GridBagLayout());
        inputPane.setBorder(new TitledBorder(new LineBorder(Color.gray, 1), searchInTitle));
        JPanel newP = new JPanel();
        newP.setLayout(new BoxLayout(newP, BoxLayout.Y_AXIS));
        input = new JTextField();
        input.setPreferredSize(new Dimension(280, 20));
        newP.add(input);
        newP.add(Box.createVerticalStrut(5));
        newP.add(generateCasePacketPane());
        newP.add(Box.createVerticalStrut(5));
        inputPane.setBorder(new TitledBorder(new EtchedBorder(), searchInPut));
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        
        JLabel label = new JLabel(MsgHandler.getString("639", "Search what:"));
        c.weightx = 0;
        c.gridwidth = 1;
        inputPane.add(Box.createHorizontalStrut(3));
        inputPane.add(label, c);
        inputPane.add(Box.createHorizontalStrut(5));
        inputPane.add(newP, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        inputPane.add(Box.createVerticalStrut(7), c);

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        JPanel searchCondition = createSearchConditionPane();
        JPanel searchInPane = createSearchInPane();
        panel.add(searchCondition);
        panel.add(searchInPane);
        
        c.weightx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        inputPane.add(Box.createHorizontalStrut(3));
        c.gridwidth = 3;
        inputPane.add(panel, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        inputPane.add(Box.createVerticalStrut(7), c);
        c.weightx = 0;
        inputPane.add(Box.createVerticalStrut(2), c);
        return inputPane;
    }

    /**
     * Builds the combo model with a leading empty item, then the non-system case packet keys in
     * sorted order, then the system keys in sorted order. For example, keys {b(system), a, c} give
     * "", a, c, b. cpKeySet is sized for all keys, so its unused trailing slots stay null and are
     * skipped. Keys are cast to String, so the case packet keyset must hold strings.
     */
    private void updateCasePacketCombo()
    {
        GUIWorkflowDefinition gwd = ((ToolbarWindow) owner).getGUIWorkflowDefinition();
        Object[] keys = gwd.currentCasePacket.getKeyset().toArray();
        String[] cpKeySet = new String[gwd.currentCasePacket.getKeyset().size()];
        int j = 0;
        Arrays.sort(keys);
        stateCombo.removeAllItems();
        DefaultComboBoxModel comboModel = new DefaultComboBoxModel<Object>();
        comboModel.addElement("");
        for(int i = 0; i < keys.length; i++)
        {
            if(!gwd.currentCasePacket.getCPVariable((String) keys[i]).isSystemVariable())
                comboModel.addElement(keys[i]);
            else
                cpKeySet[j++] = (String) keys[i];
        }
        for(int i = 0; i < cpKeySet.length; i++)
        {
            if(cpKeySet[i] != null)
                comboModel.addElement(cpKeySet[i]);
        }
        stateCombo.setModel(comboModel);
    }

    private JPanel createSearchConditionPane()
    {
        matchCase = new JCheckBox(MsgHandler.getString("597", "Case sensitive"));
        matchWhole = new JCheckBox(MsgHandler.getString("598", "Whole word"));
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(new TitledBorder(new EtchedBorder(), searchOptionTitle));
        panel.add(matchCase);
        panel.add(matchWhole);
        return panel;
    }

    private JPanel createSearchInPane()
    {
        // All four fields start selected, so a search covers every field unless the user narrows
        // it.
        isInName = new JCheckBox(MsgHandler.getString("29", "Name"));
        isInName.setSelected(true);
        isInDescrip = new JCheckBox(MsgHandler.getString("66", "Description"));
        isInDescrip.setSelected(true);
        isInParameter = new JCheckBox(MsgHandler.getString("599", "Parameter"));
        isInParameter.setSelected(true);
        isInState = new JCheckBox(MsgHandler.getString("600", "State"));
        isInState.setSelected(true);
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(new EtchedBorder(), searchInTitle));
        // Two-by-two grid: Name and Description on the first row, Parameter and State on the
        // second.
        panel.setLayout(new GridLayout(2, 2));
        panel.add(isInName);
        panel.add(isInDescrip);
        panel.add(isInParameter);
        panel.add(isInState);
        return panel;
    }

    /**
     * Orders nodes by name, and when the first node's name is empty it is placed ahead.
     */
    class NodeComparator implements Comparator<Node>
    {
        public int compare(Node o1, Node o2)
        {
            if(o1.name.equals(""))
                return -1;
            return o1.name.compareTo(o2.name);
        }
    }

    /**
     * Sorts nodesVect in place, then installs a fresh model over it. Column widths are set only
     * when the model reports at least two columns.
     */
    private void refreshTable()
    {
        Collections.sort(nodesVect, new NodeComparator());
        nodesModel = new SearchedNodesTableModel(nodesVect);
        table.setModel(nodesModel);

        if(table.getColumnModel().getColumnCount() > 1)
        {
            table.getColumnModel().getColumn(0).setPreferredWidth(160);
            table.getColumnModel().getColumn(1).setPreferredWidth(240);
        }
    }

    private void showDeployError(String msg)
    {
        JOptionPane.showMessageDialog(owner, msg, MsgHandler.getString("48", "Error"), JOptionPane.ERROR_MESSAGE);
    }

    protected void showWarning(String content, String title)
    {
        JOptionPane.showMessageDialog(owner, content, title, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Returns true when the owner's workflow is seen for the first time or its name differs from
     * lastGwd. A name change also rebuilds the case packet combo and clears lastSelectedRows,
     * because old row indices refer to a different result set. A different definition object with
     * the same name counts as unchanged, and a null current definition returns false without
     * touching the state.
     */
    public boolean updateGWD()
    {
        GUIWorkflowDefinition currtGWD = ((ToolbarWindow) owner).getGUIWorkflowDefinition();
        if(currtGWD == null)
            return false;
        if(lastGwd == null)
        {
            lastGwd = currtGWD;
            return true;
        }
        else if(!lastGwd.name.equals(currtGWD.name))
        {
            updateCasePacketCombo();
            lastGwd = currtGWD;
            lastSelectedRows = null;
            return true;
        }
        else
            return false;
    }
    
    /**
     * Clears the input text and the results only when updateGWD reports a changed workflow, so
     * reopening on the same workflow keeps the previous search.
     */
    public void intial()
    {
        if(updateGWD())
        {
            this.input.setText("");
            nodesVect.removeAllElements();
        }
    }

    /**
     * Rebuilds the case packet list from the current definition and empties the results, since
     * they may refer to the old case packet.
     */
    public void updateCasePacket()
    {
        updateCasePacketCombo();
        nodesVect.removeAllElements();
    }
}
