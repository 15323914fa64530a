package com.hp.ov.activator.mwfm;

import java.io.File;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Serves workflow.dtd from one folder, whatever folder the workflow file itself is in.
 */
public class DTDEntityResolver implements EntityResolver {

	private static final String WORKFLOW_DTD = "workflow.dtd";

	private String dtdDir;

	/**
	 * @param dtdDir the folder holding workflow.dtd; null serves nothing
	 */
	public DTDEntityResolver(String dtdDir) {
		this.dtdDir = dtdDir;
	}

	/**
	 * @return the DTD of the folder for a system id ending in workflow.dtd, or null to let the
	 *         parser resolve the entity itself
	 */
	public InputSource resolveEntity(String publicId, String systemId) {
		if (dtdDir == null || systemId == null || !systemId.endsWith(WORKFLOW_DTD)) {
			return null;
		}
		File dtd = new File(dtdDir, WORKFLOW_DTD);
		return dtd.isFile() ? new InputSource(dtd.toURI().toString()) : null;
	}
}
