/*
 * A GridView that shows full-width header rows above the adapter's items. setAdapter wraps the
 * caller's adapter in HeadAdapter, which reserves headers.size() × columns cells at the front. The
 * first cell of each row returns the header's FullWidthLayout box, and the remaining cells return
 * invisible spacers that match its height. Later positions are shifted back and forwarded to the
 * wrapped adapter. Adding or removing a header notifies the wrapper so the grid lays out again.
 */
package com.app.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可添加头部的 GridView。每个头部占一整行：行首格子放头部（宽度撑满整个 GridView），
 * 同行其余格子放等高的空白占位。getAdapter() 返回包装后的适配器，头部位置的 getItem 为 null。
 */
public class CustomGirdViewHead extends GridView {

    /**
     * Each header gets its own box, and the box, not the caller's view, is what the grid receives.
     */
    private final List<FrameLayout> headers = new ArrayList<FrameLayout>();
    private HeadAdapter headAdapter;

    public CustomGirdViewHead(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        // FullWidthLayout measures to the grid's content width, so one cell's view spreads across
        // the whole row.
        FrameLayout box = new FullWidthLayout(getContext());
        box.addView(view);
        headers.add(box);
        if (headAdapter != null) {
            headAdapter.notifyDataSetChanged();
        }
    }

    public boolean removeHeaderView(View view) {
        for (int i = 0; i < headers.size(); i++) {
            FrameLayout box = headers.get(i);
            // Matches by identity on the box's only child, which is the view passed to
            // addHeaderView.
            if (box.getChildAt(0) == view) {
                box.removeView(view);
                headers.remove(i);
                if (headAdapter != null) {
                    headAdapter.notifyDataSetChanged();
                }
                return true;
            }
        }
        return false;
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter clears the wrapper too, so later header changes notify nothing.
        headAdapter = adapter == null ? null : new HeadAdapter(adapter);
        super.setAdapter(headAdapter);
    }

    private int columns() {
        // getNumColumns() can be below 1 before the grid has been laid out; clamping to 1 keeps
        // the cell count and the division in getView valid.
        return Math.max(1, getNumColumns());
    }

    /** 头部容器：宽度取整个 GridView 的内容宽度 */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = CustomGirdViewHead.this.getMeasuredWidth() - CustomGirdViewHead.this.getPaddingLeft()
                    - CustomGirdViewHead.this.getPaddingRight();
            // Before the grid's first measure its width is 0, and the incoming spec is then kept
            // as is.
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private class HeadAdapter extends BaseAdapter {
        private final ListAdapter wrapped;

        HeadAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
        }

        private int headCells() {
            // Example: 2 headers in a 3-column grid reserve 6 cells, positions 0 to 5.
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            return headCells() + wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Header cells have no data item; in the example above, position 6 maps to wrapped
            // item 0.
            return position < headCells() ? null : wrapped.getItem(position - headCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headCells() ? -1 : wrapped.getItemId(position - headCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header cells are never clickable or selectable.
            return position >= headCells() && wrapped.isEnabled(position - headCells());
        }

        @Override
        public int getViewTypeCount() {
            return wrapped.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // AbsListView does not recycle negative view types, so header boxes and spacers are
            // never handed to the wrapped adapter as convertView.
            return position < headCells() ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                    : wrapped.getItemViewType(position - headCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headCells()) {
                return wrapped.getView(position - headCells(), convertView, parent);
            }
            // Row of the header: with 3 columns, position 4 gives header 1, and 4 % 3 = 1 makes it
            // a spacer.
            final FrameLayout box = headers.get(position / columns());
            if (position % columns() == 0) {
                return box;
            }
            // 同行的空白占位，高度与头部一致
            View holder = new View(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Takes the header's last measured height so the spacer neither shortens nor
                    // stretches the row.
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), box.getMeasuredHeight());
                }
            };
            // INVISIBLE rather than GONE, so the spacer still occupies its measured space.
            holder.setVisibility(INVISIBLE);
            return holder;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Registering the grid's observer on the wrapped adapter too lets the wrapped
            // adapter's notifyDataSetChanged reach the grid.
            super.registerDataSetObserver(observer);
            wrapped.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            wrapped.unregisterDataSetObserver(observer);
        }
    }
}
