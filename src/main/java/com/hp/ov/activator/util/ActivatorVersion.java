package com.hp.ov.activator.util;

/**
 * The version of the designer, kept in step with the version in pom.xml.
 */
public class ActivatorVersion {

	private static final String VERSION = "1.0";

	public static String getVersion() {
		return VERSION;
	}
}
