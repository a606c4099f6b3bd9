// Stand-in for the IDE host: the module (a folder on disk given on the command line) and its files.
package com.zaltenex.project;

import com.zaltenex.plugin.PluginDescriptor;
import com.zaltenex.plugin.PluginManager;
import com.zaltenex.prop.FilePropCnr;
import com.galvedor.ILog;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.ReferenceProp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleModel {

	/** Extension of the host's own VirtualSpace files */
	public static final String VS_EXTENSION = ".vs";

	private static ModuleModel instance;

	private final File folder;
	/** Loaded files by canonical path: every user of a file shares one tree */
	private final Map<File, FilePropCnr> files = new HashMap<>();

	public ModuleModel(File folder) {
		this.folder = folder.getAbsoluteFile();
	}

	/** The module open in the IDE, or null */
	public static ModuleModel getInstance() {
		return instance;
	}

	/** Opens a module: it becomes the IDE's module, resolves references, and every plug-in initializes it */
	public static ModuleModel open(File folder) {
		folder.mkdirs();
		instance = new ModuleModel(folder);
		ReferenceProp.resolver = instance::resolve;
		PluginManager.initializeModule(instance);
		return instance;
	}

	public File getFolder() {
		return folder;
	}

	/** A plug-in's module folder (created on disk by {@link ModuleFolder#getContainer()}) */
	public ModuleFolder getModuleFolder(PluginDescriptor desc) {
		return new ModuleFolder(this, new File(folder, desc.getDirectoryName()));
	}

	/** The module folder of that name, or null if it does not exist */
	public ModuleFolder getModuleFolder(String directoryName) {
		File dir = new File(folder, directoryName);
		return dir.isDirectory() ? new ModuleFolder(this, dir) : null;
	}

	/** Whether a file is of a known type: a VirtualSpace or a registered plug-in's file */
	public static boolean isModuleFile(File file) {
		String ext = extension(file);
		return ext != null && (ext.equalsIgnoreCase(VS_EXTENSION) || PluginManager.getDescriptorByExtension(ext) != null);
	}

	/** The module's files of known types, in path order */
	public List<File> getFiles() {
		List<File> list = new ArrayList<>();
		collect(folder, list);
		return list;
	}

	private static void collect(File dir, List<File> into) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		java.util.Arrays.sort(children);
		for (File f : children) {
			if (f.isDirectory()) {
				collect(f, into);
			} else if (isModuleFile(f)) {
				into.add(f);
			}
		}
	}

	/** Module-relative path of a file without its extension, "/"-separated */
	public String getReference(File file) {
		String rel = folder.toPath().relativize(file.getAbsoluteFile().toPath()).toString().replace(File.separatorChar, '/');
		int dot = rel.lastIndexOf('.');
		return dot > rel.lastIndexOf('/') ? rel.substring(0, dot) : rel;
	}

	/** The file's prop tree; loaded once, then shared until {@link #forget} */
	public synchronized FilePropCnr load(File file) throws IOException {
		File key = file.getCanonicalFile();
		FilePropCnr cnr = files.get(key);
		if (cnr == null) {
			cnr = new FilePropCnr(key, getReference(key));
			try (InputStream in = Files.newInputStream(key.toPath())) {
				cnr.setDataContainer((PropCnr) PropXml.read(in));
			} catch (ClassCastException e) {
				throw new IOException(file + ": the root is not a prop container", e);
			}
			files.put(key, cnr);
		}
		return cnr;
	}

	/** A new file (not yet on disk) holding the data container; kept as the file's tree */
	public synchronized FilePropCnr create(File file, PropCnr data) throws IOException {
		File key = file.getCanonicalFile();
		FilePropCnr cnr = new FilePropCnr(key, getReference(key));
		cnr.setDataContainer(data);
		files.put(key, cnr);
		return cnr;
	}

	/** Writes the file's data container to disk */
	public void save(FilePropCnr file) throws IOException {
		file.getFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file.getFile())) {
			PropXml.write(file.getDataContainer(), out);
		}
	}

	/** Drops a loaded tree (e.g. an editor closed without saving): the next load reads the disk */
	public synchronized void forget(File file) {
		try {
			files.remove(file.getCanonicalFile());
		} catch (IOException e) {
			files.remove(file.getAbsoluteFile());
		}
	}

	/**
	 * The prop a module-relative reference names: a file path without extension, then the "/"-joined atoms
	 * below its data container. Null if nothing matches.
	 */
	public GProp<?> resolve(String reference) {
		String[] parts = reference.split("/");
		for (int n = parts.length; n > 0; n--) {
			File file = find(String.join("/", java.util.Arrays.copyOf(parts, n)));
			if (file == null) {
				continue;
			}
			try {
				GProp<?> p = load(file).getDataContainer();
				for (int i = n; i < parts.length && p != null; i++) {
					p = p instanceof PropCnr cnr ? cnr.getProp(Atom.get(parts[i])) : null;
				}
				return p;
			} catch (IOException e) {
				ILog.WARNING(ModuleModel.class, "Cannot resolve " + reference, e);
				return null;
			}
		}
		return null;
	}

	/** The module file with that path without extension, or null */
	private File find(String path) {
		File f = new File(folder, path);
		File[] siblings = f.getParentFile().listFiles();
		if (siblings != null) {
			for (File s : siblings) {
				String name = s.getName();
				if (s.isFile() && isModuleFile(s) && name.substring(0, name.lastIndexOf('.')).equals(f.getName())) {
					return s;
				}
			}
		}
		return null;
	}

	/** The extension with its dot, or null */
	public static String extension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot <= 0 ? null : name.substring(dot);
	}
}
