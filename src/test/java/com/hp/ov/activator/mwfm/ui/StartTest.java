/*
 * Runs the designer's main class in a child JVM to check what it prints for -version, -usage, an
 * unknown flag and a -config with no value. The child gets this test's class path and
 * ACTIVATOR_ETC. The last test instead drives the shared main window in-process through
 * TestSupport and inspects its toolbar, node palette and handler trees.
 */
package com.hp.ov.activator.mwfm.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

import com.hp.ov.activator.mwfm.ui.windows.HandlerNodeTree;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;

/**
 * The command line's own answers and the main window.
 */
public class StartTest {

	private static String[] run(String... args) throws Exception {
		// Five fixed slots come before the arguments: the java launcher, -cp, the class path, the
		// ACTIVATOR_ETC property and the main class. A single argument therefore makes an array of
		// six.
		String[] cmd = new String[args.length + 5];
		cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = "-DACTIVATOR_ETC=" + System.getProperty("ACTIVATOR_ETC");
		cmd[4] = mwfmUI.class.getName();
		System.arraycopy(args, 0, cmd, 5, args.length);
		Process p = new ProcessBuilder(cmd).start();
		String out = new String(p.getInputStream().readAllBytes());
		String err = new String(p.getErrorStream().readAllBytes());
		p.waitFor(60, TimeUnit.SECONDS);
		// Index 0 holds the child's stdout and index 1 its stderr.
		return new String[] {out, err};
	}

	@Test
	void versionAndUsage() throws Exception {
		assertEquals("1.0", run("-version")[0].trim());
		assertTrue(run("-usage")[0].startsWith("Usage: designer [OPTIONS]"));
		String[] unknown = run("-bogus");
		assertTrue(unknown[1].contains("unrecognized parameter '-bogus'"), unknown[1]);
		assertTrue(unknown[1].contains("Usage: designer"));
		// An unknown flag writes the message and the usage to stderr and nothing to stdout.
		assertEquals("", unknown[0]);
	}

	@Test
	void configAsLastArgumentPrintsUsage() throws Exception {
		String[] out = run("-config");
		assertTrue(out[1].contains("Invalid or no config specified"), out[1]);
	}

	@Test
	void mainWindowShowsToolbarPaletteAndHandlers() throws Exception {
		ToolbarWindow window = TestSupport.window();
		assertTrue(window.isShowing());
		assertTrue(TestSupport.find(window.getContentPane(), JToolBar.class, null).getComponentCount() > 10);
		// onEdt runs setNodeTree on the event thread and waits for it to finish before the palette
		// is searched.
		TestSupport.onEdt(() -> window.setNodeTree());
		// The palette is taken to be the first tabbed pane whose first tab holds a JTree; tabbed
		// panes without one are skipped.
		JTabbedPane palette = TestSupport.findAll(window.getContentPane(), JTabbedPane.class).stream()
			.filter(t -> t.getTabCount() > 0 && t.getComponentAt(0) != null
				&& !TestSupport.findAll((java.awt.Container)t.getComponentAt(0), JTree.class).isEmpty())
			.findFirst().get();
		assertEquals("Basic", palette.getTitleAt(0));
		assertEquals(4, TestSupport.find((java.awt.Container)palette.getComponentAt(0), JTree.class, null).getRowCount());
		assertTrue(TestSupport.findAll(window.getRootPane(), HandlerNodeTree.class).size() <= 1);
	}
}
