/*
 * A workflow step that branches to one of two nodes. Both arrows are reported as links, renamed
 * together by changeNextNode and written as child elements after the common parts from
 * Node.writeNode. checkConsistency demands both arrows, while nextNodes still tolerates a missing
 * one.
 */
package com.hp.ov.activator.mwfm.engine.object;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A node whose action decides between a true and a false next node.
 */
public class RuleNode extends Node {

	public String trueNextNode;

	public String falseNextNode;

	public RuleNode(String name, String description, Action action, String trueNextNode, String falseNextNode,
			boolean disablePersistence, String state) {
		super(name, description, action, disablePersistence, state);
		this.trueNextNode = trueNextNode;
		this.falseNextNode = falseNextNode;
	}

	/**
	 * @throws ConfigException when the true or the false arrow is missing
	 */
	public void checkConsistency() throws ConfigException {
		// isSet treats null and "" alike, so an arrow read from a blank element also fails here.
		if (!isSet(trueNextNode) || !isSet(falseNextNode)) {
			throw new ConfigException("Rule node " + name + " must have both true and false arrows connected");
		}
	}

	/**
	 * The true target comes first; when both arrows name the same node it appears twice.
	 */
	Collection<String> nextNodes() {
		Collection<String> links = new ArrayList<String>();
		if (isSet(trueNextNode)) {
			links.add(trueNextNode);
		}
		if (isSet(falseNextNode)) {
			links.add(falseNextNode);
		}
		return links;
	}

	/**
	 * Each arrow is checked on its own, so a rule whose two arrows both name oldName has both
	 * renamed.
	 */
	public void changeNextNode(String oldName, String newName) {
		if (oldName == null) {
			return;
		}
		if (oldName.equals(trueNextNode)) {
			trueNextNode = newName;
		}
		if (oldName.equals(falseNextNode)) {
			falseNextNode = newName;
		}
	}

	public void write(Document doc, Element parent, String name) {
		Element nodeElem = writeNode(doc, parent, "Rule-Node");
		writeLink(doc, nodeElem, "True-Next-Node", trueNextNode);
		writeLink(doc, nodeElem, "False-Next-Node", falseNextNode);
	}
}
