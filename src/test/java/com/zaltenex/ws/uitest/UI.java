package com.zaltenex.ws.uitest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;

/**
 * Runs code on the UI thread and hands its result or failure back to the test thread (a plain syncExec would
 * swallow assertion errors), plus widget look-ups for driving menus and dialogs as a user does.
 */
public final class UI {

	private UI() {
	}

	public static Display display() {
		return PlatformUI.getWorkbench().getDisplay();
	}

	public static <T> T call(Callable<T> c) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		display().syncExec(() -> {
			try {
				result.set(c.call());
			} catch (Throwable e) {
				failure.set(e);
			}
		});
		Throwable t = failure.get();
		if (t instanceof Exception e) {
			throw e;
		}
		if (t instanceof Error e) {
			throw e;
		}
		return result.get();
	}

	public static void run(Runnable r) throws Exception {
		call(() -> {
			r.run();
			return null;
		});
	}

	/** Waits (up to 20 s) until the UI-thread check returns non-null, and returns it */
	public static <T> T waitFor(String what, Callable<T> check) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		while (System.currentTimeMillis() < end) {
			T t = call(check);
			if (t != null) {
				return t;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Text of an item without mnemonic, accelerator and trailing "..." */
	public static String label(String text) {
		int tab = text.indexOf('\t');
		String s = (tab < 0 ? text : text.substring(0, tab)).replace("&", "");
		return s.endsWith("...") ? s.substring(0, s.length() - 3) : s;
	}

	/** The menu item path (labels) from the main window's menu bar, or null */
	public static MenuItem menuItem(String... path) {
		Menu menu = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getMenuBar();
		MenuItem found = null;
		for (String name : path) {
			if (menu == null) {
				return null;
			}
			menu.notifyListeners(SWT.Show, new Event()); // as when the user opens it: fills dynamic entries
			found = null;
			for (MenuItem item : menu.getItems()) {
				if (label(item.getText()).equals(name)) {
					found = item;
				}
			}
			if (found == null) {
				return null;
			}
			menu = found.getMenu();
		}
		return found;
	}

	/** Selects a widget as a click does, later (the handler may open a modal dialog) */
	public static void clickLater(Widget w) {
		display().asyncExec(() -> w.notifyListeners(SWT.Selection, new Event()));
	}

	/** Clicks a button now */
	public static void click(Button b) {
		if (!b.isEnabled()) {
			throw new AssertionError("button '" + label(b.getText()) + "' is disabled");
		}
		if ((b.getStyle() & SWT.RADIO) != 0) {
			b.setSelection(true);
		}
		b.notifyListeners(SWT.Selection, new Event());
	}

	/** A visible shell with that title, or null */
	public static Shell shell(String title) {
		for (Shell s : display().getShells()) {
			if (!s.isDisposed() && s.isVisible() && title.equals(s.getText())) {
				return s;
			}
		}
		return null;
	}

	/** The visible controls of a type below a composite, in order */
	public static <T extends Control> List<T> findAll(Composite root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control c : root.getChildren()) {
			if (type.isInstance(c) && c.isVisible()) {
				found.add(type.cast(c));
			}
			if (c instanceof Composite comp && c.isVisible()) {
				found.addAll(findAll(comp, type));
			}
		}
		return found;
	}

	/** The visible button with that label, or null */
	public static Button button(Composite root, String label) {
		for (Button b : findAll(root, Button.class)) {
			if (label(b.getText()).equals(label)) {
				return b;
			}
		}
		return null;
	}
}
