package geometry;

public class Rect2 {
    public float minX;
    public float minY;
    public float maxX;
    public float maxY;

    public Rect2() {
    }

    public Rect2(float minX, float minY, float maxX, float maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    public float width() {
        return maxX - minX;
    }

    public float height() {
        return maxY - minY;
    }

    /* the matrix that puts this rect inside target, aspect kept and centred */
    public Matrix2 fitTo(Rect2 target) {
        float s = Math.min(target.width() / width(), target.height() / height());
        return Matrix2.translate(-minX, -minY)
                .multiply(Matrix2.scale(s, s))
                .multiply(Matrix2.translate(target.minX + (target.width() - width() * s) / 2,
                        target.minY + (target.height() - height() * s) / 2));
    }

    /* the matrix that puts this rect in the place of target (fitted, aspect kept); identity for a null target */
    public Matrix2 mapTo(Rect2 target) {
        return (target == null) ? Matrix2.identity() : fitTo(target);
    }
}
