package com.galvedor.ws.engine;

/** Holds the engine (the host's plug-in instance) the web service runtime runs in. */
public class WebServiceEngineInstance {

	private static Object instance;

	public static void setInstance(Object engine) {
		instance = engine;
	}

	public static Object getInstance() {
		return instance;
	}
}
