/*
 * Builds a home course list from mixed models, in which BaseCourse objects become course rows and
 * every other object is a String section title. getView inflates a view and injects a HolderTitle
 * or HolderChild once per view, keeps the holder in the tag, then binds text, icon color and
 * visibility by title value or course type. Colors and the source label depend on the build type
 * reported by AppTypeUtils.
 */
package com.sollaro.zizgcloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.application.QXApplication;
import com.app.base.BaseAdapter;
import com.app.base.data.BaseCourse;
import com.app.config.AppTypeUtils;
import com.app.utils.CommonUtil;
import com.app.view.FocusedTextView;
import com.app.view.RatioImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pmph.pmphcloud.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeCourseAdapter extends BaseAdapter<Object, ListView> {
    /**
     * These are instance fields, but the switches in getView use the literals 0 and 1 for the same
     * values.
     */
    private int TITLE = 0, CHILD = 1;

    public HomeCourseAdapter(Context context, List<Object> models, DisplayImageOptions options) {
        super(context, models, options);
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a BaseCourse counts as a title and is cast to String in getView, so
        // models should hold only these two kinds.
        Object object = models.get(position);
        if (object instanceof BaseCourse)
            return CHILD;
        return TITLE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderChild holderChild = null;
        HolderTitle holderTitle = null;
        int itemViewType = getItemViewType(position);
        if (convertView == null) {
            switch (itemViewType) {
                case 0:
                    holderTitle = new HolderTitle();
                    convertView = View.inflate(QXApplication.getContext(), R.layout.item_home_course_title, null);
                    // Title rows are half the screen wide and 50 dp high; a 1080 px wide screen
                    // gives rows 540 px wide.
                    int screentWidth = CommonUtil.getScreentWidth();
                    int height = CommonUtil.dip2px(QXApplication.getContext(), 50);
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(screentWidth / 2, height);
                    convertView.setLayoutParams(params);
                    // x.view().inject fills the holder's @ViewInject fields from the ids in this
                    // view.
                    x.view().inject(holderTitle, convertView);
                    convertView.setTag(holderTitle);
                    break;
                case 1:
                    holderChild = new HolderChild();
                    convertView = View.inflate(context, R.layout.item_home_course_detial, null);
                    x.view().inject(holderChild, convertView);
                    convertView.setTag(holderChild);
                    break;
            }

        } else {
            switch (itemViewType) {
                case 0:
                    holderTitle = (HolderTitle) convertView.getTag();
                    break;
                case 1:
                    holderChild = (HolderChild) convertView.getTag();
                    break;
            }
        }
        if (itemViewType == TITLE) {
            String title = (String) models.get(position);
            // These two tags are markers, not shown text: they show only item_type_move in the app
            // color, and only PUBLIC_TAG keeps the divider.
            if (title.equals("MOOC_TAG") || title.equals("PUBLIC_TAG")) {//添加mooc 或者物号管理
                holderTitle.item_icon_hot_course.setVisibility(View.GONE);
                holderTitle.item_course_icon.setVisibility(View.GONE);
                holderTitle.item_type_move.setVisibility(View.VISIBLE);
                if (title.equals("MOOC_TAG")) {
                    holderTitle.home_title_division.setVisibility(View.GONE);
                } else {
                    holderTitle.home_title_division.setVisibility(View.VISIBLE);
                }

                holderTitle.item_type_move.setTextColor(QXApplication.getContext().getResources().getColor(AppTypeUtils.getAppColor()));
            } else {//热门公开课与公开课
                holderTitle.item_icon_hot_course.setText(title);
                // This cast needs item_course_icon to have a shape background in the layout, mutated
                // so that its color is not shared with the other title rows. The
                // hot_mooc title is blue in pmph builds and uses a union color otherwise. Other
                // titles are orange in pmph builds and blue otherwise.
                GradientDrawable background = (GradientDrawable) holderTitle.item_course_icon.getBackground().mutate();
                if (AppTypeUtils.isAppPmphUtils())//药学类的
                    background.setColor(QXApplication.getContext().getResources().getColor(title.equals(QXApplication.getContext().getString(R.string.hot_mooc)) ? R.color.blue : R.color.orange));
                else//全部
                    background.setColor(QXApplication.getContext().getResources().getColor(title.equals(QXApplication.getContext().getString(R.string.hot_mooc)) ? (AppTypeUtils.isAppTypeMoocUtils() ? R.color.union_mooc_title_bg : R.color.union_spoc_title_bg) : R.color.blue));
                holderTitle.item_icon_hot_course.setVisibility(View.VISIBLE);
                holderTitle.item_course_icon.setVisibility(View.VISIBLE);
                holderTitle.item_type_move.setVisibility(View.GONE);
                // The hot_mooc title hides the divider, and every other plain title shows it.
                if (title.equals(QXApplication.getContext().getString(R.string.hot_mooc))) {
                    holderTitle.home_title_division.setVisibility(View.GONE);
                } else {
                    holderTitle.home_title_division.setVisibility(View.VISIBLE);
                }
            }


        } else {
            BaseCourse baseCourse = (BaseCourse) models.get(position);
            ImageLoader.getInstance().displayImage(baseCourse.cover_img, holderChild.item_course_image, options);//封面
            holderChild.item_course_name.setText(baseCourse.name);//课程名称

            int type = baseCourse.type;//课程类型
            // Reset on each bind because a recycled view may have been hidden by the branch below.
            convertView.setVisibility(View.VISIBLE);
            // Type 1 shows the creation date and type 0 shows course progress, and both hide the
            // add button; any other type hides the row and returns before the rest is bound.
            if (type == 1) {//公开课
                holderChild.item_add_course_button.setVisibility(View.GONE);//加入课程隐藏
                holderChild.item_course_create_time.setText(baseCourse.createdate);//创建时间
            } else if (type == 0) {//mooc课程进度
                holderChild.item_course_create_time.setText(baseCourse.courseProgress);
                holderChild.item_add_course_button.setVisibility(View.GONE);//加入课程隐藏
            } else {//新增加spoc课程没有
                convertView.setVisibility(View.GONE);
                return convertView;

            }

            List<Object> agency = baseCourse.agencynames;
            // Agency names are joined with no separator and nulls are skipped, so ["A", null, "B"]
            // gives "AB".
            StringBuffer stringBuffer = new StringBuffer("");
            if (isRequestList(agency)) {
                for (Object str : agency) {
                    if (str != null) {
                        stringBuffer.append(str.toString());
                    }
                }
            }
            holderChild.item_course_person_organization.setText(stringBuffer.toString());// 教师/单位
            // Mooc builds hide the source label; other builds show it even when its text is empty.
            holderChild.course_source_name.setVisibility(AppTypeUtils.isAppTypeMoocUtils() ? View.GONE : View.VISIBLE);
            holderChild.course_source_name.setText(setAttributeText(baseCourse.courseSource));

            String color = baseCourse.color;
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse. A
            // course with no color gets the layout's color back.
            if (!AppTypeUtils.isAppTypeMoocUtils() && isRequestStr(color))
                holderChild.course_source_name.setTextColor(Color.parseColor(color));
            else
                holderChild.course_source_name.setTextColor(QXApplication.getContext().getResources().getColor(R.color.item_course_cost));
        }


        return convertView;
    }

    /**
     * Filled by x.view().inject in getView, one field per layout id.
     */
    private class HolderChild {
        @ViewInject(R.id.item_course_image)//封面
        RatioImageView item_course_image;
        @ViewInject(R.id.item_course_name)//课程名称
                TextView item_course_name;
        @ViewInject(R.id.item_course_person_organization)//教师/单位
                FocusedTextView item_course_person_organization;
        @ViewInject(R.id.item_course_create_time)//时间
                TextView item_course_create_time;
        @ViewInject(R.id.course_source_name)//共享来源
                TextView course_source_name;

        @ViewInject(R.id.item_add_course_button)//添加课程
                Button item_add_course_button;
    }

    /**
     * Reused for both the marker tags and plain titles, so getView sets the visibility of every
     * view it uses on each bind.
     */
    private class HolderTitle {
        @ViewInject(R.id.item_icon_hot_course)//热门公开课
                TextView item_icon_hot_course;
        @ViewInject(R.id.item_course_icon)//与课程样式
                TextView item_course_icon;
        @ViewInject(R.id.item_type_move)//物号或者添加课程
                TextView item_type_move;
        @ViewInject(R.id.home_title_division)//分割下
                TextView home_title_division;
    }
}
