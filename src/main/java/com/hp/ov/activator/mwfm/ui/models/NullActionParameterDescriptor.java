/*
 * Supplies a do-nothing ActionParameterDescriptor for a parameter the designer does not recognise.
 * It is optional and single-valued, has style and type 0, accepts any variable type, and has no
 * name or related component. Callers can therefore handle an unknown parameter through the same
 * interface as a known one.
 */
package com.hp.ov.activator.mwfm.ui.models;

import com.hp.ov.activator.designerNLS.MsgHandler;

/**
 * NullActionParameterDescriptor implements ActionParameterDescriptor
 * for an unrecognized parameter and returns only empty or default values.
 *
 */
public class NullActionParameterDescriptor
	implements ActionParameterDescriptor
{
	/**
	 * @see com.hp.ov.activator.mwfm.ui.models.ActionParameterDescriptor#isRequired()
	 */
	public boolean isRequired()
	{
		return false;
	}
	/**
	 * @see com.hp.ov.activator.mwfm.ui.models.ActionParameterDescriptor#isMultiple()
	 */
	public boolean isMultiple()
	{
		return false;
	}
	/**
	 * @see com.hp.ov.activator.mwfm.ui.models.ActionParameterDescriptor#getStyle()
	 */
	public int getStyle()
	{
		return 0;
	}
	/**
	 * @see com.hp.ov.activator.mwfm.ui.models.ActionParameterDescriptor#getType()
	 */
	public int getType()
	{
		return 0;
	}
	/**
	 * @see com.hp.ov.activator.mwfm.ui.models.ActionParameterDescriptor#getTypeStr()
	 */
	public String getTypeStr()
	{
		// Reports the type as "Any", in line with checkVarTypeMatches accepting every type.
		return "Any";
	}
	/**
	 * @see com.hp.ov.activator.mwfm.ui.models.ActionParameterDescriptor#useConstantPrefix()
	 */
	public boolean useConstantPrefix()
	{
		return false;
	}
	/**
	 * @see com.hp.ov.activator.mwfm.ui.models.ActionParameterDescriptor#useVariablePrefix()
	 */
	public boolean useVariablePrefix()
	{
		return false;
	}
	/**
	 * @see com.hp.ov.activator.mwfm.ui.models.ActionParameterDescriptor#getDescription()
	 */
	public String getDescription()
	{
		// Only the description is localized: it passes a message key and an English fallback text
		// to MsgHandler.
		return MsgHandler.getString("257", "unrecognized parameter");
	}
	/**
	 * @see com.hp.ov.activator.mwfm.ui.models.ActionParameterDescriptor#getRelatedComponent()
	 */
	public String getRelatedComponent()
	{
		return "";
	}
	/**
	 * @see com.hp.ov.activator.mwfm.ui.models.ActionParameterDescriptor#getName()
	 */
	public String getName()
	{
		return "";
	}
	/**
	 * @see com.hp.ov.activator.mwfm.ui.models.ActionParameterDescriptor#checkVarTypeMatches(String)
	 */
	public boolean checkVarTypeMatches( String vartype )
	{
		// Returns true for any argument, including null, because the argument is never read.
		return true;
	}
	/**
	 * @see com.hp.ov.activator.mwfm.ui.models.ActionParameterDescriptor#isMappedVariable()
	 */
	public boolean isMappedVariable()
	{
		return false;
	}
	/**
	 * @see com.hp.ov.activator.mwfm.ui.models.ActionParameterDescriptor#isAbleToLaunch()
	 */
	public boolean isAbleToLaunch()
	{
		return false;
	}

}
