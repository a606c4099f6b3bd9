// Stand-in for the IDE host: a wizard dialog whose open() answers SWT.OK or SWT.CANCEL.
package com.zaltenex.swt;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class WizardDialog extends org.eclipse.jface.wizard.WizardDialog {

	public WizardDialog(Shell parent, IWizard wizard) {
		super(parent, wizard);
	}

	@Override
	public int open() {
		return super.open() == Window.OK ? SWT.OK : SWT.CANCEL;
	}
}
