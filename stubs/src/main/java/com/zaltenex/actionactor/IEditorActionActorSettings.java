// Stand-in for the IDE host: what the IDE asks of an action actor's settings (sheet, tree, goto).
package com.zaltenex.actionactor;

import com.zaltenex.prop.DesignerProp;
import com.zaltenex.prop.PropertyEditorSetup;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public interface IEditorActionActorSettings {

	PropertyEditorSetup getPropertyEditorSetup();

	DesignerProp getDesigner();

	boolean canGoto();

	String getGotoText();

	void gotoActionActorDefinition(Shell shell);

	Image getActorImage();

	String getDetails();
}
