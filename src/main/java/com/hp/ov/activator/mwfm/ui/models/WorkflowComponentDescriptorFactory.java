/*
 * Turns a file into a workflow component descriptor or throws
 * WorkflowComponentDescriptorException.
 */
package com.hp.ov.activator.mwfm.ui.models;

import java.io.File;

public interface WorkflowComponentDescriptorFactory
{
    public WorkflowComponentDescriptor getDescriptor(File f)
        throws WorkflowComponentDescriptorException;
}
