// Stand-in for the IDE host: the editor side of an action actor (creates its settings).
package com.zaltenex.actionactor;

import org.eclipse.swt.graphics.Image;

public interface IEditorActionActor<S, E> {

	Image getImage();

	/** New settings container for a VS action; the host adds it under the action. */
	E createSettings();
}
