package com.galvedor.ws.prop;

import com.galvedor.prop.Atom;
import com.galvedor.prop.ClassReference;
import com.galvedor.prop.vs.VSParticipant;
import com.galvedor.prop.vs.VirtualSpace;

/** A RESTful request: URI, method, encoding, read timeout, input VirtualSpace, request processor class. */
public class RESTfulInputProps extends AbstractInputProps {

	/** HTTP methods */
	public enum Method {
		GET("GET"), POST("POST"), PUT("PUT"), DELETE("DELETE");

		public final String description;

		Method(String description) {
			this.description = description;
		}
	}

	public RESTfulInputProps() {
	}

	public RESTfulInputProps(Atom atom) {
		super(atom);
	}

	public String getURI() {
		return getString(Atom.URI, null);
	}

	/** Whether the URI holds {name} path parameters ("uriPathParams") */
	public boolean isURIPathParameterized() {
		return getBool(Atom.get("uriPathParams"), false);
	}

	/** METHOD, GET by default */
	public Method getMethod() {
		try {
			return Method.valueOf(getString(Atom.METHOD, "GET").trim().toUpperCase());
		} catch (IllegalArgumentException e) {
			return Method.GET;
		}
	}

	/** Whether a method other than GET/POST is sent as POST with an X-HTTP-Method-Override header */
	public boolean isOverrideMethod() {
		return getBool(Atom.OVERRIDE_METHOD, false);
	}

	/** The charset of the request (ENCODING, UTF-8 by default) */
	public String getEncoding() {
		String s = getString(Atom.ENCODING, null);
		return s == null || s.trim().isEmpty() ? "UTF-8" : s.trim();
	}

	public VSParticipant getInputVirtualSpaceParticipant() {
		return PropRefs.get(this, Atom.VIRTUALSPACE, VSParticipant.class);
	}

	@Override
	public VirtualSpace getVirtualSpace() {
		VSParticipant p = getInputVirtualSpaceParticipant();
		return p == null ? null : p.getTargetReference();
	}

	public ClassReference getClassReference() {
		return PropRefs.get(this, Atom.CLASS, ClassReference.class);
	}

	@Override
	public RESTfulInputProps clone() {
		try {
			return (RESTfulInputProps) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
