// Stand-in for the IDE host: a data container that owns the undo context of its editor.
package com.zaltenex.prop;

import org.eclipse.core.commands.operations.IUndoContext;

public interface IPropUndoContext {

	IUndoContext getUndoContext();
}
