/*
 * Tests the designer's deploy, list, delete and download options. Each run launches the main class
 * in a separate JVM with a chosen working folder, then reads the workflows table directly through
 * WorkflowDeployer's connection and WorkflowsBean. Workflow names carry a test prefix and
 * System.nanoTime, and removeRows deletes every row with either prefix after all tests. The last
 * test gets credentials three ways: as options, from config/dbAccess.cfg under the ACTIVATOR_ETC
 * folder, or from a data source file under JBOSS_HOME.
 */
package com.hp.ov.activator.mwfm.ui.deployer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.hp.ov.activator.mwfm.WorkflowsBean;
import com.hp.ov.activator.mwfm.ui.mwfmUI;

/**
 * The database options of the command line, against the database of the data
 * source under JBOSS_HOME.
 */
public class WorkflowDeployerTest {

	private static final String ETC = System.getProperty("ACTIVATOR_ETC");

	/** Runs the designer's command line in its own process; gives back stdout and stderr. */
	private static String[] run(File dir, String etc, String... args) throws Exception {
		// Six fixed slots come first: the launcher, -cp, the class path, ACTIVATOR_ETC, JBOSS_HOME
		// and the main class. The arguments start at index 6.
		String[] cmd = new String[args.length + 6];
		cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = "-DACTIVATOR_ETC=" + etc;
		cmd[4] = "-DJBOSS_HOME=" + System.getProperty("JBOSS_HOME");
		cmd[5] = mwfmUI.class.getName();
		System.arraycopy(args, 0, cmd, 6, args.length);
		// The child's working folder is dir, so relative names such as flow.xml resolve there.
		Process p = new ProcessBuilder(cmd).directory(dir).start();
		String out = new String(p.getInputStream().readAllBytes());
		String err = new String(p.getErrorStream().readAllBytes());
		// A child still running after 60 seconds fails the test.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		return new String[] {out, err};
	}

	private static String[] db(File dir, String... args) throws Exception {
		String[] all = new String[args.length + 4];
		System.arraycopy(args, 0, all, 0, args.length);
		// The credentials follow the caller's arguments, so db(dir, "-listWorkflows") passes five
		// arguments in all.
		System.arraycopy(new String[] {"-dbUser", "postgres", "-dbPassword", "postgres"}, 0, all, args.length, 4);
		return run(dir, ETC, all);
	}

	/** Writes a workflow file, valid against etc/workflow.dtd, with one process node. */
	private static File workflow(File dir, String file, String name) throws Exception {
		File f = new File(dir, file);
		Files.writeString(f.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE Workflow SYSTEM \"workflow.dtd\">\n<Workflow><Name>" + name + "</Name>"
			+ "<Description>test</Description><Start-Node>n1</Start-Node><Nodes><Process-Node><Name>n1</Name>"
			+ "<Action><Class-Name>Noop</Class-Name></Action></Process-Node></Nodes></Workflow>\n");
		return f;
	}

	/** Every stored version of the name, read with the program's own connection and bean. */
	private static Vector<WorkflowsBean> rows(String name) throws Exception {
		// removeRows opens its connection without setting credentials; it runs after the tests
		// have called rows, which sets them.
		WorkflowDeployer.setUsernamePassword("postgres", "postgres");
		try (Connection con = WorkflowDeployer.retriveDBConnection()) {
			con.createStatement().execute(Files.readString(new File(ETC, "sql/workflows.sql").toPath()));
			// The tests rely on findByName giving null when no row has the name, as the first
			// assertNull checks.
			return WorkflowsBean.findByName(con, name);
		}
	}

	@AfterAll
	static void removeRows() throws Exception {
		try (Connection con = WorkflowDeployer.retriveDBConnection()) {
			// The backslashes escape the underscores, which LIKE would otherwise match as any
			// single character.
			con.createStatement().execute("DELETE FROM workflows WHERE name LIKE 'h7\\_cli\\_%' OR name LIKE 'h7\\_dir\\_%'");
		}
	}

	private static File tempDir() throws Exception {
		return Files.createTempDirectory("h7deploy").toFile();
	}

	@Test
	void deployListDeleteDownload() throws Exception {
		// nanoTime makes each run's name new, so no row exists for it yet.
		String name = "h7_cli_" + System.nanoTime();
		assertNull(rows(name));
		File dir = tempDir();
		File f = workflow(dir, "flow.xml", name);
		// A fixed modification time is set here, and the downloaded copy is later checked to carry
		// the same time.
		f.setLastModified(1500000000000L);
		assertTrue(db(dir, "-deployWorkflows", "flow.xml")[0].contains("Workflow, flow.xml, deployed"));
		// Deploying the same file again, this time by absolute path, stores version 2 as DEPLOYED
		// and turns version 1 OLD.
		db(dir, "-deployWorkflows", f.getPath());
		Vector<WorkflowsBean> rows = rows(name);
		assertEquals(2, rows.size());
		assertEquals(WorkflowsBean.OLD, rows.get(0).getStatus());
		assertEquals(2L, rows.get(1).getVersion());
		assertEquals(WorkflowsBean.DEPLOYED, rows.get(1).getStatus());

		String table = db(dir, "-listWorkflows")[0];
		String row = table.substring(table.indexOf(name + " "));
		// The first | of the name's row must sit in the same column as the first | after the Name
		// header, which checks that the columns line up.
		assertEquals(table.substring(table.indexOf("Name")).indexOf('|'), row.indexOf('|'), table);
		// Spaces are removed so the checks below ignore column padding.
		String list = table.replace(" ", "");
		assertTrue(list.contains("Name|Version|Status|"), list);
		assertTrue(list.contains(name + "|1|OLD|") && list.contains(name + "|2|DEPLOYED|"), list);

		// An unknown name is reported, not marked for deletion.
		String[] del = db(dir, "-deleteWorkflow", name, name + "_none");
		assertTrue(del[0].contains("Workflow, " + name + ", marked for deletion"), del[0]);
		assertTrue(del[1].contains("The workflow " + name + "_none does not exist."), del[1]);
		// Deletion marks the newest row, version 2 at index 1, as DELETED rather than removing it.
		assertEquals(WorkflowsBean.DELETED, rows(name).get(1).getStatus());
		// Once a name is marked, a second delete reports it as not existing.
		assertTrue(db(dir, "-deleteWorkflow", name)[1].contains("The workflow " + name + " does not exist."));

		// Redeploying gives the name a deployed version again before it is downloaded.
		db(dir, "-deployWorkflows", "flow.xml");
		File down = tempDir();
		assertTrue(db(down, "-downloadWorkflow", name)[0].contains("Workflow, " + name + ", downloaded"));
		File got = new File(down, "flow.xml");
		// The download writes the workflow into the working folder under its deployed file name,
		// flow.xml, byte for byte.
		assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(got.toPath()));
		assertEquals(1500000000000L, got.lastModified());
		Files.writeString(got.toPath(), "mine");
		// An existing file is kept as it is, and the refusal goes to stderr.
		assertTrue(db(down, "-downloadWorkflow", name)[1].contains("the file flow.xml already exist"));
		assertEquals("mine", Files.readString(got.toPath()));
	}

	@Test
	void deployFolders() throws Exception {
		String name = "h7_dir_" + System.nanoTime();
		File dir = tempDir();
		workflow(dir, "a.xml", name + "_a");
		workflow(dir, "b.xml", name + "_b");
		// A folder argument deploys each workflow file inside it.
		assertTrue(db(dir, "-deployWorkflows", dir.getPath())[0].contains("deployed"));
		assertEquals(1, rows(name + "_a").size());
		assertEquals(1, rows(name + "_b").size());

		File same = tempDir();
		workflow(same, "a.xml", name + "_same");
		workflow(same, "b.xml", name + "_same");
		// Two files with the same workflow name in one folder are refused, and neither of them is
		// stored.
		String[] out = db(same, "-deployWorkflows", same.getPath());
		assertTrue(out[1].contains("not possible to deploy multiple workflows with the same name: " + name + "_same"), out[1]);
		assertNull(rows(name + "_same"));
	}

	@Test
	void credentialsFromOptionsOrDbAccessFile() throws Exception {
		File dir = tempDir();
		// With ACTIVATOR_ETC pointing at an empty folder and no credential options, listing
		// reports the missing credentials on stdout.
		String[] none = run(dir, dir.getPath(), "-listWorkflows");
		assertTrue(none[0].contains("Problem listing workflows: Database Username and Password must be"), none[0]);

		new File(dir, "config").mkdir();
		Files.writeString(new File(dir, "config/dbAccess.cfg").toPath(), "dbUser=postgres\ndbPassword=postgres\n");
		// With config/dbAccess.cfg supplying the credentials, the delete reaches the database and
		// only reports the unknown name.
		String[] found = run(dir, dir.getPath(), "-deleteWorkflow", "h7_none");
		assertTrue(found[1].contains("The workflow h7_none does not exist."), found[1]);
		// A port given on the command line overrides the data source's.
		String[] bad = run(dir, dir.getPath(), "-listWorkflows", "-dbPort", "1");
		// Port 1 is chosen so that the connection attempt fails.
		assertTrue(bad[1].contains("Could not connect to the database"), bad[1]);
		// A data source that holds a user name and password connects with them
		File deploy = new File(dir, "server/default/deploy");
		deploy.mkdirs();
		String home = System.getProperty("JBOSS_HOME");
		// Copies the server's mwfm-ds.xml and inserts user-name and password after driver-class;
		// these are the tags DataSourceReader reads.
		Files.writeString(new File(deploy, "mwfm-ds.xml").toPath(), Files.readString(new File(home, "server/default/deploy/mwfm-ds.xml").toPath())
			.replace("</driver-class>", "</driver-class><user-name>postgres</user-name><password>postgres</password>"));
		// run passes this JVM's JBOSS_HOME to the child, so pointing it at dir makes the child
		// read the copied data source.
		System.setProperty("JBOSS_HOME", dir.getPath());
		try {
			// Wrong -dbUser and -dbPassword values are passed, yet the delete still reaches the
			// database using the data source's credentials.
			String[] own = run(dir, ETC, "-deleteWorkflow", "h7_none", "-dbUser", "h7_nobody", "-dbPassword", "x");
			assertTrue(own[1].contains("The workflow h7_none does not exist."), own[1]);
		} finally {
			// Restores the property so later runs point at the server folder again.
			System.setProperty("JBOSS_HOME", home);
		}
	}
}
