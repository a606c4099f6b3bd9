// Stand-in for the server framework: a VirtualSpace action; its action actor's settings are children.
package com.galvedor.prop.vs;

import com.galvedor.prop.Atom;

public class VSAction extends VSComponent {

	public VSAction() {
	}

	public VSAction(Atom atom) {
		super(atom);
	}
}
