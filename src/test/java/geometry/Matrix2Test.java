/*
 * Checks the geometry and animation helpers: that Matrix2 products apply their factors in the
 * written order, that a rotation and inverse map points as expected, that getValues puts the
 * translation where a 4x4 OpenGL matrix expects it, and that Rect2 fits one rectangle into
 * another. The tracks return a matrix or visibility for a time, interpolating between keyframes,
 * repeating over their cycles and holding the last value afterwards.
 */
package geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import animation.TranslateTrack;
import animation.VisibleTrack;

import java.util.Arrays;

import org.junit.Test;

public class Matrix2Test {

    @Test
    public void matricesApplyInOrderInvertAndFit() {
        // translate first, then scale
        Point2 p = Matrix2.translate(10, 0).multiply(Matrix2.scale(2, 3)).mapPoint(new Point2(1, 1));
        // (1, 1) is moved to (11, 1) and then scaled to (22, 3).
        assertEquals(22, p.x, 1e-4);
        assertEquals(3, p.y, 1e-4);
        // a quarter turn takes +x to +y
        p = Matrix2.rotate((float) (Math.PI / 2)).mapPoint(new Point2(1, 0));
        assertEquals(0, p.x, 1e-4);
        assertEquals(1, p.y, 1e-4);
        Matrix2 m = Matrix2.rotate(0.5f).multiply(Matrix2.translate(3, 4)).multiply(Matrix2.scale(2, 3));
        p = m.inverse().mapPoint(m.mapPoint(new Point2(5, -7)));
        assertEquals(5, p.x, 1e-4);
        assertEquals(-7, p.y, 1e-4);
        float[] gl = new float[16];
        Matrix2.translate(3, 4).getValues(gl);
        // Indices 12 and 13 hold the x and y translation in the column-major 4x4 layout.
        assertEquals(3, gl[12], 0);
        assertEquals(4, gl[13], 0);

        // 100x50 fitted into 200x200 scales by 2 and keeps its aspect, giving 200x100 centred
        // vertically, so y runs from 50 to 150.
        Rect2 r = new Rect2(10, 10, 110, 60).fitTo(new Rect2(0, 0, 200, 200)).mapRect(new Rect2(10, 10, 110, 60));
        assertEquals(0, r.minX, 1e-4);
        assertEquals(50, r.minY, 1e-4);
        assertEquals(200, r.maxX, 1e-4);
        assertEquals(150, r.maxY, 1e-4);
        assertEquals(1, new Rect2(0, 0, 5, 5).mapTo(null).m00, 0);
    }

    @Test
    public void tracksInterpolateRepeatThenHold() {
        TranslateTrack track = new TranslateTrack();
        // Keyframes span 100 to 200, so a cycle lasts 100: at 150 x is halfway (5), 250 falls at
        // 150 of the second cycle, and 400 comes after both cycles end at 300.
        track.numberCycles = 2;
        track.times.addAll(Arrays.asList(100f, 200f));
        track.xOffsets.addAll(Arrays.asList(0f, 10f));
        track.yOffsets.addAll(Arrays.asList(0f, 0f));
        assertEquals(0, track.matrixAt(50).m02, 1e-4);
        assertEquals(5, track.matrixAt(150).m02, 1e-4);
        assertEquals(5, track.matrixAt(250).m02, 1e-4);   // second cycle
        assertEquals(10, track.matrixAt(400).m02, 1e-4);  // last value holds

        VisibleTrack visible = new VisibleTrack();
        visible.times.addAll(Arrays.asList(0f, 100f));
        visible.values.addAll(Arrays.asList(false, true));
        // Visibility is not interpolated: it switches exactly at the keyframe time of 100.
        assertFalse(visible.isVisibleAt(99));
        assertTrue(visible.isVisibleAt(100));
    }
}
