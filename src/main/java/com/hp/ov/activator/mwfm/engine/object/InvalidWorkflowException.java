package com.hp.ov.activator.mwfm.engine.object;

/**
 * A workflow whose parts do not fit together, such as a link to a node that does not exist.
 */
public class InvalidWorkflowException extends ConfigException {

	public InvalidWorkflowException(String message) {
		super(message);
	}
}
