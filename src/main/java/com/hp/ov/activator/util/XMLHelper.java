package com.hp.ov.activator.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads and writes XML documents.
 */
public class XMLHelper {

	/**
	 * Key of the user data that holds the system id of a new document's DOCTYPE.
	 */
	private static final String SYSTEM_ID = "systemId";

	/**
	 * Any error of the parser ends the parse.
	 */
	private static final ErrorHandler STRICT = new ErrorHandler() {
		public void warning(SAXParseException e) {
		}

		public void error(SAXParseException e) throws SAXException {
			throw e;
		}

		public void fatalError(SAXParseException e) throws SAXException {
			throw e;
		}
	};

	/**
	 * @param validate true to check the document against its DTD; false reads no external DTD
	 * @param errorHandler the handler of parse errors; null makes every error end the parse
	 * @param resolver serves external entities, or null
	 */
	public static Document parse(File file, boolean validate, ErrorHandler errorHandler, EntityResolver resolver)
			throws SAXException, IOException {
		return newBuilder(validate, errorHandler, resolver).parse(file);
	}

	public static Document parse(InputStream in, boolean validate, ErrorHandler errorHandler, EntityResolver resolver)
			throws SAXException, IOException {
		return newBuilder(validate, errorHandler, resolver).parse(new InputSource(in));
	}

	public static Document newDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @param systemId the DOCTYPE system id written before the root element
	 * @param publicId the DOCTYPE public id, or null
	 */
	public static Document newDocument(String systemId, String publicId) {
		Document doc = newDocument();
		doc.setUserData(SYSTEM_ID, new String[] {systemId, publicId}, null);
		return doc;
	}

	/**
	 * Writes the document indented.
	 *
	 * @param omitDeclaration true to leave out the XML declaration
	 */
	public static void write(Document doc, Writer writer, boolean omitDeclaration) throws IOException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitDeclaration ? "yes" : "no");
			String[] ids = (String[])doc.getUserData(SYSTEM_ID);
			if (ids == null && doc.getDoctype() != null) {
				ids = new String[] {doc.getDoctype().getSystemId(), doc.getDoctype().getPublicId()};
			}
			if (ids != null && ids[0] != null) {
				transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, ids[0]);
				if (ids[1] != null) {
					transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, ids[1]);
				}
			}
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			writer.flush();
		} catch (TransformerException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	private static DocumentBuilder newBuilder(boolean validate, ErrorHandler errorHandler, EntityResolver resolver)
			throws SAXException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(validate);
			if (!validate) {
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(errorHandler == null ? STRICT : errorHandler);
			if (resolver != null) {
				builder.setEntityResolver(resolver);
			}
			return builder;
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}
}
