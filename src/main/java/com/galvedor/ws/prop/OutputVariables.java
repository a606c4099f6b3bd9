/*
 * Holds the output variables and output tables of a reply definition as child props and finds them
 * by the NAME each carries. Variables and tables share one name space when looked up.
 */
package com.galvedor.ws.prop;

import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;

/** The output variables and output tables of a reply. */
public class OutputVariables extends PropCnr {

	public OutputVariables() {
	}

	public OutputVariables(Atom atom) {
		super(atom);
	}

	public OutputProps getOutputProps() {
		return getParent(OutputProps.class);
	}

	public OutputVariable[] getVariables() {
		return (OutputVariable[]) getProps(OutputVariable.class);
	}

	public OutputTable[] getTables() {
		return (OutputTable[]) getProps(OutputTable.class);
	}

	/** The output variable or table of a variable name, or null */
	public PropCnr getVariable(String variableName) {
		// Children are searched in order, so the first one wins when a variable and a table share
		// a name; variableName must not be null.
		for (GProp<?> p : getProps()) {
			if (p instanceof OutputVariable v && variableName.equals(v.getVariableName())
					|| p instanceof OutputTable t && variableName.equals(t.getVariableName())) {
				return (PropCnr) p;
			}
		}
		return null;
	}

	@Override
	public OutputVariables clone() {
		try {
			return (OutputVariables) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
