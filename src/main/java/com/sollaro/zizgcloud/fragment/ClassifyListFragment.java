/*
 * Shows course categories in a grid with the back bar and title hidden. initView inflates the
 * layout and injects the annotated views first; initData then asks
 * AppHttpRequest.classifyHttpRequesst to fill the grid, and a tap on a cell opens
 * ClassifyCourseActivity with that cell's BaseCourseClassify.
 */
package com.sollaro.zizgcloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.BaseFragment;
import com.app.base.data.BaseCourseClassify;
import com.app.http.AppHttpRequest;
import com.app.utils.TransformController;
import com.pmph.pmphcloud.R;
import com.sollaro.zizgcloud.activity.ClassifyCourseActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClassifyListFragment extends BaseFragment{

    @ViewInject(R.id.back_rela)
    private RelativeLayout back_rela;
    @ViewInject(R.id.base_there_grid)
    private GridView base_there_grid;
    @ViewInject(R.id.title_height)
    private TextView title_height;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = View.inflate(ct, R.layout.course_classify_type,null);
        // Injection has to come before the next two lines, because back_rela and title_height are
        // assigned only by this call.
        x.view().inject(this,view);
        back_rela.setVisibility(View.GONE);
        title_height.setVisibility(View.GONE);
        return view;
    }



    @Override
    public void initData(Bundle savedInstanceState) {
        AppHttpRequest.classifyHttpRequesst(base_there_grid);
        base_there_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from whatever adapter classifyHttpRequesst put on the grid, and
                // the cast expects each item to be a BaseCourseClassify.
                BaseCourseClassify beas= (BaseCourseClassify) parent.getAdapter().getItem(position);
                TransformController.transformControllerModel(ct,ClassifyCourseActivity.class,beas);
            }
        });

    }





}
