// Stand-in for the IDE host: a sub-folder of the module (a plug-in's folder), created on demand.
package com.zaltenex.project;

import com.zaltenex.plugin.PluginDescriptor;

import java.io.File;

public class ModuleFolder {

	private final ModuleModel model;
	private final File dir;
	private final PluginDescriptor descriptor;

	public ModuleFolder(ModuleModel model, File dir, PluginDescriptor descriptor) {
		this.model = model;
		this.dir = dir;
		this.descriptor = descriptor;
	}

	/** The folder on disk, created if missing */
	public File getContainer() {
		dir.mkdirs();
		return dir;
	}

	public ModuleModel getModel() {
		return model;
	}

	/** The plug-in whose folder this is, or null */
	public PluginDescriptor getDescriptor() {
		return descriptor;
	}

	public String getName() {
		return dir.getName();
	}
}
