package org.obvivex.view.adapter;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder that caches child views by id, so repeated binds of the same row skip findViewById. The
 * cache holds only children of this itemView and is never cleared.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Views indexed with their IDs
     */
    private final SparseArray<View> views;


    public BaseViewHolder(View view) {
        super(view);

        // Filled lazily by getView, one entry per requested id.
        this.views = new SparseArray<>();
    }

    /**
     * Will return the cached view if it exists, or find it in the item view if needed.
     *
     * @param viewId the view ID
     * @return the view in the row
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = views.get(viewId);
        // An id not found in itemView stores null. Each later call therefore searches again, and
        // still returns null.
        if (view == null) {
            view = this.itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked. A mismatched type fails with ClassCastException where the result
        // is assigned, e.g. assigning an ImageView's id to a TextView variable.
        return (T) view;
    }



    /**
     * Set the alpha of the view of this holder.
     *
     * @param viewId the view id.
     * @param value  the alpha value of the view.
     * @return The current BaseViewHolder for chaining.
     */
    public BaseViewHolder setAlpha(@IdRes int viewId, float value) {
        // Every setter goes through getView. An id missing from this row makes the setter throw
        // NullPointerException.
        getView(viewId).setAlpha(value);
        return this;
    }

    /**
     * Set a view visibility to VISIBLE (true) or GONE (false).
     *
     * @param viewId  The view id.
     * @param visible True for VISIBLE, false for GONE.
     * @return The current BaseViewHolder for chaining.
     */
    public BaseViewHolder setGone(@IdRes int viewId, boolean visible) {
        // GONE also frees the view's space in the layout, unlike setVisible, which keeps it.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Set an view visibility to VISIBLE (true) or INVISIBLE (false).
     *
     * @param viewId  The view id.
     * @param visible True for VISIBLE, false for INVISIBLE.
     * @return The current BaseViewHolder for chaining.
     */
    public BaseViewHolder setVisible(@IdRes int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /**
     * @param viewId The view id.
     * @param text   The text to display.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setText(@IdRes int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    /**
     * Will set text of a TextView.
     *
     * @param viewId The view id.
     * @param stringResId   stringResId.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setText(@IdRes int viewId, @StringRes int stringResId) {
        ((TextView) getView(viewId)).setText(stringResId);
        return this;
    }

    /**
     * @param viewId The view id.
     * @param resId  The image resource id.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setImageResource(@IdRes int viewId, @DrawableRes int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }


    /**
     * @param viewId      The view id.
     * @param drawable    The new Drawable.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setImageDrawable(@IdRes int viewId, Drawable drawable) {
        ((ImageView) getView(viewId)).setImageDrawable(drawable);
        return this;
    }

    /**
     * @param viewId The view id.
     * @param bmp    The new Bitmap.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setImageBitmap(@IdRes int viewId, Bitmap bmp) {
        ((ImageView) getView(viewId)).setImageBitmap(bmp);
        return this;
    }

    /**
     * Set the background color of a view.
     *
     * @param viewId The view id.
     * @param color  A color, not a resource id.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setBackgroundColor(@IdRes int viewId,
                                             @ColorInt int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    /**
     * Set the background of a view.
     *
     * @param viewId The view id.
     * @param resId  A resource id.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setBackgroundRes(@IdRes int viewId,
                                           @DrawableRes int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    /**
     * Sets the text color of a TextView.
     *
     * @param viewId The view id.
     * @param color  A color, not a resource id.
     * @return The BaseViewHolder for chaining.
     */
    public BaseViewHolder setTextColor(@IdRes int viewId, @ColorInt int color) {
        ((TextView) getView(viewId)).setTextColor(color);
        return this;
    }

    /**
     * Add an action to set the on click listener for a child view.
     */
    @Deprecated
    public BaseViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * Add an action to set the on touch listener for a child view.
     */
    @Deprecated
    public BaseViewHolder setOnTouchListener(@IdRes int viewId, View.OnTouchListener listener) {
        getView(viewId).setOnTouchListener(listener);
        return this;
    }

    /**
     * Set the tag of the view.
     */
    public BaseViewHolder setTag(@IdRes int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    /**
     * Set the tag of the view.
     */
    public BaseViewHolder setTag(@IdRes int viewId, int key, Object tag) {
        // Android requires key to be a resource id; any other int makes View.setTag throw
        // IllegalArgumentException.
        getView(viewId).setTag(key, tag);
        return this;
    }

    /**
     * Set the enabled state of the view.
     */
    public BaseViewHolder setEnabled(@IdRes int viewId, boolean enabled) {
        getView(viewId).setEnabled(enabled);
        return this;
    }


    /**
     * Set the typeface to be used for the given TextViews.
     * Sets also the subpixel text flag for the views.
     */
    public BaseViewHolder setTypeface(Typeface typeface, int... viewIds) {
        // An empty viewIds leaves every view untouched and still returns this holder.
        for (int viewId : viewIds) {
            TextView view = getView(viewId);
            view.setTypeface(typeface);
            // OR keeps flags already set, such as underline; only subpixel positioning is added.
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    /**
     * Set the typeface to the target view.
     *
     * @param viewId view id
     */
    public BaseViewHolder setTypeface(@IdRes int viewId, Typeface typeface) {
        TextView view = getView(viewId);
        view.setTypeface(typeface);
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return this;
    }
}
