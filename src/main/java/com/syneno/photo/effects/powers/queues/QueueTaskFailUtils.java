/*
 * Turns a failed QueueTask into user feedback. showProcessFailDialog branches on the task's
 * runtime type: cut-paste and AI-image tasks get a dialog chosen from their error data, and PutPnG
 * tasks get a toast. Every dialog goes through the shared PowerDialogContoraller. Most of the
 * button handlers finish the given activity.
 */
package com.syneno.photo.effects.powers.queues;

import android.app.Activity;

import com.syneno.photo.effects.powers.utils.ToastUtils;
import com.syneno.photo.effects.powers.view.PowerDialogContoraller;

import org.cyvirix.aiimage.AIImageError;

public class QueueTaskFailUtils {

    /**
     * When this is null, every dialog path returns without showing anything, but the PutPnG toast
     * still appears.
     */
    public PowerDialogContoraller dialogController;

    public QueueTaskFailUtils(PowerDialogContoraller dialogController) {
        this.dialogController = dialogController;
    }

    /**
     * A null task or null error shows nothing. A network error shows the network dialog. A server
     * error with mRefCode 1006 shows the no-face dialog. Any other server error has no break, so
     * it falls into default and shows the timeout dialog, as every remaining code does.
     */
    private void showAiImageFailDialog(final Activity activity, AiImageQueueTask queueTask) {
        if (dialogController == null || queueTask == null) {
            return;
        }
        AIImageError error = queueTask.error;
        if (error == null) {
            return;
        }
        switch (error.mCode) {
            case AIIMAGE_NETWORK_ERROR:
                showFailWithInternetCheck(activity);
                break;
            case AIIMAGE_SERVER_ERROR:
                if (queueTask.error.mRefCode == 1006) {
                    showFailWithNoFace(activity);
                    break;
                }
            default:
                showFailWithTimeout(activity);
                break;
        }

    }

    /**
     * Reached only after an instanceof check, so queueTask is non-null. FAIL_CALLBACK and
     * FAIL_OTHER_EXCEPTION show the network dialog and FAIL_BMP_NULL shows the no-face dialog. Any
     * other code shows nothing.
     */
    private void showCutPastFailDialog(final Activity activity, CutPastQueueTask queueTask) {
        if (queueTask.getErrorCode() == CutPastQueueTask.FAIL_CALLBACK || queueTask.getErrorCode() == CutPastQueueTask.FAIL_OTHER_EXCEPTION) {
            showFailWithInternetCheck(activity);
        } else if (queueTask.getErrorCode() == CutPastQueueTask.FAIL_BMP_NULL) {
            showFailWithNoFace(activity);
        }
    }


    /**
     * Both buttons finish the activity. The back key only dismisses the dialog, since the
     * controller dismisses it before calling onKeyBack, so the activity stays open.
     */
    private void showFailWithInternetCheck(final Activity activity) {
        if (dialogController == null) {
            return;
        }
        dialogController.showProcessFailNoNetworkDialog(activity, new PowerDialogContoraller.OnDialogBtnClickListener() {
            @Override
            public void negativeBtnCilck() {
                activity.finish();
            }

            @Override
            public void positivaBtnClick() {
                activity.finish();
            }

            @Override
            public void onKeyBack() {

            }
        });
    }

    /**
     * The Next button and the back key both finish the activity.
     */
    private void showFailWithNoFace(final Activity activity) {
        if (dialogController == null) {
            return;
        }
        dialogController.showProcesxsFailNofaceDialog(activity, new PowerDialogContoraller.OnNoFaceNextCilckListener() {
            @Override
            public void nextBtnCilck() {
                activity.finish();
            }

            @Override
            public void onKeyBack() {
                activity.finish();
            }
        });
    }

    /**
     * Only the positive (right, "Try again") button finishes the activity. Cancel and the back key
     * just close the dialog.
     */
    private void showFailWithTimeout(final Activity activity) {
        if (dialogController == null) {
            return;
        }
        dialogController.showProcessFailTimeoutDialog(activity, new PowerDialogContoraller.OnDialogBtnClickListener() {
            @Override
            public void negativeBtnCilck() {

            }

            @Override
            public void positivaBtnClick() {
                activity.finish();
            }

            @Override
            public void onKeyBack() {

            }
        });
    }

    /**
     * The task is not inspected; the message is always the same.
     */
    private void showPutPnGFailDialog(final Activity activity, PutPnGQueueTask task) {
        ToastUtils.showCenterToast(activity, "Process failed, please try again later");
    }

    /**
     * These are separate ifs rather than else-if. A task of none of the three types produces no
     * feedback.
     */
    public void showProcessFailDialog(final Activity activity, QueueTask mQueueTask) {
        if (mQueueTask instanceof CutPastQueueTask) {
            showCutPastFailDialog(activity, (CutPastQueueTask) mQueueTask);
        }
        if (mQueueTask instanceof AiImageQueueTask) {
            showAiImageFailDialog(activity, (AiImageQueueTask) mQueueTask);
        }
        if (mQueueTask instanceof PutPnGQueueTask) {
            showPutPnGFailDialog(activity, (PutPnGQueueTask) mQueueTask);
        }
    }
}
