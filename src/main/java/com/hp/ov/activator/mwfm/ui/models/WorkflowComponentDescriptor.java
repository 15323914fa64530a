/*
 * Holds one workflow component's name, description, implementation class name, type and
 * persistence flag, plus its parameter descriptors keyed by parameter name. The constructor fills
 * that map once from the given array. Every per-parameter query then goes through
 * getParameterDescriptor, which also maps numbered display names such as Map1 or Map12 to a
 * multi-value base parameter. When no descriptor matches, per-parameter queries return false, 0 or
 * null; getDescription instead returns a localized fallback message.
 */
package com.hp.ov.activator.mwfm.ui.models;

import com.hp.ov.activator.designerNLS.MsgHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public abstract class WorkflowComponentDescriptor
{
    /**
     * Keyed by each descriptor's getName(); a later array entry with a duplicate name replaces the
     * earlier one. HashMap keeps no order, so getMapperDescriptor, getActionParameters and
     * getObjects see parameters in arbitrary order.
     */
    private HashMap<String, ActionParameterDescriptor> parameters =
        new HashMap<String, ActionParameterDescriptor>();
    private String name;
    private String description;
    private String className;
    private int type;
    private boolean disablePersistence;
    private String path;

    protected WorkflowComponentDescriptor(
        String name,
        String description,
        String className,
        int type,
        boolean disablePersistence,
        String path,
        ActionParameterDescriptor[] apd
    )
    {
        this.name = name;
        this.description = description;
        this.className = className;
        this.type = type;
        this.disablePersistence = disablePersistence;
        this.path = path;

        // An empty array leaves the map empty, so every lookup returns null.
        for (int i = 0; i < apd.length; i++)
        {
            parameters.put(apd[i].getName(), apd[i]);
        }
    }

    /*
     * getParameterDescriptor
     *
     * Lookup a parameter descriptor by its display name.  Mapper actions have
     * display names of the form Map1, Map2, while the mapper action parameter
     * descriptor has the name Map in the component descriptor.  So if a name
     * is given which is not found, and the name ends in a digit,check for
     * matching truncated names.  If the truncated name represents a
     * multi-value parameter, return that descriptor.  Eg. "Map1", "Map2"...
     * would return the parameter descriptor for "Map".
     */
    public ActionParameterDescriptor getParameterDescriptor(String name)
    {
        // Returning early here also keeps the charAt below from throwing on an empty string.
        if (name == null || name.equals(""))
        {
            return null;
        }

        ActionParameterDescriptor apd = parameters.get(name);

        // An exact match wins. Otherwise one trailing digit is stripped, then two. For "Map12",
        // "Map1" is tried, then "Map". "Map123" tries only "Map12" and "Map1". For a single
        // character such as "7", "" is looked up and the length guard skips the second strip.
        if (apd == null
            && Character.isDigit(name.charAt(name.length() - 1)))
        {
            apd = parameters.get(name.substring(0, name.length() - 1));
            if (apd == null
                && name.length() > 1
                && Character.isDigit(name.charAt(name.length()-2)))
            {
                apd = parameters.get(name.substring(0, name.length() - 2));
            }
            // A base name reached by stripping digits counts only if it is multi-valued. "Name1"
            // resolving to a single-valued "Name" returns null, so exists("Name1") is false.
            if (apd != null && !apd.isMultiple())
            {
                return null;
            }
        }

        return apd;
    }

    /**
     * getMapperDescriptor
     *
     * @return    the mapper action descriptor.
     */
    public ActionParameterDescriptor getMapperDescriptor()
    {
        // Returns the first mapped-variable descriptor in HashMap order, which is arbitrary if
        // several qualify, or null if none does.
        Iterator<ActionParameterDescriptor> it = parameters.values().iterator();

        while (it.hasNext())
        {
            ActionParameterDescriptor apd = it.next();
            if (apd.isMappedVariable())
            {
                return apd;
            }
        }

        return null;
    }

    public Vector<ActionParameterDescriptor> getActionParameters()
    {
        // A new Vector is built on each call, so adding or removing entries does not touch the
        // map, though the descriptor objects are shared.
        Vector<ActionParameterDescriptor> actionParams = new Vector<ActionParameterDescriptor>();
        actionParams.addAll(parameters.values());

        return actionParams;
    }

    /**
     * A fresh instance on each call, independent of this component's parameters.
     */
    public ActionParameterDescriptor getNullActionParameterDescriptor()
    {
        return new NullActionParameterDescriptor();
    }

    public boolean exists(String parameterName)
    {
        return (getParameterDescriptor(parameterName) != null);
    }

    public boolean isRequired(String parameterName)
    {
        ActionParameterDescriptor descriptor = getParameterDescriptor(parameterName);
        boolean required = false;
        if (descriptor != null)
        {
            required = descriptor.isRequired();
        }
        return required;
    }

    public boolean isMultiple(String parameterName)
    {
        ActionParameterDescriptor descriptor = getParameterDescriptor(parameterName);
        boolean multiple = false;
        if (descriptor != null)
        {
            multiple = descriptor.isMultiple();
        }
        return multiple;
    }

    /**
     * Unknown names yield 0, the same value as a descriptor whose style is 0.
     */
    public int getStyle(String parameterName)
    {
        ActionParameterDescriptor descriptor = getParameterDescriptor(parameterName);
        int style = 0;
        if (descriptor != null)
        {
            style = descriptor.getStyle();
        }
        return style;
    }

    /**
     * As with getStyle, unknown names yield 0.
     */
    public int getType(String parameterName)
    {
        ActionParameterDescriptor descriptor = getParameterDescriptor(parameterName);
        int type = 0;
        if (descriptor != null)
        {
            type = descriptor.getType();
        }
        return type;
    }

    public boolean useConstantPrefix(String parameterName)
    {
        ActionParameterDescriptor descriptor = getParameterDescriptor(parameterName);
        boolean useConstantPrefix = false;
        if (descriptor != null)
        {
            useConstantPrefix = descriptor.useConstantPrefix();
        }
        return useConstantPrefix;
    }

    public boolean useVariablePrefix(String parameterName)
    {
        ActionParameterDescriptor descriptor = getParameterDescriptor(parameterName);
        boolean useVariablePrefix = false;
        if (descriptor != null)
        {
            useVariablePrefix = descriptor.useVariablePrefix();
        }
        return useVariablePrefix;
    }

    public String getDescription(String parameterName)
    {
        ActionParameterDescriptor descriptor = getParameterDescriptor(parameterName);
        if (descriptor != null)
        {
            return descriptor.getDescription();
        }
        // Unknown names get the localized message for key 257 rather than null, unlike
        // getRelatedComponent.
        return MsgHandler.getString("257", "unrecognized parameter");
    }

    public String getRelatedComponent(String parameterName)
    {
        ActionParameterDescriptor descriptor = getParameterDescriptor(parameterName);
        String relatedComponent = null;
        if (descriptor != null)
        {
            relatedComponent = descriptor.getRelatedComponent();
        }
        return relatedComponent;
    }

    public String getDescription()
    {
        return description;
    }

    public String getName()
    {
        return name;
    }

    public String getClassName()
    {
        return className;
    }

    public int getType()
    {
        return type;
    }

    public boolean getDisablePersistence()
    {
        return disablePersistence;
    }

    /** 
     * Returns the names of the parameters.
     */
	public Object[] getObjects()
	{
		// Only map keys are returned, so these are base names like "Map", never numbered display
		// names.
		return parameters.keySet().toArray();
	}

    public String toString()
    {
        return name;
    }
}
