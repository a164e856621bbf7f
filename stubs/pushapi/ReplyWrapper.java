// Stand-in for the firebase_core Pigeon Result wrapper (pushapi.ReplyWrapper): sends the reply list to the Dart side.
package pushapi;

import android.util.Log;
import java.util.ArrayList;

public final class ReplyWrapper {
    public final int operation;
    public final ArrayList reply = new ArrayList();
    public final Reply callback;

    /** BasicMessageChannel.Reply. */
    public interface Reply {
        void send(Object reply);
    }

    public ReplyWrapper(int operation, Reply callback) {
        this.operation = operation;
        this.callback = callback;
    }

    /** Pigeon wrapError: [toString, class name, cause and stack trace]. */
    public void fail(Throwable error) {
        // All errors get the generic entries; Pigeon's wrapError sends a FlutterError's code,
        // message and details instead.
        ArrayList<Object> errorList = new ArrayList<>();
        errorList.add(String.valueOf(error));
        errorList.add(error == null ? null : error.getClass().getSimpleName());
        errorList.add("Cause: " + (error == null ? null : error.getCause()) + ", Stacktrace: " + Log.getStackTraceString(error));
        callback.send(errorList);
    }
}
