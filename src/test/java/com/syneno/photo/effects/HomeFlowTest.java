/*
 * Runs ArtHomeActivity and PowerPreviewActivity under Robolectric, with or without the HttpServer
 * that TestCatalogue starts. Without a server, the first catalogue fetch fails and the home screen
 * shows its error panel and no tabs. With one, ArtCutoutEffectLibData notifies its observers, and
 * the tabs and pager pages are built from the catalogue. A tap on a cell starts a screen whose
 * "effect_res" extra names the effect. The preview helper chains tap, download, a 5 s clock
 * advance and the effect load before the go button is tested.
 */
package com.syneno.photo.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.syneno.photo.effects.cutouteffect.ArtCutOutPhotoSelector;
import com.syneno.photo.effects.cutouteffect.ArtCutoutEffectLibData;
import com.syneno.photo.effects.cutouteffect.TestCatalogue;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;
import com.syneno.photo.effects.powers.PowerPreviewActivity;
import com.syneno.photo.effects.purchase.PurchaseActivity;
import com.syneno.photo.effects.ui.MultiModelPhotoSelector;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.view.util.GlideUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home screen on the catalogue stand-in, and an effect from its tap to the selector or the unlock dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFlowTest {
    /**
     * Stays null in tests that check the offline home screen or never need the catalogue.
     */
    private HttpServer server;

    /**
     * Runs before each test, so every home screen starts its own first fetch.
     */
    @Before
    public void noCatalogueYet() {
        // the catalogue singleton outlives a test in this sandbox
        ReflectionHelpers.setStaticField(ArtCutoutEffectLibData.class, "instance", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
    }

    @After
    public void stop() {
        // Guarded because some tests never start a server.
        if (server != null) server.stop(0);
    }

    /**
     * Waits for either outcome of the first fetch, a loaded catalogue or the error panel, then
     * idles so the main-thread UI updates have run.
     */
    private ArtHomeActivity home() throws Exception {
        ArtHomeActivity home = Robolectric.buildActivity(ArtHomeActivity.class).setup().get();
        TestCatalogue.await(() -> ArtCutoutEffectLibData.getInstance().getCutEffect() != null
                || home.findViewById(R.id.ly_network_error).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Taps a cell of a page and returns the screen it starts. */
    private static Intent tap(ArtHomeActivity home, int page, int cell) {
        // The pager's child index is taken as the page index, and each child is a RecyclerView.
        RecyclerView list = (RecyclerView) home.viewPager.getChildAt(page);
        // findViewHolderForAdapterPosition returns null for a cell that is not laid out, so only
        // laid-out cells can be tapped this way.
        list.findViewHolderForAdapterPosition(cell).itemView.findViewById(R.id.img).performClick();
        // The shadow hands out each started intent once, so every tap is read right after it
        // happens.
        return shadowOf(home).getNextStartedActivity();
    }

    /** The effect a started screen was given. */
    private static String opened(Intent intent, Class<?> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return ((ArtCutEffectRes) intent.getSerializableExtra("effect_res")).getResName();
    }

    private static List<String> tabs(ArtHomeActivity home) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < home.tabLayout.getTabCount(); i++) {
            // Titles are read from each tab's custom view, not from the tab's own text.
            titles.add(((TextView) home.tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void tabsAndPagesComeFromTheCatalogueAfterTheErrorPanelsRetry() throws Exception {
        ArtHomeActivity home = home();
        // No server has been started yet, so the first fetch has failed.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ly_network_error).getVisibility());
        assertEquals("Bad network.", ((TextView) home.findViewById(R.id.txt_network1)).getText().toString());
        assertEquals(0, home.tabLayout.getTabCount());

        server = TestCatalogue.start();
        // A one-element array lets the lambda change the count.
        int[] loads = {0};
        // Registered after the failed fetch, so only the retry and the forced fetch below are
        // counted.
        ArtCutoutEffectLibData.getInstance().addObserver((o, arg) -> loads[0]++);
        home.findViewById(R.id.click_refresh).performClick();
        TestCatalogue.await(() -> loads[0] == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.ly_network_error).getVisibility());
        // the ten-minute refresh brings the catalogue again: the tabs are rebuilt, not added
        ArtCutoutEffectLibData.getInstance().getData(home, true);
        TestCatalogue.await(() -> loads[0] == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Two titles after two loads; tabs appended on each load would give four.
        assertEquals(Arrays.asList("Portrait", "Art"), tabs(home));
        assertEquals(2, home.viewPager.getAdapter().getCount());
        List<List<String>> pages = new ArrayList<>();
        for (int p = 0; p < home.viewPager.getChildCount(); p++) {
            pages.add(new ArrayList<>());
            // Every cell on both pages opens PowerPreviewActivity, and the names are collected in
            // page and cell order.
            for (int i = 0; i < ((RecyclerView) home.viewPager.getChildAt(p)).getAdapter().getItemCount(); i++) {
                pages.get(p).add(opened(tap(home, p, i), PowerPreviewActivity.class));
            }
        }
        // These positions are the ones the go test taps: 0,0 neon, 1,1 trio and 0,1 comic.
        assertEquals(Arrays.asList(Arrays.asList("neon", "comic"), Arrays.asList("sketch", "trio", "wave")), pages);
        // a thumbnail address with a query loads too
        ImageView thumb = new ImageView(home);
        // The URL comes from the first cell's intent with a query appended. The await passes only
        // once GlideUtil has set a drawable on the detached ImageView.
        GlideUtil.loadImage(home, ((ArtCutEffectRes) tap(home, 0, 0).getSerializableExtra("effect_res")).getImgUrl() + "?v=2", thumb);
        TestCatalogue.await(() -> thumb.getDrawable() != null);
    }

    @Test
    public void proOpensThePurchaseScreenAndBackTwiceLeaves() throws Exception {
        // No server here: the pro button and the back key are checked with the error panel
        // showing.
        ArtHomeActivity home = home();
        home.findViewById(R.id.iv_home_pro).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("home_top", intent.getStringExtra("from_page"));

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home.getString(R.string.art_exit_app), ShadowToast.getTextOfLatestToast());
        // One press only shows the exit toast; the activity stays.
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    /** Taps the effect on the home screen and opens its preview once it is downloaded and loaded. */
    private PowerPreviewActivity preview(ArtHomeActivity home, int page, int cell) throws Exception {
        Intent intent = tap(home, page, cell);
        // the window's focus starts the load once the effect is on disk
        PowerPreviewActivity preview = Robolectric.buildActivity(PowerPreviewActivity.class, intent).setup().windowFocusChanged(true).get();
        // The download runs off the main looper, so the wait is in real time.
        TestCatalogue.await(preview.downloadView::getIsDownloadDone);
        // Advances the main clock 5 s so delayed main-thread work posted after the download can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // Waits for the effect to load, so the model count and the go button act on a loaded
        // effect.
        TestCatalogue.await(() -> PowerPreviewActivity.getLoadHelper(preview).getIsLoadSuccess());
        return preview;
    }

    @Test
    public void goOpensTheSelectorTheEffectAsksForAndALockedEffectStopsAtItsUnlockDialog() throws Exception {
        server = TestCatalogue.start();
        ArtHomeActivity home = home();

        PowerPreviewActivity neon = preview(home, 0, 0);
        assertEquals(1, neon.modelList.getModelNum());
        neon.findViewById(R.id.preveiw_go_container).performClick();
        Intent intent = shadowOf(neon).getNextStartedActivity();
        assertEquals("neon", opened(intent, ArtCutOutPhotoSelector.class));
        // The default of 0 would fail here if the extra were missing.
        assertEquals(1, intent.getIntExtra("model_num", 0));
        // The default of true means this only passes if is_mp4 is present and false.
        assertFalse(intent.getBooleanExtra("is_mp4", true));

        PowerPreviewActivity trio = preview(home, 1, 1);
        trio.findViewById(R.id.preveiw_go_container).performClick();
        intent = shadowOf(trio).getNextStartedActivity();
        // A different effect leads to a different selector screen from the same go button.
        assertEquals("trio", opened(intent, MultiModelPhotoSelector.class));
        assertTrue(intent.hasExtra("is_mp4"));

        PowerPreviewActivity comic = preview(home, 0, 1);
        comic.findViewById(R.id.preveiw_go_container).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.item_watch_video).isShown() && dialog.findViewById(R.id.item_billing).isShown());
        // The locked effect starts nothing and stays open behind its dialog.
        assertNull(shadowOf(comic).getNextStartedActivity());
        assertFalse(comic.isFinishing());
    }
}
