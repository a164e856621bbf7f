package com.google.android.gms.internal.measurement;

/* loaded from: classes.dex */
public final class n4_2 {
}
