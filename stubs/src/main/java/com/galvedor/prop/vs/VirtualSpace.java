// Stand-in for the server framework: a VirtualSpace, the data container of a ".vs" file (fields, tables, actions).
package com.galvedor.prop.vs;

import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.StringProp;

public class VirtualSpace extends PropCnr {

	/** The definitions taking part in a VirtualSpace */
	public interface Participants {
		boolean contains(Object definition);
	}

	public VirtualSpace() {
	}

	public VirtualSpace(Atom atom) {
		super(atom);
	}

	/**
	 * The inputs/outputs whose VIRTUALSPACE reference names this VirtualSpace (resolved through the module, or
	 * equal to this VirtualSpace's reference name).
	 */
	public Participants getParticipantsHolder() {
		return o -> {
			GProp<?> ref = o instanceof PropCnr c ? c.getProp(Atom.VIRTUALSPACE) : null;
			String name = ref instanceof StringProp s ? s.getString() : null;
			if (name == null || name.isEmpty()) {
				return false;
			}
			return name.equals(getReferencePropName()) || new VSParticipant(Atom.VIRTUALSPACE, name).getTargetReference() == this;
		};
	}
}
