// Stand-in for the IDE host: an event raised by a designer prop.
package com.zaltenex.event;

import com.galvedor.event.GEvent;
import com.galvedor.prop.PropCnr;

public class CommonDesignerEvent extends GEvent {

	public CommonDesignerEvent(PropCnr source, int type) {
		super(source, type);
	}
}
