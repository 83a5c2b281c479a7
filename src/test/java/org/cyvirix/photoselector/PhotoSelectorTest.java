package org.cyvirix.photoselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorTest {

	public static class Single extends SinglePhotoSelectorActivity {
		final List<Uri> picked = new ArrayList<Uri>();
		final List<Uri> taken = new ArrayList<Uri>();

		@Override public void onSelectPictureFinish(Uri uri) { picked.add(uri); }
		@Override public void onSelectPictureException(String msg) { }
		@Override public void onCameraTakePictureFinish(Uri uri) { taken.add(uri); }
		@Override public void onCameraTakePictureException(String msg) { }
	}

	public static class Multi extends MultiPhotoSelectorActivity {
		List<Uri> finished;

		@Override public void onSelectPicturesFinish(List<Uri> uris) { finished = uris; }
	}

	private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	/** The media store's images: rows put in through insert, all columns handed back by query. */
	public static class MediaImages extends ContentProvider {
		private final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override public boolean onCreate() { return true; }
		@Override public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			return ContentUris.withAppendedId(uri, values.getAsLong(MediaStore.Images.Media._ID));
		}
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues row : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** Three images, newest first: 11 and 13 in Camera, 12 in Screenshots. */
	@Before
	public void putImages() {
		Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		put(resolver, 11, "100", "Camera");
		put(resolver, 12, "200", "Screenshots");
		put(resolver, 13, "100", "Camera");
	}

	private static void put(ContentResolver resolver, long id, String bucketId, String bucketName) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media._ID, id);
		values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
		values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
		resolver.insert(IMAGES, values);
	}

	private static <T extends PhotoSelectorActivity> T open(Class<T> type) throws InterruptedException {
		T activity = Robolectric.buildActivity(type).setup().get();
		for (int i = 0; i < 200 && activity.mGridAdapter.getCount() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	private static void tap(PhotoSelectorActivity activity, int position, int viewId) {
		GridView grid = activity.findViewById(R.id.photo_grid);
		activity.mGridAdapter.getView(position, null, grid).findViewById(viewId).performClick();
	}

	private static Uri image(long id) {
		return Uri.withAppendedPath(IMAGES, String.valueOf(id));
	}

	@Test
	public void singleListsImagesHandsTheTappedOneOnAndAlbumsFilter() throws Exception {
		Single activity = open(Single.class);
		assertEquals(4, activity.mGridAdapter.getCount());
		assertTrue(activity.mGridAdapter.getItem(0).isCamera());
		tap(activity, 2, R.id.imgView);
		assertEquals(Arrays.asList(image(12)), activity.picked);

		activity.findViewById(R.id.bucket_bar).performClick();
		ListView albums = activity.findViewById(R.id.bucket_list);
		assertEquals(3, albums.getAdapter().getCount());
		albums.performItemClick(null, 1, 100);
		assertEquals("Camera", ((TextView) activity.findViewById(R.id.bucket_name)).getText().toString());
		assertEquals(3, activity.mGridAdapter.getCount());
		tap(activity, 2, R.id.imgView);
		assertEquals(Arrays.asList(image(12), image(13)), activity.picked);
	}

	@Test
	public void cameraTileStartsACaptureWhoseResultIsHandedOn() throws Exception {
		Single activity = open(Single.class);
		tap(activity, 0, R.id.img_camera);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		assertEquals(1, started.requestCode);
		Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.syneno.photo.effects.fileprovider", output.getAuthority());
		try (FileOutputStream out = new FileOutputStream(CameraUtils.sCameraPath)) {
			out.write(new byte[]{1, 2, 3});
		}
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(CameraUtils.sCameraPath, activity.taken.get(0).getPath());

		Multi multi = open(Multi.class);
		tap(multi, 0, R.id.img_camera);
		assertEquals(2, shadowOf(multi).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void multiKeepsToItsMaximumAndFinishesInOrderOnlyAtItsMinimum() throws Exception {
		Multi activity = open(Multi.class);
		activity.setMinPickPhotos(2);
		activity.setMaxPickPhotos(2);
		tap(activity, 3, R.id.imgView);
		activity.findViewById(R.id.photo_selector_done).performClick();
		assertNull(activity.finished);
		tap(activity, 1, R.id.imgView);
		tap(activity, 2, R.id.imgView);
		activity.findViewById(R.id.photo_selector_done).performClick();
		assertEquals(Arrays.asList(image(13), image(11)), activity.finished);
	}
}
