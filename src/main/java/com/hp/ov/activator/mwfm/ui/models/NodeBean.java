/*
 * Holds the editable properties of one workflow node or handler, for display in a property sheet.
 * `readFromNode` fills the bean either from an engine node or from a handler, and each nested
 * BeanInfo class decides which of those properties its sheet exposes, all under the "General"
 * category. `NodeBeanRB` supplies display labels keyed by lower-case property names.
 */
package com.hp.ov.activator.mwfm.ui.models;

import com.hp.ov.activator.mwfm.engine.object.Handler;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.engine.object.ProcessNode;
import com.hp.ov.activator.mwfm.engine.object.RuleNode;
import com.hp.ov.activator.mwfm.engine.object.SwitchNode;
import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;

import java.beans.IntrospectionException;

import java.util.ListResourceBundle;

/**
 * Bean holding the editable properties of a node or a handler.
 */
public class NodeBean
{
	/*** PRIVATE VARIABLES ***/
	private String  name;
	private String  description;
	private String  action;
	/**
	 * Set only from a handler; the node path never touches it, just as `action` is filled only
	 * from a node.
	 */
	private String  className;
	private String  role;
	private boolean persist;
	private boolean inactive;
	private boolean test;
	private String  state;

	/*** PUBLIC METHODS ***/
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getAction()
	{
		return action;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	public void setClassName(String className)
	{
		this.className = className;
	}

	public String getClassName()
	{
		return className;
	}

	public String getRole()
	{
		return role;
	}

	public void setRole(String role)
	{
		this.role = role;
	}

	public boolean isPersist()
	{
		return persist;
	}

	public void setPersist(boolean persist)
	{
		this.persist = persist;
	}

	public boolean isInactive()
	{
		return inactive;
	}

	public void setInactive(boolean inactive)
	{
		this.inactive = inactive;
	}



	public boolean isTest()
	{
		return test;
	}

	public void setTest(boolean test)
	{
		this.test = test;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	@Override
	public String toString()
	{
		// Shows only the name; for example, a node called Start prints as "[name=Start]".
		return "[name=" + getName() + "]";
	}

	/**
	 * `persist` is the inverse of the node's `disablePersistence`. Role, inactive and test are
	 * read only for a `ProcessNode`; for other kinds those fields keep whatever the bean held
	 * before. `node.action` must be non-null, or reading its name throws.
	 */
	public void readFromNode( Node node)
	{
		setName(node.name);
		setDescription(node.description);
		setAction(node.action.name);
		if (node instanceof ProcessNode) {
			setPersist(!((ProcessNode) node).disablePersistence);
			setRole(((ProcessNode) node).role);
			setInactive(((ProcessNode) node).inactive);
			setTest(((ProcessNode) node).test);
		}
		else if (node instanceof RuleNode) {
			// Rule and switch nodes read the flag from the base `Node` field; a node of any other
			// kind leaves `persist` unchanged.
			setPersist(!node.disablePersistence);
		}
		else if (node instanceof SwitchNode) {
			setPersist(!node.disablePersistence);
		}
		setState(node.state);
	}

	public void readFromNode( Handler handler)
	{
		// Only name and class name are copied; every other field keeps its earlier value.
		setName(handler.name);
		setClassName(handler.className);
	}

	/*** INNER CLASSES TO DEFINE THE BEAN PROPERTIES ***/
	/**
	 * The property sheet library looks a property up by its lower-case bean name only; the
	 * descriptor built here finds the getter and setter of a capitalized name such as "Name".
	 */
	private static class NodeBeanInfo extends BaseBeanInfo
	{
		NodeBeanInfo(Class<?> type)
		{
			super(type);
		}

		/**
		 * Wraps the checked `IntrospectionException`, thrown when no getter or setter matches the
		 * name, so a property with no accessors fails when the BeanInfo is constructed.
		 */
		public ExtendedPropertyDescriptor addProperty(String propertyName)
		{
			try
			{
				ExtendedPropertyDescriptor descriptor = new ExtendedPropertyDescriptor(propertyName, getType());
				addPropertyDescriptor(descriptor);
				return descriptor;
			}
			catch (IntrospectionException e)
			{
				throw new IllegalArgumentException(e);
			}
		}
	}

	public static class ProcessNodeBeanInfo extends NodeBeanInfo
	{
		public ProcessNodeBeanInfo()
		{
			super(NodeBean.class);
			addProperty("Name").setCategory("General");
			addProperty("Description").setCategory("General");
			addProperty("Action").setCategory("General");
			addProperty("Persist").setCategory("General");
			addProperty("State").setCategory("General");
			addProperty("Role").setCategory("General");
			addProperty("Inactive").setCategory("General");
			addProperty("Test").setCategory("General");
		}
	}

	public static class RuleNodeBeanInfo extends NodeBeanInfo
	{
		public RuleNodeBeanInfo()
		{
			// Omits Role, Inactive and Test, the three fields `readFromNode` sets only for process
			// nodes.
			super(NodeBean.class);
			addProperty("Name").setCategory("General");
			addProperty("Description").setCategory("General");
			addProperty("Action").setCategory("General");
			addProperty("Persist").setCategory("General");
			addProperty("State").setCategory("General");
		}
	}

	public static class HandlerBeanInfo extends NodeBeanInfo
	{
		public HandlerBeanInfo()
		{
			// Exposes the same two fields that `readFromNode(Handler)` fills.
			super(NodeBean.class);
			addProperty("Name").setCategory("General");
			addProperty("ClassName").setCategory("General");
		}
	}

	public static class NodeBeanRB extends ListResourceBundle
	{
		@Override
		protected Object[][] getContents()
		{
			// Only the name and description labels are defined; a new array is returned on each
			// call.
			return new Object[][] {
					new Object[] {"name", "Name"},
					new Object[] {"description", "Description"}
			};
		}
	}
}
