// Stand-in for the IDE host: image descriptors of the bundles' icons (resources/icons/<name>).
package com.zaltenex;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.osgi.framework.Bundle;

public class ImageRegistry {

	private static final ImageRegistry instance = new ImageRegistry();

	/** Cached descriptors; a missing icon is kept as the key's absence */
	private final Map<String, ImageDescriptor> descriptors = new ConcurrentHashMap<>();

	public static ImageRegistry getInstance() {
		return instance;
	}

	/** A host icon, or null */
	public ImageDescriptor get(String name) {
		return get(Activator.PLUGIN_ID, name);
	}

	/** The icon resources/icons/<name> of a bundle, or null when absent */
	public ImageDescriptor get(String pluginId, String name) {
		String key = pluginId + ":" + name;
		ImageDescriptor d = descriptors.get(key);
		if (d == null) {
			URL url = find(pluginId, "resources/icons/" + name);
			if (url == null) {
				return null;
			}
			d = ImageDescriptor.createFromURL(url);
			descriptors.put(key, d);
		}
		return d;
	}

	private static URL find(String pluginId, String path) {
		Bundle bundle = null;
		try {
			bundle = Platform.getBundle(pluginId);
		} catch (RuntimeException | LinkageError e) {
			// outside OSGi (plain unit tests): the class path holds the icons
		}
		if (bundle != null) {
			return bundle.getEntry(path);
		}
		return ImageRegistry.class.getClassLoader().getResource(path);
	}
}
