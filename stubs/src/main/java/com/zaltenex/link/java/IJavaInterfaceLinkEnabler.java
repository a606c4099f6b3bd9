// Stand-in for the IDE host: a prop that names Java interfaces its CLASS-like atoms must implement.
package com.zaltenex.link.java;

import com.galvedor.prop.Atom;

/** A marker here: nothing in the stand-in reads the interface definitions or the drag-and-drop text */
public interface IJavaInterfaceLinkEnabler {

	/** One atom of the prop that holds a class name implementing an interface. */
	public static class InterfaceDefinition {

		public InterfaceDefinition(Atom atom, String interfaceClassName, String name, String description) {
		}
	}
}
