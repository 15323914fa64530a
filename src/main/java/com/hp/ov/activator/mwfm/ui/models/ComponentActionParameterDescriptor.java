/*
 * Builds one parameter descriptor from a component definition XML element and answers the
 * designer's questions about that parameter. The constructor reads the Name and Description child
 * text and the Required, LaunchWorkflow, Multiple, Style, Variable, Constant, Type and Related_Var
 * attributes. It maps style and type words to the integer codes listed below and rejects unknown
 * words and inconsistent VARIABLE settings with a WorkflowComponentDescriptorException. The static
 * checkVarTypeMatches holds the rule for which variable types may bind to each parameter type.
 */
package com.hp.ov.activator.mwfm.ui.models;

import com.hp.ov.activator.designerNLS.MsgHandler;

import java.text.MessageFormat;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * ComponentActionParameterDescriptor
 *
 * Defines a parameter in a workflow component, it's type, style and description
 *
 */

public class ComponentActionParameterDescriptor implements ActionParameterDescriptor
{
    //
    //////////////////////////////////////////////////////////////////////////
    // Instance variables
    //////////////////////////////////////////////////////////////////////////
    //
    // style: 0 = normal, 1 = variable, 2 = constant, 3 = either
    // type:  0 = any, 1 = String, 2 = Boolean, 3 = Numeric, 4 = Integer,
    //        5 = Float, 6 = Object, 7 = Queue
    //
    private boolean mb_required         = false;
    private boolean mb_multiple         = false;
    private boolean mb_prependConstant  = false;
    private boolean mb_prependVariable  = false;
    private int     m_style             = 0;
    private int     m_type              = 0;
    private boolean isMappedVariable	= false;

    public String   ms_name            = null;
    public String   ms_description     = null;
    public String   ms_relation        = null;
    private boolean mb_launchWorkflow     = false;

    //
    //////////////////////////////////////////////////////////////////////////
    // Public methods
    //////////////////////////////////////////////////////////////////////////
    //
    public ComponentActionParameterDescriptor(Element poNode) throws WorkflowComponentDescriptorException
    {
        // get parameter attributes
    	org.w3c.dom.Node loName = poNode.getElementsByTagName("Name").item(0).getFirstChild();//$NON-NLS-1$
    	// A Name element without a text child is rejected before any attribute is read.
    	if (loName == null)
    		throw new WorkflowComponentDescriptorException(MessageFormat.format(MsgHandler.getString("370", "Expected tag missing: {0}"), "Name"));//$NON-NLS-1$
    	ms_name = loName.getNodeValue();
    	// The Description text is optional; without it the description stays null and
    	// getDescription treats it as empty.
    	NodeList        loDocList  = poNode.getElementsByTagName("Description");//$NON-NLS-1$
    	if (loDocList.item(0).getFirstChild()!=null) 
    		ms_description = loDocList.item(0).getFirstChild().getNodeValue();
        // get parameter attributes
        if (poNode.getAttribute("Required").equals("true"))//$NON-NLS-1$
            mb_required = true;
        else
            mb_required = false;
        
        // DOM getAttribute returns an empty string for a missing attribute, so each flag is set
        // only by the exact value true, and anything else means false.
        if (poNode.getAttribute("LaunchWorkflow").equals("true"))//$NON-NLS-1$
            mb_launchWorkflow = true;
        else
            mb_launchWorkflow = false;

        if (poNode.getAttribute("Multiple").equals("true"))//$NON-NLS-1$
            mb_multiple = true;
        else
            mb_multiple = false;
        
        mb_prependVariable = false;
        mb_prependConstant = false;

        // Example: Style="either" gives style 3 with the constant prefix; an empty or missing
        // Style gives 0, which Variable or Constant below may still raise to 3.
        String          ls_style   = poNode.getAttribute("Style");//$NON-NLS-1$
        
        if (ls_style.equals(""))//$NON-NLS-1$
        {
            m_style = 0;
        }
        else if (ls_style.equals("either"))//$NON-NLS-1$
        {
            m_style = 3;
            mb_prependConstant = true;
            mb_prependVariable = false;
        }
        else if (ls_style.equals("constant"))//$NON-NLS-1$
        {
            m_style = 2;
        }
        else if (ls_style.equals("variable"))//$NON-NLS-1$
        {
            m_style = 1;
        }
        else
        {
            throw new WorkflowComponentDescriptorException(
            	MessageFormat.format(
            		MsgHandler.getString("259", 
            			"Unknown parameter style configuration, ''{0}'', for parameter ''{1}''"),
            		 ls_style, ms_name));
        }
        
        // Variable and Constant are applied after Style and override its prefix choice: Variable
        // selects only the variable prefix, and Constant then adds the constant prefix. With both
        // true, both prefixes are set; with Style="either" and Variable="true", the constant
        // prefix chosen by either is cleared.
        if (poNode.getAttribute("Variable").equals("true"))//$NON-NLS-1$
        {
            // if style is still normal, make style be either, there was no "Style"=... attribute
            if(m_style==0)
                m_style=3;
            mb_prependVariable = true;
            mb_prependConstant = false;
        }
        
        if (poNode.getAttribute("Constant").equals("true"))//$NON-NLS-1$
        {
            // if style is still normal, make style be either, there was no "Style"=... attribute
            if(m_style==0)
                m_style=3;
            mb_prependConstant = true;
        }

        // A missing, empty or Any type all map to 0; the codes are the indexes of typeStrings, so
        // getTypeStr names them back.
        String  ls_type = poNode.getAttribute("Type");//$NON-NLS-1$

        if (ls_type.equals(""))//$NON-NLS-1$
        {
            m_type = 0;
        }
        else if (ls_type.equals("String"))//$NON-NLS-1$
        {
            m_type = 1;
        }
        else if (ls_type.equals("Boolean"))//$NON-NLS-1$
        {
            m_type = 2;
        }
        else if (ls_type.equals("Numeric"))//$NON-NLS-1$
        {
            m_type = 3;
        }
        else if (ls_type.equals("Integer"))//$NON-NLS-1$
        {
            m_type = 4;
        }
        else if (ls_type.equals("Float"))//$NON-NLS-1$
        {
            m_type = 5;
        }
        else if (ls_type.equals("Object"))//$NON-NLS-1$
        {
            m_type = 6;
        }
        else if (ls_type.equals("Queue"))//$NON-NLS-1$
        {
            m_type = 7;
        }
        else if (ls_type.equals("Any"))//$NON-NLS-1$
        {
            m_type = 0;
        }
        else
        {
            throw new WorkflowComponentDescriptorException(
            	MessageFormat.format(
            		MsgHandler.getString("260",
            			"Unknown parameter type configuration, ''{0}'', for parameter ''{1}''"),
            		ls_type, ms_name));
        }
         
        // Empty when the attribute is absent, which the VARIABLE check below relies on.
        ms_relation = poNode.getAttribute("Related_Var");//$NON-NLS-1$
        
        // A parameter named exactly VARIABLE is a mapped variable and must be neither Multiple nor
        // related to another variable.
        if (ms_name.equals("VARIABLE")) {
        	isMappedVariable = true;
        	if (mb_multiple || !ms_relation.equals("")) {
        		throw new WorkflowComponentDescriptorException(MsgHandler.getString("261", "Inconsistent parameter settings, a VARIABLE parameter may not be flagged as \"Multiple\" or have a \"Related_Var\""));
        	}
        }
        
    }
    
    public boolean isMappedVariable(){
    	return isMappedVariable;
    }
    
    public boolean isAbleToLaunch(){
    	return mb_launchWorkflow;
    }

    public boolean isRequired()
    {
        return mb_required;
    }
    
    public int getStyle()
    {
        return m_style;
    }
    
    public int getType()
    {
        return m_type;
    }

    /**
     * Indexed by type code; the constructor only stores codes 0 to 7, so every descriptor has an
     * entry.
     */
    private static String[] typeStrings = new String[8];
    static {
    	typeStrings[0] = "Any";
        typeStrings[1] = "String";
        typeStrings[2] = "Boolean";
        typeStrings[3] = "Numeric";
        typeStrings[4] = "Integer";
        typeStrings[5] = "Float";
        typeStrings[6] = "Object";
        typeStrings[7] = "Queue";
    }
    
    public String getTypeStr()
    {
        return typeStrings[m_type];
    }

    public boolean isMultiple()
    {
        return mb_multiple;
    }
    
    public boolean useConstantPrefix()
    {
        return mb_prependConstant;
    }
    
    public boolean useVariablePrefix()
    {
        return mb_prependVariable;
    }
    
    public String getDescription()
    {
        String  ls_info = ""; //$NON-NLS-1$

        // Appends a localized note for the style; style 0 adds nothing. Example: description
        // "Host" with style 1 returns "Host" followed by the variable-only note.
        if (m_style==3)
        {
            ls_info = MsgHandler.getString("262", " (VARIABLE or CONSTANT)");//$NON-NLS-1$
        }
        else if (m_style==1)
        {
            ls_info = MsgHandler.getString("263", " (VARIABLE ONLY)");//$NON-NLS-1$
        }
        else if (m_style==2)
        {
            ls_info = MsgHandler.getString("264", " (CONSTANT ONLY)");//$NON-NLS-1$
        }

        return (ms_description == null ? "" : ms_description) + ls_info;//$NON-NLS-1$
    }
    
    public String getRelatedComponent(){
    	return ms_relation;
    }

    public String getName()
    {
        return ms_name;
    }

    public String toString()
    {
        return ms_name;
    }
    
    public boolean checkVarTypeMatches(String ps_type)
    {
        return ComponentActionParameterDescriptor.checkVarTypeMatches(m_type,ps_type);
    }
    
    /**
     * Decides whether a variable of type ps_type may bind to a parameter of type code pi_type.
     * Type 0 accepts anything, and an Object variable fits every type; that test comes before the
     * Queue rule, so Queue (7) takes Object or String variables. Otherwise String needs 1, Boolean
     * needs 2, Integer needs 4 or Numeric 3, Float needs 5 or Numeric 3, and any other type string
     * fails. Example: a Numeric parameter takes Integer but not String. ps_type must not be null
     * unless pi_type is 0.
     */
    public static boolean checkVarTypeMatches(int pi_type, String ps_type)
    {
        if(pi_type==0)
            return true;
        else if(ps_type.equals("Object"))
            return true;
        else if(pi_type==7)
        {
	        if(ps_type.equals("String") || ps_type.equals("String"))
	        	return true;
	        else
	        	return false;
        }
	    else if(ps_type.equals("String"))
            if(pi_type==1) return true; else return false;
        else if(ps_type.equals("Boolean"))
            if(pi_type==2) return true; else return false;
		else if(ps_type.equals("Integer"))
			if(pi_type==4 || pi_type==3) return true; else return false;
		else if(ps_type.equals("Float"))
			if(pi_type==5 || pi_type==3) return true; else return false;
        else
            return false;
    }   
}
