package com.hp.ov.activator.mwfm.engine.object;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An error handler (type 3) or end handler (type 4) of a workflow: a class run with its
 * parameters when the workflow fails or ends.
 */
public class Handler implements XMLWritable {

	public String name;

	public String className;

	public HashMap hashParams;

	private int type;

	public Handler(String name, int type, String className, HashMap hashParams) {
		this.name = name;
		this.type = type;
		this.className = className;
		this.hashParams = hashParams == null ? new HashMap() : hashParams;
	}

	public int getType() {
		return type;
	}

	/**
	 * @throws ConfigException when no handler class is set
	 */
	public void checkConsistency() throws ConfigException {
		if (className == null || className.trim().equals("")) {
			throw new ConfigException("No class defined for handler " + name);
		}
	}

	/**
	 * @param tag Error-Handler or End-Handler
	 */
	public void write(Document doc, Element parent, String tag) {
		Element handlerElem = doc.createElement(tag);
		if (name != null && !name.equals("")) {
			handlerElem.appendChild(XMLUtilities.formTextNode(doc, "Name", name));
		}
		handlerElem.appendChild(XMLUtilities.formTextNode(doc, "Class-Name", className));
		Action.writeParams(doc, handlerElem, hashParams);
		parent.appendChild(handlerElem);
	}
}
