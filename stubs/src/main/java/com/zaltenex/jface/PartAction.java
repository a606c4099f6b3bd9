// Stand-in for the IDE host: a toolbar/menu action of an editor that runs a boolean method.
package com.zaltenex.jface;

import com.zaltenex.editor.PropEditorPart;

import java.util.function.BooleanSupplier;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class PartAction extends Action {

	private final PropEditorPart part;
	private BooleanSupplier run;

	public PartAction(PropEditorPart part, String text, String toolTip, ImageDescriptor image) {
		super(text, image);
		this.part = part;
		setToolTipText(toolTip);
	}

	/** The method run by the action */
	public PartAction with(BooleanSupplier run) {
		this.run = run;
		return this;
	}

	@Override
	public void run() {
		if (run != null) {
			run.getAsBoolean();
			if (part != null) {
				part.updateStates();
			}
		}
	}
}
