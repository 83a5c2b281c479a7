package org.cyvirix.photoselector.service;

import android.net.Uri;

/**
 * One image of the device's media store, the camera tile of the grid, or a picture just taken
 * with the camera.
 */
public class ImageMediaItem {

	private String imgId;
	private Uri imgUri;
	private String buketId;
	private String buketDisplayName;
	private boolean camera;
	private boolean cameraPhoto;

	public ImageMediaItem() {
	}

	public ImageMediaItem(String imgId, Uri imgUri, String buketId, String buketDisplayName) {
		this.imgId = imgId;
		this.imgUri = imgUri;
		this.buketId = buketId;
		this.buketDisplayName = buketDisplayName;
	}

	public String getImgId() {
		return imgId;
	}

	public Uri getImgUri() {
		return imgUri;
	}

	public String getBuketId() {
		return buketId;
	}

	public String getBuketDisplayName() {
		return buketDisplayName;
	}

	/** True for the camera tile that opens the camera. */
	public boolean isCamera() {
		return camera;
	}

	public void setCamera(boolean camera) {
		this.camera = camera;
	}

	/** A picture taken with the camera is known by its file path. */
	public void setCameraPicPathname(String pathname) {
		this.imgId = pathname;
	}

	public void setCameraPic(Uri uri) {
		this.imgUri = uri;
	}

	public void setCameraPhoto(boolean cameraPhoto) {
		this.cameraPhoto = cameraPhoto;
	}
}
