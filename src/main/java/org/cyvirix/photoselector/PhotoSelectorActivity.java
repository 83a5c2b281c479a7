/*
 * onCreate wires the grid, the album list, the preview and the header buttons, then loadImages
 * queries the media store on a new thread and posts the result to the UI thread. queryImages
 * builds the album lists and, in MediaBucket, their names at matching indices. showBuckets stores
 * both and shows album 0. Grid taps come back through ItemClick: the camera tile opens the camera,
 * and other items go to the subclass's onPhotoClick. Back closes the album list first, then the
 * preview, and only then calls onBackImpl.
 */
package org.cyvirix.photoselector;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.photoselector.service.ImageMediaItem;
import org.cyvirix.photoselector.service.MediaBucket;
import org.cyvirix.photoselector.view.adapter.BucketListAdapter;

/**
 * Common part of the single and multi photo selectors: a grid of the device's images with the
 * camera tile first, and an album list (opened from the album name at the top) that picks which
 * album the grid shows. Album 0 holds every image.
 */
public abstract class PhotoSelectorActivity extends AppCompatActivity implements PhotoGridAdapter.ItemClick {

	/**
	 * Passed to every grid cell.
	 */
	private final boolean hideBigView;
	/**
	 * onCameraClick starts the camera with this code, so subclasses match their results against
	 * it.
	 */
	private final int cameraRequestCode;
	protected GridView mGridView;
	protected PhotoGridAdapter mGridAdapter;
	private ListView mBucketListView;
	private BucketListAdapter mBucketAdapter;
	private TextView mBucketName;
	private ImageView mDirListIcon;
	private ImageView mPreview;
	/**
	 * Index i matches name i in the bucket adapter; stays empty until loading finishes.
	 */
	private List<List<ImageMediaItem>> mBuckets = new ArrayList<List<ImageMediaItem>>();

	protected PhotoSelectorActivity(boolean hideBigView, int cameraRequestCode) {
		this.hideBigView = hideBigView;
		this.cameraRequestCode = cameraRequestCode;
	}

	/** A tap on an image of the grid (not the camera tile). */
	protected abstract void onPhotoClick(ImageMediaItem item, int position);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_selector_activity);
		mGridView = findViewById(R.id.photo_grid);
		// The activity receives the grid's taps through its ItemClick methods.
		mGridAdapter = new PhotoGridAdapter(this, hideBigView, this);
		mGridAdapter.setGridView(mGridView);
		mGridView.setAdapter(mGridAdapter);
		mBucketListView = findViewById(R.id.bucket_list);
		// ZhangPhilListView tracks the scroll direction only through its own scroll listener.
		mBucketListView.setOnScrollListener(null);
		mBucketAdapter = new BucketListAdapter(this);
		mBucketAdapter.setListView(mBucketListView);
		mBucketListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showBucket(position);
			}
		});
		mBucketName = findViewById(R.id.bucket_name);
		mDirListIcon = findViewById(R.id.dir_list_hide_icon);
		mPreview = findViewById(R.id.photo_preview);
		mPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPreview.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.bucket_bar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean open = mBucketListView.getVisibility() == View.VISIBLE;
				// Toggles the list, but keeps it closed while no albums have loaded yet.
				mBucketListView.setVisibility(open || mBuckets.isEmpty() ? View.GONE : View.VISIBLE);
			}
		});
		findViewById(R.id.photo_selector_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		loadImages();
	}

	/** Reads the media store off the UI thread, then shows album 0. */
	private void loadImages() {
		// Taken on the UI thread before the thread starts; the worker touches no views.
		final ContentResolver resolver = getContentResolver();
		final String allName = getString(R.string.photoselector_all_photos);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final MediaBucket mediaBucket = new MediaBucket();
				final List<List<ImageMediaItem>> buckets = new ArrayList<List<ImageMediaItem>>();
				String error = null;
				try {
					queryImages(resolver, allName, mediaBucket, buckets);
				} catch (RuntimeException e) {
					error = String.valueOf(e.getMessage());
				}
				final String failure = error;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The activity can be destroyed before the query ends; the results are
						// then dropped.
						if (isDestroyed()) {
							return;
						}
						if (failure != null) {
							onLoadImagesException(failure);
						} else {
							showBuckets(mediaBucket, buckets);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Album 0 holds every image, newest first; then one album per bucket in the order the buckets
	 * first appear. Each album list starts with the camera tile.
	 */
	private static void queryImages(ContentResolver resolver, String allName, MediaBucket mediaBucket,
									List<List<ImageMediaItem>> buckets) {
		// One shared camera item heads every album list, so position 0 of the grid is the camera
		// tile.
		ImageMediaItem camera = new ImageMediaItem();
		camera.setCamera(true);
		List<ImageMediaItem> all = new ArrayList<ImageMediaItem>();
		all.add(camera);
		buckets.add(all);
		mediaBucket.addName(allName);
		String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		// Rows come newest first by DATE_ADDED, and every album keeps that order because items are
		// appended as read.
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves only album 0, holding just the camera tile.
		if (cursor == null) {
			return;
		}
		Map<String, List<ImageMediaItem>> byBucket = new HashMap<String, List<ImageMediaItem>>();
		try {
			int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
			int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			while (cursor.moveToNext()) {
				long id = cursor.getLong(idColumn);
				String bucketId = cursor.getString(bucketColumn);
				String bucketName = cursor.getString(nameColumn);
				Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
				ImageMediaItem item = new ImageMediaItem(String.valueOf(id), uri, bucketId, bucketName);
				all.add(item);
				// Albums are keyed by bucket id, not name. Rows in buckets A, B, A give
				// [cam,a1,b1,a2], [cam,a1,a2] and [cam,b1], with names added in that order.
				List<ImageMediaItem> bucket = byBucket.get(bucketId);
				if (bucket == null) {
					bucket = new ArrayList<ImageMediaItem>();
					bucket.add(camera);
					byBucket.put(bucketId, bucket);
					buckets.add(bucket);
					mediaBucket.addName(bucketName);
				}
				bucket.add(item);
			}
		} finally {
			// Closed in finally, so the cursor is released even when a column lookup throws.
			cursor.close();
		}
	}

	private void showBuckets(MediaBucket mediaBucket, List<List<ImageMediaItem>> buckets) {
		mBuckets = buckets;
		mBucketAdapter.setBuckets(mediaBucket, buckets);
		mBucketListView.setAdapter(mBucketAdapter);
		showBucket(0);
	}

	/** Shows the album at index in the grid and closes the album list. */
	private void showBucket(int index) {
		mGridAdapter.setItems(mBuckets.get(index));
		mBucketName.setText(mBucketAdapter.getBuckDisName(index));
		mBucketListView.setVisibility(View.GONE);
	}

	@Override
	public void onselectClick(int position) {
		ImageMediaItem item = mGridAdapter.getItem(position);
		// Both checks are needed, so only the camera tile opens the camera.
		if (position == 0 && item.isCamera()) {
			onCameraClick();
		} else {
			onPhotoClick(item, position);
		}
	}

	/** Shows the image large over the grid; a tap or back closes it. */
	@Override
	public void onBigClick(int position) {
		Glide.with(this).load(mGridAdapter.getItem(position).getImgUri()).into(mPreview);
		mPreview.setVisibility(View.VISIBLE);
	}

	/** Opens the camera; the picture goes to CameraUtils.sCameraPath. */
	public void onCameraClick() {
		try {
			// takePictureIntent records the target path before the camera starts. IOException
			// means the folder could not be made, ActivityNotFoundException means no camera app,
			// and FileProvider throws IllegalArgumentException for a file outside its configured
			// paths.
			startActivityForResult(CameraUtils.takePictureIntent(this), cameraRequestCode);
		} catch (IOException | ActivityNotFoundException | IllegalArgumentException e) {
			onCameraException(String.valueOf(e.getMessage()));
		}
	}

	/**
	 * By default shows a toast; subclasses override this to report the error their own way.
	 */
	protected void onLoadImagesException(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void onCameraException(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** Shows or hides the arrow beside the album name that opens the album list. */
	public void setDirListHideIconVisible(boolean visible) {
		mDirListIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onBackPressed() {
		// Each press closes one layer: the album list, then the preview, then the screen.
		if (mBucketListView.getVisibility() == View.VISIBLE) {
			mBucketListView.setVisibility(View.GONE);
		} else if (mPreview.getVisibility() == View.VISIBLE) {
			mPreview.setVisibility(View.GONE);
		} else {
			onBackImpl();
		}
	}

	/**
	 * The last step of back; the default finishes the activity.
	 */
	public void onBackImpl() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// The adapter is disposed before the activity's own teardown.
		mBucketAdapter.dispose();
		super.onDestroy();
	}
}
