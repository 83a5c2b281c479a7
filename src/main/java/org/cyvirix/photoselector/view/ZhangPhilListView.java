/*
 * A ListView that tracks scroll direction from its first visible item and allows a larger
 * overscroll while moving down. isDown is only updated by the wrapper listener that
 * setOnScrollListener installs, so until that method is called, overScrollBy uses the stock
 * limits. During downward movement, the vertical scroll range is multiplied by SCROLL_RANGE and
 * the maximum overscroll becomes 150dp converted to pixels.
 */
package org.cyvirix.photoselector.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可以判断滑动方向的自定义ListView
 *
 */
public class ZhangPhilListView extends ListView{
    /**
     * 最大越界滑动距离是150dp
     */
    private static final int MAX_OVERSCROLL_Y = 150;
    /**
     * This factor multiplies scrollRangeY in overScrollBy while isDown is true.
     */
    private static final float SCROLL_RANGE = 2.0f;

    /**
     * 记录上一次第一个可见item的下标
     */
    private int lastVisibleItemPosition = 0;
    /**
     * 实时滑动标识
     */
    private boolean scrollFlag = false;
    /**
     * 判断当前滑动状态
     */
    private boolean isDown = false;
    private int newMaxOverScrollY;
    private Context mContext;

    /**
     * 构造方法
     * @param context
     */
    public ZhangPhilListView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * 构造方法
     * @param context
     * @param attrs
     */
    public ZhangPhilListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init(){
        // This converts dp to pixels with the screen density. For example, a density of 3.0 gives
        // 450px.
        newMaxOverScrollY = (int) (mContext.getResources().getDisplayMetrics().density * MAX_OVERSCROLL_Y);
    }

    /**
     * Moving down, a scrollRangeY of 1000 becomes 2000 after the int cast, and the caller's
     * maxOverScrollY is replaced by newMaxOverScrollY. Moving up, or before any direction is seen,
     * all arguments pass through unchanged.
     */
    @SuppressLint("NewApi")
    @Override
    public final boolean overScrollBy(int deltaX, int deltaY, int
            scrollX, int scrollY,int scrollRangeX,int scrollRangeY,int
                                              maxOverScrollX, int maxOverScrollY, boolean isTouchEvent)
    {
        /*
         * 向下滑动时放大纵向滑动范围，并使用自定义的最大越界滑动距离
         */
        if(isDown){
            return super.overScrollBy(deltaX, deltaY, scrollX,
                    scrollY, scrollRangeX, (int)(scrollRangeY*SCROLL_RANGE), maxOverScrollX, newMaxOverScrollY,
                    isTouchEvent);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX,
                scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
                isTouchEvent);
    }

    @Override
    public void setOnScrollListener(final OnScrollListener scrollListener){
        // Direction is taken from the first visible index alone. While that index stays the same,
        // isDown keeps its last value. The caller's own listener, if any, gets every callback too.
        super.setOnScrollListener(new OnScrollListener(){

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // For example, if the last index was 5 and the new one is 3, isDown becomes false
                // and 3 is stored. A later 4 sets isDown to true.
                if(firstVisibleItem < lastVisibleItemPosition){
                    // 向上
                    isDown=false;
                    lastVisibleItemPosition = firstVisibleItem;
                }else if(firstVisibleItem > lastVisibleItemPosition){
                    // 向下
                    isDown=true;
                    lastVisibleItemPosition = firstVisibleItem;
                }
                if (scrollListener != null) {
                    scrollListener.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView listView, int state) {
                // scrollFlag is true during a touch scroll or a fling and false once the list is
                // idle.
                switch (state) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        ZhangPhilListView.this.getLastVisiblePosition();
                        ZhangPhilListView.this.getCount();
                        ZhangPhilListView.this.getFirstVisiblePosition();
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = true;
                        break;
                }
                // The caller's listener runs after the internal state has been updated for this
                // state change.
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(listView, state);
                }
            }

        });
    }
}
