/*
 * Shows a modal window that hosts a browser for an OAuth sign-in at the given URL. At first the
 * window shows only a wait message inside wide margins, while the browser is hidden and excluded
 * from layout; the URL is loaded asynchronously after construction. One second after a page
 * finishes loading, the message is removed and the window is resized around the browser. open
 * blocks in an event loop until the shell is disposed, and disposes the service unless close was
 * used.
 */
package com.zaltenex.ws.editor;

import com.zaltenex.ApplicationUI;
import com.galvedor.Size;
import com.galvedor.comm.oauth.IOAuthService;
import com.galvedor.swt.SWTHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressAdapter;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class OAuthBrowserDialog extends Dialog {

	private final ApplicationUI applicationUI = ApplicationUI.getInstance();

	private final IOAuthService oAuthService;

	private Shell shell;
	private Label waitLabel;
	private Browser browser;
	private GridLayout layout;
	private GridData browserData;

	/**
	 * Set only by close; it tells a call to close apart from the user closing the window, and only
	 * the latter ends with the service disposed.
	 */
	private boolean closed;

	public OAuthBrowserDialog(Shell parent, IOAuthService oAuthService,
			String url) {
		super(parent, SWT.NONE);

		this.oAuthService = oAuthService;

		layout = new GridLayout();
		layout.marginWidth = applicationUI.cx(100);
		layout.marginHeight = applicationUI.cy(50);

		String name = oAuthService.getServiceName();

		shell = new Shell(getParent(), SWT.CLOSE | SWT.TITLE | SWT.BORDER
				| SWT.PRIMARY_MODAL | SWT.RESIZE);
		shell.setText(name + " Authentication");
		shell.setImage(applicationUI.getImage("password.gif"));
		shell.setLayout(layout);

		Display display = shell.getDisplay();

		GridData gridData;

		gridData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		waitLabel = new Label(shell, SWT.NONE);
		waitLabel.setLayoutData(gridData);
		waitLabel.setText("Authenticating with " + name + ", please wait...\n ");

		browserData = new GridData(SWT.FILL, SWT.FILL, true, true);
		browserData.exclude = true;
		browser = SWTHelper
				.createBrowser(shell, applicationUI.widgetBackground);
		browser.setLayoutData(browserData);
		browser.addProgressListener(new ProgressAdapter() {
			@Override
			public void completed(ProgressEvent event) {
				// The shell may be gone before the load finishes or before the delayed task runs,
				// so both places check it first.
				if (shell.isDisposed())
					return;
				display.timerExec(1000, () -> {
					if (shell.isDisposed())
						return;
					// The size defaults to 450 by 450, and each positive dimension from
					// getApproximateSize replaces its default, so 600 by 0 gives 600 by 450.
					int width = 450;
					int height = 450;
					Size recommendations = oAuthService.getApproximateSize();
					if (recommendations != null) {
						if (recommendations.width > 0)
							width = recommendations.width;
						if (recommendations.height > 0)
							height = recommendations.height;
					}
					layout.marginWidth = 0;
					layout.marginHeight = 0;
					waitLabel.dispose();
					browserData.exclude = false;
					applicationUI.center(shell, width, height);
					shell.layout(true, true);
					browser.setVisible(true);
					shell.update();
				});
			}
		});
		display.asyncExec(()-> {
			if (browser.isDisposed())
				return;
			browser.setUrl(url);
		});

		browser.setVisible(false);
		shell.pack();
		applicationUI.center(shell, 0, 0);
	}

	public void open() {
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		if (!closed) {
			oAuthService.dispose();
		}
	}

	public void close() {
		closed = true;
		shell.dispose();
	}

}
