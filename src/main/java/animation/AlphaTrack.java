/*
 * Keyframed alpha values; alphaAt interpolates them at a time, giving 1.0 without keys.
 */
package animation;

import java.util.ArrayList;
import java.util.List;

public class AlphaTrack extends KeyframeTrack {
    public List<Float> alphas = new ArrayList<Float>();

    public float alphaAt(long ms) {
        return valueAt(alphas, ms, 1.0f);
    }
}
