// Stand-in for the firebase_core plugin's Pigeon host api holder (pushapi.PushApi).
package pushapi;

import java.util.HashMap;

public final class PushApi {
    public static final HashMap registry = new HashMap();

    private PushApi() {
    }
}
