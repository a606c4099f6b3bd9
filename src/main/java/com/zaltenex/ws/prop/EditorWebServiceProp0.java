/*
 * Supplies editor properties for the web service container from an empty atom list. They are built
 * once with the plugin setup and returned for every container passed.
 */
package com.zaltenex.ws.prop;

import com.zaltenex.prop.IPropCnrEditorProperties;
import com.zaltenex.prop.PropCnrEditorProperties;
import com.zaltenex.ws.PluginActivator;
import com.galvedor.prop.PropCnr;

/**
 * The properties of the container of properties for a web service.
 */
public class EditorWebServiceProp0 implements IPropCnrEditorProperties {

	private static final Object[] atoms = new Object[]{
	};
	private static final PropCnrEditorProperties editProperties = new PropCnrEditorProperties(PluginActivator.setup, atoms);

	@Override
	public PropCnrEditorProperties getEditProperties(PropCnr propCnr) {
		return editProperties;
	}
}
