/*
 * Builds a fixed lookup from five Settings names to CallbackHolder-wrapped validators, plus a
 * hostname regex that allows 1 to 253 characters in total, labels of up to 63 characters that
 * neither start nor end with a hyphen, and a final label of 2 to 63 letters.
 */
package com.elronor.app.bridge;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.Regex;

public abstract class SettingsRules {

    // Canonical hostname (A-labels only)
    public static final Regex DOMAIN_PATTERN = new Regex(
        "^(?=.{1,253}$)([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?\\.)+[A-Za-z]{2,63}$"
    );

    // Handlers keyed by Settings name; the first three entries share one handler.
    public static final Object rules;

    static {
        final c9.SettingValidator shared = new c9.SettingValidator(1);
        // Kotlin mapOf keeps the pairs in insertion order, and a repeated key would keep only its
        // last value.
        rules = MapsKt.mapOf(new Pair[] {
            new Pair("adb_wifi_enabled", new CallbackHolder(shared)),
            new Pair("auto_time", new CallbackHolder(shared)),
            new Pair("auto_time_zone", new CallbackHolder(shared)),
            new Pair("private_dns_mode", new CallbackHolder(new c9.SettingValidator(2))),
            new Pair("private_dns_specifier", new CallbackHolder(new c9.SettingValidator(3))),
        });
    }
}
