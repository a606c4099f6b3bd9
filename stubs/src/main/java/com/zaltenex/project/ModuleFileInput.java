// Stand-in for the IDE host: editor input of a module file; opens files in the editor of their type.
package com.zaltenex.project;

import com.zaltenex.plugin.PluginDescriptor;
import com.zaltenex.plugin.PluginManager;
import com.zaltenex.prop.FilePropCnr;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

public class ModuleFileInput implements IEditorInput {

	/** Editor of the files no plug-in owns (the host's VirtualSpace files) */
	public static final String GENERIC_EDITOR_ID = "com.zaltenex.editor.ModuleFileEditor";

	private final ModuleModel model;
	private final File file;

	public ModuleFileInput(ModuleModel model, File file) {
		this.model = model;
		this.file = file.getAbsoluteFile();
	}

	/** Opens a module file in the editor of the plug-in owning its extension, else in the generic editor */
	public static IEditorPart open(IWorkbenchPage page, ModuleModel model, File file) throws PartInitException {
		String ext = ModuleModel.extension(file);
		PluginDescriptor d = ext == null ? null : PluginManager.getDescriptorByExtension(ext);
		String id = d == null ? null : d.getEditorId();
		return page.openEditor(new ModuleFileInput(model, file), id == null ? GENERIC_EDITOR_ID : id);
	}

	/** The file's prop tree (shared, see {@link ModuleModel#load}) */
	public FilePropCnr getFilePropCnr() throws IOException {
		return model.load(file);
	}

	@Override
	public boolean exists() {
		return file.exists();
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		String ext = ModuleModel.extension(file);
		PluginDescriptor d = ext == null ? null : PluginManager.getDescriptorByExtension(ext);
		return d != null && d.getIcon() != null ? d.getIcon() : ImageDescriptor.getMissingImageDescriptor();
	}

	@Override
	public String getName() {
		return file.getName();
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return model.getReference(file);
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return adapter == File.class ? adapter.cast(file) : null;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ModuleFileInput i && i.file.equals(file);
	}

	@Override
	public int hashCode() {
		return file.hashCode();
	}
}
