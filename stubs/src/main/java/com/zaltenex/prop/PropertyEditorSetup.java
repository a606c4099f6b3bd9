// Stand-in for the IDE host: finds the property-sheet entries of prop classes, their labels and value types.
package com.zaltenex.prop;

import com.zaltenex.plugin.PluginDescriptor;
import com.zaltenex.plugin.PluginManager;
import com.galvedor.ILog;
import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.osgi.framework.BundleContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PropertyEditorSetup {

	/** Value type of a property atom, from a plug-in's schema resource */
	public record SchemaProp(String atom, String type, String[] values, String className, String def) {
	}

	private static final Map<String, Map<String, SchemaProp>> schemas = new ConcurrentHashMap<>();
	private static final Object NONE = new Object();

	private final ResourceBundle bundle;
	private final ClassLoader loader;
	private final Map<Class<?>, Object> lists = new ConcurrentHashMap<>();

	public PropertyEditorSetup(ResourceBundle bundle, ClassLoader loader) {
		this.bundle = bundle;
		this.loader = loader;
	}

	/** Nothing here needs the plug-in's bundle context: schemas and labels load through the plug-in's loader */
	public void assignBundleContext(BundleContext context) throws Exception {
	}

	/** Reads a schema: {@code <schema><prop atom="A" type="string|boolean|int|enum|reference" values="X,Y" class="C"/>...</schema>} */
	private static Map<String, SchemaProp> read(URL url) {
		Map<String, SchemaProp> map = new HashMap<>();
		try (InputStream in = url.openStream()) {
			NodeList props = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("prop");
			for (int i = 0; i < props.getLength(); i++) {
				Element e = (Element) props.item(i);
				String values = e.getAttribute("values"), cls = e.getAttribute("class");
				map.put(e.getAttribute("atom"), new SchemaProp(e.getAttribute("atom"), e.getAttribute("type"),
						values.isEmpty() ? null : values.split(","), cls.isEmpty() ? null : cls,
						e.hasAttribute("default") ? e.getAttribute("default") : null));
			}
		} catch (Exception e) {
			ILog.WARNING(PropertyEditorSetup.class, "Cannot read schema " + url, e);
		}
		return map;
	}

	/** The schema entry of a property of a container: from the schema of the plug-in owning the file, else any plug-in's */
	public static SchemaProp getSchemaProp(PropCnr cnr, Atom atom) {
		List<PluginDescriptor> list = new ArrayList<>(PluginManager.getDescriptors());
		FilePropCnr file = cnr.getParent(FilePropCnr.class);
		PluginDescriptor owner = file == null || file.getDataContainer() == null ? null
				: PluginManager.getDescriptorByPropClass(file.getDataContainer().getClass());
		if (owner != null) {
			list.remove(owner);
			list.add(0, owner);
		}
		for (PluginDescriptor d : list) {
			URL url = d.getSchema();
			SchemaProp sp = url == null ? null : schemas.computeIfAbsent(url.toString(), k -> read(url)).get(atom.getAtomName());
			if (sp != null) {
				return sp;
			}
		}
		return null;
	}

	/** The edit-property list of a prop: class {@code <Class>0}, {@code <Class>EditProperties} or the enclosing class's {@code Setup} */
	public PropCnrEditorProperties getEditProperties(PropCnr cnr) {
		for (Class<?> c = cnr.getClass(); c != null && c != PropCnr.class; c = c.getSuperclass()) {
			Object found = lists.computeIfAbsent(c, this::find);
			if (found instanceof IPropCnrEditorProperties p) {
				return p.getEditProperties(cnr);
			}
		}
		return null;
	}

	private Object find(Class<?> c) {
		String[] names = { c.getName() + "0", c.getName() + "EditProperties",
				c.getEnclosingClass() == null ? null : c.getEnclosingClass().getName() + "$Setup" };
		for (String name : names) {
			for (ClassLoader cl : new ClassLoader[] { c.getClassLoader(), loader }) {
				try {
					if (name != null && cl != null) {
						Class<?> k = Class.forName(name, true, cl);
						if (IPropCnrEditorProperties.class.isAssignableFrom(k)) {
							return k.getConstructor().newInstance();
						}
					}
				} catch (ReflectiveOperationException | LinkageError e) {
					// not this one
				}
			}
		}
		return NONE;
	}

	/** The label of an entry: its key's text in the bundle, else the atom's, else the atom name */
	public String getLabel(PropCnrEditorProperties.Entry entry) {
		String name = entry.atom().getAtomName();
		for (String key : new String[] { entry.labelKey(), name }) {
			try {
				if (key != null && bundle != null) {
					return bundle.getString(key);
				}
			} catch (MissingResourceException e) {
				// next
			}
		}
		return name;
	}
}
