package animation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Keys at times in ms of the player clock. The span from the first to the last key plays
 * numberCycles times, then the last value holds; before the first key the first value holds.
 * Values between keys are interpolated linearly.
 */
public class KeyframeTrack {
    public int numberCycles = 1;
    public List<Float> times = new ArrayList<Float>();

    /* appends the numbers of arr to out; a null arr adds nothing */
    public static void readFloats(JSONArray arr, List<Float> out) {
        if (arr == null) {
            return;
        }
        for (int i = 0; i < arr.length(); i++) {
            out.add((float) arr.optDouble(i));
        }
    }

    /* the value of values at ms, or def when the track has no keys */
    protected float valueAt(List<Float> values, long ms, float def) {
        int n = Math.min(times.size(), values.size());
        if (n == 0) {
            return def;
        }
        float first = times.get(0);
        float span = times.get(n - 1) - first;
        float t = ms - first;
        if (t <= 0) {
            return values.get(0);
        }
        if (span <= 0 || t >= span * numberCycles) {
            return values.get(n - 1);
        }
        t = first + t % span;
        for (int i = 1; i < n; i++) {
            float t1 = times.get(i);
            if (t <= t1) {
                float t0 = times.get(i - 1);
                float v0 = values.get(i - 1);
                float f = (t1 > t0) ? (t - t0) / (t1 - t0) : 1.0f;
                return v0 + (values.get(i) - v0) * f;
            }
        }
        return values.get(n - 1);
    }
}
