// Stand-in for the IDE host: shared fonts, colours and images of the IDE (made on the display thread).
package com.zaltenex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ApplicationUI {

	private static ApplicationUI instance;

	private final Display display = Display.getDefault();
	private final Map<ImageDescriptor, Image> images = new HashMap<>();
	private final Map<Image, Image> newImages = new HashMap<>();
	private final int charWidth, charHeight;

	public final Color widgetBackground = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
	public final Color entryFieldBackground = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
	public final Color border = display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
	public final Color headerBackground = display.getSystemColor(SWT.COLOR_TITLE_BACKGROUND);
	public final Color headerGradient = display.getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT);
	public final Color headerForeground = display.getSystemColor(SWT.COLOR_TITLE_FOREGROUND);

	public final Image imageAdd = getImage("add.gif");
	public final Image imageChecked = getImage("checked.gif");
	public final Image imageUnchecked = getImage("unchecked.gif");
	public final Image imageWarning = getImage("warning.gif");
	public final Image imageMore16 = getImage("more16.gif");
	public final Image imageVSField = getImage("vs_field.gif");
	public final Image imageVirtualSpace = getImage("virtualspace.gif");
	public final Image imageVSTable = getImage("vs_table.gif");
	public final Image imageVSAction = getImage("vs_action.gif");
	public final Image imageFolder = getImage("folder.gif");
	public final Image imageFile = getImage("file.gif");

	public static synchronized ApplicationUI getInstance() {
		if (instance == null) {
			instance = new ApplicationUI();
		}
		return instance;
	}

	private ApplicationUI() {
		GC gc = new GC(display);
		FontMetrics fm = gc.getFontMetrics();
		charWidth = (int) Math.ceil(fm.getAverageCharacterWidth());
		charHeight = fm.getHeight();
		gc.dispose();
	}

	public Font getBoldFont() {
		return JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
	}

	public Font getItalicFont() {
		return JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT);
	}

	public Font getFixedFont() {
		return JFaceResources.getTextFont();
	}

	/** A host icon (resources/icons of the host bundle), or null */
	public Image getImage(String name) {
		return getImage(ImageRegistry.getInstance().get(name));
	}

	/** The image of a descriptor, made once and kept */
	public Image getImage(ImageDescriptor descriptor) {
		return descriptor == null ? null : images.computeIfAbsent(descriptor, d -> d.createImage(false));
	}

	/** The image with the "add" mark in its lower right corner */
	public Image getNewImage(Image image) {
		if (image == null) {
			return imageAdd;
		}
		return newImages.computeIfAbsent(image, i -> new DecorationOverlayIcon(i,
				ImageDescriptor.createFromImage(imageAdd), IDecoration.BOTTOM_RIGHT).createImage());
	}

	public ImageDescriptor getNewImageDescriptor(Image image) {
		Image i = getNewImage(image);
		return i == null ? null : ImageDescriptor.createFromImage(i);
	}

	/** Width in pixels of a number of average characters */
	public int cx(int chars) {
		return chars * charWidth;
	}

	/** Height in pixels of a number of text lines */
	public int cy(int lines) {
		return lines * charHeight;
	}

	/** Height of a property sheet row */
	public int cyProperty() {
		return charHeight + 10;
	}

	/** Sizes a shell and centres it on the screen */
	public void center(Shell shell, int width, int height) {
		Rectangle screen = shell.getDisplay().getPrimaryMonitor().getClientArea();
		width = Math.min(width, screen.width);
		height = Math.min(height, screen.height);
		shell.setBounds(screen.x + (screen.width - width) / 2, screen.y + (screen.height - height) / 2, width, height);
	}

	/** Title colours with a left-to-right gradient on a header label */
	public void applyHeaderGradient(CLabel label) {
		label.setForeground(headerForeground);
		label.setBackground(new Color[] { headerBackground, headerGradient }, new int[] { 100 }, false);
		label.setFont(getBoldFont());
	}
}
