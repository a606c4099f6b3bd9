/*
 * Runs a wizard that creates a new web service file. A name-and-location page rooted at the
 * module's web service folder comes first, then a type page that fills input properties into a
 * fresh EditorWebServiceProp before it is passed to createNewFile.
 */
package com.zaltenex.ws.editor;

import com.zaltenex.project.ModuleFolder;
import com.zaltenex.project.NewWizard;
import com.zaltenex.project.NewWizardPage;
import com.zaltenex.ws.PluginActivator;
import com.zaltenex.ws.prop.EditorWebServiceProp;
import com.galvedor.prop.Atom;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class NewWebServiceWizard extends NewWizard {

	public NewWebServiceWizard() {
		super("New Web Service", PluginActivator
				.getIcon("large/new_webservice.png"));
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages() {
		ModuleFolder serviceFolder = model.getModuleFolder(PluginActivator.DIRECTORY_NAME);
		// Without that folder no pages are added; the wizard shell is disposed and an information
		// dialog is shown instead.
		if (serviceFolder == null) {
			Shell newWizardShell = getShell();
			Shell dialogShell = newWizardShell.getShell();
			newWizardShell.dispose();
			MessageDialog.openInformation(dialogShell, "New Web Service",
					"Module project is not configured for the Web Service plug-in.");
		} else {
			addPage(new NewWizardPage(this, WIZARD_ID + ".page1",
					"New Web Service",
					"Enter Web Service name and select location.",
					serviceFolder, serviceFolder.getContainer(), true));
			page = new WebServiceTypePage(this);
			addPage(page);
		}
	}

	@Override
	public boolean performFinish() {
		// Finishing succeeds only when createNewFile returns a non-null result; page is set only
		// in the branch that adds pages.
		EditorWebServiceProp wsProp = new EditorWebServiceProp(
				Atom.DATA_CONTAINER);
		page.addInputProps(wsProp);
		if (createNewFile(wsProp) != null)
			return true;
		return false;
	}

	public static final String WIZARD_ID = NewWebServiceWizard.class.getName();

	private WebServiceTypePage page;

}
