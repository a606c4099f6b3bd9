// Stand-in for the IDE host: helpers for navigator command contributions.
package com.zaltenex.navigator;

import java.util.HashMap;
import java.util.Map;

public class ActionProvider {

	/** A one-entry parameter map for a command contribution. */
	public static Map<String, String> createMap(String key, String value) {
		Map<String, String> map = new HashMap<>();
		map.put(key, value);
		return map;
	}
}
