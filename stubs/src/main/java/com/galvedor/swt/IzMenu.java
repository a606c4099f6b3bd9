// Stand-in for the server framework: a menu being filled (actions, sub-menus, null = separator).
package com.galvedor.swt;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;

public class IzMenu {

	protected IMenuManager manager;

	public IzMenu(IMenuManager manager) {
		this.manager = manager;
	}

	/** Adds an action, a contribution item, a sub-menu or (null) a separator */
	public void add(Object item) {
		if (item == null) {
			manager.add(new Separator());
		} else if (item instanceof IzSubMenu sub) {
			manager.add(sub.createManager());
		} else if (item instanceof IAction action) {
			manager.add(action);
		} else if (item instanceof IContributionItem ci) {
			manager.add(ci);
		}
	}

	public void addItems(Object[] items) {
		for (Object item : items) {
			add(item);
		}
	}
}
