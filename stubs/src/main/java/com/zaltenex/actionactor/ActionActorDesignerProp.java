// Stand-in for the IDE host: designer of an action actor's settings in the VirtualSpace tree.
package com.zaltenex.actionactor;

import com.zaltenex.prop.DesignerProp;
import com.zaltenex.prop.PropertyEditorSetup;
import com.galvedor.actionactor.AbstractSettings;

import org.eclipse.swt.graphics.Image;

public class ActionActorDesignerProp extends DesignerProp {

	private final PropertyEditorSetup setup;

	public ActionActorDesignerProp(AbstractSettings settings, PropertyEditorSetup setup) {
		super(settings);
		this.setup = setup;
	}

	@Override
	protected PropertyEditorSetup getPropertyEditorSetup() {
		return setup;
	}

	/** Column 0 shows the actor's image. */
	@Override
	public Image getCNImage(int column) {
		if (column == 0 && propertyContainer instanceof IEditorActionActorSettings s)
			return s.getActorImage();
		return super.getCNImage(column);
	}

	/** Column 0 shows the settings' name and the actor's details. */
	@Override
	public String getCNText(int column) {
		if (column == 0 && propertyContainer instanceof IEditorActionActorSettings s) {
			String details = s.getDetails();
			return propertyContainer.getName() + (details != null && !details.isEmpty() ? " - " + details : "");
		}
		return super.getCNText(column);
	}
}
