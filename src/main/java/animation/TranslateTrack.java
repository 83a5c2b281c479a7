/*
 * Keyframed x and y offsets, interpolated separately on the shared key times and returned as one
 * translation matrix, zero on each axis without keys.
 */
package animation;

import geometry.Matrix2;

import java.util.ArrayList;
import java.util.List;

public class TranslateTrack extends KeyframeTrack {
    public List<Float> xOffsets = new ArrayList<Float>();
    public List<Float> yOffsets = new ArrayList<Float>();

    public Matrix2 matrixAt(long ms) {
        return Matrix2.translate(valueAt(xOffsets, ms, 0), valueAt(yOffsets, ms, 0));
    }
}
