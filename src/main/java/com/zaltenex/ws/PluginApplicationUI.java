/*
 * Holds one lazily created set of SWT images for the Web Service editor, each loaded by name
 * through PluginActivator.getIcon and then turned into an Image by the shared ApplicationUI.
 * getInstance builds the object only on the workbench display thread and returns that same object
 * on every later call. The two identification images are built in the constructor by overlaying
 * the flag icon on the output variable and output column images. This works because field
 * initializers run before the constructor body, so those images already exist.
 */
package com.zaltenex.ws;

import com.zaltenex.ApplicationUI;
import com.galvedor.ILog;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

/**
 * Application UI manager, needs to be created on the main SWT thread
 */
public class PluginApplicationUI {

	/**
	 * An icon that cannot be found logs a warning and leaves its field null instead of failing
	 * construction.
	 */
	public final Image imageWebService = getImage("webservice.png");

	public final Image imageWebServiceActor = getImage("webservice_actor.png");

	public final Image imageRequest = getImage("request.png");

	public final Image imageReply = getImage("reply.png");

	public final Image imageInputVariable = getImage("input_variable.gif");

	public final Image imageRun = getImage("run.gif");

	public final Image imageJSON = getImage("json.png");

	public final Image imageURL = getImage("url.gif");

	public final Image imageReplyProcessor = getImage("reply_processor.png");

	public final Image imageVariables = getImage("variables.gif");

	public final Image imageBoolean = getImage("boolean.png");

	public final Image imageNumber = getImage("number.png");

	public final Image imageString = getImage("string.png");

	public final Image imageArray = getImage("array.png");

	public final Image imageObject = getImage("object.png");

	public final Image imageNull = getImage("null.png");

	public final Image imageFlag = getImage("flag.png");

	public final Image imageOutputVariable = getImage("output_variable.gif");

	public final Image imageOutputTable = getImage("output_table.gif");

	public final Image imageOutputColumn = getImage("output_column.gif");

	public final Image imageOutputVariableIdentification;

	public final Image imageOutputColumnIdentification;

	/** Singleton */
	private static PluginApplicationUI instance;

	/**
	 * @return Singleton instance
	 */
	public static synchronized PluginApplicationUI getInstance() {

		if (instance == null) {

			// Check SWT thread
			if (PlatformUI.getWorkbench().getDisplay().getThread() != Thread.currentThread()) {

				// This check runs only on the first call. Once the instance exists, it is returned
				// on any thread.
				throw new InternalError("Cannot create ApplicationUI instance: not SWT thread");
			}

			instance = new PluginApplicationUI();
		}

		return instance;
	}

	/**
	 * Constructor
	 */
	private PluginApplicationUI() {

		// The constructor body runs after every field initializer above, so imageOutputVariable
		// and imageOutputColumn are already loaded here.
		ImageDescriptor decorationIcon = PluginActivator.getIcon("flag.png");

		// Prepare special images
		imageOutputVariableIdentification =
				new DecorationOverlayIcon(imageOutputVariable, decorationIcon, IDecoration.TOP_RIGHT).createImage();
		// Unlike the other fields, the two overlay images are created directly by createImage and
		// are not obtained from ApplicationUI.
		imageOutputColumnIdentification =
				new DecorationOverlayIcon(imageOutputColumn, decorationIcon, IDecoration.TOP_RIGHT).createImage();
	}

	/**
	 * Get image using a resource name
	 * @param name Image resource name
	 * @return {@link Image}
	 */
	public Image getImage(String name) {

		ImageDescriptor descriptor = PluginActivator.getIcon(name);

		// A null descriptor means the image registry returned no entry for this name under
		// PLUGIN_ID.
		if (descriptor == null) {

			ILog.WARNING(PluginApplicationUI.class, "Failed loading image '" + name + "'");

			return null;
		}

		return getImage(descriptor);
	}

	/**
	 * Get image using an image descriptor
	 * @param descriptor Image descriptor
	 * @return {@link Image}
	 */
	public Image getImage(ImageDescriptor descriptor) {

		// Null check
		if (descriptor == null) {

			return null;
		}

		// Images come from ApplicationUI's lookup for this descriptor.
		return ApplicationUI.getInstance().getImage(descriptor);
	}
}
