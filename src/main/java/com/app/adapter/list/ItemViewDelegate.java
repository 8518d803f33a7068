/*
 * Contract for one list row type: layout id, item match test, row binding.
 */
package com.app.adapter.list;

public interface ItemViewDelegate<T>
{

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
    
}
