/*
 * Builds a mail-compose intent from the stored address and app name and starts it from the
 * activity given at construction. Both setters should run before startFeedback, which reads the
 * fields when called.
 */
package com.miribex.face.rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens the user's mail app with a feedback mail to the given address. The address may be given
 * with or without its "mailto:" prefix.
 */
public class LibRate2EmailFeedback {
    private final Activity mActivity;
    private String mAppName;
    private String mEmailAddress;

    public LibRate2EmailFeedback(Activity activity) {
        mActivity = activity;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public void setEmailAddress(String emailAddress) {
        mEmailAddress = emailAddress;
    }

    /**
     * The address must be set first: a null mEmailAddress throws NullPointerException at
     * startsWith, and an unset app name is joined into the subject as the text null.
     */
    public void startFeedback() {
        // Strips one leading "mailto:" so the URI never carries the prefix twice; the bare address
        // also fills EXTRA_EMAIL.
        String address = mEmailAddress.startsWith("mailto:") ? mEmailAddress.substring("mailto:".length()) : mEmailAddress;
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, mAppName + " Feedback");
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "No email app installed on device", Toast.LENGTH_SHORT).show();
        }
    }
}
