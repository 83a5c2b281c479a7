/*
 * ViewPager adapter that gives every page its own RecyclerView laid out as a staggered grid, and
 * leaves filling that list to the subclass through convert. Each page's data is the entry of
 * pagerBeanList at the page position. The page view is itself the object returned by
 * instantiateItem, which is why isViewFromObject compares identity and destroyItem removes that
 * same view.
 */
package org.obvivex.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import org.obvivex.view.bean.PagerBean;

/**
 * @param <T> 数据列表类型
 */
public abstract class PJBasePagerAdapter<T> extends PagerAdapter {
    /**
     * spanCount and orientation are given to every page's StaggeredGridLayoutManager; the
     * one-argument constructor uses 2 and VERTICAL.
     */
    private final int spanCount;
    private final int orientation;
    private final List<PagerBean<T>> pagerBeanList;
    /**
     * Set from the container on each instantiateItem call, so it is null until the first page is
     * created.
     */
    public Context mContext;

    public PJBasePagerAdapter(@NonNull List<PagerBean<T>> pagerBeanList) {
        // Defaults to two spans, vertical.
        this(pagerBeanList, 2, StaggeredGridLayoutManager.VERTICAL);
    }

    public PJBasePagerAdapter(@NonNull List<PagerBean<T>> pagerBeanList, int spanCount, int orientation) {
        this.pagerBeanList = pagerBeanList;
        this.spanCount = spanCount;
        this.orientation = orientation;
    }

    /**
     * 填充页面列表
     *
     * @param recyclerView 列表
     * @param pagerBean    数据
     * @param position     item Position
     */
    public abstract void convert(@NonNull RecyclerView recyclerView, @NonNull PagerBean<T> pagerBean, int position);

    @Override
    public int getCount() {
        // A null list, passed despite the annotation, yields zero pages.
        if (pagerBeanList != null) {
            return pagerBeanList.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Exceptions from removeView are printed and swallowed, so paging carries on.
        try {
            if (object instanceof View) {
                View view = (View) object;
                container.removeView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        mContext = container.getContext();
        RecyclerView recyclerView = new RecyclerView(container.getContext());
        container.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(spanCount, orientation);
        // With GAP_HANDLING_NONE the layout manager does not move items between spans to close
        // gaps.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // Out-of-range positions still get an empty grid page added to the container; only convert
        // is skipped.
        if (pagerBeanList != null && position >= 0 && position < pagerBeanList.size()) {
            convert(recyclerView, pagerBeanList.get(position), position);
        }
        return recyclerView;

    }
}
