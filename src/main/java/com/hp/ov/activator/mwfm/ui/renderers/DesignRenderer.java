/*
 * Contract for design renderers: a per-case parameters dialog, removing a named node's parameter,
 * image export and the parent ToolbarWindow.
 */
package com.hp.ov.activator.mwfm.ui.renderers;

import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;

import java.awt.image.BufferedImage;

public interface DesignRenderer {
	
	public void doActionParametersDialog(int caseNum);
	
	public void removeParameter(String nodename );
	
	public BufferedImage exportImage();
	
	public ToolbarWindow  getDesignWindowParent();

}
