package com.elronor.app.bridge;

public abstract class SettingsRules {

    // Canonical hostname (A-labels only)
    public static final d9.g DOMAIN_PATTERN = new d9.g(
        "^(?=.{1,253}$)([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?\\.)+[A-Za-z]{2,63}$"
    );

    // Handlers keyed by Settings name; the first three entries share one handler.
    public static final Object rules;

    static {
        // One instance serves all three settings, so any state it holds is common to them.
        final c9.g shared = new c9.g(1);
        rules = g8.u_2.a0(new f8.e[] {
            new f8.e("adb_wifi_enabled", new CallbackHolder(shared)),
            new f8.e("auto_time", new CallbackHolder(shared)),
            new f8.e("auto_time_zone", new CallbackHolder(shared)),
            new f8.e("private_dns_mode", new CallbackHolder(new c9.g(2))),
            new f8.e("private_dns_specifier", new CallbackHolder(new c9.g(3))),
        });
    }
}
