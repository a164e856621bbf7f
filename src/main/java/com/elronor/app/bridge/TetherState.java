/*
 * Runs a tether session in which the hotspot's upstream is a test network: start creates a TUN
 * interface through the hidden TestNetworkManager and registers it as a test network. It hands the
 * TUN descriptor to a native forwarder pinned to a VPN network, tells the tethering service to
 * prefer test networks, and then starts or restarts the hotspot. Platform calls mostly go through
 * reflection, and most failures become a log line, null, false or 0 rather than an exception.
 * start and stop serialize on lock, and teardown releases everything step by step while swallowing
 * errors. checkTunnel turns a DNS probe over the VPN into tunnelState, which status reports
 * together with TUN byte counters read from /proc/net/dev.
 */
package com.elronor.app.bridge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.NetworkSpecifier;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import app.lazy.LazyValue;

import com.google.android.gms.internal.measurement.d4_2;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.CharsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TetherState {
    /**
     * Comma-separated list from the ct.tether.dns system property, used as given without trimming;
     * it supplies both the test network's DNS servers and, round-robin, the probe targets.
     */
    public static final List DNS_SERVERS;
    /**
     * Monitor held by start and stop so a start cannot interleave with a stop; teardown does not
     * take it itself, and both of its callers here already hold it.
     */
    public final Object lock;
    /**
     * Set true only as the last step of a successful fresh start and cleared first by stop and
     * teardown; checkTunnel, clientsJson and status read it without the lock, hence volatile.
     */
    public volatile boolean running;
    public volatile String ifaceName;
    public volatile Network network;
    /**
     * Native forwarder handle from nativeStart; 0 means no forwarder, and every native call here
     * is guarded by a non-zero check.
     */
    public volatile long forwarderHandle;
    /**
     * VPN network handle the forwarder is pinned to; 0 means forwarding is blocked, and
     * checkTunnel then reports unknown.
     */
    public volatile long vpnNetworkHandle;
    public volatile String tunnelState;
    /**
     * Consecutive unanswered probes; reset on any answer, when no VPN is pinned, and on start or
     * teardown.
     */
    public volatile int probeFailures;
    public volatile boolean hotspotAutoStarted;
    public volatile int heals;
    public volatile long healTime;
    public NetworkWatcher vpnLossCallback;
    public Object testNetworkManager;
    public ParcelFileDescriptor tunFd;
    public TestNetworkCallback testNetworkCallback;
    /**
     * True while setPreferTestNetworks(true) is in effect, so teardown knows it must revert it.
     */
    public boolean preferTestNetworks;
    /**
     * Every use casts getValue() to ConnectivityManager and skips its work when that is null.
     */
    public final LazyValue connectivityManager;
    public final Handler callbackHandler;
    public final ScheduledExecutorService scheduler;
    public final TetherEvents hotspot;
    public final Context context;
    public final String sessionTag;
    public final ScheduledExecutorService probeScheduler;
    public ScheduledFuture probeTask;
    public final SecureRandom random;
    /**
     * Round-robin cursor into DNS_SERVERS for probeTunnel, advanced by one on every probe and
     * never reset.
     */
    public int dnsServerIndex;

    static {
        DNS_SERVERS = CollectionsKt.listOf(System.getProperty("ct.tether.dns", "8.8.8.8,1.1.1.1").split(","));
    }

    public TetherState(Context context, String sessionTag) {
        super();

        this.context = context;
        this.sessionTag = sessionTag;
        this.lock = new Object();
        this.connectivityManager = new LazyValue(new TetherSupplier(this, 0));
        // Network callbacks are delivered on this dedicated thread, so requestTestNetwork can
        // block its caller on a latch while the callback that releases it runs elsewhere.
        HandlerThread thread = new HandlerThread("ct-tether-cb");
        thread.start();
        this.callbackHandler = new Handler(thread.getLooper());
        this.scheduler = Executors.newSingleThreadScheduledExecutor(new BridgeThreadFactory(2));
        TetherEvents events = new TetherEvents(context);
        events.listener = new TetherSupplier(this, 1);
        this.hotspot = events;
        this.probeScheduler = Executors.newSingleThreadScheduledExecutor(new BridgeThreadFactory(3));
        this.random = new SecureRandom();
        this.tunnelState = "unknown";
    }

    // Tries the Collection overload first and falls back to the LinkAddress[] one.
    public static Object createTunInterface(Class managerClass, Object manager, List addresses) {
        // The Collection overload is looked up by reflection first; if it is missing or throws,
        // the list is copied into a LinkAddress array of the same size and the array overload is
        // tried, and null is returned when both fail.
        Result.Failure failure;
        try {
            Method method = managerClass.getMethod("createTunInterface", Collection.class);
            return method.invoke(manager, addresses);
        }
        catch(Throwable ignored) {
        }

        try {
            Object array = Array.newInstance(Class.forName("android.net.LinkAddress"), addresses.size());
            Iterator iterator = addresses.iterator();
            int index = 0;
            while(iterator.hasNext()) {
                Object element = iterator.next();
                int next = index + 1;
                if(index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }

                Array.set(array, index, element);
                index = next;
            }

            Method arrayMethod = managerClass.getMethod("createTunInterface", LinkAddress[].class);
            return arrayMethod.invoke(manager, array);
        }
        catch(Throwable error) {
            failure = new Result.Failure(error);
        }

        return failure instanceof Result.Failure ? null : failure;
    }

    // DNS A query for www.google.com with the recursion-desired flag set.
    public static byte[] buildDnsQuery(int id) throws IOException {
        ByteArrayOutputStream udpData = new ByteArrayOutputStream();
        // The id is written big-endian and write(int) keeps only the low 8 bits; ids come from
        // nextInt(65536), so both bytes are exact, e.g. 0x1234 gives 0x12 then 0x34.
        udpData.write(id >> 8);
        udpData.write(id & 0xFF);
        // Flags 0x01 0x00 set only recursion desired, followed by a question count of 1.
        udpData.write(1);
        udpData.write(0);
        udpData.write(0);
        udpData.write(1);
        // Answer, authority and additional counts are all zero, completing the 12-byte header.
        for(int counter = 0; counter < 6; ++counter) {
            udpData.write(0);
        }

        // Each label is written as a length byte followed by its ASCII bytes, so www becomes 3 w w
        // w; with the terminator the name takes 16 bytes.
        Iterator i = StringsKt.split("www.google.com", new String[]{String.valueOf(new char[]{'.'}[0])}, false, 0).iterator();
        while(i.hasNext()) {
            String label = (String)i.next();
            udpData.write(label.length());
            Charset charset = Charsets.US_ASCII;
            byte[] labelBytes = label.getBytes(charset);
            udpData.write(labelBytes);
        }

        // The zero root label ends the name, then QTYPE 1 (A) and QCLASS 1 (IN) follow as two
        // bytes each, for a 32-byte query in total.
        udpData.write(0);
        udpData.write(0);
        udpData.write(1);
        udpData.write(0);
        udpData.write(1);
        byte[] query = udpData.toByteArray();
        return query;
    }

    // Uses the LinkProperties overload when present, else the interface-name one.
    public static void configureTestNetwork(Class managerClass, Object manager, String iface, Binder ownerToken) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Builds LinkProperties with the interface name, MTU 1280 (the same value passed to
        // nativeStart) and each DNS_SERVERS entry, then calls the three-argument setupTestNetwork.
        // Any failure there, such as a missing class or method or an unresolvable DNS entry, falls
        // through to the two-argument form, whose own exceptions propagate to start.
        Result.Failure failure;
        try {
            Class linkProperties = Class.forName("android.net.LinkProperties");
            Object properties = linkProperties.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
            linkProperties.getMethod("setInterfaceName", String.class).invoke(properties, iface);
            linkProperties.getMethod("setMtu", Integer.TYPE).invoke(properties, 1280);
            Iterator dnsIterator = TetherState.DNS_SERVERS.iterator();
            while(dnsIterator.hasNext()) {
                Object dnsObject = dnsIterator.next();
                Method m = linkProperties.getMethod("addDnsServer", InetAddress.class);
                String dns = (String)dnsObject;
                m.invoke(properties, InetAddress.getByName(dns));
            }

            Method setup = managerClass.getMethod("setupTestNetwork", linkProperties, Boolean.TYPE, IBinder.class);
            setup.invoke(manager, properties, true, ownerToken);
            return;
        }
        catch(Throwable error) {
            failure = new Result.Failure(error);
        }

        if(!(failure instanceof Result.Failure)) {
            return;
        }

        Method legacySetup = managerClass.getMethod("setupTestNetwork", String.class, IBinder.class);
        legacySetup.invoke(manager, iface, ownerToken);
    }

    /**
     * Each release step has its own try, so one failure cannot stop the later ones. Fields are
     * nulled or zeroed whether or not their release succeeded, so a second call finds nothing left
     * to do.
     */
    public final void teardown() {
        // running goes false first so a probe already in flight discards its result in
        // checkTunnel.
        this.running = false;
        Future probeTask = this.probeTask;
        if(probeTask != null) {
            // cancel(false) lets a probe that is already running finish its socket wait instead of
            // interrupting it.
            probeTask.cancel(false);
        }

        this.probeTask = null;
        this.tunnelState = "unknown";
        this.probeFailures = 0;
        NetworkWatcher vpnWatcher = this.vpnLossCallback;
        if(vpnWatcher != null) {
            try {
                ConnectivityManager manager = (ConnectivityManager)this.connectivityManager.getValue();
                if(manager != null) {
                    manager.unregisterNetworkCallback(vpnWatcher);
                }
            }
            catch(Throwable ignored) {
            }
        }

        this.vpnLossCallback = null;
        if(this.forwarderHandle != 0) {
            try {
                TetherNative.nativeStop(this.forwarderHandle);
            }
            catch(Throwable ignored) {
            }
            this.forwarderHandle = 0;
        }

        this.vpnNetworkHandle = 0;
        if(this.preferTestNetworks) {
            try {
                this.setPreferTestNetworks(false);
            }
            catch(Throwable ignored) {
            }

            this.preferTestNetworks = false;
        }

        TestNetworkCallback testCallback = this.testNetworkCallback;
        if(testCallback != null) {
            try {
                ConnectivityManager manager = (ConnectivityManager)this.connectivityManager.getValue();
                if(manager != null) {
                    manager.unregisterNetworkCallback(testCallback);
                }
            }
            catch(Throwable ignored) {
            }
        }

        this.testNetworkCallback = null;
        Network net = this.network;
        if(net != null) {
            try {
                Object testNetworkManager = this.testNetworkManager;
                if(testNetworkManager != null) {
                    // The test network is torn down through the manager only when one was
                    // obtained; the field is cleared either way.
                    Method teardown = Class.forName("android.net.TestNetworkManager").getMethod("teardownTestNetwork", Network.class);
                    teardown.invoke(testNetworkManager, net);
                }
            }
            catch(Throwable ignored) {
            }
        }

        this.network = null;
        try {
            // The forwarder was given this descriptor's number, so the descriptor is closed only
            // after nativeStop above.
            ParcelFileDescriptor fd = this.tunFd;
            if(fd != null) {
                fd.close();
            }
        }
        catch(Throwable ignored) {
        }

        this.tunFd = null;
        this.ifaceName = null;
        this.hotspotAutoStarted = false;
    }

    // Hotspot clients as a JSON array; empty while the session is down.
    public final String clientsJson() throws JSONException {
        // Only non-null fields are written, so a client with a name and mac but no ip becomes an
        // object with just name and mac; nothing is read from hotspot unless the session is
        // running.
        JSONArray result = new JSONArray();
        if(!this.running) {
            return result.toString();
        }

        // lastResult must hold a List of ClientDevice entries.
        Iterator clients = ((List)this.hotspot.lastResult).iterator();
        while(clients.hasNext()) {
            Object next = clients.next();
            ClientDevice client = (ClientDevice)next;
            JSONObject clientPair = new JSONObject();
            String clientName = client.name;
            if(clientName != null) {
                clientPair.put("name", clientName);
            }

            String clientIp = client.ip;
            if(clientIp != null) {
                clientPair.put("ip", clientIp);
            }

            String clientMac = client.mac;
            if(clientMac != null) {
                clientPair.put("mac", clientMac);
            }

            result.put(clientPair);
        }

        return result.toString();
    }

    // Sends one DNS query over the given network and checks for a matching response.
    public final boolean probeTunnel(long network) throws IOException {
        // The socket is bound to the given network so the query cannot leave by another route. A
        // reply counts only if it is at least a full 12-byte header, echoes the query id and has
        // the response bit set.
        Network net = Network.fromNetworkHandle(network);
        DatagramSocket socket = new DatagramSocket();
        boolean answered;
        try {
            net.bindSocket(socket);
            // After 2500 ms receive throws, and checkTunnel treats any thrown error as an
            // unanswered probe.
            socket.setSoTimeout(2500);
            int id = this.random.nextInt(65536);
            byte[] query = TetherState.buildDnsQuery(id);
            List servers = TetherState.DNS_SERVERS;
            int index = this.dnsServerIndex;
            // With two servers, successive probes use indexes 0, 1, 2, 3, which map to servers 0,
            // 1, 0, 1.
            this.dnsServerIndex = index + 1;
            InetAddress server = InetAddress.getByName((String)servers.get(index % servers.size()));
            // The port comes from the ct.tether.dnsPort system property and defaults to 53.
            socket.send(new DatagramPacket(query, query.length, server, Integer.getInteger("ct.tether.dnsPort", 53)));
            // Replies longer than 512 bytes are truncated to fit, which is harmless here because
            // only the header is checked.
            byte[] reply = new byte[512];
            DatagramPacket packet = new DatagramPacket(reply, 512);
            socket.receive(packet);
            answered = false;
            // The id is rebuilt big-endian from bytes 0 and 1, masking with 255 to undo the sign
            // extension of Java bytes.
            int replyId = (reply[0] & 255) << 8 | reply[1] & 255;
            if(packet.getLength() >= 12 && replyId == id && (reply[2] & 128) != 0) {
                answered = true;
            }
        }
        catch(Throwable error) {
            // On error the socket is closed here before rethrowing; the normal path closes it
            // below.
            try {
                throw error;
            }
            finally {
                CloseableKt.closeFinally(socket, error);
            }
        }

        socket.close();
        return answered;
    }

    /**
     * Failure paths in start after the VPN check return through here so partial setup is released;
     * the result is "error " plus the reason, e.g. error forwarder_failed.
     */
    public final String fail(String reason) {
        this.teardown();
        return "error ".concat(reason);
    }

    public final boolean isVpnNetwork(long network) {
        // A handle of 0 means no network. Otherwise the handle is matched against every current
        // network, and the match must carry the VPN transport; any error from the service yields
        // false.
        if(network != 0) {
            ConnectivityManager manager = (ConnectivityManager)this.connectivityManager.getValue();
            if(manager == null) {
                return false;
            }

            Object result;
            try {
                boolean found = false;
                Network[] networks = manager.getAllNetworks();
                for(Network candidate : networks) {
                    if(candidate.getNetworkHandle() == network) {
                        NetworkCapabilities capabilities = manager.getNetworkCapabilities(candidate);
                        if(capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                            found = true;
                            break;
                        }
                    }
                }

                result = found;
            }
            catch(Throwable error) {
                result = new Result.Failure(error);
            }

            if(result instanceof Result.Failure) {
                return false;
            }

            return (Boolean)result;
        }

        return false;
    }

    public final Object obtainTestNetworkManager() {
        // Tries the test_network system service first. If that is null or throws, it asks the
        // connectivity service through reflection for startOrGetTestNetworkManager, and returns
        // null when both fail.
        Context ctx = this.context;
        Object service;
        try {
            service = ctx.getSystemService("test_network");
        }
        catch(Throwable error) {
            service = new Result.Failure(error);
        }

        Object manager = service instanceof Result.Failure ? null : service;
        if(manager != null) {
            return manager;
        }

        Object result;
        try {
            Object connectivity = ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            Method startOrGet = connectivity.getClass().getMethod("startOrGetTestNetworkManager");
            result = startOrGet.invoke(connectivity);
        }
        catch(Throwable error) {
            result = new Result.Failure(error);
        }

        return result instanceof Result.Failure ? null : result;
    }

    public final void setVpnNetwork(long network) {
        // The handle is stored even without a forwarder and pushed to native code only when one
        // exists, ignoring native errors; 0 blocks forwarding.
        this.vpnNetworkHandle = network;
        if(this.forwarderHandle != 0) {
            try {
                TetherNative.nativeSetNetwork(this.forwarderHandle, network);
            }
            catch(Throwable ignored) {
            }
        }

        Log.i("CTTetherSession", (network != 0 ? "forwarder pinned to the VPN" : "forwarder blocked (no VPN)"));
    }

    public final void checkTunnel() {
        // Outside a session nothing changes; with no VPN pinned, the state resets to unknown
        // without probing.
        if(!this.running) {
            return;
        }

        long handle = this.vpnNetworkHandle;
        if(handle == 0) {
            this.tunnelState = "unknown";
            this.probeFailures = 0;
            return;
        }

        Object result;
        try {
            // The probe runs without the lock and can block up to its socket timeout.
            result = this.probeTunnel(handle);
        }
        catch(Throwable error) {
            result = new Result.Failure(error);
        }

        boolean answered = (Boolean)(result instanceof Result.Failure ? Boolean.FALSE : result);
        // running or the pinned VPN may have changed during the probe; the stale result is then
        // dropped so it cannot mark a newly pinned network stalled.
        if(!this.running || handle != this.vpnNetworkHandle) {
            return;
        }

        if(answered) {
            if(Intrinsics.areEqual(this.tunnelState, "stalled")) {
                Log.i("CTTetherSession", "tunnel carries traffic again");
            }

            this.probeFailures = 0;
            this.tunnelState = "ok";
        }
        else {
            // Two consecutive misses are needed, and stalled is logged only on entry. Example:
            // from ok, one miss leaves ok with count 1, a second gives stalled with count 2, and
            // an answer then restores ok with count 0 and logs the recovery.
            ++this.probeFailures;
            if((this.probeFailures >= 2) && !Intrinsics.areEqual(this.tunnelState, "stalled")) {
                Log.w("CTTetherSession", "tunnel probe unanswered " + this.probeFailures + " times; tunnel stalled");
                this.tunnelState = "stalled";
            }
        }
    }

    public final void registerVpnLossWatch() {
        // Registers at most once; the field is set only after registration succeeds, so a failed
        // attempt can be retried by a later call.
        if(this.vpnLossCallback != null) {
            return;
        }

        ConnectivityManager manager = (ConnectivityManager)this.connectivityManager.getValue();
        if(manager == null) {
            return;
        }

        // Default requests carry NOT_VPN, which VPN networks lack, so it is removed to let this
        // request match them.
        NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_VPN).removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN).build();
        NetworkWatcher watcher = new NetworkWatcher(1, this);
        Object outcome;
        try {
            manager.registerNetworkCallback(request, watcher, this.callbackHandler);
            outcome = Unit.INSTANCE;
        }
        catch(Throwable error) {
            outcome = new Result.Failure(error);
        }

        if(!(outcome instanceof Result.Failure)) {
            this.vpnLossCallback = watcher;
        }

        Throwable registerError = f8.g.a(outcome);
        if(registerError != null) {
            Log.e("CTTetherSession", "vpn loss watch register failed", registerError);
        }
    }

    public final Network requestTestNetwork(String iface) {
        ConnectivityManager manager = (ConnectivityManager)this.connectivityManager.getValue();
        if(manager == null) {
            return null;
        }

        // The request drops the default TRUSTED capability and, when TestNetworkSpecifier exists,
        // names the interface so only this TUN's network matches. Without the specifier the
        // request still goes ahead, with only a warning logged.
        NetworkRequest.Builder builder = new NetworkRequest.Builder().addTransportType(7).removeCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED);
        Object specifierResult;
        try {
            Class specifierClass = Class.forName("android.net.TestNetworkSpecifier");
            Constructor specifierConstructor = specifierClass.getConstructor(String.class);
            Object specifier = specifierConstructor.newInstance(iface);
            specifierResult = builder.setNetworkSpecifier((NetworkSpecifier)specifier);
        }
        catch(Throwable error) {
            specifierResult = new Result.Failure(error);
        }

        Throwable specifierError = f8.g.a(specifierResult);
        if(specifierError != null) {
            Log.w("CTTetherSession", "test network specifier unavailable", specifierError);
        }

        AtomicReference network = new AtomicReference(null);
        CountDownLatch latch = new CountDownLatch(1);
        TestNetworkCallback callback = new TestNetworkCallback(network, latch);
        Object result;
        try {
            manager.requestNetwork(builder.build(), callback, this.callbackHandler);
            // The callback is stored before waiting so teardown can unregister it even if the
            // network never arrives.
            this.testNetworkCallback = callback;
            // Waits at most 5000 ms, then reads whatever network the callback placed in the shared
            // reference; after a timeout that is null, and null is returned.
            latch.await(5000, TimeUnit.MILLISECONDS);
            Network available = (Network)network.get();
            if(available == null) {
                Log.e("CTTetherSession", "test network never became available");
            }

            result = available;
        }
        catch(Throwable error) {
            result = new Result.Failure(error);
        }

        Throwable requestError = f8.g.a(result);
        if(requestError != null) {
            Log.e("CTTetherSession", "requestNetwork for the test network failed", requestError);
        }

        return (Network)(result instanceof Result.Failure ? null : result);
    }

    public final void setPreferTestNetworks(boolean prefer) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Missing tethering service returns without changing anything; reflection errors
        // propagate, where start's catch turns them into fail and teardown ignores them.
        Object tetheringManager = this.context.getSystemService("tethering");
        if(tetheringManager == null) {
            io.sentry.g.a("no tethering manager");
            return;
        }

        Class managerClass = Class.forName("android.net.TetheringManager");
        Method setPreferTestNetworks = managerClass.getMethod("setPreferTestNetworks", Boolean.TYPE);
        setPreferTestNetworks.invoke(tetheringManager, prefer);
        Log.i("CTTetherSession", "setPreferTestNetworks(" + prefer + ")");
    }

    public final String start(long network) {
        synchronized(this.lock) {
            if(!this.running) {
                // This check comes before any setup, so this early return needs no teardown.
                if(!this.isVpnNetwork(network)) {
                    return "error vpn_down";
                }

                this.hotspot.registerCallback();
                try {
                    Class managerClass = Class.forName("android.net.TestNetworkManager");
                    Object manager = this.obtainTestNetworkManager();
                    if(manager == null) {
                        return this.fail("test_network_unavailable");
                    }

                    this.testNetworkManager = manager;
                    // The LinkAddress(InetAddress, int) constructor is hidden, hence
                    // setAccessible; the TUN gets a single address with prefix length 24.
                    Constructor linkAddressConstructor = Class.forName("android.net.LinkAddress").getDeclaredConstructor(InetAddress.class, Integer.TYPE);
                    linkAddressConstructor.setAccessible(true);
                    Object localAddress = linkAddressConstructor.newInstance(InetAddress.getByName("192.0.2.1"), 24);
                    Object tunInterface = createTunInterface(managerClass, manager, d4_2.y(localAddress));
                    if(tunInterface == null) {
                        return this.fail("test_network_unavailable");
                    }

                    // Both getters are looked up on the runtime class of the object that
                    // createTunInterface returned.
                    Method fd = tunInterface.getClass().getMethod("getFileDescriptor");
                    Object fdObject = fd.invoke(tunInterface);
                    ParcelFileDescriptor fdValue = (ParcelFileDescriptor)fdObject;
                    this.tunFd = fdValue;
                    Method ifaceName = tunInterface.getClass().getMethod("getInterfaceName");
                    Object nameObject = ifaceName.invoke(tunInterface);
                    String iface = (String)nameObject;
                    this.ifaceName = iface;

                    // A fresh Binder serves as the owner token for this session's test network.
                    configureTestNetwork(managerClass, manager, iface, new Binder());

                    Network testNetwork = this.requestTestNetwork(iface);
                    if(testNetwork == null) {
                        return this.fail("test_network_unavailable");
                    }

                    this.network = testNetwork;
                    ParcelFileDescriptor tunFdLocal = this.tunFd;
                    // Only the descriptor number goes to native code; the ParcelFileDescriptor
                    // stays in tunFd and is closed by teardown.
                    int fdNum = tunFdLocal.getFd();
                    this.forwarderHandle = this.startForwarder(fdNum);
                    if(this.forwarderHandle == 0) {
                        return this.fail("forwarder_failed");
                    }

                    // Pinning happens after the forwarder exists so nativeSetNetwork actually
                    // reaches it.
                    this.setVpnNetwork(network);
                    this.registerVpnLossWatch();
                    this.setPreferTestNetworks(true);
                    this.preferTestNetworks = true;
                    // running becomes true only after every earlier step has succeeded.
                    this.running = true;
                    this.heals = 0;
                    this.healTime = 0;
                    this.tunnelState = "unknown";
                    this.probeFailures = 0;
                    // The first run comes after 3000 ms and later runs 5000 ms after the previous
                    // one ends, so slow probes cannot overlap on the single-thread scheduler.
                    this.probeTask = this.probeScheduler.scheduleWithFixedDelay(new TetherRunnable(this, 0), 3000, 5000, TimeUnit.MILLISECONDS);
                    boolean autoStarted;
                    // A hotspot that is already on is stopped and waited out before being started
                    // again, so the restart happens after the test-network preference set above;
                    // errors from the stop are ignored.
                    if(this.hotspot.hasInterfaces()) {
                        Log.i("CTTetherSession", "hotspot already on; restarting it onto the test network");
                        try {
                            this.stopHotspot();
                        }
                        catch(Throwable ignored) {
                        }

                        this.hotspot.waitUntilNoTethering();
                        autoStarted = this.startHotspot();
                    }
                    else {
                        autoStarted = this.startHotspot();
                    }

                    this.hotspotAutoStarted = autoStarted;
                    Log.i("CTTetherSession", "tether session up on " + iface + " (hotspot auto-started=" + this.hotspotAutoStarted + ")");
                    return "ok";
                }
                catch(Throwable error) {
                    Log.e("CTTetherSession", "tether start failed", error);
                    return this.fail("tether_start_failed");
                }
            }

            // When a session is already running, a non-zero handle re-pins the forwarder if it is
            // still a VPN and blocks it with 0 otherwise; a 0 handle changes nothing.
            if(network != 0) {
                this.setVpnNetwork(network != 0 && this.isVpnNetwork(network) ? network : 0);
            }
        }

        return "ok reused";
    }

    public final long startForwarder(int fd) {
        Object result;
        try {
            // The library is loaded on each call with the session tag. A failure in loading or in
            // nativeStart yields 0, which start reports as forwarder_failed.
            TetherNative.INSTANCE.loadTetherLibrary(this.sessionTag);
            result = TetherNative.nativeStart(fd, 1280);
        }
        catch(Throwable error) {
            result = new Result.Failure(error);
        }

        Throwable t = f8.g.a(result);
        if(t != null) {
            Log.e("CTTetherSession", "forwarder nativeStart failed", t);
        }

        Long zero = 0L;
        return ((Number)(result instanceof Result.Failure ? zero : result)).longValue();
    }

    // StartTetheringCallback is a hidden interface, so it is implemented through a proxy.
    public final boolean startHotspot() {
        // Builds a TetheringRequest through the hidden Builder(int) constructor with type 0 and
        // starts tethering with a direct executor. It then waits at most 6000 ms on the latch
        // shared with the proxy handler, and returns the started flag as it stands at that moment;
        // any error is logged and gives false.
        Object result;
        try {
            Object tetheringManager = this.context.getSystemService("tethering");
            if(tetheringManager == null) {
                throw new IllegalStateException("no tethering manager");
            }

            Class builderClass = Class.forName("android.net.TetheringManager$TetheringRequest$Builder");
            Constructor builderConstructor = builderClass.getDeclaredConstructor(Integer.TYPE);
            builderConstructor.setAccessible(true);
            Object builder = builderConstructor.newInstance(0);
            Object request = builderClass.getMethod("build").invoke(builder);
            Class[] parameterTypes = new Class[3];
            parameterTypes[0] = Class.forName("android.net.TetheringManager$TetheringRequest");
            parameterTypes[1] = Executor.class;
            Class[] interfaces = new Class[1];
            Class callbackClass = Class.forName("android.net.TetheringManager$StartTetheringCallback");
            interfaces[0] = callbackClass;
            CountDownLatch latch = new CountDownLatch(1);
            AtomicBoolean started = new AtomicBoolean(false);
            // The handler receives a holder rather than the proxy because the proxy does not exist
            // until newProxyInstance returns; the holder is filled right after.
            Ref.ObjectRef self = new Ref.ObjectRef();
            ClassLoader classLoader = callbackClass.getClassLoader();
            parameterTypes[2] = callbackClass;
            Object callback = Proxy.newProxyInstance(classLoader, interfaces, new TetheringCallbackHandler(self, started, latch));
            self.element = callback;
            Method startTethering = Class.forName("android.net.TetheringManager").getMethod("startTethering", parameterTypes);
            DirectExecutor executor = new DirectExecutor(0);
            startTethering.invoke(tetheringManager, request, executor, self.element);
            latch.await(6000, TimeUnit.MILLISECONDS);
            result = started.get();
        }
        catch(Throwable error) {
            result = new Result.Failure(error);
        }

        Throwable startError = f8.g.a(result);
        if(startError != null) {
            Log.w("CTTetherSession", "TetheringManager.startTethering refused", startError);
            result = Boolean.FALSE;
        }

        return (Boolean)result;
    }

    /**
     * hotspot is -1 when the event callback is unregistered, 1 when tethering interfaces exist and
     * 0 otherwise. A stopped session reports only running=0 with hotspot and clients, for example
     * running=0 hotspot=-1 clients= followed by the events' state.
     */
    public final String status() {
        String hotspotState;
        StringBuilder builder = new StringBuilder("running=");
        if(this.hotspot.registered) {
            if(this.hotspot.hasInterfaces()) {
                hotspotState = "1";
            }
            else {
                hotspotState = "0";
            }
        }
        else {
            hotspotState = "-1";
        }

        if(!this.running) {
            builder.append("0 hotspot=");
            builder.append(hotspotState);
            builder.append(" clients=");
            builder.append(this.hotspot.state);
            return builder.toString();
        }

        String iface = this.ifaceName;
        if(iface == null) {
            iface = "?";
        }

        // In /proc/net/dev, field 0 after the interface name is received bytes and field 8 transmitted bytes.
        Object counters;
        try {
            File file = new File("/proc/net/dev");
            Charset charset = Charsets.UTF_8;
            Closeable reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset), 8192);
            Object found = null;
            try {
                Iterator lines = TextStreamsKt.lineSequence((BufferedReader) reader).iterator();
                while(lines.hasNext()) {
                    String line = (String)lines.next();
                    int start = 0;
                    // Leading whitespace is skipped because /proc/net/dev right-aligns interface
                    // names.
                    while(start < line.length() && CharsKt.isWhitespace(line.charAt(start))) {
                        ++start;
                    }

                    String ifaceDev = line.substring(start);
                    // Matching the name plus a colon keeps a name like tun1 from matching a line
                    // for tun10.
                    if(!StringsKt.startsWith(ifaceDev, iface + ":", false)) {
                        continue;
                    }

                    // The text after the first colon is trimmed and split on whitespace runs; for
                    // example, a line eth9: 100 2 0 0 0 0 0 0 300 4 yields rx 100 and tx 300.
                    String fieldsText = StringsKt.trim(StringsKt.substringAfter(ifaceDev, ':', ifaceDev)).toString();
                    Pattern whitespace = Pattern.compile("\\s+");
                    StringsKt.requireNonNegativeLimit(0);
                    Matcher m = whitespace.matcher(fieldsText);
                    List vals;
                    if(!m.find()) {
                        vals = d4_2.y(fieldsText);
                    }
                    else {
                        ArrayList parts = new ArrayList(10);
                        int i = 0;
                        do {
                            parts.add(fieldsText.subSequence(i, m.start()).toString());
                            i = m.end();
                        }
                        while(m.find());

                        parts.add(fieldsText.subSequence(i, fieldsText.length()).toString());
                        vals = parts;
                    }

                    // A missing or non-numeric field gives -1 for that counter, and no matching
                    // line gives -1 for both.
                    String rxText = (String)(vals.size() > 0 ? vals.get(0) : null);
                    long rxValue = -1L;
                    if(rxText != null) {
                        Long parsed = StringsKt.toLongOrNull(rxText);
                        if(parsed != null) {
                            rxValue = parsed;
                        }
                    }

                    String txText = (String)(8 < vals.size() ? vals.get(8) : null);
                    long txValue = -1L;
                    if(txText != null) {
                        Long parsed = StringsKt.toLongOrNull(txText);
                        if(parsed != null) {
                            txValue = parsed;
                        }
                    }

                    found = new Pair(rxValue, txValue);
                    break;
                }

                if(found == null) {
                    found = new Pair(-1L, -1L);
                }
            }
            catch(Throwable error) {
                CloseableKt.closeFinally(reader, error);
                throw error;
            }

            // The normal path closes the reader here; on error, closeFinally closes it before the
            // rethrow.
            reader.close();
            counters = found;
        }
        catch(Throwable error) {
            counters = new Result.Failure(error);
        }

        // A read error also falls back to -1 for both counters.
        Pair kv = (Pair)(counters instanceof Result.Failure ? new Pair(-1L, -1L) : counters);
        long rx = ((Number)kv.getFirst()).longValue();
        long tx = ((Number)kv.getSecond()).longValue();
        // unknown when events are unregistered; none with no tethering interfaces or no hotspot
        // network; tunnel when the hotspot's network equals this session's test network; other
        // otherwise.
        String upstream = !this.hotspot.registered ? "unknown" : this.hotspot.hasInterfaces() && this.hotspot.network != null ? (Intrinsics.areEqual(this.hotspot.network, this.network) ? "tunnel" : "other") : "none";
        builder.append("1 iface=");
        builder.append(iface);
        builder.append(" forwarder=");
        builder.append(this.forwarderHandle != 0 ? "1" : "0");
        builder.append(" vpnBound=");
        builder.append(this.vpnNetworkHandle != 0 ? "1" : "0");
        builder.append(" hotspot=");
        builder.append(hotspotState);
        builder.append(" upstream=");
        builder.append(upstream);
        builder.append(" clients=");
        builder.append(this.hotspot.state);
        builder.append(" tunnel=");
        builder.append(this.tunnelState);
        builder.append(" tunRx=");
        builder.append(rx);
        builder.append(" tunTx=");
        builder.append(tx);
        builder.append(" heals=");
        builder.append(this.heals);
        return builder.toString();
    }

    /**
     * running is cleared and the forwarder pinned to 0 first, so forwarding stops at once. If a
     * session was running, the hotspot is stopped and awaited before teardown releases the rest.
     * hotspotStillOn is 1 only when that wait reports tethering still active, and 0 when no
     * session was running.
     */
    public final String stop() {
        String result;
        synchronized(this.lock) {
            boolean wasRunning = this.running;
            this.running = false;
            if(this.forwarderHandle != 0) {
                try {
                    TetherNative.nativeSetNetwork(this.forwarderHandle, 0);
                }
                catch(Throwable ignored) {
                }
            }
            this.vpnNetworkHandle = 0;
            boolean hotspotGone = true;
            if(wasRunning) {
                try {
                    this.stopHotspot();
                }
                catch(Throwable ignored) {
                }
                hotspotGone = this.hotspot.waitUntilNoTethering();
                if(!hotspotGone) {
                    Log.w("CTTetherSession", "hotspot still up after stop; devices now use the direct upstream");
                }
            }
            this.teardown();
            result = "ok hotspotStillOn=" + (hotspotGone ? 0 : 1);
        }
        return result;
    }

    /**
     * Uses the same tethering type 0 as startHotspot. A missing tethering service returns without
     * action, while reflection errors propagate to callers, which ignore them.
     */
    public final void stopHotspot() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Object tetheringManager = this.context.getSystemService("tethering");
        if(tetheringManager == null) {
            io.sentry.g.a("no tethering manager");
            return;
        }

        Class managerClass = Class.forName("android.net.TetheringManager");
        Method stopTethering = managerClass.getMethod("stopTethering", Integer.TYPE);
        stopTethering.invoke(tetheringManager, 0);
    }
}
