/*
 * A workflow step with at most one outgoing link. nextNodes reports that link for the graph check,
 * changeNextNode renames it, and write emits a Process-Node element through Node.writeNode before
 * adding its own attributes and child elements.
 */
package com.hp.ov.activator.mwfm.engine.object;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A node that runs its action and goes on to one next node.
 */
public class ProcessNode extends Node {

	public String nextNode;

	public String role;

	public boolean inactive;

	public boolean test;

	public ProcessNode(String name, String description, Action action, String nextNode, String role,
			boolean inactive, boolean disablePersistence, boolean test, String state) {
		super(name, description, action, disablePersistence, state);
		this.nextNode = nextNode;
		this.role = role;
		this.inactive = inactive;
		this.test = test;
	}

	/**
	 * A null or empty nextNode gives an empty list, so a final process node passes the link check
	 * in WorkflowDefinition.
	 */
	Collection<String> nextNodes() {
		Collection<String> links = new ArrayList<String>();
		if (isSet(nextNode)) {
			links.add(nextNode);
		}
		return links;
	}

	public void changeNextNode(String oldName, String newName) {
		if (oldName != null && oldName.equals(nextNode)) {
			nextNode = newName;
		}
	}

	/**
	 * inactive and test always become attributes; Next-Node and Role become child elements only
	 * when non-empty.
	 */
	public void write(Document doc, Element parent, String name) {
		Element nodeElem = writeNode(doc, parent, "Process-Node");
		nodeElem.setAttribute("inactive", "" + inactive);
		nodeElem.setAttribute("test", "" + test);
		writeLink(doc, nodeElem, "Next-Node", nextNode);
		writeLink(doc, nodeElem, "Role", role);
	}
}
