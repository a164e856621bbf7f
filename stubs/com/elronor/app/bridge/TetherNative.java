// Stand-in for the native tether forwarder (libcttether's JNI entry points), which cannot be had here.
package com.elronor.app.bridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class TetherNative {
    public static final TetherNative INSTANCE = new TetherNative();
    private static final AtomicLong nextHandle = new AtomicLong();
    /** Pinned network per running forwarder (0 = blocked). */
    public static final Map<Long, Long> pinned = new ConcurrentHashMap<>();

    private TetherNative() {
    }

    /** Nothing to load: the forwarder lives in this stand-in. */
    public void loadTetherLibrary(String tag) {
    }

    public static long nativeStart(int fd, int mtu) {
        if (fd < 0) {
            return 0;
        }
        long handle = nextHandle.incrementAndGet();
        pinned.put(handle, 0L);
        return handle;
    }

    public static void nativeSetNetwork(long handle, long network) {
        pinned.replace(handle, network);
    }

    public static void nativeStop(long handle) {
        pinned.remove(handle);
    }
}
