package com.syneno.photo.effects.powers.cutout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.syneno.photo.effects.powers.queues.CutPastQueueTask;

/**
 * Person cut-out: gives back the picture as an ARGB bitmap of the same size with the background
 * made transparent. The work runs on its own thread and the outcome arrives through
 * OnAiCutOutListener, on that thread.
 *
 * Stand-in step: the person segmentation itself is not here. In its place the background is taken
 * to be the average colour of the picture's border, and the pixels close to that colour which are
 * reached from the border become transparent. A picture with nothing left fails with
 * FAIL_BMP_NULL, as a picture without a person does.
 */
public class AiCutPaster {
    private static final int TOLERANCE = 48;

    private OnAiCutOutListener mListener;

    public AiCutPaster(Context context) {
    }

    public void setOnAiCutOutListener(OnAiCutOutListener listener) {
        this.mListener = listener;
    }

    public void process(final Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bitmap == null || bitmap.isRecycled()) {
                        fail("no picture", CutPastQueueTask.FAIL_BMP_NULL);
                        return;
                    }
                    Bitmap cutout = cutBackground(bitmap);
                    if (cutout == null) {
                        fail("no person found", CutPastQueueTask.FAIL_BMP_NULL);
                        return;
                    }
                    if (mListener != null) {
                        mListener.onSuccCutOut(cutout);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    fail(String.valueOf(e), CutPastQueueTask.FAIL_OTHER_EXCEPTION);
                }
            }
        }).start();
    }

    private void fail(String info, int errorCode) {
        if (mListener != null) {
            mListener.onFail(info, errorCode);
        }
    }

    /**
     * Returns null when the picture cannot be read or nothing but background is left.
     */
    private static Bitmap cutBackground(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (out == null || width == 0 || height == 0) {
            return null;
        }
        int[] pixels = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);

        // the background colour: the average of the border pixels
        long r = 0, g = 0, b = 0, n = 0;
        for (int i = 0; i < pixels.length; i++) {
            int x = i % width, y = i / width;
            if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                r += Color.red(pixels[i]);
                g += Color.green(pixels[i]);
                b += Color.blue(pixels[i]);
                n++;
            }
        }
        int bgR = (int) (r / n), bgG = (int) (g / n), bgB = (int) (b / n);

        // flood fill from the border through the pixels close to the background colour
        int[] queue = new int[pixels.length];
        boolean[] seen = new boolean[pixels.length];
        int head = 0, tail = 0;
        for (int i = 0; i < pixels.length; i++) {
            int x = i % width, y = i / width;
            if ((x == 0 || y == 0 || x == width - 1 || y == height - 1) && isBackground(pixels[i], bgR, bgG, bgB)) {
                seen[i] = true;
                queue[tail++] = i;
            }
        }
        while (head < tail) {
            int i = queue[head++];
            pixels[i] = Color.TRANSPARENT;
            int x = i % width;
            int[] next = {x > 0 ? i - 1 : -1, x < width - 1 ? i + 1 : -1, i - width, i + width};
            for (int j : next) {
                if (j >= 0 && j < pixels.length && !seen[j] && isBackground(pixels[j], bgR, bgG, bgB)) {
                    seen[j] = true;
                    queue[tail++] = j;
                }
            }
        }
        if (tail == pixels.length) {
            out.recycle();
            return null;
        }
        out.setHasAlpha(true);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    private static boolean isBackground(int pixel, int bgR, int bgG, int bgB) {
        return Math.abs(Color.red(pixel) - bgR) <= TOLERANCE
                && Math.abs(Color.green(pixel) - bgG) <= TOLERANCE
                && Math.abs(Color.blue(pixel) - bgB) <= TOLERANCE;
    }

    public interface OnAiCutOutListener {
        void onFail(String info, int errorCode);

        void onSuccCutOut(Bitmap cutoutBitmap);
    }
}
