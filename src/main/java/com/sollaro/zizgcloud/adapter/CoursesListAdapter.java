/*
 * Renders a list of courses in RecyclerView rows through a single delegate that accepts every
 * item. The date, label, background and count fields each depend on whether the course type is 0.
 * setUpdate appends further items to the held list.
 */
package com.sollaro.zizgcloud.adapter;

import android.content.Context;
import android.graphics.Color;

import com.app.adapter.recycler.MultiItemTypeAdapter;
import com.app.adapter.recycler.base.ItemViewDelegate;
import com.app.adapter.recycler.base.ViewHolder;
import com.app.base.data.BaseCourse;
import com.app.config.AppTypeUtils;
import com.app.utils.CommonUtil;
import com.app.utils.OptionImageUtils;
import com.pmph.pmphcloud.R;

import java.util.List;

public class CoursesListAdapter extends MultiItemTypeAdapter<BaseCourse>{

    public CoursesListAdapter(Context context, List<BaseCourse> datas) {
        super(context, datas);
        addItemViewDelegate(new CourseItemAdapter());
    }

    /**
     * Appends to the held list rather than replacing it, then refreshes the whole list. Lists that
     * CommonUtil.isRequestList rejects are ignored.
     */
    public void setUpdate(List<BaseCourse> updates) {
        if(CommonUtil.isRequestList(updates)) {
            getDatas().addAll(updates);
            notifyDataSetChanged();
        }
    }

    public class CourseItemAdapter implements ItemViewDelegate<BaseCourse> {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_new_course_detial;
        }

        @Override
        public boolean isForViewType(BaseCourse item, int position) {
            return true;
        }

        @Override
        public void convert(ViewHolder holder, BaseCourse itemML, int position) {
            // type is unboxed from Integer here, so a null type throws NullPointerException. Type
            // 0 rows show courseProgress in the date field, and other types show createdate.
            int type = itemML.type;
            holder.setText(R.id.item_course_create_time,type!=0?itemML.createdate:itemML.courseProgress);
            holder.setImage(R.id.item_course_image, itemML.cover_img, OptionImageUtils.getDelfaultOption());
            holder.setText(R.id.item_course_name, itemML.name);
            // Type 0 gets the MOOC label and background, and any other value gets the public
            // course ones.
            holder.setText(R.id.item_course_type,itemML.type.intValue()==0?R.string.mooc_course:R.string.public_course);
            holder.setBackgroundRes(R.id.item_course_type,itemML.type.intValue()==0?R.drawable.item_course_mooc_background:R.drawable.item_course_public_background);
            // The source name shows only outside the MOOC app type. Its color is applied only when
            // isRequestStr accepts the string (otherwise the layout's grey is set back), and
            // Color.parseColor throws IllegalArgumentException on an unparseable value.
            boolean isMooc = AppTypeUtils.isAppTypeMoocUtils();
            holder.setVisible(R.id.course_source_name,!isMooc);
            if(!isMooc){
                holder.setText(R.id.course_source_name,itemML.courseSource);
                if(CommonUtil.isRequestStr(itemML.color)){
                    holder.setTextColor(R.id.course_source_name,Color.parseColor(itemML.color));
                }else{
                    holder.setTextColorRes(R.id.course_source_name,R.color.item_course_cost);
                }

            }

            // agencynames must be non-null. Null elements are skipped, and each name is followed
            // by two spaces, so ["A", null, "B"] shows "A  B  ".
            List<Object> agency = itemML.agencynames;
            StringBuffer buffer =new StringBuffer();
            for (Object object : agency) {
                if(object==null)continue;
                buffer.append(object.toString()).append("  ");
            }
            holder.setText(R.id.item_course_person_organization, buffer.toString());
            // Type 0 shows registered_num and other types show hitcount. A null or negative value
            // shows "0".
            if (type==0) {
                Integer registered_num = itemML.registered_num;
                holder.setText(R.id.item_course_regis_num, registered_num!=null&&registered_num >= 0 ? String.valueOf(registered_num) : "0");
            } else {
                Long hitcount = itemML.hitcount;
                holder.setText(R.id.item_course_regis_num, (hitcount!=null&&hitcount >= 0) ? String.valueOf(hitcount) : "0");
            }
        }
    }

}
