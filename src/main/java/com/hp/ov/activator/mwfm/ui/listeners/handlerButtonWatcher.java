/*
 * Plain holder for drawing state shared between UI parts: the last pressed button, the selected
 * node descriptor, the current drawing mode and the overview renderer. Setters only store values
 * and notify no one of a change.
 */
package com.hp.ov.activator.mwfm.ui.listeners;

import com.hp.ov.activator.mwfm.ui.models.NodeDescriptor;
import com.hp.ov.activator.mwfm.ui.renderers.OverViewRenderer;

import javax.swing.JButton;

public class handlerButtonWatcher implements ListenersConstants {

	private JButton lastButtonPressed;

	private NodeDescriptor nodeDescriptor;

	private OverViewRenderer	overViewRenderer;

	public handlerButtonWatcher() {
		;
	}

	public JButton getButtonPressed() {
		return lastButtonPressed;
	}

	public void setButtonPressed(JButton pbButton) {
		lastButtonPressed = pbButton;
	}

	public void setSelectedNodeDescriptor(NodeDescriptor poNode) {
		nodeDescriptor	= poNode;
	}

	public NodeDescriptor getLastNodeDescriptor() {
		return nodeDescriptor;
	}

	/**
	 * Defaults to 0 until a caller sets a mode.
	 */
	private int currentDrawingMode = 0;

	/**
	 * Equivalent to selecting a null descriptor.
	 */
	public void deselectNodeDescriptor()
	{
		setSelectedNodeDescriptor(null);
	}

	public int getCurrentDrawingMode() {
		return currentDrawingMode;
	}

	public void setCurrentDrawingMode(int currentDrawingMode) {
		this.currentDrawingMode = currentDrawingMode;
	}

	public OverViewRenderer getOverViewRenderer() {
		return overViewRenderer;
	}

	public void setOverViewRenderer(OverViewRenderer overViewRenderer) {
		this.overViewRenderer = overViewRenderer;
	}
}
