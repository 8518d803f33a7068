/*
 * Base for support-library fragments that spreads setup across the lifecycle. onCreate captures
 * the host activity as ct. onCreateView builds the root through the subclass's initView and binds
 * annotated fields against it. onActivityCreated then builds the image options before calling
 * initData, so initData can use views, context and options. stateRefersh repeats the view and data
 * steps to rebuild a page.
 */
package com.app.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pmph.pmphcloud.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.xutils.x;

public abstract class BaseFragment extends Fragment {

    /**
     * Static, so all fragment instances share this map.
     */
    public static HashMap<String, String> fMapKeys = new HashMap<>();

    public Context ct;
    public DisplayImageOptions options;
    private View rootView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initImageTool();
        initData(savedInstanceState);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, which precedes onCreateView and onActivityCreated, so ct is ready when
        // initView and initData run.
        ct = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = initView(inflater);
        x.view().inject(this, rootView);
        return rootView;
    }

    public View getRootView() {
        return rootView;
    }

    private void initImageTool() {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.course_default)
                .showImageForEmptyUri(R.drawable.course_default)
                .showImageOnFail(R.drawable.course_default)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    /**
     * 初始化数据
     */
    public abstract void initData(@Nullable Bundle savedInstanceState);


    public abstract View initView(LayoutInflater inflater);

    /**
     * Unlike the activity helper, "[]" counts as non-empty here.
     */
    public boolean isRequestStr(String requestStr) {
        if (requestStr != null && requestStr.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public <T> boolean isRequestList(List<T> requestList) {
        if (requestList != null && requestList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public String setAttributeText(Object attribute) {
        String returnStr = "";
        if (attribute == null) {
            returnStr = "";
        } else {
            returnStr = attribute.toString();
        }
        return returnStr;
    }

    //兼容重新加载页面
    public View stateRefersh() {
        // initView gets a null inflater here, so subclasses must not depend on it; the new root
        // replaces rootView, initData receives a null state, and the caller must place the
        // returned view.
        rootView = initView(null);
        x.view().inject(this, rootView);
        initData(null);
        return rootView;
    }

    private String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onResume() {
      super.onResume();
      // Only page start and end are reported, paired by class name with onPause.
      MobclickAgent.onPageStart(getName());//手动统计界面
    }
    @Override
    public void onPause() {
      super.onPause();
      MobclickAgent.onPageEnd(getName());
    }
}
