/*
 * Implemented by beans the settings controller calls after saving a setting.
 */
package org.obdeno.pisces.settings.service;

import org.obdeno.pisces.settings.entity.SystemSettings;

public interface SettingsUpdateEventHandler {
	void onUpdated(SystemSettings settings);
}
