/*
 * A ViewPager with only the code and layout-inflation constructors, adding no behaviour of its
 * own.
 */
package org.obvivex.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class PJViewPager extends ViewPager {

    public PJViewPager(Context context) {
        super(context);
    }

    public PJViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
