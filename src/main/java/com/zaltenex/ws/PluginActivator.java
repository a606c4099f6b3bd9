package com.zaltenex.ws;

import com.zaltenex.Activator;
import com.zaltenex.ImageRegistry;
import com.zaltenex.navigator.ActionProvider;
import com.zaltenex.plugin.IPluginInitialize;
import com.zaltenex.plugin.PluginDescriptor;
import com.zaltenex.plugin.PluginManager;
import com.zaltenex.project.IModulePerspective;
import com.zaltenex.project.ModuleModel;
import com.zaltenex.prop.PropertyEditorSetup;
import com.zaltenex.ws.actionactor.EditorWebServiceActionActor;
import com.zaltenex.ws.editor.NewWebServiceWizard;
import com.zaltenex.ws.editor.WebServiceEditor;
import com.zaltenex.ws.prop.EditorWebServiceProp;
import com.galvedor.ILog;
import com.galvedor.IPluginDescriptor;
import com.galvedor.ws.engine.WebServiceEngineInstance;
import com.galvedor.ws.prop.WebServiceProp;
import com.galvedor.ws.server.Descriptor;

import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * OSGi activator for the Web Service connector. It registers the plugin with PluginManager on
 * start and adds the new-wizard shortcut to module perspectives.
 */
public class PluginActivator extends AbstractUIPlugin implements IPluginInitialize, IModulePerspective {

	/** Plugin id/name */
	public static final String PLUGIN_ID = "com.zaltenex.ws";
	/** Directory name */
	public static final String DIRECTORY_NAME = "webservice";
	/** Singleton instance */
	private static PluginActivator instance;
	/** Plugin descriptor */
	private static PluginDescriptor pluginDescriptor;
	/** Web Service descriptor */
	private static final IPluginDescriptor<WebServiceProp> webServiceDescriptor = new Descriptor();
	/** Global editor property setup */
	public static final PropertyEditorSetup setup = new PropertyEditorSetup(
			ResourceBundle.getBundle(WebServiceEditor.class.getName(), Locale.ENGLISH),
			WebServiceEditor.class.getClassLoader());
	/** Registered flag */
	private static boolean registered;

	/**
	 * Constructor
	 */
	public PluginActivator() {
		// The platform creates this object. getInstance and getDefault both return it until stop
		// clears it.
		instance = this;
	}

	/**
	 * Get instance
	 * @return PluginActivator instance
	 */
	public static PluginActivator getInstance() {

		return instance;
	}

	/**
	 * Plugin start (called by OSGi)
	 * <BR>Overrides {@link AbstractUIPlugin}
	 * @param context OSGi context
	 */
	@Override
	public void start(BundleContext context) throws Exception {

		ILog.INFO(getClass(), "Starting Bundle " + context.getBundle().getSymbolicName());

		// Called by OSGi
		super.start(context);

		// Assign context to global property setup
		setup.assignBundleContext(context);

		// Register the plugin immediately
		registerPlugin();
	}

	/**
	 * Register the plugin
	 * @throws CoreException 
	 */
	public void registerPlugin() throws CoreException {

		// Already registered
		if (registered) {

			return;
		}
		// The flag is set before any registration work, so later calls return at once. If a step
		// below throws, a later call will not retry.
		registered = true;

		// Assign the engine instance
		WebServiceEngineInstance.setInstance(Activator.getInstance());

		// Create instance
		final PluginDescriptor pluginDesc = new PluginDescriptor(
				this,
				this,
				"Web Services connector",
				"Connector providing data exchange with Web Services",
				webServiceDescriptor,
				"com/galvedor/ws/schema/properties.xml",
				EditorWebServiceProp.class,
				".iiziWS",
				getIcon("webservice.png"),
				"Web Service",
				DIRECTORY_NAME,
				getIcon("webservice_package.png"), "Web Services",
				"Web Service definitions");

		// Register the action actor provider
		pluginDesc.registerActionActorProvider(EditorWebServiceActionActor.ACTION_ACTOR_PROVIDER);

		// The descriptor is published only after PluginManager.register succeeds. Until then
		// getPluginDescriptor returns null, and initializeModule depends on it being set.
		PluginManager.register(pluginDesc);
		pluginDescriptor = pluginDesc;
	}

	/**
	 * Called only for its effect on the module; the returned container is not used. Needs
	 * registerPlugin to have run first.
	 */
	@Override
	public void initializeModule(ModuleModel module) throws CoreException {

		// Get the plugin content of the module
		module.getModuleFolder(pluginDescriptor).getContainer();
	}

	/**
	 * Plugin stop (called by OSGi)
	 * <BR>Overrides {@link AbstractUIPlugin}
	 * @param context OSGi context
	 */
	@Override
	public void stop(BundleContext context) throws Exception {

		// Cleared before super.stop, so getInstance returns null during and after stop. The static
		// registered flag and descriptor are not reset, so a restart in the same class loader
		// skips registration.
		instance = null;

		// Called by OSGi
		super.stop(context);
	}

	/**
	 * Returns the default instance
	 * @return PluginActivator instance
	 */
	public static PluginActivator getDefault() {

		return instance;
	}

	/**
	 * Get plugin descriptor
	 * @return PluginDescriptor
	 */
	public static PluginDescriptor getPluginDescriptor() {

		return pluginDescriptor;
	}

	/**
	 * Create the particular new wizards of the plugin
	 * @param cmds ArrayList to add the command items to
	 */
	public void createNewWizards(ArrayList<CommandContributionItem> cmds) {

		// Uses the generic File > New wizard command, with the newWizardId parameter choosing this
		// plugin's wizard. Needs a running workbench.
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final CommandContributionItemParameter params = new CommandContributionItemParameter(
				workbench,
				null,
				IWorkbenchCommandConstants.FILE_NEW,
				SWT.PUSH);
		params.label = "Web Service";
		params.mnemonic = "W";
		params.icon = getIcon("new_webservice.gif");
		params.parameters = ActionProvider.createMap(
				"newWizardId",
				NewWebServiceWizard.WIZARD_ID);
		cmds.add(new CommandContributionItem(params));
	}

	/**
	 * Get an icon
	 * @param name File name of the icon (relative to resources/icons)
	 * @return ImageDescriptor or null
	 */
	public static ImageDescriptor getIcon(String name) {

		// Returns null when the registry has no image under this plugin id and name.
		return ImageRegistry.getInstance().get(PLUGIN_ID, name);
	}

	@Override
	public void onInitialLayout(
			IPageLayout layout,
			IFolderLayout left,
			IFolderLayout right,
			IFolderLayout bottom) {

		// Only the wizard shortcut is added; the folder layouts are left unchanged.
		layout.addNewWizardShortcut(NewWebServiceWizard.WIZARD_ID);
	}
}
