package com.hp.ov.activator.mwfm.engine.object;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Helpers to build the elements of the workflow file.
 */
public class XMLUtilities {

	/**
	 * @return an element named name holding value as text; a null value gives an empty element
	 */
	public static Element formTextNode(Document doc, String name, String value) {
		Element el = doc.createElement(name);
		el.appendChild(doc.createTextNode(value == null ? "" : value));
		return el;
	}
}
