// Stand-in for the device's adbd (wireless debugging) together with the ADB client library's link to it:
// pairing by code, a connection only for paired keys, and the shell service, which runs app_process in process.
package adbd;

import android.content.Context;
import android.os.IBinder;
import android.provider.Settings;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;

public final class Adbd {
    /** This device's adbd; null when it is not running. */
    public static volatile Adbd device;

    /** The context app_process gives the programs it runs. */
    public final Context context;
    /** The code "Pair device with pairing code" shows; null while no pairing service listens. */
    public volatile String pairingCode;
    /** The process app_process ran last (its binder dies when it exits). */
    public volatile RemoteBinder process;
    private final Set<String> keys = ConcurrentHashMap.newKeySet();

    public Adbd(Context context) {
        this.context = context;
    }

    /** Pairing: remembers the key when the code matches. */
    public static String pair(String code, String publicKey) {
        Adbd d = device;
        if (d == null || d.pairingCode == null) {
            return "no_pairing_service";
        }
        if (!d.pairingCode.equals(code)) {
            return "wrong_code";
        }
        d.keys.add(publicKey);
        d.pairingCode = null;
        return "ok";
    }

    /** Connects with the key and runs "shell:command"; only app_process commands are served. */
    public static void shell(String publicKey, String command) throws IOException {
        Adbd d = device;
        if (d == null || Settings.Global.getInt(d.context.getContentResolver(), "adb_wifi_enabled", 0) != 1) {
            throw new ConnectException("wireless debugging is off");
        }
        if (!d.keys.contains(publicKey)) {
            throw new IOException("device unauthorized");
        }
        String[] words = command.trim().split("\\s+");
        int at = Arrays.asList(words).indexOf("app_process");
        if (at < 0 || words.length < at + 3) {
            throw new IOException("not found: " + command);
        }
        String main = words[at + 2];
        String[] args = Arrays.copyOfRange(words, at + 3, words.length);
        RemoteBinder process = new RemoteBinder();
        d.process = process;
        new Thread(() -> {
            try {
                // Unlike app_process, which starts a new process and calls the class's static
                // main(String[]), this stub calls a static serve(Context, String[], Runnable,
                // UnaryOperator) on a thread in this process; the class must be the second word
                // after app_process.
                Class.forName(main).getMethod("serve", Context.class, String[].class, Runnable.class, UnaryOperator.class)
                        .invoke(null, d.context, args, (Runnable) process::kill, (UnaryOperator<IBinder>) process::wrap);
            } catch (ReflectiveOperationException e) {
                process.kill();
            }
        }, "app_process").start();
    }
}
