/*
 * Loads images into ImageViews with Glide using one shared set of RequestOptions: centre-crop with
 * rounded corners, disk caching of the transformed resource, and optional placeholder and error
 * drawables. getOptions builds those options lazily, once, under the class lock and then reuses
 * them. For that reason setOption only takes effect if it is called before the first load. Each
 * load applies a width and height override, which defaults to the image's original size.
 */
package org.obvivex.view.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class GlideUtil {
    private static RequestOptions options;
    /**
     * Corner radius in dp, converted with DisplayUtils.dp2px; a value of 0 or less skips both the
     * crop and the rounding.
     */
    private static float sCorner = 4;
    /**
     * -1 means no placeholder; sErrorColorResId uses the same rule for the error drawable.
     */
    private static int sPlaceHolderColorResId = -1;
    public static int sErrorColorResId = -1;

    private static RequestOptions getOptions() {
        synchronized (GlideUtil.class) {
            // Once built, the options are never rebuilt, so later changes to the static fields are
            // ignored.
            if (options == null) {
                options = new RequestOptions();
                if (sCorner > 0) {
                    // CenterCrop runs first, so the image is cropped to the target size before its
                    // corners are rounded.
                    options = options.transform(new CenterCrop(), new RoundedCorners(DisplayUtils.dp2px(sCorner)));
                }
                // RESOURCE caches the transformed result rather than the original source data.
                options = options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                if (sPlaceHolderColorResId != -1) {
                    options = options.placeholder(sPlaceHolderColorResId);
                }
                if (sErrorColorResId != -1) {
                    options = options.error(sErrorColorResId);
                }
            }
        }
        return options;
    }

    public static void loadImage(@NonNull Context context, @NonNull Drawable drawable,
                                 @NonNull ImageView imageView) {
        loadImage(context, drawable, imageView, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    public static void loadImage(@NonNull Context context, @NonNull Drawable drawable,
                                 @NonNull ImageView imageView, int width, int height) {
        // Target.SIZE_ORIGINAL, passed by the three-argument overload, keeps the source dimensions
        // instead of the view's size.
        RequestOptions options = getOptions().override(width, height);
        Glide.with(context).asBitmap().load(drawable).apply(options).into(imageView);
    }

    public static void loadImage(@NonNull Context context, @NonNull String url,
                                 @NonNull ImageView imageView) {
        loadImage(context, url, imageView, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    public static void loadImage(@NonNull Context context, @NonNull String url,
                                 @NonNull ImageView imageView, int width, int height) {
        // A null or empty url returns without starting a request, which leaves the ImageView's
        // current content as it is.
        if (url == null || url.isEmpty()) return;
        RequestOptions options = getOptions().override(width, height);

        RequestBuilder<?> requestBuilder;
        // The type is chosen from the url's last characters only: a url ending in "gif" loads as a
        // gif, any other ("a.png?x=1", "a.jpeg", no extension) as a bitmap.
        if (url.endsWith("gif")) {
            requestBuilder = Glide.with(context).asGif();
        } else {
            requestBuilder = Glide.with(context).asBitmap();
        }
        requestBuilder.load(url).apply(options).into(imageView);
    }

    /**
     * @param corner        圆角大小(dp)
     * @param placeHolderId 占位图Id
     * @param errorId       失败Id
     */
    public static void setOption(int corner, @DrawableRes int placeHolderId, @DrawableRes int errorId) {
        // The int corner widens to the float field; for example, 8 becomes 8.0 dp.
        GlideUtil.sCorner = corner;
        GlideUtil.sPlaceHolderColorResId = placeHolderId;
        GlideUtil.sErrorColorResId = errorId;
    }
}
