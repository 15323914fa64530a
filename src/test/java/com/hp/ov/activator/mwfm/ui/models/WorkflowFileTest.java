/*
 * Builds workflows through the same GUIWorkflowDefinition calls the editor uses, writes them to
 * XML in a per-test temporary directory, and reads them back with getUIConfiguration to compare
 * field by field. The shared component configuration is loaded once before all tests, and the one
 * test that swaps it in restores it at the end. Other tests cover how link updates follow a node
 * rename, the messages canSaveWorkflow returns for each broken rule, and the ConfigException
 * raised for dangling links, truncated XML and elements the DTD does not declare.
 */
package com.hp.ov.activator.mwfm.ui.models;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.hp.ov.activator.mwfm.engine.object.CasePacketVariable;
import com.hp.ov.activator.mwfm.engine.object.ConfigException;
import com.hp.ov.activator.mwfm.engine.object.Handler;
import com.hp.ov.activator.mwfm.engine.object.Node;
import com.hp.ov.activator.mwfm.engine.object.ProcessNode;
import com.hp.ov.activator.mwfm.engine.object.RuleNode;
import com.hp.ov.activator.mwfm.engine.object.SwitchNode;
import com.hp.ov.activator.mwfm.ui.TestSupport;
import com.hp.ov.activator.mwfm.ui.models.configuration.ApplicationConfiguration;
import com.hp.ov.activator.mwfm.ui.windows.WorkflowSettings;

/**
 * A workflow built as the window builds it is saved and opened again; the
 * checks before saving and the errors of reading.
 */
public class WorkflowFileTest {

	/**
	 * JUnit fills this with a new empty directory for each test, so saved files and generated
	 * components never collide between tests.
	 */
	@TempDir
	File dir;

	@BeforeAll
	static void loadConfiguration() throws Exception {
		// Loaded once for the class because node and handler descriptors are looked up from the
		// collections this configuration fills.
		ApplicationConfiguration.loadConfiguration(TestSupport.configCopy().getPath());
	}

	/**
	 * The name also decides the saved file name in save, so each test writes roundtrip.xml in its
	 * own directory.
	 */
	private static GUIWorkflowDefinition newWorkflow() {
		GUIWorkflowDefinition gwd = new GUIWorkflowDefinition(new WorkflowSettings());
		gwd.setWorkflowStateManager(new WorkflowStateManager());
		gwd.name = "roundtrip";
		gwd.solName = "sample";
		return gwd;
	}

	/**
	 * Places a node at x with a fixed y of 20, using the descriptor of the example action class
	 * with the given simple name.
	 */
	private static Node add(GUIWorkflowDefinition gwd, String action, int x) throws Exception {
		return gwd.addNewNode(x, 20, (NodeDescriptor)WorkflowComponentCollectionFactory.getNodeCollection()
			.getComponentDescriptor("com.example.actions." + action), "test");
	}

	/**
	 * The writer is closed by try-with-resources before the file is returned, so a following read
	 * sees the complete document.
	 */
	private File save(GUIWorkflowDefinition gwd) throws Exception {
		File file = new File(dir, gwd.name + ".xml");
		try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			gwd.writeXML(out, true);
		}
		return file;
	}

	@Test
	void savedWorkflowOpensWithEveryField() throws Exception {
		GUIWorkflowDefinition gwd = newWorkflow();
		gwd.description = "all kinds";
		gwd.bUnique = true;
		gwd.setStartRole("operator");
		Node start = add(gwd, "StartJob", 10);
		Node rule = add(gwd, "Compare", 200);
		Node sw = add(gwd, "Switch", 400);
		Node end = add(gwd, "StartJob", 600);
		// Each changeNode call sets one property by numeric code; the assertions after the reload
		// show which field each call filled: initNode, nextNode, role, state, the inactive and
		// test flags, the rule branches, the switch case and default, and disablePersistence.
		gwd.changeNode(start.name, start.name, null, 7, this, 0);
		gwd.changeNode(start.name, rule.name, null, 3, this, 0);
		gwd.changeNode(start.name, "admin", null, 2, this, 0);
		gwd.changeNode(start.name, "Running", null, 16, this, 0);
		gwd.changeNode(start, true, 13, this, 0);
		gwd.changeNode(start, true, 17, this, 0);
		gwd.changeNode(rule.name, sw.name, null, 5, this, 0);
		gwd.changeNode(rule.name, end.name, null, 4, this, 0);
		gwd.changeNode(sw.name, end.name, null, "case0", 21, this, 0);
		gwd.changeNodeAction(sw.name, "case0", "constant:a:b", 9, this);
		gwd.changeNode(sw.name, rule.name, null, 20, this, 0);
		gwd.changeNode(end, true, 15, this, 0);
		Handler error = gwd.addNewHandler((HandlerDescriptor)WorkflowComponentCollectionFactory
			.getErrorHandlerCollection().getComponentDescriptor("com.example.handlers.LogError"), 0, this);
		error.hashParams.put("message", "constant:failed");
		gwd.addNewHandler((HandlerDescriptor)WorkflowComponentCollectionFactory
			.getEndHandlerCollection().getComponentDescriptor("com.example.handlers.LogEnd"), 0, this);
		// count carries a declared value of 3 and note has none, so the reload can show both a
		// stored value and a null value.
		gwd.currentCasePacket.addCPVariable(new CasePacketVariable("count", "Integer", "3"));
		gwd.currentCasePacket.addCPVariable(new CasePacketVariable("note", "String"));
		gwd.inputVariables = new Vector(Arrays.asList("count", "note"));
		gwd.outputVariables = new Vector(Arrays.asList("note"));
		gwd.numberOfRequiredInput = 1;
		// A null result means no save rule is broken; the round trip only makes sense for a
		// workflow that passes these checks.
		assertNull(gwd.canSaveWorkflow());

		GUIWorkflowDefinition back = GUIWorkflowDefinition.getUIConfiguration(null, save(gwd));

		assertEquals("all kinds", back.description);
		assertEquals("sample", back.solName);
		assertTrue(back.bUnique);
		assertEquals("operator", back.getStartRole());
		assertEquals(start.name, back.initNode);
		ProcessNode p = (ProcessNode)back.nodes.get(start.name);
		assertEquals(rule.name, p.nextNode);
		assertEquals("admin", p.role);
		assertEquals("Running", p.state);
		assertTrue(p.inactive && p.test && !p.disablePersistence);
		assertEquals(start.action.hashParams, p.action.hashParams);
		assertEquals("com.example.actions.StartJob", p.action.name);
		RuleNode r = (RuleNode)back.nodes.get(rule.name);
		assertEquals(sw.name, r.trueNextNode);
		assertEquals(end.name, r.falseNextNode);
		SwitchNode s = (SwitchNode)back.nodes.get(sw.name);
		assertEquals(end.name, s.caseMapping.get("case0:constant:a:b"));
		assertEquals(rule.name, s.defaultNode);
		assertEquals("constant:a:b", s.action.hashParams.get("case0"));
		assertTrue(((Node)back.nodes.get(end.name)).disablePersistence);
		assertEquals("constant:failed", ((Handler)back.errorHandlers.get(0)).hashParams.get("message"));
		// The handler type is not set by this test; the value 3 is whatever the error handler
		// collection assigns, read back unchanged.
		assertEquals(3, ((Handler)back.errorHandlers.get(0)).getType());
		assertEquals("com.example.handlers.LogEnd", ((Handler)back.endHandlers.get(0)).className);
		assertEquals("Integer", back.currentCasePacket.getCPVariableType("count"));
		assertEquals("3", back.currentCasePacket.getCPVariableValue("count"));
		assertNull(back.currentCasePacket.getCPVariableValue("note"));
		// JOB_ID was never added here, yet it appears after loading as a system variable.
		assertTrue(back.currentCasePacket.getCPVariable("JOB_ID").isSystemVariable());
		assertEquals(Arrays.asList("count", "note"), back.inputVariables);
		assertEquals(Arrays.asList("note"), back.outputVariables);
		assertEquals(1, back.numberOfRequiredInput);
		// Compares the drawn position of one node, so the layout is saved along with the logic.
		assertEquals(gwd.getNodesPosition().get(sw.name).getPosition(), back.getNodesPosition().get(sw.name).getPosition());
	}

	@Test
	void renameAndDeleteFollowTheLinks() throws Exception {
		GUIWorkflowDefinition gwd = newWorkflow();
		Node rule = add(gwd, "Compare", 10);
		Node sw = add(gwd, "Switch", 200);
		// Links rule to sw through the true branch and sw back to rule through case0, so each node
		// is pointed to by the other.
		gwd.changeNode(rule.name, sw.name, null, 5, this, 0);
		gwd.changeNode(sw.name, rule.name, null, "case0", 21, this, 0);
		// Renaming sw must rewrite the rule's true branch, and afterwards sw is still the only
		// node that points to rule.
		gwd.changeNode(sw.name, "Chooser", null, 0, this, 0);
		assertEquals("Chooser", ((RuleNode)rule).trueNextNode);
		assertEquals(Arrays.asList(sw), gwd.whoPointsTo(rule.name));
		// Renaming rule must rewrite the target stored in sw's case mapping, found among its
		// values rather than its keys.
		gwd.changeNode(rule.name, "Test", null, 0, this, 0);
		assertTrue(((SwitchNode)sw).caseMapping.containsValue("Test"));
		assertEquals(Arrays.asList(rule), gwd.whoPointsTo("Chooser"));
	}

	@Test
	void canSaveWorkflowTellsEachRule() throws Exception {
		GUIWorkflowDefinition gwd = newWorkflow();
		assertTrue(gwd.canSaveWorkflow().startsWith("At least one node"));
		Node rule = add(gwd, "Compare", 10);
		assertTrue(gwd.canSaveWorkflow().contains("Rule node Compare must have both"));
		// Pointing both branches of the rule back at itself is enough to satisfy the rule check,
		// which then leaves no message.
		gwd.changeNode(rule.name, rule.name, null, 5, this, 0);
		gwd.changeNode(rule.name, rule.name, null, 4, this, 0);
		assertNull(gwd.canSaveWorkflow());
		Node sw = add(gwd, "Switch", 200);
		assertTrue(gwd.canSaveWorkflow().contains("switch node without default node"));
		gwd.changeNode(sw.name, rule.name, null, 20, this, 0);
		sw.action.name = "";
		assertEquals("No action class defined for node Switch", gwd.canSaveWorkflow());
		sw.action.name = "x.Y";
		Handler h = gwd.addNewHandler((HandlerDescriptor)WorkflowComponentCollectionFactory
			.getEndHandlerCollection().getComponentDescriptor("com.example.handlers.LogEnd"), 0, this);
		h.className = null;
		assertTrue(gwd.canSaveWorkflow().startsWith("Error in End Handler"));
	}

	@Test
	void badFilesGiveConfigException() throws Exception {
		GUIWorkflowDefinition gwd = newWorkflow();
		Node p = add(gwd, "StartJob", 10);
		// The next node names a node that does not exist; saving still succeeds and only the load
		// rejects it, naming the missing node.
		gwd.changeNode(p.name, "Missing", null, 3, this, 0);
		File broken = save(gwd);
		ConfigException e = assertThrows(ConfigException.class, () -> GUIWorkflowDefinition.getUIConfiguration(null, broken));
		assertTrue(e.getMessage().contains("Missing"), e.getMessage());

		// Truncated XML that never closes Workflow must also come back as ConfigException rather
		// than a parser exception.
		Files.write(broken.toPath(), "<Workflow><Name>x</Name>".getBytes());
		assertThrows(ConfigException.class, () -> GUIWorkflowDefinition.getUIConfiguration(null, broken));
		String undeclared = "<!DOCTYPE Workflow SYSTEM \"workflow.dtd\"><Workflow><Name>x</Name><Nodes/><Bogus/></Workflow>";
		Files.write(broken.toPath(), undeclared.getBytes());
		e = assertThrows(ConfigException.class, () -> GUIWorkflowDefinition.getUIConfiguration(null, broken));
		assertTrue(e.getMessage().contains("Bogus"), e.getMessage());
		// Validating against the DOCTYPE must not leave a workflow.dtd file beside the workflow
		// being read.
		assertFalse(new File(dir, "workflow.dtd").exists());
	}

	@Test
	void emptyNodeDescriptionLoadsWithTheDefault() throws Exception {
		// a component whose NodeDescription is empty loads with the default description
		File errors = new File(dir, "components/handlers/error");
		errors.mkdirs();
		String etc = System.getProperty("ACTIVATOR_ETC");
		// Copies the installed LogError component, blanks its description text and renames it so
		// that it cannot clash with the real one.
		String xml = new String(Files.readAllBytes(new File(etc, "components/handlers/error/LogError.xml").toPath()), "UTF-8")
			.replace("Writes the error to the log.", "").replace("LogError", "EmptyError");
		Files.write(new File(errors, "E.xml").toPath(), xml.getBytes("UTF-8"));
		File config = TestSupport.configCopy();
		// Points the components directory of a fresh configuration copy at the temporary tree, so
		// only the edited component is loaded from there.
		String cfg = new String(Files.readAllBytes(config.toPath()), "UTF-8").replaceAll(
			"<ComponentsDirectory>.*</ComponentsDirectory>", "<ComponentsDirectory>" + dir + "/components/</ComponentsDirectory>");
		Files.write(config.toPath(), cfg.getBytes("UTF-8"));
		try {
			ApplicationConfiguration.loadConfiguration(config.getPath());
			assertEquals("no description available", WorkflowComponentCollectionFactory.getErrorHandlerCollection()
				.getComponentDescriptor("com.example.handlers.EmptyError").getDescription());
		} finally {
			// Reloads the shared configuration even when the assertion fails, so later tests still
			// find the example actions and handlers.
			loadConfiguration();
		}
	}
}
