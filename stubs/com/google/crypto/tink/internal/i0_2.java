// Stand-in for com.google.android.gms.common.api.Api (R8 placed it at i0_2): a client builder; its key is not kept.
package com.google.crypto.tink.internal;

public final class i0_2 {
    public final p3.h_2 builder;

    public i0_2(p3.h_2 builder, h6.f_2 key) {
        this.builder = builder;
    }
}
