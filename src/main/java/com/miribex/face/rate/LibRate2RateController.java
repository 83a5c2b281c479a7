/*
 * Decides whether to prompt the user for a rating and, if so, shows either a two-button ask dialog
 * that leads on to the star dialog, or the star dialog directly. showRateDialog is the entry
 * point: it stops if the user has already rated, counts the visit, asks RateController whether the
 * remote-config rules pass, bumps a stored ask counter and logs an event. Parameters come from
 * Firebase Remote Config through getDefaultRateParam. The controller is a process-wide singleton
 * holding the first Context it was given. RateUtil persists the enter counts and the has-rated
 * flag that the star dialog's callback sets.
 */
package com.miribex.face.rate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.miribex.face.rate.controller.RateController;
import com.miribex.face.rate.controller.RateParamBean;
import com.miribex.face.rate.controller.RateUtil;
import com.miribex.face.rate.dialog.LibRate2RateDialog;
import com.miribex.face.rate.dialog.LibRate2StarDialogLottie;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class LibRate2RateController {

    /**
     * Single shared instance, created lazily by getInstance and kept for the life of the process.
     */
    private static LibRate2RateController _instance;
    public Context context;

    /**
     * Reassigned each time an ask dialog is shown; the button callbacks read this field, not a
     * local, so they dismiss whichever dialog it refers to at click time.
     */
    public LibRate2RateDialog rateDialog;

    /**
     * Reads the seven rate keys from the Firebase Remote Config instance into a new bean and
     * returns null if any read throws, so a caller passing the result to showRateDialog must check
     * for null first.
     */
    public static RateParamBean getDefaultRateParam() {
        try {
            RateParamBean rateParamBean = new RateParamBean();
            rateParamBean.setV2rate_rate(FirebaseRemoteConfig.getInstance().getLong("v2rate_rate"));
            rateParamBean.setV2ask_switch(FirebaseRemoteConfig.getInstance().getString("v2ask_switch"));
            rateParamBean.setV2rate_user(FirebaseRemoteConfig.getInstance().getLong("v2rate_user"));
            rateParamBean.setV2rate_max_times(FirebaseRemoteConfig.getInstance().getLong("v2rate_max_times"));
            rateParamBean.setV2rate_show_time(FirebaseRemoteConfig.getInstance().getString("v2rate_show_time"));
            rateParamBean.setV2rate_style_show(FirebaseRemoteConfig.getInstance().getString("v2rate_style_show"));
            rateParamBean.setV2rate_language(FirebaseRemoteConfig.getInstance().getString("v2rate_language"));
            return rateParamBean;
        } catch (Exception ignored) {

        }
        return null;
    }

    /**
     * Only the first call creates the instance; later calls return it and ignore their context
     * argument, so the first context given is the one every later call uses.
     */
    public static LibRate2RateController getInstance(@NonNull Context context) {
        if (_instance == null) {
            _instance = new LibRate2RateController(context);
        }

        return _instance;
    }

    private LibRate2RateController(@NonNull Context context) {
        this.context = context;
    }

    private void showRateWithStyle(@NonNull final Activity activity,
                                   @NonNull final String appName, @NonNull final String emailAddress,
                                   String rateStyle, final int askTimes,
                                   final LibRate2StarDialogLottie.OnRateListener onRateListener) {

        switch (rateStyle) {
            case "live5":
                break;
            default:
                break;
        }

        // Positive dismisses the ask dialog, logs ask_nice_N and opens the star dialog with the
        // same listener, so the has-rated flag is set only once stars are submitted there;
        // negative only dismisses and logs ask_not really_N.
        rateDialog = new LibRate2RateDialog(activity);
        rateDialog.showDialog(new LibRate2RateDialog.OnBtnClickListener() {
            @Override
            public void onPositiveBtnClick() {
                if (rateDialog != null) {
                    rateDialog.dismiss();
                }

                // Labels embed the ask count, e.g. on the third ask this logs ask_rate_3 and
                // ask_nice_3.
                LibRate2FlurryEventUtils.sendFlurryEvent("Rate_2.0", "ask_rate_" + askTimes + "", "ask_nice_" + askTimes + "");

                showStarWithStyleOf(LibRate2RateController.this, activity, appName, emailAddress, rateStyle, onRateListener);
            }

            @Override
            public void onNegativeBtnClick() {
                if (rateDialog != null) {
                    rateDialog.dismiss();
                }

                LibRate2FlurryEventUtils.sendFlurryEvent("Rate_2.0", "ask_rate_" + askTimes + "", "ask_not really_" + askTimes + "");
            }
        });
        // Cancellation, as distinct from either button, is logged separately as ask_cancel_N.
        rateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LibRate2FlurryEventUtils.sendFlurryEvent("Rate_2.0", "ask_rate_" + askTimes + "", "ask_cancel_" + askTimes + "");
            }
        });
    }

    /**
     * Builds a fresh star dialog on every call; its showDialog shows it and bumps its own stored
     * show counter.
     */
    private void showStarWithStyle(@NonNull Activity activity, @NonNull String appName, @NonNull String emailAddress, String starStyle, LibRate2StarDialogLottie.OnRateListener onRateListener) {
        new LibRate2StarDialogLottie(activity).showDialog(appName, emailAddress, onRateListener);
    }

    /**
     * Static bridge that lets the anonymous button listener reach this private method on the given
     * controller.
     */
    public static void showStarWithStyleOf(LibRate2RateController controller, Activity activity,
                                           String appName, String emailAddress, String starStyle, LibRate2StarDialogLottie.OnRateListener onRateListener) {
        controller.showStarWithStyle(activity, appName, emailAddress, starStyle, onRateListener);
    }

    /**
     * isRateUser reads this enter count, so it has to be called on each app entry for user codes
     * such as 1 or 2 to match.
     */
    public void addEnterAppTimes() {
        RateUtil rateUtil = RateUtil.getInstance(context);
        rateUtil.addEnterAppTimes();
    }

    /**
     * True only when the enter count is exactly 1; a count of 0 or of 2 and above gives false.
     */
    public boolean isNewUser() {
        RateUtil rateUtil = RateUtil.getInstance(context);
        if (rateUtil.getEnterAppTimes() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when a dialog was actually shown; each false return leaves the ask counter
     * and dialogs untouched.
     */
    public boolean showRateDialog(@NonNull final RateParamBean rateBean,
                                  @NonNull final Activity activity,
                                  @NonNull final String appName,
                                  @NonNull final String emailAddress) {
        if (context == null) {
            return false;
        }

        final RateUtil rateUtil = RateUtil.getInstance(context);
        // A user who has rated is never asked again, and their share-visit count stops growing,
        // because the increment below is skipped.
        if (rateUtil.hasUserRate()) {
            return false;
        }
        // Add share enter times
        rateUtil.addEnterShareActivityTimes();
        // Check whether the remote config allows showing the rate dialog now
        boolean isNeed = RateController.getInstance(rateUtil).isShowRate(rateBean);
        // The share-visit count was already incremented, so the show-time list is matched against
        // counts that include this call: with v2rate_show_time "2,4", the second and fourth calls
        // can pass.
        if (!isNeed) {
            return false;
        }

        // Incremented and saved before any dialog appears; if 2 is stored, this show is logged as
        // ask_show_3.
        int askTimes = LibRate2SharedPreUtil.getInt(context, "face_rate", "rate_ask_times");
        askTimes += 1;

        LibRate2SharedPreUtil.saveInt(context, "face_rate", "rate_ask_times", askTimes);

        LibRate2FlurryEventUtils.sendFlurryEvent("Rate_2.0", "ask_rate_" + askTimes + "", "ask_show_" + askTimes + "");

        // Get parameter
        boolean askSwitch = rateBean.getV2ask_switch().equalsIgnoreCase("on");
        String rateStyle = rateBean.getV2rate_style_show();

        // With v2ask_switch "on" in any letter case, the ask dialog comes first; any other value
        // goes straight to stars. In both branches the listener marks the user as rated, which
        // makes hasUserRate stop every later prompt.
        if (askSwitch) {
            showRateWithStyle(activity, appName, emailAddress, rateStyle, askTimes, new LibRate2StarDialogLottie.OnRateListener() {
                @Override
                public void rateOf(int starCount) {
                    rateUtil.setUserHasRate();
                }
            });
        } else {
            showStarWithStyle(activity, appName, emailAddress, rateStyle, new LibRate2StarDialogLottie.OnRateListener() {
                @Override
                public void rateOf(int starCount) {
                    rateUtil.setUserHasRate();
                }
            });
        }

        return true;
    }
}
