package com.galvedor.ws.prop;

import com.galvedor.Value;
import com.galvedor.prop.Atom;
import com.galvedor.prop.ClassReference;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.vs.VSField;
import com.galvedor.prop.vs.VSFieldReference;

/**
 * An output variable: NAME (the reply path it takes its value from), ID (identification, true by default),
 * REFERENCE (the VS field it sets, by name in the output's VirtualSpace), VALUE (null replacement), NULL (null omit),
 * CLASS (value converter).
 */
public class OutputVariable extends PropCnr {

	public OutputVariable() {
	}

	public OutputVariable(Atom atom) {
		super(atom);
	}

	public OutputVariables getOutputVariables() {
		return getParent(OutputVariables.class);
	}

	public OutputProps getOutputProps() {
		return getParent(OutputProps.class);
	}

	public String getVariableName() {
		return getString(Atom.NAME, null);
	}

	public void setVariableName(String name) {
		setString(Atom.NAME, name);
	}

	public boolean isIdentification() {
		return getBool(Atom.ID, true);
	}

	/** The REFERENCE text */
	public String getVSRelativeReference() {
		VSFieldReference ref = PropRefs.get(this, Atom.REFERENCE, VSFieldReference.class);
		return ref == null ? null : ref.getReference();
	}

	/** Sets REFERENCE: a name in the output's VirtualSpace (null removes it) */
	public void setVSRelativeReference(String name) {
		if (name == null) {
			removeProp2(Atom.REFERENCE);
		} else {
			addProp2(new VSFieldReference(Atom.REFERENCE, name));
		}
	}

	public VSField getVSField() {
		OutputProps out = getOutputProps();
		return PropRefs.find(out == null ? null : out.getVirtualSpace(), getVSRelativeReference(), VSField.class);
	}

	/** The value set for a null (VALUE), or null */
	public Value getNullReplacement() {
		return (Value) getPropValue(Atom.VALUE, Value.class);
	}

	/** Whether a null leaves the VS value untouched (NULL) */
	public boolean isNullOmit() {
		return getBool(Atom.NULL, false);
	}

	public ClassReference getClassReference() {
		return PropRefs.get(this, Atom.CLASS, ClassReference.class);
	}

	@Override
	public OutputVariable clone() {
		try {
			return (OutputVariable) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
