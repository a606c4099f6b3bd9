// Stand-in for the IDE host: what a plug-in tells the IDE about itself and its module file type.
package com.zaltenex.plugin;

import com.zaltenex.actionactor.IEditorActionActorProvider;
import com.galvedor.IPluginDescriptor;
import com.galvedor.prop.PropCnr;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class PluginDescriptor {

	private final AbstractUIPlugin plugin;
	private final IPluginInitialize init;
	private final String name, schemaResource, fileExtension, directoryName;
	private final Class<? extends PropCnr> propClass;
	private final ImageDescriptor icon;
	private final List<IEditorActionActorProvider> actionActorProviders = new ArrayList<>();

	public PluginDescriptor(AbstractUIPlugin plugin, IPluginInitialize init, String name, String description,
			IPluginDescriptor<?> descriptor, String schemaResource, Class<? extends PropCnr> propClass,
			String fileExtension, ImageDescriptor icon, String typeName, String directoryName, ImageDescriptor folderIcon,
			String folderName, String folderDescription) {
		this.plugin = plugin;
		this.init = init;
		this.name = name;
		this.schemaResource = schemaResource;
		this.propClass = propClass;
		this.fileExtension = fileExtension.startsWith(".") ? fileExtension : "." + fileExtension;
		this.icon = icon;
		this.directoryName = directoryName;
	}

	public void registerActionActorProvider(IEditorActionActorProvider provider) {
		actionActorProviders.add(provider);
	}

	public List<IEditorActionActorProvider> getActionActorProviders() {
		return actionActorProviders;
	}

	/** The plug-in's schema (property types of its file type), read through the plug-in's class loader */
	public URL getSchema() {
		return schemaResource == null ? null : propClass.getClassLoader().getResource(schemaResource);
	}

	/** The loader of the plug-in's prop classes (used to load its files) */
	public ClassLoader getPropClassLoader() {
		return propClass.getClassLoader();
	}

	/** Id of the editor the plug-in contributes (the first org.eclipse.ui.editors entry of its bundle), or null */
	public String getEditorId() {
		String bundle = plugin == null || plugin.getBundle() == null ? null : plugin.getBundle().getSymbolicName();
		for (var e : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.editors")) {
			if ("editor".equals(e.getName()) && e.getContributor().getName().equals(bundle)) {
				return e.getAttribute("id");
			}
		}
		return null;
	}

	public AbstractUIPlugin getPlugin() {
		return plugin;
	}

	public IPluginInitialize getInit() {
		return init;
	}

	public String getName() {
		return name;
	}

	public Class<? extends PropCnr> getPropClass() {
		return propClass;
	}

	/** The file extension, with its leading dot */
	public String getFileExtension() {
		return fileExtension;
	}

	public ImageDescriptor getIcon() {
		return icon;
	}

	public String getDirectoryName() {
		return directoryName;
	}
}
