/*
 * Checks the upload path of MultiCallbackHandler kind 0, wrapped around a CctBackend, against a
 * loopback HTTP server. The server records the request headers and the gunzipped body, then
 * answers with the status and reply fields gzip-encoded, plus a fixed Location header. send builds
 * the encoder config and posts a two-item BatchedRequest. The checks cover the request's form and
 * how statuses, encoding failures, refused connections and bad replies become UploadResponse
 * values or exceptions.
 */
package app.browser;

import static org.junit.Assert.*;

import cctmodel.BatchedRequest;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import encoding.Encoder;
import encoding.EncoderConfig;
import java.io.*;
import java.net.*;
import java.util.List;
import java.util.Map;
import java.util.zip.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import transport.UploadResponse;

@RunWith(RobolectricTestRunner.class)
public class CctUploadTest {
    private HttpServer server;
    /**
     * These fields are written on the server's thread and read on the test thread, hence volatile.
     */
    private volatile Headers headers;
    private volatile String body;
    private volatile int status;
    private volatile String reply = "";
    private int port;
    private boolean encodable = true;

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port, which is read back after start.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            headers = exchange.getRequestHeaders();
            body = new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), "UTF-8");
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1:1/moved");
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
                out.write(reply.getBytes("UTF-8"));
            }
            // Content length is the compressed size, since the body is sent gzipped.
            exchange.sendResponseHeaders(status, bytes.size());
            bytes.writeTo(exchange.getResponseBody());
            exchange.close();
        });
        server.start();
        port = server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private UploadResponse send(String apiKey) throws IOException {
        EncoderConfig config = new EncoderConfig();
        // With no encoder for BatchedRequest the fallback throws SerializationException, which the
        // upload reports as code 400.
        if (encodable) {
            config.objectEncoders.put(BatchedRequest.class, (Encoder) (value, context) -> context.add("logRequest", ((BatchedRequest) value).logRequests)
                    .add("qos", Map.of("tier", 1)).add("ids", new Object[]{"a", 3}));
        }
        config.fallbackEncoder = (Encoder) (value, context) -> {
            throw new serialization.SerializationException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
        };
        URL url = new URL("http://127.0.0.1:" + port + "/log");
        return new MultiCallbackHandler(0, new cct.CctBackend(5000, new common.ValueHolder(config)))
                .sendRequest(new holder.ObjectTriple(url, new BatchedRequest(List.of("e1", 2)), apiKey));
    }

    @Test
    public void uploadPostsGzipJsonAndReadsTheWait() throws IOException {
        status = 200;
        reply = "{\"nextRequestWaitMillis\":\"3000\"}";
        UploadResponse response = send("key1");
        assertEquals(200, response.code);
        // The wait arrives as the string "3000" and is read as 3000L.
        assertEquals(3000L, response.waitMillis);
        assertEquals("{\"logRequest\":[\"e1\",2],\"qos\":{\"tier\":1},\"ids\":[\"a\",3]}", body);
        assertEquals("gzip", headers.getFirst("Content-Encoding"));
        assertEquals("application/json", headers.getFirst("Content-Type"));
        assertEquals("gzip", headers.getFirst("Accept-Encoding"));
        assertEquals("key1", headers.getFirst("X-Goog-Api-Key"));
    }

    @Test
    public void statusesAndFailuresMapToResponses() throws IOException {
        status = 302;
        UploadResponse moved = send(null);
        assertEquals(302, moved.code);
        assertEquals(new URL("http://127.0.0.1:1/moved"), moved.redirectUrl);
        // A null key leaves the API-key header out entirely.
        assertFalse(headers.containsKey("X-Goog-Api-Key"));
        status = 500;
        assertEquals(500, send(null).code);
        encodable = false;
        assertEquals(400, send(null).code);
        // Binding and then closing a socket yields a port with no listener, so the connection is
        // refused; that failure is reported as code 500.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        assertEquals(500, send(null).code);
        port = server.getAddress().getPort();
        encodable = true;
        status = 200;
        reply = "{\"other\":1}";
        // A 200 reply lacking nextRequestWaitMillis ends in an IOException rather than a response.
        assertThrows(IOException.class, () -> send(null));
    }
}
