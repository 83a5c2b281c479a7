package com.syneno.photo.effects.share;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes pictures to the effect's cache folder off the caller's thread.
 */
public class BitmapIoCache {

    /**
     * Creates dirPath, writes the bitmap as PNG to filePathName on a new thread, then calls
     * putPngFinished on that thread. A failed write is only printed and also ends in
     * putPngFinished.
     */
    public static void AsyncPutPng(final String dirPath, final String filePathName, final Bitmap bitmap, final PutPngListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new File(dirPath).mkdirs();
                    FileOutputStream out = new FileOutputStream(filePathName);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.putPngFinished();
                }
            }
        }).start();
    }

    public interface PutPngListener {
        void putPngFinished();
    }
}
