package com.zaltenex.ws.prop;

import com.zaltenex.prop.IPropDesigner;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Extension of the IPropDesigner interface to render the container
 * of Web Service properties in a generic way across the different
 * web service types.
 *
 */
public interface IWSPropDesigner extends IPropDesigner {

	/**
	 * Get the image to be associated a container, so that the
	 * container's type can be identify.
	 *
	 * @return The image used for items in the first column.
	 */
	public Image getCNImage();

	/**
	 * Get the name (or concise description) to identify a container.
	 *
	 * @return The name used for items in the first column.
	 *
	 * @see #getCNText(int)
	 */
	public String getCNText();

	/**
	 * Get the image to be associated a container, so that the
	 * container's type can be identify.
	 *
	 * @param columnIndex The column', in the tree viewer, index of the image.
	 *
	 * @return The image to be placed in the column of the tree viewer
	 * for the container.
	 */
	public default Image getCNImage(int columnIndex) {
		// Null means the container has no column-specific image.
		// WebServiceDesignerProp.getCNImage(int, int) returns that null as it is.
		return null;
	}

	/**
	 * Get the name (or concise description) to identify a container.
	 *
	 * @param columnIndex Index of the column in the viewer to use to render the container.
	 *
	 * @return The text that identifies the container for the specified column.
	 */
	public default String getCNText(int columnIndex) {
		// Null means the container has no column-specific text.
		// WebServiceDesignerProp.getCNText(int, int) returns that null as it is.
		return null;
	}

	/**
	 * Get a descriptive type of the container or element in the container.
	 *
	 * @return Additional information to be used in the container's item's
	 * tooltip.
	 */
	public String getCNDescriptionType();

	/**
	 * Get a tooltip of a properties container's item, given all the defined
	 * properties of that container. The description must describe most of the
	 * properties in a concise content heavy way - never in abbreviated
	 * lingo.
	 *
	 * @param parent {@link org.eclipse.swt.widgets.Composite} In which to draw the fields
	 *               that describe this property.
	 *
	 * @return The composite holding the tooltip.
	 */
	public Composite createCNToolTip(Composite parent);

	/**
	 * Get the tooltip description of the item associated with a container.
	 *
	 * @param parent {@link org.eclipse.swt.widgets.Composite} In which to draw the fields
	 *               that describe this property.
	 * @param columnIndex Column in viewer to render for this container and it's properties.
	 *
	 * @return The composite holding the tooltip.
	 */
	public default Composite createCNToolTip(Composite parent, int columnIndex) {
		// WebServiceDesignerProp calls this only for columns other than 0. Implementations without
		// per-column tooltips therefore show the same tooltip in every column.
		return createCNToolTip(parent);	// delegates to the single-column tooltip
	}
}
