/*
 * Shows the effect catalogue as one tab and one pager page per resource group, and opens a preview
 * screen when an item is tapped. The activity registers as an Observer of the
 * ArtCutoutEffectLibData singleton in onCreate and removes itself in onDestroy. Each notification
 * is posted to the UI thread, where it rebuilds the tabs and pages through initData; a network
 * error panel appears when the catalogue is missing or has fewer than two groups. Item taps go
 * from the page adapter through itemClicked to the permission dispatcher, which calls
 * realItemClick32 or realItemClick33 once the needed permissions are held. Those methods record
 * the current tab so onResume can reselect it after the preview screen closes.
 */
package com.syneno.photo.effects;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miribex.face.rate.LibRate2RateController;
import com.miribex.levelad.nativead.BoxNatvieAdManager;
import com.google.android.material.tabs.TabLayout;
import com.syneno.photo.effects.cutouteffect.ArtCutoutEffectLibData;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffect;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectResGroup;
import com.syneno.photo.effects.effect.ArtCutPasterApp;
import com.syneno.photo.effects.homehelper.EffctLibDataTimeRefresh;
import com.syneno.photo.effects.powers.AdConfig;
import com.syneno.photo.effects.powers.PowerPreviewActivity;
import com.syneno.photo.effects.purchase.PurchaseActivity;
import com.syneno.photo.effects.rate.ArtFirebaseConfig;
import com.syneno.photo.effects.utils.ArtSplashUtils;
import com.syneno.photo.effects.utils.SSPointEvent;
import com.norratec.sggl.core.SGGLView;
import com.norratec.sggl.core.SGRenderer;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import tabs.TabConsumer;

import org.obvivex.view.PJListActivity;
import org.obvivex.view.adapter.PJBasePagerAdapter;
import org.obvivex.view.adapter.PJBaseViewAdapter;
import org.obvivex.view.bean.PagerBean;
import org.obvivex.view.bean.TabBean;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ArtHomeActivity extends PJListActivity<ArtCutEffectRes, PJBasePagerAdapter<ArtCutEffectRes>> implements Observer {


    /**
     * Panel shown in place of the pager when the catalogue cannot be shown; it is hidden again on
     * a successful update or when a retry starts.
     */
    private View ly_network_error;
    private ProgressBar progressBar;
    private TextView click_refresh;

    /**
     * Written only in update: the first holds the cause ("Bad network." or "The network is
     * missing."), the second the retry hint.
     */
    private TextView txt_network1, txt_network2;

    /**
     * Asked for data with -1 in onCreate and with 600 on every onResume; what the second argument
     * controls is decided inside EffctLibDataTimeRefresh.
     */
    public EffctLibDataTimeRefresh libDataTimeRefresh = new EffctLibDataTimeRefresh();
    /**
     * Index of the tab currently selected, kept current by the tab listener in onCreate; stays -1
     * until the first selection.
     */
    public int selectedTabPosition = -1;
    /**
     * Tab to restore after returning from the preview screen, copied from selectedTabPosition when
     * an item is opened; -1 means nothing to restore.
     */
    public int resumeTabIndex = -1;

    /**
     * Set in onStop and cleared in onResume, so the tab restore runs only when the activity comes
     * back from being stopped and not on the first resume after onCreate.
     */
    public boolean wasStopped = false;

    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press show the hint.
     */
    public long lastBackPressTime = 0;

    /**
     * Builds one page and one tab title per group index, so page i and tab i describe the same
     * group; for example, a catalogue of 3 groups gives 3 titles and 3 pages. It is reached only
     * through applyEffectData, which update runs on the UI thread.
     */
    private void initData(ArtCutEffect effect) {
        hideProgress();
        // A catalogue notification brings the full set of groups, so the old tabs go first.
        tabLayout.removeAllTabs();
        ArrayList<TabBean> tabBeans = new ArrayList<>();
        ArrayList<PagerBean<ArtCutEffectRes>> pagerBeans = new ArrayList<>();

        for (int i = 0; i < effect.size(); i++) {
            PagerBean<ArtCutEffectRes> pagerBean = new PagerBean<>();
            pagerBean.dataList = effect.getCutResList(i);
            pagerBeans.add(pagerBean);
            ArtCutEffectResGroup resGroup = effect.getGroup(i);
            TabBean tabBean = new TabBean();
            tabBean.setTitle(resGroup.getName());
            tabBeans.add(tabBean);
        }


        tabBeans.forEach(new TabConsumer(this));
        // Clicks from any page reach itemClicked with the group name, so every item passes the
        // permission check before the preview opens.
        HomePageAdapter adapter = new HomePageAdapter(pagerBeans, effect.getResGroups(), new PJBaseViewAdapter.OnItemClickListener<ArtCutEffectRes>() {
            @Override
            public void onItemClicked(String groupName, ArtCutEffectRes data) {
                itemClicked(groupName, data);


            }
        });

        // Setting a new adapter replaces the pages of any earlier catalogue; without a pager, the
        // tabs are still rebuilt but no pages are attached.
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * The catalogue observer is added before libDataTimeRefresh.getData, so a notification fired
     * by that first load is not missed.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.home_page_view);
        this.tabLayout = this.findViewById(R.id.cut_tab_top);
        this.viewPager = this.findViewById(R.id.cut_home_pager);
        // Keeps up to three pages on each side of the current one alive, so swiping back to a
        // nearby group does not rebuild its list.
        this.viewPager.setOffscreenPageLimit(3);
        findViewById(R.id.iv_home_pro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ArtHomeActivity.this, PurchaseActivity.class);
                intent.putExtra("from_page", "home_top");
                startActivity(intent);
            }
        });
        this.tabLayout.removeAllTabs();
        // This listener and the one below link the two views both ways: pager swipes move the tab
        // indicator, and tab taps move the pager.
        final TabLayout.TabLayoutOnPageChangeListener pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout);


        this.viewPager.addOnPageChangeListener(pageChangeListener);
        final TabLayout.ViewPagerOnTabSelectedListener listener = new TabLayout.ViewPagerOnTabSelectedListener(this.viewPager);
        this.tabLayout.addOnTabSelectedListener(listener);
        // Enlarges the selected tab's title to 19sp and shrinks the unselected one to 14sp.
        // requireNonNull throws if a tab has no custom view, so every tab must be created with one
        // that contains tv_title.
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTabPosition = tab.getPosition();
                View customView = tab.getCustomView();
                Objects.requireNonNull(customView);
                TextView textView = customView.findViewById(R.id.tv_title);
                textView.setTextSize(19f);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                Objects.requireNonNull(customView);
                TextView textView = customView.findViewById(R.id.tv_title);
                textView.setTextSize(14f);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        ly_network_error = findViewById(R.id.ly_network_error);
        progressBar = findViewById(R.id.progressBar);

        click_refresh = findViewById(R.id.click_refresh);
        txt_network1 = findViewById(R.id.txt_network1);
        txt_network2 = findViewById(R.id.txt_network2);
        // A retry starts a load only when Wi-Fi or mobile reports connected, showing the spinner
        // and hiding the error panel first. Otherwise it shows a centred toast and leaves the
        // panel as it is.
        click_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isNetworkAvailable(ArtHomeActivity.this)) {
                    showProgressFor(ArtHomeActivity.this);

                    getNetworkErrorLayout(ArtHomeActivity.this).setVisibility(View.GONE);
                    ArtCutoutEffectLibData.getInstance().getData(ArtHomeActivity.this, true);
                } else {
                    Toast toast = Toast.makeText(ArtHomeActivity.this, "Please check the network.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }

            }
        });
        LibRate2RateController.getInstance(getApplicationContext()).addEnterAppTimes();
        ArtFirebaseConfig.getInstance(this).init();

        hideProgress();

        SGGLView.sdkLicense = "YOUR_SGGL_SDK_LICENSE";
        SGRenderer.sdkLicense = "YOUR_SGGL_SDK_LICENSE";
        ArtCutoutEffectLibData.getInstance().addObserver(this);
        libDataTimeRefresh.getData(this, -1, true);
        // The native ad is preloaded only when the subscription state is known to be false. A null
        // value (Boolean.FALSE.equals(null) is false) skips the load, as does true.
        if (Boolean.FALSE.equals(ArtCutPasterApp.subscribeUserStateLive.getValue())) {
            BoxNatvieAdManager.getInstance(this, AdConfig.getAiNativeFirebasePid()).loadAd(this, null);
        }
        // Any exception while building or sending the analytics event is swallowed, so logging
        // cannot stop onCreate.
        try {
            JSONObject object = new JSONObject();
            object.put("action_type", "home");
            SSPointEvent.shuoEventPoint(getApplicationContext(), "main", object);
        } catch (Exception ignore) {
        }
        // Hides the purchase button for subscribers and shows it otherwise. The observer is tied
        // to this activity's lifecycle, so it is removed when the activity is destroyed.
        ArtCutPasterApp.subscribeUserStateLive.observe(this, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    findViewById(R.id.iv_home_pro).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.iv_home_pro).setVisibility(View.VISIBLE);
                }
            }
        });


    }

    /**
     * These static helpers expose private members to code that only holds an activity reference,
     * such as the anonymous listeners in this class.
     */
    public static void showProgressFor(ArtHomeActivity activity) {
        activity.showProgress();
    }

    /**
     * Logs a material click, then starts PowerPreviewActivity with the resource as the
     * "effect_res" extra; putExtra needs ArtCutEffectRes to be Serializable or Parcelable.
     */
    private void goItemClickActivity(ArtCutEffectRes res) {
        if (res == null) return;
        try {
            JSONObject object = new JSONObject();
            object.put("name", res.getResName());
            object.put("free", res.getIs_lock());
            object.put("action_type", "click");
            SSPointEvent.shuoEventPoint(getApplicationContext(), "material", object);
        } catch (Exception ignore) {
        }
        Intent intent = new Intent(this, PowerPreviewActivity.class);
        intent.putExtra("effect_res", res);
        this.startActivity(intent);
    }


    public static View getNetworkErrorLayout(ArtHomeActivity activity) {
        return activity.ly_network_error;
    }


    /**
     * Posts the change to the view's message queue, so it runs on the UI thread and may be
     * requested from any thread.
     */
    private void hideProgress() {
        View progressView = this.findViewById(R.id.progressBar);
        progressView.post(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(View.GONE);
            }
        });
    }

    public static void dispatchItemClick(ArtHomeActivity activity, String tabName, ArtCutEffectRes cutEffectRes) {
        activity.itemClicked(tabName, cutEffectRes);
    }


    /**
     * Treats the device as online when either the Wi-Fi or the mobile network reports connected; a
     * null context gives false.
     */
    public static boolean isNetworkAvailable(Context context) {

        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            NetworkInfo mobileNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return wifiNetwork != null && wifiNetwork.isConnected() || mobileNetwork != null && mobileNetwork.isConnected();

        } else {
            return false;
        }

    }


    /**
     * Picks the permission set by API level: 33 (TIRAMISU) and later ask for media image and video
     * access, older levels for external storage read and write.
     */
    private void itemClicked(String tabName, ArtCutEffectRes cutEffectRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ArtHomeActivityPermissionsDispatcher.itemClick33WithPermission(this, tabName, cutEffectRes);
        } else {
            ArtHomeActivityPermissionsDispatcher.itemClick32WithPermission(this, tabName, cutEffectRes);
        }
    }


    public static void applyEffectData(ArtHomeActivity activity, ArtCutEffect effect) {
        activity.initData(effect);
    }

    public static ProgressBar getProgressBar(ArtHomeActivity activity) {
        return activity.progressBar;
    }

    public static TextView getNetworkMessage1(ArtHomeActivity activity) {
        return activity.txt_network1;
    }

    public static TextView getNetworkMessage2(ArtHomeActivity activity) {
        return activity.txt_network2;
    }

    /**
     * Same posting pattern as hideProgress, but makes the bar visible.
     */
    private void showProgress() {
        View progressView = this.findViewById(R.id.progressBar);
        progressView.post(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sets the title and size when a tab view is bound: 20 if the tab is already selected, 15
     * otherwise. The selection listener in onCreate later switches between 19 and 14.
     */
    @Override
    public final void bindTab(@NonNull View tabView, @NonNull TabLayout.Tab tab, @NonNull TabBean tabBean) {
        TextView textview = tabView.findViewById(R.id.tv_title);
        textview.setText(tabBean.getTitle());

        if (tab.isSelected()) {
            textview.setTextSize(20);
        } else {
            textview.setTextSize(15);
        }

    }

    /**
     * Unregisters from the singleton so it no longer calls back into this destroyed activity.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        ArtCutoutEffectLibData.getInstance().deleteObserver(this);
        ArtSplashUtils.clean();
    }

    /**
     * Back needs a double press to exit. A press more than 2000 ms after the last hint shows the
     * hint again and restarts the window; a press within 2000 ms finishes the activity. For
     * example, presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms only show the hint
     * twice. Returning true consumes the key either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.art_exit_app), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Forwards the result to the dispatcher, which replays the stored click only if the
     * permissions were granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ArtHomeActivityPermissionsDispatcher.handlePermissionsResult(requestCode, grantResults);
    }

    /**
     * Asks for a refresh on every resume. Only after a stop does it reselect the tab the user was
     * on when they opened an item.
     */
    @Override
    public final void onResume() {
        super.onResume();
        libDataTimeRefresh.getData(this, 600L, true);
        if (this.wasStopped) {
            this.wasStopped = false;
            if (this.resumeTabIndex != -1) {
                TabLayout.Tab tab = this.tabLayout.getTabAt(this.resumeTabIndex);
                tab.select();
            }

        }
        ArtSplashUtils.clean();
    }

    @Override
    public final void onStop() {
        this.wasStopped = true;

        System.gc();
        super.onStop();
    }

    /**
     * Reached only once the dispatcher has confirmed the storage permissions. It saves the current
     * tab for onResume before opening the preview; a null resource does nothing.
     */
    @NeedsPermission({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void realItemClick32(String tabName, ArtCutEffectRes cutEffectRes) {
        if (cutEffectRes != null) {
            this.resumeTabIndex = this.selectedTabPosition;
            goItemClickActivity(cutEffectRes);
        }
    }

    /**
     * Same as realItemClick32, for the media permissions used from API 33.
     */
    @NeedsPermission({"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"})
    public void realItemClick33(String tabName, ArtCutEffectRes cutEffectRes) {
        if (cutEffectRes != null) {
            this.resumeTabIndex = this.selectedTabPosition;
            goItemClickActivity(cutEffectRes);
        }
    }

    /**
     * All view work is posted to the tab layout's queue, so it runs on the UI thread whatever
     * thread notifies. The catalogue is reread from the singleton, and arg is not used.
     */
    @Override
    public void update(Observable observable, Object arg) {
        this.tabLayout.post(new Runnable() {
            public void run() {
                ArtCutEffect cutEffect = ArtCutoutEffectLibData.getInstance().getCutEffect();
                if (cutEffect != null) {
                    applyEffectData(ArtHomeActivity.this, cutEffect);
                }
                // One group or none still counts as a failure. For example, size 1 fills a single
                // tab but also shows the error panel, while size 2 or more hides it. The first
                // message tells a device that is connected but still failed apart from one with no
                // connection.
                if (cutEffect != null && cutEffect.size() > 1) {
                    getNetworkErrorLayout(ArtHomeActivity.this).setVisibility(View.GONE);
                } else {
                    getNetworkErrorLayout(ArtHomeActivity.this).setVisibility(View.VISIBLE);
                    getProgressBar(ArtHomeActivity.this).setVisibility(View.GONE);
                    TextView textview;

                    if (isNetworkAvailable(ArtHomeActivity.this)) {

                        textview = getNetworkMessage1(ArtHomeActivity.this);
                        textview.setText("Bad network.");
                    } else {
                        textview = getNetworkMessage1(ArtHomeActivity.this);
                        textview.setText("The network is missing.");
                    }

                    textview = getNetworkMessage2(ArtHomeActivity.this);
                    textview.setText("Please check the network and try again.");

                }


            }
        });
    }

}
