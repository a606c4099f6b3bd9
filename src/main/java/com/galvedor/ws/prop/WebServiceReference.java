package com.galvedor.ws.prop;

import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.ReferenceProp;

/** A reference to a web service definition file of the module. */
public class WebServiceReference extends ReferenceProp {

	public WebServiceReference() {
	}

	public WebServiceReference(Atom atom, String reference) {
		super(atom, reference);
	}

	/** The web service definition named (the file's data container), or null */
	@Override
	public WebServiceProp getTargetReference() {
		Object t = super.getTargetReference();
		if (t instanceof PropCnr p && !(t instanceof WebServiceProp)) {
			t = p.getProp(Atom.DATA_CONTAINER);
		}
		return t instanceof WebServiceProp ws ? ws : null;
	}
}
