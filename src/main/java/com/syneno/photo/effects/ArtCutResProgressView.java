/*
 * Shows a click-blocking overlay with an animated image while a save runs. startSave makes it
 * visible and loads the animated drawable through Glide; goneMethod hides it and clears the image.
 * Visibility acts as the in-progress flag, so startSave does nothing while the overlay is already
 * showing.
 */
package com.syneno.photo.effects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

public class ArtCutResProgressView extends FrameLayout {
    private ImageView progressBar;
    private int fadeDuration = 2000;
    private Context mContext;

    public ArtCutResProgressView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ArtCutResProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArtCutResProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_cut_save, this, true);
        mContext = context;
        progressBar = findViewById(R.id.save_progress_v);
        // Swallow clicks so they don't reach the views underneath
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Clearing the drawable releases the animated image when hidden; the next startSave loads it
     * again.
     */
    public void goneMethod() {
        try {
            setVisibility(View.GONE);
            if (progressBar != null) {
                progressBar.setImageDrawable(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setProgress(int prg) {
    }


    /**
     * Returns at once if already visible, so repeated calls load the animation only once per
     * showing.
     */
    public void startSave() {
        try {
            if (getVisibility() == VISIBLE) {
                return;
            }
            setVisibility(VISIBLE);
            if (progressBar != null && mContext != null) {
                Glide.with(mContext).load(R.drawable.art_gif_download_icon).into(progressBar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
