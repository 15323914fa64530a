/*
 * Dialog that lists deployed workflows in a name and description table and undeploys the selected
 * ones after confirmation. The constructor fills wfVec from WorkflowDeployer before building the
 * UI, and the table model wraps that same vector. Refresh and each undeploy run refetch the list
 * and install a new model. Escape and the window close button hide the dialog, while Close
 * disposes it. Deployer failures are shown in an error dialog rather than thrown.
 */
package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.WorkflowsBean;
import com.hp.ov.activator.mwfm.ui.deployer.WorkflowDeployer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class UndeployDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private static final int sizeX = 500;
    private static final int sizeY = 250;
    private static final String title = MsgHandler.getString("494", "Undeploy Workflows");
    private static final String listTitle = MsgHandler.getString("495", "Deployed Workflows");

    private Frame owner;
    private Vector<WorkflowsBean> wfVec;
    private WorkflowTableModel workflowModel;
    private JButton btUndeploy;
    private JButton btRefresh;
    private JButton btCancel;
    private JTable table;

    public UndeployDialog(Frame owner, boolean modal) {
        super(owner, modal);
        this.owner = owner;
        // Loaded before generateDialog so the table shows the list on first open.
        this.getDeployedWorkflow();
        // Centres over the owner. Example: owner at (100,100) sized 800x600 gives (250,275).
        setLocation(
                owner.getLocation().x + (owner.getWidth() - sizeX)/2,
                owner.getLocation().y + (owner.getHeight() - sizeY)/2
        );
        setSize(sizeX, sizeY);
        setResizable(true);

        // Escape hides the dialog instead of disposing it, matching HIDE_ON_CLOSE.
        KeyStroke k = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        }, k, JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.generateDialog();
    }

    private void generateDialog() {
        this.setTitle(title);
        this.setDefaultCloseOperation(HIDE_ON_CLOSE);

        Container contentPane = this.getContentPane();
        contentPane.setLayout(new BorderLayout());

        // The model holds wfVec itself, so table row i is wfVec element i; undeploy depends on
        // this because no sorter is set.
        workflowModel = new WorkflowTableModel(wfVec);
        table = new JTable(workflowModel);

        JScrollPane scrollPane = new JScrollPane(table);
        // These widths are reapplied in refreshTable, since setModel recreates the columns.
        table.getColumnModel().getColumn(0).setPreferredWidth(125);
        table.getColumnModel().getColumn(1).setPreferredWidth(350);

        JPanel mainPanel = new JPanel();
        mainPanel.setBorder(new TitledBorder
                            (new LineBorder(Color.gray, 1), listTitle));
        // GridLayout ignores the CENTER constraint below; the scroll pane simply fills the panel.
        mainPanel.setLayout(new GridLayout(1, 1));
        mainPanel.add(scrollPane, BorderLayout.CENTER);
        contentPane.add(mainPanel, BorderLayout.CENTER);

        JPanel buttonsPanel = new JPanel();
        btRefresh = new JButton(MsgHandler.getString("496", "Refresh"));
        btUndeploy = new JButton(MsgHandler.getString("497", "Undeploy"));
        btCancel = new JButton(MsgHandler.getString("34", "Close"));

        buttonsPanel.add(btRefresh);
        buttonsPanel.add(btUndeploy);
        buttonsPanel.add(btCancel);
        contentPane.add(buttonsPanel, BorderLayout.SOUTH);

        btRefresh.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                refreshTable();
            }
        });

        btUndeploy.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                // With nothing selected nothing happens; several rows get a prompt with their
                // count. Any answer other than Yes, including closing the prompt, cancels.
                int rowsNum = table.getSelectedRowCount();
                if (rowsNum < 1){
                    return;
                }
                int answer;
                if(rowsNum > 1){
                    answer = JOptionPane.showConfirmDialog(owner, MessageFormat.format(MsgHandler.getString("498", "Do you really want to undeploy {0} workflows?"), rowsNum), title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                }else{
                    answer = JOptionPane.showConfirmDialog(owner, MsgHandler.getString("499", "Do you really want to undeploy this workflow?"), title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                }
                if(answer != JOptionPane.YES_OPTION){
                    return;
                }
                undeploy();
            }
        });

        btCancel.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                dispose();
            }
        });
    }

    /**
     * Row indices index wfVec directly, since the model wraps that same vector. Each workflow is
     * deleted and confirmed in turn. The first failure stops the loop and reports the name, and
     * the table is still refreshed, so rows already deleted drop from the list.
     */
    private void undeploy(){
        int[] rows = table.getSelectedRows();
        // Declared outside the try so the error message can name the workflow being deleted when
        // the failure occurred.
        String nodeName = "";
        try {
            for (int i = 0; i < rows.length; i++){
                nodeName = ((WorkflowsBean)wfVec.get(rows[i])).getName();
                    WorkflowDeployer.deleteWorkflow(nodeName);
                    // Each success is reported in its own modal dialog before the next deletion
                    // starts.
                    JOptionPane.showConfirmDialog(owner, MessageFormat.format(MsgHandler.getString("500", "Workflow: {0} undeployed successfully."), nodeName), MsgHandler.getString("501", "Undeployment Success."), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
            }
        }catch(Exception e){
            showDeployError(MessageFormat.format(MsgHandler.getString("502", "Error occurred: {0} when undeploying of WorkFlows: {1}"), e.getMessage(), nodeName));
            refreshTable();
            return;
        }
        refreshTable();
    }

    /**
     * Refetches into the same vector, clearing it in place, then builds a fresh model around it
     * and sets it on the table.
     */
    private void refreshTable(){
        getDeployedWorkflow();
        workflowModel = new WorkflowTableModel(wfVec);
        table.setModel(workflowModel);
        table.getColumnModel().getColumn(0).setPreferredWidth(125);
        table.getColumnModel().getColumn(1).setPreferredWidth(355);
    }

    private void getDeployedWorkflow(){
        // The vector is reused across refreshes, so a failed or empty fetch leaves it empty rather
        // than stale.
        if(wfVec == null){
            wfVec = new Vector<WorkflowsBean>();
        }else{
            wfVec.clear();
        }
        // Raw vector from the deployer; each element is cast to WorkflowsBean.
        Vector wfList;
        try{
            /* Get the list of workflows */
            wfList = WorkflowDeployer.listWorkflows();
        }catch(Exception e){
            showDeployError(MessageFormat.format(MsgHandler.getString("503", "Failed to fetch workflow list from database: {0}"), e.getMessage()));
            return;
        }
        if (wfList == null){
            return;
        }
        for (int i = 0; i < wfList.size(); i++) {
            WorkflowsBean workflowBean = (WorkflowsBean) wfList.get(i);
            // Only workflows whose status is DEPLOYED or OK are listed.
            if (workflowBean.getStatus().equals(WorkflowsBean.DEPLOYED) || workflowBean.getStatus().equals(WorkflowsBean.OK)) {
                wfVec.add(workflowBean);
            }
        }
    }

    private void showDeployError(String errorMessage){
        JOptionPane.showMessageDialog(owner, errorMessage, MsgHandler.getString("48", "Error"), JOptionPane.ERROR_MESSAGE);
    }

}
