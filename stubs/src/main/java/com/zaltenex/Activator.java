// Stand-in for the IDE host: the host bundle's activator and its static UI helpers.
package com.zaltenex;

import com.zaltenex.project.ModuleModel;
import com.zaltenex.prop.DesignerProp;
import com.zaltenex.prop.FilePropCnr;
import com.zaltenex.prop.IPropDesigner;
import com.zaltenex.prop.PropertyEditorSetup;
import com.galvedor.prop.GProp;
import com.galvedor.ILog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.zaltenex";

	/** Property sheet setup of the host's VirtualSpace file type */
	public static final PropertyEditorSetup setupVS = new PropertyEditorSetup(
			ResourceBundle.getBundle("com.zaltenex.vs", Locale.ENGLISH, Activator.class.getClassLoader()),
			Activator.class.getClassLoader());

	private static Activator instance;

	public Activator() {
		instance = this;
	}

	public static Activator getInstance() {
		return instance;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		instance = this;
		setupVS.assignBundleContext(context);
	}

	/** Whether the IDE can run a wizard now (a module is open); tells the user otherwise */
	public static boolean checkEnabledOrStarting(Shell shell, IWizard wizard) {
		if (ModuleModel.getInstance() != null) {
			return true;
		}
		MessageDialog.openInformation(shell, wizard == null ? "IDE" : wizard.getWindowTitle(), "No module is open.");
		return false;
	}

	/** Centres a dialog on its parent shell, or on the screen */
	public static void centerDialog(Shell shell) {
		Composite parent = shell.getParent();
		Rectangle area = parent != null ? parent.getBounds() : shell.getDisplay().getPrimaryMonitor().getBounds();
		Rectangle r = shell.getBounds();
		shell.setLocation(area.x + (area.width - r.width) / 2, area.y + (area.height - r.height) / 2);
	}

	/** The props of a viewer selection whose elements are props or their designers */
	public static GProp<?>[] getSelectedGProps(ISelection selection) {
		List<GProp<?>> props = new ArrayList<>();
		if (selection instanceof IStructuredSelection s) {
			for (Object o : s.toList()) {
				if (o instanceof DesignerProp d) {
					o = d.getPropCnr();
				}
				if (o instanceof GProp<?> p) {
					props.add(p);
				}
			}
		}
		return props.toArray(new GProp<?>[0]);
	}

	/** Shows an error with the exception's message and stack trace */
	public static void openError(Shell shell, String title, String msg, Throwable t) {
		if (t != null) {
			ILog.SEVERE(Activator.class, msg, t);
			StringWriter w = new StringWriter();
			t.printStackTrace(new PrintWriter(w));
			String trace = w.toString();
			msg += "\n\n" + (trace.length() > 1500 ? trace.substring(0, 1500) + "..." : trace);
		}
		MessageDialog.openError(shell, title, msg);
	}

	/** For a module file's designer: the designer of the file's data container; any other designer as it is */
	public static DesignerProp fileToData(DesignerProp designer) {
		if (designer != null && designer.getPropCnr() instanceof FilePropCnr file
				&& file.getDataContainer() instanceof IPropDesigner data) {
			return data.getDesigner();
		}
		return designer;
	}
}
