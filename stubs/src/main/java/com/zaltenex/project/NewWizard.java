// Stand-in for the IDE host: base of the File > New wizards; writes the new module file and opens it.
package com.zaltenex.project;

import com.zaltenex.Activator;
import com.zaltenex.plugin.PluginDescriptor;
import com.zaltenex.plugin.PluginManager;
import com.zaltenex.prop.FilePropCnr;
import com.galvedor.prop.PropCnr;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;

public abstract class NewWizard extends Wizard implements INewWizard {

	/** The module the new file goes into */
	protected ModuleModel model;
	protected IWorkbench workbench;

	protected NewWizard(String windowTitle, ImageDescriptor pageImage) {
		setWindowTitle(windowTitle);
		setDefaultPageImageDescriptor(pageImage);
	}

	/** The module of the selection (a module, a module file or a prop of one), else the IDE's module */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		Object first = selection == null ? null : selection.getFirstElement();
		if (first instanceof ModuleModel m) {
			model = m;
		} else if (first instanceof ModuleFolder f) {
			model = f.getModel();
		}
		if (model == null) {
			model = ModuleModel.getInstance();
		}
	}

	/**
	 * Writes the data container as a new file named on the wizard's {@link NewWizardPage} and opens it.
	 * @return the new file, or null when it could not be written
	 */
	protected File createNewFile(PropCnr data) {
		NewWizardPage page = null;
		for (IWizardPage p : getPages()) {
			if (p instanceof NewWizardPage n) {
				page = n;
				break;
			}
		}
		if (page == null) {
			return null;
		}
		PluginDescriptor d = PluginManager.getDescriptorByPropClass(data.getClass());
		File file = page.getFile(d == null ? ModuleModel.VS_EXTENSION : d.getFileExtension());
		try {
			FilePropCnr cnr = model.create(file, data);
			model.save(cnr);
			IWorkbenchWindow window = workbench == null ? null : workbench.getActiveWorkbenchWindow();
			if (window != null && window.getActivePage() != null) {
				ModuleFileInput.open(window.getActivePage(), model, file);
			}
			return file;
		} catch (Exception e) {
			model.forget(file);
			Activator.openError(getShell(), getWindowTitle(), "Cannot create " + file + ": " + e.getMessage(), e);
			return null;
		}
	}
}
