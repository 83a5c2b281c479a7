/*
 * Pager adapter that fills each page's RecyclerView with an EffectListAdapter over that page's
 * ArtCutEffectRes items. It uses the page index to pick a group name. Item clicks pass through a
 * wrapper listener to the listener given to the constructor, together with the group name. Each
 * page is set up in convert, the override of PJBasePagerAdapter.
 */
package com.syneno.photo.effects;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectResGroup;

import java.util.List;

import org.cyvirix.sysutillib.sysutillib.ScreenInfoUtil;
import org.obvivex.view.adapter.PJBasePagerAdapter;
import org.obvivex.view.adapter.PJBaseViewAdapter;
import org.obvivex.view.bean.PagerBean;

public class HomePageAdapter extends PJBasePagerAdapter<ArtCutEffectRes> {
    private PJBaseViewAdapter.OnItemClickListener<ArtCutEffectRes> mListener;
    /**
     * Set only by the constructor that takes a group list; with the other constructors it stays
     * null and no group name is set on the page adapters.
     */
    private List<ArtCutEffectResGroup> resGroupList;

    public HomePageAdapter(@NonNull List<PagerBean<ArtCutEffectRes>> pagerList, int recyclerViewResId, int rows, PJBaseViewAdapter.OnItemClickListener<ArtCutEffectRes> listener) {
        super(pagerList, recyclerViewResId, rows);
        mListener = listener;
    }

    public HomePageAdapter(@NonNull List<PagerBean<ArtCutEffectRes>> pagerList, List<ArtCutEffectResGroup> artCutEffectResGroupList, PJBaseViewAdapter.OnItemClickListener<ArtCutEffectRes> listener) {
        super(pagerList);
        resGroupList = artCutEffectResGroupList;
        mListener = listener;
    }


    public HomePageAdapter(@NonNull List<PagerBean<ArtCutEffectRes>> pagerList, PJBaseViewAdapter.OnItemClickListener<ArtCutEffectRes> listener) {
        super(pagerList);
        mListener = listener;
    }

    /**
     * Group i belongs to page i; a null list or an index out of range leaves the adapter without a
     * name, e.g. page 3 when there are two groups.
     */
    private void setGroupName(EffectListAdapter effectListAdapter, int i) {
        if (resGroupList != null && i >= 0 && i < resGroupList.size()) {
            effectListAdapter.setGroupName(resGroupList.get(i).getName());
        }
    }

    @Override                                     //defined in PJBasePagerAdapter
    public void convert(@NonNull RecyclerView recyclerView, @NonNull PagerBean<ArtCutEffectRes> pagerBean, int i) {


        int padding = ScreenInfoUtil.dip2px(mContext, 5);
        recyclerView.setPadding(padding, padding, padding, padding);
        // Gives each item a right offset equal to the same 5-unit padding, added to the padding
        // the RecyclerView itself already has.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                int padding = ScreenInfoUtil.dip2px(mContext, 5);
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

                outRect.right = padding;
            }
        });

        EffectListAdapter effectListAdapter = new EffectListAdapter(pagerBean.dataList);
        // The wrapper checks mListener at click time, so with a null listener clicks are simply
        // dropped.
        effectListAdapter.setOnItemClickListener(new PJBaseViewAdapter.OnItemClickListener<ArtCutEffectRes>() {
            @Override
            public void onItemClicked(String groupName, ArtCutEffectRes artCutEffectRes) {
                if (mListener != null) {
                    mListener.onItemClicked(groupName, artCutEffectRes);
                }
            }
        });

        setGroupName(effectListAdapter, i);   // 在 Recyclerview 加上標題(分組名字)

        recyclerView.setAdapter(effectListAdapter);
        effectListAdapter.notifyDataSetChanged();
    }
}
