package com.google.android.gms.internal.measurement;

/* loaded from: classes.dex */
public final class k5_2 {
}
