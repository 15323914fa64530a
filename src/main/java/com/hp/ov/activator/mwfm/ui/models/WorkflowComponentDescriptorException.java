package com.hp.ov.activator.mwfm.ui.models;

/**
 * Exception thrown if there is a problem obtaining component descriptor
 * information.
 *
 */

public class WorkflowComponentDescriptorException extends Exception
{

    /**
     * Carries only a message; the parser puts the file name and detail into it.
     */
    public WorkflowComponentDescriptorException(String message)
    {
        super(message);
    }
}
