// Stand-in for the server framework: a property holding a typed Value.
package com.galvedor.prop;

import com.galvedor.Value;

public class ValueProp extends GProp<Value> {

	public ValueProp() {
	}

	public ValueProp(Atom atom, Value value) {
		super(atom);
		this.value = value;
	}

	@Override
	public String getValueString() {
		return value == null ? null : value.toStringWithType();
	}

	@Override
	public void setValueString(String text) {
		setValue(text == null ? null : Value.fromStringWithType(text));
	}
}
