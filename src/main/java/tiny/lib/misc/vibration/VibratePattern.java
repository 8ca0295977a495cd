package tiny.lib.misc.vibration;

import android.content.Context;
import android.os.Vibrator;

import tiny.lib.misc.AppContext;

/**
 * A vibration of repeatCount pulses of pulseLength ms with pauseLength ms between them, stored as
 * the text "type,enabled,pulseLength,pauseLength,repeatCount". With repeat set, the device repeats
 * it until the vibration is cancelled.
 */
public class VibratePattern {
    public VibrateType type = VibrateType.Simple;
    public boolean enabled = true;
    public int pulseLength = 100;
    public int pauseLength = 200;
    public int repeatCount = 2;
    public boolean repeat;

    public VibratePattern() {
    }

    /** Reads an encoded pattern; null or malformed text gives the default pattern. */
    public VibratePattern(String encoded) {
        if (encoded == null)
            return;
        String[] parts = encoded.split(",");
        if (parts.length != 5)
            return;
        try {
            type = VibrateType.valueOf(parts[0]);
            enabled = "1".equals(parts[1]);
            pulseLength = Integer.parseInt(parts[2]);
            pauseLength = Integer.parseInt(parts[3]);
            repeatCount = Integer.parseInt(parts[4]);
        } catch (IllegalArgumentException e) {
            type = VibrateType.Simple;
        }
    }

    public String encode() {
        return type.name() + ',' + (enabled ? 1 : 0) + ',' + pulseLength + ',' + pauseLength + ',' + repeatCount;
    }

    /** The off/on timings that Vibrator takes: a pause before each pulse. */
    long[] timings() {
        long[] result = new long[repeatCount * 2];
        for (int i = 0; i < repeatCount; i++) {
            result[i * 2] = i == 0 && !repeat ? 0 : pauseLength;
            result[i * 2 + 1] = pulseLength;
        }
        return result;
    }

    public void play() {
        if (!enabled || repeatCount < 1)
            return;
        Vibrator vibrator = (Vibrator) AppContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null)
            vibrator.vibrate(timings(), repeat ? 0 : -1);
    }

    public void vibrate() {
        play();
    }
}
