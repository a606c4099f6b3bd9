package com.zaltenex.ws.prop;

import com.zaltenex.prop.DesignerProp;
import com.zaltenex.prop.IPropDesigner;
import com.zaltenex.prop.PropertyEditorSetup;
import com.zaltenex.ws.PluginActivator;
import com.zaltenex.ws.actionactor.EditorWebServiceActionActor;
import com.zaltenex.ws.prop.json.EditorJSONReplyDocument;
import com.galvedor.prop.PropCnr;
import com.galvedor.ws.engine.IRequestContentEncoding;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Extension of a container of properties to be used in a designer for
 * a web service.
 */
public class WebServiceDesignerProp extends DesignerProp {

	/**
	 * The designer is tied to this one container for its whole life, which is why a cloned
	 * container needs a new designer.
	 */
	public WebServiceDesignerProp(PropCnr propertyContainer) {
		super(propertyContainer);
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * This implementation returns the property editor setup of the plugin.
	 */
	@Override
	protected PropertyEditorSetup getPropertyEditorSetup() {
		return PluginActivator.setup;
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * This implementation creates the wrapper of a JSON reply document before checking.
	 */
	@Override
	public boolean hasCNChildren(int columnIndex) {

		// The wrapper is created before the children are counted. getCNChildren does the same,
		// because the viewer may call either one first.
		if (propertyContainer instanceof EditorJSONReplyDocument) {
			((EditorJSONReplyDocument) propertyContainer).createWrapper();
		}
		return super.hasCNChildren(columnIndex);
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * This implementation creates the wrapper of a JSON reply document before retrieving the children.
	 */
	@Override
	public Object[] getCNChildren(int columnIndex) {

		if (propertyContainer instanceof EditorJSONReplyDocument) {
			((EditorJSONReplyDocument) propertyContainer).createWrapper();
		}
		return super.getCNChildren(columnIndex);
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * This implementation expects the container implement {@link IWSPropDesigner} to retrieve the image.
	 */
	@Override
	public Image getCNImage(int columnIndex) {
		// The column index is ignored: every column gets the container's single image.
		// Column-specific images come from the two-argument overload.
		if (propertyContainer instanceof IWSPropDesigner) {
			return ((IWSPropDesigner) propertyContainer).getCNImage();
		}
		return super.getCNImage(columnIndex);
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * This implementation expects the container implement {@link IWSPropDesigner} to retrieve the text.
	 */
	@Override
	public String getCNText(int columnIndex) {
		if (propertyContainer instanceof IWSPropDesigner) {
			return ((IWSPropDesigner) propertyContainer).getCNText();
		}
		return super.getCNText(columnIndex);
	}

	/**
	 * Get the image of a column, if the container implements {@link IWSPropDesigner}.
	 *
	 * @return The image, or <i>null</i> if none.
	 */
	public Image getCNImage(int columnIndex, int propertyContainerIndex) {

		// Calls the per-column variant, whose interface default is null, so most containers give
		// no image here.
		if (propertyContainer instanceof IWSPropDesigner) {
			return ((IWSPropDesigner) propertyContainer).getCNImage(columnIndex);
		}
		return null;
	}

	/**
	 * Get the text of a column, if the container implements {@link IWSPropDesigner}.
	 *
	 * @return The text, or <i>null</i> if none.
	 */
	public String getCNText(int columnIndex, int propertyContainerIndex) {

		if (propertyContainer instanceof IWSPropDesigner) {
			return ((IWSPropDesigner) propertyContainer).getCNText(columnIndex);
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * This implementation tries to get a description type from the container,
	 * if the container implements {@link IWSPropDesigner}.
	 */
	@Override
	public String getCNDescriptionType() {
		if (propertyContainer instanceof IWSPropDesigner) {
			return ((IWSPropDesigner) propertyContainer).getCNDescriptionType();
		} else {
			return super.getCNDescriptionType();
		}
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * This implementation checks whether the container implements {@link IWSPropDesigner}.
	 */
	@Override
	public boolean hasCNToolTip(ViewerCell viewerCell) {

		// Checked first, so a disposed container never offers a tooltip, even if it implements
		// IWSPropDesigner.
		if (propertyContainer.isDisposed()) {
			return false;
		}
		if (propertyContainer instanceof IWSPropDesigner) {
			return true;
		}

		// Action settings offer a tooltip only while they refer to a web service. createCNToolTip
		// applies the same test before delegating.
		if (propertyContainer instanceof EditorWebServiceActionActor.Settings) {
			EditorWebServiceActionActor.Settings webActionSettings = (EditorWebServiceActionActor.Settings) propertyContainer;
			return webActionSettings.getWebServiceProp() != null;
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * This implementation asks the container to provide a tooltip, if the container
	 * implements {@link IWSPropDesigner}.
	 */
	@Override
	public Composite createCNToolTip(Event event, ViewerCell viewerCell, Composite parent) {

		if (propertyContainer.isDisposed()) {
			return null;
		}
		if (propertyContainer instanceof IWSPropDesigner) {
			IWSPropDesigner designer = (IWSPropDesigner) propertyContainer;
			// Without a cell, column 0 is assumed. Column 0 uses the single-argument tooltip, and
			// other columns use the per-column one.
			int columnIndex = viewerCell != null ? viewerCell.getColumnIndex() : 0;
			return columnIndex == 0 ? designer.createCNToolTip(parent) : designer.createCNToolTip(parent, columnIndex);
		}

		if (propertyContainer instanceof EditorWebServiceActionActor.Settings) {
			EditorWebServiceActionActor.Settings webActionSettings = (EditorWebServiceActionActor.Settings) propertyContainer;
			EditorWebServiceProp webServiceProp = webActionSettings.getWebServiceProp();
			if (webServiceProp != null) {
				// The input must implement IPropDesigner. The tooltip is then built by the input's
				// own designer for the same cell.
				IPropDesigner designer = (IPropDesigner) webServiceProp.getInput();
				return designer.getDesigner().createCNToolTip(event, viewerCell, parent);
			}
		}
		return null;
	}

	/**
	 * Get a reference to the web service properties container,
	 * the are menus and operations available within.
	 *
	 * @return The properties container - never <i>null</i>.
	 */
	public EditorWebServiceProp getWebServiceProp() {

		// The search starts with the container itself and climbs through its parents. Outside a
		// web service tree it ends in InternalError.
		PropCnr propCnr = propertyContainer;
		do {
			if (propCnr instanceof EditorWebServiceProp) {
				return (EditorWebServiceProp) propCnr;
			}
			propCnr = propCnr.getParent();
		} while (propCnr != null);
		throw new InternalError("Cannot find EditorWebServiceProp in parents");
	}

	/**
	 * Indicate whether a specific action can be performed on the properties
	 * container.
	 *
	 * @param actionId The action to be performed: MOVE or DELETE; other actions
	 * are handled by the superclass.
	 *
	 * @return <i>null</i> if a move or delete is allowed, otherwise the reason why it
	 * is not available.
	 */
	@Override
	public String canPerform(int actionId) {

		// Both cases must list the same fixed container types, and any other action goes to the
		// superclass.
		switch (actionId) {
			case MOVE:
				if (propertyContainer instanceof EditorRESTfulInputProps
						|| propertyContainer instanceof EditorOutputProps
						|| propertyContainer instanceof EditorOutputVariables
						|| propertyContainer instanceof IRequestContentEncoding
						|| propertyContainer instanceof IWrappedElement) {
					return "Cannot move container";
				}
				return null;

			case DELETE:
				if (propertyContainer instanceof EditorRESTfulInputProps
						|| propertyContainer instanceof EditorOutputProps
						|| propertyContainer instanceof EditorOutputVariables
						|| propertyContainer instanceof IRequestContentEncoding
						|| propertyContainer instanceof IWrappedElement) {
					return "Cannot delete container";
				}
				return null;

			default:
				return super.canPerform(actionId);
		}
	}
}
