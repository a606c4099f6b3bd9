// Stand-in for the IDE host: runs code once the workbench has started.
package com.zaltenex;

import java.util.ArrayList;
import java.util.List;

public final class Startup {

	private static final List<Runnable> pending = new ArrayList<>();
	private static boolean started;

	private Startup() {
	}

	/** Runs the code when the workbench has started, or at once if it already has */
	public static void callOnStart(Runnable r) {
		synchronized (pending) {
			if (!started) {
				pending.add(r);
				return;
			}
		}
		r.run();
	}

	/** Called by the workbench advisor once the workbench is up (display thread) */
	public static void started() {
		List<Runnable> run;
		synchronized (pending) {
			started = true;
			run = new ArrayList<>(pending);
			pending.clear();
		}
		for (Runnable r : run) {
			r.run();
		}
	}
}
