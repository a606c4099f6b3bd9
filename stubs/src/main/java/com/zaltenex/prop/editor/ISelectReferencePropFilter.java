// Stand-in for the IDE host: filters the choices offered for a reference property.
package com.zaltenex.prop.editor;

import org.eclipse.jface.viewers.ViewerFilter;

public interface ISelectReferencePropFilter {

	/** Filter for the viewer listing candidate targets of the given element class. */
	ViewerFilter getFilter(Class<?> elementClass);
}
