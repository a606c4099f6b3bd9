/*
 * Gives the editor property list for an output variable: a fixed table of atoms, some as atom-name
 * strings with an "=" suffix, built once into a shared PropCnrEditorProperties that is returned
 * for every prop.
 */
package com.zaltenex.ws.prop;

import com.zaltenex.prop.IPropCnrEditorProperties;
import com.zaltenex.prop.PropCnrEditorProperties;
import com.zaltenex.ws.PluginActivator;
import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;

public class EditorOutputVariable0 implements IPropCnrEditorProperties {
private static final Object[] properties={
	Atom.DESCR,
	Atom.NAME.getAtomName()+"=output_name",
	Atom.ID,
	Atom.REFERENCE.getAtomName()+"=output_vsField",
	Atom.VALUE.getAtomName()+"=output_value",
	Atom.NULL.getAtomName()+"=output_null",
	Atom.CLASS.getAtomName()+"=conv_output_class",
};

private static final PropCnrEditorProperties editProperties=new PropCnrEditorProperties(PluginActivator.setup,properties);

/**
 * The prop argument is ignored; every output variable gets the same shared instance.
 */
public PropCnrEditorProperties getEditProperties(PropCnr prop) {
	return editProperties;
}
}
