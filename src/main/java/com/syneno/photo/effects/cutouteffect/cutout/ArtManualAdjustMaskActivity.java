/*
 * Gives ArtMaskBrushView the shared cut-out and a source picture of the same size, and wires four
 * buttons and a size bar to it. Erase and restore only switch the brush mode and which of the two
 * buttons shows selected. OK writes the brush view's result into the shared static, where the
 * caller reads it after RESULT_OK. ArtCutOutWrap.cutout must be set before this activity starts.
 */
package com.syneno.photo.effects.cutouteffect.cutout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.syneno.photo.effects.R;
import com.syneno.photo.effects.cutouteffect.ArtCutOutSeekBar;
import com.syneno.photo.effects.cutouteffect.ArtCutOutWrap;
import com.syneno.photo.effects.utils.ArtSplashUtils;

import java.io.InputStream;

/**
 * Erases and restores the cut-out ArtCutOutWrap.cutout with a brush over the user's picture
 * (ArtSplashUtils' user Uri, else the cut-out itself). OK puts the new cut-out in
 * ArtCutOutWrap.cutout and finishes with RESULT_OK; back finishes with RESULT_CANCELED.
 */
public class ArtManualAdjustMaskActivity extends AppCompatActivity implements View.OnClickListener {
    private ArtMaskBrushView brushView;
    private TextView eraseView;
    private TextView restoreView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap cutout = ArtCutOutWrap.cutout;
        // A missing or recycled cut-out closes the screen before the layout is set, so no view or
        // listener is ever created.
        if (cutout == null || cutout.isRecycled()) {
            finish();
            return;
        }
        setContentView(R.layout.art_activity_manual_mask);
        brushView = findViewById(R.id.mask_brush_view);
        eraseView = findViewById(R.id.mask_erase);
        restoreView = findViewById(R.id.mask_restore);
        // The source must have the cut-out's size: the brush view draws both at the same origin,
        // and the result takes the mask's size.
        brushView.setPictures(source(cutout), cutout);
        findViewById(R.id.mask_back).setOnClickListener(this);
        findViewById(R.id.mask_ok).setOnClickListener(this);
        eraseView.setOnClickListener(this);
        restoreView.setOnClickListener(this);
        // Starts in erase mode, which matches the brush view's own default.
        setErase(true);

        ArtCutOutSeekBar sizeBar = findViewById(R.id.mask_brush_size);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress p gives a brush diameter of 10 + p dp in pixels: at the start value 30
                // on a density-2 screen, (10 + 30) × 2 = 80 px.
                brushView.setBrushSize((10 + progress) * getResources().getDisplayMetrics().density);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Setting the start value fires onProgressChanged when it changes the bar's value, so the
        // brush gets its first size.
        sizeBar.setProgress(30);
    }

    /** The user's picture at the cut-out's size, or the cut-out when there is none readable. */
    private Bitmap source(Bitmap cutout) {
        Uri uri = ArtSplashUtils.getInstance().getUserUri();
        if (uri != null) {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                Bitmap picture = BitmapFactory.decodeStream(in);
                if (picture != null) {
                    // The picture is scaled to the cut-out's exact width and height, so a picture
                    // of a different aspect is stretched.
                    return Bitmap.createScaledBitmap(picture, cutout.getWidth(), cutout.getHeight(), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null Uri, a failed open or a failed decode all fall back to the cut-out, which then
        // also serves as its own source.
        return cutout;
    }

    private void setErase(boolean erase) {
        brushView.setErase(erase);
        eraseView.setSelected(erase);
        restoreView.setSelected(!erase);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mask_erase:
                setErase(true);
                break;
            case R.id.mask_restore:
                setErase(false);
                break;
            case R.id.mask_ok:
                // The shared cut-out is replaced by a new bitmap; the old one is not recycled
                // here.
                ArtCutOutWrap.cutout = brushView.result();
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.mask_back:
                finish();
                break;
        }
    }
}
