package com.hp.ov.activator.mwfm.ui.listeners;

import static com.hp.ov.activator.mwfm.ui.TestSupport.answer;
import static com.hp.ov.activator.mwfm.ui.TestSupport.find;
import static com.hp.ov.activator.mwfm.ui.TestSupport.findAll;
import static com.hp.ov.activator.mwfm.ui.TestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.hp.ov.activator.mwfm.engine.object.Action;
import com.hp.ov.activator.mwfm.engine.object.ProcessNode;
import com.hp.ov.activator.mwfm.ui.TestSupport;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.models.NodePosition;
import com.hp.ov.activator.mwfm.ui.models.configuration.ApplicationConfiguration;
import com.hp.ov.activator.mwfm.ui.renderers.DesignWindowRenderer;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;

/**
 * The File menu, the file toolbar, Preferences and Help, driven through the window's
 * own menu items and buttons. The window is shared, so the tests run in order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class FileMenuTest {

	private static File dir;

	private static ToolbarWindow w() throws Exception {
		ToolbarWindow w = TestSupport.window();
		if (dir == null) {
			dir = new File(ApplicationConfiguration.getDefaultXMLPath());
		}
		return w;
	}

	/** Clicks the menu item (menu bar or tab popup) or toolbar button with that caption/icon. */
	private static void click(String caption) throws Exception {
		ToolbarWindow w = w();
		AbstractButton b = find(w.getJMenuBar(), JMenuItem.class, caption);
		if (b == null) {
			b = findAll(w.getContentPane(), JButton.class).stream().filter(x -> x.getIcon() instanceof
				javax.swing.ImageIcon && caption.equals(((javax.swing.ImageIcon)x.getIcon()).getDescription()))
				.findFirst().get();
		}
		AbstractButton button = b;
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		AtomicReference<RuntimeException> error = new AtomicReference<>();
		javax.swing.SwingUtilities.invokeLater(() -> {
			try {
				button.doClick();
			} catch (RuntimeException e) {
				error.set(e);
			} finally {
				done.countDown();
			}
		});
		if (!done.await(30, java.util.concurrent.TimeUnit.SECONDS)) {
			// a dialog nobody answers: close it so the event thread is free again
			onEdt(() -> {
				for (java.awt.Window d : java.awt.Window.getWindows()) {
					if (d instanceof JDialog && d.isShowing()) {
						System.err.println("unanswered: " + ((JDialog)d).getTitle());
						d.dispose();
					}
				}
			});
			throw new AssertionError("unanswered dialog after " + caption);
		}
		if (error.get() != null) {
			throw error.get();
		}
	}

	/** Answers the next modal dialog's file chooser with that file, after prepare. */
	private static Thread chooser(String button, File file, Consumer<JDialog> prepare) {
		return answer(button, d -> {
			if (prepare != null) {
				prepare.accept(d);
			}
			find(d, JFileChooser.class, null).setSelectedFile(file);
		});
	}

	/** Answers the dialog that shows after the first answer was given. */
	private static Thread then(Thread first, String text) {
		return then(first, text, null);
	}

	private static Thread then(Thread first, String text, Consumer<JDialog> prepare) {
		Thread t = new Thread(() -> {
			try {
				first.join(25000);
				answer(text, prepare).join(25000);
			} catch (InterruptedException e) {
				// ends the wait
			}
		});
		t.start();
		return t;
	}

	private static void join(Thread... ts) throws Exception {
		for (Thread t : ts) {
			t.join(25000);
			assertFalse(t.isAlive(), "dialog not answered");
		}
	}

	/** File > New, answered with that name; one process node is added so views draw something. */
	private static GUIWorkflowDefinition newWorkflow(String name) throws Exception {
		Thread t = answer("Finish", d -> {
			JTextField f = find(d, JTextField.class, null);
			f.setText(name);
			f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
		});
		click("New...");
		join(t);
		GUIWorkflowDefinition wfd = w().getGUIWorkflowDefinition();
		assertEquals(name, wfd.name);
		onEdt(() -> {
			try {
				wfd.recreateNode(new ProcessNode("Start", "", new Action("x.Act", new HashMap()), null, null,
					false, false, false, null), new NodePosition("Start", new Point(60, 60)), wfd);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return wfd;
	}

	private static JTabbedPane tabs() throws Exception {
		return findAll(w().getContentPane(), JTabbedPane.class).stream()
			.filter(t -> t.getUI() instanceof com.hp.ov.activator.mwfm.ui.windows.TabbedPaneWithCloseButtonUI)
			.findFirst().get();
	}

	private static int count() throws Exception {
		return w().getModelManager().getModelCount();
	}

	private static void closeAll() throws Exception {
		while (count() > 0) {
			GUIWorkflowDefinition wfd = w().getGUIWorkflowDefinition();
			Thread t = wfd != null && wfd.isDirtyFile() ? answer("No", null) : null;
			click("Close");
			if (t != null) {
				join(t);
			}
		}
	}

	@Test
	@Order(1)
	void newSaveReloadAndOpen() throws Exception {
		// New beside a lone text tab builds the node tree and attribute panel.
		w();
		File text = new File(dir, "text.xml");
		Files.write(text.toPath(), "<Workflow/>".getBytes());
		Thread t = chooser("Open", text, d -> find(d, JRadioButton.class, "Text Mode").doClick());
		click("Open...");
		join(t);
		newWorkflow("flowC");
		assertNotNull(w().getAttributesPanel());
		closeAll();
		// New, the first Save keys the tab by its file, Reload finds it again.
		GUIWorkflowDefinition wfd = newWorkflow("flowA");
		assertTrue(wfd.isDirtyFile());
		File a = new File(dir, "flowA.xml");
		t = chooser("Save", new File(dir, "flowA"), null);
		click("Save");
		join(t);
		assertTrue(a.exists());
		assertFalse(wfd.isDirtyFile());
		assertEquals(a.getPath(), tabs().getToolTipTextAt(tabs().getSelectedIndex()));
		// Reload of a changed workflow, its question closed by the close box, keeps the changes
		onEdt(() -> wfd.setDirtyFile(true));
		Thread closed = TestSupport.dismiss();
		click("Reload");
		join(closed);
		assertTrue(wfd == w().getGUIWorkflowDefinition() && wfd.isDirtyFile());
		onEdt(() -> wfd.setDirtyFile(false));
		Thread yes = answer("Yes", null);
		Thread ok = then(yes, "OK");
		click("Reload");
		join(yes, ok);
		GUIWorkflowDefinition reloaded = w().getGUIWorkflowDefinition();
		assertTrue(reloaded != wfd && reloaded.nodes.containsKey("Start"));
		// Two new workflows saved through a path relative to the working folder; the
		// first one's tab makes it current again and Save writes its own file.
		File rel = new File("").getAbsoluteFile().toPath().relativize(dir.toPath()).toFile();
		Consumer<JDialog> inRel = d -> find(d, JFileChooser.class, null).setCurrentDirectory(rel);
		GUIWorkflowDefinition k = newWorkflow("flowK");
		t = chooser("Save", new File("flowK"), inRel);
		click("Save");
		join(t);
		newWorkflow("flowL");
		t = chooser("Save", new File("flowL"), inRel);
		click("Save");
		join(t);
		JTabbedPane tabs = tabs();
		onEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab("flowK")));
		assertTrue(k == w().getGUIWorkflowDefinition());
		File fileK = new File(dir, "flowK.xml");
		assertTrue(fileK.delete());
		onEdt(() -> k.setDirtyFile(true));
		click("Save");
		assertTrue(fileK.exists());
		// flowL's tab, then one Back returns to flowK.
		onEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab("flowL")));
		AbstractButton back = findAll(w().getContentPane(), javax.swing.JToggleButton.class).stream().filter(x ->
			com.hp.ov.activator.mwfm.ui.windows.WindowConstants.WINDOWS_BACK_TO_TIP.equals(x.getToolTipText())).findFirst().get();
		onEdt(() -> back.doClick());
		assertTrue(k == w().getGUIWorkflowDefinition());
		// Open in graphics mode from the menu after closing.
		closeAll();
		t = chooser("Open", a, null);
		click("Open...");
		join(t);
		assertEquals("flowA", w().getGUIWorkflowDefinition().name);
		assertEquals(1, count());
	}

	@Test
	@Order(2)
	void textTabBesideGraphicalOnes() throws Exception {
		// Open in text mode, Save, Save All with a text tab, New.
		File a = new File(dir, "flowT.xml");
		Files.copy(new File(dir, "flowA.xml").toPath(), a.toPath());
		Thread t = chooser("Open", a, d -> find(d, JRadioButton.class, "Text Mode").doClick());
		click("images/Open16.gif");
		join(t);
		assertEquals(2, count());
		assertEquals(null, w().getGUIWorkflowDefinition());
		JTabbedPane tabs = tabs();
		onEdt(() -> tabs.setSelectedIndex(0));
		GUIWorkflowDefinition wfa = w().getGUIWorkflowDefinition();
		onEdt(() -> wfa.setDirtyFile(true));
		click("Save");
		assertFalse(wfa.isDirtyFile());
		GUIWorkflowDefinition b = newWorkflow("flowB");
		t = chooser("Save", new File(dir, "flowB.xml"), null);
		click("Save All");
		join(t);
		assertTrue(new File(dir, "flowB.xml").exists() && !b.isDirtyFile());
		closeAll();
	}

	private static boolean drawn(BufferedImage img) {
		int first = img.getRGB(0, 0);
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				if (img.getRGB(x, y) != first) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	@Order(3)
	void saveAsExportAndPrint() throws Exception {
		// Save As asks before overwriting flow.xml when "flow" is typed.
		closeAll();
		GUIWorkflowDefinition wfd = newWorkflow("flowD");
		byte[] before = Files.readAllBytes(new File(dir, "flowB.xml").toPath());
		String title = w().getTitle();
		String tip = tabs().getToolTipTextAt(tabs().getSelectedIndex());
		Thread t = chooser("Save", new File(dir, "flowB"), null);
		Thread no = then(t, "No");
		click("Save as...");
		join(t, no);
		assertTrue(java.util.Arrays.equals(before, Files.readAllBytes(new File(dir, "flowB.xml").toPath())));
		assertEquals(title, w().getTitle());
		assertEquals(tip, tabs().getToolTipTextAt(tabs().getSelectedIndex()));
		t = chooser("Save", new File(dir, "flowD"), null);
		click("Save as...");
		join(t);
		assertTrue(new File(dir, "flowD.xml").exists() && !wfd.isDirtyFile());
		assertEquals(new File(dir, "flowD.xml").getPath(), tabs().getToolTipTextAt(tabs().getSelectedIndex()));
		// Export writes each format as an image of the drawing.
		for (String[] f : new String[][] {{"PNG", "png"}, {"JPEG", "jpg"}}) {
			t = chooser("Save", new File(dir, "img"), d -> {
				JFileChooser fc = find(d, JFileChooser.class, null);
				for (FileFilter ff : fc.getChoosableFileFilters()) {
					if (ff.getDescription().equals(f[0])) {
						fc.setFileFilter(ff);
					}
				}
			});
			click("Export...");
			join(t);
			BufferedImage img = ImageIO.read(new File(dir, "img." + f[1]));
			assertNotNull(img, f[0]);
			assertTrue(drawn(img), f[0]);
		}
		// the chooser as it opens (moved to the test folder) writes the GIF file that it proposes
		File gif = new File(dir, "flowD.gif");
		t = answer("Save", d -> {
			JFileChooser fc = find(d, JFileChooser.class, null);
			fc.setSelectedFile(new File(dir, fc.getSelectedFile().getName()));
		});
		click("Export...");
		join(t);
		BufferedImage img = ImageIO.read(gif);
		assertTrue(img != null && drawn(img));
		// exporting to "flowD" again asks before overwriting flowD.gif
		long stamp = gif.lastModified();
		Thread.sleep(20);
		t = chooser("Save", new File(dir, "flowD"), null);
		no = then(t, "No");
		click("Export...");
		join(t, no);
		assertEquals(stamp, gif.lastModified());
		// Print reaches the print dialog (no printer here: it is closed); the renderer
		// given to the print job draws the view on a page.
		t = answer("OK", null);
		click("Print...");
		join(t);
		DesignWindowRenderer r = w().getDesignWindow().getDesignWindowRenderer();
		BufferedImage page = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 700, 900);
		AtomicReference<Integer> result = new AtomicReference<>();
		onEdt(() -> {
			try {
				result.set(r.print(g, new PageFormat(), 0));
				assertEquals(java.awt.print.Printable.NO_SUCH_PAGE, r.print(g, new PageFormat(), 1));
			} catch (java.awt.print.PrinterException e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals(java.awt.print.Printable.PAGE_EXISTS, result.get());
		assertTrue(drawn(page));
		closeAll();
	}

	@Test
	@Order(4)
	void closeCloseOthersAndTabButton() throws Exception {
		// A cancelled save keeps the workflow; the next Close answered No closes it.
		closeAll();
		newWorkflow("flowE");
		newWorkflow("flowF");
		Thread yes = answer("Yes", null);
		Thread cancel = then(yes, "Cancel");
		click("Close");
		join(yes, cancel);
		assertEquals(2, count());
		// so does a save whose file cannot be written (a folder has its name), after Yes to overwrite
		File busy = new File(dir, "flowF.xml");
		assertTrue(busy.mkdir());
		Thread save = answer("Yes", null);
		Thread pick = then(save, "Save", d -> find(d, JFileChooser.class, null).setSelectedFile(new File(dir, "flowF")));
		Thread over = then(pick, "Yes");
		Thread ok = then(over, "OK");
		click("Close");
		join(save, pick, over, ok);
		assertEquals(2, count());
		// a first save answered No to overwrite leaves the existing file as it was
		assertTrue(busy.delete());
		Files.writeString(busy.toPath(), "kept");
		pick = chooser("Save", new File(dir, "flowF"), null);
		Thread no = then(pick, "No");
		click("Save");
		join(pick, no);
		assertEquals("kept", Files.readString(busy.toPath()));
		assertTrue(busy.delete());
		// a Close answered No after a cancelled Save closes it
		cancel = answer("Cancel", null);
		click("Save");
		join(cancel);
		no = answer("No", null);
		click("Close");
		join(no);
		assertEquals(1, count());
		// the tab's close button left of the current tab, cancelled, keeps the current tab
		newWorkflow("flowG");
		JTabbedPane tabs = tabs();
		JButton close = findAll(tabs, JButton.class).stream()
			.filter(b -> tabs.getBoundsAt(0).contains(b.getBounds().getLocation())).findFirst().get();
		cancel = answer("Cancel", null);
		onEdt(() -> close.doClick());
		join(cancel);
		assertEquals(2, count());
		assertEquals("flowG", w().getGUIWorkflowDefinition().name);
		no = answer("No", null);
		onEdt(() -> close.doClick());
		join(no);
		assertEquals("flowG", w().getGUIWorkflowDefinition().name);
		// Close Others (tab popup) and Close All
		newWorkflow("flowH");
		no = answer("No", null);
		ToolbarWindowMenuListener l = w().getMo_toolbarWindowMenuListener();
		onEdt(() -> l.actionPerformed(new java.awt.event.ActionEvent(new JMenuItem("Close Others"), 0, "")));
		join(no);
		assertEquals(1, count());
		assertEquals("flowH", w().getGUIWorkflowDefinition().name);
		newWorkflow("flowI");
		Thread no1 = answer("No", null);
		Thread no2 = then(no1, "No");
		click("Close All");
		join(no1, no2);
		assertEquals(0, count());
	}

	@Test
	@Order(5)
	void switchDirectoryPreferencesAndAbout() throws Exception {
		// A solution's workflows folder becomes the choosers' start, Default goes back.
		File solution = new File(System.getProperty("ACTIVATOR_OPT"), "solutions/sample/etc/workflows");
		ToolbarWindowMenuListener l = w().getMo_toolbarWindowMenuListener();
		click("sample");
		assertEquals(solution, l.getCurrentLocation());
		AtomicReference<File> start = new AtomicReference<>();
		Thread t = answer("Cancel", d -> start.set(find(d, JFileChooser.class, null).getCurrentDirectory()));
		click("Open...");
		join(t);
		assertEquals(solution.getCanonicalFile(), start.get().getCanonicalFile());
		click("Default");
		assertEquals(dir, l.getCurrentLocation());
		// The new default directory is written to the configuration and read back from it.
		File config = new File(dir, "designer.xml");
		// the components folder is written back as read, though it holds one for the user's language
		File comp = new File(dir, "comp");
		Files.createDirectories(new File(comp, Locale.getDefault().getLanguage()).toPath());
		String cfg = new String(Files.readAllBytes(config.toPath()), "UTF-8").replaceAll(
			"<ComponentsDirectory>.*</ComponentsDirectory>", "<ComponentsDirectory>" + comp + "/</ComponentsDirectory>");
		Files.write(config.toPath(), cfg.getBytes("UTF-8"));
		ApplicationConfiguration.loadConfiguration(config.getPath());
		File other = Files.createDirectories(new File(dir, "other").toPath()).toFile();
		t = chooser("Save default directory", other, null);
		click("XML Default Directory...");
		join(t);
		assertEquals(other, l.getCurrentLocation());
		assertTrue(new String(Files.readAllBytes(config.toPath()), "UTF-8").contains(comp + "/</ComponentsDirectory>"));
		ApplicationConfiguration.loadConfiguration(config.getPath());
		assertEquals(other.getPath(), ApplicationConfiguration.getDefaultXMLPath());
		// Help > About shows the splash picture.
		AtomicReference<Boolean> icon = new AtomicReference<>(false);
		t = answer("OK", d -> icon.set(findAll(d, JLabel.class).stream().anyMatch(x -> x.getIcon() != null
			&& x.getIcon().getIconWidth() > 100)));
		click("About Workflow Designer");
		join(t);
		assertTrue(icon.get());
	}

	@Test
	@Order(6)
	@SuppressWarnings("removal")
	void exitAsksToSave() throws Exception {
		// Exit asks for a changed workflow; Cancel stays, No exits.
		closeAll();
		newWorkflow("flowJ");
		Thread cancel = answer("Cancel", null);
		click("Exit");
		join(cancel);
		assertEquals(1, count());
		AtomicReference<Integer> status = new AtomicReference<>();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}

			public void checkExit(int code) {
				status.set(code);
				throw new SecurityException("exit");
			}
		});
		try {
			Thread no = answer("No", null);
			try {
				click("Exit");
			} catch (SecurityException e) {
				// the exit, stopped here
			}
			join(no);
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(0, status.get());
		assertEquals(0, count());
	}
}
