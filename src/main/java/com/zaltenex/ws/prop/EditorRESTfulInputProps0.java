/*
 * Builds one fixed list of atoms for the input properties of a RESTful web service and wraps it
 * once, with the plugin setup, in a shared PropCnrEditorProperties. Each call of getEditProperties
 * returns that same instance, whichever container is passed.
 */
package com.zaltenex.ws.prop;

import com.zaltenex.prop.IPropCnrEditorProperties;
import com.zaltenex.prop.PropCnrEditorProperties;
import com.zaltenex.ws.PluginActivator;
import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;

/**
 * The properties of the 'input' properties of the container
 * of properties for a web service.
 */
public class EditorRESTfulInputProps0 implements IPropCnrEditorProperties {

	/**
	 * Entries are Atom constants or strings; two strings join an atom name to a suffix with "=".
	 */
	private static final Object[] atoms = new Object[]{
					Atom.DESCR,
					Atom.URI,
					"uriPathParams",
					Atom.METHOD,
					Atom.OVERRIDE_METHOD,
					Atom.ENCODING.getAtomName() + "=input_encoding",
					Atom.READ_TIMEOUT,
					Atom.VIRTUALSPACE,
					Atom.CLASS.getAtomName() + "=rest_input_class"
	};
	private static final PropCnrEditorProperties editProperties = new PropCnrEditorProperties(PluginActivator.setup, atoms);

	@Override
	public PropCnrEditorProperties getEditProperties(PropCnr propCnr) {
		return editProperties;
	}
}
