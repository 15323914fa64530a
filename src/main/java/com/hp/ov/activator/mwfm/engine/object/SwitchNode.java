package com.hp.ov.activator.mwfm.engine.object;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A node that goes on to the node of the case its action matches, or to its default node.
 * caseMapping keys are "caseName:value", where the case name is the part before the first
 * colon; its values are the target node names.
 */
public class SwitchNode extends Node {

	public LinkedHashMap caseMapping;

	public String defaultNode;

	public SwitchNode(String name, String description, Action action, LinkedHashMap caseMapping, String defaultNode,
			boolean disablePersistence, String state) {
		super(name, description, action, disablePersistence, state);
		this.caseMapping = caseMapping == null ? new LinkedHashMap() : caseMapping;
		this.defaultNode = defaultNode;
	}

	/**
	 * @throws ConfigException when there is no default node
	 */
	public void checkConsistency() throws ConfigException {
		if (!isSet(defaultNode)) {
			throw new ConfigException("Switch node " + name + " has no default node");
		}
	}

	Collection<String> nextNodes() {
		Collection<String> links = new ArrayList<String>();
		for (Object target : caseMapping.values()) {
			if (target != null && isSet(target.toString())) {
				links.add(target.toString());
			}
		}
		if (isSet(defaultNode)) {
			links.add(defaultNode);
		}
		return links;
	}

	public void changeNextNode(String oldName, String newName) {
		if (oldName == null) {
			return;
		}
		for (Iterator i = caseMapping.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry)i.next();
			if (oldName.equals(entry.getValue())) {
				entry.setValue(newName);
			}
		}
		if (oldName.equals(defaultNode)) {
			defaultNode = newName;
		}
	}

	public void write(Document doc, Element parent, String name) {
		Element nodeElem = writeNode(doc, parent, "Switch-Node");
		for (Iterator i = caseMapping.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry)i.next();
			String key = entry.getKey().toString();
			int colon = key.indexOf(":");
			Element caseElem = doc.createElement("Case");
			caseElem.setAttribute("name", colon < 0 ? key : key.substring(0, colon));
			caseElem.setAttribute("value", colon < 0 ? "" : key.substring(colon + 1));
			caseElem.setAttribute("next", entry.getValue() == null ? "" : entry.getValue().toString());
			nodeElem.appendChild(caseElem);
		}
		writeLink(doc, nodeElem, "Default", defaultNode);
	}
}
