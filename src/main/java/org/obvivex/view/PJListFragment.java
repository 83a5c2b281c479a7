/*
 * Abstract fragment typed like PJListActivity. Its onCreateView checks that it is attached and
 * then returns the default view.
 */
package org.obvivex.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.obvivex.view.adapter.PJBasePagerAdapter;
import org.obvivex.view.bean.TabBean;

public abstract class PJListFragment<T, K extends PJBasePagerAdapter<T>> extends Fragment {


    private void initTab(int layoutId, TabBean tabBean) {
        throw null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requireContext throws IllegalStateException when the fragment has no context. Its result
        // is discarded, so the call acts only as that check.
        requireContext();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
