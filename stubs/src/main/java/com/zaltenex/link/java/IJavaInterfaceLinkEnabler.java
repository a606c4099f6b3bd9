// Stand-in for the IDE host: a prop that names Java interfaces its CLASS-like atoms must implement.
package com.zaltenex.link.java;

import com.galvedor.prop.Atom;

public interface IJavaInterfaceLinkEnabler {

	InterfaceDefinition[] getInterfaceDefinitions();

	String getDragDropText();

	/** One atom of the prop that holds a class name implementing an interface. */
	public static class InterfaceDefinition {

		public final Atom atom;
		public final String interfaceClassName;
		public final String name;
		public final String description;

		public InterfaceDefinition(Atom atom, String interfaceClassName, String name, String description) {
			this.atom = atom;
			this.interfaceClassName = interfaceClassName;
			this.name = name;
			this.description = description;
		}
	}
}
