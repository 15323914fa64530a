package com.hp.ov.activator.mwfm.ui.models;

import javax.swing.Icon;

/**
 * A group of the node palette: the tree shows its name, icon and description.
 */
public class GroupNodePrototype
{
	private String	name;

	private String	description;

	private Icon	icon;

	public GroupNodePrototype(String name, String description, Icon icon)
	{
		this.name = name;
		this.description = description;
		this.icon = icon;
	}

	public Icon getIcon()
	{
		return icon;
	}

	public String getNodeDescription()
	{
		return description;
	}

	public String toString()
	{
		return name;
	}
}
