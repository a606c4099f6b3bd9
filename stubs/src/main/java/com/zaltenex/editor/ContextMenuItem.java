// Stand-in for the IDE host: a context-menu command registered for prop classes (DesignerProp.addCommandContributionItem).
package com.zaltenex.editor;

import com.zaltenex.prop.DesignerProp;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class ContextMenuItem {

	/** What a context-menu item does on the selected designers */
	public interface Command {
		boolean canRun(DesignerProp[] selection);

		void run(PropEditorPart editor, DesignerProp[] selection);
	}

	private final String label;
	private final ImageDescriptor image;
	private final Command command;
	private boolean separatorBefore;

	public ContextMenuItem(String label, String mnemonic, ImageDescriptor image, Command command) {
		int i = mnemonic == null ? -1 : label.indexOf(mnemonic);
		this.label = i < 0 ? label : label.substring(0, i) + "&" + label.substring(i);
		this.image = image;
		this.command = command;
	}

	public void setSeparatorBefore() {
		separatorBefore = true;
	}

	public boolean isSeparatorBefore() {
		return separatorBefore;
	}

	/** The menu action for a selection */
	public Action createAction(PropEditorPart editor, DesignerProp[] selection) {
		Action a = new Action(label, image) {
			@Override
			public void run() {
				command.run(editor, selection);
			}
		};
		a.setEnabled(command.canRun(selection));
		return a;
	}
}
