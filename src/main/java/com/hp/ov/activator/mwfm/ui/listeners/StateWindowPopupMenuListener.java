/*
 * Handles clicks on the state design window's popup menu items by comparing the clicked item's
 * label text against the listener label constants. Each matching branch either opens the state
 * attributes dialog, copies a checkbox item's checked state into a display flag on the shared
 * WorkflowStateManager, or sets an arrange or align style together with a force-compute flag.
 * After any item, including one whose text matches no branch, the state window's renderer is
 * revalidated and focus goes back to its design window.
 */
package com.hp.ov.activator.mwfm.ui.listeners;

import com.hp.ov.activator.mwfm.ui.models.ModelsConstants;
import com.hp.ov.activator.mwfm.ui.models.StateLocationManager;
import com.hp.ov.activator.mwfm.ui.models.WorkflowStateManager;
import com.hp.ov.activator.mwfm.ui.renderers.RenderersConstants;
import com.hp.ov.activator.mwfm.ui.renderers.StateDesignWindowRenderer;
import com.hp.ov.activator.mwfm.ui.windows.StateAttrDialog;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

public class StateWindowPopupMenuListener implements ActionListener, ListenersConstants, ModelsConstants, RenderersConstants {
	
	/**
	 * our parent
	 */
	private ToolbarWindow m_Parent;
	/**
	 * so we have update state model
	 */
	private WorkflowStateManager wsm;
	
	public StateWindowPopupMenuListener(ToolbarWindow parent, WorkflowStateManager wsm) {
		m_Parent = parent;
		this.wsm = wsm;
	}
	
	public void actionPerformed(ActionEvent arg0) {
		// Items are told apart only by their text, so each constant compared below must equal the
		// label the item was created with, and the event source must be a JMenuItem.
		JMenuItem mi = (JMenuItem)arg0.getSource();
		
		if (mi.getText().equals(LISTENERS_STATE_ATTRIBUTES)) {
			// With no selected state nothing happens here, but the revalidate and focus steps at
			// the end still run.
			if (null != wsm.getSelectedWorkflowState()) {
				StateAttrDialog dlg = new StateAttrDialog(m_Parent, wsm, true);
				StateDesignWindowRenderer renderer = m_Parent.getStateWindow().getDesignWindowRenderer();
				// The workflow definition is marked dirty only when the dialog reports a change; a
				// cancelled dialog leaves the flag as it was.
				if (dlg.display()) {
					// modified
					renderer.getDesignWindow().getGUIWorkflowDefinition().setDirtyFile(true);
				}
				renderer.revalidate();
				renderer.getDesignWindow().requestFocus();
			}
		} else if (mi.getText().equals(LISTENERS_WITH_STATE_LEGEND)) {
			// selected
			JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) mi;
			// The cast holds because these labels are created as JCheckBoxMenuItem; getState gives
			// the check mark after the click has toggled it.
			wsm.setWithLegend(cbmi.getState());
		} else if (mi.getText().equals(LISTENERS_WITH_STATE_NAME)) {
			// selected
			JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) mi;
			wsm.setWithNameTag(cbmi.getState());
		} else if (mi.getText().equals(LISTENERS_WITH_INITIAL_TAG)) {
			// selected
			JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) mi;
			wsm.setWithInitialTag(cbmi.getState());
		} else if (mi.getText().equals(LISTENERS_WITH_TERM_TAG)) {
			// selected
			JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) mi;
			wsm.setWithTerminationTag(cbmi.getState());
		} else if (mi.getText().equals(LISTENERS_ARRANGE_BY_CIRCLE)) {
			// arrange
			wsm.setArrangeStyle(StateLocationManager.ARRANGE_CIRCLE);
			// Each arrange or align choice pairs its style with setForceCompute(true), so the
			// manager is told to compute positions again rather than only storing the style.
			wsm.setForceCompute(true);
		} else if (mi.getText().equals(LISTENERS_ARRANGE_BY_GRID)) {
			// arrange
			wsm.setArrangeStyle(StateLocationManager.ARRANGE_GRID);
			wsm.setForceCompute(true);
		} else if (mi.getText().equals(LISTENERS_ALIGN_CENTAL)) {
			// arrange
			wsm.setAlignStyle(StateLocationManager.ALIGN_CENTAL);
			wsm.setForceCompute(true);
		} else if (mi.getText().equals(LISTENERS_ALIGN_TOP_LEFT)) {
			// arrange
			wsm.setAlignStyle(StateLocationManager.ALIGN_TOPLEFT);
			wsm.setForceCompute(true);
		}
		// now update the renderer as we want
		StateDesignWindowRenderer renderer = m_Parent.getStateWindow().getDesignWindowRenderer();
		// Revalidating here covers every branch, so display flags and layout changes reach the
		// renderer without a separate refresh call.
		renderer.revalidate();
		renderer.getDesignWindow().requestFocus();
	}
	
}
