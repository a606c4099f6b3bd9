// Stand-in for the server framework: a property naming a Java class.
package com.galvedor.prop;

public class ClassReference extends StringProp {

	public ClassReference() {
	}

	public ClassReference(Atom atom, String className) {
		super(atom, className);
	}
}
