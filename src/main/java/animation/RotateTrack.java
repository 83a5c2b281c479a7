package animation;

import geometry.Matrix2;

import java.util.ArrayList;
import java.util.List;

/* rotations in degrees, turning from +x towards +y */
public class RotateTrack extends KeyframeTrack {
    public List<Float> rotations = new ArrayList<Float>();

    public Matrix2 matrixAt(long ms) {
        return Matrix2.rotate((float) Math.toRadians(valueAt(rotations, ms, 0)));
    }
}
