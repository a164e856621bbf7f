// Stand-in for com.google.android.gms.common.api.Api (R8 placed it at i0_2): a client builder and its key.
package com.google.crypto.tink.internal;

public final class i0_2 {
    public final p3.h_2 builder;
    public final h6.f_2 key;

    public i0_2(p3.h_2 builder, h6.f_2 key) {
        this.builder = builder;
        this.key = key;
    }
}
