// Stand-in for the IDE host: an IMemento kept as child props of the file, so the editor state persists with it.
package com.zaltenex.prop;

import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.StringProp;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IMemento;

/** Attributes are string props "a_key", children memento props "c_type_n", text data the prop "text_". */
public class MementoPropCnr extends PropCnr implements IMemento {

	private static final Atom TEXT = Atom.get("text_");

	public MementoPropCnr() {
	}

	public MementoPropCnr(Atom atom) {
		super(atom);
	}

	@Override
	public IMemento createChild(String type) {
		MementoPropCnr child = new MementoPropCnr(createUniqueAtom("c_" + type + "_"));
		addProp2(child);
		return child;
	}

	@Override
	public IMemento createChild(String type, String id) {
		IMemento child = createChild(type);
		child.putString(TAG_ID, id);
		return child;
	}

	@Override
	public IMemento getChild(String type) {
		IMemento[] c = getChildren(type);
		return c.length == 0 ? null : c[0];
	}

	@Override
	public IMemento[] getChildren() {
		return (IMemento[]) getProps(MementoPropCnr.class);
	}

	@Override
	public IMemento[] getChildren(String type) {
		List<IMemento> list = new ArrayList<>();
		for (GProp<?> p : getProps(MementoPropCnr.class)) {
			if (type.equals(((MementoPropCnr) p).getType())) {
				list.add((IMemento) p);
			}
		}
		return list.toArray(new IMemento[0]);
	}

	/** Removes the children of a type */
	public void removeChildren(String type) {
		for (IMemento m : getChildren(type)) {
			removeProp2((GProp<?>) m);
		}
	}

	@Override
	public Float getFloat(String key) {
		String s = getString(key);
		try {
			return s == null ? null : Float.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public String getType() {
		String n = getName();
		return n != null && n.startsWith("c_") && n.lastIndexOf('_') > 1 ? n.substring(2, n.lastIndexOf('_')) : n;
	}

	@Override
	public String getID() {
		return getString(TAG_ID);
	}

	@Override
	public Integer getInteger(String key) {
		String s = getString(key);
		try {
			return s == null ? null : Integer.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public String getString(String key) {
		return getString(Atom.get("a_" + key), null);
	}

	@Override
	public Boolean getBoolean(String key) {
		String s = getString(key);
		return s == null ? null : Boolean.valueOf(s);
	}

	@Override
	public String getTextData() {
		return getString(TEXT, null);
	}

	@Override
	public String[] getAttributeKeys() {
		List<String> keys = new ArrayList<>();
		for (GProp<?> p : getProps()) {
			if (p instanceof StringProp && p.getName().startsWith("a_")) {
				keys.add(p.getName().substring(2));
			}
		}
		return keys.toArray(new String[0]);
	}

	@Override
	public void putFloat(String key, float value) {
		putString(key, String.valueOf(value));
	}

	@Override
	public void putInteger(String key, int value) {
		putString(key, String.valueOf(value));
	}

	@Override
	public void putMemento(IMemento memento) {
		for (String key : memento.getAttributeKeys()) {
			putString(key, memento.getString(key));
		}
		if (memento.getTextData() != null) {
			putTextData(memento.getTextData());
		}
		for (IMemento c : memento.getChildren()) {
			createChild(c.getType()).putMemento(c);
		}
	}

	@Override
	public void putString(String key, String value) {
		setPropValue(Atom.get("a_" + key), value);
	}

	@Override
	public void putBoolean(String key, boolean value) {
		putString(key, String.valueOf(value));
	}

	@Override
	public void putTextData(String data) {
		setPropValue(TEXT, data);
	}
}
