// Stand-in for the IDE host: a typed VirtualSpace field (type, value, null allowed), with its tree node.
package com.zaltenex.vs.prop;

import com.zaltenex.prop.DesignerProp;
import com.zaltenex.prop.IPropDesigner;
import com.galvedor.prop.Atom;
import com.galvedor.prop.vs.VSField;

public class EditorVSField extends VSField implements IPropDesigner {

	private DesignerProp designer;

	public EditorVSField() {
	}

	public EditorVSField(Atom atom) {
		super(atom);
	}

	@Override
	public DesignerProp getDesigner() {
		return designer == null ? designer = new EditorVirtualSpace.VSDesigner(this) : designer;
	}

	@Override
	public EditorVSField clone() throws CloneNotSupportedException {
		EditorVSField clone = (EditorVSField) super.clone();
		clone.designer = null;
		return clone;
	}
}
