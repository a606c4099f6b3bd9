/*
 * Checks what the plug-in sets up at start. These are the active bundle and the descriptor
 * registered with PluginManager under its prop class and file extension. They also cover the
 * action actor provider, the readable schema, the module's plug-in folder and the UI singleton
 * with its images. The second test round-trips the sort preference through the preference store.
 * It clears the cached PluginPreference by reflection so a fresh instance loads the stored value,
 * then restores the default.
 */
package com.zaltenex.ws.uitest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenex.plugin.PluginDescriptor;
import com.zaltenex.plugin.PluginManager;
import com.zaltenex.project.ModuleModel;
import com.zaltenex.ws.PluginActivator;
import com.zaltenex.ws.PluginApplicationUI;
import com.zaltenex.ws.PluginPreference;
import com.zaltenex.ws.actionactor.EditorWebServiceActionActor;
import com.zaltenex.ws.prop.EditorWebServiceProp;

import java.io.File;
import java.lang.reflect.Field;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

/** The plug-in starts and registers; its preference. */
class PluginStartTest {

	@Test
	void pluginStartsAndRegistersWithTheHost() throws Exception {
		PluginActivator activator = PluginActivator.getInstance();
		assertNotNull(activator, "PluginActivator.start has run");
		assertEquals(Bundle.ACTIVE, activator.getBundle().getState());
		PluginDescriptor desc = PluginActivator.getPluginDescriptor();
		assertTrue(PluginManager.getDescriptors().contains(desc));
		assertSame(EditorWebServiceProp.class, desc.getPropClass());
		assertSame(desc, PluginManager.getDescriptorByExtension(desc.getFileExtension()));
		assertTrue(PluginManager.getActionActorProviders().contains(EditorWebServiceActionActor.ACTION_ACTOR_PROVIDER));
		assertNotNull(desc.getSchema(), "schema resource readable through the plug-in's loader");
		// initializeModule made the module's folder
		File dir = new File(ModuleModel.getInstance().getFolder(), PluginActivator.DIRECTORY_NAME);
		assertTrue(dir.isDirectory(), dir + " created");
		// Startup.earlyStartup built the UI singleton on the display thread
		Field f = PluginApplicationUI.class.getDeclaredField("instance");
		f.setAccessible(true);
		PluginApplicationUI ui = UI.waitFor("PluginApplicationUI", () -> (PluginApplicationUI) f.get(null));
		assertNotNull(ui.imageWebService);
		assertNotNull(ui.imageOutputVariableIdentification);
	}

	@Test
	void sortPreferenceDefaultsLoadsAndSaves() throws Exception {
		IPreferenceStore store = PluginActivator.getInstance().getPreferenceStore();
		PluginPreference pref = PluginPreference.getInstance();
		// The default under "wsSortZ2A" is false.
		assertFalse(store.getDefaultBoolean("wsSortZ2A"), "initializer's default");
		assertFalse(pref.isReversed);
		pref.isReversed = true;
		// Saving writes isReversed to the store under "wsSortZ2A".
		pref.savePreferences();
		assertTrue(store.getBoolean("wsSortZ2A"));
		// a fresh instance loads the stored value
		Field f = PluginPreference.class.getDeclaredField("instance");
		f.setAccessible(true);
		// Nulling the field drops the cached instance.
		f.set(null, null);
		try {
			assertTrue(PluginPreference.getInstance().isReversed);
		} finally {
			// The stored value is reset and the instance dropped again, so the check below and
			// later tests see false.
			store.setToDefault("wsSortZ2A");
			f.set(null, null);
		}
		assertFalse(PluginPreference.getInstance().isReversed);
	}
}
