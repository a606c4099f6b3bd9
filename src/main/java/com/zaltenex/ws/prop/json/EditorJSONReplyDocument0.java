/*
 * Hands out one shared editor property set, built once from the description atom and a failMsg
 * entry, whatever property container is passed in.
 */
package com.zaltenex.ws.prop.json;

import com.zaltenex.prop.IPropCnrEditorProperties;
import com.zaltenex.prop.PropCnrEditorProperties;
import com.zaltenex.ws.PluginActivator;
import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;

public class EditorJSONReplyDocument0 implements IPropCnrEditorProperties {

	private static final Object[] PROP_NAMES = { Atom.DESCR, "failMsg" };
	private static final PropCnrEditorProperties EDITOR_PROPERTIES = new PropCnrEditorProperties(PluginActivator.setup, PROP_NAMES);
	
	@Override
	public PropCnrEditorProperties getEditProperties(PropCnr aPropCnr) {
		return EDITOR_PROPERTIES;
	}
}
