package com.galvedor.ws.prop;

import com.galvedor.prop.Atom;
import com.galvedor.prop.vs.VSColumnHeader;
import com.galvedor.prop.vs.VSField;
import com.galvedor.prop.vs.VSTable;

/**
 * An output column of an output table: like an output variable, but NAME is the path within each array element (a
 * path starting with the table's path also works) and REFERENCE names a column of the table's VS table.
 */
public class OutputColumn extends OutputVariable {

	public OutputColumn() {
	}

	public OutputColumn(Atom atom) {
		super(atom);
	}

	public OutputTable getOutputTable() {
		return getParent(OutputTable.class);
	}

	/** Columns set no VS field */
	@Override
	public VSField getVSField() {
		return null;
	}

	public VSColumnHeader getVSColumnHeader() {
		OutputTable t = getOutputTable();
		VSTable table = t == null ? null : t.getVSTable();
		return table == null ? null : PropRefs.find(table, getVSRelativeReference(), VSColumnHeader.class);
	}

	/** The path within an array element */
	public String getElementPath() {
		String name = getVariableName(), table = getOutputTable() == null ? null : getOutputTable().getVariableName();
		return name != null && table != null && name.startsWith(table + "/") ? name.substring(table.length() + 1) : name;
	}

	@Override
	public OutputColumn clone() {
		return (OutputColumn) super.clone();
	}
}
