package com.zaltenex.ws;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Web Service preference initialization
 */
public class PluginPreference extends AbstractPreferenceInitializer {

	/** Singleton instance */
	private static PluginPreference instance;
	/** Preference store */
	private final IPreferenceStore store;
	/** Sort order */
	public boolean isReversed;
	/** Sort method */
	public boolean isSortedByType = true;

	/**
	 * Get singleton instance
	 * @return PluginPreference
	 */
	public static PluginPreference getInstance() {

		// Not synchronized. The constructor also claims the singleton, so an instance the platform
		// builds for initialization can become it.
		if (instance == null) {

			instance = new PluginPreference();
		}

		return instance;
	}

	/**
	 * Constructor
	 */
	public PluginPreference() {

		// Retrieve store
		store = PluginActivator.getInstance().getPreferenceStore();

		// Check if instance is not set
		if (instance == null) {

			// Only the first instance loads stored values. Later instances just serve
			// initializeDefaultPreferences.
			instance = this;
			loadPreferences();
		}
	}

	/**
	 * Initialize default preferences
	 */
	@Override
	public void initializeDefaultPreferences() {

		// False means A-to-Z order, stored as isReversed. isSortedByType is never stored.
		store.setDefault("wsSortZ2A", false);
	}

	/**
	 * Load application preferences
	 */
	private void loadPreferences() {

		isReversed = store.getBoolean("wsSortZ2A");
	}

	/**
	 * Save preferences
	 */
	public void savePreferences() {

		store.setValue("wsSortZ2A", isReversed);
	}
}
