package com.hp.ov.activator.mwfm.ui.models;

import javax.swing.ImageIcon;

/**
 * A descriptor for handler components. HandlerDescriptorFactory sets its type to 3 for an error
 * handler or 4 for an end handler, so exactly one of the tests below is true.
 */
public class HandlerDescriptor extends NodeDescriptor {

	public HandlerDescriptor(String psName,
							 String psDescription,
							 String psClassName,
							 ImageIcon poIcon,
							 int piType,
							 boolean pbNoPersist,
							 String psPath,
							 ActionParameterDescriptor[] paoParams)
	{
		super(psName,psDescription,psClassName,poIcon,piType,pbNoPersist,psPath,paoParams);
	}


    /**
     * Returns a new factory for handler descriptors.
     */
    public static WorkflowComponentDescriptorFactory getFactory()
    {
    	// Every call returns a new factory instance.
    	return new HandlerDescriptorFactory();
    }


    // type 3 is an error handler
    public boolean isErrorHandler()
	{
		return this.getType()==3;
	}

	// type 4 is an end handler
	public boolean isEndHandler()
	{
		return this.getType()==4;
	}

}
