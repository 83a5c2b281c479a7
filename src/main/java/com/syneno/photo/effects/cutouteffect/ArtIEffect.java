package com.syneno.photo.effects.cutouteffect;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * An effect view of the editor (a View): configured from the effect's config, then given the
 * cut-out body, which it shows inside the effect and can save as one picture.
 */
public interface ArtIEffect {
    /** dataFolderPath: the effect's unpacked folder; viewJson: the "view" part of its config. */
    void configFromJson(String dataFolderPath, String viewJson);

    /** personRect: the person's box in the body's pixels, or null. */
    void setBody(Bitmap body, RectF personRect);

    void updateBodyContent(Bitmap body);

    /** The composition, width pixels wide. */
    Bitmap saveBitmap(int width);

    void onPause();

    void onResume();

    void onDestroy();
}
