// Stand-in for the server framework: SWT widget helpers.
package com.galvedor.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

public class SWTHelper {

	/** Creates the platform browser (WebKitGTK on Linux) with the given background. */
	public static Browser createBrowser(Composite parent, Color background) {
		Browser browser = new Browser(parent, SWT.NONE);
		if (background != null)
			browser.setBackground(background);
		return browser;
	}
}
