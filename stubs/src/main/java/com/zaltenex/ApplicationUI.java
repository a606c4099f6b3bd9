// Stand-in for the IDE host: shared fonts, colours and images of the IDE (made on the display thread).
package com.zaltenex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ApplicationUI {

	private static volatile ApplicationUI instance;

	private final Map<ImageDescriptor, Image> images = new ConcurrentHashMap<>();
	private final Map<Image, Image> newImages = new ConcurrentHashMap<>();
	private final int charHeight;

	public final Color widgetBackground, entryFieldBackground, border, headerBackground, headerGradient, headerForeground;
	public final Image imageAdd, imageChecked, imageUnchecked, imageWarning, imageMore16, imageVSField, imageVirtualSpace,
			imageVSTable, imageVSAction, imageFile;

	/** The instance, made on the display thread (the workbench's display, else the default one) */
	public static ApplicationUI getInstance() {
		if (instance == null) {
			Display d = PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getDisplay() : Display.getDefault();
			if (d.getThread() != Thread.currentThread()) {
				d.syncExec(ApplicationUI::getInstance);
			} else if (instance == null) {
				instance = new ApplicationUI(d);
			}
		}
		return instance;
	}

	private ApplicationUI(Display display) {
		widgetBackground = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
		entryFieldBackground = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
		border = display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
		headerBackground = display.getSystemColor(SWT.COLOR_TITLE_BACKGROUND);
		headerGradient = display.getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT);
		headerForeground = display.getSystemColor(SWT.COLOR_TITLE_FOREGROUND);
		imageAdd = getImage("add.gif");
		imageChecked = getImage("checked.gif");
		imageUnchecked = getImage("unchecked.gif");
		imageWarning = getImage("warning.gif");
		imageMore16 = getImage("more16.gif");
		imageVSField = getImage("vs_field.gif");
		imageVirtualSpace = getImage("virtualspace.gif");
		imageVSTable = getImage("vs_table.gif");
		imageVSAction = getImage("vs_action.gif");
		imageFile = getImage("file.gif");
		GC gc = new GC(display);
		FontMetrics fm = gc.getFontMetrics();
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

	/** A width in pixels at 96 dpi, scaled to the display */
	public int cx(int pixels) {
		return pixels * Display.getCurrent().getDPI().x / 96;
	}

	/** A height in pixels at 96 dpi, scaled to the display */
	public int cy(int pixels) {
		return pixels * Display.getCurrent().getDPI().y / 96;
	}

	/** Height of a property sheet row */
	public int cyProperty() {
		return charHeight + 10;
	}

	/** Sizes a shell (a size of 0 or less keeps the current one) and centres it on the screen */
	public void center(Shell shell, int width, int height) {
		Point size = shell.getSize();
		width = width > 0 ? width : size.x;
		height = height > 0 ? height : size.y;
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
