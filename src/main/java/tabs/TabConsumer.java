/*
 * Wraps PJListActivity.addTabView as a Consumer, so each TabBean passed to accept adds a tab to
 * the held activity using the layout_cut_tab layout.
 */
package tabs;

import com.syneno.photo.effects.R;

import java.util.function.Consumer;

import org.obvivex.view.PJListActivity;
import org.obvivex.view.bean.TabBean;

public final class TabConsumer implements Consumer {
    public final PJListActivity activity;
    public final int layoutRes;

    public TabConsumer(PJListActivity activity) {
        this.activity = activity;
        this.layoutRes = R.layout.layout_cut_tab;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        // The argument is cast to TabBean, so passing any other type throws ClassCastException.
        PJListActivity.addTabView(this.activity, this.layoutRes, (TabBean) obj);
    }
}
