package com.hp.ov.activator.mwfm.ui.models;

/**
 * Registry of component descriptors, looked up by component class name.
 */
public interface WorkflowComponentCollection
{
	/**
	 *
	 * Adds a new descriptor for an available component to the collection.
	 *
	 * @param descriptor The descriptor for the new component.
	 */
	public void add( WorkflowComponentDescriptor descriptor );

	/**
	 *
	 * Gets the descriptor for an available component.
	 *
	 * @param className Name of the requested component's class.
	 * @return WorkflowComponentDescriptor holding the required information for the specified component.
	 */
	public WorkflowComponentDescriptor getComponentDescriptor(String className);

	/**
	 * Returns every registered descriptor.
	 */
	public Object[] getObjects();
}
