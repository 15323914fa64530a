package com.hp.ov.activator.mwfm.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.hp.ov.activator.mwfm.ui.windows.ToolbarWindow;

/**
 * Starts the designer's window once per test run, as the launcher does, and answers its
 * dialogs.
 */
public class TestSupport {

	private static ToolbarWindow window;

	/**
	 * @return a copy of the shipped configuration in a new folder, its components folder made absolute
	 */
	public static File configCopy() throws IOException {
		Path dir = Files.createTempDirectory("designer");
		String etc = new File(System.getProperty("ACTIVATOR_ETC")).getAbsolutePath();
		String cfg = new String(Files.readAllBytes(new File(etc, "designer.xml").toPath()), "UTF-8")
			.replace("<ComponentsDirectory>etc/", "<ComponentsDirectory>" + etc + "/")
			.replace("<XMLDefaultDir>.</XMLDefaultDir>", "<XMLDefaultDir>" + dir + "</XMLDefaultDir>");
		File file = dir.resolve("designer.xml").toFile();
		Files.write(file.toPath(), cfg.getBytes("UTF-8"));
		return file;
	}

	/**
	 * @return the main window, started by mwfmUI.main with a copy of the shipped configuration
	 */
	public static synchronized ToolbarWindow window() throws Exception {
		if (window == null) {
			mwfmUI.main(new String[] {"-config", configCopy().getPath()});
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof ToolbarWindow && frame.isShowing()) {
					window = (ToolbarWindow)frame;
				}
			}
		}
		return window;
	}

	/**
	 * Runs the call on the event thread and gives back its result.
	 */
	public static <T> T onEdt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(call.call());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof Error) {
				throw (Error)cause;
			}
			throw cause.getCause() instanceof Exception ? (Exception)cause.getCause() : (Exception)cause;
		}
		return result.get();
	}

	public static void onEdt(Runnable run) throws Exception {
		onEdt(() -> {
			run.run();
			return null;
		});
	}

	/**
	 * Answers the next modal dialog that shows, from another thread: clicks its button with
	 * that text, after running prepare on the dialog (may be null).
	 *
	 * @return the thread answering; join it to wait for the answer
	 */
	public static Thread answer(String buttonText, java.util.function.Consumer<JDialog> prepare) {
		return onNextModalDialog(d -> {
			AbstractButton button = find(d, AbstractButton.class, buttonText);
			if (button == null) {
				return false;
			}
			if (prepare != null) {
				prepare.accept(d);
			}
			button.doClick();
			return true;
		});
	}

	/**
	 * Closes the next modal dialog that shows by its close box, as a user dismisses it.
	 *
	 * @return the thread waiting for it; join it to wait for the close
	 */
	public static Thread dismiss() {
		return onNextModalDialog(d -> {
			d.dispatchEvent(new java.awt.event.WindowEvent(d, java.awt.event.WindowEvent.WINDOW_CLOSING));
			return true;
		});
	}

	/** Waits at most 20 seconds, on its own thread, for a modal dialog that act takes on the event thread. */
	private static Thread onNextModalDialog(java.util.function.Predicate<JDialog> act) {
		Thread t = new Thread(() -> {
			long end = System.currentTimeMillis() + 20000;
			while (System.currentTimeMillis() < end) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && ((JDialog)w).isModal()) {
						try {
							if (onEdt(() -> act.test((JDialog)w))) {
								return;
							}
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		t.start();
		return t;
	}

	/**
	 * @return the first component of that type under root whose text is text, or any of that
	 *         type when text is null
	 */
	public static <T extends Component> T find(Container root, Class<T> type, String text) {
		for (T c : findAll(root, type)) {
			if (text == null || (c instanceof AbstractButton && text.equals(((AbstractButton)c).getText()))) {
				return c;
			}
		}
		return null;
	}

	public static <T extends Component> List<T> findAll(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		Component[] children = root instanceof javax.swing.JMenu
			? ((javax.swing.JMenu)root).getMenuComponents() : root.getComponents();
		for (Component child : children) {
			if (child instanceof Container) {
				found.addAll(findAll((Container)child, type));
			}
		}
		return found;
	}
}
