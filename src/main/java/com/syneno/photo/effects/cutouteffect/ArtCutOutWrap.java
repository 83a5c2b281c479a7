/*
 * Process-wide static bitmap slots, each null until other code assigns it.
 */
package com.syneno.photo.effects.cutouteffect;

import android.graphics.Bitmap;

public class ArtCutOutWrap {

    public static Bitmap maskBit = null;
    public static Bitmap cutout = null;
    public static Bitmap cartoon = null;
}
