package com.galvedor.ws.prop;

import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.vs.VirtualSpace;

/** The request part of a web service definition. */
public abstract class AbstractInputProps extends PropCnr {

	/** Default read timeout, ms */
	public static final int DEFAULT_READ_TIMEOUT = 30000;

	public AbstractInputProps() {
	}

	public AbstractInputProps(Atom atom) {
		super(atom);
	}

	/** The VirtualSpace the request takes values from, or null */
	public abstract VirtualSpace getVirtualSpace();

	/** READ_TIMEOUT in ms */
	public int getReadTimeout() {
		int ms = getInt(Atom.READ_TIMEOUT, DEFAULT_READ_TIMEOUT);
		return ms > 0 ? ms : DEFAULT_READ_TIMEOUT;
	}

	/** The content encoding (TYPE child), or null */
	public PropCnr getInputEncodingProp() {
		return (PropCnr) getProp(Atom.TYPE, PropCnr.class);
	}
}
