// Stand-in for the server framework: a typed VirtualSpace field (TYPE, VALUE, NULL = null allowed).
package com.galvedor.prop.vs;

import com.galvedor.Value;
import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;

public class VSField extends VSComponent {

	public VSField() {
	}

	public VSField(Atom atom) {
		super(atom);
	}

	/** The field's value, or null */
	public Value getFieldValue() {
		return (Value) getPropValue(Atom.VALUE, Value.class);
	}

	/** Sets the type and value without checks; the context is the prop that set it */
	public void setRawValue(Value value, PropCnr context) {
		if (value != null) {
			setString(Atom.TYPE, value.getType().name());
		}
		setPropValue(Atom.VALUE, value);
	}
}
