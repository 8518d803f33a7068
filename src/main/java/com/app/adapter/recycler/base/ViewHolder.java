/*
 * Wraps an inflated item view for RecyclerView and caches child views by id, so repeated binding
 * of a recycled row avoids searching the view tree again. Every setter looks its target up through
 * getView and returns this, so calls can be chained inside an adapter's convert.
 */
package com.app.adapter.recycler.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * RecyclerView 通用条目：按 id 缓存子控件，并提供条目绑定时用到的设置方法。
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id; filled lazily by getView and kept for the life of this holder.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final Context mContext;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Passing parent with attachToRoot false applies the parent's layout params without adding
        // the view, because RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        // An id missing from the layout yields null and is looked up again on every call; the
        // setters below then throw NullPointerException.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong widget type fails with ClassCastException
        // where the result is assigned.
        return (V) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setText(int viewId, int stringRes) {
        TextView tv = getView(viewId);
        tv.setText(stringRes);
        return this;
    }

    public ViewHolder setTextHTML(int viewId, String html) {
        TextView tv = getView(viewId);
        // Null html is shown as empty text, so Html.fromHtml is never given null.
        tv.setText(html == null ? "" : Html.fromHtml(html));
        return this;
    }

    /** true 显示，false 隐藏（GONE） */
    public ViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** true 显示，false 不可见但占位（INVISIBLE） */
    public ViewHolder setInVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public ViewHolder setImage(int viewId, String url, DisplayImageOptions options) {
        ImageView iv = getView(viewId);
        // Loading is asynchronous through the shared UIL instance, which must already have been
        // initialised, as QXApplication.onCreate does.
        ImageLoader.getInstance().displayImage(url, iv, options);
        return this;
    }

    public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView tv = getView(viewId);
        // Resolves the color resource through the context given at construction, not the item
        // view's context.
        tv.setTextColor(mContext.getResources().getColor(colorRes));
        return this;
    }

    public ViewHolder setTextGravity(int viewId, int gravity) {
        TextView tv = getView(viewId);
        tv.setGravity(gravity);
        return this;
    }

    /** 左侧图标，0 表示去掉 */
    public ViewHolder setTextDrawableLeft(int viewId, int drawableRes) {
        TextView tv = getView(viewId);
        // The zero arguments clear the other three sides, so setting a left icon removes any top,
        // right or bottom icon already set.
        tv.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        return this;
    }

    /** 上方图标，0 表示去掉 */
    public ViewHolder setTextDrawableTop(int viewId, int drawableRes) {
        TextView tv = getView(viewId);
        // Like setTextDrawableLeft, this also clears the left, right and bottom icons.
        tv.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        return this;
    }

    public ViewHolder setTextClick(int viewId, boolean clickable) {
        getView(viewId).setClickable(clickable);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
