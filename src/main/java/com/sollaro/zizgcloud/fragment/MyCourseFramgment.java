/*
 * Shows the account screen: with a login token it shows the user panel and a grid of feature
 * tiles, and without one it shows login and register prompts. refreshLayout reads the token into
 * isAccess_Token, which the receiver and initData check before calling getObtionPersonData.
 * setMyType builds the tiles from app config that is either cached under "app_confin_info" or
 * fetched. User details come from the network or from a cached copy in preferences, and
 * setMyMessage and setEmailNamePhoto put them on screen. A local "app_qx_login" broadcast reruns
 * both steps, and onStart reloads the details once after the information screen sets
 * "infor_mation".
 */
package com.sollaro.zizgcloud.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.adapter.recycler.CommonAdapter;
import com.app.adapter.recycler.MultiItemTypeAdapter;
import com.app.adapter.recycler.RecyclerViewItemDecoration;
import com.app.adapter.recycler.base.ViewHolder;
import com.app.application.QXApplication;
import com.app.base.BaseFragment;
import com.app.base.data.BaseTheme;
import com.app.base.data.BaseUserDetails;
import com.app.config.AppTypeUtils;
import com.app.config.ApplicationConfig;
import com.app.http.AppHttpRequest;
import com.app.utils.AppManager;
import com.app.utils.CommonUtil;
import com.app.utils.JSONTool;
import com.app.utils.OptionImageUtils;
import com.app.utils.SharePrefUtil;
import com.app.utils.SystemPrintl;
import com.app.utils.TransformController;
import com.app.utils.UserInfoUtils;
import com.app.view.CircleImageView;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pmph.pmphcloud.R;
import com.sollaro.zizgcloud.activity.InformationActivity;
import com.sollaro.zizgcloud.activity.LoginActivity;
import com.sollaro.zizgcloud.activity.MainActivity;
import com.sollaro.zizgcloud.activity.MyCertificateActivity;
import com.sollaro.zizgcloud.activity.MyCourseConllectionActivity;
import com.sollaro.zizgcloud.activity.MyCourseNotices;
import com.sollaro.zizgcloud.activity.MyDownloadActivity;
import com.sollaro.zizgcloud.activity.MyMoocPublicCourseActivity;
import com.sollaro.zizgcloud.activity.RegisActivity;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的Fragment
 *
 */
public class MyCourseFramgment extends BaseFragment{

	@ViewInject(R.id.my_course_person_name)
	private TextView my_course_person_name;
	@ViewInject(R.id.my_course_person_email)
	private TextView my_course_person_email;
	@ViewInject(R.id.my_person_icon)
	private CircleImageView my_person_icon;
	@ViewInject(R.id.no_load_immediately)
	private TextView no_load_immediately;
	@ViewInject(R.id.no_load_rela)
	private RelativeLayout no_load_rela;
	@ViewInject(R.id.load_linear)
	private LinearLayout load_linear;
	@ViewInject(R.id.recycler)
	private RecyclerView recycler;
	@ViewInject(R.id.no_iamge_defalut)
	private ImageView no_iamge_defalut;
	@ViewInject(R.id.no_register_rela)
	private RelativeLayout no_register_rela;
	@ViewInject(R.id.no_register_v2)
	private TextView no_register_v2;

	/**
	 * Set by refreshLayout from the current token; read afterwards to decide whether user details
	 * should be loaded.
	 */
	private boolean isAccess_Token;
	private BroadcastReceiver mItemViewListClickReceiver;
	private BaseUserDetails baseUserDetails;

	@Override
	public View initView(LayoutInflater inflater) {
		View root_view=View.inflate(ct, R.layout.my, null);
		x.view().inject(this,root_view);
		return root_view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The receiver lets a login finished elsewhere switch this screen to the logged-in state
		// without recreating the fragment.
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("app_qx_login");
		// A repeated initData lets go of the receiver it registered before.
		broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
		mItemViewListClickReceiver =  new  BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				SystemPrintl.systemPrintl("我在登录成功返回信息");
				refreshLayout();
				if(isAccess_Token){
					getObtionPersonData();
				}
			}
		};

		broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
		// Covers the state at creation, since a login that happened before registration sends no
		// broadcast here.
		refreshLayout();
		if(isAccess_Token){
			getObtionPersonData();
		}
	}

	/**
	 * Tapping the avatar sets "infor_mation" so that onStart reloads the details when the user
	 * comes back from InformationActivity.
	 */
	@Event({R.id.my_person_icon, R.id.no_load_immediately, R.id.no_register_rela})
	private void viewOnClick(View v){
		switch (v.getId()) {
			case R.id.my_person_icon:
				TransformController.transformController(QXApplication.getContext(), InformationActivity.class);
				SharePrefUtil.saveBoolean(ct, "infor_mation", true);
				break;
			case R.id.no_load_immediately:
				TransformController.transformController(QXApplication.getContext(),LoginActivity.class);
				break;
			case R.id.no_register_rela:
				TransformController.transformControllerDefaule(QXApplication.getContext(),RegisActivity.class);
				break;
		}
	}

	/**
	 * 刷新布局
	 */
	private void refreshLayout() {
		// Each call rereads the token, so the visible panel follows logins and logouts.
		isAccess_Token=isRequestStr(AppTypeUtils.getAppToken());
		no_load_rela.setVisibility(isAccess_Token?View.GONE:View.VISIBLE);
		load_linear.setVisibility(isAccess_Token?View.VISIBLE:View.GONE);
		no_register_rela.setVisibility(!AppTypeUtils.isAppTypeMoocUtils() ? View.GONE : View.VISIBLE);
		no_register_v2.setTextColor(QXApplication.getContext().getResources().getColor(AppTypeUtils.getAppColor()));
		// The button background must be a GradientDrawable in the layout, or this cast throws
		// ClassCastException.
		GradientDrawable background = (GradientDrawable)no_load_immediately.getBackground();
		background.setColor(QXApplication.getContext().getResources().getColor(AppTypeUtils.getAppColor()));
		no_iamge_defalut.setImageResource(AppTypeUtils.isAppPmphUtils() ? R.drawable.person_icon_deault_background : R.drawable.person_spoc_icon_bg);
		// Tiles are only built when logged in; a logged-out screen keeps whatever adapter it had.
		if(isRequestStr(AppTypeUtils.getAppToken())){
			String result = SharePrefUtil.getString("app_confin_info","");
			// Fetches config only when the cached value fails isRequestStr and a network exists;
			// otherwise the cached value, possibly empty, goes straight to setMyType.
			if(!isRequestStr(result) && CommonUtil.isNetWork()){
				AppHttpRequest.appConfigInfo(new AppHttpRequest.OnAppHttpListener() {
					@Override
					public void onAppHttpState(boolean isState, String result) {
						if(isState){
							setMyType(result);
						}
					}
				});
			}else {
				setMyType(result);
			}
		}
	}

	/**
	 * 设置我的内容Type
	 * @param result
	 */
	private void setMyType(String result) {
		/**
		 * 1-我的慕课 2-我的公开课 3-我的收藏
		 * 4-课程公告 5-我的证书
		 */
		List<BaseTheme> themes = JSONTool.requestJSONfindName(" {'pmph':[{'id':1,'name':'我的慕课'},{'id':2,'name':'我的公开课'},{'id':3,'name':'我的收藏'},{'id':4,'name':'课程公告'},{'id':5,'name':'我的证书'}],'union':[{'id':1,'name':'我的慕课'},{'id':3,'name':'我的收藏'},{'id':4,'name':'课程公告'},{'id':5,'name':'我的证书'}]}",
				"pmph",BaseTheme.class);
		// PMPH builds always keep the full "pmph" list; other builds choose the list from a config
		// count.
		if(!AppTypeUtils.isAppPmphUtils() && isRequestStr(result)){
			int switching = JSONTool.jsonDefaluTranCount(result,AppTypeUtils.isAppTypeMoocUtils() ?
					"lmMoocShowOpenCourse" : "lmSPocShowOpenCourse");
			// A count of 0 selects "pmph", which includes tile 2. Any other value selects "union",
			// whose ids are 1, 3, 4 and 5.
			String requestField = switching == 0 ? "pmph" : "union";
			themes = JSONTool.requestJSONfindName(" {'pmph':[{'id':1,'name':'我的慕课'},{'id':2,'name':'我的公开课'},{'id':3,'name':'我的收藏'},{'id':4,'name':'课程公告'},{'id':5,'name':'我的证书'}],'union':[{'id':1,'name':'我的慕课'},{'id':3,'name':'我的收藏'},{'id':4,'name':'课程公告'},{'id':5,'name':'我的证书'}]}",
					requestField,BaseTheme.class);
		}
		GridLayoutManager layoutManager = new GridLayoutManager(QXApplication.getContext(), 3, GridLayoutManager.VERTICAL, false);
		// Example: a MOOC build with count 0 and general account 1 gets five tiles, plus 6 and 7,
		// which makes seven. In three columns that fills rows of 3, 3 and 1.
		if(AppTypeUtils.isAppTypeMoocUtils()){
			BaseTheme itemTheme = new BaseTheme(6,QXApplication.getContext().getString(R.string.my_download));
			themes.add(itemTheme);
		}
		// Tile 7 switches mode, and its label names the mode or brand it leads to.
		BaseTheme itemTheme = new BaseTheme(7,QXApplication.getContext().getString(
				AppTypeUtils.isAppTypeMoocUtils() ? R.string.go_school : AppTypeUtils.isAppPmphUtils() ? R.string.mooc_name : R.string.union_name));
		if(AppTypeUtils.isAppTypeMoocUtils()) {
			// MOOC builds offer the switch only to general accounts, stored as 1; a missing value
			// reads as 0 and hides it.
			int generalAccount = SharePrefUtil.getInt("application_mooc_GeneralAccount",0);
			if(generalAccount == 1){
				themes.add(itemTheme);
			}
		}else {
			//无需判断
			themes.add(itemTheme);
		}
		// The spacing is added once; each refresh of the layout comes back here.
		if (recycler.getItemDecorationCount() == 0) recycler.addItemDecoration(new RecyclerViewItemDecoration(
				0, QXApplication.getContext().getResources().getColor(R.color.null_color), 5,
				0, 0));
		// A new layout manager and adapter are set on every refresh, so the grid always shows the
		// latest list.
		recycler.setLayoutManager(layoutManager);
		final CommonAdapter adapter = new CommonAdapter<BaseTheme>(QXApplication.getContext(), R.layout.item_home_my_type, themes) {
			@Override
			protected void convert(ViewHolder holder, BaseTheme theme, int position) {
				// An id with no case leaves 0, which sets no drawable resource.
				int drawableID = 0;
				switch (theme.id){
					case 1:
						drawableID = R.drawable.my_mooc;
						break;
					case 2:
						drawableID = R.drawable.my_public;
						break;
					case 3:
						drawableID = R.drawable.my_conllection;
						break;
					case 4:
						drawableID = R.drawable.my_notice;
						break;
					case 5:
						drawableID = R.drawable.my_certificate;
						break;
					case 6:
						drawableID = R.drawable.my_download_type_icon;
						break;
					case 7:
						if(AppTypeUtils.isAppTypeMoocUtils()){
							drawableID = R.drawable.my_school;
						}else {
							if(AppTypeUtils.isAppPmphUtils()){
								drawableID = R.drawable.my_pmph_icon;
							}else {
								drawableID = R.drawable.my_union_icon;
							}
						}
						break;
				}
				holder.setTextDrawableTop(R.id.item_type,drawableID);
				holder.setText(R.id.item_type,theme.name);
			}
		};

		adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				Class clazz = null;
				// The tapped theme is looked up by position in the adapter's own list, which
				// matches the ids shown.
				BaseTheme theme = (BaseTheme)adapter.getDatas().get(position);
				switch (theme.id){
					case 1:
						// Tiles 1 and 2 open the same screen and pass the theme, whose id tells
						// that screen which course list to show.
						TransformController.transformControllerModel(QXApplication.getContext(),MyMoocPublicCourseActivity.class,theme);
						break;
					case 2:
						TransformController.transformControllerModel(QXApplication.getContext(),MyMoocPublicCourseActivity.class,theme);
						break;
					case 3:
						clazz = MyCourseConllectionActivity.class;
						break;
					case 4:
						clazz = MyCourseNotices.class;
						break;
					case 5:
						clazz = MyCertificateActivity.class;
						break;
					case 6:
						clazz = MyDownloadActivity.class;
						break;
					case 7:
						// Flips the stored mode and keeps the brand: MOOC goes to SPOC and SPOC
						// goes to MOOC. It is written before MainActivity is restarted so the new
						// instance reads the new type.
						SharePrefUtil.saveString(QXApplication.getContext(),"app_type",AppTypeUtils.isAppTypeMoocUtils() ?
								(AppTypeUtils.isAppPmphUtils() ? ApplicationConfig.APP_TYPE.APP_PMPH_SPOC.toString() : ApplicationConfig.APP_TYPE.APP_UNION_SPOC.toString()) :
								(AppTypeUtils.isAppPmphUtils() ? ApplicationConfig.APP_TYPE.APP_PMPH_MOOC.toString() : ApplicationConfig.APP_TYPE.APP_UNION_MOOC.toString()));
						UserInfoUtils.moocChangeSpoc();
						// The running MainActivity is finished first so that only one instance is
						// built under the new mode.
						AppManager.getAppManager().finishActivity(MainActivity.class);
						clazz = MainActivity.class;
						break;
				}
				if(clazz != null) {
					TransformController.transformController(QXApplication.getContext(), clazz);
				}
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				return false;
			}
		});

		recycler.setAdapter(adapter);
	}

	/**
	 * 获取个人更新数据
	 */
	private void getObtionPersonData() {
		// Offline, the last successful response is reused, and an empty cache ends up setting
		// nothing.
		if (!CommonUtil.isNetWork()) {
			setMyMessage(SharePrefUtil.getString(QXApplication.getContext(),
					"application__username_my_message", ""));
		} else {
			// fMapKeys holds the request parameters kept by the base fragment. Only success is
			// handled, so a failed request leaves the screen unchanged.
			Xutils.Get(Xutils.getDomainHost() + "/mobi/user_details", fMapKeys, new MyCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					// The raw response is cached before parsing so the offline branch can show it
					// later.
					SharePrefUtil.saveString(QXApplication.getContext(),
							"application__username_my_message", result);
					setMyMessage(result);
				}
			});
		}
	}

	private void setMyMessage(String tempMsg) {
		baseUserDetails = JSONTool.requestJSONClazz(tempMsg, BaseUserDetails.class);
		// When parsing gives null, the previous name, account and photo stay on screen.
		if (baseUserDetails != null) {
			setEmailNamePhoto();
		}
	}

	private void setEmailNamePhoto() {
		if (baseUserDetails != null) {
			final String name = baseUserDetails.name;
			final String photo = baseUserDetails.photo;
			final String account = baseUserDetails.account;
			my_course_person_name.setText(setAttributeText(name));
			my_course_person_email.setText(setAttributeText(account));
			ImageLoader.getInstance().displayImage(photo, my_person_icon,
					OptionImageUtils.getPersonIcon());
			// The name is stored under a key for each mode, so MOOC and SPOC each keep their own
			// value.
			SharePrefUtil.saveString(AppTypeUtils.isAppTypeMoocUtils() ?
					"application_mooc_username" :
					"application_spoc_username", name);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Registered in initData, once for each view.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mItemViewListClickReceiver);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The flag is cleared before reloading, so each visit to the information screen triggers
		// only one reload.
		boolean isInforMation = SharePrefUtil.getBoolean(QXApplication.getContext(), "infor_mation",false);
		if(isInforMation){
			SharePrefUtil.saveBoolean(ct, "infor_mation", false);
			getObtionPersonData();
		}
	}
}
