/*
 * Affine transforms of the plane, held as a full 3x3 matrix. Factories build identity,
 * translation, scale and rotation; multiply chains them in the order they apply, and inverse
 * undoes one. mapPoint and mapRect carry shapes through a matrix. getValues widens it to the 4x4
 * column-major layout a GL uniform takes, passing z through unchanged.
 */
package geometry;

/**
 * A 3x3 affine matrix of the plane. A point maps as x' = m00*x + m01*y + m02,
 * y' = m10*x + m11*y + m12; the translation sits in m02/m12.
 */
public class Matrix2 {
    /**
     * Public and mutable, but every method returns a new matrix and leaves this one as it is.
     */
    public float m00, m01, m02;
    public float m10, m11, m12;
    /**
     * The factories keep this row at 0 0 1; mapPoint ignores it and does no perspective divide.
     */
    public float m20, m21, m22;

    public Matrix2(float m00, float m01, float m02,
                   float m10, float m11, float m12,
                   float m20, float m21, float m22) {
        this.m00 = m00;
        this.m01 = m01;
        this.m02 = m02;
        this.m10 = m10;
        this.m11 = m11;
        this.m12 = m12;
        this.m20 = m20;
        this.m21 = m21;
        this.m22 = m22;
    }

    public static Matrix2 identity() {
        return new Matrix2(1, 0, 0, 0, 1, 0, 0, 0, 1);
    }

    public static Matrix2 translate(float tx, float ty) {
        return new Matrix2(1, 0, tx, 0, 1, ty, 0, 0, 1);
    }

    public static Matrix2 scale(float sx, float sy) {
        return new Matrix2(sx, 0, 0, 0, sy, 0, 0, 0, 1);
    }

    /* turns a vector at angle a (atan2(y, x)) to a + radians */
    public static Matrix2 rotate(float radians) {
        float c = (float) Math.cos(radians);
        float s = (float) Math.sin(radians);
        // Example: rotate(π/2) has c=0 and s=1, so (1,0) maps to (0·1−1·0, 1·1+0·0) = (0,1).
        return new Matrix2(c, -s, 0, s, c, 0, 0, 0, 1);
    }

    /* apply this, then other: the product other * this */
    public Matrix2 multiply(Matrix2 o) {
        // Example: translate(5,0).multiply(scale(2,2)) has m00=2 and m02=2·5=10, so (1,0) goes to
        // (6,0) and then to (12,0).
        return new Matrix2(
                o.m00 * m00 + o.m01 * m10 + o.m02 * m20,
                o.m00 * m01 + o.m01 * m11 + o.m02 * m21,
                o.m00 * m02 + o.m01 * m12 + o.m02 * m22,
                o.m10 * m00 + o.m11 * m10 + o.m12 * m20,
                o.m10 * m01 + o.m11 * m11 + o.m12 * m21,
                o.m10 * m02 + o.m11 * m12 + o.m12 * m22,
                o.m20 * m00 + o.m21 * m10 + o.m22 * m20,
                o.m20 * m01 + o.m21 * m11 + o.m22 * m21,
                o.m20 * m02 + o.m21 * m12 + o.m22 * m22);
    }

    public Matrix2 inverse() {
        // c00..c02 are the cofactors of the first row; det expands along that row, and the result
        // is the adjugate times 1/det. A zero det makes d infinite, giving infinite or NaN
        // entries.
        float c00 = m11 * m22 - m12 * m21;
        float c01 = m12 * m20 - m10 * m22;
        float c02 = m10 * m21 - m11 * m20;
        float det = m00 * c00 + m01 * c01 + m02 * c02;
        float d = 1.0f / det;
        return new Matrix2(
                c00 * d, (m02 * m21 - m01 * m22) * d, (m01 * m12 - m02 * m11) * d,
                c01 * d, (m00 * m22 - m02 * m20) * d, (m02 * m10 - m00 * m12) * d,
                c02 * d, (m01 * m20 - m00 * m21) * d, (m00 * m11 - m01 * m10) * d);
    }

    public Point2 mapPoint(Point2 p) {
        return new Point2(m00 * p.x + m01 * p.y + m02, m10 * p.x + m11 * p.y + m12);
    }

    /* bounds of the four mapped corners */
    public Rect2 mapRect(Rect2 r) {
        if (r == null) {
            return null;
        }
        // For a rotation the result is the axis-aligned box around the turned corners, so it can
        // be larger; a 2x2 square turned 45° gives a box about 2.83 wide.
        Point2[] corners = {mapPoint(new Point2(r.minX, r.minY)), mapPoint(new Point2(r.maxX, r.minY)),
                mapPoint(new Point2(r.minX, r.maxY)), mapPoint(new Point2(r.maxX, r.maxY))};
        // Seeded from the first corner, so the loop needs no infinities.
        Rect2 out = new Rect2(corners[0].x, corners[0].y, corners[0].x, corners[0].y);
        for (Point2 p : corners) {
            out.minX = Math.min(out.minX, p.x);
            out.minY = Math.min(out.minY, p.y);
            out.maxX = Math.max(out.maxX, p.x);
            out.maxY = Math.max(out.maxY, p.y);
        }
        return out;
    }

    /* 4x4 column-major, for glUniformMatrix4fv(..., false, ...) */
    public void getValues(float[] out) {
        // z gets an identity row and column so the 2D transform sits in the x, y and w slots; the
        // translation lands in out[12] and out[13].
        out[0] = m00; out[1] = m10; out[2] = 0; out[3] = m20;
        out[4] = m01; out[5] = m11; out[6] = 0; out[7] = m21;
        out[8] = 0; out[9] = 0; out[10] = 1; out[11] = 0;
        out[12] = m02; out[13] = m12; out[14] = 0; out[15] = m22;
    }
}
