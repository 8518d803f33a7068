/*
 * Shows a list of agencies fetched from the server, grouped under their initial letter, with a
 * letter side bar that scrolls to each group. A BaseViewStateLayout holds the RecyclerView: its
 * obtionView builds the list view, and its obtionData starts the request. The request's callback
 * parses the list, switches to the empty or success state and attaches an adapter. getMapSection
 * turns the loaded list into a map from each key to its first position, which the item headers,
 * the side bar labels and the side bar scrolling all share. Picking an agency stores it in shared
 * preferences, clears saved login data and restarts MainActivity.
 */
package com.sollaro.zizgcloud.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.adapter.recycler.CommonAdapter;
import com.app.adapter.recycler.MultiItemTypeAdapter;
import com.app.adapter.recycler.base.ViewHolder;
import com.app.application.QXApplication;
import com.app.base.BaseActivity;
import com.app.base.data.BaseTheme;
import com.app.config.AppTypeUtils;
import com.app.config.ApplicationConfig;
import com.app.utils.AppManager;
import com.app.utils.JSONTool;
import com.app.utils.SharePrefUtil;
import com.app.utils.TransformController;
import com.app.view.BaseViewStateLayout;
import com.app.view.letter.SideBar;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.pmph.pmphcloud.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.school_list)
public class SchoolListActivity extends BaseActivity {
	@ViewInject(R.id.back)
	TextView back;
	@ViewInject(R.id.linear)
	LinearLayout linear;
	@ViewInject(R.id.sidrbar)
	SideBar sidrbar;
	@ViewInject(R.id.dialog)
	TextView dialog;

	/**
	 * Built in initData. It owns the list view and chooses between the empty and success display
	 * after the request returns.
	 */
	BaseViewStateLayout baseViewStateLayout;
	RecyclerView recycler;
	List<BaseTheme> allTheme;

	/**
	 * Filled by getMapSection: keys holds each distinct initial once, in list order, and map gives
	 * the index of the first item with that initial.
	 */
	ArrayList<String> keys;
	Map<String, Integer> map;

	@Override
	public void initData(Bundle savedInstanceState) {

		baseViewStateLayout = new BaseViewStateLayout(this) {
			@Override
			public View obtionView() {
				// Sets the recycler field as a side effect. initViewHandler calls setLayoutManager
				// on recycler, so it has to run after this inflate.
				View viewSucess = View.inflate(QXApplication.getContext(),
						R.layout.base_recycler, null);
				recycler = (RecyclerView) viewSucess
						.findViewById(R.id.recycler);
				return viewSucess;
			}

			@Override
			public Object obtionData() {
				// The request is asynchronous: the state and adapter are set only in onSuccess,
				// while obtionData returns DELFAUTSTATE at once.
				Xutils.Get(
						Xutils.getDomainHost() + "/mobi/agency/getagencybyinitial"
								+ "?is_andriod=1", mapKeys,
						new MyCallBack<String>() {
							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								allTheme = JSONTool.jsonDefaluTranClazzs(data,
										"agencylist", BaseTheme.class);

								// With no agencies the empty state is shown and the side bar is
								// not made visible.
								if (!isRequestList(allTheme)) {

									baseViewStateLayout
											.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);

									baseViewStateLayout.stateView();

									return;
								}

								// 添加positon;
								getMapSection();

								sidrbar.setVisibility(View.VISIBLE);

								baseViewStateLayout
										.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
								baseViewStateLayout.stateView();

								// Each bind asks getMapSection afresh and shows the letter header
								// only when this row is the first one with its key. For keys A, A,
								// B, rows 0 and 2 show a header and row 1 hides it.
								final CommonAdapter adapter = new CommonAdapter<BaseTheme>(
										QXApplication.getContext(),
										R.layout.item_select_city, allTheme) {

									@Override
									protected void convert(
											ViewHolder holder,
											BaseTheme viewModel, int position) {
										String key = viewModel.key;
										holder.setVisible(
												R.id.tv_catagory,
												getMapSection().get(key) == position);
										holder.setText(R.id.tv_catagory, key);
										holder.setText(R.id.tv_city_name,
												viewModel.name);
									}

								};

								adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

									@Override
									public void onItemClick(View view,
											RecyclerView.ViewHolder holder,
											int position) {

										// Reads the clicked agency from the adapter's data by
										// position.
										BaseTheme theme = (BaseTheme) adapter
												.getDatas().get(position);

										SharePrefUtil.saveInt(
												"application_mooc_agencyid",
												theme.id);
										SharePrefUtil
												.saveString(
														"application_spoc_agencyid_name",
														theme.name);

										// app_type is set to the PMPH SPOC or the union SPOC
										// value, according to AppTypeUtils.isAppPmphUtils.
										SharePrefUtil
										.saveString(
												QXApplication.getContext(),
												"app_type", (AppTypeUtils.isAppPmphUtils() ? ApplicationConfig.APP_TYPE.APP_PMPH_SPOC
														: ApplicationConfig.APP_TYPE.APP_UNION_SPOC).toString());
										SharePrefUtil.clearLogingSaveData();

										// The running MainActivity is closed through AppManager,
										// and a new one is started after this screen finishes,
										// once the chosen agency is saved and
										// SharePrefUtil.clearLogingSaveData has run.
										AppManager.getAppManager()
												.finishActivity(
														MainActivity.class);
										finish();
										TransformController
												.transformController(
														QXApplication
																.getContext(),
														MainActivity.class);
									}

									@Override
									public boolean onItemLongClick(
											View view,
											RecyclerView.ViewHolder holder,
											int position) {
										return false;
									}
								});

								recycler.setAdapter(adapter);

							}
						});

				return DELFAUTSTATE;

			}
		};
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		linear.addView(baseViewStateLayout, layoutParams);

		x.view().inject(this, baseViewStateLayout);

		sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String keys) {
				// Maps the touched letter to the first row with that key and scrolls there
				// smoothly.
				int position = map.get(keys);
				if (position != -1) {
					recycler.smoothScrollToPosition(position);// 滑动到特定位置
				}
			}
		});
		sidrbar.setTextView(dialog);
	}

	/**
	 * Rebuilds map and keys from allTheme and passes keys to the side bar. With keys A, A, B, C, C
	 * it maps A to 0, B to 2 and C to 3, and labels the bar A, B, C. allTheme must be loaded
	 * before this is called.
	 */
	public Map<String, Integer> getMapSection() {
		map = new HashMap<>();
		keys = new ArrayList<>();
		for (int i = 0, j = allTheme.size(); i < j; i++) {
			BaseTheme itemTheme = allTheme.get(i);
			String itemKey = itemTheme.key;
			if (!map.containsKey(itemKey)) {
				map.put(itemKey, i);
				keys.add(itemKey);
			}
		}
		sidrbar.setIndexText(keys);
		return map;
	}

	@Override
	public void initViewHandler() {
		// Vertical list. It relies on recycler already having been set by obtionView.
		LinearLayoutManager layoutVerManager = new LinearLayoutManager(
				QXApplication.getContext());
		layoutVerManager.setOrientation(LinearLayoutManager.VERTICAL);
		recycler.setLayoutManager(layoutVerManager);
	}

	@Override
	public void initSucessView() {

	}

	/**
	 * Only the back view is bound. It closes the screen without changing any saved choice.
	 */
	@Event({ R.id.back })
	private void viewOnClick(View view) {
		switch (view.getId()) {
		case R.id.back:// 返回
			finish();

			break;

		default:
			break;
		}
	}

}
