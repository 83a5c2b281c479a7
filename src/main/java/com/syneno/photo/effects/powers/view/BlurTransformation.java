/*
 * A Glide transformation that blurs a bitmap with RenderScript's intrinsic Gaussian blur. The
 * RenderScript context is created once per instance and reused by every transform call. The radius
 * drives both the blur strength and the disk cache key.
 */
package com.syneno.photo.effects.powers.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {

    private RenderScript rs;

    /**
     * ScriptIntrinsicBlur accepts only values greater than 0 and at most 25; setRadius throws for
     * anything else.
     */
    private int radius;

    public BlurTransformation(Context context, int radius) {
        super();
        this.rs = RenderScript.create(context);
        this.radius = radius;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public final Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Copying gives a mutable ARGB_8888 bitmap, which matches the U8_4 element and can take
        // the result back; toTransform is left untouched. outWidth and outHeight are not used, so
        // the output keeps the source size.
        Bitmap blurredBitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);

        // Allocate memory for Renderscript to work with
        Allocation input = Allocation.createFromBitmap(
                rs,
                blurredBitmap,
                Allocation.MipmapControl.MIPMAP_FULL,
                Allocation.USAGE_SHARED
        );
        Allocation output = Allocation.createTyped(rs, input.getType());

        // Load up an instance of the specific script that we want to use.
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);

        // Set the blur radius
        script.setRadius(radius);

        // Start the ScriptIntrinisicBlur
        script.forEach(output);

        // The blurred pixels overwrite the copy. The allocations and the script are freed on every
        // call, but rs stays alive for the next call.
        output.copyTo(blurredBitmap);
        input.destroy();
        output.destroy();
        script.destroy();

        return blurredBitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Adding the radius keeps different radii apart in the cache: radius 10 gives the key text
        // "blur transformation10".
        messageDigest.update(("blur transformation" + radius).getBytes());
    }
}
