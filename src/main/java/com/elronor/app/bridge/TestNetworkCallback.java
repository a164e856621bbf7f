/*
 * Stores the first available network in the shared reference and opens the latch, so a thread
 * blocked in await can read the network afterwards.
 */
package com.elronor.app.bridge;

import android.net.ConnectivityManager;
import android.net.Network;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/** Hands the test network to TetherState.requestTestNetwork, which waits on the latch. */
public final class TestNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final AtomicReference network;
    public final CountDownLatch latch;

    public TestNetworkCallback(AtomicReference network, CountDownLatch latch) {
        this.network = network;
        this.latch = latch;
    }

    @Override
    public void onAvailable(Network network) {
        // The network is stored before countDown, so a thread released by the latch finds it set.
        this.network.set(network);
        latch.countDown();
    }
}
