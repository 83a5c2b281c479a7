package org.cyvirix.photoselector;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Builds the camera intent. The picture goes to a new file in the app's external Pictures folder
 * (the cache folder when there is no external storage), handed to the camera app through the
 * FileProvider "<package>.fileprovider".
 */
public class CameraUtils {

	/** Path of the file the last camera intent writes to. */
	public static String sCameraPath;

	public static Intent takePictureIntent(Context context) throws IOException {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(context.getCacheDir(), "camera");
		}
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
		sCameraPath = file.getPath();
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		return intent;
	}
}
