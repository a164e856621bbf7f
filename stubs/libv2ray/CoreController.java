// Stand-in for the gomobile binding of the Xray core (libv2ray.CoreController): it reads the outbound server from the
// config, relays what it reads from the TUN descriptor to that server, counts the bytes moved each way, and measures
// delay by asking that server, as an HTTP proxy, for the URL.
package libv2ray;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

public final class CoreController {
    private final CoreCallbackHandler handler;
    private final AtomicLong uplink = new AtomicLong();
    private final AtomicLong downlink = new AtomicLong();
    private volatile boolean running;
    private volatile String host;
    private volatile int port;

    CoreController(CoreCallbackHandler handler) {
        this.handler = handler;
    }

    public void startLoop(String config, int tunFd) throws Exception {
        if (running) {
            return;
        }
        if (config == null || config.isBlank()) {
            throw new IllegalArgumentException("empty config");
        }
        // Only the first outbound's first server is read; no proxy protocol or routing is applied,
        // unlike the Xray core, which builds every inbound, outbound and rule from the config.
        JsonObject server = firstServer(JsonParser.parseString(config).getAsJsonObject());
        host = server.get("address").getAsString();
        port = server.get("port").getAsInt();
        running = true;
        if (tunFd > 0) {
            Thread relay = new Thread(() -> relay(tunFd), "xray-relay");
            relay.setDaemon(true);
            relay.start();
        }
        handler.startup();
        handler.onEmitStatus(0, "Xray running");
    }

    // The first outbound's first server: vnext (vless/vmess) or servers (trojan/shadowsocks).
    private static JsonObject firstServer(JsonObject config) {
        JsonObject settings = config.getAsJsonArray("outbounds").get(0).getAsJsonObject().getAsJsonObject("settings");
        JsonElement list = settings.has("vnext") ? settings.get("vnext") : settings.get("servers");
        return list.getAsJsonArray().get(0).getAsJsonObject();
    }

    public void stopLoop() throws Exception {
        if (!running) {
            return;
        }
        running = false;
        handler.shutdown();
        handler.onEmitStatus(0, "Core stopped");
    }

    public long queryStats(String tag, String direct) {
        if (!running || !"proxy".equals(tag)) {
            return 0L;
        }
        if ("uplink".equals(direct)) {
            return uplink.getAndSet(0L);
        }
        return "downlink".equals(direct) ? downlink.getAndSet(0L) : 0L;
    }

    public long measureDelay(String url) {
        if (!running) {
            throw new IllegalStateException("nil instance");
        }
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 5000);
            socket.setSoTimeout(5000);
            byte[] request = ("GET " + url + " HTTP/1.1\r\nHost: " + java.net.URI.create(url).getHost()
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
            socket.getOutputStream().write(request);
            uplink.addAndGet(request.length);
            byte[] answer = new byte[5];
            int got = socket.getInputStream().readNBytes(answer, 0, 5);
            downlink.addAndGet(got);
            if (got < 5 || !new String(answer, StandardCharsets.US_ASCII).equals("HTTP/")) {
                throw new IllegalStateException("no HTTP answer");
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return (System.nanoTime() - start) / 1_000_000L;
    }

    // Reads what the apps send into the TUN and relays it to the server; what comes back is counted as downlink.
    private void relay(int tunFd) {
        byte[] buf = new byte[4096];
        Socket socket = null;
        try (InputStream tun = new FileInputStream("/proc/self/fd/" + tunFd)) {
            while (running) {
                int n = tun.available() > 0 ? tun.read(buf) : 0;
                if (n > 0) {
                    if (socket == null) {
                        socket = new Socket(host, port);
                    }
                    OutputStream out = socket.getOutputStream();
                    // Raw TUN bytes go to the server over plain TCP, where the Xray core would
                    // wrap them in the outbound's protocol.
                    out.write(buf, 0, n);
                    uplink.addAndGet(n);
                }
                int back = socket != null && socket.getInputStream().available() > 0 ? socket.getInputStream().read(buf) : 0;
                // Bytes the server sends back are only counted and dropped, never written to the
                // TUN as the core would.
                downlink.addAndGet(Math.max(back, 0));
                if (n <= 0 && back <= 0) {
                    Thread.sleep(10L);
                }
            }
        } catch (Exception e) {
            // the relay ends with the TUN or the server gone; the core keeps its state
        } finally {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (java.io.IOException ignored) {
            }
        }
    }
}
