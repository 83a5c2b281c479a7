/*
 * Horizontal, centred row of five 40 dp star images built in the constructor. Each star's click
 * handler calls selectStar with its 1-based position, which redraws all five stars and forwards
 * the count to the optional listener.
 */
package com.miribex.face.rate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.face.rate.R;

/**
 * A row of five stars. Tapping the n-th star lights stars 1 to n and reports n; none is lit at
 * first (0).
 */
public class StarAnimView extends LinearLayout {
    private final ImageView[] mStars = new ImageView[5];
    private OnStarSelectedListener mOnStarSelectedListener;

    public StarAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 40 dp converted to pixels and rounded; for example a density of 2.0 gives 80 px square
        // stars.
        int size = Math.round(40 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mStars.length; i++) {
            // A final copy of the 1-based position for the click handler to capture, so the third
            // star always reports 3.
            final int selectedNum = i + 1;
            mStars[i] = new ImageView(context);
            mStars[i].setImageResource(R.drawable.lib2_face_rate_star_off);
            mStars[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectStar(selectedNum);
                }
            });
            addView(mStars[i], new LayoutParams(size, size));
        }
    }

    public void setOnStarSelectedListener(OnStarSelectedListener onStarSelectedListener) {
        mOnStarSelectedListener = onStarSelectedListener;
    }

    private void selectStar(int selectedNum) {
        for (int i = 0; i < mStars.length; i++) {
            // Stars with index below selectedNum are lit; selectedNum 3 lights indices 0 to 2 and
            // turns 3 and 4 off.
            mStars[i].setImageResource(i < selectedNum ? R.drawable.lib2_face_rate_star_on : R.drawable.lib2_face_rate_star_off);
        }
        // The listener is optional, and tapping the same star again reports the same count again.
        if (mOnStarSelectedListener != null) {
            mOnStarSelectedListener.selectStar(selectedNum);
        }
    }

    public interface OnStarSelectedListener {
        void selectStar(int selectedNum);
    }
}
