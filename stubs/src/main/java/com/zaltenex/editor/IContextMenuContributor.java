// Stand-in for the IDE host: adds an editor's own items to a viewer's context menu.
package com.zaltenex.editor;

import com.zaltenex.prop.DesignerProp;
import com.galvedor.swt.IzMenu;

import org.eclipse.jface.viewers.Viewer;

public interface IContextMenuContributor {

	void prependMenuItems(Viewer viewer, IzMenu menu, DesignerProp designer);

	void appendMenuItems(Viewer viewer, IzMenu menu, DesignerProp designer);

	/** The designer the menu is for when nothing is selected */
	default DesignerProp getTarget() {
		return null;
	}

	default boolean doAddExpandCollapseAll(Viewer viewer, IzMenu menu, DesignerProp designer) {
		return false;
	}
}
