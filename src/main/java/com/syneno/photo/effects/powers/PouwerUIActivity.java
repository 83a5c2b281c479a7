/*
 * Shows the effects held by the shared ArtCutoutEffectLibData singleton in a RecyclerView, one
 * thumbnail per effect. The activity registers as an Observer and then asks the singleton for
 * data. Each notification builds a fresh ListAdapter from getEffects() on the UI thread and
 * installs it. Each row's MyViewHolder picks a Glide request from the effect's unique id or icon
 * URL and loads it into the row's ImageView. An item decoration added once in onCreate spaces the
 * items, and onDestroy removes the observer so the singleton stops holding the finished activity.
 */
package com.syneno.photo.effects.powers;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.syneno.photo.effects.R;
import com.syneno.photo.effects.cutouteffect.ArtCircularProgressView;
import com.syneno.photo.effects.cutouteffect.ArtCutoutEffectLibData;
import com.syneno.photo.effects.cutouteffect.res.ArtCutEffectRes;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.cyvirix.sysutillib.sysutillib.ScreenInfoUtil;

public class PouwerUIActivity extends AppCompatActivity implements Observer {
    public RecyclerView recyclerView;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pouwer_uiactivity);
        // Registering before getData means a notification sent while the fetch runs still reaches
        // update(); the reverse order could miss it.
        ArtCutoutEffectLibData.getInstance().addObserver(this);
        ArtCutoutEffectLibData.getInstance().getData(this,true);


        recyclerView = findViewById(R.id.cartoon_content_list);
        // Added once: the list is rebuilt on every notification, its spacing is not.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every item gets 5 dp on each side, converted to pixels; the first and last items
                // double it on their outer edge, so with pad = 15 px the first item has 30 px on
                // its left.
                int pad = ScreenInfoUtil.dip2px(PouwerUIActivity.this, 5.0F);
                outRect.left = pad;
                outRect.top = 0;
                outRect.right = pad;
                outRect.bottom = 0;
                // The layout position is read from the view's LayoutParams, so it matches where
                // the item is laid out, not any pending adapter change.
                int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                if (pos == 0) {
                    outRect.left = pad * 2;
                }
                // Compared against the layout manager's item count; in a one-item list position 0
                // is also the last, so both outer sides are doubled.
                if (pos == recyclerView.getLayoutManager().getItemCount() - 1) {
                    outRect.right = pad * 2;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ArtCutoutEffectLibData.getInstance().deleteObserver(this);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void update(Observable o, Object arg) {
        // Observable notifies on whatever thread calls notifyObservers, so the adapter swap is
        // posted to the main thread, where RecyclerView must be touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ArtCutEffectRes> effects = ArtCutoutEffectLibData.getInstance().getEffects();
                // A new adapter is made on every notification with selection index 0, so it always
                // reflects the singleton's current list.
                ListAdapter adapter = new ListAdapter(PouwerUIActivity.this, effects, 0);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Wraps the list it is given without copying it; a null list is shown as zero items.
     */
    public class ListAdapter extends RecyclerView.Adapter {
        private Context mContext;

        private List<ArtCutEffectRes> effects;
        private int selectIdx;
        private int preIdx = -1;

        public ListAdapter(Context context, List<ArtCutEffectRes> effects, int currentSelectIdx) {
            mContext = context;
            this.effects = effects;
            selectIdx = currentSelectIdx;
        }

        @Override
        public int getItemCount() {
            if (effects == null) {
                return 0;
            }
            return effects.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 gets view type 0 and every other position type 1; both inflate the same
            // layout, so the split only keeps the first row's holder in its own recycle pool.
            return position == 0 ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // onCreateViewHolder only returns MyViewHolder, so the check passes for every holder
            // this adapter creates.
            if (viewHolder instanceof MyViewHolder) {
                ((MyViewHolder) viewHolder).setData(position);
            }
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The parent is passed with attachToRoot false so the item gets layout params from the
            // RecyclerView, which attaches the view itself.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.art_item_cutout_view_item, viewGroup, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            if (holder instanceof MyViewHolder) {
                MyViewHolder myVH = (MyViewHolder) holder;
            }
        }


        /**
         * Looks up the row's child views once, when the row is inflated, so rebinding a recycled
         * row reuses them.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            private FrameLayout root;
            private FrameLayout root_con;
            private ImageView img;

            private View select_logo;
            private TextView name;
            private ImageView select_alpha;
            private View progressContainer;
            private ArtCircularProgressView progressView;


            public MyViewHolder(View itemView) {
                super(itemView);
                root = itemView.findViewById(R.id.root);
                root_con = itemView.findViewById(R.id.root_con);
                select_logo = itemView.findViewById(R.id.select_logo);
                img = itemView.findViewById(R.id.img);
                name = itemView.findViewById(R.id.name);
                progressContainer = itemView.findViewById(R.id.progressContainer);
                progressView = itemView.findViewById(R.id.progress);
                select_alpha = itemView.findViewById(R.id.select_alpha);
            }

            /**
             * Holders are reused, so the progress container is hidden again on every bind. Any
             * exception, such as a null icon URL reaching endsWith, is printed and the row keeps
             * its previous content.
             */
            public void setData(final int position) {
                try {
                    progressContainer.setVisibility(View.GONE);
                    final ArtCutEffectRes res = effects.get(position);

                    // 根据屏幕自适应密度
                    int width = ScreenInfoUtil.dip2px(mContext, 85.0F);
                    int buttonWidth = ScreenInfoUtil.dip2px(mContext, 45.0F);
                    int height = ScreenInfoUtil.dip2px(mContext, 85.0F);

                    RequestBuilder<?> requestBuilder;
                    // The two fixed ids are checked before the URL, so those entries always use
                    // bundled drawables whatever their icon URL holds. Otherwise the
                    // case-sensitive ".gif" suffix picks the branch, so "a.GIF" takes the bitmap
                    // path.
                    if (res.getUniqueId().equals("addresrabsd")) {
                        // 如果是添加照片按钮
                        RequestOptions options = new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .override(buttonWidth, height);
                        // RoundedCorners takes its radius in pixels, so the 10 px corner looks
                        // smaller on denser screens.
                        requestBuilder = Glide.with(mContext)
                                .load(R.drawable.poste_item_add_icon)
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)));
                    } else if (res.getUniqueId().equals("noneresrabs")) {
                        // 如果是无效果按钮
                        RequestOptions options = new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .override(buttonWidth, height);
                        requestBuilder = Glide.with(mContext)
                                .load(R.drawable.poste_item_none_icon)
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)));
                    } else if (res.getIconUrl().endsWith(".gif")) {
                        RequestOptions options = new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .override(width, height);
                        // asGif decodes the URL as an animated GIF drawable; the else branch uses
                        // asBitmap and shows a still image.
                        requestBuilder = Glide.with(mContext)
                                .asGif()
                                .load(res.getIconUrl())
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)));
                    } else {
                        RequestOptions options = new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .override(width, height);
                        requestBuilder = Glide.with(mContext)
                                .asBitmap()
                                .load(res.getIconUrl())
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)));
                    }
                    // Glide cancels any earlier request on the same ImageView, so a recycled row
                    // does not later show the previous row's thumbnail.
                    requestBuilder.into(img);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
