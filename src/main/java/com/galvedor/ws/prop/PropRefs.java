package com.galvedor.ws.prop;

import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.ReferenceProp;
import com.galvedor.prop.StringProp;

/** Typed access to the reference and class props of a definition. */
public final class PropRefs {

	private PropRefs() {
	}

	/**
	 * The child at the atom as the reference class: itself when it is one, else (a plain text prop, as a property
	 * sheet may store it) replaced in place by one of that class holding its text; null when unset.
	 */
	public static <T extends StringProp> T get(PropCnr cnr, Atom atom, Class<T> type) {
		GProp<?> p = cnr.getProp(atom);
		if (type.isInstance(p)) {
			return type.cast(p);
		}
		if (p instanceof StringProp s && s.getString() != null && !s.getString().isEmpty()) {
			try {
				T typed = type.getConstructor(Atom.class, String.class).newInstance(atom, s.getString());
				cnr.addProp2(typed);
				return typed;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
	}

	/** The component a reference names: a child of the container by name, else a module-relative reference */
	public static <T> T find(PropCnr container, String reference, Class<T> type) {
		if (reference == null || reference.isEmpty()) {
			return null;
		}
		Object o = container == null ? null : container.getProp(reference);
		if (!type.isInstance(o)) {
			o = ReferenceProp.resolve(reference);
		}
		return type.isInstance(o) ? type.cast(o) : null;
	}
}
