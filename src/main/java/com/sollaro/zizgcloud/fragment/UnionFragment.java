/*
 * Shows two horizontal image strips of schools loaded from the server, plus a tap target that
 * either switches the app type and relaunches MainActivity or opens SchoolListActivity. initData
 * sends a GET with platType=2 and, on a success status, parses "agencyList" and "memberList" and
 * hands each list to its own setter. Each setter gives its AutoPollRecyclerView a horizontal
 * layout manager and an AutoPollAdapter. When a list is longer than
 * ApplicationConfig.APP_RECYLER_AUTO_NUM, the adapter reports Integer.MAX_VALUE items and wraps
 * positions with modulo, and the view's start() is called.
 */
package com.sollaro.zizgcloud.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.application.QXApplication;
import com.app.base.BaseFragment;
import com.app.base.data.BaseSchool;
import com.app.config.AppTypeUtils;
import com.app.config.ApplicationConfig;
import com.app.utils.AppManager;
import com.app.utils.JSONTool;
import com.app.utils.OptionImageUtils;
import com.app.utils.SharePrefUtil;
import com.app.utils.TransformController;
import com.app.utils.UserInfoUtils;
import com.app.view.AutoPollRecyclerView;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pmph.pmphcloud.R;
import com.sollaro.zizgcloud.activity.MainActivity;
import com.sollaro.zizgcloud.activity.SchoolListActivity;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.union_cloud)
public class UnionFragment extends BaseFragment {

    @Event(R.id.scroll_list)
    private void viewOnClick(View v) {
        switch (v.getId()) {
            case R.id.scroll_list:
                Class clazz = null;
                // The flag defaults to 0 when nothing is saved. The switch branch runs only when
                // the flag is exactly 1 and isRequestStr accepts the current token.
                int generalAccount = SharePrefUtil.getInt("application_mooc_GeneralAccount", 0);
                if (isRequestStr(AppTypeUtils.getAppToken()) && generalAccount == 1) {
                    // Saves the PMPH SPOC type when isAppPmphUtils is true and the UNION SPOC type
                    // otherwise, before moocChangeSpoc and the relaunch below.
                    SharePrefUtil.saveString(QXApplication.getContext(), "app_type", AppTypeUtils.isAppPmphUtils() ? ApplicationConfig.APP_TYPE.APP_PMPH_SPOC.toString() : ApplicationConfig.APP_TYPE.APP_UNION_SPOC.toString());
                    UserInfoUtils.moocChangeSpoc();
                    // The running MainActivity is finished first, so the TransformController call
                    // below starts a fresh instance.
                    AppManager.getAppManager().finishActivity(MainActivity.class);
                    clazz = MainActivity.class;
                } else {
                    clazz = SchoolListActivity.class;
                }
                if (clazz != null)
                    TransformController.transformController(QXApplication.getContext(), clazz);
                break;
        }
    }

    @ViewInject(R.id.scroll_list)
    TextView scroll_list;
    @ViewInject(R.id.one_recycler)
    AutoPollRecyclerView one_recycler;
    @ViewInject(R.id.two_recycler)
    AutoPollRecyclerView two_recycler;

    @Override
    public View initView(LayoutInflater inflater) {
        // The layout is inflated with the application context, and x.view().inject binds the
        // @ViewInject fields and the @Event click handler to this view.
        View view = View.inflate(QXApplication.getContext(), R.layout.union_cloud, null);
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Writes platType=2 into the inherited fMapKeys map, replacing any earlier value, before
        // it is sent as the query.
        fMapKeys.put("platType", "2");
        Xutils.Get(Xutils.getDomainHost() + "/mobi/agency/getscholllist", fMapKeys, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // If JSONTool.isStatus rejects the result, neither strip is filled and no error is
                // shown.
                if (JSONTool.isStatus(result)) {
                    List<BaseSchool> oneSchools = JSONTool.jsonDefaluTranClazzs(result, "agencyList", BaseSchool.class);
                    List<BaseSchool> twoSchools = JSONTool.jsonDefaluTranClazzs(result, "memberList", BaseSchool.class);
                    setOneScroolData(oneSchools);
                    setTwoScroolData(twoSchools);
                }
            }
        });
    }

    /**
     * Fills the first strip from agencyList. With the threshold T, a list of exactly T items is
     * shown without start(), and a list of T+1 items starts it.
     */
    private void setOneScroolData(List<BaseSchool> baseSchools) {
        if (isRequestList(baseSchools)) {
            AutoPollAdapter adapter = new AutoPollAdapter(baseSchools);
            one_recycler.setLayoutManager(new LinearLayoutManager(QXApplication.getContext(), LinearLayoutManager.HORIZONTAL, false));
            one_recycler.setAdapter(adapter);
            if (isRequestList(baseSchools) && baseSchools.size() > ApplicationConfig.APP_RECYLER_AUTO_NUM) {
                one_recycler.start();
            }
        }
    }

    /**
     * Same as the first strip but for memberList and two_recycler.
     */
    private void setTwoScroolData(List<BaseSchool> baseSchools) {
        if (isRequestList(baseSchools)) {
            AutoPollAdapter adapter = new AutoPollAdapter(baseSchools);
            two_recycler.setLayoutManager(new LinearLayoutManager(QXApplication.getContext(), LinearLayoutManager.HORIZONTAL, false));
            two_recycler.setAdapter(adapter);
            if (isRequestList(baseSchools) && baseSchools.size() > ApplicationConfig.APP_RECYLER_AUTO_NUM) {
                two_recycler.start();
            }
        }
    }

    /**
     * Adapter that shows each school's fixImgUrl image with ImageLoader. Lists above the threshold
     * act as an endless loop.
     */
    public class AutoPollAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        private final List<BaseSchool> mData;

        public AutoPollAdapter(List<BaseSchool> list) {
            this.mData = list;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(QXApplication.getContext()).inflate(R.layout.item_home_union, parent, false);
            BaseViewHolder holder = new BaseViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // Positions are wrapped into the list, so with 6 schools position 13 binds 13 % 6 = 1,
            // the second school.
            BaseSchool school = mData.get(position % mData.size());
            ImageLoader.getInstance().displayImage(school.fixImgUrl, holder.item_scrool_img, OptionImageUtils.getScroolOption());
        }

        /**
         * Above the threshold, this reports Integer.MAX_VALUE so the strip can keep advancing, and
         * onBindViewHolder maps each position back with modulo.
         */
        @Override
        public int getItemCount() {
            // more than four items scroll endlessly
            return mData.size() > ApplicationConfig.APP_RECYLER_AUTO_NUM ? Integer.MAX_VALUE : mData.size();
        }
    }

    /**
     * Caches the item_scrool_img view from item_home_union so binding needs no lookup.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public ImageView item_scrool_img;

        public BaseViewHolder(View itemView) {
            super(itemView);
            item_scrool_img = (ImageView) itemView.findViewById(R.id.item_scrool_img);
        }
    }

}
