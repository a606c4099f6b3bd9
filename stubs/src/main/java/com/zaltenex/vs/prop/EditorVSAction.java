// Stand-in for the IDE host: a VirtualSpace action holding action-actor settings, with its tree node.
package com.zaltenex.vs.prop;

import com.zaltenex.prop.DesignerProp;
import com.zaltenex.prop.IPropDesigner;
import com.galvedor.prop.Atom;
import com.galvedor.prop.vs.VSAction;

public class EditorVSAction extends VSAction implements IPropDesigner {

	private DesignerProp designer;

	public EditorVSAction() {
	}

	public EditorVSAction(Atom atom) {
		super(atom);
	}

	@Override
	public DesignerProp getDesigner() {
		return designer == null ? designer = new EditorVirtualSpace.VSDesigner(this) : designer;
	}

	@Override
	public EditorVSAction clone() throws CloneNotSupportedException {
		EditorVSAction clone = (EditorVSAction) super.clone();
		clone.designer = null;
		return clone;
	}
}
