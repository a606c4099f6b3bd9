// Stand-in for the server framework: a property naming another prop by its module-relative reference.
package com.galvedor.prop;

import java.util.function.Function;

public class ReferenceProp extends StringProp {

	/** Set by the host's module model */
	public static Function<String, GProp<?>> resolver;

	public ReferenceProp() {
	}

	public ReferenceProp(Atom atom, String reference) {
		super(atom, reference);
	}

	public String getReference() {
		return value;
	}

	/** The prop the reference names, or null */
	public Object getTargetReference() {
		return resolve(value);
	}

	public static GProp<?> resolve(String reference) {
		return reference == null || reference.isEmpty() || resolver == null ? null : resolver.apply(reference);
	}
}
