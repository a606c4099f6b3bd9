// Stand-in for the server framework: an integer property.
package com.galvedor.prop;

public class IntegerProp extends GProp<Integer> {

	public IntegerProp() {
	}

	public IntegerProp(Atom atom, int value) {
		super(atom);
		this.value = value;
	}

	@Override
	public String getValueString() {
		return String.valueOf(value);
	}

	@Override
	public void setValueString(String text) {
		setValue(Integer.valueOf(text.trim()));
	}
}
