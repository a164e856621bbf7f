package com.google.android.gms.internal.measurement;

/* loaded from: classes.dex */
public final class h4_2 {
}
