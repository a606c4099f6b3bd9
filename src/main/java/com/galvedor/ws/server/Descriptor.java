package com.galvedor.ws.server;

import com.galvedor.IPluginDescriptor;
import com.galvedor.ws.prop.WebServiceProp;

/** Server-side descriptor of the web service plug-in. */
public class Descriptor implements IPluginDescriptor<WebServiceProp> {
}
