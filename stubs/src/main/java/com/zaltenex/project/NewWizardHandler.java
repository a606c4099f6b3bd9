// Stand-in for the IDE host: File > New items (command org.eclipse.ui.newWizard + newWizardId) open the wizard.
package com.zaltenex.project;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWTException;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.wizards.IWizardDescriptor;

/** Like the workbench's handler, but a wizard may close itself while adding its pages (e.g. "not configured"). */
public class NewWizardHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String id = event.getParameter("newWizardId");
		IWizardDescriptor desc = id == null ? null : PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(id);
		if (desc == null) {
			throw new ExecutionException("Unknown new wizard " + id);
		}
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event);
		IWorkbenchWizard wizard;
		try {
			wizard = desc.createWizard();
		} catch (CoreException e) {
			throw new ExecutionException("Cannot create wizard " + id, e);
		}
		ISelection sel = HandlerUtil.getCurrentSelection(event);
		wizard.init(PlatformUI.getWorkbench(), sel instanceof IStructuredSelection s ? s : StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
		try {
			dialog.create();
		} catch (SWTException | IllegalArgumentException e) {
			if (dialog.getShell() != null && dialog.getShell().isDisposed()) {
				wizard.dispose(); // the wizard closed its dialog while adding pages
				return null;
			}
			throw e;
		}
		dialog.open();
		return null;
	}
}
