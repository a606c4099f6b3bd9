// Stand-in for the server framework: a boolean property.
package com.galvedor.prop;

public class BooleanProp extends GProp<Boolean> {

	public BooleanProp() {
	}

	public BooleanProp(Atom atom, boolean value) {
		super(atom);
		this.value = value;
	}

	@Override
	public String getValueString() {
		return String.valueOf(value);
	}

	@Override
	public void setValueString(String text) {
		setValue(Boolean.valueOf(text));
	}
}
