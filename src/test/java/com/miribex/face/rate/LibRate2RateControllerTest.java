/*
 * Robolectric tests of the rating prompt flow. Before each test, the three singletons are reset by
 * reflection, one app entry is counted, and a fresh activity is built. Each test sets Firebase
 * Remote Config defaults for the four v2 keys, calls showRateDialog, clicks through the shown
 * dialogs found with ShadowDialog, and then checks the intent the activity started.
 */
package com.miribex.face.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.miribex.face.rate.controller.RateController;
import com.miribex.face.rate.controller.RateUtil;
import com.miribex.face.rate.dialog.LibRate2RateDialog;
import com.miribex.face.rate.dialog.LibRate2StarDialogLottie;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LibRate2RateControllerTest {
    private static final String EMAIL = "mailto:feedback@mail.example";
    private LibRate2RateController controller;
    private Activity activity;

    @Before
    public void freshControllerOnThisTestsApp() throws Exception {
        // the singletons keep the first context; each test has a new application
        for (Class<?> c : new Class<?>[]{LibRate2RateController.class, RateController.class, RateUtil.class}) {
            // getDeclaredField throws if a class has no _instance field, so setup fails instead of
            // testing with a stale singleton.
            java.lang.reflect.Field f = c.getDeclaredField("_instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        controller = LibRate2RateController.getInstance(RuntimeEnvironment.getApplication());
        // One app entry is recorded before any prompt is asked.
        controller.addEnterAppTimes();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * All four values are strings, set as defaults, so they are what the controller reads when no
     * fetch happens.
     */
    private static void remoteDefaults(String askSwitch, String rate, String user, String showTime) {
        Map<String, Object> map = new HashMap<>();
        map.put("v2ask_switch", askSwitch);
        map.put("v2rate_rate", rate);
        map.put("v2rate_user", user);
        map.put("v2rate_show_time", showTime);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(map);
    }

    private boolean prompt() {
        return controller.showRateDialog(LibRate2RateController.getDefaultRateParam(), activity, "Photo Effects", EMAIL);
    }

    /**
     * stars runs from 1 to 5 and picks child stars-1 of the star row. Clicking rate must also
     * dismiss the star dialog.
     */
    private void rate(int stars) {
        Dialog star = ShadowDialog.getLatestDialog();
        assertTrue(star instanceof LibRate2StarDialogLottie);
        ((ViewGroup) star.findViewById(R.id.star_Anim)).getChildAt(stars - 1).performClick();
        star.findViewById(R.id.btn_rate).performClick();
        assertFalse(star.isShowing());
    }

    @Test
    public void askThenFiveStarsOpensTheStoreAndARatedUserIsNotAskedAgain() {
        remoteDefaults("on", "100", "101", "1,2");
        assertTrue(prompt());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof LibRate2RateDialog);
        // The positive answer on the ask dialog closes it and opens the star dialog, which rate
        // then finds as the latest dialog.
        ask.findViewById(R.id.btn_ask_positive).performClick();
        assertFalse(ask.isShowing());
        rate(5);
        // getNextStartedActivity gives the next intent the activity started, here the store page.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.syneno.photo.effects", store.getDataString());

        // After the five-star rating, the same call no longer prompts.
        assertFalse(prompt());
    }

    @Test
    public void withoutAskOneToFourStarsMailTheGivenAddress() {
        // With the ask switch off, the star dialog is the first dialog shown.
        remoteDefaults("off", "100", "1", "1");
        assertTrue(prompt());
        rate(3);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail intent carries the address given to showRateDialog unchanged.
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
    }

    @Test
    public void plainRemoteDefaultsNeverPrompt() {
        // With empty values, the call returns false and no dialog is created at all.
        remoteDefaults("", "", "", "");
        assertFalse(prompt());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
