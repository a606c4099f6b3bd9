// Stand-in for the IDE host: the editor-side VirtualSpace (data container of a ".vs" file) with tree nodes.
package com.zaltenex.vs.prop;

import com.zaltenex.ApplicationUI;
import com.zaltenex.prop.DesignerProp;
import com.zaltenex.prop.IPropDesigner;
import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.vs.VirtualSpace;

import org.eclipse.swt.graphics.Image;

public class EditorVirtualSpace extends VirtualSpace implements IPropDesigner {

	private DesignerProp designer;

	public EditorVirtualSpace() {
	}

	public EditorVirtualSpace(Atom atom) {
		super(atom);
	}

	@Override
	public DesignerProp getDesigner() {
		return designer == null ? designer = new VSDesigner(this) : designer;
	}

	@Override
	public EditorVirtualSpace clone() throws CloneNotSupportedException {
		EditorVirtualSpace clone = (EditorVirtualSpace) super.clone();
		clone.designer = null;
		return clone;
	}

	/** Tree node of VirtualSpace props: the name and the image of the kind */
	static class VSDesigner extends DesignerProp {

		VSDesigner(PropCnr prop) {
			super(prop);
		}

		@Override
		public Image getCNImage(int column) {
			ApplicationUI ui = ApplicationUI.getInstance();
			return column != 0 ? null : propertyContainer instanceof EditorVSField ? ui.imageVSField
					: propertyContainer instanceof EditorVSTable ? ui.imageVSTable
					: propertyContainer instanceof EditorVSAction ? ui.imageVSAction : ui.imageVirtualSpace;
		}

		@Override
		public String getCNText(int column) {
			return column != 0 ? null : propertyContainer instanceof EditorVirtualSpace ? propertyContainer.getReferencePropName()
					: propertyContainer.getName();
		}
	}
}
