// Stand-in for the server framework: a named sub-menu whose items are added to each menu it goes into.
package com.galvedor.swt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class IzSubMenu extends IzMenu {

	private final String text;
	private final Image image;
	private final List<Object> items = new ArrayList<>();

	public IzSubMenu(String text, Image image) {
		super(null);
		this.text = text;
		this.image = image;
	}

	@Override
	public void add(Object item) {
		items.add(item);
	}

	public void add(Object[] list) {
		items.addAll(Arrays.asList(list));
	}

	@Override
	public void addItems(Object[] list) {
		add(list);
	}

	/** A new menu manager holding the items (menus are rebuilt each time they show) */
	MenuManager createManager() {
		MenuManager mm = new MenuManager(text, image == null ? null : ImageDescriptor.createFromImage(image), null);
		IzMenu m = new IzMenu(mm);
		items.forEach(m::add);
		return mm;
	}
}
