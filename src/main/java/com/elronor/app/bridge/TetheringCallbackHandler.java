/*
 * Answers calls made on a dynamic proxy used as a tethering-start callback. onTetheringStarted
 * sets the shared started flag and releases the latch. onTetheringFailed logs its first argument
 * and releases the latch without setting the flag, so a waiter reads started after the latch opens
 * to learn which happened. equals, hashCode and toString are answered here, with identity taken
 * from the proxy stored in callback.element, and any other method returns null.
 */
package com.elronor.app.bridge;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Ref;

public final class TetheringCallbackHandler implements InvocationHandler {
    public final AtomicBoolean started;
    public final Ref.ObjectRef callback;
    public final CountDownLatch latch;

    public TetheringCallbackHandler(Ref.ObjectRef callback, AtomicBoolean started, CountDownLatch latch) {
        this.callback = callback;
        this.started = started;
        this.latch = latch;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (name == null) {
            return null;
        }

        // Dispatches on the String.hashCode of the method name, and each case confirms with
        // equals, so another name sharing a hash returns null.
        switch (name.hashCode()) {
            case -1776922004:
                if (name.equals("toString")) {
                    return "CTStartTetheringCallback";
                }
                return null;
            case -1295482945:
                if (name.equals("equals")) {
                    // Equal only to the proxy held in the reference.
                    Object self = this.callback.element;
                    // Equality is by identity against callback.element. No argument, or a different
                    // object, gives false.
                    return self == (args != null ? ArraysKt.getOrNull(args, 0) : null);
                }
                return null;
            case 147696667:
                if (name.equals("hashCode")) {
                    Object self = this.callback.element;
                    // Uses the identity hash of the stored proxy, which matches the identity-based
                    // equals above.
                    return Integer.valueOf(System.identityHashCode(self));
                }
                return null;
            case 1908223758:
                if (name.equals("onTetheringFailed")) {
                    Log.w("CTTetherSession", "tethering failed err=" + String.valueOf(args != null && args.length != 0 ? args[0] : null));
                    this.latch.countDown();
                    return null;
                }
                return null;
            case -1785200688:
                if (name.equals("onTetheringStarted")) {
                    // started is set before countDown, so a thread released by the latch sees
                    // true.
                    this.started.set(true);
                    this.latch.countDown();
                    break;
                }
                break;
        }
        return null;
    }
}
