// Stand-in for the IDE host: workbench advisor: opens the module, builds the window, opens the named files.
package com.zaltenex.ide;

import com.zaltenex.Activator;
import com.zaltenex.Startup;
import com.zaltenex.project.ModuleFileInput;
import com.zaltenex.project.ModuleModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class IdeAdvisor extends WorkbenchAdvisor {

	public static final String PERSPECTIVE_ID = "com.zaltenex.perspective";

	private File moduleFolder = new File(System.getProperty("user.dir"));
	private final List<File> files = new ArrayList<>();

	/** Reads {@code -module <folder>} and the files to open from the application arguments */
	public IdeAdvisor() {
		String[] args = Platform.getApplicationArgs();
		for (int i = 0; i < args.length; i++) {
			if ("-module".equals(args[i]) && i + 1 < args.length) {
				moduleFolder = new File(args[++i]);
			} else if (!args[i].startsWith("-")) {
				files.add(new File(args[i]));
			}
		}
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}

	@Override
	public void initialize(IWorkbenchConfigurer configurer) {
		super.initialize(configurer);
		configurer.setSaveAndRestore(false);
	}

	/** Opens the module before the window: the registered plug-ins initialize it */
	@Override
	public void preStartup() {
		ModuleModel.open(moduleFolder);
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new WorkbenchWindowAdvisor(configurer) {
			@Override
			public void preWindowOpen() {
				configurer.setInitialSize(new Point(1200, 800));
				configurer.setShowStatusLine(true);
				configurer.setTitle("IDE - " + ModuleModel.getInstance().getFolder());
			}

			@Override
			public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer abc) {
				return new IdeMenus(abc);
			}
		};
	}

	@Override
	public void postStartup() {
		Startup.started();
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		ModuleModel module = ModuleModel.getInstance();
		for (File f : files) {
			File file = f.isAbsolute() || f.exists() ? f : new File(module.getFolder(), f.getPath());
			try {
				ModuleFileInput.open(page, module, file);
			} catch (Exception e) {
				Activator.openError(window == null ? null : window.getShell(), "Open", "Cannot open " + file, e);
			}
		}
	}
}
