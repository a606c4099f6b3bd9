// Stand-in for the server framework: a typed column (TYPE, NULL = null allowed) of a VirtualSpace table.
package com.galvedor.prop.vs;

import com.galvedor.prop.Atom;

public class VSColumnHeader extends VSComponent {

	public VSColumnHeader() {
	}

	public VSColumnHeader(Atom atom) {
		super(atom);
	}
}
