package com.hp.ov.activator.mwfm.engine.object;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The variables of a workflow, by name.
 */
public class CasePacket {

	private HashMap variables;

	private String name;

	public CasePacket(HashMap variables, String name) {
		this.variables = variables == null ? new HashMap() : variables;
		this.name = name;
	}

	public Set getKeyset() {
		return variables.keySet();
	}

	/**
	 * @return the variable, or null when there is none of that name
	 */
	public CasePacketVariable getCPVariable(String varName) {
		return (CasePacketVariable)variables.get(varName);
	}

	/**
	 * @return the type of the variable, or null when there is none of that name
	 */
	public String getCPVariableType(String varName) {
		CasePacketVariable var = getCPVariable(varName);
		return var == null ? null : var.type;
	}

	/**
	 * @return the initial value of the variable, or null when it has none
	 */
	public Object getCPVariableValue(String varName) {
		CasePacketVariable var = getCPVariable(varName);
		return var == null ? null : var.initialValue;
	}

	/**
	 * Adds the variable, or replaces the one of the same name.
	 */
	public void addCPVariable(CasePacketVariable var) {
		variables.put(var.name, var);
	}

	public void removeVariable(String varName) {
		variables.remove(varName);
	}

	public boolean containsVariable(String varName) {
		return variables.containsKey(varName);
	}

	/**
	 * Case-Packet declares the workflow's own variables with their types; Initial-Case-Packet
	 * gives the variables that have an initial value, with that value.
	 *
	 * @param tag Case-Packet or Initial-Case-Packet
	 */
	public void write(Document doc, Element parent, String tag) {
		boolean initial = tag.equals("Initial-Case-Packet");
		Element packetElem = doc.createElement(tag);
		TreeMap sorted = new TreeMap(variables);
		for (Object var : sorted.values()) {
			CasePacketVariable cpv = (CasePacketVariable)var;
			if (initial ? cpv.initialValue == null : cpv.isSystemVariable()) {
				continue;
			}
			Element varElem = doc.createElement("Variable");
			varElem.setAttribute("name", cpv.name);
			varElem.setAttribute("type", cpv.type == null ? "String" : cpv.type);
			if (initial) {
				varElem.setAttribute("value", cpv.initialValue.toString());
			}
			packetElem.appendChild(varElem);
		}
		parent.appendChild(packetElem);
	}
}
