/*
 * Sets up the haptics method channel and hands its calls to a MultiCallbackHandler built with this
 * instance. It also provides fixed waveform arrays, a Vibrator lookup that works across API
 * levels, and a vibrate call that tags the effect with a usage where the platform supports it.
 */
package app.platform;

import android.content.Context;
import android.os.Build;
import android.os.VibrationAttributes;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

import com.elronor.app.MainActivity;

import app.browser.MultiCallbackHandler;

import io.flutter.view.b_2;

import app.channel.MethodChannel;

public final class HapticsChannel {
    /**
     * Each of the three arrays holds four entries, so the amplitudes line up index by index with
     * either timing array.
     */
    public static final int[] clickAmplitudes = {0, 150, 0, 255};
    public static final long[] clickTimings = {0, 40, 70, 60};
    public static final long[] heavyTimings = {0, 35, 80, 75};
    public final MethodChannel channel;
    public final Context context;

    public HapticsChannel(MainActivity mainActivity, b_2 messenger) {
        this.context = mainActivity;
        MethodChannel methodChannel = new MethodChannel(messenger, "com.elronor.app/haptics");
        methodChannel.setMethodCallHandler(new MultiCallbackHandler(3, this));
        this.channel = methodChannel;
    }

    public static void vibrateWithUsage(Vibrator vibrator, VibrationEffect effect) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 18 is the touch feedback usage
            vibrator.vibrate(effect, VibrationAttributes.createForUsage(18));
            return;
        }
        vibrator.vibrate(effect);
    }

    public final Vibrator getVibrator() {
        // From API 31 the vibrator comes from VibratorManager; the result can be null on either
        // path, so callers must check it before vibrating.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            VibratorManager vibratorManager = this.context.getSystemService(VibratorManager.class);
            if (vibratorManager != null) {
                return vibratorManager.getDefaultVibrator();
            }
            return null;
        }
        return this.context.getSystemService(Vibrator.class);
    }
}
