/*
 * Builds the main tabbed screen and picks its tabs from two app-type flags read once in onCreate:
 * Pmph or Union, and Mooc or Spoc. Those flags decide which fragments fill the view pager, which
 * bottom tab items are visible and which colours and icons are applied. Bottom tab clicks and a
 * start-tab extra both go through homeTitleIconItemOnClick, which clears every tab and then
 * selects one page index. While a login token exists, a single-thread scheduler polls the notice
 * service and updates the message icon on the UI thread; a local login broadcast restarts that
 * polling. Back presses use a static flag that a delayed handler message clears, so exiting takes
 * two presses within two seconds.
 */
package com.sollaro.zizgcloud.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.app.application.QXApplication;
import com.app.base.data.BaseCourseClassify;
import com.app.config.AppTypeUtils;
import com.app.config.ApplicationConfig;
import com.app.http.AppHttpRequest;
import com.app.utils.AppManager;
import com.app.utils.CommonUtil;
import com.app.utils.NetUtil;
import com.app.utils.PromptManager;
import com.app.utils.SharePrefUtil;
import com.app.utils.SystemPrintl;
import com.app.utils.TransformController;
import com.app.utils.UserInfoUtils;
import com.app.view.CustomViewPagerAddCache;
import com.pmph.pmphcloud.R;
import com.umeng.analytics.MobclickAgent;
import com.sollaro.zizgcloud.adapter.FramgmentAdapter;
import com.sollaro.zizgcloud.fragment.ClassifyListFragment;
import com.sollaro.zizgcloud.fragment.DownLoadFragment;
import com.sollaro.zizgcloud.fragment.HomeFragment;
import com.sollaro.zizgcloud.fragment.MyCourseFramgment;
import com.sollaro.zizgcloud.fragment.SchoolCloudFragment;
import com.sollaro.zizgcloud.fragment.UnionFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends FragmentActivity implements DownLoadFragment.DownloadBottomState{
	/**
	 * Sentinel returned by getInt when the start bundle has no "bundle_key", so no tab switch is
	 * made.
	 */
	private int DEFALUT = -1;
	/**
	 * Codes accepted in the "bundle_key" extra; onCreate maps 0, 1 and 2 to clicks on home_rela,
	 * classify_rela and my_rela.
	 */
	private  int HOME_TITLE_ICON_STATE = 0, CLASSIFY_STATE = 1, MY_STATE = 2 ; //标记 跳转状态
	@ViewInject(R.id.scroll_rela)
	RelativeLayout scroll_rela;
	@ViewInject(R.id.scroll_title)
	TextView scroll_title;
	@ViewInject(R.id.scroll_icon)
	TextView scroll_icon;
	@ViewInject(R.id.union_rela)
	RelativeLayout union_rela;
	@ViewInject(R.id.union_title)
	TextView union_title;
	@ViewInject(R.id.union_icon)
	TextView union_icon;
	
	@ViewInject(R.id.home_icon)
	TextView home_icon;
	@ViewInject(R.id.classify_icon)
	TextView classify_icon;
	@ViewInject(R.id.download_icon)
	TextView download_icon;
	@ViewInject(R.id.my_icon)
	TextView my_icon;
	
	@ViewInject(R.id.home_title)
	TextView home_title;
	@ViewInject(R.id.classify_title)
	TextView classify_title;
	@ViewInject(R.id.download_title)
	TextView download_title;
	@ViewInject(R.id.my_title)
	TextView my_title;
	
	@ViewInject(R.id.home_rela)
	RelativeLayout home_rela;
	@ViewInject(R.id.classify_rela)
	RelativeLayout classify_rela;
	@ViewInject(R.id.download_rela)
	RelativeLayout download_rela;
	@ViewInject(R.id.my_rela)
	RelativeLayout my_rela;
	
	@ViewInject(R.id.home_view_pager)
	CustomViewPagerAddCache home_view_pager;
	@ViewInject(R.id.home_linear)
	LinearLayout home_linear;
	@ViewInject(R.id.home_title_more)
	TextView home_title_more;
	@ViewInject(R.id.home_title_msg)
	TextView home_title_msg;
	@ViewInject(R.id.home_title_find)
	TextView home_title_find;  //课程搜索
	@ViewInject(R.id.home_title_rela)
	RelativeLayout home_title_rela;
	@ViewInject(R.id.home_title_shared)
	TextView home_title_shared;
	@ViewInject(R.id.main_icon)
	TextView main_icon;
	
	private PopupWindow popupWindow;
	
	@ViewInject(R.id.delete_title)
	TextView delete_title;
	/**
	 * Both flags are read from AppTypeUtils in onCreate before setBottomTitleColor and the later
	 * click handlers use them; the page order and the visible tabs depend on them.
	 */
	private boolean isMooc = false;  //判断APP的类型
	private boolean isPmph = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		// Injection has to run before any injected view is touched below, including main_icon and
		// download_icon in the branch code.
		x.view().inject(this);
		AppManager.getAppManager().addActivity(this);
		// Starts polling at once if a token already exists; isAppLogin only covers a login that
		// happens after this point.
		initAppInfo(); //请求附加信息
		isAppLogin();  //注册登录广播
		List<Fragment> mList = new ArrayList<Fragment>();
		Fragment home_data = new HomeFragment();
		Fragment my_data = new MyCourseFramgment();
		isMooc = AppTypeUtils.isAppTypeMoocUtils();
		isPmph = AppTypeUtils.isAppPmphUtils();
		SystemPrintl.systemPrintl("我的包名是------>>>"+getPackageName());
		// Page order matters because the tab clicks use fixed indices: Pmph Mooc has home 0,
		// classify 1, school cloud 2, my 3; every other variant has home 0, download or discover
		// 1, my 2.
		if (isPmph) {
			if (isMooc) {  // Mooc
				Fragment classify_data = new ClassifyListFragment();
				Fragment pmphFragment = new SchoolCloudFragment(); // 校智云
				mList.add(home_data);  //首页
				mList.add(classify_data);   //分类
				mList.add(pmphFragment);  //校智云
				mList.add(my_data);  //我的
				CommonUtil.setTextViewDrawableLeftRight(main_icon,R.drawable.logo_shage);
			}else {  // Spoc
				Fragment download_data = new DownLoadFragment();
				mList.add(home_data);  //首页
				mList.add(download_data);   //下载
				mList.add(my_data);  //我的
				main_icon.setText(SharePrefUtil.getString("application_spoc_agencyid_name", getString(R.string.app_name)));
				CommonUtil.setTextViewDrawableDirection(main_icon, 4, R.drawable.spoc_back);
				download_icon.setBackgroundResource(R.drawable.home_union_spoc_download_state);
			}
			union_rela.setVisibility(View.GONE);
			download_rela.setVisibility(isMooc ? View.GONE : View.VISIBLE);
			scroll_rela.setVisibility(isMooc ? View.VISIBLE : View.GONE);
			classify_rela.setVisibility(isMooc ? View.VISIBLE : View.GONE);
			home_title_rela.setBackgroundResource(isMooc ? R.color.home_title_top  : R.color.login_purple);
			home_icon.setBackgroundResource(isMooc ? R.drawable.home_icon_state : R.drawable.home_union_spoc_icon_state);
			my_icon.setBackgroundResource(isMooc ? R.drawable.home_my_state : R.drawable.home_union_spoc_my_state);
		}else { // Union
			if (isMooc) {  // Union Mooc
				Fragment union_data = new UnionFragment();
				mList.add(home_data);  //首页
				mList.add(union_data);   //发现
				mList.add(my_data);  //我的
				CommonUtil.setTextViewDrawableDirection(main_icon, 4, R.drawable.union_main_logo);
				main_icon.setText(R.string.union_main_icon_hint);
			}else {  // Union Spoc
				Fragment download_data = new DownLoadFragment();
				mList.add(home_data);  //首页
				mList.add(download_data);   //下载
				mList.add(my_data);  //我的
				main_icon.setText(SharePrefUtil.getString("application_spoc_agencyid_name", getString(R.string.app_name)));
				CommonUtil.setTextViewDrawableDirection(main_icon, 4, R.drawable.spoc_back);
				download_icon.setBackgroundResource(R.drawable.home_union_spoc_download_state);
			}
			home_title_rela.setBackgroundResource(isMooc ? R.color.union_mooc_title_bg  : R.color.union_spoc_title_bg);
			home_icon.setBackgroundResource(isMooc ? R.drawable.home_union_mooc_icon_state : R.drawable.home_union_spoc_icon_state);
			my_icon.setBackgroundResource(isMooc ? R.drawable.home_union_mooc_my_state : R.drawable.home_union_spoc_my_state);
			scroll_rela.setVisibility(View.GONE);
			classify_rela.setVisibility(View.GONE);
			download_rela.setVisibility(isMooc ? View.GONE : View.VISIBLE);
			union_rela.setVisibility(isMooc ? View.VISIBLE : View.GONE);
		}
		// Runs after isMooc and isPmph are set, because the colour choice reads them.
		setBottomTitleColor();
		FramgmentAdapter apadter = new FramgmentAdapter(getSupportFragmentManager());
		apadter.setFramgmentList(mList);
		home_view_pager.setAdapter(apadter);
		// 更新底部图片和文字
		home_icon.setSelected(true);
		home_title.setSelected(true);
		// An optional "intent_key" bundle picks the starting tab. It is routed through the click
		// handler so the page, the selection state and the title bars match a real tap.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("intent_key");
			if (bundle != null) {
				int bundle_integer = bundle.getInt("bundle_key",DEFALUT);
				if (bundle_integer != DEFALUT) {
					if (bundle_integer == HOME_TITLE_ICON_STATE) {
						homeTitleIconItemOnClick(home_rela); // 跳转到首页
					} else if (bundle_integer == CLASSIFY_STATE) {  // 分类
						homeTitleIconItemOnClick(classify_rela); // 跳转到分类界面
					} else if (bundle_integer == MY_STATE) {
						homeTitleIconItemOnClick(my_rela);  // 跳转到我的界面
					}
				}
			}
		}
	}
	
	/**
	 *@Description 设置底部title颜色
	 */
	private void setBottomTitleColor() {
		// The Spoc colour list is the default for both brands; only the Mooc variants replace it,
		// so Pmph Spoc and Union Spoc share it.
		int colorResources = R.color.home_union_spoc_title_text_state;
		Resources resources = getResources();
		if (isPmph) {
			if (isMooc) {
				colorResources = R.color.home_pmph_mooc_title_text_state;
			}
		}else {
			if (isMooc) {
				colorResources = R.color.home_union_mooc_title_text_state;
			}
		}
		// One ColorStateList goes to every title, so each title's selected state chooses its
		// colour when viewPagerItemState and the click handler toggle selection.
		ColorStateList color = resources.getColorStateList(colorResources);
		if (color != null) {
			home_title.setTextColor(color);
			classify_title.setTextColor(color);
			download_title.setTextColor(color);
			scroll_title.setTextColor(color);
			union_title.setTextColor(color);
			my_title.setTextColor(color);
		}
	}
	
	/**
	 * Kept in a field so onDestroy can unregister the same instance.
	 */
	private BroadcastReceiver mItemViewListClickReceiver;
	/**
	 * The polling executor; initAppInfo replaces it each time it runs with a token present.
	 */
	private ScheduledExecutorService service;

	/**
	 *@Description 监听登录广播，登录后开始请求消息通知
	 */
	private void isAppLogin(){
		LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("app_qx_login");  //用户登录之后判断某些功能是否显示
		mItemViewListClickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only a login broadcast that arrives with a non-empty token restarts polling;
				// others are ignored.
				if(CommonUtil.isRequestStr(AppTypeUtils.getAppToken())){ //用户已登录
					initAppInfo();
				}
			}
		};
		instance.registerReceiver(mItemViewListClickReceiver,intentFilter); //动态注册广播
	}
	
	/**
	 *@Description 每隔240s请求一次服务器
	 */
	private void initAppInfo() {
		if(CommonUtil.isRequestStr(AppTypeUtils.getAppToken())){ //用户已登录
			//只允许存在一个线程：先停掉上一个
			if (service != null) {
				service.shutdown();
			}
			service = Executors.newSingleThreadScheduledExecutor();
			// Initial delay 0 then a period of 240 seconds, so the first notice request goes out
			// immediately after login.
			service.scheduleAtFixedRate(new Runnable() {  //以固定的频率去执行任务(240)
				@Override
				public void run() {
					AppHttpRequest.httpNoticeServiceHost(new AppHttpRequest.AppHttpCallBack() {
						@Override
						public void callBack(boolean isNewInfo) {
							// The HTTP callback can come back off the main thread, so the icon
							// change is posted to the UI thread.
							CommonUtil.runOnUIThread(new Runnable() {
								@Override
								public void run() {
									CommonUtil.setTextViewDrawableDirection(home_title_msg, 4,isNewInfo ? R.drawable.home_title_msg_select : R.drawable.home_title_msg_normal);
								}
							});
						}
					});
				}
			}, 0, 240, TimeUnit.SECONDS);
		}
	}
	
	@Event(value = {R.id.download_rela,R.id.home_rela,R.id.classify_rela,R.id.scroll_rela,R.id.my_rela,R.id.union_rela })
	private void homeTitleIconItemOnClick(View view){  //底部 条目点击事件
		// Clears every tab and hides delete_title first, so exactly one tab ends up selected after
		// the switch below.
		viewPagerItemState(); //刷新所有底部条目状态
		// The home title bar is shown only for the home tab, and the settings button only for the
		// my tab.
		home_linear.setVisibility(view == home_rela ? View.VISIBLE : View.GONE); //显示或者隐藏首页title
		home_title_more.setVisibility(view == my_rela ? View.VISIBLE : View.GONE); //显示或者隐藏 我的 title
		switch (view.getId()) {
			case R.id.home_rela:   //首页
				if (home_view_pager != null) {
					home_view_pager.setCurrentItem(0);
				}
				home_icon.setSelected(true);
				home_title.setSelected(true);
				break;
			case R.id.classify_rela:  //分类
				if (home_view_pager != null) {
					home_view_pager.setCurrentItem(1);
				}
				
				classify_icon.setSelected(true);
				classify_title.setSelected(true);
				break;
			// The download tab shows the delete toggle and broadcasts a refresh, so the download
			// page reloads each time it is opened.
			case R.id.download_rela:   //下载
				if (home_view_pager != null) {
					home_view_pager.setCurrentItem(1);
				}
				delete_title.setVisibility(View.VISIBLE);  //删除专辑
				Intent intent = new Intent("android.lbh.rwmk.download");  //刷新下载界面
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				download_icon.setSelected(true);
				download_title.setSelected(true);
				updateLeaver(); // 更新离开时间
				break;
			case R.id.scroll_rela:   //专栏
				if (home_view_pager != null) {
					home_view_pager.setCurrentItem(2);
				}
				scroll_icon.setSelected(true);
				scroll_title.setSelected(true);
				break;
			case R.id.union_rela:   //发现
				if (home_view_pager != null) {
					home_view_pager.setCurrentItem(1);
				}
				union_icon.setSelected(true);
				union_title.setSelected(true);
				break;
			// getCount() - 1 lands on the last page whatever the variant: index 3 with four pages,
			// index 2 with three.
			case R.id.my_rela:   //我的
				if (home_view_pager != null) {
					// The cast relies on the adapter being the FramgmentAdapter installed in
					// onCreate.
					FramgmentAdapter meAdapter = (FramgmentAdapter) home_view_pager.getAdapter();
					home_view_pager.setCurrentItem(meAdapter.getCount() - 1);
				}
				my_icon.setSelected(true);
				my_title.setSelected(true);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 将底部title状态改为未选中
	 */
	private void viewPagerItemState() {
		home_icon.setSelected(false);
		home_title.setSelected(false);

		classify_icon.setSelected(false);
		classify_title.setSelected(false);

		download_icon.setSelected(false);
		download_title.setSelected(false);

		my_icon.setSelected(false);
		my_title.setSelected(false);

		scroll_icon.setSelected(false);
		scroll_title.setSelected(false);

		union_icon.setSelected(false);
		union_title.setSelected(false);

		delete_title.setVisibility(View.GONE);
	}
	
	/**
	 * Edit mode of the download page. The delete_title tap toggles it, and DownLoadFragment resets
	 * it through state().
	 */
	private boolean isDownTitle = false;

	@Event(value = { R.id.delete_title,R.id.home_title_more ,R.id.home_title_msg ,R.id.home_title_find,R.id.home_title_shared,R.id.main_icon})
	private void viewOnClick(View view) {
		Class<?> cls = null;
		switch (view.getId()) {
			case R.id.delete_title: //删除
				// The label and the broadcast extra both use the value after the toggle.
				isDownTitle = !isDownTitle;
				delete_title.setText(isDownTitle ? R.string.quit : R.string.delete_in);
				Intent intent = new Intent("android.lbh.rwmk.download");  //删除专辑视频后刷新下载界面
				intent.putExtra("download_title_state", isDownTitle ? R.string.quit : R.string.delete_in);  //设置为非编辑模式或者 编辑模式
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				break;
				
			case R.id.home_title_more:
				TransformController.transformController(this, SettingApplication.class);  //设置
				break;
				
			case R.id.home_title_msg: //消息中心
				// cls is set in both branches of the ternary, so the null check never skips the
				// jump; without a token the user goes to LoginActivity.
				cls = CommonUtil.isRequestStr(AppTypeUtils.getAppToken()) ? MsgActivity.class : LoginActivity.class;
				if (cls != null) {
					TransformController.transformController(QXApplication.getContext(), cls);
				}
				break;
				
			case R.id.home_title_find: //全部课程
				BaseCourseClassify baseCourseClassify = new BaseCourseClassify(); //实例化模型
				// course_type 2 together with this name asks FindCourseActivity to list all
				// courses.
				baseCourseClassify.course_type = 2;//全部课程
				baseCourseClassify.name = "全部课程";
				TransformController.transformControllerModel(this, FindCourseActivity.class, baseCourseClassify);
				break;
				
			case R.id.home_title_shared: //分享
				showShare(this, null, false);  //分享
				break;
			// In Spoc this button switches the app to Mooc; in Mooc it acts as a return to the
			// home tab.
			case R.id.main_icon:  //图标切换
				// In Mooc this returns to home: every tab is cleared, home is selected and the home
				// title bar is shown.
				if (AppTypeUtils.isAppTypeMoocUtils()){
					if (home_view_pager != null) {
						home_view_pager.setCurrentItem(0);
					}
					viewPagerItemState();
					home_linear.setVisibility(View.VISIBLE);
					home_icon.setSelected(true);
					home_title.setSelected(true);
					
					my_icon.setSelected(false);
					my_title.setSelected(false);
					
					home_title_find.setVisibility(View.VISIBLE);
					home_title_more.setVisibility(View.GONE);
				}else{
					// Saves the Mooc type of the current brand, then finishes and restarts this
					// activity, so onCreate reads the new flags and rebuilds the pages.
					SharePrefUtil.saveString(QXApplication.getContext(),"app_type",AppTypeUtils.isAppPmphUtils() ? ApplicationConfig.APP_TYPE.APP_PMPH_MOOC.toString() : ApplicationConfig.APP_TYPE.APP_UNION_MOOC.toString());
					UserInfoUtils.spocChangeMooc();  //Spoc 切换到Mooc
					AppManager.getAppManager().finishActivity(MainActivity.class);
					TransformController.transformController(QXApplication.getContext(),MainActivity.class);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 *@Description 分享
	 */
	public void showShare(Context context, String platformToShare, boolean showContentEdit) {
		// Opens the share UI. With showContentEdit false it runs silent with no edit step; a null
		// platformToShare leaves the platform choice to the user.
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(!showContentEdit);
		if (platformToShare != null) { oks.setPlatform(platformToShare); }
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.disableSSOWhenAuthorize();   // 关闭SSO授权
		String url = "http://www.course-share.example";
		oks.setTitle(getString(R.string.app_name)); // title标题
		oks.setTitleUrl(url); // 标题链接
		oks.setText(getString(R.string.app_name)); //分享文本
		// The share image is used only if this local file exists; otherwise the share goes out
		// without an image.
		String localApphHost = new StringBuffer(CommonUtil.APP_HOST_PATH_SHARED_ICON).append(File.separator).append("rwmk_icon.lbh").toString();
		File shared_image_file = new File(localApphHost);
		if (shared_image_file != null && shared_image_file.isFile()) {
			oks.setImagePath(localApphHost); // 本地存在此张图片时才设置
		}
		oks.setUrl(url);// 链接
		oks.setSite(getString(R.string.app_name));// 设置分享内容的网站名称
		oks.setSiteUrl(url); // 设置网站链接
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());// 分享内容界面自定义接口
		oks.show(context); // 启动分享GUI
	}
	
	/**
	 * Rewrites the share text for each platform just before sending; only the two Weibo platforms
	 * get a shortened text with the link appended.
	 */
	public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			String copyText = "本平台为了不断适应新型教育模式的发展，引领医学高等教育的改革方向，联合国内多家一流医学院校及行业协会组织，共同作为发起单位，组建医学教育慕课联盟并建设医学教育慕课平台，目前联盟单位已达到近200家，几乎涵盖了国内所有的医学院校。平台汇集优质课程资源，支持随时随地在线学习。";
			String url = "http://www.course-share.example";
			if (platform.getName().equals("SinaWeibo") || platform.getName().equals("TencentWeibo")) {
				int sumLength = copyText.length(); //分享的文本长度
				// Keeps text plus link near 130 characters. Example: text of 200 characters and a
				// link of 30 gives sumLength 100, then 100 + 1 space + 30 = 131. Text under 130 is
				// kept whole and the link is still appended.
				if (sumLength >= 130 && CommonUtil.isRequestStr(url)) {
					sumLength = 130 - url.length();
				}
				copyText = copyText.substring(0, sumLength);  //分享文本
				copyText = new StringBuffer(copyText).append(" ").append(url).toString();
			}
			paramsToShare.setText(copyText);
		}
	}
	
	/**
	 * 按两次退出程序
	 */
	private static boolean isExit = false;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Boolean isstate = false;
		// getRepeatCount() == 0 ignores auto-repeat from a held key, so one long press counts as
		// one press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// An open popup takes the back press first, and returning true consumes it; otherwise
			// the press counts toward exiting.
			if(popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
				isstate = true;
			}else {
				exit();
			}
		}
		return isstate;
	}
	
	/**
	 * The first press sets the static flag, shows a toast and posts message 0 with a 2000 ms
	 * delay. A second press before mHandler clears the flag goes to the home screen and ends the
	 * process.
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			PromptManager.showToast(this, R.string.Again_according_to_exit_the_program);
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			QXApplication.getInstance().removeActivity();
			//完全退出方式
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			System.exit(0);
		}
	}
	
	/**
	 * Any message clears the exit flag; exit() posts only the delayed message 0, which ends the
	 * two-second window.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the login receiver and shuts the poller down, so no new notice polls are
		// scheduled once the activity is gone.
		super.onDestroy();
		// 注销登录广播并停止消息轮询
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mItemViewListClickReceiver);
		if (service != null) {
			service.shutdown();
		}
		MobclickAgent.onKillProcess(this);
	}
	
	/**
	 *@Description 更新离开时间
	 */
	private void updateLeaver(){
		// The leave-time service is started only when NetUtil reports a usable network. The intent
		// is made explicit with this app's package name.
		if (NetUtil.checkNetType(QXApplication.getContext())){
			Intent mIntent = new Intent("com.qianxing.updateleaveservice");
			mIntent.setPackage(QXApplication.getContext().getPackageName());
			QXApplication.getContext().startService(mIntent);
		}
	}

	/**
	 * Called by DownLoadFragment to report its edit mode. It sets the label and isDownTitle
	 * together, so the next delete_title tap toggles from the fragment's real state.
	 */
	@Override
	public void state(boolean isShow) {
		SystemPrintl.systemPrintl("我现在的状态--->>"+isShow);
		delete_title.setText(isShow ? R.string.quit : R.string.delete_in);
		isDownTitle = isShow;
	}
}
