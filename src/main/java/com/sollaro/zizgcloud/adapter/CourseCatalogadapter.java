/*
 * Adapter for a course catalog list that shows at most the first four entries until isAllShow is
 * true, after which it shows every entry. Rows are inflated once and reused through a tagged
 * holder. A row whose title equals the date_move string gets its own text colour and backgrounds.
 */
package com.sollaro.zizgcloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.application.QXApplication;
import com.app.base.BaseAdapter;
import com.app.base.data.BaseCourseCatalog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pmph.pmphcloud.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CourseCatalogadapter extends BaseAdapter<BaseCourseCatalog, ListView> {

    public boolean isAllShow() {
        return isAllShow;
    }

    public void setAllShow(boolean isAllShow) {
        this.isAllShow = isAllShow;
    }

    public CourseCatalogadapter(Context context, List<BaseCourseCatalog> models, DisplayImageOptions options) {
        super(context, models, options);
    }

    /**
     * Changing this alters getCount only when the list next refreshes, such as after
     * notifyDataSetChanged.
     */
    public boolean isAllShow = false;

    @Override
    public int getCount() {
        // The starting 4 is always overwritten. With 10 entries the count is 4 collapsed and 10
        // expanded, and with 3 entries it is 3 either way.
        int chile = 4;
        if (isAllShow) {
            chile = models.size();
        } else {
            chile = models.size();
            if (chile <= 4) {
                chile = models.size();
            } else {
                chile = 4;
            }
        }
        return chile;
    }

    private class Holder {
        @ViewInject(R.id.item_public_course_catalog_text)
        TextView item_public_course_catalog_text;

        @ViewInject(R.id.item_background)
        LinearLayout item_background;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new Holder();
            view = View.inflate(QXApplication.getContext(), R.layout.item_public_course_catalog, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (Holder) view.getTag();
        }
        BaseCourseCatalog baseCourseCatalog = models.get(position);
        // title must not be null; it is compared with the localised string from the adapter's
        // context.
        if (baseCourseCatalog.title.equals(context.getString(R.string.date_move))) {
            // Both branches set the text colour and both backgrounds, so a recycled row never
            // keeps the other style.
            holder.item_public_course_catalog_text.setTextColor(QXApplication.getContext().getResources().getColor(R.color.home_title_top));
            view.setBackgroundResource(R.drawable.item_public_data_background);
            holder.item_background.setBackgroundResource(R.color.null_color);
        } else {
            holder.item_public_course_catalog_text.setTextColor(QXApplication.getContext().getResources().getColor(R.color.course_public_test_color));
            view.setBackgroundResource(R.color.course_title_background);
            holder.item_background.setBackgroundResource(R.color.course_title_background);
        }
        holder.item_public_course_catalog_text.setText(baseCourseCatalog.title);
        return view;
    }
}
