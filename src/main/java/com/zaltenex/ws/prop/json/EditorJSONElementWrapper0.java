/*
 * Hands out one PropCnrEditorProperties instance, created once from PluginActivator.setup with no
 * arguments, and returns that same instance for every container.
 */
package com.zaltenex.ws.prop.json;

import com.zaltenex.prop.IPropCnrEditorProperties;
import com.zaltenex.prop.PropCnrEditorProperties;
import com.zaltenex.ws.PluginActivator;
import com.galvedor.prop.PropCnr;

public class EditorJSONElementWrapper0 implements IPropCnrEditorProperties {
	
	private static final Object[] noArgs = new Object[]{};
	
	private static final PropCnrEditorProperties editProperties = new PropCnrEditorProperties(PluginActivator.setup, noArgs);

	@Override
	public PropCnrEditorProperties getEditProperties(PropCnr forPropCnr) {
		return editProperties;
	}
	
}
