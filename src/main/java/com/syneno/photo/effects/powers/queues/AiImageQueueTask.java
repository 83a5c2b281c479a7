/*
 * Runs one image through AIImageProcess as a queue step and hands the result to the task listener.
 * load keeps the caller's bitmap as sourceBitmap, lets an AiBitmapFactory choose a helper by
 * aiType to shrink it into requestBitmap, and submits that bitmap with the same type. On success
 * the request copy is recycled, the result is fitted under a 2048 limit, and the raw result is
 * recycled if a new bitmap replaced it. On failure the error is stored for getError.
 */
package com.syneno.photo.effects.powers.queues;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.cyvirix.aiimage.AIImageError;
import org.cyvirix.aiimage.AIImageProcess;

public class AiImageQueueTask extends QueueTask {
    public String aiType = null;
    public Context context;
    public Bitmap sourceBitmap;
    public Bitmap requestBitmap;
    public AIImageError error;

    public AiImageQueueTask(Context context) {
        super();
        this.context = context;
    }

    /**
     * Recycles the request only when it is a separate copy, so the caller's source bitmap is never
     * recycled here.
     */
    private void recycleForRequestBitmap() {
        if (requestBitmap != sourceBitmap && !requestBitmap.isRecycled()) {
            requestBitmap.recycle();
            requestBitmap = null;
        }
    }

    private static void recycleTask(AiImageQueueTask aiImageTask) {
        aiImageTask.recycleForRequestBitmap();
    }

    public AIImageError getError() {
        return error;
    }

    @Override
    public void load(Bitmap orginalBitmap) {
        // A null or recycled input fails the step without calling the AI library.
        if (orginalBitmap == null || orginalBitmap.isRecycled()) {
            if (onQueueTaskListener != null) {
                onQueueTaskListener.onFail(this);
            }
            return;
        }

        final String tempAiType = aiType;
        sourceBitmap = orginalBitmap;
        final AiBitmapFactory factory = new AiBitmapFactory();
        factory.setAiType(tempAiType);
        // The default helper returns the source itself when no shrinking is needed, which is the
        // case recycleForRequestBitmap checks for.
        requestBitmap = factory.forRequest(orginalBitmap);
        int width = requestBitmap.getWidth();
        int height = requestBitmap.getHeight();

        AIImageProcess aiImageProcess = new AIImageProcess(context,
                new AIImageProcess.AIImageProcessListener() {

                    @Override
                    public void onImageProcessed(Bitmap resultBitmap) {
                        AiImageQueueTask.recycleTask(AiImageQueueTask.this);
                        // 2048 is the side limit for the result: SrBitmapHelper shrinks results
                        // whose width or height is at least 2048, while DefaultBitmapHelper
                        // returns the result unchanged.
                        Bitmap dealtBitmap = factory.forResult(resultBitmap, 2048);
                        // The raw result is recycled only when resizing produced a different
                        // bitmap, so the bitmap handed to the listener is never one that was
                        // recycled here.
                        if (resultBitmap != null
                                && resultBitmap != dealtBitmap
                                && !resultBitmap.isRecycled()) {
                            resultBitmap.recycle();
                        }
                        if (onQueueTaskListener != null) {
                            onQueueTaskListener.onLoad(AiImageQueueTask.this,
                                    dealtBitmap);
                        }

                    }

                    @Override
                    public void onImageProcessFailed(AIImageError error) {
                        AiImageQueueTask.recycleTask(AiImageQueueTask.this);
                        AiImageQueueTask.this.error = error;
                        if (onQueueTaskListener != null) {
                            onQueueTaskListener.onFail(AiImageQueueTask.this);
                        }

                    }
                });
        // A code other than success from processImage fails the step right here, apart from the
        // onImageProcessFailed callback.
        AIImageError.AIImageErrorCode resultCode = aiImageProcess.processImage(
                requestBitmap, tempAiType);
        if (resultCode != AIImageError.AIImageErrorCode.AIIMAGE_SUCCESS) {
            if (onQueueTaskListener != null) {
                onQueueTaskListener.onFail(this);
            }

        }

    }

    public void setType(String type) {
        aiType = type;
    }

    /**
     * setAiType must be called before forRequest or forResult, because helper is only assigned
     * there.
     */
    public class AiBitmapFactory {

        private String mInnierAiType;
        public AiBitmapHelper helper;

        public Bitmap forRequest(Bitmap orginalBitmap) {
            return helper.getBitmapForRequest(orginalBitmap);
        }

        public void setAiType(String type) {
            mInnierAiType = type;
            // Only the exact string "sr" selects SrBitmapHelper; null and every other type use
            // DefaultBitmapHelper.
            if ("sr".equals(mInnierAiType)) {
                helper = new SrBitmapHelper();
            } else {
                helper = new DefaultBitmapHelper();
            }
        }

        public Bitmap forResult(Bitmap bitmap, int maxSize) {
            return helper.dealResultBitmap(bitmap, maxSize);
        }

    }

    public interface AiBitmapHelper {

        Bitmap getBitmapForRequest(Bitmap orginal);

        Bitmap dealResultBitmap(Bitmap ret, int maxSize);

    }

    public class DefaultBitmapHelper implements AiBitmapHelper {

        public Long maxPixels = 1920L * 1080L;

        /**
         * A scale of 1 or less, including the 0 returned for a null or recycled bitmap, means the
         * original is sent unchanged.
         */
        @Override
        public Bitmap getBitmapForRequest(Bitmap orginal) {
            float scale = caculateScale(orginal);
            if (scale <= 1.0f) {
                return orginal;
            } else {
                return smallBitmap(orginal, scale);
            }
        }

        /**
         * Returns 0 for a null or recycled bitmap and 1 within maxPixels; above that it returns
         * the square root of the pixel-count ratio times 1.02. For example, 3840x2160 gives
         * 2 * 1.02 = 2.04, and smallBitmap divides each side by that, giving about 1882x1059.
         */
        private float caculateScale(Bitmap orginal) {
            if (orginal == null || orginal.isRecycled()) {

                return 0f;
            }
            int oWidth = orginal.getWidth();
            int oHeight = orginal.getHeight();
            float scale = 1f;
            long oPixels = oWidth * oHeight;
            if (oPixels > maxPixels) {
                scale = (float) Math.sqrt((float) oPixels / (float) maxPixels) * 1.02f;
            }

            return scale;
        }

        private Bitmap smallBitmap(Bitmap orginal, float scale) {
            scale = 1 / scale;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            orginal = Bitmap.createBitmap(orginal, 0, 0, orginal.getWidth(),
                    orginal.getHeight(), matrix, true);
            return orginal;
        }

        @Override
        public Bitmap dealResultBitmap(Bitmap ret, int maxSize) {

            return ret;
        }

    }

    public class SrBitmapHelper implements AiBitmapHelper {
        public Long maxPixels = 1920L * 1080L;

        @Override
        public Bitmap getBitmapForRequest(Bitmap orginal) {

            float scale = caculateScale(orginal);

            // The scale is how many times smaller the request is, so the bitmap is multiplied by
            // its inverse.
            return getScaledBitmap(orginal, 1 / scale);
        }

        /**
         * Returns how many times smaller the request should be. With maxPixels at 2,073,600, a
         * 4000x3000 image (12,000,000 pixels) halves once to 2000x1500 (scale 2), then 0.9 steps
         * give 1800x1350 and 1620x1215 (1,968,300 pixels), so the scale is about 2.47.
         */
        private float caculateScale(Bitmap orginal) {
            if (orginal == null || orginal.isRecycled()) {

                return 0f;
            }
            float scale = 1f;
            int oHeight = orginal.getHeight();
            int oWidth = orginal.getWidth();

            long oPixels = oWidth * oHeight;
            // Images of at least four times the budget are first halved until they fall below that
            // bound, then reduced in 10% steps until they fall below the budget itself.
            if (oPixels >= maxPixels * 4) {
                while (oWidth * oHeight >= maxPixels * 4) {
                    oWidth = (int) ((float) oWidth / 2f + 0.5f);
                    oHeight = (int) ((float) oHeight / 2f + 0.5f);
                    scale *= 2;

                }

                while (oWidth * oHeight >= maxPixels) {
                    oWidth = (int) ((float) oWidth * 0.9f);
                    oHeight = (int) ((float) oHeight * 0.9f);
                    scale *= 1 / 0.9f;

                }

            }

            long oldPixels = oWidth * oHeight;
            // Images from the budget up to four times it get a scale of 2, e.g. 1920x1080 is
            // requested at 960x540.
            if (oldPixels >= maxPixels && oldPixels < maxPixels * 4) {
                scale = 2f;
            }

            // Sizes from a quarter of the budget up to it are already under the budget, so the
            // scale set earlier is kept, e.g. 2.47 above, or 1 for a 1000x800 image.
            if (oldPixels >= maxPixels * 1 / 4 && oldPixels < maxPixels) {

                while (oWidth * oHeight >= maxPixels) {
                    oWidth = (int) ((float) oWidth * 0.9f + 0.5f);
                    oHeight = (int) ((float) oHeight * 0.9f + 0.5f);
                    scale *= 1 / 0.9f;
                }

            }

            oPixels = oWidth * oHeight;
            // Images under a quarter of the budget, e.g. 600x400 (240,000 pixels), are sent at
            // full size.
            if (oPixels < maxPixels * 1 / 4) {
                return 1f;
            }

            return scale;
        }

        private Bitmap getScaledBitmap(Bitmap orginal, float inScale) {
            if (orginal == null) {
                return orginal;
            }
            int oWidth = orginal.getWidth();
            int oHeight = orginal.getHeight();


            Matrix matrix = new Matrix();
            matrix.preScale(inScale, inScale);
            Bitmap ret = Bitmap.createBitmap(orginal, 0, 0, oWidth,
                    oHeight, matrix, false);
            return ret;
        }

        @Override
        public Bitmap dealResultBitmap(Bitmap ret, int maxSize) {

            return dealResultBitmapImpl(ret, maxSize);

        }

        /**
         * Shrinks both sides in 10% steps, rounding each time, until both are below maxSize, then
         * scales the original result once by the combined factor. For example, 4096x4096 with a
         * limit of 2048 takes seven steps down to 1958, a factor of 0.9^7 (about 0.478), giving
         * about 1959 per side.
         */
        private Bitmap dealResultBitmapImpl(Bitmap ret, int maxSize) {
            Bitmap dealBitmap = ret;
            if (ret == null || ret.isRecycled()) {
                return null;
            }
            int scaleHeight = ret.getHeight();
            int scaleWidth = ret.getWidth();
            float scale = 1f;
            while (scaleWidth >= maxSize || scaleHeight >= maxSize) {
                scaleWidth = (int) ((float) scaleWidth * 0.9f + 0.5f);
                scaleHeight = (int) ((float) scaleHeight * 0.9f + 0.5f);
                scale *= 0.9f;
            }

            // A result already under the limit is returned as it is, so onImageProcessed does not
            // recycle it.
            if (scale != 1.0f) {
                dealBitmap = getScaledBitmap(dealBitmap, scale);

            }
            return dealBitmap;
        }

    }

}
