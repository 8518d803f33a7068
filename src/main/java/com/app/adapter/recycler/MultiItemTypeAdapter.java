/*
 * Picks each item's layout and binding from an ordered list of delegates, and is the base of
 * CommonAdapter. getItemViewType asks the delegates in order and returns the index of the first
 * that claims the item. onCreateViewHolder uses that index to choose the layout. onBindViewHolder
 * reads it back from the holder to choose who binds. Click and long-click handlers are set once
 * per created holder and report the holder's current position to a single listener.
 */
package com.app.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.app.adapter.recycler.base.ItemViewDelegate;
import com.app.adapter.recycler.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 多条目类型适配器：每种条目由一个 ItemViewDelegate 负责，视图类型即第一个认领该条目的委托的下标。
 * 数据直接使用调用者传入的列表（同一实例），调用者修改后自行 notify。
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    /**
     * The index in this list is the view type, so delegates must be added before items are shown
     * and must not be reordered afterwards.
     */
    private final List<ItemViewDelegate<T>> mDelegates = new ArrayList<ItemViewDelegate<T>>();
    private OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mDelegates.add(delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        // The first match wins: if two delegates both claim an item, the one added earlier decides
        // its type.
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        // Every item must be claimed by some delegate, or layout fails here.
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = ViewHolder.createViewHolder(mContext, parent,
                mDelegates.get(viewType).getItemViewLayoutId());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the item may have moved since this
                // holder was bound; a position captured at creation would go stale.
                int position = holder.getAdapterPosition();
                // NO_POSITION means the item was removed or the layout is still pending, so the
                // click is dropped.
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, holder, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    return mOnItemClickListener.onItemLongClick(v, holder, position);
                }
                // Returning false leaves the long press unconsumed, so a normal click can still
                // follow.
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        T item = mDatas.get(position);
        // The holder's view type is the delegate index returned by getItemViewType, so the same
        // delegate that chose the layout also binds it.
        mDelegates.get(holder.getItemViewType()).convert(holder, item, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the other methods are never asked for a position.
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
