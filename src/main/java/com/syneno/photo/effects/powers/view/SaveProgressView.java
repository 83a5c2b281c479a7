/*
 * A progress overlay for saving. It inflates its own layout into itself, loads the save_progress
 * drawable into an image view through Glide, and exposes a progress bar that callers set directly.
 * Once hidden with close, nothing here shows it again.
 */
package com.syneno.photo.effects.powers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.syneno.photo.effects.R;

public class SaveProgressView extends ConstraintLayout {

    private Context mContext;
    private ProgressBar mProgressBar;

    /**
     * All four constructors go through init, so the view gets the same children whether it is
     * built from XML or from code.
     */
    public SaveProgressView(Context context) {
        super(context);
        init(context);
    }

    public SaveProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SaveProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SaveProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot set to true, the layout's views become children of this
        // ConstraintLayout; this has to happen before the findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.view_power_save_progress, this, true);
        this.mContext = context;
        mProgressBar = findViewById(R.id.progress_save_video);
        ImageView gifContainer = findViewById(R.id.save_gif_container);
        Glide.with(mContext).load(R.drawable.save_progress).into(gifContainer);
    }

    /**
     * GONE also removes the view from layout, so it takes no space.
     */
    public void close() {
        this.setVisibility(GONE);
    }

    public void resetProgress() {
        mProgressBar.setProgress(0);
    }

    public void setFinish() {
        // 100 is ProgressBar's default max, so the bar reads full only if the layout keeps that
        // max.
        mProgressBar.setProgress(100);
    }

    public void setProgressValue(int value) {
        // The value goes straight to ProgressBar, which clamps it to its 0..max range.
        mProgressBar.setProgress(value);
    }
}
