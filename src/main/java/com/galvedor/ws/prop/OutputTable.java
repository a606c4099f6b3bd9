package com.galvedor.ws.prop;

import com.galvedor.prop.Atom;
import com.galvedor.prop.ClassReference;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.vs.VSFieldReference;
import com.galvedor.prop.vs.VSTable;

/**
 * An output table: NAME (the reply path of a JSON array), REFERENCE (the VS table it fills, by name in the output's
 * VirtualSpace), CLASS (table processor); its output columns map each array element to a row.
 */
public class OutputTable extends PropCnr {

	public OutputTable() {
	}

	public OutputTable(Atom atom) {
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

	public OutputColumn[] getColumns() {
		return (OutputColumn[]) getProps(OutputColumn.class);
	}

	public VSTable getVSTable() {
		OutputProps out = getOutputProps();
		VSFieldReference ref = PropRefs.get(this, Atom.REFERENCE, VSFieldReference.class);
		return ref == null ? null : PropRefs.find(out == null ? null : out.getVirtualSpace(), ref.getReference(), VSTable.class);
	}

	public ClassReference getClassReference() {
		return PropRefs.get(this, Atom.CLASS, ClassReference.class);
	}

	@Override
	public OutputTable clone() {
		try {
			return (OutputTable) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
