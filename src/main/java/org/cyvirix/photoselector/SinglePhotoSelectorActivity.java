package org.cyvirix.photoselector;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.cyvirix.photoselector.service.ImageMediaItem;

/**
 * Picks one picture: a tap on an image hands its content Uri to onSelectPictureFinish; a picture
 * taken with the camera goes to onCameraTakePictureFinish as a file Uri.
 */
public abstract class SinglePhotoSelectorActivity extends PhotoSelectorActivity {

	/** Not 0: subclasses use request code 0 for the CAMERA permission. */
	private static final int REQUEST_CAMERA = 1;

	public SinglePhotoSelectorActivity() {
		super(true, REQUEST_CAMERA);
	}

	public abstract void onSelectPictureFinish(Uri uri);

	public abstract void onSelectPictureException(String msg);

	public abstract void onCameraTakePictureFinish(Uri uri);

	public abstract void onCameraTakePictureException(String msg);

	@Override
	protected void onPhotoClick(ImageMediaItem item, int position) {
		onSelectPictureFinish(item.getImgUri());
	}

	@Override
	protected void onLoadImagesException(String msg) {
		onSelectPictureException(msg);
	}

	@Override
	protected void onCameraException(String msg) {
		onCameraTakePictureException(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK) {
			return;
		}
		File file = CameraUtils.sCameraPath == null ? null : new File(CameraUtils.sCameraPath);
		if (file != null && file.length() > 0) {
			onCameraTakePictureFinish(Uri.fromFile(file));
		} else {
			onCameraTakePictureException(getString(R.string.photoselector_no_picture));
		}
	}
}
