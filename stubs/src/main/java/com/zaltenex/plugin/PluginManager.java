// Stand-in for the IDE host: the registry of the plug-ins that extend the IDE.
package com.zaltenex.plugin;

import com.zaltenex.actionactor.IEditorActionActorProvider;
import com.zaltenex.project.ModuleModel;
import com.galvedor.ILog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.CoreException;

public final class PluginManager {

	private static final List<PluginDescriptor> descriptors = new CopyOnWriteArrayList<>();

	private PluginManager() {
	}

	/** Registers a plug-in; when a module is already open, the plug-in initializes it at once */
	public static void register(PluginDescriptor desc) throws CoreException {
		descriptors.add(desc);
		ModuleModel module = ModuleModel.getInstance();
		if (module != null && desc.getInit() != null) {
			desc.getInit().initializeModule(module);
		}
	}

	public static List<PluginDescriptor> getDescriptors() {
		return descriptors;
	}

	public static List<IEditorActionActorProvider> getActionActorProviders() {
		List<IEditorActionActorProvider> list = new ArrayList<>();
		for (PluginDescriptor d : descriptors) {
			list.addAll(d.getActionActorProviders());
		}
		return list;
	}

	/** The plug-in owning a file extension (with or without its dot, any case), or null */
	public static PluginDescriptor getDescriptorByExtension(String extension) {
		String ext = extension.startsWith(".") ? extension : "." + extension;
		for (PluginDescriptor d : descriptors) {
			if (d.getFileExtension().equalsIgnoreCase(ext)) {
				return d;
			}
		}
		return null;
	}

	/** The plug-in whose data container class is (a super class of) the class, or null */
	public static PluginDescriptor getDescriptorByPropClass(Class<?> c) {
		for (PluginDescriptor d : descriptors) {
			if (d.getPropClass().isAssignableFrom(c)) {
				return d;
			}
		}
		return null;
	}

	/** Lets every registered plug-in set up the module (a failing plug-in is logged and skipped) */
	public static void initializeModule(ModuleModel module) {
		for (PluginDescriptor d : descriptors) {
			try {
				if (d.getInit() != null) {
					d.getInit().initializeModule(module);
				}
			} catch (CoreException | RuntimeException e) {
				ILog.SEVERE(PluginManager.class, "Plug-in " + d.getName() + " failed to initialize the module", e);
			}
		}
	}

	/** Loads a class named in a module file: through the host's loader, else each plug-in's prop class loader */
	public static Class<?> loadClass(String name) throws ClassNotFoundException {
		try {
			return Class.forName(name, true, PluginManager.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			for (PluginDescriptor d : descriptors) {
				try {
					return Class.forName(name, true, d.getPropClassLoader());
				} catch (ClassNotFoundException e2) {
					// next
				}
			}
			throw e;
		}
	}
}
