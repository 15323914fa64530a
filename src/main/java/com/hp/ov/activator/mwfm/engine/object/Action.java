package com.hp.ov.activator.mwfm.engine.object;

import java.util.HashMap;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The action a node or handler runs: its class and its parameters. A parameter value may start
 * with "constant:" or "variable:"; a multi-value parameter is stored as name0, name1, ...
 */
public class Action implements Cloneable {

	public String name;

	public HashMap hashParams;

	public Action(String className, HashMap hashParams) {
		this.name = className;
		this.hashParams = hashParams == null ? new HashMap() : hashParams;
	}

	/**
	 * @throws ConfigException when no action class is set
	 */
	public void checkConsistency() throws ConfigException {
		if (name == null || name.trim().equals("")) {
			throw new ConfigException("No action class defined");
		}
	}

	/**
	 * @return a copy with its own parameter map
	 */
	public Object clone() {
		return new Action(name, new HashMap(hashParams));
	}

	void write(Document doc, Element parent) {
		Element actionElem = doc.createElement("Action");
		actionElem.appendChild(XMLUtilities.formTextNode(doc, "Class-Name", name));
		writeParams(doc, actionElem, hashParams);
		parent.appendChild(actionElem);
	}

	/**
	 * Writes the parameters as Param elements, sorted by name.
	 */
	static void writeParams(Document doc, Element parent, HashMap params) {
		TreeMap sorted = new TreeMap(params);
		for (Object key : sorted.keySet()) {
			Element param = doc.createElement("Param");
			param.setAttribute("name", key.toString());
			Object value = sorted.get(key);
			param.setAttribute("value", value == null ? "" : value.toString());
			parent.appendChild(param);
		}
	}
}
