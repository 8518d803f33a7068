/*
 * Shows every item with one layout by registering, in the constructor, a single delegate that
 * claims all items and forwards binding to the subclass's convert.
 */
package com.app.adapter.recycler;

import android.content.Context;

import com.app.adapter.recycler.base.ItemViewDelegate;
import com.app.adapter.recycler.base.ViewHolder;

import java.util.List;

/**
 * 单一布局的适配器：所有条目使用同一布局，由子类的 convert 绑定数据。
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Claiming every item makes this delegate index 0, so all items share view type 0;
                // a delegate added later through addItemViewDelegate would never be chosen.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    /**
     * Called from onBindViewHolder with the recycled holder, the item at position and that
     * position.
     */
    protected abstract void convert(ViewHolder holder, T t, int position);
}
