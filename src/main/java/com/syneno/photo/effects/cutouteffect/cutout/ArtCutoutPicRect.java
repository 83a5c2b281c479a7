/*
 * An immutable value: the constructor fixes the four edges, the getters only read them, and
 * Serializable lets an instance be stored as a serializable extra.
 */
package com.syneno.photo.effects.cutouteffect.cutout;

import java.io.Serializable;

/**
 * The person's box in the cut-out's pixels, handed to the editor with the cut-out.
 */
public class ArtCutoutPicRect implements Serializable {
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    /**
     * The edges are stored as given, with no check that left ≤ right or top ≤ bottom.
     */
    public ArtCutoutPicRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }
}
