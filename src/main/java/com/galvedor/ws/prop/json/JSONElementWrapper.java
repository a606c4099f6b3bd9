package com.galvedor.ws.prop.json;

import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;
import com.galvedor.ws.prop.OutputProps;

import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One value of a JSON document in the reply tree: the document object, an object member (name) or an array element
 * (the array's name and an index), with a child wrapper per member / element.
 */
public class JSONElementWrapper extends PropCnr {

	private String name;
	private int index = -1;
	private Object element;
	private boolean wrapped;

	public JSONElementWrapper() {
	}

	public JSONElementWrapper(Atom atom) {
		super(atom);
	}

	protected JSONElementWrapper createJSONElementWrapper(Atom atom) {
		return new JSONElementWrapper(atom);
	}

	/**
	 * Wraps a value and, recursively, its members or elements.
	 * @param name the member name (of the array, for an element); null for the document
	 * @param index the index in the array, or -1
	 */
	public void wrap(String name, int index, Object value) {
		this.name = name;
		this.index = index;
		this.element = value;
		this.wrapped = true;
		if (value instanceof JSONObject o) {
			for (String key : new TreeSet<>(o.keySet())) {
				createJSONElementWrapper(Atom.get(key)).wrapInto(this, key, -1, o.get(key));
			}
		} else if (value instanceof JSONArray a) {
			for (int i = 0; i < a.length(); i++) {
				createJSONElementWrapper(Atom.get("[" + i + "]")).wrapInto(this, name, i, a.get(i));
			}
		}
	}

	private void wrapInto(JSONElementWrapper parent, String name, int index, Object value) {
		wrap(name, index, value);
		parent.addProp2(this);
	}

	/** Whether {@link #wrap} has set this wrapper (wrappers read back from a file have not) */
	public boolean isWrapped() {
		return wrapped;
	}

	/** The document object (the top wrapper) */
	public boolean isDocumentElement() {
		return wrapped && name == null && index < 0;
	}

	/** The JSON value: JSONObject, JSONArray, String, Number, Boolean or JSONObject.NULL */
	public Object getJSONElement() {
		return element;
	}

	/** The member name (the array's, for an element); null for the document */
	@Override
	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * The "/"-joined member names from the document, e.g. "items/price"; with indexed, array elements add "[i]", e.g.
	 * "items[2]/price".
	 */
	public String getWrappedReference(boolean indexed) {
		String parent = getParent() instanceof JSONElementWrapper w ? w.getWrappedReference(indexed) : "";
		if (index >= 0) {
			return indexed ? parent + "[" + index + "]" : parent;
		}
		return name == null ? "" : parent.isEmpty() ? name : parent + "/" + name;
	}

	public OutputProps getOutputProps() {
		return getParent(OutputProps.class);
	}

	@Override
	public JSONElementWrapper clone() throws CloneNotSupportedException {
		return (JSONElementWrapper) super.clone();
	}
}
