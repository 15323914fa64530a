package com.hp.ov.activator.mwfm.ui.windows;

import com.hp.ov.activator.designerNLS.MsgHandler;
import com.hp.ov.activator.mwfm.ui.listeners.GUIWorkflowListener;
import com.hp.ov.activator.mwfm.ui.listeners.SOViewPopupMenuListener;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowEvent;
import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * This panel is for displaying the Workflow attributes and action parameters.
 */
public class WFAttributesPanel extends JPanel implements ModelsConstants, WindowConstants, GUIWorkflowListener {

	private static final long serialVersionUID = 1L;
	private GUIWorkflowDefinition mo_guiWorkflowDefinition;
	/**
	 * Added to both sheet titles while the workflow's lock tag is set.
	 */
	private final String lockString = " [Locked]";

	private ActionParamsPropertySheet rightPanel;

	private NodePropertySheet leftPanel;
	private String nodeAttrTitle = MsgHandler.getString("399", "Node Attributes");
	private String actionParaTitle = MsgHandler.getString("9", "Action Parameters");

	private ToolbarWindow frame;

	private JSplitPane wfp;

	private JPopupMenu mainMenu;

	private JCheckBoxMenuItem item;

	/**
	 * @param constructor
	 *            unused
	 * @param mo_guiWorkflowDefinition
	 *            workflow definition
	 * @param window
	 *            window
	 */
	public WFAttributesPanel(String constructor, GUIWorkflowDefinition mo_guiWorkflowDefinition, ToolbarWindow window) {
		this.mo_guiWorkflowDefinition = mo_guiWorkflowDefinition;
		// Registered here so that node events refresh the sheets. updateWorkflowDefinition
		// registers again on each new definition.
		this.mo_guiWorkflowDefinition.addWindowListener(this);
		setLayout(new GridLayout(1, 2));

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		leftPanel = new NodePropertySheet(this.mo_guiWorkflowDefinition);
		rightPanel = new ActionParamsPropertySheet(this.mo_guiWorkflowDefinition);
		leftPanel.setBorder(new TitledBorder(new LineBorder(Color.gray, 1), nodeAttrTitle));
		leftPanel.setLayout(new GridLayout(1, 1));
		rightPanel.setBorder(new TitledBorder(new LineBorder(Color.gray, 1), actionParaTitle));
		rightPanel.setLayout(new GridLayout(1, 1));

		// Must run after both sheets exist, because it hands the frame on to them.
		setFrame(window);

		wfp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel);
		// The divider position is derived from the screen width. For 1920 px: 1920 * 2 / 3 = 1280,
		// minus 200 is 1080, times 2 / 5 gives 432.
		wfp.setDividerLocation((int) ((screenSize.getWidth() * 2 / 3 - 200) * 2 / 5));
		add(wfp);

		// popup menu shown on right click
		mainMenu = new JPopupMenu();
		SOViewPopupMenuListener listener = new SOViewPopupMenuListener(window);

		item = new JCheckBoxMenuItem(NODE_ATTRIBUTES_CHECK_CAPTION);
		item.addActionListener(listener);

		mainMenu.add(item);

		wfp.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
				// For AWT mouse events, meta-down is true for the right button, so the popup opens
				// on right-button release.
				if (e.isMetaDown()) {
					showPopWindow(e);
				}
			}
		});
	}

	protected void showPopWindow(MouseEvent e) {
		// The check item is re-synced with the frame's node attributes check box each time the
		// menu opens.
		item.setSelected(frame.nodeAttrCheckBox.isSelected());
		mainMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	// [Begin] GUIWorkflowListener methods implementation
	/**
	 * Is called when some node is added to workflow (GUIWorkflowDefinition is
	 * passed as parameter). Does nothing. Implements
	 * GUIWorkflowListener.nodeAdded method.
	 */
	public void nodeAdded(GUIWorkflowDefinition workflowDefinition, GUIWorkflowEvent event) {

	}

	/**
	 * Is called when some node is removed from workflow. Updates the property
	 * sheets. Implements GUIWorkflowListener.nodeRemoved method.
	 */
	public void nodeRemoved(GUIWorkflowDefinition workflowDefinition, GUIWorkflowEvent event) {
		updatePanel(workflowDefinition, event);
	}

	/**
	 * Is called after node was changed. Perform update of corresponding
	 * proprerty sheet Implements GUIWorkflowListener.nodeChanged method.
	 */
	public void nodeChanged(GUIWorkflowDefinition workflowDefinition, GUIWorkflowEvent event) {
		updatePanel(workflowDefinition, event);
	}

	/**
	 * Is called after global view configuration was changed. At the moment,
	 * responsiblity of this method is empty. Implements
	 * GUIWorkflowListener.viewConfigurationChanged method.
	 */
	public void viewConfigurationChanged(GUIWorkflowDefinition workflowDefinition, GUIWorkflowEvent event) {

	}

	/**
	 * Is called after node selection changed. Updates the node attributes and
	 * action parameters. Implements GUIWorkflowListener.nodeSelection method.
	 */
	public void nodeSelection(GUIWorkflowDefinition workflowDefinition, GUIWorkflowEvent event) {
		updatePanel(workflowDefinition, event);
	}

	// [End] GUIWorkflowListener methods implementation

	private void updatePanel(GUIWorkflowDefinition workflowDefinition, GUIWorkflowEvent event) {
		// Events from a definition that is no longer shown are ignored.
		if (workflowDefinition != mo_guiWorkflowDefinition) {
			return;
		}

		// The frozen flag is set for the whole reload of both sheets and cleared afterwards.
		leftPanel.setFrozenModify(true);
		// Codes 6, 7 and 8 reload both sheets with 1; every other code uses 0.
		// updateWorkflowDefinition picks between the same two values from the handler-window flag.
		if (event.getEventCode() == 6 || event.getEventCode() == 7 || event.getEventCode() == 8) {
			leftPanel.updateData(workflowDefinition, 1);
			rightPanel.updateData(workflowDefinition, 1);

		} else {
			leftPanel.updateData(workflowDefinition, 0);
			rightPanel.updateData(workflowDefinition, 0);
		}
		leftPanel.setFrozenModify(false);
	}

	public void showTitle(boolean locked) {
		if (locked == true) {
			leftPanel.setBorder(new TitledBorder(new LineBorder(Color.gray, 1), nodeAttrTitle.concat(lockString)));
			rightPanel.setBorder(new TitledBorder(new LineBorder(Color.gray, 1), actionParaTitle.concat(lockString)));
		} else {
			leftPanel.setBorder(new TitledBorder(new LineBorder(Color.gray, 1), nodeAttrTitle));
			rightPanel.setBorder(new TitledBorder(new LineBorder(Color.gray, 1), actionParaTitle));
		}

	}

	public void updateWorkflowDefinition() {
		updateWorkflowDefinition(mo_guiWorkflowDefinition);
	}

	public void updateWorkflowDefinition(GUIWorkflowDefinition newWorkflowDefinition) {
		// A null definition leaves the current definition, the sheets and the titles unchanged.
		if (newWorkflowDefinition == null) {
			return;
		}
		if (newWorkflowDefinition != mo_guiWorkflowDefinition) {
			mo_guiWorkflowDefinition = newWorkflowDefinition;
			mo_guiWorkflowDefinition.addWindowListener(this);
		}

		leftPanel.setFrozenModify(true);
		if (frame.isOnHandlerWindow() == true) {
			leftPanel.updateData(mo_guiWorkflowDefinition, 1);
			rightPanel.updateData(mo_guiWorkflowDefinition, 1);

		} else {
			leftPanel.updateData(mo_guiWorkflowDefinition, 0);
			rightPanel.updateData(mo_guiWorkflowDefinition, 0);
		}

		leftPanel.setFrozenModify(false);

		// The titles follow the lock tag of the definition just loaded.
		showTitle(newWorkflowDefinition.isLockTag());

	}

	/**
	 * The frame is handed out typed only as a JFrame.
	 */
	public JFrame getFrame() {
		return frame;
	}

	public void setFrame(ToolbarWindow frame) {
		this.frame = frame;
		rightPanel.setFrame(frame);
		leftPanel.setFrame(frame);
	}

	public void setDividerLocation(int location) {
		this.wfp.setDividerLocation(location);
	}

	public void setDescriptionVisible(boolean visible) {
		this.rightPanel.setDescriptionVisible(visible);
	}
}
