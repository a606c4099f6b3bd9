/*
 * Returns one shared editor property set, built once from an empty property-name list, for every
 * property container passed in; the argument is ignored.
 */
package com.zaltenex.ws.prop.url;

import com.zaltenex.prop.IPropCnrEditorProperties;
import com.zaltenex.prop.PropCnrEditorProperties;
import com.zaltenex.ws.PluginActivator;
import com.galvedor.prop.PropCnr;

public class EditorURLEncodedInput0 implements IPropCnrEditorProperties {

	private static final Object[] PROP_NAMES = new Object[0];
	private static final PropCnrEditorProperties EDITOR_PROPERTIES = new PropCnrEditorProperties(PluginActivator.setup, PROP_NAMES);

	@Override
	public PropCnrEditorProperties getEditProperties(PropCnr aPropCnr) {
		return EDITOR_PROPERTIES;
	}

}
