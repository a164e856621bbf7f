/*
 * Acts as the InvocationHandler behind a dynamic proxy for tethering events, and copies each
 * event's data into a shared TetherEvents. Upstream changes replace the network. Interface changes
 * rebuild a de-duplicated list of interface names. Client changes store the raw client count and a
 * list of ClientDevice objects, with each field read by reflection. After any recognised event it
 * logs the current state and calls the listener. The proxy must be stored in the wrapper's element
 * before hashCode or equals is called on it.
 */
package com.elronor.app.bridge;

import android.net.Network;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import kotlin.Result;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Reflective handler for the tethering event callback. It keeps {@link TetherEvents} current with the upstream
 * network, the tethered interfaces and the connected clients. After each handled event it logs the state and
 * notifies the listener.
 */
public final class TetherEventsHandler implements InvocationHandler {
    public final Ref.ObjectRef proxy;
    public final TetherEvents events;

    public TetherEventsHandler(Ref.ObjectRef proxy, TetherEvents events) {
        this.proxy = proxy;
        this.events = events;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        // The wrapper holds the proxy itself. It is filled after the proxy is created, which is
        // why it is read through a Ref.
        Ref.ObjectRef wrapper = this.proxy;
        TetherEvents state = events;

        String name = method.getName();

        // Object methods are answered for the proxy itself
        if (name != null) {
            if (name.equals("hashCode")) {
                Object self = wrapper.element;
                if (self == null) {
                    // Calling hashCode or equals before the wrapper holds the proxy throws, rather
                    // than answering for a missing object.
                    Intrinsics.throwUninitializedPropertyAccessException("self");
                    throw null;
                }
                return System.identityHashCode(self);
            } else if (name.equals("equals")) {
                Object self = wrapper.element;
                if (self == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("self");
                    throw null;
                }
                // Equality is identity with the first argument, so only the same proxy instance is
                // equal to itself.
                return self == ((args != null) ? ArraysKt.getOrNull(args, 0) : null);
            } else if (name.equals("toString")) {
                return "CTTetheringEvents";
            }
        }

        // The switch first goes by the string hash, and each case then checks the exact name so
        // that a colliding hash cannot trigger the wrong branch.
        switch (name.hashCode()) {
            case -713731974: {
                if (!name.equals("onUpstreamChanged")) {
                    return null;
                }
                Object networkObj = (args != null) ? ArraysKt.getOrNull(args, 0) : null;
                // A missing or non-Network argument clears the upstream to null instead of keeping
                // the old one.
                state.network = (networkObj instanceof Network) ? (Network) networkObj : null;

                break;
            }
            case 1712299434: {
                if (!name.equals("onTetheredInterfacesChanged")) {
                    return null;
                }
                Object input = (args != null) ? ArraysKt.getOrNull(args, 0) : null;

                // Without a collection the previous interface list is kept
                List finalInterfaces;
                if (input instanceof Collection) {
                    ArrayList interfaces = new ArrayList();

                    for (Object entry : (Iterable) input) {
                        String interfaceValue = null;

                        // An entry can be a plain interface name or an object with getInterface().
                        // Anything else, or a failing reflective call, yields no name.
                        if (entry instanceof String) {
                            interfaceValue = (String) entry;
                        } else if (entry != null) {
                            Object outcome;
                            try {
                                Object value = entry.getClass().getMethod("getInterface", null)
                                        .invoke(entry, null);
                                outcome = (value instanceof String) ? (String) value : null;
                            } catch (Throwable e) {
                                outcome = new Result.Failure(e);
                            }
                            // A reflective failure is wrapped in Result.Failure and then mapped to
                            // null, so one bad entry is dropped without ending the loop.
                            interfaceValue = (String) ((outcome instanceof Result.Failure) ? null : outcome);
                        }

                        if (interfaceValue != null) {
                            interfaces.add(interfaceValue);
                        }
                    }

                    // The LinkedHashSet removes duplicates but keeps first-seen order. For
                    // example, ["wlan0","rndis0","wlan0"] becomes ["wlan0","rndis0"].
                    finalInterfaces = CollectionsKt.toList(new LinkedHashSet(interfaces));
                } else {
                    finalInterfaces = state.interfaces;
                }

                state.interfaces = finalInterfaces;

                break;
            }
            case 1827455819: {
                if (!name.equals("onClientsChanged")) {
                    return null;
                }
                Object clientsArg = (args != null) ? ArraysKt.getOrNull(args, 0) : null;
                Collection clients = (clientsArg instanceof Collection) ? (Collection) clientsArg : null;
                if (clients != null) {
                    // The count is the raw collection size, so it includes null and unreadable
                    // clients. With three entries of which one is null, the count is 3 but only
                    // two devices are stored.
                    state.state = clients.size();

                    ArrayList finalDevices = new ArrayList();

                    Iterator clientIt = clients.iterator();

                    while (clientIt.hasNext()) {
                        Object client = clientIt.next();
                        ClientDevice device = null;

                        if (client != null) {
                            // A client that cannot be read is skipped
                            try {
                                Object macAddress;
                                try {
                                    Object rawMac = client.getClass().getMethod("getMacAddress", null)
                                            .invoke(client, null);
                                    macAddress = (rawMac != null) ? rawMac.toString() : null;
                                } catch (Throwable e) {
                                    macAddress = new Result.Failure(e);
                                }
                                // If reading the mac fails, the device is still built with a null
                                // mac.
                                String clientMac = (macAddress instanceof Result.Failure) ? null : (String) macAddress;

                                Object addressesObj;
                                try {
                                    Object rawAddresses = client.getClass().getMethod("getAddresses", null)
                                            .invoke(client, null);
                                    addressesObj = (rawAddresses instanceof Collection)
                                            ? (Collection) rawAddresses : null;
                                } catch (Throwable e) {
                                    addressesObj = new Result.Failure(e);
                                }

                                // A failed or non-collection address result becomes an empty list,
                                // so the client is still recorded, but with a null name and a null
                                // ip.
                                Collection addresses = (addressesObj instanceof Collection)
                                        ? (Collection) addressesObj : null;
                                if (addresses == null) {
                                    addresses = EmptyList.INSTANCE;
                                }

                                Iterator addressIt = addresses.iterator();

                                String finalIp = null;
                                String clientName = null;

                                while (addressIt.hasNext()) {
                                    Object linkAddress = addressIt.next();

                                    if (linkAddress != null) {
                                        // A later address replaces the hostname only while it is
                                        // null or StringsKt.isBlank holds for it. A failing lookup resets
                                        // it to null.
                                        if (clientName == null || StringsKt.isBlank(clientName)) {
                                            Object hostname;
                                            try {
                                                Object rawHostname = linkAddress.getClass()
                                                        .getMethod("getHostname", null).invoke(linkAddress, null);
                                                hostname = (rawHostname instanceof String) ? (String) rawHostname : null;
                                            } catch (Throwable e) {
                                                hostname = new Result.Failure(e);
                                            }
                                            clientName = (hostname instanceof String) ? (String) hostname : null;
                                        }

                                        Object addressOutcome;
                                        try {
                                            Object rawAddress = linkAddress.getClass().getMethod("getAddress", null)
                                                    .invoke(linkAddress, null);

                                            // getAddress() is called twice: first on the link
                                            // address, then on its result, to reach the
                                            // InetAddress.
                                            Method getAddress = (rawAddress != null)
                                                    ? rawAddress.getClass().getMethod("getAddress", null) : null;

                                            Object resolved = (getAddress != null)
                                                    ? getAddress.invoke(rawAddress, null) : null;
                                            addressOutcome = (resolved instanceof InetAddress)
                                                    ? (InetAddress) resolved : null;
                                        } catch (Throwable e) {
                                            addressOutcome = new Result.Failure(e);
                                        }

                                        InetAddress inetAddress = (addressOutcome instanceof InetAddress)
                                                ? (InetAddress) addressOutcome : null;

                                        // An IPv4 address wins; any other address only fills an empty slot
                                        if ((inetAddress instanceof Inet4Address) || (finalIp == null && inetAddress != null)) {
                                            finalIp = inetAddress.getHostAddress();
                                        }
                                    }
                                }

                                // The trim runs only after all addresses are checked, so a blank
                                // name that was never replaced ends up as null.
                                if (clientName != null) {
                                    // A hostname that is empty after StringsKt.trim is stored as null.
                                    String availableHostname = StringsKt.trim(clientName).toString();
                                    if (availableHostname.length() <= 0) {
                                        availableHostname = null;
                                    }

                                    clientName = availableHostname;
                                }

                                device = new ClientDevice(clientName, finalIp, clientMac);
                            } catch (Throwable e) {
                                device = null;
                            }
                        }

                        if (device != null) {
                            finalDevices.add(device);
                        }
                    }

                    // The list is replaced as a whole, and only when the argument is a collection.
                    // Otherwise the previous devices and count stay as they were.
                    state.lastResult = finalDevices;
                }

                break;
            }
            // Unrecognised methods return without logging or calling the listener.
            default:
                return null;
        }

        // The state is read back from the shared object, so the log shows the combined result of
        // all events so far, not just this one.
        Network network = events.network;
        List interfaces = events.interfaces;
        int clientCount = events.state;

        Log.i("CTTetherEvents", name + ": upstream=" + network + " ifaces=" + interfaces + " clients=" + clientCount);

        // Listener errors are swallowed so that they never reach whatever invoked the proxy.
        try {
            TetherSupplier finalListener = events.listener;
            if (finalListener != null) {
                finalListener.invoke();
            }
        } catch (Throwable ignored) {
        }

        return null;
    }
}
