// Stand-in for the Flutter engine's KeyEventChannel.EventResponseHandler (s4): told whether the framework handled a key.
package com.google.android.gms.internal.measurement;

public interface s4 {
    void a(boolean handled);
}
