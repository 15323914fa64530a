package com.hp.ov.activator.mwfm.ui.models;

import java.util.Vector;

/**
 * Class representing a button view for a Node.
 */
public class NodeButtonDescriptor implements ModelsConstants
{
    public String strName;
    public String strDescription;
    public String strType;
    public String strClassName;
    public Vector mo_Params;

    public NodeButtonDescriptor( String strName, 
                                 String strType,
                                 String strDescription,
                                 String strClassName,
                                 Vector moParams ) 
    {
        this.strName        = strName;
        this.strType        = strType;
        this.strDescription = strDescription;
        this.strClassName   = strClassName;
        this.mo_Params      = moParams;
    }

    /**
     * Returns the name of the Action class for this descriptor,
     * with any package information removed.
     */
    public String getActionClassName() 
    {
        // Returns the text after the last dot, so "a.b.Foo" gives "Foo". A name with no dot is
        // returned whole, because lastIndexOf gives -1 and substring(0) follows. A null class name
        // throws.
        return strClassName.substring( strClassName.lastIndexOf( '.' ) + 1 );
    }

    public String getNodeDescription() 
    {
        return strDescription;
    }
}
