package org.cyvirix.sysutillib.bitmap.output.save;

import android.net.Uri;

/**
 * The outcome of saving a picture, on the main thread.
 */
public interface SaveDoneListener {
    void onSaveDone(Uri uri);

    void onSavingException(Exception e);
}
