/*
 * Holds a parsed workflow, mostly as public fields, with the four roles behind accessors.
 * WorkflowDefinitionFactory fills it through the long constructor and then calls checkConsistency.
 * That method resolves the start node and every node's links against the keys of nodes.
 */
package com.hp.ov.activator.mwfm.engine.object;

import com.hp.ov.activator.mwfm.component.WFInvalidAttributeTypeException;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * A workflow: its attributes, its nodes by name, its handlers, its case packet and its contract.
 */
public class WorkflowDefinition {

	public String name;

	/**
	 * WorkflowDefinitionFactory always passes 0 here.
	 */
	public int version;

	public String solName;

	public String description;

	public boolean bInitOnStartup;

	public String initNode;

	/**
	 * Maps node name to Node; every link and initNode must be one of these keys.
	 */
	public HashMap nodes;

	/**
	 * Handler objects of type 3, read from the Error-Handler elements.
	 */
	public Vector errorHandlers;

	/**
	 * Handler objects of type 4, read from the End-Handler elements.
	 */
	public Vector endHandlers;

	public CasePacket currentCasePacket;

	/**
	 * Names from the Var elements of Contract/Input; null when the file has no Contract element,
	 * and empty when Contract has no Input.
	 */
	public Vector inputVariables;

	public Vector outputVariables;

	/**
	 * Taken from the mandatory attribute of Contract/Input; 0 when that attribute or the Contract
	 * is absent.
	 */
	public int numberOfRequiredInput;

	public boolean bUnique;

	public boolean bStatEnabled;

	public boolean bAuditEnabled;

	public boolean bAutoAuditEnabled;

	public boolean bPersistenceDisabled;

	public boolean bAuditStateChangeEvents;

	/**
	 * WorkflowDefinitionFactory passes an empty array here.
	 */
	public String[] warnings;

	private String defaultRole;

	private String startRole;

	private String traceRole;

	private String killRole;

	/**
	 * WorkflowDefinitionFactory passes 0 here.
	 */
	private int maxNodesPerThread;

	/**
	 * Leaves nodes null, so checkConsistency needs nodes set before it is called.
	 */
	public WorkflowDefinition() {
	}

	public WorkflowDefinition(String name, int version, String solName, String description, boolean bInitOnStartup,
			String initNode, HashMap nodes, Vector errorHandlers, Vector endHandlers, CasePacket currentCasePacket,
			Vector inputVariables, Vector outputVariables, int numberOfRequiredInput, String defaultRole,
			String startRole, String traceRole, String killRole, boolean bUnique, boolean bStatEnabled,
			boolean bAuditEnabled, boolean bAutoAuditEnabled, boolean bPersistenceDisabled, String[] warnings,
			int maxNodesPerThread, boolean bAuditStateChangeEvents) {
		this.name = name;
		this.version = version;
		this.solName = solName;
		this.description = description;
		this.bInitOnStartup = bInitOnStartup;
		this.initNode = initNode;
		this.nodes = nodes;
		this.errorHandlers = errorHandlers;
		this.endHandlers = endHandlers;
		this.currentCasePacket = currentCasePacket;
		this.inputVariables = inputVariables;
		this.outputVariables = outputVariables;
		this.numberOfRequiredInput = numberOfRequiredInput;
		this.defaultRole = defaultRole;
		this.startRole = startRole;
		this.traceRole = traceRole;
		this.killRole = killRole;
		this.bUnique = bUnique;
		this.bStatEnabled = bStatEnabled;
		this.bAuditEnabled = bAuditEnabled;
		this.bAutoAuditEnabled = bAutoAuditEnabled;
		this.bPersistenceDisabled = bPersistenceDisabled;
		this.warnings = warnings;
		this.maxNodesPerThread = maxNodesPerThread;
		this.bAuditStateChangeEvents = bAuditStateChangeEvents;
	}

	public String getDefaultRole() {
		return defaultRole;
	}

	/**
	 * Stores the role as given; null clears it.
	 */
	public void setDefaultRole(String role) throws WFInvalidAttributeTypeException {
		defaultRole = role;
	}

	public String getStartRole() {
		return startRole;
	}

	public void setStartRole(String role) throws WFInvalidAttributeTypeException {
		startRole = role;
	}

	public String getTraceRole() {
		return traceRole;
	}

	public void setTraceRole(String role) throws WFInvalidAttributeTypeException {
		traceRole = role;
	}

	public String getKillRole() {
		return killRole;
	}

	public void setKillRole(String role) throws WFInvalidAttributeTypeException {
		killRole = role;
	}

	public int getMaxNodesPerThread() {
		return maxNodesPerThread;
	}

	/**
	 * Checks that the start node and every link name a node of this workflow. A workflow without
	 * a start node, or with nodes that lead nowhere, is still consistent.
	 *
	 * @throws InvalidWorkflowException naming the first broken reference
	 */
	public void checkConsistency() throws InvalidWorkflowException {
		// A non-null nodes map is required here and in the loop below, or a NullPointerException
		// is thrown.
		if (Node.isSet(initNode) && !nodes.containsKey(initNode)) {
			throw new InvalidWorkflowException(MessageFormat.format(
				"Start node {0} does not exist in workflow {1}", initNode, name));
		}
		// HashMap order decides which broken link is reported when several exist, so that choice
		// may differ between runs.
		for (Iterator i = nodes.values().iterator(); i.hasNext();) {
			Node node = (Node)i.next();
			// nextNodes has already dropped null and empty links; for a RuleNode with true "B" and
			// false "", only "B" is looked up.
			for (String target : node.nextNodes()) {
				if (!nodes.containsKey(target)) {
					throw new InvalidWorkflowException(MessageFormat.format(
						"Node {0} points to node {1}, which does not exist in workflow {2}", node.name, target, name));
				}
			}
		}
	}
}
