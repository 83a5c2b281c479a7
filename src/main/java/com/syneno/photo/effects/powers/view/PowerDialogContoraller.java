/*
 * The public show methods pair a fixed message with button labels and send it to one of two
 * layouts. One is a two-button dialog driven by OnDialogBtnClickListener; the other is a
 * one-button dialog driven by OnNoFaceNextCilckListener. Each path first inflates and wires a new
 * view into dialogView, then wraps it in an AlertDialog, sizes the window and hooks the back key.
 * Each handler dismisses the dialog before calling its listener. Both steps are skipped for a null
 * or finishing activity.
 */
package com.syneno.photo.effects.powers.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.photo.effects.R;

import org.cyvirix.sysutillib.sysutillib.ScreenInfoUtil;

/**
 * Builds and shows the app's dialogs. An instance keeps only the latest dialogView and mDialog,
 * and showing a dialog closes the one shown before. Button and back handlers look up mDialog when
 * they run, so they dismiss whichever dialog was shown last.
 */
public class PowerDialogContoraller {

    private static final String PROCESS_BACK_TIPS = "Just wait a minute, An amazing video will be presented soon. Are you sure return？";
    private static final String NO_SAVE_BACK_TIPS = "The video has not been saved. Your video is wonderful. Are you sure you want to return？";
    private static final String NO_FACE_TIPS = "Very sorry to recognition failed. Please refer to the template to choose a person picture.";
    private static final String PROCESS_FAIL_NO_Net_TIPS = "Processing failed. Please check your network and try again";
    private static final String PROCESS_FAIL_TIMEOUT_TIPS = "Wow, so many people like you are using effects at the same time, the server is busy, please try again ";
    private static final String DOWNLOAD_FAILED_TIPS = "Download failed. Please check your network and try again ";
    private static final String DOWNLOAD_CANCEL_TIPS = "The video will continue to download in the background and you can use it later";
    /**
     * Button labels. In the two-button layout the left label sits on the cancel view, which calls
     * negativeBtnCilck, and the right label sits on the confirm view, which calls
     * positivaBtnClick.
     */
    private static final String EXIT_BTN = "Exit";
    private static final String CANCEL_BTN = "Cancel";
    private static final String Try_AGAIN_BTN = "Try again";
    private static final String NEXT_BTN = "Next";
    private static final String GOTIT_BTN = "Got it";

    /**
     * Replaced by each init call; the show call that follows wraps whichever view was inflated
     * most recently.
     */
    private View dialogView;

    /**
     * Null until the first show; replaced by each later show.
     */
    private Dialog mDialog;

    public static Dialog getDialog(PowerDialogContoraller pc) {
        return pc.mDialog;
    }

    /**
     * Init must run before show, because showNormalDialog reads the dialogView that init has just
     * set.
     */
    private void initAndShowNormalDialog(Activity activity, OnDialogBtnClickListener dialogListener,
                                         String tips, String btnLeft, String btnRight) {
        initNormalDialogView(activity, dialogListener, tips, btnLeft, btnRight);
        showNormalDialog(activity, dialogListener);
    }

    private void initAndShowOneBtnDialog(Activity activity, OnNoFaceNextCilckListener dialogListener,
                                         String tips, String btnMid, boolean needImg) {
        initOneBtnDialogView(activity, dialogListener, tips, btnMid, needImg);
        showOneBtnDialog(activity, dialogListener, needImg);
    }

    /**
     * Inflates dialog_power_back and fills in the tip text and both labels. If the activity is
     * null or finishing, or inflation throws, dialogView keeps its previous value; the exception
     * is printed and swallowed.
     */
    private void initNormalDialogView(Activity activity, final OnDialogBtnClickListener dialogListener,
                                      String tips, String btnLeft, String btnRight) {
        try {
            if (activity != null && !activity.isFinishing()) {
                dialogView = View.inflate(activity, R.layout.dialog_power_back, null);
                TextView dialog_text = (TextView) dialogView.findViewById(R.id.dialog_tips_info);
                TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
                TextView confirm = (TextView) dialogView.findViewById(R.id.confirm);

                dialog_text.setText(tips);
                cancel.setText(btnLeft);
                confirm.setText(btnRight);

                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Dismisses first, then calls the listener. If either step throws, for
                        // example a null dialogListener, the exception is printed and the dialog
                        // is dismissed again so it still closes.
                        try {
                            getDialog(PowerDialogContoraller.this).dismiss();
                            dialogListener.positivaBtnClick();
                        } catch(Exception ex) {
                            ex.printStackTrace();
                            getDialog(PowerDialogContoraller.this).dismiss();
                        }
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The negative callback runs only while a dialog exists to dismiss.
                        if (getDialog(PowerDialogContoraller.this) != null)
                        {
                            getDialog(PowerDialogContoraller.this).dismiss();
                            dialogListener.negativeBtnCilck();
                        }

                    }
                });

            }

        } catch (Exception ex) {

            ex.printStackTrace();

        }
    }

    /**
     * Inflates dialog_power_noface. When needImg is false, model_img is set to GONE, so it also
     * takes up no space.
     */
    private void initOneBtnDialogView(Activity activity, final OnNoFaceNextCilckListener dialogListener,
                                      String tips, String btnMid, boolean needImg) {
        try {
            if (activity != null && !activity.isFinishing()) {
                dialogView = View.inflate(activity, R.layout.dialog_power_noface, null);
                TextView dialog_text = (TextView) dialogView.findViewById(R.id.dialog_tips_info);
                TextView noface_next = (TextView) dialogView.findViewById(R.id.noface_next);

                dialog_text.setText(tips);
                noface_next.setText(btnMid);
                ImageView img = dialogView.findViewById(R.id.model_img);
                if (!needImg) {
                    img.setVisibility(View.GONE);
                }

                noface_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        try {
                            getDialog(PowerDialogContoraller.this).dismiss();
                            // The single button works with a null listener; it then only closes
                            // the dialog.
                            if(dialogListener != null) {
                                dialogListener.nextBtnCilck();
                            }
                        } catch(Exception ex) {
                            ex.printStackTrace();
                            getDialog(PowerDialogContoraller.this).dismiss();
                        }

                    }
                });

            }

        } catch (Exception ex) {

            ex.printStackTrace();

        }
    }

    private void showNormalDialog(Activity activity, final OnDialogBtnClickListener dialogListener) {
        if (activity != null && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            // If dialogView is still inside an earlier dialog's window, that parent is emptied
            // first, because setting a view that already has a parent throws
            // IllegalStateException.
            ViewGroup vg = (ViewGroup) dialogView.getParent();
            if (vg != null) {
                vg.removeAllViews();
            }

            builder.setView(dialogView);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            mDialog = builder.create();
            // Touches outside the dialog don't cancel it; the back key is handled by the key
            // listener below.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            Window dialogWindow = mDialog.getWindow();
            dialogWindow.setBackgroundDrawableResource(R.drawable.power_dialog_bg);
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            // The dialog width is the screen width minus the dip2px value for 100, so it is
            // narrower than the screen.
            p.width = ScreenInfoUtil.screenWidth(activity) - ScreenInfoUtil.dip2px(activity, 100);
            dialogWindow.setAttributes(p);
            dialogWindow.setGravity(Gravity.CENTER);
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Acts only on release of the back key. Returning true stops the dialog's own
                    // back handling, so the dismissal and onKeyBack happen here. Every other key
                    // returns false and keeps its default behaviour.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        getDialog(PowerDialogContoraller.this).dismiss();
                        if (dialogListener != null)
                        {
                            dialogListener.onKeyBack();
                        }

                        return true;
                    }
                    return false;
                }
            });

        }
    }

    /**
     * Matches showNormalDialog except for the width, which depends on needImg.
     */
    private void showOneBtnDialog(Activity activity, final OnNoFaceNextCilckListener dialogListener, boolean needImg) {
        if (activity != null && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            ViewGroup vg = (ViewGroup) dialogView.getParent();
            if (vg != null) {
                vg.removeAllViews();
            }

            builder.setView(dialogView);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            mDialog = builder.create();
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            Window dialogWindow = mDialog.getWindow();
            dialogWindow.setBackgroundDrawableResource(R.drawable.power_dialog_bg);
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            // With the image shown, the margin uses 62 instead of 100, so the dialog is wider to
            // make room for the picture.
            if (needImg){
                p.width = ScreenInfoUtil.screenWidth(activity) - ScreenInfoUtil.dip2px(activity, 62);
            } else {
                p.width = ScreenInfoUtil.screenWidth(activity) - ScreenInfoUtil.dip2px(activity, 100);
            }

            dialogWindow.setAttributes(p);
            dialogWindow.setGravity(Gravity.CENTER);
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        getDialog(PowerDialogContoraller.this).dismiss();
                        if (dialogListener != null)
                        {
                            dialogListener.onKeyBack();
                        }

                        return true;
                    }
                    return false;
                }
            });

        }
    }

    public void showProcessBackDialog(Activity activity, OnDialogBtnClickListener dialogListener) {
        initAndShowNormalDialog(activity, dialogListener, PROCESS_BACK_TIPS, CANCEL_BTN, EXIT_BTN);
    }

    public void showSaveBackDialog(Activity activity, OnDialogBtnClickListener dialogListener) {
        initAndShowNormalDialog(activity, dialogListener, NO_SAVE_BACK_TIPS, CANCEL_BTN, EXIT_BTN);
    }

    /**
     * Uses the same unsaved-video text and buttons as showSaveBackDialog.
     */
    public void showMainBackDialog(Activity activity, OnDialogBtnClickListener dialogListener) {
        initAndShowNormalDialog(activity, dialogListener, NO_SAVE_BACK_TIPS, CANCEL_BTN, EXIT_BTN);
    }

    /**
     * The one-button layout with the model image visible and a "Next" button.
     */
    public void showProcesxsFailNofaceDialog(Activity activity, OnNoFaceNextCilckListener dialogListener) {
        initAndShowOneBtnDialog(activity, dialogListener, NO_FACE_TIPS, NEXT_BTN, true);
    }

    /**
     * The left button, Cancel, goes to negativeBtnCilck and the right button, "Try again", goes to
     * positivaBtnClick; what a retry does is up to the listener. The two methods below work the
     * same way.
     */
    public void showProcessFailNoNetworkDialog(Activity activity, OnDialogBtnClickListener dialogListener) {
        initAndShowNormalDialog(activity, dialogListener, PROCESS_FAIL_NO_Net_TIPS, CANCEL_BTN, Try_AGAIN_BTN);
    }

    public void showProcessFailTimeoutDialog(Activity activity, OnDialogBtnClickListener dialogListener) {
        initAndShowNormalDialog(activity, dialogListener, PROCESS_FAIL_TIMEOUT_TIPS, CANCEL_BTN, Try_AGAIN_BTN);
    }

    public void showDownloadFailDialog(Activity activity, OnDialogBtnClickListener dialogListener) {
        initAndShowNormalDialog(activity, dialogListener, DOWNLOAD_FAILED_TIPS, CANCEL_BTN, Try_AGAIN_BTN);
    }

    /**
     * The one-button layout with the image hidden and a "Got it" button, using the narrower width.
     */
    public void showDownloadCancelDialog(Activity activity, OnNoFaceNextCilckListener dialogListener) {
        initAndShowOneBtnDialog(activity, dialogListener, DOWNLOAD_CANCEL_TIPS, GOTIT_BTN, false);
    }

    /**
     * positivaBtnClick belongs to the right (confirm) button and negativeBtnCilck to the left
     * (cancel) button. onKeyBack is called after a back-key release has already dismissed the
     * dialog.
     */
    public interface OnDialogBtnClickListener {
        void negativeBtnCilck();

        void onKeyBack();

        void positivaBtnClick();
    }

    /**
     * nextBtnCilck belongs to the single button; onKeyBack works as in the two-button listener.
     */
    public interface OnNoFaceNextCilckListener {
        void nextBtnCilck();

        void onKeyBack();
    }
}
