/*
 * Drives the shared ToolbarWindow from TestSupport.window() through menu items, toolbar buttons,
 * tab presses and dispatched mouse and key events, then checks the workflow models and the
 * window's views. The run helper queues a click on the event thread, waits for the
 * dialog-answering threads from TestSupport.answer, and then waits until the event queue has
 * caught up. The menu, tool and tabs helpers locate components by text, icon description or tab UI
 * class. All tests share one window and one temporary folder, so a test sees the tabs that earlier
 * tests left open. zoomOnAFirstTextTab runs first through @Order(1), because it needs a window
 * where no drawing has been shown yet.
 */
package com.hp.ov.activator.mwfm.ui.listeners;

import static com.hp.ov.activator.mwfm.ui.TestSupport.answer;
import static com.hp.ov.activator.mwfm.ui.TestSupport.find;
import static com.hp.ov.activator.mwfm.ui.TestSupport.findAll;
import static com.hp.ov.activator.mwfm.ui.TestSupport.onEdt;
import static com.hp.ov.activator.mwfm.ui.listeners.EditViewWorkflowMenuTest.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.hp.ov.activator.mwfm.ui.TestSupport;
import com.hp.ov.activator.mwfm.ui.models.GUIWorkflowDefinition;
import com.hp.ov.activator.mwfm.ui.windows.NodePropertySheet;
import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;
import com.hp.ov.activator.mwfm.ui.windows.WindowConstants;
import com.hp.ov.activator.mwfm.ui.windows.XMLCodeWindow;

/**
 * The toolbar Save after New, workflow tabs and Back, the description view, the text-mode window's
 * Save As and Go to line, and Validate beside a text tab.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class TabsAndTextModeTest {

	/**
	 * The one window every test drives; tests read its current workflow through
	 * getGUIWorkflowDefinition().
	 */
	static ToolbarWindow w;
	/**
	 * Folder where the tests write their workflow files and save copies; createTempDirectory makes
	 * a new one for each run.
	 */
	static File dir;

	@BeforeAll
	static void start() throws Exception {
		w = TestSupport.window();
		dir = Files.createTempDirectory("h10flows").toFile();
	}

	/** Runs the click later on the event thread and waits, bounded, for its dialogs' answers and its end. */
	static void run(Runnable click, Thread... answers) throws Exception {
		// The click is queued rather than run here, so a modal dialog it opens blocks only the
		// event thread and not this test thread, which waits on the answers.
		SwingUtilities.invokeLater(click);
		for (Thread t : answers) {
			// Each answer gets at most 25 seconds; a thread still alive means its dialog never
			// showed or was never closed.
			t.join(25000);
			assertFalse(t.isAlive(), "dialog not answered");
		}
		// The latch is counted down by a task queued after the click. The event queue runs tasks
		// in order, so by the time it counts, the click and anything it queued earlier have run.
		CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeLater(done::countDown);
		assertTrue(done.await(20, TimeUnit.SECONDS));
	}

	static void menu(String text, Thread... answers) throws Exception {
		// The first menu item under the menu bar with that text; the click and any answers then go
		// through run.
		AbstractButton item = find(w.getJMenuBar(), JMenuItem.class, text);
		run(item::doClick, answers);
	}

	static <T extends AbstractButton> T tool(Class<T> type, String icon) {
		// Only buttons placed directly in a JToolBar whose icon is an ImageIcon with that
		// description match. get() throws if none matches, which fails the test.
		return findAll(w.getContentPane(), type).stream().filter(b -> b.getParent() instanceof JToolBar
			&& b.getIcon() instanceof ImageIcon && icon.equals(((ImageIcon)b.getIcon()).getDescription())).findFirst().get();
	}

	static JTabbedPane tabs() {
		// The window holds several tabbed panes; the one for open workflows is picked out by its
		// close-button tab UI.
		return findAll(w.getContentPane(), JTabbedPane.class).stream()
			.filter(t -> t.getUI() instanceof com.hp.ov.activator.mwfm.ui.windows.TabbedPaneWithCloseButtonUI).findFirst().get();
	}

	/** Presses the mouse on the workflow tab with that title, as a user switches workflows. */
	static void clickTab(String title) throws Exception {
		JTabbedPane tabs = tabs();
		onEdt(() -> {
			// A press at 5 pixels in from the tab's left edge, halfway down. A Swing tabbed pane
			// selects a tab on the press, so no release or click is sent.
			Rectangle r = tabs.getBoundsAt(tabs.indexOfTab(title));
			tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 5, r.y + r.height / 2, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** Presses, releases and clicks the current drawing at x, y, as a user clicks it. */
	static void clickDrawing(int x, int y) throws Exception {
		Component c = w.getDesignWindow().getDesignWindowRenderer();
		onEdt(() -> {
			// Pressed, released and clicked are sent in that order, so listeners acting on any of
			// the three see a full click.
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
				c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/**
	 * Zoom on a text tab opened before any drawing was shown does nothing, and a second text tab
	 * opens without an error; it runs first for that.
	 */
	@Test
	@Order(1)
	void zoomOnAFirstTextTab() throws Exception {
		// Text Mode opens the file as XML text, which shows no drawing, so the zoom below acts
		// with no drawing ever shown.
		File f = new File(dir, "first.xml");
		Files.write(f.toPath(), EditViewWorkflowMenuTest.FLOW.replace("NAME", "first").getBytes("UTF-8"));
		menu("Open...", answer("Open", d -> {
			find(d, JRadioButton.class, "Text Mode").doClick();
			find(d, JFileChooser.class, null).setSelectedFile(f);
		}));
		// The zoom combo box is found by its tooltip.
		JComboBox<?> zoom = findAll(w.getContentPane(), JComboBox.class).stream()
			.filter(c -> WindowConstants.WINDOWS_ZOOM_TIP.equals(c.getToolTipText())).findFirst().get();
		File second = new File(dir, "second.xml");
		// A second file with the same content is opened as a new text tab beside the first.
		Files.copy(f.toPath(), second.toPath());
		try {
			// Fit, and then a fixed percentage, are both chosen while only a text tab is open.
			onEdt(() -> zoom.setSelectedItem("Fit"));
			onEdt(() -> zoom.setSelectedItem("50%"));
			menu("Open...", answer("Open", d -> {
				find(d, JRadioButton.class, "Text Mode").doClick();
				find(d, JFileChooser.class, null).setSelectedFile(second);
			}));
			// Exactly 2 tabs holds only because this test runs first, with no workflow open before
			// it.
			assertEquals(2, tabs().getTabCount());
			// Any showing JDialog counts here, since an error would appear in a dialog.
			assertFalse(java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(d -> d instanceof javax.swing.JDialog && d.isShowing()),
				"an error dialog is showing");
		} finally {
			// Both text tabs are closed even when an assertion fails, so later tests do not find
			// them.
			menu(WindowConstants.CLOSE_FILE_COMMAND_CAPTION);
			menu(WindowConstants.CLOSE_FILE_COMMAND_CAPTION);
		}
	}

	/** After File > New and a placed node the toolbar Save button is enabled; saving disables it. */
	@Test
	void toolbarSaveAfterNew() throws Exception {
		// The wizard's name field gets its text plus a key release event, so listeners that watch
		// typed keys see the new name before Finish.
		menu("New...", answer("Finish", d -> {
			JTextField f = find(d, JTextField.class, null);
			f.setText("fresh");
			f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
		}));
		GUIWorkflowDefinition g = w.getGUIWorkflowDefinition();
		// The palette tree that is showing, among the NodeGroupTree instances in the window.
		javax.swing.JTree tree = findAll(w, com.hp.ov.activator.mwfm.ui.windows.NodeGroupTree.class).stream().filter(Component::isShowing).findFirst().get();
		onEdt(() -> {
			// Expanding row 0 and selecting the last row picks a palette entry, which the click on
			// the drawing then places as the one node.
			tree.expandRow(0);
			tree.setSelectionRow(tree.getRowCount() - 1);
		});
		clickDrawing(200, 150);
		assertEquals(1, g.nodes.size());
		JButton save = tool(JButton.class, "images/Save16.gif");
		assertTrue(save.isEnabled());
		// The Save chooser is answered with fresh.xml in the temporary folder.
		run(save::doClick, answer("Save", d -> find(d, JFileChooser.class, null).setSelectedFile(new File(dir, "fresh.xml"))));
		assertTrue(new File(dir, "fresh.xml").exists());
		// Saving is expected both to clear the workflow's dirty flag and to disable the toolbar
		// Save button.
		assertFalse(save.isEnabled() || g.isDirtyFile());
	}

	/** Clicking workflow tabs switches workflows, Back returns to the one shown before; the description view shows the settings' description. */
	@Test
	void tabsBackAndDescription() throws Exception {
		// beta is opened last and is therefore the workflow shown.
		open(dir, "alpha");
		open(dir, "beta");
		clickTab("alpha");
		assertEquals("alpha", w.getGUIWorkflowDefinition().name);
		clickTab("beta");
		assertEquals("beta", w.getGUIWorkflowDefinition().name);
		JToggleButton back = findAll(w.getContentPane(), JToggleButton.class).stream()
			.filter(b -> WindowConstants.WINDOWS_BACK_TO_TIP.equals(b.getToolTipText())).findFirst().get();
		assertTrue(back.isEnabled());
		// The last tab switch went from alpha to beta, so Back is expected to return to alpha and
		// to select its tab.
		run(back::doClick);
		assertEquals("alpha", w.getGUIWorkflowDefinition().name);
		assertEquals("alpha", tabs().getTitleAt(tabs().getSelectedIndex()));

		menu("Workflow Settings...", answer("OK", d -> {
			JTabbedPane t = find(d, JTabbedPane.class, null);
			// Tab index 1 of the settings dialog holds the description text area; the key release
			// lets its listeners take the text before OK.
			t.setSelectedIndex(1);
			JTextArea a = findAll((java.awt.Container)t.getComponentAt(1), JTextArea.class).get(0);
			a.setText("Checks the alpha orders.");
			a.dispatchEvent(new KeyEvent(a, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
		}));
		assertEquals("Checks the alpha orders.", w.getGUIWorkflowDefinition().description);
		// Index 3 of the drawing tabbed pane is expected to show the description view, and index 4
		// the XML window; index 0 returns to the drawing.
		onEdt(() -> w.getDrawingTabbedPane().setSelectedIndex(3));
		assertEquals("Checks the alpha orders.", w.getDesWindow().getTextArea().getText().trim());
		onEdt(() -> w.getDrawingTabbedPane().setSelectedIndex(4));
		assertTrue(w.getXMLWindow().getTextArea().getText().contains("Checks the alpha orders."));
		onEdt(() -> w.getDrawingTabbedPane().setSelectedIndex(0));

		// With the sheets locked (F2) on alpha's node, a click in beta leaves the sheet's edit on alpha
		GUIWorkflowDefinition alpha = w.getGUIWorkflowDefinition();
		// The click lands 5 pixels inside the top-left corner of alpha's node a, so the property
		// sheet shows that node.
		Point a = alpha.getNodesPosition().get("a").getPosition();
		clickDrawing(a.x + 5, a.y + 5);
		// The lockPanel action is fired directly from the root pane's action map, as F2 would fire
		// it.
		javax.swing.Action lock = w.getRootPane().getActionMap().get("lockPanel");
		onEdt(() -> lock.actionPerformed(new java.awt.event.ActionEvent(w, 0, "")));
		clickTab("beta");
		GUIWorkflowDefinition beta = w.getGUIWorkflowDefinition();
		Point b = beta.getNodesPosition().get("a").getPosition();
		// While the sheet is locked, a click on beta's node a must not move the sheet's target.
		clickDrawing(b.x + 5, b.y + 5);
		NodePropertySheet sheet = find(w.getRootPane(), NodePropertySheet.class, null);
		onEdt(() -> java.util.Arrays.stream(sheet.getSheet().getProperties())
			.filter(p -> "Description".equals(p.getName())).forEach(p -> p.setValue("alpha's first node")));
		// The second call unlocks the sheet, so later tests find it unlocked.
		onEdt(() -> lock.actionPerformed(new java.awt.event.ActionEvent(w, 0, "")));
		assertEquals(null, ((com.hp.ov.activator.mwfm.engine.object.Node)beta.nodes.get("a")).description);
		assertEquals("alpha's first node", ((com.hp.ov.activator.mwfm.engine.object.Node)alpha.nodes.get("a")).description);
	}

	/** After a click in the drawing, Ctrl+Q given to the component with the keys switches each time. */
	@Test
	void ctrlQTwiceAfterAClickInTheDrawing() throws Exception {
		open(dir, "q1");
		open(dir, "q2");
		// A click near the drawing's corner, ahead of the key presses below.
		clickDrawing(2, 2);
		for (int press = 0; press < 2; press++) {
			Component keys = null;
			// Focus moves asynchronously, so the owner is polled for up to 5 seconds until there
			// is one and it is showing.
			for (long end = System.currentTimeMillis() + 5000; keys == null || !keys.isShowing(); Thread.sleep(50)) {
				assertTrue(System.currentTimeMillis() < end, "no component has the keys");
				keys = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			}
			Component owner = keys;
			// The expected index wraps around. With 2 tabs and index 1 selected, (1 + 1) % 2 gives
			// 0.
			int next = (tabs().getSelectedIndex() + 1) % tabs().getTabCount();
			onEdt(() -> owner.dispatchEvent(new KeyEvent(owner, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
				KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_Q, KeyEvent.CHAR_UNDEFINED)));
			assertEquals(next, tabs().getSelectedIndex());
		}
	}

	/** The text-mode window saves as another file and goes to a line; Validate on a graphical tab beside it works. */
	@Test
	void textModeWindowAndValidate() throws Exception {
		open(dir, "gamma");
		File f = new File(dir, "texted.xml");
		Files.write(f.toPath(), EditViewWorkflowMenuTest.FLOW.replace("NAME", "texted").getBytes("UTF-8"));
		menu("Open...", answer("Open", d -> {
			find(d, JRadioButton.class, "Text Mode").doClick();
			find(d, JFileChooser.class, null).setSelectedFile(f);
		}));
		// A text-mode tab has no graphical workflow, so the current definition is null.
		assertEquals(null, w.getGUIWorkflowDefinition());
		XMLCodeWindow x = findAll((java.awt.Container)tabs().getSelectedComponent(), XMLCodeWindow.class).get(0);
		JTextArea area = x.getTextArea();
		JButton go = find(x, JButton.class, WindowConstants.WINDOWS_GO_TO_LINE_TAG);
		run(() -> go.dispatchEvent(new MouseEvent(go, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)),
			answer("OK", d -> find(d, JTextField.class, null).setText("2")));
		assertEquals("\n<!DOCTYPE Workflow SYSTEM \"workflow.dtd\">", area.getSelectedText());
		// The marker shows which file, the copy or the original, gets the edited text.
		onEdt(() -> area.append("<!-- edited -->"));
		JButton save = findAll(x, JButton.class).stream().filter(b -> b.getIcon() != null
			&& "images/Save16.gif".equals(((ImageIcon)b.getIcon()).getDescription())).findFirst().get();
		File copy = new File(dir, "copy.xml");
		// Two dialogs follow each other: the first is answered No, and the chooser thread starts
		// the Save answer only after that one has ended, each wait bounded to 25 seconds.
		Thread no = answer("No", null);
		Thread chooser = new Thread(() -> {
			try {
				no.join(25000);
				answer("Save", d -> find(d, JFileChooser.class, null).setSelectedFile(copy)).join(25000);
			} catch (InterruptedException e) {
				// ends the wait
			}
		});
		chooser.start();
		// run waits for both threads, so the save has finished before the files are read.
		run(() -> save.dispatchEvent(new MouseEvent(save, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)), no, chooser);
		assertTrue(new String(Files.readAllBytes(copy.toPath()), "UTF-8").endsWith("<!-- edited -->"));
		assertFalse(new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("edited"));

		// Validate on the text tab refuses; on the graphical tab beside it, it compiles
		JButton validate = tool(JButton.class, "images/Validate16.gif");
		// Holds the message read on the answering thread, so the test thread can check it
		// afterwards.
		AtomicReference<Object> message = new AtomicReference<>();
		run(validate::doClick, answer("OK", d -> message.set(find(d, JOptionPane.class, null).getMessage())));
		// On the text tab, Validate is expected to report the compile-file error message.
		assertEquals(WindowConstants.WINDOWS_COMPILE_FILE_ERROR, message.get());
		clickTab("gamma");
		run(validate::doClick, answer("OK", d -> message.set(find(d, JOptionPane.class, null).getMessage())));
		assertEquals("This workflow is correct.", message.get());

		// F2 and the Connect tool go over the graphical workflows only, the text tab open
		javax.swing.Action lock = w.getRootPane().getActionMap().get("lockPanel");
		// The lock is toggled on, checked and toggled off again, then the Arrow tool is clicked
		// and the draw toolbar reset, all with a text tab open.
		onEdt(() -> lock.actionPerformed(new java.awt.event.ActionEvent(w, 0, "")));
		assertTrue(w.isLockViewPanelWFD());
		onEdt(() -> lock.actionPerformed(new java.awt.event.ActionEvent(w, 0, "")));
		onEdt(() -> tool(JToggleButton.class, WindowConstants.WINDOWS_ARROW_TIP).doClick());
		onEdt(w::resetDrawToolbar);

		// From the graphical tab on its State view, the text tab brings its own view and XML window
		onEdt(() -> w.getDrawingTabbedPane().setSelectedIndex(2));
		clickTab("Abnormal Mode");
		assertFalse(w.isOnStateWindow());
		assertSame(x, w.getXMLWindow());

		// On the text tab the items that work on a graphical workflow do nothing; each view item twice
		for (String item : new String[] {WindowConstants.EDIT_UNDO_COMMAND_CAPTION, WindowConstants.SAVE_AS_FILE_COMMAND_CAPTION,
				WindowConstants.DEPLOY_CURRENT_WORKFLOW_CAPTION, WindowConstants.EXPORT_IMAGE_COMMAND_CAPTION,
				WindowConstants.XML_SETTINGS_COMMAND_CAPTION, WindowConstants.SETTINGS_PERSISTENCY_ENABLE_COMMAND_CAPTION,
				WindowConstants.EDIT_SEARCH_COMMAND_CAPTION, WindowConstants.VIEW_NODE_CLASS_COMMAND_CAPTION,
				WindowConstants.VIEW_NODE_CLASS_COMMAND_CAPTION, WindowConstants.VIEW_NODE_ICONS_COMMAND_CAPTION,
				WindowConstants.VIEW_NODE_ICONS_COMMAND_CAPTION, WindowConstants.VIEW_ROLES_COMMAND_CAPTION,
				WindowConstants.VIEW_ROLES_COMMAND_CAPTION, WindowConstants.VIEW_TRUE_FALSE_TAGS_COMMAND_CAPTION,
				WindowConstants.VIEW_TRUE_FALSE_TAGS_COMMAND_CAPTION, WindowConstants.VIEW_PERSISTENCY_STATE_COMMAND_CAPTION,
				WindowConstants.VIEW_PERSISTENCY_STATE_COMMAND_CAPTION}) {
			// Items listed twice are clicked twice, so any checked state they toggle ends where it
			// began.
			onEdt(() -> find(w.getJMenuBar(), JMenuItem.class, item).doClick());
		}

		// Close Others (tab popup) on a second text tab closes every other tab, the text tab too
		for (int i = 0; i < tabs().getTabCount(); i++) {
			int index = i;
			onEdt(() -> {
				tabs().setSelectedIndex(index);
				if (w.getGUIWorkflowDefinition() != null)
					w.getGUIWorkflowDefinition().setDirtyFile(false);
			});
		}
		File f2 = new File(dir, "texted2.xml");
		Files.write(f2.toPath(), EditViewWorkflowMenuTest.FLOW.replace("NAME", "texted2").getBytes("UTF-8"));
		menu("Open...", answer("Open", d -> {
			find(d, JRadioButton.class, "Text Mode").doClick();
			find(d, JFileChooser.class, null).setSelectedFile(f2);
		}));
		ToolbarWindowMenuListener l = w.getMo_toolbarWindowMenuListener();
		// Close Others goes straight to the menu listener with an event whose source is a new menu
		// item carrying that caption; texted2 is the selected tab.
		run(() -> l.actionPerformed(new java.awt.event.ActionEvent(new JMenuItem(WindowConstants.CLOSE_OTHER_FILES_COMMAND_CAPTION), 0, "")));
		// Only texted2 is expected to be left, as one model and one tab.
		assertEquals(1, w.getModelManager().getModelCount());
		assertEquals(1, tabs().getTabCount());
	}
}
