/*
 * A star-rating dialog: the user picks stars in a StarAnimView, the selection updates the button,
 * emoji and texts, and pressing the button reports the count to an OnRateListener, then sends
 * five-star users to the Play Store and everyone else to email feedback. It has to be opened
 * through showDialog, since that stores the listener and builds the feedback helper the click
 * handler needs. The layout itself is built in onCreate on first show. A stored counter of
 * star-dialog shows is bumped on each showDialog and tags the show, rate and cancel analytics
 * events.
 */
package com.miribex.face.rate.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.face.rate.LibRate2EmailFeedback;
import com.miribex.face.rate.LibRate2FlurryEventUtils;
import com.miribex.face.rate.LibRate2ScreenInfoUtilForRate;
import com.miribex.face.rate.LibRate2SharedPreUtil;
import com.miribex.face.rate.LibRate2StarSelectHelper;
import com.miribex.face.rate.R;
import com.miribex.face.rate.view.StarAnimView;

public class LibRate2StarDialogLottie extends AlertDialog {
    private ImageView mEmojiImg;
    private TextView mTitleTxt;
    private TextView mDetailTxt;
    private Button mRateBtn;

    private Context mContext;
    /**
     * Last star count reported by StarAnimView, 0 until a star is picked; read by both the click
     * and cancel handlers.
     */
    private int mCurSelectedNum;
    private OnRateListener mOnRateListener;
    /**
     * This show's number from the persisted counter, used as the suffix of every event this dialog
     * logs.
     */
    private int mShowTimes;

    private LibRate2EmailFeedback mLibRate2EmailFeedback;

    public LibRate2StarDialogLottie(Context context) {
        super(context, R.style.DialogTheme);
        mContext = context;
    }

    public LibRate2StarDialogLottie(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The context is cast to Activity here, so the dialog must be built with an activity; the
     * counter is read and saved after show(), giving rate_pop_1 and ask_show_1 for the first show
     * on a device.
     */
    public void showDialog(String appName, String emailAddress, OnRateListener onRateListener) {
        mOnRateListener = onRateListener;

        mLibRate2EmailFeedback = new LibRate2EmailFeedback((Activity) mContext);
        mLibRate2EmailFeedback.setAppName(appName);
        mLibRate2EmailFeedback.setEmailAddress(emailAddress);

        // show() runs onCreate, and with it init, on the first showing, so the views and listeners
        // exist from this point on.
        this.show();

        mShowTimes = LibRate2SharedPreUtil.getInt(mContext, "face_rate", "rate_star_times");
        mShowTimes += 1;

        LibRate2SharedPreUtil.saveInt(mContext, "face_rate", "rate_star_times", mShowTimes);
        LibRate2FlurryEventUtils.sendFlurryEvent("Rate_2.0", "rate_pop_" + mShowTimes + "", "ask_show_" + mShowTimes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                       //
    //                                        private                                        //
    //                                                                                       //
    ///////////////////////////////////////////////////////////////////////////////////////////
    public class OnStarSelectedHelper implements StarAnimView.OnStarSelectedListener {

        /**
         * Zero stars dims the button to 30% alpha and the click handler then ignores presses;
         * counts 1 to 4 and 5 get different button texts, 5 being the Play Store path.
         */
        @Override
        public void selectStar(int selectedNum) {
            mCurSelectedNum = selectedNum;

            if (mCurSelectedNum == 0) {
                mRateBtn.setText(R.string.lib2_face_rate_rate_star_btn_txt);
                mRateBtn.setAlpha(0.3f);
            } else {
                if (mCurSelectedNum == 5) {
                    mRateBtn.setText(R.string.lib2_face_rate_rate_star5_btn_txt);
                } else {
                    mRateBtn.setText(R.string.lib2_face_rate_rate_star_btn_txt);
                }
                mRateBtn.setAlpha(1.0f);
            }

            // Updates the emoji image, title and detail text to match the selected count.
            LibRate2StarSelectHelper helper = new LibRate2StarSelectHelper();
            helper.setInfoFor(selectedNum, mEmojiImg, mTitleTxt, mDetailTxt);
        }
    }

    public class OnRateClickHelper implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Nothing to do
            if (mCurSelectedNum == 0) {
                return;
            }
            // Call back to listener
            if (mOnRateListener != null) {
                // The listener fires before navigating, so the has-rated flag is set even if the
                // Play Store intent then fails.
                mOnRateListener.rateOf(mCurSelectedNum);
            }

            if (mCurSelectedNum == 5) {
                goToGooglePlay(mContext);
            } else {
                mLibRate2EmailFeedback.startFeedback();
            }

            dismiss();

            // Logged after dismissing; for four stars on the second show the label is 4_rate_2.
            LibRate2FlurryEventUtils.sendFlurryEvent("Rate_2.0", "rate_pop_" + mShowTimes, mCurSelectedNum + "_rate_" + mShowTimes);
        }
    }

    private void goToGooglePlay(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(context, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from onCreate; wires both helpers before setContentView, then sets the window width
     * to the screen width minus 50dp and centres it. Window errors are caught and printed, so a
     * failure there leaves the default width rather than aborting creation.
     */
    private void init() {
        View view = View.inflate(mContext, R.layout.lib2_face_rate_dialog_star_lottie, null);
        mEmojiImg = view.findViewById(R.id.icon_emoji);
        mTitleTxt = view.findViewById(R.id.txt_title_info);
        mDetailTxt = view.findViewById(R.id.txt_detail_info);
        StarAnimView starAnimView = view.findViewById(R.id.star_Anim);
        mRateBtn = view.findViewById(R.id.btn_rate);

        starAnimView.setOnStarSelectedListener(new OnStarSelectedHelper());
        mRateBtn.setOnClickListener(new OnRateClickHelper());

        setContentView(view);
        // Touching outside cancels the dialog, which fires the cancel listener set below.
        setCanceledOnTouchOutside(true);
        try {
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            lp.width = LibRate2ScreenInfoUtilForRate.screenWidth(mContext)
                    - LibRate2ScreenInfoUtilForRate.dip2px(mContext, 50);
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs the star count selected so far, e.g. 0_cancel_1 if nothing was picked on the first
        // show; the dismiss() after a rate click does not fire this listener.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LibRate2FlurryEventUtils.sendFlurryEvent("Rate_2.0", "rate_pop_" + mShowTimes,
                        mCurSelectedNum + "_cancel_" + mShowTimes);
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                       //
    //                                     Public interface                                  //
    //                                                                                       //
    ///////////////////////////////////////////////////////////////////////////////////////////
    public interface OnRateListener {
        /**
         * Receives the selected star count; it is called only from a rate click with a nonzero
         * selection.
         */
        void rateOf(int starCount);
    }
}
