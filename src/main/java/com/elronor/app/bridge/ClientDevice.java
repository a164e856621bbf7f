/*
 * Value object for one tethered client. Equality and hashing cover all three fields and treat null
 * as a value, so two devices that both lack a mac compare equal on that field.
 */
package com.elronor.app.bridge;

import kotlin.jvm.internal.Intrinsics;

/** A connected tethering client. Any of name, ip and mac may be null. */
public final class ClientDevice {
    public final String name;
    public final String ip;
    public final String mac;

    public ClientDevice(String name, String ip, String mac) {
        this.name = name;
        this.ip = ip;
        this.mac = mac;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClientDevice)) {
            return false;
        }
        ClientDevice other = (ClientDevice) o;
        // Intrinsics.areEqual is null-aware: two nulls are equal, while null and a string are not.
        if (!Intrinsics.areEqual(name, other.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(ip, other.ip)) {
            return false;
        }
        if (!Intrinsics.areEqual(mac, other.mac)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Nulls hash to 0, and each field is folded in with 31. For example, name "a" (hash 97)
        // with null ip and mac gives 97*31=3007, then 3007*31=93217, plus 0, which is 93217.
        int result = (name == null ? 0 : name.hashCode()) * 31;
        result = (result + (ip == null ? 0 : ip.hashCode())) * 31;
        return result + (mac != null ? mac.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return org.conscrypt.a.g(new StringBuilder("Device(name=").append(name).append(", ip=").append(ip)
                .append(", mac="), mac, ")");
    }
}
