// Stand-in for the IDE host: a column header of a VirtualSpace table, with its tree node.
package com.zaltenex.vs.prop;

import com.zaltenex.prop.DesignerProp;
import com.zaltenex.prop.IPropDesigner;
import com.galvedor.prop.Atom;
import com.galvedor.prop.vs.VSColumnHeader;

public class EditorVSColumnHeader extends VSColumnHeader implements IPropDesigner {

	private DesignerProp designer;

	public EditorVSColumnHeader() {
	}

	public EditorVSColumnHeader(Atom atom) {
		super(atom);
	}

	@Override
	public DesignerProp getDesigner() {
		return designer == null ? designer = new EditorVirtualSpace.VSDesigner(this) : designer;
	}

	@Override
	public EditorVSColumnHeader clone() throws CloneNotSupportedException {
		EditorVSColumnHeader clone = (EditorVSColumnHeader) super.clone();
		clone.designer = null;
		return clone;
	}
}
