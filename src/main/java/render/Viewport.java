package render;

import effect.GlobalGraph;

import geometry.Matrix2;
import geometry.Rect2;

/**
 * The view's two matrices: projection maps graph space (y down) to GL clip space, matrix maps clip
 * space to view pixels.
 */
public class Viewport {
    public float viewWidth = 0;
    public float viewHeight = 0;
    public Matrix2 matrix = Matrix2.identity();
    public Matrix2 projection = Matrix2.identity();

    /* fits the graph's effect rect, or its content when it has none, into the view, aspect kept and centred */
    public void update(GlobalGraph graph) {
        Rect2 rect = graph.graphInfo.effectRect;
        if (rect == null) {
            rect = graph.getBounds();
        }
        if (rect == null || rect.width() <= 0 || rect.height() <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        Matrix2 toPixels = rect.fitTo(new Rect2(0, 0, viewWidth, viewHeight));
        projection = toPixels.multiply(matrix.inverse());
    }

    /* graph space to view pixels */
    public Matrix2 getTransform() {
        return projection.multiply(matrix);
    }

    /* the graph-space rectangle the whole view shows */
    public Rect2 getBounds() {
        return getTransform().inverse().mapRect(new Rect2(0, 0, viewWidth, viewHeight));
    }
}
