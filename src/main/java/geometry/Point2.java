/*
 * A mutable point of two floats; subtract returns a new point and changes neither input.
 */
package geometry;

public class Point2 {
    public float x;
    public float y;

    public Point2() {
    }

    public Point2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /* this - o */
    public Point2 subtract(Point2 o) {
        return new Point2(x - o.x, y - o.y);
    }
}
