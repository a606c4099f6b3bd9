/*
 * Hands every property container the same editor property set, built once from six ordered entries
 * that mix atoms and plain strings.
 */
package com.zaltenex.ws.prop.url;

import com.zaltenex.prop.IPropCnrEditorProperties;
import com.zaltenex.prop.PropCnrEditorProperties;
import com.zaltenex.ws.PluginActivator;
import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;

public class EditorURLInputParameter0 implements IPropCnrEditorProperties {

	/**
	 * Two entries join a name to another token with "="; the first uses the NAME atom's name.
	 */
	private static final Object[] PROP_NAMES = { Atom.NAME.getAtomName() + "=param_name", 
			Atom.DESCR,
			"$ref=vsField",
			Atom.VALUE,
			Atom.NULL,
			"uriPath" };
	
	private static final PropCnrEditorProperties EDITOR_PROPERTIES = new PropCnrEditorProperties(PluginActivator.setup, PROP_NAMES);

	@Override
	public PropCnrEditorProperties getEditProperties(PropCnr aPropCnr) {
		return EDITOR_PROPERTIES;
	}
}
