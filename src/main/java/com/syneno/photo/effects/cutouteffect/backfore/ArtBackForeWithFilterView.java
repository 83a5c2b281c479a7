package com.syneno.photo.effects.cutouteffect.backfore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.syneno.photo.effects.cutouteffect.ArtPasteView;

/**
 * The "fore_back_filter" effect: as the paste effect, with a background that can be the user's
 * own picture (setUserBg) and that keeps its aspect: "w_percent" (or "h_percent") in the view
 * config gives its width (height) as a share of the view's, centred. Without either it is
 * stretched.
 */
public class ArtBackForeWithFilterView extends ArtPasteView {

    public ArtBackForeWithFilterView(Context context) {
        super(context);
    }

    public void setUserBg(Bitmap picture) {
        back = picture;
        invalidate();
    }

    @Override
    protected void drawBack(Canvas canvas, int width, int height) {
        double widthShare = viewConfig.optDouble("w_percent", 0);
        double heightShare = viewConfig.optDouble("h_percent", 0);
        if (back == null || (widthShare <= 0 && heightShare <= 0)) {
            super.drawBack(canvas, width, height);
            return;
        }
        float aspect = back.getWidth() / (float) back.getHeight();
        float w = widthShare > 0 ? (float) widthShare * width : (float) heightShare * height * aspect;
        float h = w / aspect;
        canvas.drawBitmap(back, null, new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), paint);
    }
}
