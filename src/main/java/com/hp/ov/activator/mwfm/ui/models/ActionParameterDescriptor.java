/*
 * Contract for describing one parameter of a workflow component: required and multiple flags,
 * whether constant or variable prefixes apply, integer style and type codes with a type name, a
 * description, a related component, and whether it can launch a workflow.
 */
package com.hp.ov.activator.mwfm.ui.models;

/**
 * ActionParameterDescriptor
 *
 * Defines the interface for describing a parameter in a workflow component,
 * it's type, style and description
 *
 */

public interface ActionParameterDescriptor
{
    //
    //////////////////////////////////////////////////////////////////////////
	// Public methods
    /////////////////////////////////////////////////////////////////////////
    //
    public abstract boolean isRequired();
    public abstract boolean isMultiple();
    
    public abstract boolean useConstantPrefix();
    public abstract boolean useVariablePrefix();

    public abstract int getStyle();
    public abstract int getType();

    public abstract String getTypeStr();
    public abstract String getDescription();
    public abstract String getRelatedComponent();
    public abstract String toString();
    public abstract String getName();
    /**
     * Reports whether a variable of the named type may be bound to this parameter.
     */
    public abstract boolean checkVarTypeMatches(String ps_type);
    
    public abstract boolean isMappedVariable();
    public abstract boolean isAbleToLaunch();
}
