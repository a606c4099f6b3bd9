// Stand-in for the IDE host: the IDE perspective; each registered plug-in adds its part of the layout.
package com.zaltenex.ide;

import com.zaltenex.plugin.PluginDescriptor;
import com.zaltenex.plugin.PluginManager;
import com.zaltenex.project.IModulePerspective;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class IdePerspective implements IPerspectiveFactory {

	@Override
	public void createInitialLayout(IPageLayout layout) {
		String editors = layout.getEditorArea();
		layout.setEditorAreaVisible(true);
		IFolderLayout left = layout.createFolder("left", IPageLayout.LEFT, 0.22f, editors);
		IFolderLayout right = layout.createFolder("right", IPageLayout.RIGHT, 0.75f, editors);
		IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.75f, editors);
		for (PluginDescriptor d : PluginManager.getDescriptors()) {
			if (d.getPlugin() instanceof IModulePerspective p) {
				p.onInitialLayout(layout, left, right, bottom);
			} else if (d.getInit() instanceof IModulePerspective p) {
				p.onInitialLayout(layout, left, right, bottom);
			}
		}
	}
}
