// Stand-in for the server framework: an event about a prop.
package com.galvedor.event;

import com.galvedor.prop.GProp;

public class GEvent {

	public static final int CHANGED = 1, ADDED = 2, REMOVED = 3;

	/** Nothing reads an event's source or type: props react to any event on themselves or below */
	public GEvent(GProp<?> source, int type) {
	}
}
