package com.syneno.photo.effects.cutouteffect.stuffBody;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.syneno.photo.effects.cutouteffect.ArtPasteView;

/**
 * The "stuff_body" effect: as the paste effect, with the body shown only inside a shape, the
 * opaque part of the picture that "maskPath" in the view config names (stretched over the view).
 */
public class ArtStuffBodyView extends ArtPasteView {
    private final Paint shapePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap shape;

    public ArtStuffBodyView(Context context) {
        super(context);
        shapePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    public void configFromJson(String dataFolderPath, String viewJson) {
        super.configFromJson(dataFolderPath, viewJson);
        shape = picture(dataFolderPath, "maskPath");
    }

    @Override
    protected void drawBody(Canvas canvas, int width, int height) {
        int layer = canvas.saveLayer(0, 0, width, height, null);
        super.drawBody(canvas, width, height);
        drawStretched(canvas, shape, width, height, shapePaint);
        canvas.restoreToCount(layer);
    }
}
