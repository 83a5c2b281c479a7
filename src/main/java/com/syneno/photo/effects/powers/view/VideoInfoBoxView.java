package com.syneno.photo.effects.powers.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.norratec.sggl.core.SGGLView;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;

/**
 * One line of facts about the previewed effect: photo or video, how many pictures it needs, its
 * length and whether it has music. The effect resource gives the music flag; the rest comes from
 * the loaded view, and a view that is not loaded yet counts as a photo effect with no pictures.
 */
public class VideoInfoBoxView extends AppCompatTextView {
    private ArtCutEffectRes mCutEffectRes;

    public VideoInfoBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setArtCutEffectRes(ArtCutEffectRes res) {
        mCutEffectRes = res;
    }

    public void initOrUpdateAllInfo(SGGLView view) {
        boolean isVideo = view != null && view.exportTypeIsMp4();
        int pictures = view == null ? 0 : view.getModelList().getModelNum();
        StringBuilder info = new StringBuilder(isVideo ? "Video effect" : "Photo effect");
        if (pictures > 0) {
            info.append(" · ").append(pictures).append(pictures == 1 ? " photo" : " photos");
        }
        if (isVideo) {
            long seconds = (view.getPlayManager().getTotalTimeMillis() + 999) / 1000;
            info.append(" · ").append(seconds).append('s');
        }
        if (mCutEffectRes != null && mCutEffectRes.getIs_music() > 0) {
            info.append(" · music");
        }
        setText(info);
    }
}
