package com.zaltenex.ws.example;

import com.galvedor.Size;
import com.galvedor.comm.oauth.LocalOAuthService;
import com.zaltenex.ws.editor.OAuthBrowserDialog;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens the OAuth login dialog the way the IDE does: on a parent window, with an OAuth service whose login page is
 * served on 127.0.0.1. Close the dialog's window to end (that disposes the service). An optional argument closes
 * the dialog through close() after that many milliseconds (the service then stays alive until the example ends).
 */
public class OAuthExample {

	public static void main(String[] args) throws Exception {
		Display display = new Display();
		Shell window = new Shell(display);
		window.setText("IDE window");
		window.setSize(900, 700);
		window.open();
		LocalOAuthService service = new LocalOAuthService("Example", new Size(480, 360));
		System.out.println("Login page: " + service.getURL());
		OAuthBrowserDialog dialog = new OAuthBrowserDialog(window, service, service.getURL());
		if (args.length > 0)
			display.timerExec(Integer.parseInt(args[0]), dialog::close);
		dialog.open();
		System.out.println("Dialog closed; service disposed: " + service.isDisposed() + "; user: " + service.getUser());
		service.dispose();
		display.dispose();
	}
}
