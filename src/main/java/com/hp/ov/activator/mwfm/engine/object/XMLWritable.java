package com.hp.ov.activator.mwfm.engine.object;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A part of the workflow file that writes itself under a parent element.
 */
public interface XMLWritable {

	/**
	 * @param doc the document being built
	 * @param parent the element to append to
	 * @param name the tag or section to write, where the writer takes one
	 */
	void write(Document doc, Element parent, String name);
}
