package com.hp.ov.activator.mwfm.engine.object;

/**
 * A workflow or one of its parts is not well formed or not consistent.
 */
public class ConfigException extends Exception {

	public ConfigException(String message) {
		super(message);
	}
}
