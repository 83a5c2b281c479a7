package org.cyvirix.photoselector;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.photoselector.service.ImageMediaItem;
import org.cyvirix.photoselector.view.PhotoItemView;

/**
 * Picks several pictures, in order: each tap on an image adds it (the same image may be picked
 * again), up to the maximum; the strip at the bottom shows the picks, and a tap there removes
 * one. Done hands the Uris in pick order to onSelectPicturesFinish once the minimum is met. The
 * camera is started for a result with request code 2, which the subclass handles.
 */
public abstract class MultiPhotoSelectorActivity extends PhotoSelectorActivity {

	public static final int REQUEST_CAMERA = 2;

	private final List<ImageMediaItem> mSelected = new ArrayList<ImageMediaItem>();
	private int mMinPick = 1;
	private int mMaxPick = Integer.MAX_VALUE;
	private TextView mDoneView;
	private TextView mHintView;
	private LinearLayout mSelectedList;

	public MultiPhotoSelectorActivity() {
		super(false, REQUEST_CAMERA);
	}

	public abstract void onSelectPicturesFinish(List<Uri> uris);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGridAdapter.setSelectedList(mSelected);
		mHintView = findViewById(R.id.pick_hint);
		mSelectedList = findViewById(R.id.selected_list);
		findViewById(R.id.selected_bar).setVisibility(View.VISIBLE);
		mDoneView = findViewById(R.id.photo_selector_done);
		mDoneView.setVisibility(View.VISIBLE);
		mDoneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelected.size() < mMinPick) {
					Toast.makeText(MultiPhotoSelectorActivity.this,
							getString(R.string.photoselector_pick_min, mMinPick), Toast.LENGTH_SHORT).show();
					return;
				}
				List<Uri> uris = new ArrayList<Uri>();
				for (ImageMediaItem item : mSelected) {
					uris.add(item.getImgUri());
				}
				onSelectPicturesFinish(uris);
			}
		});
		refreshSelection();
	}

	/** Sets the hint line above the grid and shows or hides it. */
	public void setPickHint(String hint, boolean show) {
		mHintView.setText(hint);
		mHintView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setMinPickPhotos(int min) {
		mMinPick = min;
	}

	/** Picks beyond a new, lower maximum are dropped from the end. */
	public void setMaxPickPhotos(int max) {
		mMaxPick = max;
		if (mSelected.size() > max) {
			mSelected.subList(Math.max(max, 0), mSelected.size()).clear();
			mGridAdapter.notifyDataSetChanged();
			refreshSelection();
		}
	}

	@Override
	protected void onPhotoClick(ImageMediaItem item, int position) {
		View cell = mGridView.getChildAt(position - mGridView.getFirstVisiblePosition());
		photoItemSelected(item, cell instanceof PhotoItemView ? (PhotoItemView) cell : null);
	}

	/**
	 * Adds item to the picks unless the maximum is reached. itemView is the grid cell of the item,
	 * refreshed in place; null refreshes the whole grid.
	 */
	public void photoItemSelected(ImageMediaItem item, PhotoItemView itemView) {
		if (mSelected.size() >= mMaxPick) {
			Toast.makeText(this, getString(R.string.photoselector_pick_max, mMaxPick), Toast.LENGTH_SHORT).show();
			return;
		}
		mSelected.add(item);
		if (itemView != null) {
			itemView.addList(mSelected, mGridView.getPositionForView(itemView));
		} else {
			mGridAdapter.notifyDataSetChanged();
		}
		refreshSelection();
	}

	private void refreshSelection() {
		mDoneView.setText(getString(R.string.photoselector_done_count, mSelected.size()));
		mSelectedList.removeAllViews();
		int size = getResources().getDimensionPixelSize(R.dimen.photoselector_pick_size);
		for (int i = 0; i < mSelected.size(); i++) {
			final int index = i;
			ImageView view = new ImageView(this);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			view.setPadding(2, 2, 2, 2);
			Glide.with(this).load(mSelected.get(i).getImgUri()).into(view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSelected.remove(index);
					mGridAdapter.notifyDataSetChanged();
					refreshSelection();
				}
			});
			mSelectedList.addView(view);
		}
	}
}
