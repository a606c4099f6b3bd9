// Stand-in for the IDE host: a plug-in's set-up of a module opened in the IDE.
package com.zaltenex.plugin;

import com.zaltenex.project.ModuleModel;

import org.eclipse.core.runtime.CoreException;

public interface IPluginInitialize {

	void initializeModule(ModuleModel module) throws CoreException;
}
