/*
 * Grid adapter that shows each BaseCourseClassify as its name and an icon. getView inflates a row
 * once and reuses it through a tagged holder, and the icon is loaded through ImageLoader with the
 * inherited display options.
 */
package com.sollaro.zizgcloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.application.QXApplication;
import com.app.base.BaseAdapter;
import com.app.base.data.BaseCourseClassify;
import com.app.xutils.Xutils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pmph.pmphcloud.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CourseClaaifyAdapter extends BaseAdapter<BaseCourseClassify, GridView> {

    public CourseClaaifyAdapter(Context context, List<BaseCourseClassify> models, DisplayImageOptions options) {
        super(context, models, options);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderGruop holderGruop = null;
        View view = null;
        if (convertView == null) {
            holderGruop = new HolderGruop();
            view = View.inflate(QXApplication.getContext(), R.layout.item_classify_layout, null);
            x.view().inject(holderGruop, view);
            view.setTag(holderGruop);
        } else {
            view = convertView;
            holderGruop = (HolderGruop) view.getTag();
        }
        BaseCourseClassify classify = models.get(position);
        holderGruop.item_classify_btn.setText(classify.name);
        // applogo is appended to the domain host, so it must be a path on that host; the image
        // loads asynchronously into the reused ImageView.
        ImageLoader.getInstance().displayImage(Xutils.getDomainHost() + classify.applogo, holderGruop.item_classify_icon, options);
        return view;
    }


    private class HolderGruop {
        @ViewInject(R.id.item_classify_icon)
        ImageView item_classify_icon;
        @ViewInject(R.id.item_classify_btn)
        TextView item_classify_btn;
    }
}
