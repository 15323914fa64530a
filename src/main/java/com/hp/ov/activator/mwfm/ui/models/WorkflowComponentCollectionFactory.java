/*
 * Keeps component descriptors in a HashMap keyed by class name. Three process-wide collections,
 * for error handlers, end handlers and nodes, are created empty as anonymous subclasses.
 */
package com.hp.ov.activator.mwfm.ui.models;

import java.util.HashMap;

public abstract class WorkflowComponentCollectionFactory
	implements WorkflowComponentCollection
{

	protected HashMap descriptors = new HashMap();

	/**
	 * @see com.hp.ov.activator.mwfm.ui.models.WorkflowComponentCollection#add(WorkflowComponentDescriptor)
	 */
	public void add( WorkflowComponentDescriptor descriptor )
	{
		// A second descriptor with the same class name replaces the first.
		descriptors.put( descriptor.getClassName(), descriptor);
	}

	/**
	 * @see com.hp.ov.activator.mwfm.ui.models.WorkflowComponentCollection#getComponentDescriptor(String)
	 */
	public WorkflowComponentDescriptor getComponentDescriptor(String className)
	{
		// Returns null for a class name that was never added.
		WorkflowComponentDescriptor found = (WorkflowComponentDescriptor)descriptors.get( className );
		return found;
	}

	/**
	 * @see com.hp.ov.activator.mwfm.ui.models.WorkflowComponentCollection#getObjects()
	 */
	public Object[] getObjects()
	{
		// The array follows HashMap iteration order, not the order in which descriptors were
		// added.
		return descriptors.values().toArray();
	}

	// errorHandler section

	private static WorkflowComponentCollection errorHandlerCollection = new WorkflowComponentCollectionFactory() {};

	/**
	 * Each getter returns the same shared instance on every call, so descriptors added by one
	 * caller are seen by all.
	 */
	public static WorkflowComponentCollection getErrorHandlerCollection()
	{
		return errorHandlerCollection;
	}

	// end of errorHandler section

	// endHandler section

	private static WorkflowComponentCollection endHandlerCollection  = new WorkflowComponentCollectionFactory() {};

	public static WorkflowComponentCollection getEndHandlerCollection()
	{
		return endHandlerCollection;
	}

	// end of endHandler section

	private static WorkflowComponentCollection nodeCollection  = new WorkflowComponentCollectionFactory() {};

	public static WorkflowComponentCollection getNodeCollection()
	{
		return nodeCollection;
	}
}
