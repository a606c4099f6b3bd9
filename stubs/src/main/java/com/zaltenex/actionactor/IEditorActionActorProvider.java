// Stand-in for the IDE host: a plug-in's factory of action actors, registered with its PluginDescriptor.
package com.zaltenex.actionactor;

import com.zaltenex.vs.prop.EditorVSAction;

public interface IEditorActionActorProvider {

	IEditorActionActor<?, ?> createEditorActionActor(EditorVSAction vsAction);
}
