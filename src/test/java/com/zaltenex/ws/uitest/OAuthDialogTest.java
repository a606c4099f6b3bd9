/*
 * Opens the OAuth browser dialog on a LocalOAuthService login page and checks its URL and size. It
 * then closes the dialog by its window or by close(), and checks whether the service was disposed.
 * open() blocks, so it runs queued on the display thread and sets returned when it returns, and
 * the tests wait on that flag. The service is disposed after each test in any case.
 */
package com.zaltenex.ws.uitest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenex.ws.editor.OAuthBrowserDialog;
import com.galvedor.Size;
import com.galvedor.comm.oauth.LocalOAuthService;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The OAuth login dialog on a login page served on 127.0.0.1, closed by its window and by close(). */
class OAuthDialogTest {

	private LocalOAuthService service;
	private OAuthBrowserDialog dialog;
	/**
	 * Set on the display thread once dialog.open() returns; the tests poll it.
	 */
	private final AtomicBoolean returned = new AtomicBoolean();

	/** Opens the dialog on the IDE window as the IDE does (open() blocks) and waits until it shows the page */
	private Shell open() throws Exception {
		service = new LocalOAuthService("Example", new Size(480, 360));
		UI.run(() -> {
			dialog = new OAuthBrowserDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), service,
					service.getURL());
			// Queuing open lets UI.run return while the dialog's event loop runs.
			UI.display().asyncExec(() -> {
				dialog.open();
				returned.set(true);
			});
		});
		Shell shell = UI.waitFor("the dialog", () -> UI.shell("Example Authentication"));
		// The dialog counts as ready only when a Browser's text contains the login page's heading.
		UI.waitFor("the login page", () -> UI.findAll(shell, Browser.class).stream()
				.filter(b -> b.getText().contains("Sign in to Example")).findFirst().orElse(null));
		UI.run(() -> {
			assertEquals(service.getURL(), UI.findAll(shell, Browser.class).get(0).getUrl());
			// The shell takes the Size given to the service, here 480 by 360.
			assertEquals(new Point(480, 360), shell.getSize());
		});
		return shell;
	}

	@AfterEach
	void disposeService() {
		// Null when open failed before the service was made.
		if (service != null)
			service.dispose();
	}

	@Test
	void closingTheWindowDisposesTheService() throws Exception {
		Shell shell = open();
		UI.run(shell::close);
		// waitFor needs a non-null result, so false is turned into null to keep it polling.
		UI.waitFor("open() to return", () -> returned.get() ? true : null);
		// Closing the window disposes the service, unlike close() in the next test.
		assertTrue(service.isDisposed());
	}

	@Test
	void closeKeepsTheService() throws Exception {
		open();
		UI.run(dialog::close);
		UI.waitFor("open() to return", () -> returned.get() ? true : null);
		assertFalse(service.isDisposed());
	}
}
