/*
 * Starts the IDE workbench with its advisor and, once startup is done, runs the fragment's JUnit 5
 * test classes on a separate thread. The display stays free for the tests' syncExec and asyncExec
 * calls. Test classes are found by listing the class entries of the fragment attached to this
 * bundle, filtered by name. The runner thread stores an exit code and asks the workbench to close,
 * which ends start with that code.
 */
package com.zaltenex.ws.uitest.runner;

import com.zaltenex.ide.IdeAdvisor;
import com.zaltenex.ide.IdeApplication;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.namespace.HostNamespace;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;

/**
 * Application com.zaltenex.ws.uitests: starts the IDE's workbench (its advisor, module, menus, perspective) and, once
 * it is up, runs this fragment's JUnit 5 tests on a background thread, prints "N passed, N failed", closes the
 * workbench and exits 0 (all green), 1 (failures or no tests), 2 (runner error) or 3 (never finished).
 * System property uitest.include: regex on test class names (default .*Tests?).
 */
public class UiTestApplication extends IdeApplication {

	/**
	 * Written by the runner thread and read by start after the workbench returns; it stays 3 if
	 * the runner never stores a result.
	 */
	private volatile int exitCode = 3;

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			// createAndRunWorkbench runs the event loop and blocks until the workbench closes.
			int rc = PlatformUI.createAndRunWorkbench(display, new IdeAdvisor() {
				@Override
				public void postStartup() {
					super.postStartup();
					// Tests block while waiting and polling, so they cannot run on the UI thread.
					// A daemon thread does not keep the VM alive after start returns.
					Thread t = new Thread(UiTestApplication.this::runTestsThenClose, "uitest-runner");
					t.setDaemon(true);
					t.start();
				}
			});
			// The workbench's own return code is only printed; the exit code comes from the
			// runner.
			System.out.println("[uitest] workbench returned " + rc + ", exit code " + exitCode);
			return Integer.valueOf(exitCode);
		} finally {
			display.dispose();
		}
	}

	private void runTestsThenClose() {
		// Stays 2 if runTests throws.
		int code = 2;
		try {
			code = runTests();
		} catch (Throwable t) {
			System.out.println("[uitest] runner failed: " + t);
			t.printStackTrace(System.out);
		} finally {
			// The code is stored before the close is posted with asyncExec, so start reads it once
			// the event loop ends.
			exitCode = code;
			IWorkbench wb = PlatformUI.getWorkbench();
			wb.getDisplay().asyncExec(wb::close);
		}
	}

	private int runTests() throws Exception {
		ClassLoader loader = UiTestApplication.class.getClassLoader();
		// matches() requires the whole name to match, so the default takes classes whose names end
		// in Test or Tests, such as WebServiceEditorTest, but not UI.
		Pattern include = Pattern.compile(System.getProperty("uitest.include", ".*Tests?"));
		List<DiscoverySelector> selectors = new ArrayList<>();
		for (String name : fragmentClassNames()) {
			// Skips nested classes and classes of this runner's package or below.
			if (!name.contains("$") && !name.startsWith(getClass().getPackageName() + ".") && include.matcher(name).matches()) {
				selectors.add(DiscoverySelectors.selectClass(loader.loadClass(name)));
			}
		}
		System.out.println("[uitest] " + selectors.size() + " test classes");
		// explicit engine, no ServiceLoader look-ups (they cannot see other bundles' META-INF/services)
		LauncherConfig config = LauncherConfig.builder().enableTestEngineAutoRegistration(false)
				.enableLauncherSessionListenerAutoRegistration(false).enableLauncherDiscoveryListenerAutoRegistration(false)
				.enablePostDiscoveryFilterAutoRegistration(false).enableTestExecutionListenerAutoRegistration(false)
				.addTestEngines(new JupiterTestEngine()).build();
		Launcher launcher = LauncherFactory.create(config);
		SummaryGeneratingListener summary = new SummaryGeneratingListener();
		TestExecutionListener printer = new TestExecutionListener() {
			@Override
			public void executionFinished(TestIdentifier id, TestExecutionResult result) {
				// Prints every test, and containers only when they did not succeed. The regex
				// keeps just the class name from the "[class:…]" segment of the unique ID.
				if (id.isTest() || result.getStatus() != TestExecutionResult.Status.SUCCESSFUL) {
					System.out.println("[uitest] " + result.getStatus() + " " + id.getDisplayName() + " "
							+ id.getUniqueId().replaceAll(".*\\[class:([^\\]]*)\\].*", "$1")
							+ result.getThrowable().map(t -> " -> " + t).orElse(""));
				}
			}
		};
		// Code that resolves classes through the thread's context loader then sees the fragment's
		// classes.
		Thread.currentThread().setContextClassLoader(loader);
		long t0 = System.nanoTime();
		launcher.execute(LauncherDiscoveryRequestBuilder.request().selectors(selectors).build(), summary, printer);
		TestExecutionSummary s = summary.getSummary();
		PrintWriter out = new PrintWriter(System.out, true);
		// At most 15 stack-trace lines per failure.
		s.printFailuresTo(out, 15);
		// Container failures, for example a failing test class, count as failures too.
		long failed = s.getTestsFailedCount() + s.getContainersFailedCount();
		out.println("[uitest] " + s.getTestsFoundCount() + " tests in " + (System.nanoTime() - t0) / 1_000_000 + " ms");
		out.println(s.getTestsSucceededCount() + " passed, " + failed + " failed");
		out.flush();
		// Finding no tests at all also gives 1.
		return failed == 0 && s.getTestsFoundCount() > 0 ? 0 : 1;
	}

	/** Class names in this test fragment (found through the host bundle's wiring) */
	private static TreeSet<String> fragmentClassNames() {
		// Fragment classes load through their host, so this yields the host bundle.
		Bundle host = FrameworkUtil.getBundle(UiTestApplication.class);
		// Resource path of this class; it picks out the fragment holding the runner among all
		// attached fragments.
		String me = UiTestApplication.class.getName().replace('.', '/') + ".class";
		TreeSet<String> names = new TreeSet<>();
		for (BundleWire wire : host.adapt(BundleWiring.class).getProvidedWires(HostNamespace.HOST_NAMESPACE)) {
			Bundle fragment = wire.getRequirer().getBundle();
			if (fragment.getEntry(me) == null) {
				continue;
			}
			// findEntries searches recursively and may return null.
			Enumeration<URL> e = fragment.findEntries("/", "*.class", true);
			while (e != null && e.hasMoreElements()) {
				String p = e.nextElement().getPath();
				// Strips the leading "/" and ".class": "/com/zaltenex/ws/uitest/UI.class" becomes
				// "com.zaltenex.ws.uitest.UI".
				names.add(p.substring(1, p.length() - ".class".length()).replace('/', '.'));
			}
		}
		// A TreeSet, so the names come back sorted and without duplicates.
		return names;
	}
}
