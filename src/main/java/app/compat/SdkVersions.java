/*
 * At class load on SDK 30 and above, runs VpnNetworkCheck.check for four levels, and answers
 * whether the device is on Tiramisu or a later preview.
 */
package app.compat;

import android.os.Build;

import com.elronor.app.bridge.VpnNetworkCheck;

import java.util.Locale;

public abstract class SdkVersions {
	public static final int extensionLevel;

	static {
		extensionLevel = 0;
		int sdk = Build.VERSION.SDK_INT;
		if (sdk >= 30) {
			VpnNetworkCheck.check(30);
		}
		if (sdk >= 30) {
			VpnNetworkCheck.check(31);
		}
		if (sdk >= 30) {
			VpnNetworkCheck.check(33);
		}
		if (sdk >= 30) {
			VpnNetworkCheck.check(1000000);
		}
	}

	public static final boolean isAtLeastTiramisuCodename() {
		// BAKLAVA gets rank 0; "TIRAMISU" never matches it, so targetRank is always null and a
		// BAKLAVA codename returns true through the last branch.
		Integer baklavaRank = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return true;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
			String codename = Build.VERSION.CODENAME;
			// Only preview builds on S_V2 reach this test, since released builds report REL. Other
			// codenames compare alphabetically, e.g. UPSIDEDOWNCAKE sorts at or after TIRAMISU and
			// gives true, while SV2 sorts before it.
			if (!"REL".equals(codename)) {
				String upperCase = codename.toUpperCase(Locale.ROOT);
				// BAKLAVA is ranked explicitly; other codenames are compared alphabetically
				Integer codenameRank = upperCase.equals("BAKLAVA") ? baklavaRank : null;
				String target = "Tiramisu".toUpperCase(Locale.ROOT);
				Integer targetRank = target.equals("BAKLAVA") ? baklavaRank : null;
				if (codenameRank != null && targetRank != null) {
					if (codenameRank.intValue() >= targetRank.intValue()) {
						return true;
					}
				} else if (codenameRank == null && targetRank == null) {
					if (upperCase.compareTo(target) >= 0) {
						return true;
					}
				} else if (codenameRank != null) {
					return true;
				}
			}
		}
		return false;
	}
}
