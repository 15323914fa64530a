/*
 * On closing, both branches detach the window from its toolbar window and hide it; only when the
 * window holds no GUI workflow does it also reset the application's file-open mode to no open
 * file.
 */
package com.hp.ov.activator.mwfm.ui.listeners;

import com.hp.ov.activator.mwfm.ui.models.configuration.ApplicationConfiguration;
import com.hp.ov.activator.mwfm.ui.models.configuration.ConfigurationConstants;
import com.hp.ov.activator.mwfm.ui.windows.XMLCodeWindow;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class XMLCodeWindowListener extends WindowAdapter implements ConfigurationConstants {
	
	public XMLCodeWindowListener() {}
	
	public void windowClosing(WindowEvent e) {
		// The event source is cast to XMLCodeWindow each time, so this listener only works when
		// added to such a window.
		if (null != ((XMLCodeWindow)e.getSource()).getGUIWorkflow()) {
			((XMLCodeWindow)e.getSource()).getToolbarWindow().setXMLWindow(null);
			((XMLCodeWindow)e.getSource()).setVisible(false);
		} else {
			// otherwise just quit
			((XMLCodeWindow)e.getSource()).getToolbarWindow().setXMLWindow(null);
			((XMLCodeWindow)e.getSource()).setVisible(false);
			ApplicationConfiguration.setFileOpenMode(CONFIGURATION_NO_OPEN_FILE);
		}
	}
}
