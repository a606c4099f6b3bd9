// Stand-in for the server framework: base container of an action actor's settings.
package com.galvedor.actionactor;

import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;

public abstract class AbstractSettings extends PropCnr {

	public AbstractSettings() {
	}

	public AbstractSettings(Atom atom) {
		super(atom);
	}
}
