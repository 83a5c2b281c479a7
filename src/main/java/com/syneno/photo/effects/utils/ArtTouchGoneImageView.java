/*
 * An image view that hides itself on the first touch it receives while visible. It stops any
 * animation, and on the next main-loop turn it clears the image, becomes GONE and calls the
 * optional ITouchGone callback. The event is still passed on to the normal touch handling. Several
 * events arriving before the posted hide runs each queue it, so gone() may be called more than
 * once.
 */
package com.syneno.photo.effects.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class ArtTouchGoneImageView extends AppCompatImageView {

    private ArtTouchGoneImageView.ITouchGone iTouchGone;

    public ArtTouchGoneImageView(Context context) {
        super(context);
    }

    public ArtTouchGoneImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArtTouchGoneImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
            if (getVisibility() == VISIBLE) {
                clearAnimation();
                // The hide is posted rather than done at once, so the current event finishes its
                // dispatch while the view is still visible.
                post(new Runnable() {
                    @Override
                    public void run() {
                        setImageDrawable(null);
                        setVisibility(GONE);
                        if (iTouchGone != null){
                            iTouchGone.gone();
                        }
                    }
                });
            }
        return super.dispatchTouchEvent(event);
    }




    public void setITouchGone(ArtTouchGoneImageView.ITouchGone iTouchGone) {
        this.iTouchGone = iTouchGone;
    }

    public interface ITouchGone {
        void gone();
    }
}
