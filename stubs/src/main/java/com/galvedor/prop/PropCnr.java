// Stand-in for the server framework: a prop holding named child props, unique by atom, in order.
package com.galvedor.prop;

import com.galvedor.Value;
import com.galvedor.event.GEvent;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class PropCnr extends GProp<Object> {

	private ArrayList<GProp<?>> children = new ArrayList<>();

	public PropCnr() {
	}

	public PropCnr(Atom atom) {
		super(atom);
	}

	@Override
	public String getValueString() {
		return null;
	}

	@Override
	public void setValueString(String text) {
	}

	public GProp<?> getProp(String name) {
		return getProp(Atom.get(name));
	}

	public GProp<?> getProp(Atom atom) {
		for (GProp<?> p : children) {
			if (p.getAtom() == atom) {
				return p;
			}
		}
		return null;
	}

	public GProp<?> getProp(String name, Class<?> type) {
		return getProp(Atom.get(name), type);
	}

	public GProp<?> getProp(Atom atom, Class<?> type) {
		GProp<?> p = getProp(atom);
		return type.isInstance(p) ? p : null;
	}

	/** The value of a leaf prop, if it is of the class */
	public Object getPropValue(Atom atom, Class<?> type) {
		GProp<?> p = getProp(atom);
		Object v = p == null ? null : p.getValue();
		return type.isInstance(v) ? v : null;
	}

	public GProp<?>[] getProps() {
		return children.toArray(new GProp<?>[0]);
	}

	/** Children of a class, in an array of that class */
	public GProp<?>[] getProps(Class<?> type) {
		List<Object> list = new ArrayList<>();
		for (GProp<?> p : children) {
			if (type.isInstance(p)) {
				list.add(p);
			}
		}
		return list.toArray((GProp<?>[]) Array.newInstance(type, list.size()));
	}

	public int indexOf(GProp<?> child) {
		return children.indexOf(child);
	}

	/** Adds a child, replacing one of the same atom */
	public GProp<?> addProp2(GProp<?> child) {
		GProp<?> old = getProp(child.getAtom());
		addProp2(old == null ? children.size() : children.indexOf(old), child);
		return child;
	}

	public void addProp2(int index, GProp<?> child) {
		GProp<?> old = getProp(child.getAtom());
		if (old != null) {
			children.remove(old);
			old.parent = null;
		}
		if (child.parent != null) {
			child.parent.children.remove(child);
		}
		children.add(Math.min(index, children.size()), child);
		child.parent = this;
		onEvent(new GEvent(child, GEvent.ADDED));
	}

	public void removeProp2(GProp<?> child) {
		if (children.remove(child)) {
			child.parent = null;
			onEvent(new GEvent(child, GEvent.REMOVED));
		}
	}

	public void removeProp2(Atom atom) {
		GProp<?> p = getProp(atom);
		if (p != null) {
			removeProp2(p);
		}
	}

	/** prefix + the first free number from 1 */
	public Atom createUniqueAtom(String prefix) {
		for (int i = 1;; i++) {
			Atom atom = Atom.get(prefix + i);
			if (getProp(atom) == null) {
				return atom;
			}
		}
	}

	/** Whether a prop lies below this one */
	public boolean isChild(GProp<?> prop) {
		for (PropCnr p = prop == null ? null : prop.getParent(); p != null; p = p.getParent()) {
			if (p == this) {
				return true;
			}
		}
		return false;
	}

	/** Adds every prop below this one that is of a class */
	public <T> void getAllProps(Class<T> type, List<? super T> into) {
		for (GProp<?> p : children) {
			if (type.isInstance(p)) {
				into.add(type.cast(p));
			}
			if (p instanceof PropCnr) {
				((PropCnr) p).getAllProps(type, into);
			}
		}
	}

	/** Classes of the children that may be added; null for any */
	public Class<?>[] getPossibleChildren() {
		return null;
	}

	public String getDescription() {
		return getString(Atom.DESCR, null);
	}

	public String getString(Atom atom, String def) {
		GProp<?> p = getProp(atom);
		return p == null || p.getValue() == null ? def : p.getValueString();
	}

	public void setString(Atom atom, String value) {
		setPropValue(atom, value);
	}

	public boolean getBool(Atom atom, boolean def) {
		String s = getString(atom, null);
		return s == null ? def : Boolean.parseBoolean(s.trim());
	}

	public void setBool(Atom atom, boolean value) {
		setPropValue(atom, value);
	}

	public int getInt(Atom atom, int def) {
		String s = getString(atom, null);
		try {
			return s == null ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Sets a leaf value: null removes the leaf; an existing leaf takes the value's text form */
	public void setPropValue(Atom atom, Object v) {
		GProp<?> p = getProp(atom);
		if (v == null) {
			removeProp2(atom);
		} else if (p != null && !(p instanceof PropCnr)) {
			p.setValueString(v instanceof Value ? ((Value) v).toStringWithType() : v.toString());
		} else {
			addProp2(v instanceof Boolean ? new BooleanProp(atom, (Boolean) v)
					: v instanceof Integer ? new IntegerProp(atom, (Integer) v)
					: v instanceof Value ? new ValueProp(atom, (Value) v) : new StringProp(atom, v.toString()));
		}
	}

	@Override
	public PropCnr clone() throws CloneNotSupportedException {
		PropCnr clone = (PropCnr) super.clone();
		clone.children = new ArrayList<>();
		for (GProp<?> p : children) {
			GProp<?> c = p.clone();
			clone.children.add(c);
			c.parent = clone;
		}
		return clone;
	}
}
