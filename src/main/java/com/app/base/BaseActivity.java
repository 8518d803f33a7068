/*
 * Base for the app's activities. onCreate prepares shared state, binds annotated fields, then
 * calls the subclass hooks in a fixed order: initSucessView, initData, initViewHandler. It also
 * supplies shared image display options, page bookkeeping in the static mapKeys for
 * pull-to-refresh lists, intent-extra retrieval, null-tolerant text helpers, analytics page
 * tracking, and a service start on each onStart while the network is up.
 */
package com.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.application.QXApplication;
import com.app.config.AppTypeUtils;
import com.app.utils.CommonUtil;
import com.app.utils.NetUtil;
import com.app.utils.PromptManager;
import com.liaoinstan.springview.widget.SpringView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pmph.pmphcloud.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @类说明： Activity 基类
 */
public abstract class BaseActivity extends Activity {

    /**
     * Static, so every activity shares one map; the "page" entry set by setPullKey on one screen
     * stays until something overwrites it.
     */
    public static HashMap<String, String> mapKeys = new HashMap<>();
    public DisplayImageOptions options;
    public boolean checkNetType;
    public boolean isAppPmph;
    public boolean isAppMooc;
    /**
     * Bound by the inject call in onCreate; the null check there covers subclass layouts that lack
     * this id.
     */
    @ViewInject(R.id.app_title_rela_bg)
    RelativeLayout app_title_rela_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before content is added (the inject call below may set the content view), or
        // the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        isAppPmph = AppTypeUtils.isAppPmphUtils();
        isAppMooc = AppTypeUtils.isAppTypeMoocUtils();
        initImageTool();
        checkNetType = NetUtil.checkNetType(this);
        // Runs before initSucessView so the subclass hooks already see their bound views.
        x.view().inject(this);
        initSucessView();
        initData(savedInstanceState);
        initViewHandler();

        if (app_title_rela_bg != null) {
            app_title_rela_bg.setBackgroundResource(AppTypeUtils.getAppColor());
        }
    }

    /**
     * course_default shows while loading, for empty URIs and on failure; RGB_565 uses 2 bytes per
     * pixel instead of 4 and drops alpha; images fade in over 300 ms.
     */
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
     * 初始化视图
     */
    public abstract void initSucessView();

    /**
     * 初始化数据
     */
    public abstract void initData(Bundle savedInstanceState);

    /**
     * 初始化监听器
     */
    public abstract void initViewHandler();

    /**
     * 刷新和加载控制
     */
    public <T> boolean setPullKey(int all, List<T> models, final boolean isPullRefress, final SpringView springView) {
        boolean hasMore = true;
        // When isPullRefress is false, paging resets: page becomes "0" and true is returned.
        if (!isPullRefress) {
            mapKeys.put("page", "0");
        } else {
            // A null or empty list changes nothing and returns true. Example: all = 25 with 10
            // models loaded sets page to "10"; all = 10 with 10 loaded takes the end branch.
            if (isRequestList(models)) {
                if (all <= models.size()) {
                    //数据加载完毕
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } finally {
                                CommonUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        springView.onFinishFreshAndLoad();
                                    }
                                });
                            }
                        }
                    }.start();


                    // false tells the caller nothing more is loaded.
                    hasMore = false;
                    PromptManager.showToast(QXApplication.getContext(), QXApplication.getContext().getString(R.string.no_course));
                } else {
                    mapKeys.put("page", String.valueOf(models.size()));
                }
            }
        }
        return hasMore;
    }

    /**
     * Returns Boolean.class as a marker when there is no intent or no "intent_key" bundle;
     * otherwise whatever sits under "bundle_key", which is null if absent, so callers should check
     * the type before casting.
     */
    public Object getTransModels() {
        Object obj = Boolean.class;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle intentBundle = intent.getBundleExtra("intent_key");
            if (intentBundle != null) {
                obj = intentBundle.getParcelable("bundle_key");
            }
        }
        return obj;
    }


    public void popupWindowDiscuss(PopupWindow popu) {
        if (popu != null && popu.isShowing()) {
            popu.dismiss();
        }
    }

    /**
     * Null, empty or "[]" clears the view; other content is parsed as HTML, so tags and entities
     * render instead of showing literally.
     */
    public void textViewSetText(TextView textView, String content) {
        //特殊字符处理
        if (isRequestStr(content)) {
            Spanned richText = Html.fromHtml(content);
            textView.setText(richText);
        } else {
            textView.setText("");
        }
    }

    public boolean isRequestStr(String requestStr) {
        if (requestStr != null && requestStr.length() > 0 && !requestStr.equals("[]")) {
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

    public <T> boolean isRequestList(List<T> requestList) {
        if (requestList != null && !requestList.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    //获得编辑框内容
    public String getEditToString(TextView v) {
        // A null view yields ""; trimming turns whitespace-only input into "".
        String result = "";
        if (v != null) {
            result = v.getText().toString().trim();
        }
        return result;
    }

    //判断当前视图不为空或者不为字符
    public boolean isEmptyOrHint(TextView v, int hintId) {
        String str = getEditToString(v);
        if (isRequestStr(str) && !str.equals(getString(hintId))) {
            return true;
        } else {
            return false;
        }
    }

    private String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onResume() {
      super.onResume();
      // onPageStart here pairs with onPageEnd in onPause under the same simple class name.
      MobclickAgent.onPageStart(getName());//手动统计界面
      MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
      super.onPause();
      MobclickAgent.onPageEnd(getName());
      MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateLeaver();
    }

    //更新服务
    private void updateLeaver() {
        // Skipped when offline; the application context keeps the service start independent of
        // this activity.
        if (NetUtil.checkNetType(QXApplication.getContext())) {
            Intent updateLeaver = new Intent("com.qianxing.updateleaveservice");
            Context context = QXApplication.getContext();
            // Setting the package makes the action intent explicit, which newer Android releases
            // require for startService.
            updateLeaver.setPackage(context.getPackageName());
            context.startService(updateLeaver);
        }
    }


}
