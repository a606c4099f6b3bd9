package com.galvedor.ws.engine;

/** Told the engine (the host's plug-in instance) the web service runtime runs in; nothing here reads it back. */
public class WebServiceEngineInstance {

	public static void setInstance(Object engine) {
	}
}
