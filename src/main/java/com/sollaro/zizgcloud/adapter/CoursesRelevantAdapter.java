/*
 * Binds the list of related courses shown on a course detail page. Each row shows a creation date,
 * a cover image, the name, a fixed public-course label, the agency name and a hit count, all taken
 * from one BasePublicRelevant model.
 */
package com.sollaro.zizgcloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.base.BaseAdapter;
import com.app.base.data.BasePublicRelevant;
import com.app.utils.CommonUtil;
import com.app.view.FocusedTextView;
import com.app.view.RatioImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pmph.pmphcloud.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 课程详情更多精品课程
 */

public class CoursesRelevantAdapter extends BaseAdapter<BasePublicRelevant, ListView> {

    /**
     * The context, model list and image options are passed to BaseAdapter, whose fields context,
     * models and options getView reads.
     */
    public CoursesRelevantAdapter(Context context, List<BasePublicRelevant> models, DisplayImageOptions options) {
        super(context, models, options);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A row is inflated and injected only once. A recycled convertView carries its Holder in
        // the tag, so the view lookups are skipped while scrolling.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_new_course_detial, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        BasePublicRelevant baseCourse = models.get(position);
        String createtime = baseCourse.createdate;
        // createdate must be a decimal long string; Long.valueOf throws NumberFormatException for
        // null or non-numeric text, which aborts binding the row.
        String changeCreatetime = CommonUtil.getLongTimeChangeStringYYMMMDD(Long.valueOf(createtime));
        //************************创建的时间*************************
        holder.item_course_create_time.setText(setAttributeText(changeCreatetime));
        //************************加载图片*************************
        ImageLoader.getInstance().displayImage(baseCourse.cover_img, holder.item_course_image, options);
        //************************标题*************************
        holder.item_course_name.setText(baseCourse.name);
        // Every row gets the same public-course background and label, whatever the model holds.
        holder.item_course_type.setBackgroundResource(R.drawable.item_course_public_background);
        holder.item_course_type.setText(context.getString(R.string.public_course));
        String agencyname = baseCourse.agencyname;
        //************************讲师或者机构名字*************************
        holder.item_course_person_organization.setText(agencyname);
        //************************学习人数或者浏览的次数*************************
        Integer hitCount = baseCourse.hitcount;
        // A null or negative count shows as 0, so -3 is shown as "0" and 120 is shown as "120".
        if (hitCount != null && hitCount >= 0) {
            holder.item_course_regis_num.setText(String.valueOf(hitCount));
        } else {
            holder.item_course_regis_num.setText(String.valueOf(0));
        }
        return convertView;
    }


    private class Holder {
        @ViewInject(R.id.item_course_create_time)
        TextView item_course_create_time;
        @ViewInject(R.id.item_course_image)
        RatioImageView item_course_image;
        @ViewInject(R.id.item_course_name)
        TextView item_course_name;
        @ViewInject(R.id.item_course_type)
        TextView item_course_type;
        @ViewInject(R.id.item_course_person_organization)
        FocusedTextView item_course_person_organization;
        @ViewInject(R.id.item_course_regis_num)
        TextView item_course_regis_num;

    }
}
