/*
 * Registers MediaImages as the media store's provider with three image rows, then opens the single
 * selector and the multi-model selector and drives them through their grid adapter, album list,
 * camera tile and done button. The intents Robolectric records as started show what each selector
 * hands on: a URI to the one-model prepare screen, or a PreEffectBean whose models carry the
 * chosen pictures. Loading happens off the main thread, so open polls until the grid fills, and
 * multi also waits for the app executor to finish parsing load.json.
 */
package org.cyvirix.photoselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syneno.photo.effects.TestFileProvider;
import com.syneno.photo.effects.cutouteffect.ArtCutOutPhotoSelector;
import com.syneno.photo.effects.cutouteffect.TestCatalogue;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;
import com.syneno.photo.effects.powers.MutilPowerPrepareActivity;
import com.syneno.photo.effects.powers.utils.FixedAppExecutor;
import com.syneno.photo.effects.pre.PreEffectBean;
import com.syneno.photo.effects.pre.PreProcessingBean;
import com.syneno.photo.effects.ui.MultiModelPhotoSelector;
import com.syneno.photo.effects.ui.MutilModelsPowerPrepareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** The selector library's bases through the app's selectors, on images put in the media store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSelectorTest {

	/**
	 * The same URI the provider answers and image(id) builds on.
	 */
	private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	/** The media store's images: rows put in through insert, all columns handed back by query. */
	public static class MediaImages extends ContentProvider {
		/**
		 * Rows are kept in insertion order, and query ignores selection, arguments and sort order,
		 * so they always come back in that order.
		 */
		private final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override public boolean onCreate() { return true; }
		@Override public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// The returned URI is IMAGES/<id>, the form image(id) builds; the _ID value must be
			// present or unboxing it fails.
			return ContentUris.withAppendedId(uri, values.getAsLong(MediaStore.Images.Media._ID));
		}
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues row : rows) {
				// A projected column that was never inserted comes back as null.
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

	/** Three images, newest first: 11 and 13 in Camera, 12 in Screenshots; FileProvider on this test's folders. */
	@Before
	public void putImages() throws Exception {
		TestFileProvider.reset();
		// Registering under MediaStore.AUTHORITY routes the selectors' queries on IMAGES to
		// MediaImages.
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

	/**
	 * Up to 1000 real sleeps of 10 ms, idling the main looper each time so results posted by the
	 * loading thread are applied; there is no assertion here, so callers check the count.
	 */
	private static <T extends PhotoSelectorActivity> T open(Class<T> type, Intent intent) throws InterruptedException {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		for (int i = 0; i < 1000 && activity.mGridAdapter.getCount() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	/** The single selector as the preview screen opens it for a one-model photo effect. */
	private static ArtCutOutPhotoSelector single() throws InterruptedException {
		ArtCutEffectRes res = new ArtCutEffectRes();
		res.setResName("neon");
		res.setType("normal");
		return open(ArtCutOutPhotoSelector.class, new Intent(RuntimeEnvironment.getApplication(), ArtCutOutPhotoSelector.class)
				.putExtra("effect_res", res).putExtra("model_num", 1).putExtra("is_mp4", false));
	}

	/** The several-pictures selector for trio (3 models in groups of 2 and 1), its load.json parsed. */
	private static MultiModelPhotoSelector multi() throws Exception {
		// The trio effect is fetched through TestCatalogue before the selector that needs it is
		// opened.
		ArtCutEffectRes trio = TestCatalogue.download("art", "trio", "normal");
		MultiModelPhotoSelector activity = open(MultiModelPhotoSelector.class,
				new Intent(RuntimeEnvironment.getApplication(), MultiModelPhotoSelector.class).putExtra("effect_res", trio));
		ThreadPoolExecutor parser = (ThreadPoolExecutor) FixedAppExecutor.getExecutor();
		// The bean is set once load.json is parsed, and an idle executor means no parsing task is
		// still running.
		TestCatalogue.await(() -> activity.effectBean != null && parser.getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void tap(PhotoSelectorActivity activity, int position, int viewId) {
		GridView grid = activity.findViewById(R.id.photo_grid);
		// The cell is built through getView with no view to reuse, and clicking its child runs the
		// same listener a tap on the visible cell would.
		activity.mGridAdapter.getView(position, null, grid).findViewById(viewId).performClick();
	}

	private static Uri image(long id) {
		return Uri.withAppendedPath(IMAGES, String.valueOf(id));
	}

	/** The picture of each model slot the multi selector hands to the prepare screen. */
	private static List<String> slots(Intent prepare) {
		// The intent must target the multi-model prepare screen; the pictures are read from
		// effect_bean in model_list order.
		assertEquals(MutilModelsPowerPrepareActivity.class.getName(), prepare.getComponent().getClassName());
		List<String> slots = new ArrayList<String>();
		for (PreProcessingBean model : ((PreEffectBean) prepare.getSerializableExtra("effect_bean")).getModel_list()) {
			slots.add(model.getOriImage());
		}
		return slots;
	}

	@Test
	public void singleListsImagesAlbumsFilterAndATapOpensThePrepareScreen() throws Exception {
		ArtCutOutPhotoSelector activity = single();
		// Four cells: the camera tile at position 0 plus the three images.
		assertEquals(4, activity.mGridAdapter.getCount());
		assertTrue(activity.mGridAdapter.getItem(0).isCamera());

		activity.findViewById(R.id.bucket_bar).performClick();
		ListView albums = activity.findViewById(R.id.bucket_list);
		// Three entries for the two buckets; entry 1 is Camera.
		assertEquals(3, albums.getAdapter().getCount());
		// a listener set on the album list hears its scrolls besides the list's own
		int[] scrolls = {0};
		albums.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override public void onScrollStateChanged(AbsListView view, int state) {}
			@Override public void onScroll(AbsListView view, int first, int visible, int total) { scrolls[0]++; }
		});
		// setOnScrollListener reports a scroll as soon as it is set, so the count is above zero
		// without any scrolling.
		assertTrue(scrolls[0] > 0);
		albums.performItemClick(null, 1, 100);
		assertEquals("Camera", ((TextView) activity.findViewById(R.id.bucket_name)).getText().toString());
		// Filtered to Camera the grid holds the camera tile, 11 and 13, so position 2 below is
		// image 13.
		assertEquals(3, activity.mGridAdapter.getCount());
		tap(activity, 2, R.id.imgView);
		Intent prepare = shadowOf(activity).getNextStartedActivity();
		assertEquals(MutilPowerPrepareActivity.class.getName(), prepare.getComponent().getClassName());
		assertEquals(image(13), prepare.getParcelableExtra("uri"));
		assertEquals(1, prepare.getIntExtra("model_num", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cameraCapturesAreHandedOn() throws Exception {
		ArtCutOutPhotoSelector single = single();
		// Granting CAMERA beforehand lets the tap open the camera at once instead of asking first.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		tap(single, 0, R.id.img_camera);
		ShadowActivity.IntentForResult started = shadowOf(single).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		// Request code 1 here; the multi selector below uses 2 for its capture and 3 for the
		// permission request.
		assertEquals(1, started.requestCode);
		Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("com.syneno.photo.effects.fileprovider", output.getAuthority());
		// The file at CameraUtils.sCameraPath must exist before the result arrives, as it would
		// after a real capture.
		capture();
		// The result carries no data, so the selector has to hand on the output URI it chose
		// itself.
		shadowOf(single).receiveResult(started.intent, Activity.RESULT_OK, null);
		Intent prepare = shadowOf(single).getNextStartedActivity();
		assertEquals(MutilPowerPrepareActivity.class.getName(), prepare.getComponent().getClassName());
		assertEquals(output, prepare.getParcelableExtra("uri"));

		// without CAMERA the multi selector asks for it first, and opens the camera once granted
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		MultiModelPhotoSelector multi = multi();
		tap(multi, 0, R.id.img_camera);
		assertEquals(3, shadowOf(multi).getLastRequestedPermission().requestCode);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		multi.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA},
				new int[]{PackageManager.PERMISSION_GRANTED});
		started = shadowOf(multi).getNextStartedActivityForResult();
		assertEquals(2, started.requestCode);
		output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		capture();
		shadowOf(multi).receiveResult(started.intent, Activity.RESULT_OK, null);
		// Position 1 is image 11; with the capture and 11 as the only picks for three slots, the
		// second slot repeats the capture.
		tap(multi, 1, R.id.imgView);
		multi.findViewById(R.id.photo_selector_done).performClick();
		assertEquals(Arrays.asList(output.toString(), output.toString(), image(11).toString()),
				slots(shadowOf(multi).getNextStartedActivity()));
	}

	private static void capture() throws Exception {
		try (FileOutputStream out = new FileOutputStream(CameraUtils.sCameraPath)) {
			out.write(new byte[]{1, 2, 3});
		}
	}

	@Test
	public void multiKeepsToItsMaximumAndFinishesInOrderOnlyAtItsMinimum() throws Exception {
		MultiModelPhotoSelector activity = multi();
		// Position 3 is image 13; a single pick stays below the minimum of 2, so done starts
		// nothing and shows the minimum toast.
		tap(activity, 3, R.id.imgView);
		activity.findViewById(R.id.photo_selector_done).performClick();
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.photoselector_pick_min, 2), ShadowToast.getTextOfLatestToast());
		tap(activity, 1, R.id.imgView);
		tap(activity, 2, R.id.imgView);
		// After 13, 11 and 12 the selection is full; tapping image 11 again leaves the picks as
		// they are and shows the maximum toast.
		tap(activity, 1, R.id.imgView);
		assertEquals(activity.getString(R.string.photoselector_pick_max, 3), ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.photo_selector_done).performClick();
		// picks 13, 11, 12: each group's first slot takes its pick, the extra pick fills the last empty slot
		assertEquals(Arrays.asList(image(13).toString(), image(12).toString(), image(11).toString()),
				slots(shadowOf(activity).getNextStartedActivity()));
		// Handing the picks on also finishes the selector.
		assertTrue(activity.isFinishing());
	}
}
