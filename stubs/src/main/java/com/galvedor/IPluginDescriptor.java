// Stand-in for the server framework: marker for a plug-in's server-side descriptor.
package com.galvedor;

public interface IPluginDescriptor<T> {
}
