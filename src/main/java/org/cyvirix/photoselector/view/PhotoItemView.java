/*
 * A square grid cell that shows either a camera tile or a photo thumbnail loaded with Glide,
 * together with a selection badge and an enlarge icon. setDataItem binds the item and must run
 * before addList, addSelectedPic or removeSelectedPic, because those read mItem. A click on the
 * camera tile or the thumbnail goes to itemClick.onselectClick, and a click on the enlarge icon
 * goes to onBigClick, each with the position given to setDataItem. hideBigView is set at
 * construction and decides whether unselected photo cells show the enlarge icon.
 */
package org.cyvirix.photoselector.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.cyvirix.photoselector.PhotoGridAdapter;
import org.cyvirix.photoselector.R;
import org.cyvirix.photoselector.service.ImageMediaItem;

public class PhotoItemView extends FrameLayout {

	public boolean hideBigView;//隐藏大图标
	private ImageMediaItem mItem;
	private ImageView mImgView;
	private CheckBox mCheckBox;
	private GridView mGridView = null;
	private ImageView img_camera;
	private ImageView img_big_view;
	private TextView selected_pic_tv;
	private static final String TAG = "PhotoItemView";
	public PhotoGridAdapter.ItemClick itemClick;

	public PhotoItemView(Context context,boolean hideBigView) {
		super(context);
		this.hideBigView = hideBigView;
		initView();
	}

	private void initView() {
		View view = View.inflate(getContext(), R.layout.view_photo_item, this);
		mImgView = findViewById(R.id.imgView);
		img_camera = findViewById(R.id.img_camera);
		img_big_view = findViewById(R.id.img_big_view);
		selected_pic_tv = findViewById(R.id.selected_pic_tv);
		mCheckBox = view.findViewById(R.id.checkBox1);
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
			                             boolean isChecked) {
			}

		});
	}

	/**
	 * The views end up as the last addSelectedPic call in the loop leaves them. That call gets the
	 * count of entries whose id equals this item's. For example, with list [A,B,C] and this item
	 * B, the calls get 0, 1 and 1, so the badge reads 1. An exception, such as a selected entry
	 * with a null id, is caught and printed, and the views keep whatever the last completed call
	 * set.
	 */
	public void addList(List<ImageMediaItem> selectedPicList, int position){
		if (selectedPicList!=null &&selectedPicList.size()>0){
			try {
				int index = 0;
				for (ImageMediaItem selectedPic : selectedPicList) {
					if (selectedPic.getImgId().equals(mItem.getImgId())) {
						index++;
						addSelectedPic(index, position);
					} else {
						addSelectedPic(index, position);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			removeSelectedPic(position);
		}
	}

	/**
	 * A positive index shows the badge with that number and hides the enlarge icon. Zero hides the
	 * badge and shows the enlarge icon unless hideBigView is set. Position 0 and camera items
	 * return before the enlarge icon is changed, so it keeps its current state.
	 */
	public void addSelectedPic(int index, int position) {
		if(index > 0){
			selected_pic_tv.setText(index+"");
			selected_pic_tv.setVisibility(View.VISIBLE);
			if (position == 0|| mItem.isCamera())
				return;
			img_big_view.setVisibility(View.GONE);
		}else{
			selected_pic_tv.setVisibility(View.GONE);
			if (position == 0 || mItem.isCamera())
				return;

			if(hideBigView){
				img_big_view.setVisibility(View.GONE);
			}else{
				img_big_view.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * This does the same as addSelectedPic with index 0.
	 */
	public void removeSelectedPic(int position) {
		selected_pic_tv.setVisibility(View.GONE);
		if (position == 0 || mItem.isCamera())
			return;
		if(hideBigView){
			img_big_view.setVisibility(View.GONE);
		}else{
			img_big_view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null item returns at once and leaves the previous content and click listeners in place.
	 * The camera tile needs both position 0 and isCamera. Any other case is drawn as a photo.
	 */
	public void setDataItem(ImageMediaItem item, final int position, PhotoGridAdapter.ItemClick itemClick, List<ImageMediaItem> selectedPicList, int pivewWidth, final int needAspectRatio) {
		if (item == null){
			return;
		}
		// This drops the previous bitmap so that a recycled cell does not show the old photo while
		// Glide loads the new one.
		clear();
		this.itemClick = itemClick;
		this.mItem = item;
		if(position == 0 && mItem.isCamera()){
			mImgView.setBackgroundColor(Color.parseColor("#3E3E3E"));
			mImgView.setVisibility(INVISIBLE);
			Glide.with(getContext()).asDrawable()
					.load(R.drawable.item_photo_camera)
					.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
					.into(img_camera);
			img_camera.setVisibility(VISIBLE);
			img_big_view.setVisibility(GONE);
			selected_pic_tv.setVisibility(GONE);
		}else{

			img_camera.setVisibility(GONE);
			mImgView.setVisibility(VISIBLE);
			if(hideBigView){
				img_big_view.setVisibility(GONE);
			}else{
				img_big_view.setVisibility(VISIBLE);
			}

			Glide.with(getContext()).asDrawable()
					.load(mItem.getImgUri())
					.thumbnail()
					.apply(new RequestOptions().centerCrop())
					.into(mImgView);

			addList(selectedPicList,position);
		}
		// The listeners are replaced on every call and capture this call's position. itemClick is
		// read when the click happens, so a null value makes the click do nothing.
		img_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClick != null) {
					itemClick.onselectClick(position);
				}
			}
		});
		mImgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClick != null) {
					itemClick.onselectClick(position);
				}
			}
		});


		img_big_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClick != null) {
					itemClick.onBigClick(position);
				}
			}
		});
	}
	public ImageMediaItem getmItem() {
		return mItem;
	}
	@Override
	public final void onMeasure(int widthMeasureSpec,
								   int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		// 高度和宽度一样
		heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(
				childWidthSize, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void clear() {
		mImgView.setImageBitmap(null);
	}

	public void setGridView(GridView mGridView) {
		this.mGridView = mGridView;
	}

	/**
	 * INVISIBLE keeps the view's space in the layout, while GONE would drop it.
	 */
	public void setSelectViewVisable(boolean show) {
		if (show) {
			findViewById(R.id.imgSelectView).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.imgSelectView).setVisibility(View.INVISIBLE);

		}
	}

}
