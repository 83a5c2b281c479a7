/*
 * Composites a body bitmap, placed by touch, over a background image, and hands the result to a
 * GPU video effect filter that drives a live preview; it can also record the filtered video to a
 * file. configFromJson must run before setBody, because setBody reads the background path and the
 * video path that configFromJson stores. setBody allocates the bitmaps and builds the touch
 * helper, then adds the preview, the drag image and the progress overlay as children in that
 * order, so each later child draws over the earlier ones. A gesture shows the drag image. Lifting
 * the finger redraws the composite, passes it to the filter and blocks touch for one second.
 * getBitmapResult records with a separate filter built from the current composite, then asks the
 * media scanner to index the output.
 */
package com.syneno.photo.effects.cutouteffect.video.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syneno.photo.effects.R;
import com.syneno.photo.effects.cutouteffect.ArtIEffect;
import com.syneno.photo.effects.cutouteffect.video.filter.GPUImageVideoEffectFilter;
import com.syneno.photo.effects.cutouteffect.video.helper.GPUVideoRecorder;
import com.syneno.photo.effects.cutouteffect.video.render.MovieRenderer;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class VideoEfView extends FrameLayout implements ArtIEffect {
    private static final String TAG = "VideoEfViewT";
    public Context mContext;
    public Bitmap bitmapSrc;
    /**
     * Scratch copy of bitmapSrc, sized from the first body passed to setBody; it is redrawn before
     * every composite pass and is also handed to the touch helper.
     */
    private Bitmap bitmapBckDisplay;
    private Bitmap bitmapBck;
    /**
     * Composite that the preview filter receives; it is rebuilt only on setup and when a gesture
     * ends.
     */
    private Bitmap bitmapVideo;
    /**
     * Composite redrawn on every onDraw and shown by imageView while the body is being dragged.
     */
    private Bitmap bitmapTouch;

    public int mWidth;
    public int mHeight;

    private String prefixPath;
    private String backPath;
    private String forePath;
    public RectF maskRect;
    private TouchView touchView;
    private GPUImageVideoEffectFilter videoEffectFilter;
    private FrameLayout progressView;
    private ImageView imageView;

    /**
     * Height comes before width in the parameters; both fix the size of every buffer and child
     * this view creates.
     */
    public VideoEfView(Context context, int height, int width) {
        super(context);
        mContext = context;
        mHeight = height;
        mWidth = width;
        setWillNotDraw(false);
    }


    private EffectVideoView mVideoPreview;

    public String videoSourcePath = "";

    @Override
    public void setBody(Bitmap bitmap, RectF rect) {
        bitmapSrc = bitmap;
        maskRect = rect;

        // Must exist before setupTouchView, which passes it to the touch helper.
        bitmapBckDisplay = Bitmap.createBitmap(bitmapSrc.getWidth(), bitmapSrc.getHeight(), Bitmap.Config.ARGB_8888);


        String backImagePath = prefixPath + File.separator + backPath;
        // BitmapFactory returns null when the file cannot be decoded, and then the composites are
        // drawn without a background.
        bitmapBck = BitmapFactory.decodeFile(backImagePath);


        bitmapVideo = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        bitmapTouch = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        // This call must come before setupVideoView, because drawVideoBmp reads the touch helper's
        // matrix.
        setupTouchView(bitmapSrc);
        touchView.postMatrix();

        setupVideoView();
        setupMoveImageView();

        // Added last, so when shown it sits above the preview and the drag image.
        setupProgressview();

        invalidate();

    }

    @Override
    public void updateBodyContent(Bitmap bitmap) {
        // Only the touch composite is refreshed here; the filter keeps the old body until
        // drawVideoBmp runs on the next lift. A new body is drawn into the buffer sized in
        // setBody, so any part beyond that size is cut off.
        bitmapSrc = bitmap;
        invalidate();
    }

    private void drawBckDisplay() {

        if (bitmapSrc == null) {
            return;
        }

        Canvas canvas = new Canvas(bitmapBckDisplay);
        // Cleared first, so neither the last pass nor an earlier body shows through.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Matrix matrix = new Matrix();
        canvas.drawBitmap(bitmapSrc, matrix, null);
    }


    /**
     * Background is stretched to fill the whole buffer, and the body is then drawn over it through
     * the touch helper's matrix. Any exception here is swallowed and the buffer keeps whatever was
     * already drawn.
     */
    private void drawVideoBmp() {
        try {


            if (bitmapVideo == null || bitmapVideo.isRecycled()) {
                bitmapVideo = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            }


            if (bitmapVideo != null && !bitmapVideo.isRecycled()) {

                Canvas canvas = new Canvas(bitmapVideo);
                // The draw filter adds anti-aliasing and bitmap filtering to every draw on this
                // canvas, which smooths the scaled bitmaps.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));


                if (bitmapBck != null) {

                    Rect srcRect = new Rect(0, 0, bitmapBck.getWidth(), bitmapBck.getHeight());
                    Rect dstRect = new Rect(0, 0, bitmapVideo.getWidth(), bitmapVideo.getHeight());
                    canvas.drawBitmap(bitmapBck, srcRect, dstRect, null);

                }

                drawBckDisplay();
                canvas.drawBitmap(bitmapBckDisplay, touchView.getMatrix(), null);
            }
        } catch (Exception exception) {

        }
    }


    /**
     * Same layering as drawVideoBmp, but it first calls postMatrix and writes into bitmapTouch.
     * Before setBody runs, the touch helper is null, and the resulting exception is caught and
     * printed.
     */
    private void drawTouchBmp() {
        try {


            touchView.postMatrix();
            Canvas canvas = new Canvas(bitmapTouch);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            //draw Back
            if (bitmapBck != null) {
                Rect srcRect = new Rect(0, 0, bitmapBck.getWidth(), bitmapBck.getHeight());
                // The destination size is taken from bitmapVideo; both buffers are created at
                // mWidth by mHeight.
                Rect dstRect = new Rect(0, 0, bitmapVideo.getWidth(), bitmapVideo.getHeight());
                canvas.drawBitmap(bitmapBck, srcRect, dstRect, null);
            }

            drawBckDisplay();
            canvas.drawBitmap(bitmapBckDisplay, touchView.getMatrix(), null);


        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * ok and msec are passed through unchanged from the recorder's progress callback, or (false,
     * -1) when recording cannot start.
     */
    public interface VideoResultProgressListener {
        void onFinish(boolean ok, int msec);
    }

    public void getBitmapResult(final VideoResultProgressListener listener) {

        // Assigned before recording starts, so getVideoSavePath returns the target file while
        // recording is still in progress.
        savePath = getSavePath(mContext);
        try {
            // A separate filter instance, so recording does not share the preview's filter; it
            // captures bitmapVideo as it is at this moment.
            final GPUImageVideoEffectFilter videoEffectFilter = new GPUImageVideoEffectFilter();
            videoEffectFilter.setBitmap(bitmapVideo);
            final GPUVideoRecorder videoRecorder = GPUVideoRecorder.createRecorder(mContext, videoEffectFilter, videoSourcePath, MovieRenderer.VideoLocationType.SDCard, savePath, mWidth, mHeight);
            videoRecorder.setRecordingProgressListener(new GPUVideoRecorder.OnGPUVideoRecordingProgressListener() {
                @Override
                public void onRecordingProgress(GPUVideoRecorder recorder, boolean ok, int msec) {
                    // The listener hears every progress callback. A successful one triggers the
                    // media scan; it and a failure (a negative value) release the recorder.
                    listener.onFinish(ok, msec);
                    if (ok) {
                        scanSavedFile(savePath, mContext);
                        videoRecorder.destroy();
                    } else if (msec < 0) {
                        videoRecorder.destroy();
                    }
                }
            });
            videoRecorder.startRecord();
        } catch (Exception exception) {
            // A recording that cannot start is reported as the recorder reports a failure.
            listener.onFinish(false, -1);
        }

    }

    /**
     * Asks the media scanner to index the saved file so that it shows up in media apps; the
     * completion callback does nothing.
     */
    private static void scanFileSys(String path, Context context) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {

                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    public String savePath;

    public static void scanSavedFile(String path, Context context) {
        scanFileSys(path, context);
    }

    public String getVideoSavePath() {
        return savePath;
    }

    private void setupProgressview() {
        progressView = new FrameLayout(mContext);
        progressView.setClickable(true);
        // The alpha byte 0x55 gives a semi-transparent black dimming layer. Because the layer is
        // clickable, it consumes taps while it is visible.
        progressView.setBackgroundColor(0x55000000);
        progressView.setVisibility(GONE);

        AVLoadingIndicatorView loadingIndicatorView = new AVLoadingIndicatorView(mContext);
        loadingIndicatorView.setIndicator("BallPulseIndicator");

        loadingIndicatorView.show();

        // The indicator is 10% of the view in each dimension and centred; for example, a 1080 by
        // 1920 view gives 108 by 192.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (0.1 * mWidth), (int) (0.1 * mHeight));
        lp.gravity = Gravity.CENTER;

        progressView.addView(loadingIndicatorView, lp);

        LayoutParams lp2 = new LayoutParams(mWidth, mHeight);
        addView(progressView, lp2);

    }

    private void setupMoveImageView() {
        imageView = new ImageView(mContext);
        imageView.setImageBitmap(bitmapTouch);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // FIT_XY stretches bitmapTouch over the full view; the image stays hidden until a gesture
        // starts.
        imageView.setVisibility(View.INVISIBLE);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mWidth, mHeight);
        addView(imageView, lp);

    }

    private void setupTouchView(Bitmap srcBmp) {


        int targetSize = Math.min(mWidth, mHeight);
        int srcSize = Math.min(srcBmp.getWidth(), srcBmp.getHeight());


        float scale = 1.0f;
        // Base scale maps the source's shorter side onto the view's shorter side; for example, a
        // 720 by 1280 body in a 1080 by 1920 view gives scale 1080/720 = 1.5.
        scale = targetSize * 1.0f / srcSize;


        touchView = new TouchView(this, bitmapBckDisplay, srcBmp) {
            @Override
            public void onActionDown() {
                super.onActionDown();
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onActionUp() {
                super.onActionUp();

                drawVideoBmp();
                touchView.setEnableTouch(false);
                videoEffectFilter.setBitmap(bitmapVideo);
                progressView.setVisibility(VISIBLE);
                // For 1000 ms after a lift, touch stays disabled and the overlay stays up;
                // afterwards the overlay is set INVISIBLE rather than GONE.
                imageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        touchView.setEnableTouch(true);
                        imageView.setVisibility(View.INVISIBLE);

                        progressView.setVisibility(INVISIBLE);
                    }
                }, 500 * 2);
            }
        };


        int srcBmpWidth = srcBmp.getWidth();
        int srcBmpHeight = srcBmp.getHeight();

        // Offsets that centre the unscaled source in the view; in the example these are
        // (1080-720)/2 = 180 and (1920-1280)/2 = 320.
        int offsetX = (mWidth - srcBmpWidth) / 2;
        int offsetY = (mHeight - srcBmpHeight) / 2;

        if (maskRect != null) {


            // Adding 0.5 before the int cast rounds the positive mask size; a mask from 100,200 to
            // 500,1000 gives 400 by 800.
            int maskWidth = (int) (maskRect.right - maskRect.left + 0.5f);
            int maskHeight = (int) (maskRect.bottom - maskRect.top + 0.5f);

            float maskScaledRation = 0.8f;

            int maxMaskSize = Math.max(maskWidth, maskHeight);
            float maskRatioWithRender = maxMaskSize * scale * 1.0f / targetSize;
            // Rescales so that the mask's larger side becomes 80% of the target size. In the
            // example, 800*1.5/1080 ≈ 1.111, so 0.8/1.111 = 0.72 and scale becomes 1.08, which
            // makes 800*1.08 = 864 = 0.8*1080.
            float destScaleWithRender = maskScaledRation / maskRatioWithRender;
            scale *= destScaleWithRender;


            float sx1 = maskRect.left * scale;
            float sy1 = maskRect.top * scale;


            float targetWidth = 0.5f * srcBmp.getWidth();
            float targetHeight = 0.45f * srcBmp.getHeight();

            float destX = targetWidth * scale;
            float destY = targetHeight * scale;

            // Chosen so that the scaled mask centre plus this offset lands at destX, destY, which
            // is half the width and 45% of the height of the scaled source. In the example:
            // 388.8-108-216 = 64.8 and 622.08-216-432 = -25.92, so the values passed on are 244.8
            // and 294.08.
            float offsetXScaled = destX - sx1 - maskWidth * 0.5f * scale;
            float offsetYScaled = destY - sy1 - maskHeight * 0.5f * scale;

            touchView.setupDefualtPosition(offsetXScaled + offsetX, offsetYScaled + offsetY, scale);

        } else {
            // Without a mask, only the base scale is used and no offset is applied.
            touchView.setupDefualtPosition(0, 0, scale);
        }


        touchView.setMinScaleRatio(0.3f);
        touchView.setMaxScaleRatio(4.0f);
    }

    private void setupVideoView() {

        // Fills bitmapVideo before the filter first receives it.
        drawVideoBmp();
        mVideoPreview = new EffectVideoView(mContext);
        mVideoPreview.setVideo(videoSourcePath, MovieRenderer.VideoLocationType.SDCard);
        videoEffectFilter = new GPUImageVideoEffectFilter();
        videoEffectFilter.setBitmap(bitmapVideo);
        mVideoPreview.setFilter(videoEffectFilter);

        LayoutParams lp = new LayoutParams(mWidth, mHeight);
        addView(mVideoPreview, lp);

    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every redraw rebuilds the drag composite from the touch helper's current matrix and puts
        // it back into imageView.
        drawTouchBmp();
        if (imageView != null) {
            imageView.setImageBitmap(bitmapTouch);
        }
    }

    @Override
    public Bitmap saveBitmap(int size) {


        return null;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {


        // Events are forwarded only after setBody has created the helper, the filter and the
        // composite.
        if (touchView != null && videoEffectFilter != null && bitmapVideo != null) {
            touchView.onTouchEvent(event);
        }

        // Returning true for every event, including ACTION_DOWN, keeps the rest of each gesture
        // coming to this view.
        return true;
    }

    @Override
    public void configFromJson(String prefixPath, String jsonString) {

        try {
            this.prefixPath = prefixPath;
            JSONObject jsonObject = new JSONObject(jsonString);
            backPath = getString(jsonObject, "backPath");
            forePath = getString(jsonObject, "forePath");

            // A missing key reads as an empty string, so the path then ends in the separator.
            videoSourcePath = this.prefixPath + File.separator + forePath;

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    private String getString(JSONObject jsonObject, String key) {
        String result = "";
        try {
            result = jsonObject.getString(key);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    /**
     * Returns 0 when the key is missing or its value is not an integer; getFloat below does the
     * same for floats.
     */
    private int getInt(JSONObject jsonObject, String key) {
        int result = 0;
        try {
            String str = jsonObject.getString(key);
            result = Integer.valueOf(str);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    private float getFloat(JSONObject jsonObject, String key) {
        float result = 0;
        try {
            String str = jsonObject.getString(key);
            result = Float.valueOf(str);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }


    @Override
    public void onPause() {
        if (mVideoPreview != null) {
            mVideoPreview.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (mVideoPreview != null) {
            mVideoPreview.onDestroy();
            // Cleared so that any later onPause or onResume call does nothing.
            mVideoPreview = null;
        }
    }

    @Override
    public void onResume() {
        if (mVideoPreview != null) {
            mVideoPreview.onResume();
        }
    }

    public static String getCurrentTimeString() {
        Date d = new Date();

        String currentTimeString = "";
        // The pattern gives 14 digits, from year down to seconds, so two saves in the same second
        // get the same name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        currentTimeString = simpleDateFormat.format(d);
        return currentTimeString;
    }

    public static String getSavePath(Context context) {
        String title = context.getResources().getString(R.string.app_name);
        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString();
        // The folder is Pictures/<app name> on external storage, created if it is absent; the
        // returned path names a timestamped .mp4 file inside it.
        File fileFolder = new File(path + "/" + title);
        if (fileFolder.exists() == false) {
            fileFolder.mkdirs();
        }
        String result = "";

        result = path + "/" + title;
        result = result + "/" + getCurrentTimeString() + ".mp4";

        return result;
    }

}
