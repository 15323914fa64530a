/*
 * Maps the six parameter data-type codes 0 to 5 onto display names, using each code as the index
 * into the names array. Code to name is a direct lookup, and name to code is a linear search.
 */
package com.hp.ov.activator.mwfm.ui.models;

public class ParameterValue
{

	public static final int CONSTANT				= 0;
	public static final int STRING				   = 1;
	public static final int BOOLEAN				= 2;
	public static final int INTEGER				= 3;
	public static final int FLOAT				  = 4;
	public static final int OBJECT				 = 5;

	private static final String[]   dataTypeNames = {
		"Constant",
		"String",
		"Boolean",
		"Integer",
		"Float",
		"Object"
	};

	private int						   dataType = CONSTANT;

	public ParameterValue(int type)
	{
		this.dataType = type;
	}

	/**
	 * An unmatched or differently cased name leaves the type at CONSTANT, whereas
	 * createParameterValue(String) returns null for the same input; a null name throws
	 * NullPointerException.
	 */
	public ParameterValue(String typeName)
	{
		for (int i = 0; i < dataTypeNames.length; i++)
		{
			if (typeName.equals(dataTypeNames[i]))
			{
				this.dataType = i;
				return;
			}
		}
	}

	public String toString()
	{
		return dataTypeNames[this.dataType];
	}

	public boolean equals(ParameterValue that)
	{
		return that.dataType == this.dataType;
	}

	public boolean isA(int type)
	{
		return this.dataType == type;
	}

	/**
	 * A code outside 0 to 5 throws ArrayIndexOutOfBoundsException.
	 */
	public static String toString(int type)
	{
		return dataTypeNames[type];
	}

	public static ParameterValue createParameterValue(int type)
	{
		return new ParameterValue(type);
	}

	public static ParameterValue createParameterValue(String typeName)
	{
		for (int i = 0; i < dataTypeNames.length; i++)
		{
			if (typeName.equals(dataTypeNames[i]))
			{
				return new ParameterValue(i);
			}
		}
		return null;
	}
}
