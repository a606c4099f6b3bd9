// Stand-in for the IDE host: a plug-in's part of the IDE perspective and of the File > New menu.
package com.zaltenex.project;

import java.util.ArrayList;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.menus.CommandContributionItem;

public interface IModulePerspective {

	/** Called by the IDE perspective's createInitialLayout */
	void onInitialLayout(IPageLayout layout, IFolderLayout left, IFolderLayout right, IFolderLayout bottom);

	/** Adds the plug-in's File > New items */
	void createNewWizards(ArrayList<CommandContributionItem> items);
}
