/*
 * Feeds a GridView from a list of ImageMediaItem. getView reuses the recycled cell when it is a
 * PhotoItemView and passes it the item, its position, the click callbacks, the shared selection
 * list and the column width. Both lists are held by reference. setItems refreshes the grid, but
 * setSelectedList only stores the list, so its owner must call notifyDataSetChanged after changing
 * it.
 */
package org.cyvirix.photoselector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.photoselector.service.ImageMediaItem;
import org.cyvirix.photoselector.view.PhotoItemView;

/**
 * Grid of one album: the camera tile at position 0, then the album's images. The cells show how
 * often their image is in the selection list.
 */
public class PhotoGridAdapter extends BaseAdapter {

	/**
	 * Cells call back with their grid position, for a tap or for the large view.
	 */
	public interface ItemClick {
		void onselectClick(int position);

		void onBigClick(int position);
	}

	private final Context context;
	private final boolean hideBigView;
	private final ItemClick itemClick;
	private List<ImageMediaItem> items = new ArrayList<ImageMediaItem>();
	private List<ImageMediaItem> selectedList;
	private GridView gridView;

	public PhotoGridAdapter(Context context, boolean hideBigView, ItemClick itemClick) {
		this.context = context;
		this.hideBigView = hideBigView;
		this.itemClick = itemClick;
	}

	public void setItems(List<ImageMediaItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setSelectedList(List<ImageMediaItem> selectedList) {
		this.selectedList = selectedList;
	}

	public void setGridView(GridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ImageMediaItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change whenever setItems swaps the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoItemView itemView = convertView instanceof PhotoItemView
				? (PhotoItemView) convertView : new PhotoItemView(context, hideBigView);
		itemView.setGridView(gridView);
		// Width is 0 until setGridView has been called.
		int width = gridView != null ? gridView.getColumnWidth() : 0;
		itemView.setDataItem(getItem(position), position, itemClick, selectedList, width, 0);
		return itemView;
	}
}
