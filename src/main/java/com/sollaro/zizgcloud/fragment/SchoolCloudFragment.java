/*
 * Shows a horizontal strip of school images and a link that leads to school content. initData
 * requests the school list with platType "1", and on a successful status it parses "agencyList"
 * and passes it to setScroolData. setScroolData sets up the adapter and starts auto-scrolling only
 * when there are more schools than APP_RECYLER_AUTO_NUM. In that case the adapter reports
 * Integer.MAX_VALUE items and wraps positions, so the list repeats endlessly.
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

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SchoolCloudFragment extends BaseFragment {

	@ViewInject(R.id.scroll_list)
	TextView scroll_list;
	@ViewInject(R.id.recycler)
	AutoPollRecyclerView recycler;


	@Override
	public View initView(LayoutInflater inflater) {
		View view = View.inflate(QXApplication.getContext(), R.layout.school_cloud, null);
		x.view().inject(this ,view);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		fMapKeys.put("platType","1");
		// Only successful responses are handled; on failure the strip stays empty.
		Xutils.Get(Xutils.getDomainHost() + "/mobi/agency/getscholllist", fMapKeys, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if(JSONTool.isStatus(result)) {
					List<BaseSchool> baseSchools = JSONTool.jsonDefaluTranClazzs(result,
							"agencyList", BaseSchool.class);
					setScroolData(baseSchools);
				}
			}
		});

	}

	@Event({R.id.scroll_list})
	private void viewOnClick(View v){
		switch (v.getId()) {
			case R.id.scroll_list:
				Class clazz = null;
				int generalAccount = SharePrefUtil.getInt("application_mooc_GeneralAccount",0);
				// A logged-in general account (stored as 1) switches straight into SPOC mode;
				// everyone else gets the school list.
				if(isRequestStr(AppTypeUtils.getAppToken()) && generalAccount == 1){
					SharePrefUtil.saveString(QXApplication.getContext(),"app_type",AppTypeUtils.isAppPmphUtils() ? ApplicationConfig.APP_TYPE.APP_PMPH_SPOC.toString() : ApplicationConfig.APP_TYPE.APP_UNION_SPOC.toString());
					UserInfoUtils.moocChangeSpoc();
					// Finishing the old MainActivity before starting a new one makes the app
					// rebuild under the type just saved.
					AppManager.getAppManager().finishActivity(MainActivity.class);
					clazz = MainActivity.class;
				}else {
					clazz = SchoolListActivity.class;
				}
				if(clazz != null) {
					TransformController.transformController(QXApplication.getContext(), clazz);
				}
				break;
		}
	}

	/**
	 * 设置自动滚动的数据
	 * @param baseSchools
	 */
	private void setScroolData(final List<BaseSchool> baseSchools) {
		// An empty or missing list sets no adapter, so the strip stays blank.
		if(isRequestList(baseSchools)){
			AutoPollAdapter adapter = new AutoPollAdapter(baseSchools);
			recycler.setLayoutManager(new LinearLayoutManager(QXApplication.getContext(), LinearLayoutManager.HORIZONTAL, false));
			recycler.setAdapter(adapter);
			if(isRequestList(baseSchools) && baseSchools.size() > ApplicationConfig.APP_RECYLER_AUTO_NUM){
				recycler.start();
			}
		}
	}

	/**
	 * Binds each school's fixed image into one row of the scrolling strip.
	 */
	public class AutoPollAdapter extends RecyclerView.Adapter<BaseViewHolder> {
		private final List<BaseSchool> mData;
		public AutoPollAdapter(List<BaseSchool> list) {
			this.mData = list;
		}
		@Override
		public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View root = LayoutInflater.from(QXApplication.getContext()).inflate(R.layout.item_home_scroll, viewGroup, false);
			BaseViewHolder holder = new BaseViewHolder(root);
			return holder;
		}
		@Override
		public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
			// The modulo maps the huge virtual range back onto the data. For example, with 6
			// schools, position 13 gives 13 % 6 = 1, the second school.
			final BaseSchool baseSchool = mData.get(position % mData.size());
			ImageLoader.getInstance().displayImage(baseSchool.fixImgUrl,baseViewHolder.item_scrool_img, OptionImageUtils.getScroolOption());
		}
		/**
		 * When it returns Integer.MAX_VALUE, the strip never reaches an end during auto-scroll.
		 */
		@Override
		public int getItemCount() {
			// more than four items scroll endlessly
			return mData.size() > ApplicationConfig.APP_RECYLER_AUTO_NUM ? Integer.MAX_VALUE : mData.size();
		}
	}

	/**
	 * Looks up the image view once for each row, so binding doesn't search the layout again.
	 */
	public class BaseViewHolder  extends RecyclerView.ViewHolder{
		public ImageView item_scrool_img;
		public BaseViewHolder(View itemView) {
			super(itemView);
			item_scrool_img = (ImageView)itemView.findViewById(R.id.item_scrool_img);
		}
	}
}
