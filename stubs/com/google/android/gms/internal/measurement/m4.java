// Stand-in for com.google.android.gms.common.api.internal.TaskApiCall (m4).
package com.google.android.gms.internal.measurement;

public final class m4 {
    public final a0.a builder;

    /**
     * Features and autoResolve are not kept.
     */
    public m4(a0.a builder, e3.d_2[] features, boolean autoResolve) {
        this.builder = builder;
    }
}
