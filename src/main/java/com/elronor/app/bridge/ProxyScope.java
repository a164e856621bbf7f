/*
 * Names two proxy scopes, GLOBAL and SECURE, as enum constants.
 */
package com.elronor.app.bridge;

public enum ProxyScope {
    GLOBAL,
    SECURE;

    ProxyScope() {
    }
}
