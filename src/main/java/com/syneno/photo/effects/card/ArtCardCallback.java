/*
 * ItemTouchHelper callback for a stack of cards in a RecyclerView that allows swipes but never
 * applies drags. When a card is swiped, its holder is notified, the card moves to the front of the
 * backing list, the item at index 4 is reported as selected, and the adapter refreshes. During a
 * swipe, onChildDraw scales and lifts the cards under the top one in proportion to how far the
 * swipe has gone, measured against half the RecyclerView's width.
 */
package com.syneno.photo.effects.card;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;

import java.util.List;

public class ArtCardCallback extends ItemTouchHelper.SimpleCallback {
    public RecyclerView recyclerView;//父RecyclerView
    public RecyclerView.Adapter adapter;
    public List<ArtCutEffectRes> cutEffectList;
    private OnItemChange mOnItemChange;

    public interface OnItemChange {
        void onItemSelect(ArtCutEffectRes artCutEffectRes);
    }

    public ArtCardCallback(RecyclerView recyclerView, RecyclerView.Adapter adapter, List cutEffectList) {
        // No drag directions, and swipes allowed in all four directions.
        this(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN, recyclerView, adapter, cutEffectList);
    }

    public ArtCardCallback(int dragDirs, int swipeDirs, RecyclerView recyclerView, RecyclerView.Adapter adapter, List cutEffectList) {
        super(dragDirs, swipeDirs);
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.cutEffectList = cutEffectList;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false means a drag never reorders the items.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (viewHolder instanceof ArtICardInterface) {
            ((ArtICardInterface) viewHolder).onSwiped();
        }

        // With five items and the top card at position 4, that card moves to index 0 and the one
        // that was at 3 becomes index 4. The list must hold at least five items, or the get(4)
        // below throws IndexOutOfBoundsException.
        ArtCutEffectRes tempCutEffectRes = cutEffectList.remove(viewHolder.getLayoutPosition());
        cutEffectList.add(0, tempCutEffectRes);

        ArtCutEffectRes res = cutEffectList.get(4);

        if (mOnItemChange != null) {
            mOnItemChange.onItemSelect(res);
        }

        // A full refresh is used because both the removal and the insertion shift positions.
        adapter.notifyDataSetChanged();
    }

    public float getThreshold(RecyclerView.ViewHolder viewHolder) {
        // For a RecyclerView 1080 px wide, the threshold is 540 px.
        return recyclerView.getWidth() * 0.5f;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        try {

            // Only a card at rest is selected; ViewGroup.setSelected passes the state down to
            // children such as ArtEffectImageView, which starts or pauses its animation.
            viewHolder.itemView.setSelected(dX == 0 && dY == 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        double swipeValue = Math.sqrt(dX * dX + dY * dY);
        // A drag of dX=270, dY=0 against a 540 px threshold gives 0.5, and the value is capped at
        // 1 once the threshold is passed.
        double fraction = swipeValue / getThreshold(viewHolder);
        if (fraction > 1) {
            fraction = 1;
        }
        int childCount = recyclerView.getChildCount();
        for (int position = 0; position < childCount; position++) {
            View child = recyclerView.getChildAt(position);
            // The last child is the top card (level 0); each level below it counts up from there.
            int level = childCount - position - 1;
            if (level > 0) {
                // At fraction 1, a card at level n reaches the scale of level n-1; at level 2 with
                // fraction 0.5 the scale is 1 - 1.5*SCALE_GAP.
                child.setScaleX((float) (1 - ArtCardConfig.SCALE_GAP * level + ArtCardConfig.SCALE_GAP * fraction));
                // The deepest visible level gets only the X scale, so its height and Y offset do
                // not change during the swipe.
                if (level < ArtCardConfig.MAX_SHOW_COUNT - 1) {
                    child.setScaleY((float) (1 - ArtCardConfig.SCALE_GAP * level + ArtCardConfig.SCALE_GAP * fraction));
                    child.setTranslationY((float) (ArtCardConfig.TRANS_Y_GAP * level - ArtCardConfig.TRANS_Y_GAP * fraction));
                }
            }
        }
    }

    //设置
    public void setOnItemChange(OnItemChange onItemChange) {
        mOnItemChange = onItemChange;
    }
}
