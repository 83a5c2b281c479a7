/*
 * RecyclerView adapter that inflates one layout for every row and passes each row's holder,
 * together with its list item, to the subclass's convert. The data list is held by reference and
 * can be replaced with setNewData. groupName and onItemClickListener are only stored here, for
 * subclasses to use.
 */
package org.obvivex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * @param <T> 数据列表类型
 * @param <K> 模块视图
 */
public abstract class PJBaseViewAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private final int layoutId;
    private List<T> dataList;

    public interface OnItemClickListener<T> {
        void onItemClicked(String groupName, T data);
    }

    public Context context;
    public OnItemClickListener<T> onItemClickListener;
    public String groupName;

    /**
     * @param layoutId 布局ID
     * @param dataList 数据列表
     */
    public PJBaseViewAdapter(@LayoutRes int layoutId, @NonNull List<T> dataList) {
        this.layoutId = layoutId;
        this.dataList = dataList;
    }

    /**
     * 绑定模块数据
     *
     * @param holder  模块容器
     * @param bindObj 模块数据
     */
    public abstract void convert(@NonNull K holder, T bindObj);

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked to read it.
        if (dataList == null) return 0;
        return dataList.size();
    }



    @Override
    @NonNull
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return (K) new BaseViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * 更改数据
     *
     * @param newList 新的数据列表
     */
    public void setNewData(@NonNull List<T> newList) {
        // Only the reference changes and no notify call is made here, so the rows show the new
        // data once the adapter is next notified or rebound.
        this.dataList = newList;
    }

    @Override
    public void onBindViewHolder(@NonNull final K holder, int position) {
        convert(holder, dataList.get(position));
    }
}
