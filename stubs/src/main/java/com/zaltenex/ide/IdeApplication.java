// Stand-in for the IDE host: the IDE application (Equinox starts it; it runs the workbench).
package com.zaltenex.ide;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/** Arguments: {@code -module <folder>} (default: the working directory) and module files to open. */
public class IdeApplication implements IApplication {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			int rc = PlatformUI.createAndRunWorkbench(display, new IdeAdvisor());
			return rc == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	@Override
	public void stop() {
		if (PlatformUI.isWorkbenchRunning()) {
			IWorkbench wb = PlatformUI.getWorkbench();
			wb.getDisplay().syncExec(() -> {
				if (!wb.getDisplay().isDisposed()) {
					wb.close();
				}
			});
		}
	}
}
