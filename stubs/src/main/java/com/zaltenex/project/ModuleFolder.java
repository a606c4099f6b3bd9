// Stand-in for the IDE host: a sub-folder of the module (a plug-in's folder), created on demand.
package com.zaltenex.project;

import java.io.File;

public class ModuleFolder {

	private final ModuleModel model;
	private final File dir;

	public ModuleFolder(ModuleModel model, File dir) {
		this.model = model;
		this.dir = dir;
	}

	/** The folder on disk, created if missing */
	public File getContainer() {
		dir.mkdirs();
		return dir;
	}

	public ModuleModel getModel() {
		return model;
	}
}
