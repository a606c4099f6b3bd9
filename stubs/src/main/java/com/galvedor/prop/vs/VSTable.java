// Stand-in for the server framework: a VirtualSpace table: column headers and a "rows" container of rows.
package com.galvedor.prop.vs;

import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;

public class VSTable extends VSComponent {

	/** The child holding the rows; each row holds one value prop per column atom */
	public static final Atom ROWS = Atom.get("rows");

	public VSTable() {
	}

	public VSTable(Atom atom) {
		super(atom);
	}

	/** The rows, in order */
	public PropCnr[] getRows() {
		PropCnr rows = (PropCnr) getProp(ROWS, PropCnr.class);
		return rows == null ? new PropCnr[0] : (PropCnr[]) rows.getProps(PropCnr.class);
	}
}
