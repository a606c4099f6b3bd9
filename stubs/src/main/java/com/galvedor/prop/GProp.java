// Stand-in for the server framework: a named property with a typed value in a property tree.
package com.galvedor.prop;

import com.galvedor.event.GEvent;

public abstract class GProp<T> implements Cloneable {

	private Atom atom;
	PropCnr parent;
	protected T value;
	private boolean disposed;

	protected GProp() {
	}

	protected GProp(Atom atom) {
		this.atom = atom;
	}

	public Atom getAtom() {
		return atom;
	}

	public void setAtom(Atom atom) {
		this.atom = atom;
	}

	public String getName() {
		return atom == null ? null : atom.getAtomName();
	}

	public PropCnr getParent() {
		return parent;
	}

	/** Nearest ancestor of a class, or null */
	public <P> P getParent(Class<P> type) {
		for (PropCnr p = parent; p != null; p = p.parent) {
			if (type.isInstance(p)) {
				return type.cast(p);
			}
		}
		return null;
	}

	public GProp<?> getRoot() {
		GProp<?> p = this;
		while (p.parent != null) {
			p = p.parent;
		}
		return p;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
		onEvent(new GEvent(this, GEvent.CHANGED));
	}

	/** Value as text, for persistence */
	public abstract String getValueString();

	/** Sets the value from its text form */
	public abstract void setValueString(String text);

	public boolean isDisposed() {
		return disposed;
	}

	public void dispose() {
		disposed = true;
	}

	/**
	 * Module-relative reference: the file's name for its data container, then the "/"-joined atoms below it.
	 */
	public String getReferencePropName() {
		if (parent == null) {
			return atom == null ? "" : atom.getAtomName();
		}
		String base = parent.getReferencePropName();
		return atom == Atom.DATA_CONTAINER ? base : base + "/" + atom.getAtomName();
	}

	/** Delivers an event to this prop and each ancestor */
	public void onEvent(GEvent e) {
		for (GProp<?> p = this; p != null; p = p.parent) {
			p.onEventSelf(e);
		}
	}

	public void onEventSelf(GEvent e) {
	}

	/** Checks this prop; false stops the check of its children */
	public boolean verify(PropVerification verification) {
		return true;
	}

	/** Deep copy without a parent */
	@Override
	@SuppressWarnings("unchecked")
	public GProp<T> clone() throws CloneNotSupportedException {
		GProp<T> clone = (GProp<T>) super.clone();
		clone.parent = null;
		clone.disposed = false;
		return clone;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + getReferencePropName() + "]";
	}
}
