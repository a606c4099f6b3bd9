// Stand-in for the server framework: starts named background (daemon) threads.
package com.galvedor.virtual;

public class VirtualThreads {

	private static final VirtualThreads instance = new VirtualThreads();

	public static VirtualThreads getVirtualThreads() {
		return instance;
	}

	public Thread startThread(Runnable runnable, String name) {
		Thread thread = new Thread(runnable, name);
		thread.setDaemon(true);
		thread.start();
		return thread;
	}
}
