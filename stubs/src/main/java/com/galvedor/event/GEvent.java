// Stand-in for the server framework: an event about a prop.
package com.galvedor.event;

import com.galvedor.prop.GProp;

public class GEvent {

	public static final int CHANGED = 1, ADDED = 2, REMOVED = 3;

	private final GProp<?> source;
	private final int type;

	public GEvent(GProp<?> source, int type) {
		this.source = source;
		this.type = type;
	}

	public GProp<?> getSource() {
		return source;
	}

	public int getType() {
		return type;
	}
}
