/*
 * The same row-type contract for the recycler package: layout id, match test, binding.
 */
package com.app.adapter.recycler.base;

public interface ItemViewDelegate<T>
{

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);

}
