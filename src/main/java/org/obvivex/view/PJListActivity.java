/*
 * Base activity that adds tabs with custom views to its tabLayout and hands each inflated tab view
 * to the subclass through bindTab. The static addTabView only forwards to the private initTab.
 * tabLayout must be assigned before the first call, because initTab reads it directly.
 */
package org.obvivex.view;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import org.obvivex.view.adapter.PJBasePagerAdapter;
import org.obvivex.view.bean.TabBean;

public abstract class PJListActivity<T, K extends PJBasePagerAdapter<T>> extends AppCompatActivity {
    public TabLayout tabLayout;
    public PJViewPager viewPager;

    public static <T, K extends PJBasePagerAdapter<T>> void addTabView(PJListActivity<T, K> activity, int layoutId, TabBean tabBean) {
        activity.initTab(layoutId, tabBean);
    }

    private void initTab(int layoutId, TabBean tabBean) {
        TabLayout.Tab tab = tabLayout.newTab();
        View view = LayoutInflater.from(tabLayout.getContext()).inflate(layoutId, null);
        tab.setCustomView(view);
        tabLayout.addTab(tab);
        // By this point the tab has already been added, so a destroyed activity keeps the tab and
        // only skips binding it.
        if (isDestroyed()) {
            return;
        }
        bindTab(view, tab, tabBean);
    }

    public abstract void bindTab(@NonNull View view, @NonNull TabLayout.Tab tab, @NonNull TabBean tabBean);
}
