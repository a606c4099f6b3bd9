// Stand-in for the server framework: a sash form (weights are saved by JFaceHelper).
package com.galvedor.swt;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;

public class CustomSashForm extends SashForm {

	public CustomSashForm(Composite parent, int style) {
		super(parent, style);
		setSashWidth(4);
	}
}
