package app.tunnel;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** The tunnel's server on 127.0.0.1: answers probe requests (or echoes them back when told not to) and echoes the rest. */
public final class LocalServer implements Closeable {
    /**
     * Port 0 lets the system pick a free port, which config() reads back; the backlog is 50.
     */
    public final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    /**
     * Connection threads increment this, hence the atomic; tests read it once the traffic is done.
     */
    public final AtomicInteger probes = new AtomicInteger();
    /**
     * volatile, so a change made on the test thread is seen by connection threads that are already
     * running.
     */
    public volatile boolean answerProbes = true;

    public LocalServer() throws IOException {
        daemon(() -> {
            try {
                while (true) {
                    Socket s = socket.accept();
                    daemon(() -> serve(s));
                }
            } catch (IOException closed) {
                // the test is over
            }
        });
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        // Daemon threads don't keep the JVM alive if a connection never ends.
        t.setDaemon(true);
        t.start();
    }

    /** An Xray config whose proxy outbound is this server. */
    public String config() {
        return "{\"outbounds\":[{\"tag\":\"proxy\",\"protocol\":\"vless\",\"settings\":{\"vnext\":[{\"address\":\"127.0.0.1\",\"port\":"
                + socket.getLocalPort() + "}]}}]}";
    }

    private void serve(Socket s) {
        try (s) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            byte[] buf = new byte[4096];
            boolean first = true;
            // read returns -1 at end of stream, which ends the loop; first turns false after the
            // opening chunk, so only that chunk is tested for a probe.
            for (int n; (n = in.read(buf)) > 0; first = false) {
                // The opening read must hold at least four bytes; a request that arrives split
                // before "GET " is complete gets echoed instead.
                if (first && n >= 4 && new String(buf, 0, 4, StandardCharsets.US_ASCII).equals("GET ")) {
                    probes.incrementAndGet();
                    if (answerProbes) {
                        out.write("HTTP/1.1 204 No Content\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                        // Returning closes the socket through try-with-resources, so a probe gets
                        // one reply and nothing more.
                        return;
                    }
                }
                // When answerProbes is false, a probe falls through to here and is echoed like any
                // other data.
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // the peer went away
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
