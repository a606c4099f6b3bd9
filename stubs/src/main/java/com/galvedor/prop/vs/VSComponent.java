// Stand-in for the server framework: a named component (field, table, action) of a VirtualSpace.
package com.galvedor.prop.vs;

import com.galvedor.Value;
import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;

public abstract class VSComponent extends PropCnr {

	public VSComponent() {
	}

	public VSComponent(Atom atom) {
		super(atom);
	}

	/** The VirtualSpace holding this component */
	public VirtualSpace getVirtualSpace() {
		return getParent(VirtualSpace.class);
	}

	/** Value type (TYPE, default String) of a field or column */
	public Value.Type getValueType() {
		try {
			return Value.Type.valueOf(getString(Atom.TYPE, "String"));
		} catch (IllegalArgumentException e) {
			return Value.Type.String;
		}
	}

	/** Whether the value of a field or column may be null (NULL, default true) */
	public boolean isNullAllowed() {
		return getBool(Atom.NULL, true);
	}
}
