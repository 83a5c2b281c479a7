/*
 * Keyframed x and y scale factors, interpolated separately on the shared key times and combined
 * into one scale matrix, 1 on each axis without keys.
 */
package animation;

import geometry.Matrix2;

import java.util.ArrayList;
import java.util.List;

public class ScaleTrack extends KeyframeTrack {
    public List<Float> xScales = new ArrayList<Float>();
    public List<Float> yScales = new ArrayList<Float>();

    public Matrix2 matrixAt(long ms) {
        return Matrix2.scale(valueAt(xScales, ms, 1.0f), valueAt(yScales, ms, 1.0f));
    }
}
