/*
 * Shows teachers in a RecyclerView, one item per BaseTeacher, with photo, name and school.
 * onCreateViewHolder inflates the item and injects the holder's fields, and onBindViewHolder fills
 * them from the teacher at that position.
 */
package com.sollaro.zizgcloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.base.data.BaseTeacher;
import com.app.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pmph.pmphcloud.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProfeesionalAdapter  extends RecyclerView.Adapter<ProfeesionalAdapter.Holder> {
    /**
     * Kept by reference; the count and each bind read it directly, so changes to it appear only
     * after the adapter is notified.
     */
    private final List<BaseTeacher> models;
    private final DisplayImageOptions options;
    private final Context context;

    public ProfeesionalAdapter(Context context, List<BaseTeacher> models, DisplayImageOptions options){
        this.models = models;
        this.options = options;
        this.context = context;
    }


    @Override
    public Holder onCreateViewHolder(ViewGroup parent,int viewType) {
        // Inflated with no parent, so the root's layout parameters are not resolved against the
        // RecyclerView.
        View inflate = View.inflate(context, R.layout.item_professional_course_teacher_detail, null);
        Holder holder = new Holder(inflate);
        // Fills the @ViewInject fields of Holder; without it, those views stay null.
        x.view().inject(holder,inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BaseTeacher baseTeacher = models.get(position);

        ImageLoader.getInstance().displayImage(baseTeacher.photo,holder.teacher_person_icon,options);

        String truename = baseTeacher.truename;//教师
        // A null name shows as an empty string.
        holder.teacher_name.setText(setAttributeText(truename));

        String agencyname = baseTeacher.agencyname;
        // A null agencyname hides both the school text and its divider; any other shows both.
        if(agencyname==null){
            holder.teacher_school.setVisibility(View.GONE);
            holder.teacher_divider.setVisibility(View.GONE);
        }else{
            holder.teacher_school.setVisibility(View.VISIBLE);
            holder.teacher_divider.setVisibility(View.VISIBLE);
            holder.teacher_school.setText(baseTeacher.agencyname);//学校
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Returns "" for null and toString() for anything else.
     */
    public String setAttributeText(Object str){
        if(null == str) return "";

        return  str.toString();
    }

    public class Holder  extends RecyclerView.ViewHolder{
        @ViewInject(R.id.teacher_person_icon)//头像
        CircleImageView teacher_person_icon;
        @ViewInject(R.id.teacher_name)//教师
                TextView teacher_name;
        @ViewInject(R.id.teacher_divider)//分割
                TextView teacher_divider;
        @ViewInject(R.id.teacher_school)//单位
                TextView teacher_school;

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
