package com.hp.ov.activator.mwfm.engine;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Helpers about the machine the workflows are handled on.
 */
public class WorkflowManagerUtils {

	/**
	 * @return the name of this host, or "localhost" when it cannot be found
	 */
	public static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost";
		}
	}
}
