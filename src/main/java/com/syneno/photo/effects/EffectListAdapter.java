/*
 * List adapter that binds each ArtCutEffectRes to a card half the screen wide, whose height
 * follows the resource image's aspect ratio. It loads the preview image with Glide and marks items
 * with badges for new, hot and music. Taps on the image go to the listener held by the base
 * adapter, together with the group name it holds.
 */
package com.syneno.photo.effects;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;

import java.util.List;

import org.cyvirix.sysutillib.sysutillib.ScreenInfoUtil;
import org.obvivex.view.adapter.BaseViewHolder;
import org.obvivex.view.adapter.PJBaseViewAdapter;
import org.obvivex.view.util.GlideUtil;

public class EffectListAdapter extends PJBaseViewAdapter<ArtCutEffectRes, BaseViewHolder> {
    /**
     * Uses the default item layout, which must contain the root, img, icon_hot and icon_music
     * views read in convert.
     */
    public EffectListAdapter(@NonNull List<ArtCutEffectRes> data) {
        this(R.layout.art_adapter_item_cutout_lib, data);
    }

    public EffectListAdapter(@LayoutRes int layoutResId, @NonNull List<ArtCutEffectRes> data) {
        super(layoutResId, data);
    }

    @Override
    public final void convert(@NonNull BaseViewHolder holder, ArtCutEffectRes res) {
        if (res != null) {
            FrameLayout layout = holder.getView(R.id.root);
            ImageView image = holder.getView(R.id.img);
            ImageView icon_hot = holder.getView(R.id.icon_hot);
            ImageView icon_music = holder.getView(R.id.icon_music);
            int screenWidth = ScreenInfoUtil.screenWidth(context);
            int viewWidth = screenWidth / 2;
            // Height keeps the image's aspect ratio. For example, a 1080-pixel screen gives a card
            // 540 wide, and a 600x800 image gives 540*800/600 = 720. An image width of 0 or less
            // falls back to a square card and avoids dividing by zero. Multiplying before dividing
            // keeps integer rounding to a single step.
            int viewHeight = res.getImageWidth() > 0 ? (viewWidth * res.getImageHeight() / res.getImageWidth()) : viewWidth;
            ViewGroup.LayoutParams viewLayoutParams = layout.getLayoutParams();
            viewLayoutParams.width = viewWidth;
            viewLayoutParams.height = viewHeight;
            layout.setLayoutParams(viewLayoutParams);
            GlideUtil.loadImage(context, res.getImgUrl(), image);
            // Only one corner badge shows, and new wins over hot. INVISIBLE keeps the badge's
            // space, so every card lays out the same.
            if (res.getIs_new() > 0) {
                icon_hot.setVisibility(View.VISIBLE);
                icon_hot.setImageResource(R.drawable.art_icon_item_new);
            } else if (res.getIs_hot() > 0) {
                icon_hot.setVisibility(View.VISIBLE);
                icon_hot.setImageResource(R.drawable.art_icon_item_hot);
            } else {
                icon_hot.setVisibility(View.INVISIBLE);
            }

            if (res.getIs_music() > 0) {
                icon_music.setVisibility(View.VISIBLE);
                icon_music.setImageResource(R.drawable.art_icon_item_music);
            } else {
                icon_music.setVisibility(View.INVISIBLE);
            }
            // The listener is set again on every bind, so a recycled view always reports its
            // current resource; with no listener set, taps do nothing.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClicked(groupName, res);
                    }
                }
            });
        }
    }
}
