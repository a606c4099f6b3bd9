/*
 * Provides tooltips for a Web Service action actor's settings by forwarding to the designer of the
 * referenced Web Service prop's input. Both methods give up, returning false or null, when the
 * settings are disposed, are not EditorWebServiceActionActor.Settings, or have no resolved Web
 * Service prop.
 */
package com.zaltenex.ws.actionactor;

import com.zaltenex.actionactor.ActionActorDesignerProp;
import com.zaltenex.prop.IPropDesigner;
import com.zaltenex.prop.PropertyEditorSetup;
import com.zaltenex.ws.prop.EditorWebServiceProp;
import com.galvedor.actionactor.AbstractSettings;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Web Service Transaction Action properties designer implementation
 */
public class WebServiceActionActorDesignerProp extends ActionActorDesignerProp {

	public WebServiceActionActorDesignerProp(AbstractSettings propertyContainer, PropertyEditorSetup setup) {
		super(propertyContainer, setup);

		// Empty
	}

	@Override
	public boolean hasCNToolTip(ViewerCell cell) {

		if (this.propertyContainer.isDisposed()) {

			return false;
		}

		if (this.propertyContainer instanceof EditorWebServiceActionActor.Settings) {

			EditorWebServiceProp service =
					((EditorWebServiceActionActor.Settings) this.propertyContainer).getWebServiceProp();

			if (service != null) {

				// The cast requires the input to implement IPropDesigner. The tooltip then comes
				// from that definition's own designer, not from the action.
				IPropDesigner wsDesigner = (IPropDesigner) service.getInput();

				return wsDesigner.getDesigner().hasCNToolTip(cell);
			}
		}

		return false;
	}

	@Override
	public Composite createCNToolTip(Event event, ViewerCell cell, Composite parent) {

		if (this.propertyContainer.isDisposed()) {

			return null;
		}

		if (this.propertyContainer instanceof EditorWebServiceActionActor.Settings) {

			EditorWebServiceProp service =
					((EditorWebServiceActionActor.Settings) this.propertyContainer).getWebServiceProp();

			if (service != null) {

				// Same forwarding as in hasCNToolTip, so a cell that reports a tooltip gets it
				// built by the same designer.
				IPropDesigner wsDesigner = (IPropDesigner) service.getInput();

				return wsDesigner.getDesigner().createCNToolTip(event, cell, parent);
			}
		}

		return null;
	}
}
