/*
 * EventObject that carries two integer codes, an event code and a change code, alongside its
 * source; the code that raises it decides what they mean.
 */
package com.hp.ov.activator.mwfm.ui.models;

import java.util.EventObject;

public class GUIWorkflowEvent extends EventObject
{


	public GUIWorkflowEvent(Object source, int eventCode, int changeCode) 
	{
		super(source);
		this.eventCode = eventCode;
		this.changeCode = changeCode;
	}

	protected int eventCode;

	public int getChangeCode() {
		return changeCode;
	}

	public int getEventCode() {
		return eventCode;
	}

	protected int changeCode;

}
