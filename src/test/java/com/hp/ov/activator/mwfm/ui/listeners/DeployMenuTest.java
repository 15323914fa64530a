/*
 * Drives the toolbar window's Deployment menu from start to finish. A workflow file is written to
 * a temporary folder and deployed through the login and file chooser dialogs, then undeployed by
 * picking its row in the undeploy table, and the database row is checked last. Each dialog is
 * handled by a TestSupport.answer thread that is started before the menu click that opens it. The
 * click is queued on the event thread, so the test thread stays free to join those threads. The
 * row is read back through the deployer's own connection and then removed.
 */
package com.hp.ov.activator.mwfm.ui.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import com.hp.ov.activator.mwfm.WorkflowsBean;
import com.hp.ov.activator.mwfm.ui.TestSupport;
import com.hp.ov.activator.mwfm.ui.deployer.WorkflowDeployer;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;

/**
 * Deployment > Deploy Workflows... after the login window, then Undeploy
 * Workflows... for the same workflow.
 */
public class DeployMenuTest {

	/**
	 * Takes the first menu item anywhere under the window's root pane whose text matches exactly;
	 * get() throws if there is none.
	 */
	private static void click(ToolbarWindow window, String text) {
		JMenuItem item = TestSupport.findAll(window.getRootPane(), JMenuItem.class).stream()
			.filter(i -> text.equals(i.getText())).findFirst().get();
		// Queued rather than run at once because the item opens modal dialogs, which would block a
		// caller on the event thread until the answer threads close them.
		SwingUtilities.invokeLater(item::doClick);
	}

	/** Answers the next message dialog with OK and gives back its message. */
	private static Object message() throws Exception {
		AtomicReference<Object> msg = new AtomicReference<Object>();
		// The message stays null if the OK dialog is not answered within 25 seconds, so the
		// caller's assertEquals then fails with null.
		TestSupport.answer("OK", d -> msg.set(TestSupport.find(d, JOptionPane.class, null).getMessage())).join(25000);
		return msg.get();
	}

	@Test
	void deployChosenFileThenUndeployIt() throws Exception {
		ToolbarWindow window = TestSupport.window();
		// The nanoTime suffix makes the workflow name unique to this run, which is what lets
		// findByName below expect exactly one row.
		String name = "h7_win_" + System.nanoTime();
		// A name with "+" and a space, picked from disk, is deployed as it is.
		File file = new File(Files.createTempDirectory("h7win").toFile(), "a+b c.xml");
		Files.writeString(file.toPath(), "<?xml version=\"1.0\"?>\n<!DOCTYPE Workflow SYSTEM \"workflow.dtd\">\n"
			+ "<Workflow><Name>" + name + "</Name><Nodes><Process-Node><Name>n1</Name>"
			+ "<Action><Class-Name>Noop</Class-Name></Action></Process-Node></Nodes></Workflow>\n");

		List<String> prefill = new ArrayList<String>();
		// The login dialog's fields are recorded before the first two are overwritten, so prefill
		// holds what the dialog showed on opening.
		Thread login = TestSupport.answer("OK", d -> {
			List<JTextField> fields = TestSupport.findAll(d, JTextField.class);
			fields.forEach(f -> prefill.add(f.getText()));
			fields.get(0).setText("postgres");
			fields.get(1).setText("postgres");
		});
		Thread chooser = TestSupport.answer("Open", d -> TestSupport.find(d, JFileChooser.class, null).setSelectedFile(file));
		click(window, "Deploy Workflows...");
		login.join(25000);
		// Host, port and name come from the data source under JBOSS_HOME; etc/ has no dbAccess.cfg.
		assertEquals(List.of("", "", "127.0.0.1", "5432", "designer"), prefill);
		chooser.join(25000);
		assertEquals("All the selected workflows deployed successfully.", message());

		// The undeploy dialog selects only the row whose first column is this run's workflow, then
		// presses Undeploy.
		Thread undeploy = TestSupport.answer("Undeploy", d -> {
			JTable table = TestSupport.find(d, JTable.class, null);
			for (int i = 0; i < table.getRowCount(); i++) {
				if (name.equals(table.getValueAt(i, 0))) {
					table.setRowSelectionInterval(i, i);
				}
			}
		});
		// Started before the menu click so it is already waiting when the confirmation for the
		// selected workflow appears.
		Thread yes = TestSupport.answer("Yes", null);
		click(window, "Undeploy Workflows...");
		yes.join(25000);
		assertEquals("Workflow: " + name + " undeployed successfully.", message());
		undeploy.join(25000);
		// The undeploy dialog is still open after the success message, so its Close button is
		// pressed here.
		TestSupport.answer("Close", null).join(25000);

		try (Connection con = WorkflowDeployer.retriveDBConnection()) {
			Vector<WorkflowsBean> rows = WorkflowsBean.findByName(con, name);
			assertEquals(1, rows.size());
			assertEquals("a+b c.xml", rows.get(0).getFilename());
			// Undeploying keeps the row and sets its status to DELETED. The stored filename keeps
			// the "+" and the space as picked from disk.
			assertEquals(WorkflowsBean.DELETED, rows.get(0).getStatus());
			// Removes the row this run left behind.
			con.createStatement().execute("DELETE FROM workflows WHERE name = '" + name + "'");
		}
	}
}
