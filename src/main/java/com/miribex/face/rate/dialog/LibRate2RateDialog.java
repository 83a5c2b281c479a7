/*
 * Shows the ask dialog built from lib2_face_rate_dialog_ask and forwards its positive and negative
 * buttons to the listener passed to showDialog. The dialog is not dismissed by the buttons
 * themselves.
 */
package com.miribex.face.rate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.miribex.face.rate.R;

/**
 * "Do you like the app?" dialog asked before the star dialog. Each button reports to the
 * listener; the listener dismisses.
 */
public class LibRate2RateDialog extends Dialog {
    private final Activity mActivity;

    public LibRate2RateDialog(Activity activity) {
        // Styled with the rate library's DialogTheme; mActivity is kept for inflating the content
        // view.
        super(activity, R.style.DialogTheme);
        mActivity = activity;
    }

    /**
     * Each call inflates a fresh view and replaces the content, so the listener of the latest call
     * receives the clicks.
     */
    public void showDialog(final OnBtnClickListener onBtnClickListener) {
        View view = View.inflate(mActivity, R.layout.lib2_face_rate_dialog_ask, null);
        view.findViewById(R.id.btn_ask_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnClickListener.onPositiveBtnClick();
            }
        });
        view.findViewById(R.id.btn_ask_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnClickListener.onNegativeBtnClick();
            }
        });
        setContentView(view);
        // A tap outside cancels the dialog without calling either listener method.
        setCanceledOnTouchOutside(true);
        show();
    }

    public interface OnBtnClickListener {
        void onPositiveBtnClick();

        void onNegativeBtnClick();
    }
}
