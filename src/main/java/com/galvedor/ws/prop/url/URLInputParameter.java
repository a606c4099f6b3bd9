package com.galvedor.ws.prop.url;

import com.galvedor.Value;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.vs.VSField;
import com.galvedor.prop.vs.VSFieldReference;
import com.galvedor.ws.prop.AbstractInputProps;
import com.galvedor.ws.prop.PropRefs;

/**
 * A request parameter: NAME, its value from VALUE or from the VS field its REFERENCE names, NULL (the text sent for a
 * null value; none omits the parameter), "uriPath" (fills a {NAME} placeholder of the URI instead).
 */
public class URLInputParameter extends PropCnr {

	public URLInputParameter() {
	}

	public URLInputParameter(Atom atom) {
		super(atom);
	}

	public String getVariableName() {
		return getString(Atom.NAME, null);
	}

	public boolean isURIPathParameter() {
		return getBool(Atom.get("uriPath"), false);
	}

	public VSFieldReference getVSVariableReference() {
		return PropRefs.get(this, Atom.REFERENCE, VSFieldReference.class);
	}

	/** The VS field of the reference, in the input's VirtualSpace, or null */
	public VSField getVSTarget() {
		VSFieldReference ref = getVSVariableReference();
		AbstractInputProps input = getParent(AbstractInputProps.class);
		return ref == null ? null : PropRefs.find(input == null ? null : input.getVirtualSpace(), ref.getReference(), VSField.class);
	}

	/** The text sent for a null value, or null to omit the parameter */
	public String getNullReplacement() {
		GProp<?> p = getProp(Atom.NULL);
		Object v = p == null ? null : p.getValue();
		return v == null ? null : v instanceof Value val ? String.valueOf(val.getValue()) : v.toString();
	}

	/**
	 * The value sent: the VS field's value when a reference is set, else VALUE; a null value gives the null
	 * replacement (null: omit).
	 * @throws IllegalStateException when the referenced VS field is not found
	 */
	public String getParameterValue() {
		Object v;
		VSFieldReference ref = getVSVariableReference();
		if (ref != null) {
			VSField field = getVSTarget();
			if (field == null) {
				throw new IllegalStateException("VS field '" + ref.getReference() + "' of parameter '" + getVariableName() + "' not found");
			}
			v = field.getFieldValue();
		} else {
			GProp<?> p = getProp(Atom.VALUE);
			v = p == null ? null : p.getValue();
		}
		if (v instanceof Value val) {
			v = val.getValue();
		}
		return v == null ? getNullReplacement() : v.toString();
	}

	@Override
	public URLInputParameter clone() {
		try {
			return (URLInputParameter) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
