/*
 * Shows a discussion thread as one flat RecyclerView list that mixes two item kinds.
 * BaseDiscussOneFloor items use the group layout, with name, time and HTML content.
 * BaseDiscussDataFloor items use the reply layout. Each delegate's isForViewType tests the item's
 * class, and the base MultiItemTypeAdapter uses these tests to choose a layout per position.
 */
package com.sollaro.zizgcloud.adapter;

import android.content.Context;

import com.app.adapter.recycler.MultiItemTypeAdapter;
import com.app.adapter.recycler.base.ItemViewDelegate;
import com.app.adapter.recycler.base.ViewHolder;
import com.app.base.data.BaseDiscussDataFloor;
import com.app.base.data.BaseDiscussOneFloor;
import com.pmph.pmphcloud.R;

import java.util.List;

public class CourseDiscussDetailsAdapter extends MultiItemTypeAdapter<Object> {

    public CourseDiscussDetailsAdapter(Context context, List<Object> datas) {
        super(context, datas);
        addItemViewDelegate(new GruopAdapter());
        addItemViewDelegate(new ChlidAdapter());
    }
    
    public class GruopAdapter implements ItemViewDelegate<Object> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_course_discuss_detail_gruop;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof BaseDiscussOneFloor;
        }

        @Override
        public void convert(ViewHolder holder, Object obj, int position) {
            BaseDiscussOneFloor oneFloor = (BaseDiscussOneFloor)obj;
            holder.setText(R.id.item_person_name,oneFloor.name);
            holder.setText(R.id.item_floor_time,oneFloor.createtime);
            holder.setTextHTML(R.id.item_floor_content, oneFloor.content);
        }
    }
    
    public class ChlidAdapter implements ItemViewDelegate<Object> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_course_discuss_detail_child;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof BaseDiscussDataFloor;
        }

        @Override
        public void convert(ViewHolder holder, Object obj, int position) {
            BaseDiscussDataFloor dataFloor = (BaseDiscussDataFloor)obj;
            int count =dataFloor.count;
            int index = dataFloor.index;
            // Name, time and content are made visible first, because a recycled row may have been
            // hidden by an earlier -1 bind.
            holder.setVisible(R.id.item_child_name, true);
            holder.setVisible(R.id.item_child_time, true);
            holder.setVisible(R.id.item_child_content, true);
            // An index of 0 shows the count label with the floor's count; for example, count 3
            // gives "回复(3)". A positive index hides the label. An index of -1 hides name, time and
            // content, shows "回复(0)" and returns before any text is filled in.
            if(index==0){
            	holder.setVisible(R.id.item_child_content_count, true);
            	holder.setText(R.id.item_child_content_count, "回复("+count+")");
            }else if (index>0){
            	holder.setVisible(R.id.item_child_content_count, false);
            }else if (index==-1) {
            	holder.setVisible(R.id.item_child_content_count, true);
            	holder.setInVisible(R.id.item_child_name, false);
                holder.setInVisible(R.id.item_child_time, false);
                holder.setInVisible(R.id.item_child_content, false);
            	holder.setText(R.id.item_child_content_count, "回复(0)");
            	return;
			}
            holder.setText(R.id.item_child_name, dataFloor.name);
            holder.setText(R.id.item_child_time, dataFloor.createtime);
            holder.setTextHTML(R.id.item_child_content, dataFloor.content);
        }
    }
}
