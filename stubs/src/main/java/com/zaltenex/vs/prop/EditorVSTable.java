// Stand-in for the IDE host: a VirtualSpace table (column headers and rows), with its tree node.
package com.zaltenex.vs.prop;

import com.zaltenex.prop.DesignerProp;
import com.zaltenex.prop.IPropDesigner;
import com.galvedor.prop.Atom;
import com.galvedor.prop.vs.VSTable;

public class EditorVSTable extends VSTable implements IPropDesigner {

	private DesignerProp designer;

	public EditorVSTable() {
	}

	public EditorVSTable(Atom atom) {
		super(atom);
	}

	@Override
	public DesignerProp getDesigner() {
		return designer == null ? designer = new EditorVirtualSpace.VSDesigner(this) : designer;
	}

	@Override
	public EditorVSTable clone() throws CloneNotSupportedException {
		EditorVSTable clone = (EditorVSTable) super.clone();
		clone.designer = null;
		return clone;
	}
}
