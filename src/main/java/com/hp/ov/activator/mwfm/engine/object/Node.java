package com.hp.ov.activator.mwfm.engine.object;

import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A step of a workflow. Each kind of node knows its own links to the next nodes.
 */
public abstract class Node implements XMLWritable {

	public String name;

	public String description;

	public String state;

	public Action action;

	public boolean disablePersistence;

	protected Node(String name, String description, Action action, boolean disablePersistence, String state) {
		this.name = name;
		this.description = description;
		this.action = action;
		this.disablePersistence = disablePersistence;
		this.state = state;
	}

	/**
	 * @return the names of the nodes this node links to; empty links are left out
	 */
	abstract Collection<String> nextNodes();

	/**
	 * @return true when one of this node's links names nodeName
	 */
	public boolean pointsTo(String nodeName) throws ConfigException {
		return nodeName != null && nextNodes().contains(nodeName);
	}

	/**
	 * Points every link to oldName at newName instead.
	 */
	public abstract void changeNextNode(String oldName, String newName);

	/**
	 * Writes the element of this node with the parts that every kind has: name, description,
	 * state and action.
	 *
	 * @return the element, already appended to parent, for the kind to add its links
	 */
	protected Element writeNode(Document doc, Element parent, String tag) {
		Element nodeElem = doc.createElement(tag);
		nodeElem.setAttribute("disablePersistence", "" + disablePersistence);
		nodeElem.appendChild(XMLUtilities.formTextNode(doc, "Name", name));
		if (isSet(description)) {
			nodeElem.appendChild(XMLUtilities.formTextNode(doc, "Description", description));
		}
		if (state != null && !state.trim().equals("")) {
			nodeElem.appendChild(XMLUtilities.formTextNode(doc, "State", state));
		}
		action.write(doc, nodeElem);
		parent.appendChild(nodeElem);
		return nodeElem;
	}

	/**
	 * Appends a text element only when the value is set.
	 */
	static void writeLink(Document doc, Element parent, String tag, String value) {
		if (isSet(value)) {
			parent.appendChild(XMLUtilities.formTextNode(doc, tag, value));
		}
	}

	static boolean isSet(String value) {
		return value != null && !value.equals("");
	}
}
