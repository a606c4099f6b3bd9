// Stand-in for the server framework: a reference naming the VirtualSpace a definition takes part in.
package com.galvedor.prop.vs;

import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.ReferenceProp;

public class VSParticipant extends ReferenceProp {

	public VSParticipant() {
	}

	public VSParticipant(Atom atom, String reference) {
		super(atom, reference);
	}

	/** The VirtualSpace named (a file's data container), or null */
	@Override
	public VirtualSpace getTargetReference() {
		Object t = super.getTargetReference();
		if (t instanceof PropCnr p && !(t instanceof VirtualSpace)) {
			t = p.getProp(Atom.DATA_CONTAINER);
		}
		return t instanceof VirtualSpace vs ? vs : null;
	}
}
