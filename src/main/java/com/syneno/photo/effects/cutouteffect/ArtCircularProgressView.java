package com.syneno.photo.effects.cutouteffect;

import android.content.Context;
import android.util.AttributeSet;

import com.syneno.photo.effects.cutouteffect.comic.AminProgressBar;

/**
 * The download progress on an effect cell: the striped progress bar, fed a fraction.
 */
public class ArtCircularProgressView extends AminProgressBar {

    public ArtCircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** fraction: 0 to 1. */
    public void setProgress(float fraction) {
        setProgress(Math.round(fraction * 100));
        invalidate();
    }
}
