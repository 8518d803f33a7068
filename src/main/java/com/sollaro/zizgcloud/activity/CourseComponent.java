/*
 * Builds a course screen from a course object in the launching intent's bundle. It reads the name,
 * id, cover image, catalog text and favorite flag from either of two course types, fills the
 * header, and sets up a pager of four fragments linked to a tab title strip. The favorite flag is
 * state shared by the header icon and the collection click handler. That handler picks the add or
 * delete endpoint from the flag and flips it only when the request reports success. Analytics
 * session calls are paired in onResume and onPause.
 */
package com.sollaro.zizgcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.application.QXApplication;
import com.app.base.data.BaseCourse;
import com.app.base.data.BaseCourseDetails;
import com.app.config.AppTypeUtils;
import com.app.config.ApplicationConfig;
import com.app.http.AppHttpRequest;
import com.app.utils.CommonUtil;
import com.app.utils.OptionImageUtils;
import com.app.utils.PromptManager;
import com.app.utils.SystemPrintl;
import com.app.view.CustomViewPager;
import com.app.view.RatioImageView;
import com.app.xutils.Xutils;
import com.pribevo.tabindicatortitle.TabIndicatorTitle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pmph.pmphcloud.R;
import com.umeng.analytics.MobclickAgent;
import com.sollaro.zizgcloud.adapter.FramgmentAdapter;
import com.sollaro.zizgcloud.courseware.CatalogFragment;
import com.sollaro.zizgcloud.courseware.DiscussFragment;
import com.sollaro.zizgcloud.courseware.NotesFragment;
import com.sollaro.zizgcloud.courseware.NoticeFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 课程组建
 */
@ContentView(R.layout.course_component)
public class CourseComponent extends FragmentActivity {

	@ViewInject(R.id.title)
	private TabIndicatorTitle title;
	@ViewInject(R.id.home_view_pager)
	private CustomViewPager home_view_pager;
	private FramgmentAdapter apadter;
	/**
	 * 回退
	 */
	@ViewInject(R.id.back)
	private TextView back;

	/**
	 * 图片
	 */
	@ViewInject(R.id.item_course_image)
	private RatioImageView item_course_image;
	/**
	 * 名字
	 */
	@ViewInject(R.id.course_name)
	private TextView course_name;

	@ViewInject(R.id.expand_list)
	private ExpandableListView expand_list;

	// 收藏功能
	@ViewInject(R.id.collection)
	private TextView collection;

	/**
	 * Stays 0 when the bundle held neither course type, and the collection click does nothing
	 * while it is 0.
	 */
	private int courseID = 0;

	private String name;

	private BaseCourseDetails baseCourseDetails;
	private BaseCourse baseCourse;
	private String cover_img;

	private String catalogStr;
	private boolean favorite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		x.view().inject(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("intent_key");
		// Without the bundle the activity closes before any view is filled or the pager is built.
		if (bundle == null) {
			this.finish();
		} else {
			Object obj = bundle.get("bundle_key");
			if (obj instanceof BaseCourseDetails) {
				baseCourseDetails = (BaseCourseDetails) obj;
				name = baseCourseDetails.name;
				courseID = baseCourseDetails.id;
				cover_img = baseCourseDetails.cover_img;
				catalogStr = baseCourseDetails.catalog;
				favorite = baseCourseDetails.favorite;
			} else if (obj instanceof BaseCourse) {
				baseCourse = (BaseCourse) obj;
				name = baseCourse.name;
				courseID = baseCourse.id;
				cover_img = baseCourse.cover_img;
				catalogStr = baseCourse.catalog;
				favorite = baseCourse.favorite;
			} else {
				// Only logs; name, cover and catalog stay null and courseID stays 0, yet the
				// screen is still built with these values.
				SystemPrintl.systemPrintl("课程学习界面出现异常,传递的不是baseCourse/baseCourseDetail");
			}
			course_name.setText(name);
			// Only changes the icon when a token is present; otherwise the collection view keeps
			// the drawable from the layout.
			setFavorite(favorite);
			ImageLoader.getInstance().displayImage(cover_img, item_course_image, OptionImageUtils.getDelfaultOption());

			home_view_pager.setScrollable(true);

			title.setTitleAutoScrollType(TabIndicatorTitle.TitleAutoScrollType.CENTER);
			List<Fragment> mList = new ArrayList<Fragment>();

			// 公告页面
			NoticeFragment notice = NoticeFragment.newInstance(String.valueOf(courseID), home_view_pager);
			// 讨论页面
			DiscussFragment discuss = DiscussFragment.newInstance(String.valueOf(courseID), home_view_pager);
			// 笔记页面
			NotesFragment notes = NotesFragment.newInstance(String.valueOf(courseID), home_view_pager);
			// 显示目录的Fragment
			CatalogFragment catalog = CatalogFragment.newInstance(String.valueOf(courseID), name, catalogStr, cover_img, home_view_pager, new CatalogFragment.OnPopuWind() {

				@Override
				public void dismissPopuWind(PopupWindow pupoClassifyCourse) {
				}
			});

			// The list order sets the page order handed to the adapter, and the titles are given
			// separately below, so reordering these adds means checking that COURSE_TITLES still
			// lines up.
			mList.add(catalog);
			mList.add(notice);
			mList.add(discuss);
			mList.add(notes);

			apadter = new FramgmentAdapter(getSupportFragmentManager());
			apadter.setFramgmentList(mList);
			apadter.setPagetTitlePage(ApplicationConfig.COURSE_TITLES);

			home_view_pager.setAdapter(apadter);

			/**
			 * 改变标题栏的颜色
			 */
			title.setTextSizeDP(15);
			title.setTextColor(QXApplication.getContext().getResources().getColor(R.color.black));
			title.setIndicatorColor(QXApplication.getContext().getResources().getColor(AppTypeUtils.getAppColor()));
			// The 4 equals the number of pages added to mList above.
			title.setIndicatorMode(TabIndicatorTitle.IndicatorMode.FIXED_SPACING_WITH_SHOWNUMBER, 4);
			// Called after the pager has its adapter, so the strip is linked to a pager that
			// already holds the four pages.
			title.setViewPager(home_view_pager);
			if (title.blue_divide_line != null)
				title.blue_divide_line.setVisibility(View.GONE);

		}

	}

	/**
	 * 设置课程学习中是否收藏成功
	 * @param isFavorite
	 */
	private void setFavorite(boolean isFavorite) {
		// The icon is left untouched unless the app token passes CommonUtil.isRequestStr.
		if (CommonUtil.isRequestStr(AppTypeUtils.getAppToken()))
			if (isFavorite) {
				CommonUtil.setTextViewDrawableLeftRight(collection, R.drawable.expand_icon_collection_select);
			} else {
				CommonUtil.setTextViewDrawableLeftRight(collection, R.drawable.collection_normal);
			}
	}

	/**
	 * 返回按钮事件
	 */
	@Event(R.id.back)
	private void backOnClick(View v) {
		this.finish();
	}

	/**
	 * 收藏事件
	 */
	@Event(R.id.collection)
	private void collectionOnClick(View v) {
		// A zero id means no course was read from the bundle, so no request is sent.
		if (courseID != 0) {
			String url = null;

			// The current flag picks the action: true sends a delete, false sends an add.
			if (favorite) {
				url = "/mobi/delete_conllection";
			} else {
				url = "/mobi/collection";
			}
			// Without a token the user gets a toast and no request is made.
			if (!CommonUtil.isRequestStr(AppTypeUtils.getAppToken()))
				PromptManager.showToast(R.string.no_load_centent_text);
			else
				AppHttpRequest.collection(Xutils.getDomainHost() + url, String.valueOf(courseID), new AppHttpRequest.AppHttpCallBack() {
					@Override
					public void callBack(boolean isSucess) {
						// On success the flag and icon are flipped together, so the next click
						// sends the opposite request. On failure the flag is unchanged and the
						// current flag picks the error message.
						if (isSucess)
							if (favorite) {
								PromptManager.showToast(R.string.conllection_quit_sucess);
								CommonUtil.setTextViewDrawableLeftRight(collection, R.drawable.collection_normal);
								favorite = false;
							} else {
								PromptManager.showToast(R.string.conllection_sucess);
								CommonUtil.setTextViewDrawableLeftRight(collection, R.drawable.expand_icon_collection_select);
								favorite = true;
							}
						else if (favorite)
							PromptManager.showToast(R.string.conllection_quit_error);
						else
							PromptManager.showToast(R.string.conllection_error);
					}
				});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the analytics session matches the time this
		// screen is in the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SystemPrintl.systemPrintl("onBackPre");
	}
}
