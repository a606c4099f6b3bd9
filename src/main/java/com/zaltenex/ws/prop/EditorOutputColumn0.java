/*
 * Supplies one shared edit-properties set for output columns, built once from an ordered list of
 * property names, and returns it whatever container is passed in.
 */
package com.zaltenex.ws.prop;

import com.zaltenex.prop.IPropCnrEditorProperties;
import com.zaltenex.prop.PropCnrEditorProperties;
import com.zaltenex.ws.PluginActivator;
import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;

/**
 * Edit properties factory for EditorOutputColumn (IPropCnrEditorProperties instances).
 */
public class EditorOutputColumn0 implements IPropCnrEditorProperties {

	/**
	 * Each entry is either a plain atom or an atom name joined by "=" to a further key.
	 */
	private final static Object[] NAMES = {
		Atom.DESCR,
		Atom.NAME.getAtomName() + "=output_name",
		Atom.ID,
		Atom.REFERENCE.getAtomName() + "=output_vsColumn",
		Atom.VALUE.getAtomName() + "=output_value",
		Atom.NULL.getAtomName() + "=output_null",
		Atom.CLASS.getAtomName() + "=conv_output_class"
	};

	private static final PropCnrEditorProperties EDIT_PROPERTIES = new PropCnrEditorProperties(PluginActivator.setup, NAMES);

	@Override
	public PropCnrEditorProperties getEditProperties(PropCnr prop) {
		return EDIT_PROPERTIES;
	}

}
