/*
 * Opens the subscription screen the way the making dialog does and checks what it shows and
 * returns for a user without a subscription and for one who has subscribed. The subscription state
 * lives in the application's static subscribeUserStateLive, so the main looper is idled before
 * reading it to let pending billing answers arrive. PaidAccount.clear runs after each test, so a
 * subscription made with subscribe cannot carry into the next one.
 */
package com.syneno.photo.effects.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.PaidAccount;
import com.android.billingclient.api.Purchase;
import com.syneno.photo.effects.R;
import com.syneno.photo.effects.effect.ArtCutPasterApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    /**
     * Idling after setup runs the billing callbacks posted while the screen was created, so the
     * prices and the selected plan are filled in before anything is asserted.
     */
    private PurchaseActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class)
                .putExtra("from_page", "making_dialog");
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @After
    public void unpaid() {
        PaidAccount.clear();
    }

    @Test
    public void unpaidStoreShowsEmptyPlansAndKeepsTheStateLocked() {
        // the Application's billing start has answered: no subscription
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, ArtCutPasterApp.subscribeUserStateLive.getValue());

        PurchaseActivity activity = open();
        // Empty price texts show that no plan details arrived for an unpaid store.
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_week_price)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_year_price)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.switch_offer_tag).getVisibility());
        assertTrue(activity.findViewById(R.id.cl_year).isSelected());

        activity.findViewById(R.id.billing_continue).performClick();
        // Continuing with no plan loaded ends in a failure toast rather than a purchase flow.
        assertEquals("Connect Failure", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.billing_restore).performClick();
        // Restore answers asynchronously; idling lets it complete before checking that the state
        // stays false and the screen stays open.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, ArtCutPasterApp.subscribeUserStateLive.getValue());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void restoringAHeldSubscriptionClosesTheScreenWithBillingResult() {
        shadowOf(Looper.getMainLooper()).idle();
        // The subscription is made before the screen opens, so the restore below finds it.
        Purchase purchase = PaidAccount.subscribe("token-1");
        PurchaseActivity activity = open();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.billing_restore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A held subscription makes restore finish the screen with RESULT_OK and billing_result
        // true, and the purchase ends up acknowledged.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("billing_result", false));
        assertTrue(purchase.isAcknowledged());
    }
}
