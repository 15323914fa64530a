/*
 * Reads a workflow file or stream into a WorkflowDefinition. XMLHelper parses it with the DTD
 * resolver and optional validation, and read then walks the DOM in order: root tag and name,
 * nodes, case packets, contract, handlers. It builds the definition, runs its link check and
 * returns it. Parse errors arrive as SAXException and leave as ConfigException.
 */
package com.hp.ov.activator.mwfm.engine.object;

import com.hp.ov.activator.mwfm.DTDEntityResolver;
import com.hp.ov.activator.util.XMLHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Reads a workflow file into a WorkflowDefinition. The window's own parts of the file
 * (Coordinates) are left to the window.
 */
public class WorkflowDefinitionFactory {

	/**
	 * Passed to every parse; it can serve workflow.dtd from one folder.
	 */
	private DTDEntityResolver resolver;

	private boolean validate;

	/**
	 * Serves workflow.dtd from the folder that the ACTIVATOR_ETC system property names.
	 *
	 * @param validate true to check each file against workflow.dtd
	 */
	public WorkflowDefinitionFactory(boolean validate) {
		// With ACTIVATOR_ETC unset the resolver gets null and returns null for every entity, so
		// the parser resolves the DTD itself.
		this(new DTDEntityResolver(System.getProperty("ACTIVATOR_ETC")), validate);
	}

	public WorkflowDefinitionFactory(DTDEntityResolver resolver, boolean validate) {
		this.resolver = resolver;
		this.validate = validate;
	}

	public WorkflowDefinition getConfiguration(File file) throws ConfigException, IOException {
		try {
			// The message is prefixed with the file name, e.g. "flow.xml: <parser message>"; an
			// IOException passes through unchanged.
			return read(XMLHelper.parse(file, validate, null, resolver));
		} catch (SAXException e) {
			throw new ConfigException(MessageFormat.format("{0}: {1}", file.getName(), e.getMessage()));
		}
	}

	public WorkflowDefinition getConfiguration(InputStream in) throws ConfigException, IOException {
		try {
			return read(XMLHelper.parse(in, validate, null, resolver));
		} catch (SAXException e) {
			// A stream has no file name, so only the parser's message is kept.
			throw new ConfigException(e.getMessage());
		}
	}

	private WorkflowDefinition read(Document doc) throws ConfigException {
		Element root = doc.getDocumentElement();
		if (!root.getTagName().equals("Workflow")) {
			throw new ConfigException(MessageFormat.format("Not a workflow file: the root element is {0}", root.getTagName()));
		}
		// text returns null for a missing or whitespace-only Name, so both cases are rejected.
		String name = text(root, "Name");
		if (!Node.isSet(name)) {
			throw new ConfigException("The workflow has no name");
		}

		HashMap nodes = new HashMap();
		Element nodesElem = child(root, "Nodes");
		if (nodesElem != null) {
			// A null tag takes every child element of Nodes, so any tag other than the three node
			// kinds fails in readNode.
			for (Element nodeElem : children(nodesElem, null)) {
				Node node = readNode(nodeElem);
				// A duplicate name is an error rather than a silent overwrite of the first node.
				if (nodes.containsKey(node.name)) {
					throw new ConfigException(MessageFormat.format("Node {0} is defined twice", node.name));
				}
				nodes.put(node.name, node);
			}
		}

		// Both packets merge into one map keyed by variable name, and Case-Packet is read first. A
		// later entry of the same name replaces the whole variable: declared X Integer, then
		// initial X with value 5 and no type, gives X of type String with value 5.
		CasePacket casePacket = new CasePacket(new HashMap(), name);
		for (String tag : new String[] {"Case-Packet", "Initial-Case-Packet"}) {
			for (Element packetElem : children(root, tag)) {
				for (Element varElem : children(packetElem, "Variable")) {
					// An absent value attribute gives null, unlike value="" which gives an empty
					// string; CasePacket.write leaves null-valued variables out of
					// Initial-Case-Packet.
					String value = varElem.hasAttribute("value") ? varElem.getAttribute("value") : null;
					casePacket.addCPVariable(new CasePacketVariable(varElem.getAttribute("name"),
						attribute(varElem, "type", "String"), value));
				}
			}
		}

		// These stay null without a Contract element; with one they become vectors, possibly
		// empty.
		Vector inputVariables = null;
		Vector outputVariables = null;
		int numberOfRequiredInput = 0;
		Element contract = child(root, "Contract");
		if (contract != null) {
			inputVariables = new Vector();
			outputVariables = new Vector();
			Element input = child(contract, "Input");
			if (input != null) {
				inputVariables.addAll(texts(input, "Var"));
				try {
					// A missing mandatory attribute counts as "0"; a non-numeric one such as "two"
					// raises ConfigException quoting the raw text.
					numberOfRequiredInput = Integer.parseInt(attribute(input, "mandatory", "0"));
				} catch (NumberFormatException e) {
					throw new ConfigException(MessageFormat.format("Bad number of mandatory input variables: {0}", input.getAttribute("mandatory")));
				}
			}
			Element output = child(contract, "Output");
			if (output != null) {
				outputVariables.addAll(texts(output, "Var"));
			}
		}

		// Version, maxNodesPerThread and warnings are fixed at 0, 0 and empty; handler types are 3
		// for error and 4 for end handlers.
		WorkflowDefinition wd = new WorkflowDefinition(name, 0, text(root, "Solution"), text(root, "Description"),
			flag(root, "Init-On-Startup"), text(root, "Start-Node"), nodes, readHandlers(root, "Error-Handler", 3),
			readHandlers(root, "End-Handler", 4), casePacket, inputVariables, outputVariables, numberOfRequiredInput,
			text(root, "Default-Role"), text(root, "Start-Role"), text(root, "Trace-Role"), text(root, "Kill-Role"),
			flag(root, "Unique"), flag(root, "statEnabled"), flag(root, "auditEnabled"), flag(root, "autoAuditEnabled"),
			flag(root, "disablePersistence"), new String[0], 0, flag(root, "auditStateChangeEvent"));
		// Throws InvalidWorkflowException, a ConfigException, when the start node or a link names
		// no node in the map.
		wd.checkConsistency();
		return wd;
	}

	private Node readNode(Element nodeElem) throws ConfigException {
		String tag = nodeElem.getTagName();
		String name = text(nodeElem, "Name");
		if (!Node.isSet(name)) {
			throw new ConfigException(MessageFormat.format("A {0} has no name", tag));
		}
		Element actionElem = child(nodeElem, "Action");
		if (actionElem == null) {
			throw new ConfigException(MessageFormat.format("Node {0} has no action", name));
		}
		// The class name is null when Class-Name is missing or blank; Action.checkConsistency is
		// what rejects that.
		Action action = new Action(text(actionElem, "Class-Name"), readParams(actionElem));
		String description = text(nodeElem, "Description");
		String state = text(nodeElem, "State");
		// disablePersistence, like inactive and test below, is an attribute of the node element,
		// not a child element.
		boolean disablePersistence = flag(nodeElem, "disablePersistence");

		if (tag.equals("Process-Node")) {
			return new ProcessNode(name, description, action, text(nodeElem, "Next-Node"), text(nodeElem, "Role"),
				flag(nodeElem, "inactive"), disablePersistence, flag(nodeElem, "test"), state);
		} else if (tag.equals("Rule-Node")) {
			return new RuleNode(name, description, action, text(nodeElem, "True-Next-Node"),
				text(nodeElem, "False-Next-Node"), disablePersistence, state);
		} else if (tag.equals("Switch-Node")) {
			LinkedHashMap caseMapping = new LinkedHashMap();
			for (Element caseElem : children(nodeElem, "Case")) {
				// Keys join name and value with a colon, e.g. name "size" and value "big" give
				// "size:big". A repeated pair replaces the earlier target but keeps its position
				// in the LinkedHashMap.
				caseMapping.put(caseElem.getAttribute("name") + ":" + caseElem.getAttribute("value"),
					caseElem.getAttribute("next"));
			}
			return new SwitchNode(name, description, action, caseMapping, text(nodeElem, "Default"),
				disablePersistence, state);
		}
		throw new ConfigException(MessageFormat.format("Unknown kind of node: {0}", tag));
	}

	private Vector readHandlers(Element root, String tag, int type) throws ConfigException {
		Vector handlers = new Vector();
		for (Element handlerElem : children(root, tag)) {
			handlers.add(new Handler(text(handlerElem, "Name"), type, text(handlerElem, "Class-Name"),
				readParams(handlerElem)));
		}
		return handlers;
	}

	private HashMap readParams(Element parent) throws ConfigException {
		HashMap params = new HashMap();
		for (Element param : children(parent, "Param")) {
			// A missing value attribute is accepted and stored as the empty string that
			// getAttribute returns; a repeated name overwrites the earlier value.
			if (!param.hasAttribute("name")) {
				throw new ConfigException("A parameter has no name");
			}
			params.put(param.getAttribute("name"), param.getAttribute("value"));
		}
		return params;
	}

	/**
	 * @return the child elements of parent with that tag, or all of them when tag is null
	 */
	private static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		// Only direct children are visited, not deeper descendants, and text and comment nodes are
		// skipped.
		for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (tag == null || tag.equals(n.getNodeName()))) {
				list.add((Element)n);
			}
		}
		return list;
	}

	private static Element child(Element parent, String tag) {
		List<Element> list = children(parent, tag);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * @return the trimmed text of the first child with that tag, or null when it is missing or empty
	 */
	private static String text(Element parent, String tag) {
		Element el = child(parent, tag);
		// getTextContent joins all descendant text, so markup nested inside the element is
		// flattened.
		String value = el == null ? null : el.getTextContent().trim();
		return Node.isSet(value) ? value : null;
	}

	private static List<String> texts(Element parent, String tag) {
		List<String> list = new ArrayList<String>();
		for (Element el : children(parent, tag)) {
			// Unlike text, blank entries are kept as empty strings.
			list.add(el.getTextContent().trim());
		}
		return list;
	}

	private static String attribute(Element el, String name, String defaultValue) {
		// hasAttribute separates absent from empty, so type="" stays "" instead of becoming
		// "String".
		return el.hasAttribute(name) ? el.getAttribute(name) : defaultValue;
	}

	private static boolean flag(Element el, String name) {
		// Only "true" in any letter case gives true; a missing attribute reads as "" and gives
		// false.
		return Boolean.valueOf(el.getAttribute(name)).booleanValue();
	}
}
