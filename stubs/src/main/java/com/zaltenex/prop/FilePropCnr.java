// Stand-in for the IDE host: the root of a module file's prop tree, holding the file's data container.
package com.zaltenex.prop;

import com.zaltenex.ApplicationUI;
import com.zaltenex.plugin.PluginDescriptor;
import com.zaltenex.plugin.PluginManager;
import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class FilePropCnr extends PropCnr implements IPropDesigner {

	public static final Atom FILE = Atom.get("FILE");

	private final File file;
	private final String reference;
	private DesignerProp designer = new FileDesigner(this);

	/**
	 * @param file the file on disk
	 * @param reference its module-relative path without extension, "/"-separated
	 */
	public FilePropCnr(File file, String reference) {
		super(FILE);
		this.file = file;
		this.reference = reference;
	}

	public File getFile() {
		return file;
	}

	/** The data container (child DATA_CONTAINER), or null */
	public PropCnr getDataContainer() {
		return (PropCnr) getProp(Atom.DATA_CONTAINER, PropCnr.class);
	}

	/** Puts the data container under DATA_CONTAINER */
	public void setDataContainer(PropCnr data) {
		data.setAtom(Atom.DATA_CONTAINER);
		addProp2(data);
	}

	/** Module-relative path of the file without its extension */
	@Override
	public String getReferencePropName() {
		return reference;
	}

	@Override
	public DesignerProp getDesigner() {
		return designer;
	}

	@Override
	public FilePropCnr clone() throws CloneNotSupportedException {
		FilePropCnr clone = (FilePropCnr) super.clone();
		clone.designer = new FileDesigner(clone);
		return clone;
	}

	@Override
	public String toString() {
		return "FilePropCnr[" + reference + "]";
	}

	/** Column 0 shows the file name and the type icon of the plug-in owning the extension */
	private static final class FileDesigner extends DesignerProp {

		FileDesigner(FilePropCnr file) {
			super(file);
		}

		@Override
		public String getCNText(int column) {
			return column == 0 ? ((FilePropCnr) propertyContainer).getFile().getName() : "";
		}

		@Override
		public Image getCNImage(int column) {
			if (column != 0) {
				return null;
			}
			String name = ((FilePropCnr) propertyContainer).getFile().getName();
			int dot = name.lastIndexOf('.');
			PluginDescriptor d = dot < 0 ? null : PluginManager.getDescriptorByExtension(name.substring(dot));
			return d == null ? ApplicationUI.getInstance().imageFile : ApplicationUI.getInstance().getImage(d.getIcon());
		}
	}
}
