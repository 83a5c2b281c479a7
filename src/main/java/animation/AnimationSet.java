package animation;

import com.norratec.sggl.core.SGRenderer;

import effect.SceneNode;

import geometry.Matrix2;
import geometry.Point2;

/**
 * The tracks of one node. While playing, SceneNode.render takes a snapshot of the node's matrix,
 * visibility and alpha on the first frame and builds every frame from it.
 */
public class AnimationSet {
    public SGRenderer renderer;
    public Matrix2 initialMatrix = null;
    public boolean initialVisible = true;
    public float initialAlpha = 1.0f;
    public Point2 centerPoint = null;
    public ScaleTrack scaleTrack = null;
    public RotateTrack rotateTrack = null;
    public TranslateTrack translateTrack = null;
    public AlphaTrack alphaTrack = null;
    public VisibleTrack visibleTrack = null;

    /*
     * shows the node in its state before the animation and drops the snapshot, so an edit made
     * now becomes the base of the next play
     */
    public void apply(SceneNode node) {
        restoreInitialState(node);
        initialMatrix = null;
    }

    /* puts the snapshot back into the node, when there is one */
    public void restoreInitialState(SceneNode node) {
        if (initialMatrix != null) {
            node.matrix = initialMatrix;
            node.visible = initialVisible;
            node.alpha = initialAlpha;
        }
    }
}
