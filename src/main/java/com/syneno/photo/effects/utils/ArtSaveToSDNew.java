/*
 * The one static method hands the file work to the shared fixed executor and posts the outcome
 * back through the main-thread executor; any exception in the try, from folder to scan request,
 * goes to onSavingException instead of onSaveDone.
 */
package com.syneno.photo.effects.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.syneno.photo.effects.cutouteffect.loader.ArtAppExecutor;
import com.syneno.photo.effects.powers.utils.FixedAppExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.cyvirix.sysutillib.bitmap.output.save.SaveDoneListener;

/**
 * Saves a picture to Pictures/<subDir>/<time stamp>.<format name> off the main thread, makes it
 * known to the media store, and reports the file's Uri (or the failure) on the main thread.
 */
public class ArtSaveToSDNew {

    /**
     * listener is used without a null check, so it must not be null.
     */
    public static void saveImage(final Context context, final Bitmap bitmap, final String subDir,
                                 final Bitmap.CompressFormat format, final SaveDoneListener listener) {
        FixedAppExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), subDir);
                    // The result of mkdirs is not checked: a folder that cannot be made shows up
                    // as the FileOutputStream below throwing.
                    dir.mkdirs();
                    String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
                    // The extension is the enum name in lower case: PNG gives .png, JPEG gives
                    // .jpeg.
                    final File file = new File(dir, stamp + "." + format.name().toLowerCase(Locale.US));
                    try (OutputStream out = new FileOutputStream(file)) {
                        // compress signals failure by returning false, so it is turned into an
                        // exception; the stream is closed before the catch reports it.
                        if (!bitmap.compress(format, 100, out)) {
                            throw new IOException("the picture could not be written");
                        }
                    }
                    // The scan has no callback: the Uri handed on is the plain file Uri, posted
                    // without waiting for the scan.
                    MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
                    ArtAppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSaveDone(Uri.fromFile(file));
                        }
                    });
                } catch (final Exception e) {
                    ArtAppExecutor.MainThreadExecutor.instance().execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSavingException(e);
                        }
                    });
                }
            }
        });
    }
}
