/*
 * Value holder for a saved tunnel setup: config text, server name, optional country code,
 * disallowed apps and the kill switch flag.
 */
package app.widget;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;


public final class SavedConfig {
	public final String config;
	public final String serverName;
	public final String countryCode;
	public final ArrayList disallowedApps;
	public final boolean killSwitch;

	public SavedConfig(String config, String serverName, String countryCode, ArrayList disallowedApps, boolean killSwitch) {
		this.config = config;
		this.serverName = serverName;
		this.countryCode = countryCode;
		this.disallowedApps = disallowedApps;
		this.killSwitch = killSwitch;
	}

	public final boolean equals(Object obj) {
		if (this != obj) {
			if (obj instanceof SavedConfig) {
				SavedConfig savedConfig = (SavedConfig) obj;
				// countryCode is compared null-safely; config, serverName and disallowedApps are
				// dereferenced on this side, so they must be non-null.
				return this.config.equals(savedConfig.config) && this.serverName.equals(savedConfig.serverName) && Intrinsics.areEqual(this.countryCode, savedConfig.countryCode) && this.disallowedApps.equals(savedConfig.disallowedApps) && this.killSwitch == savedConfig.killSwitch;
			}
			return false;
		}
		return true;
	}

	public final int hashCode() {
		// A 31-multiplier chain in the order config, serverName, countryCode, disallowedApps,
		// killSwitch, where a null countryCode contributes 0, consistent with equals.
		int partial = (this.serverName.hashCode() + this.config.hashCode() * 31) * 31;
		String str = this.countryCode;
		return Boolean.hashCode(this.killSwitch) + ((this.disallowedApps.hashCode() + ((partial + (str == null ? 0 : str.hashCode())) * 31)) * 31);
	}

	public final String toString() {
		// Printed under the name Saved rather than the class name.
		return "Saved(config=" + this.config + ", serverName=" + this.serverName + ", countryCode=" + this.countryCode + ", disallowedApps=" + this.disallowedApps + ", killSwitch=" + this.killSwitch + ')';
	}
}
