// Stand-in for the server framework: a text property.
package com.galvedor.prop;

public class StringProp extends GProp<String> {

	public StringProp() {
	}

	public StringProp(Atom atom, String value) {
		super(atom);
		this.value = value;
	}

	public String getString(String def) {
		return value != null ? value : def;
	}

	public String getString() {
		return value;
	}

	@Override
	public String getValueString() {
		return value;
	}

	@Override
	public void setValueString(String text) {
		setValue(text);
	}
}
