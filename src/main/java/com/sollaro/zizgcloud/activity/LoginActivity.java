/*
 * Runs the login screen in two ways: account and password login, and third-party login through
 * ShareSDK for QQ, WeChat and Weibo. Its look and links change with the app type and the inherited
 * isAppMooc flag. Tapping a platform sets otherPlatform as the listener and asks for the user, and
 * onComplete packs that platform's data into a BaseLogin. requestOtherLogin then sends the token
 * and type to the server, and the reply either finishes the screen, opens
 * OtherRelationInfoActivity, or shows a toast. AppManager is used to close every tracked
 * LoginActivity when leaving by back.
 */
package com.sollaro.zizgcloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.app.application.QXApplication;
import com.app.base.BaseActivity;
import com.app.base.data.BaseLogin;
import com.app.config.AppTypeUtils;
import com.app.http.AppHttpRequest;
import com.app.utils.AppManager;
import com.app.utils.CommonUtil;
import com.app.utils.JSONTool;
import com.app.utils.PromptManager;
import com.app.utils.SharePrefUtil;
import com.app.utils.TransformController;
import com.pmph.pmphcloud.R;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.login_layout)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.back)
    private TextView back;
    @ViewInject(R.id.regis_username)
    private TextView regis_username;
    @ViewInject(R.id.forget_password)
    private TextView forget_password;
    @ViewInject(R.id.weixin)
    private TextView weixin;
    @ViewInject(R.id.qq)
    private TextView qq;
    @ViewInject(R.id.weibo)
    private TextView weibo;
    @ViewInject(R.id.scrool)
    private TextView scrool;
    @ViewInject(R.id.logo)
    private TextView logo;
    @ViewInject(R.id.union_icon)
    private TextView union_icon;
    @ViewInject(R.id.scrool_linear)
    private LinearLayout scrool_linear;

    @ViewInject(R.id.user_name)
    private EditText user_name;
    @ViewInject(R.id.pass_word)
    private EditText pass_word;
    @ViewInject(R.id.login_btn)
    private TextView login_btn;

    @ViewInject(R.id.login_bg)
    private LinearLayout login_bg;
    @ViewInject(R.id.login_edit_bg)
    private RelativeLayout login_edit_bg;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Both branches choose by isAppMooc: mooc shows the registration link and hides
        // scrool_linear, and the other mode does the reverse. For example, a PMPH app in mooc mode
        // gets the mooc background, blue accents and the loging title.
        if (AppTypeUtils.isAppPmphUtils()){
            login_bg.setBackgroundResource(isAppMooc?R.drawable.login_pmph_mooc_bg:R.drawable.login_pmph_spoc_bg);
            forget_password.setTextColor(getResources().getColor(isAppMooc?R.color.login_blue:R.color.login_purple));
            CommonUtil.setGradientColor(login_btn,isAppMooc?R.color.login_blue:R.color.login_purple);
            regis_username.setVisibility(isAppMooc?View.VISIBLE:View.GONE);
            scrool_linear.setVisibility(isAppMooc?View.GONE:View.VISIBLE);
            if (!isAppMooc)
                scrool.setText(SharePrefUtil.getString("application_spoc_agencyid_name", getString(R.string.app_name)));
            back.setText(isAppMooc?R.string.loging:R.string.school_loging);
        }else {
            login_bg.setBackgroundResource(isAppMooc?R.drawable.union_regis_bg:R.drawable.union_regis_spoc_bg);
            regis_username.setVisibility(isAppMooc?View.VISIBLE:View.GONE);
            scrool_linear.setVisibility(isAppMooc?View.GONE:View.VISIBLE);
            // INVISIBLE rather than GONE keeps the logo's space in the layout while union_icon
            // takes its place.
            logo.setVisibility(View.INVISIBLE);
            union_icon.setVisibility(View.VISIBLE);
            // The 20dp vertical padding is converted to pixels for the current screen density
            // before it is applied.
            int paddingY = CommonUtil.dip2px(QXApplication.getContext(), 20.0F);
            login_edit_bg.setPadding(0,paddingY,0,paddingY);
            CommonUtil.setGradientColor(login_btn,R.color.login_deep_purple);
            regis_username.setTextColor(getResources().getColor(R.color.login_deep_purple));
            forget_password.setTextColor(getResources().getColor(R.color.login_deep_purple));
            if (!isAppMooc)
                scrool.setText(SharePrefUtil.getString("application_spoc_agencyid_name", getString(R.string.app_name)));
            back.setText(isAppMooc?R.string.loging:R.string.school_loging);
        }
    }

    @Override
    public void initViewHandler() {

    }

    @Override
    public void initSucessView() {

    }

    /**
     * 登录
     */
    @Event(R.id.login_btn)
    private void loginBtnOnClick(View view) {
        // Login runs only when both fields pass isRequestStr. If either fails, the user_pass_null
        // toast is shown and no request is sent.
        String user_str = getEditToString(user_name);
        String pass_str = getEditToString(pass_word);
        if (isRequestStr(user_str) && isRequestStr(pass_str)) {
            // The button is locked so repeated taps cannot send parallel requests. The callback
            // unlocks it whatever the result.
            login_btn.setFocusable(false);
            login_btn.setClickable(false);
            // The saved login state for the current mode, chosen by isAppMooc, is cleared before
            // the request starts.
            SharePrefUtil.saveBoolean(this, isAppMooc ? "application_mooc_loging_state" : "application_spoc_loging_state", false);
            // The credentials are also placed in the inherited mapKeys map.
            mapKeys.put("account", user_str);
            mapKeys.put("password", pass_str);
            AppHttpRequest.appLoginRequest(user_str, pass_str, new AppHttpRequest.OnAppHttpListener() {

                @Override
                public void onAppHttpState(boolean isState, String data) {
                    login_btn.setFocusable(true);
                    login_btn.setClickable(true);
                    // On success a toast is shown and the screen closes. On failure the toast
                    // shows the response's message field.
                    if (isState) {
                        PromptManager.showToast(LoginActivity.this, getString(R.string.loging_success));
                        finish();
                    } else {
                        PromptManager.showToast(LoginActivity.this, JSONTool.requestJSONfindName(data, "message"));
                    }
                }
            });
        } else {
            PromptManager.showToast(this, getString(R.string.user_pass_null));
        }
    }

    @Event({R.id.back, R.id.regis_username, R.id.forget_password, R.id.weixin, R.id.qq, R.id.weibo})
    private void viewOnClick(View view) {
        // Each id listed in the @Event annotation has its own case. Any id not handled here does
        // nothing.
        switch (view.getId()) {
            case R.id.back:
                // Besides finishing itself, the screen asks AppManager to finish any tracked
                // LoginActivity, such as one added before opening OtherRelationInfoActivity.
                finish();
                AppManager.getAppManager().finishActivity(LoginActivity.class);
                break;
            case R.id.regis_username:
                // Navigation starts from the application context, not from this activity.
                TransformController.transformController(QXApplication.getContext(), RegisActivity.class);
                break;
            case R.id.forget_password:
                TransformController.transformController(QXApplication.getContext(), ForgetPassword.class);
                break;
            case R.id.weixin:
                otherLogin(Wechat.NAME);
                break;
            case R.id.qq:
                otherLogin(QQ.NAME);
                break;
            case R.id.weibo:
                otherLogin(SinaWeibo.NAME);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same path as the back view, so no tracked LoginActivity
        // is left open.
        super.onBackPressed();
        AppManager.getAppManager().finishActivity(LoginActivity.class);
    }

    //第三方登录
    private void otherLogin(String type) {
        // The listener has to be set before showUser(null) so the platform's result reaches
        // otherPlatform.
        Platform plat = ShareSDK.getPlatform(type);
        plat.setPlatformActionListener(otherPlatform); // 设置授权结果回调
        // 获取用户信息
        plat.showUser(null);
    }

    /**
     * onError and onCancel are empty, so a failed or cancelled third-party login leaves the screen
     * as it was.
     */
    PlatformActionListener otherPlatform = new PlatformActionListener() {

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {

        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            // Each platform gets a type code: QQ is 1, WeChat is 2 and Weibo is 3. The token is
            // the platform user id, but WeChat uses unionid instead. Any other platform leaves
            // both values null.
            String type = null, token = null;
            String platName = platform.getName();
            PlatformDb platDB = platform.getDb();
            if (platName.equals(QQ.NAME)) {
                type = "1";
                token = platDB.getUserId();
            } else if (platName.equals(Wechat.NAME)) {
                type = "2";
                token = platDB.get("unionid");
            } else if (platName.equals(SinaWeibo.NAME)) {
                type = "3";
                token = platDB.getUserId();
            }
            String userId = platDB.getUserId();
            String iconUrl = platDB.getUserIcon();
            String name = platDB.getUserName();
            String gender = platDB.getUserGender();
            final BaseLogin baseLogin = new BaseLogin(type, token, userId, iconUrl, name, gender);
            // The platform's stored authorization is removed only after its values have been
            // copied into baseLogin.
            platform.removeAccount(true);
            requestOtherLogin(baseLogin);
        }

        @Override
        public void onCancel(Platform platform, int action) {

        }
    };

    private void requestOtherLogin(final BaseLogin baseLogin) {
        // A null BaseLogin sends nothing. Only the token and type reach the server, although the
        // other fields travel on to the next screen.
        if (baseLogin != null) {
            AppHttpRequest.appLoginOtherRequest(baseLogin.token, baseLogin.type, new AppHttpRequest.OnAppHttpListener() {

                @Override
                public void onAppHttpState(boolean isState, String data) {
                    if (isState) {
                        finish();
                    } else {
                        // When the reply's status counts as 1, the screen registers itself with
                        // AppManager and opens OtherRelationInfoActivity carrying baseLogin. Any
                        // other failure shows the text from errorHint.
                        if (JSONTool.requestJSONfindNameCount(data, "status") == 1) {
                            AppManager.getAppManager().addActivity(LoginActivity.this);
                            TransformController.transformControllerModel(QXApplication.getContext(), OtherRelationInfoActivity.class, baseLogin);
                        } else {
                            PromptManager.showToast(JSONTool.errorHint(data));
                        }
                    }
                }
            });
        }
    }

}
