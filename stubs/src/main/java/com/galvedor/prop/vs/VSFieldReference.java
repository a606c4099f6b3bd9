// Stand-in for the server framework: a reference to a VirtualSpace field, by name within its VirtualSpace.
package com.galvedor.prop.vs;

import com.galvedor.prop.Atom;
import com.galvedor.prop.ReferenceProp;

public class VSFieldReference extends ReferenceProp {

	public VSFieldReference() {
	}

	public VSFieldReference(Atom atom, String reference) {
		super(atom, reference);
	}
}
