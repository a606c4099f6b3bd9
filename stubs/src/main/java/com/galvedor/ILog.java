// Stand-in for the server framework: logging to java.util.logging.
package com.galvedor;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class ILog {

	private ILog() {
	}

	public static void INFO(Class<?> c, String msg) {
		Logger.getLogger(c.getName()).info(msg);
	}

	public static void WARNING(Class<?> c, String msg) {
		Logger.getLogger(c.getName()).warning(msg);
	}

	public static void WARNING(Class<?> c, String msg, Throwable t) {
		Logger.getLogger(c.getName()).log(Level.WARNING, msg, t);
	}

	public static void SEVERE(Class<?> c, String msg, Throwable t) {
		Logger.getLogger(c.getName()).log(Level.SEVERE, msg, t);
	}
}
