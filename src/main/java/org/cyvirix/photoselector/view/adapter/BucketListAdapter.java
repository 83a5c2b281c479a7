/*
 * An adapter for the album list, where each row is one bucket, that is, one list of
 * ImageMediaItem. A row shows the name from mediaBucket, the bucket's size, and a cover image with
 * rounded corners loaded through Glide and CornersTransform. setBuckets must be called before the
 * list asks for rows, since getCount and getView read buckets and mediaBucket. Each inflated row's
 * holder is recorded so that dispose can clear its image.
 */
package org.cyvirix.photoselector.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.photoselector.R;
import org.cyvirix.photoselector.service.ImageMediaItem;
import org.cyvirix.photoselector.service.MediaBucket;

/**
 * 专辑列表的数据适配器
 */
public class BucketListAdapter extends BaseAdapter {

    private ListView mListView;
    private Context context;
    /**
     * 这个数组持有所有的ViewHolder的对象
     */
    private List<ViewHolder> holderArray = new ArrayList<ViewHolder>();

    private LayoutInflater mInflater;
    public List<List<ImageMediaItem>> buckets;
    public MediaBucket mediaBucket;
    public BucketListAdapter(Context context){
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void dispose() {
        // 释放所有图片引用
        for (int i = 0; i < holderArray.size(); i++) {
            ViewHolder viewHolder = holderArray.get(i);
            viewHolder.img.setImageBitmap(null);
        }
    }
    /**
     * If mediaBucket gives no name and the bucket holds more than one item, this uses the second
     * item's display name. Otherwise the result can still be null.
     */
    public String getBuckDisName(int i){
        String bukName = mediaBucket.getLisetName(i);
        if(bukName == null && this.buckets.get(i).size() >1){
            bukName = this.buckets.get(i).get(1).getBuketDisplayName();
        }
        return bukName;
    }
    @Override
    public int getCount() {
        return buckets.size();
    }

    @Override
    public Object getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // This parses the first item's bucket id as a long and uses 0 when the id is null. A
        // non-numeric id throws NumberFormatException, and an empty bucket throws
        // IndexOutOfBoundsException.
        return buckets.get(position).get(0).getBuketId() == null?0:Long.parseLong(buckets.get(position).get(0).getBuketId());
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        ViewHolder holder;
        // A holder is created and added to holderArray only when a row is inflated. Recycled views
        // reuse the holder stored in their tag.
        if (view == null) {

            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.view_list_bucket, null);
            holder.img = view.findViewById(R.id.img);
            holder.title = view.findViewById(R.id.title);
            holder.info = view.findViewById(R.id.info);
            view.setTag(holder);
            holderArray.add(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Any exception is swallowed; the row is then cleared, not left with whatever a recycled
        // view already showed.
        try{
            // The result is not kept. For an empty bucket this line throws, which sends control to
            // the catch block that blanks the row.
            buckets.get(index).get(0).getBuketId();

            String bukName = mediaBucket.getLisetName(index);

            holder.title.setText(bukName);
            int count = buckets.get(index).size();
            holder.info.setText(String.valueOf(count));

            // The cover is the first item if it has a non-empty bucket id. Otherwise it is the
            // second item, if there are at least two, and failing that the first. For example, [X
            // with no id, Y] uses Y.
            ImageMediaItem item = buckets.get(index).get(0);
            ImageMediaItem buckItem ;
            if(item!=null && !TextUtils.isEmpty(item.getBuketId())){
                buckItem = item;
            }else{
                if(buckets.get(index).size()>= 2){
                    buckItem = buckets.get(index).get(1);
                }else{
                    buckItem = item;
                }
            }
            loadLocalImageMain( context, buckItem, holder.img );
        }catch (Exception e){
            holder.title.setText("");
            holder.info.setText("");
            Glide.with(context).clear(holder.img);
        }
        return view;
    }
    /**
     * The image is fit-centred with 5dp rounded corners and no load animation.
     */
    public static void loadLocalImageMain(Context context , ImageMediaItem item, ImageView view) {
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .transform(new CornersTransform(5))
                .dontAnimate();
        Glide.with(context).asDrawable()
                .load(item.getImgUri())
                .thumbnail()
                .apply(options)
                .into(view);
    }
    public final class ViewHolder {
        public ImageView img;
        public TextView title;
        public TextView info;
        public Bitmap iconBitmap;
    }

    /**
     * The two arguments are paired by index, since getView puts getLisetName(index) next to
     * buckets.get(index). The adapter does not notify the list itself.
     */
    public void setBuckets(MediaBucket mediaBucket,List<List<ImageMediaItem>> buckets){
        this.mediaBucket = mediaBucket;
        this.buckets = buckets;
    }

    public void setListView(ListView mListView) {
        this.mListView = mListView;
    }

}
