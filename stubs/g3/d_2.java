// Stand-in for com.google.android.gms.common.api.internal.GoogleApiManager (g3.d_2): runs api calls on the main looper.
package g3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import app.wire.ServiceClient;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** A per-process manager: message 4 runs a p_2's call against its api's client, built once and bound on demand. */
public final class d_2 {
    private static d_2 instance;
    public final AtomicInteger w = new AtomicInteger();
    private final HashMap<Object, ServiceClient> clients = new HashMap<>();
    public final Handler A;

    private d_2() {
        A = new Handler(Looper.getMainLooper(), message -> {
            if (message.what != 4) {
                return false;
            }
            p_2 call = (p_2) message.obj;
            f3.c_2 api = call.api;
            // Keyed by the api alone, so other options reuse the first client, while
            // GoogleApiManager keys by api and options.
            ServiceClient client = clients.get(api.api);
            if (client == null) {
                client = (ServiceClient) api.api.builder.buildClient(api.context, Looper.getMainLooper(), null, api.options, null, null);
                clients.put(api.api, client);
            }
            ServiceClient connected = client;
            connected.runConnected(() -> call.task.run(connected));
            return true;
        });
    }

    public static synchronized d_2 get(Context context) {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }
}
