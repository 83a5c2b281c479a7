/*
 * Checks, with the preferences file named by SP_NAME, that dialogCanShow allows the unlock dialog
 * after each of three clicks while it has been shown fewer than three times, and refuses it once
 * three showings are recorded.
 */
package com.syneno.photo.effects.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MakingPopDialogUtilsTest {

    @Test
    public void unlockDialogIsOfferedThreeTimesThenTheAdComesStraightAway() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences sp = context.getSharedPreferences(MakingPopDialogUtils.SP_NAME, Context.MODE_PRIVATE);
        // Each round records the click before asking and the showing after, the order in which the
        // screen would do it.
        for (int shown = 0; shown < 3; shown++) {
            MakingPopDialogUtils.setClickMakingTimes(sp);
            assertTrue(MakingPopDialogUtils.dialogCanShow(context));
            MakingPopDialogUtils.setMakingDialogShowTimes(sp);
        }
        MakingPopDialogUtils.setClickMakingTimes(sp);
        assertFalse(MakingPopDialogUtils.dialogCanShow(context));
    }
}
