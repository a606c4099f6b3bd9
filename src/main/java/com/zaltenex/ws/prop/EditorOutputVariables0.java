/*
 * Gives an empty editor property list for the output-variables container, built once and returned
 * for every prop whatever the argument.
 */
package com.zaltenex.ws.prop;

import com.zaltenex.prop.IPropCnrEditorProperties;
import com.zaltenex.prop.PropCnrEditorProperties;
import com.zaltenex.ws.PluginActivator;
import com.galvedor.prop.PropCnr;

public class EditorOutputVariables0 implements IPropCnrEditorProperties {
private static final Object[] properties={
};
private static final PropCnrEditorProperties editProperties=new PropCnrEditorProperties(PluginActivator.setup,properties);

public PropCnrEditorProperties getEditProperties(PropCnr prop) {
	return editProperties;
}
}
