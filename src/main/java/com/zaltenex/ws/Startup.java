/*
 * On early startup, queues the creation of PluginApplicationUI on the workbench display thread,
 * which getInstance requires.
 */
package com.zaltenex.ws;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

/**
 * Plugin startup actions
 */
public class Startup implements Runnable, IStartup {

	public Startup() {
		
		// Empty
	}
	
	@Override
	public void earlyStartup() {

		PlatformUI.getWorkbench().getDisplay().asyncExec(this);
	}

	@Override
	public void run() {

		// Initialize the UI
		PluginApplicationUI.getInstance();
	}
}
