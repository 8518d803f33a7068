/*
 * Completes a third-party login: it receives a BaseLogin, styles the screen for the PMPH or union
 * variant and for MOOC or SPOC, and then either binds the third-party identity to an entered
 * account or logs in without binding. Both requests put openid, unionid (both set from the
 * BaseLogin token) and type into the shared mapKeys. On a success status, loginData saves the user
 * info, sets the logged-in flag for the current app kind, and closes this activity along with one
 * more through AppManager.
 */
package com.sollaro.zizgcloud.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.application.QXApplication;
import com.app.base.BaseActivity;
import com.app.base.data.BaseLogin;
import com.app.config.AppTypeUtils;
import com.app.utils.AppManager;
import com.app.utils.CommonUtil;
import com.app.utils.JSONTool;
import com.app.utils.PromptManager;
import com.app.utils.SharePrefUtil;
import com.app.utils.UserInfoUtils;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.pmph.pmphcloud.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 说明:登录绑定信息界面
 */
@ContentView(R.layout.other_relation_info)
public class OtherRelationInfoActivity extends BaseActivity {
    @ViewInject(R.id.login_edit_bg)
    RelativeLayout login_edit_bg;
    @ViewInject(R.id.scrool_linear)
    LinearLayout scrool_linear;
    @ViewInject(R.id.other_rela)
    LinearLayout other_rela;
    @ViewInject(R.id.unassociation_info)
    TextView unassociation_info;

    @ViewInject(R.id.user_name)
    TextView user_name;
    @ViewInject(R.id.pass_word)
    TextView pass_word;
    @ViewInject(R.id.forget_password)
    TextView forget_password;
    @ViewInject(R.id.login_btn)
    TextView login_btn;
    @ViewInject(R.id.union_icon)
    TextView union_icon;
    @ViewInject(R.id.scrool)
    TextView scrool;
    @ViewInject(R.id.logo)
    TextView logo;

    /**
     * Null when no BaseLogin was passed in, and then both the bind and no-bind actions do nothing.
     */
    BaseLogin baseLogin;

    @Override
    public void initSucessView() {
        Object obj = getTransModels();
        if (obj instanceof BaseLogin) {
            baseLogin = (BaseLogin) obj;
            // PMPH builds use login_pmph backgrounds. Other builds hide the logo, show the union
            // icon and add vertical padding. In both, the colors follow isAppMooc.
            if (AppTypeUtils.isAppPmphUtils()) {
                //显示PMPH
                other_rela.setBackgroundResource(isAppMooc ? R.drawable.login_pmph_mooc_bg : R.drawable.login_pmph_spoc_bg);
                // The login button's background is cast to GradientDrawable and recolored, so the
                // layout must give it a shape drawable or this cast fails.
                GradientDrawable background = (GradientDrawable) login_btn.getBackground();
                background.setColor(getResources().getColor(isAppMooc ? R.color.login_blue : R.color.login_purple));

                // MOOC hides the agency row and shows the no-bind option. SPOC does the reverse
                // and fills in the saved agency name, falling back to the app name.
                scrool_linear.setVisibility(isAppMooc ? View.GONE : View.VISIBLE);
                unassociation_info.setVisibility(!isAppMooc ? View.INVISIBLE : View.VISIBLE);
                if (!isAppMooc) {
                    scrool.setText(SharePrefUtil.getString("application_spoc_agencyid_name", getString(R.string.app_name)));
                }
            } else {
                //显示联合登录
                logo.setVisibility(View.INVISIBLE);
                union_icon.setVisibility(View.VISIBLE);

                // Converts 20dp to pixels for the top and bottom padding.
                int padding = CommonUtil.dip2px(QXApplication.getContext(), 20.0F);
                login_edit_bg.setPadding(0, padding, 0, padding);
                other_rela.setBackgroundResource(isAppMooc ? R.drawable.union_regis_bg : R.drawable.union_regis_spoc_bg);
                scrool_linear.setVisibility(!isAppMooc ? View.VISIBLE : View.GONE);
                unassociation_info.setVisibility(!isAppMooc ? View.INVISIBLE : View.VISIBLE);
                GradientDrawable background = (GradientDrawable) login_btn.getBackground();
                background.setColor(getResources().getColor(isAppMooc ? R.color.union_mooc_title_bg : R.color.union_spoc_title_bg));
                if (!isAppMooc) {
                    scrool.setText(SharePrefUtil.getString("application_spoc_agencyid_name", getString(R.string.app_name)));
                }
            }
        }
    }

    @Event({R.id.back, R.id.login_btn, R.id.unassociation_info})
    private
    void viewOnClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            //绑定
            case R.id.login_btn:
                getAssociationInfo();
                break;
            //不绑定
            case R.id.unassociation_info:
                getUnassociationInfo();
                break;
        }
    }

    private void getAssociationInfo() {
        if (baseLogin != null) {
            // The same token is sent as both openid and unionid.
            mapKeys.put("openid", baseLogin.token);
            mapKeys.put("unionid", baseLogin.token);
            mapKeys.put("type", baseLogin.type);
            //检查内容的为空没
            if (isEmptyOrHint(user_name, R.string.please_enter_username) && isEmptyOrHint(pass_word, R.string.please_enter_password)) {
                final String user = getEditToString(user_name);
                final String pass = getEditToString(pass_word);
                mapKeys.put("username", user);
                mapKeys.put("password", pass);
                // On success, the username and password that were typed in are the ones saved as
                // the login.
                Xutils.Get(Xutils.getDomainHost() + "/mobi/thirdlogin/thirdloginbind", mapKeys, new MyCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (JSONTool.isStatus(result)) {
                            //调用登录成功后的保存
                            loginData(user, pass, false,true, result);
                        } else {
                            // On failure, the server's hint is shown only when isRequestStr
                            // accepts it.
                            String str = JSONTool.errorHint(result);
                            if (isRequestStr(str)) {
                                PromptManager.showToast(str);
                            }
                        }
                    }
                });
            } else {
                PromptManager.showToast(R.string.association_hint);
            }
        }
    }

    /**
     * Logs in without binding: on success the token and type are saved in place of a username and
     * password, with isOther set to true.
     */
    private void getUnassociationInfo() {
        if (baseLogin != null) {
            mapKeys.put("openid", baseLogin.token);
            mapKeys.put("unionid", baseLogin.token);
            mapKeys.put("type", baseLogin.type);
            Xutils.Get(Xutils.getDomainHost() + "/mobi/thirdlogin/nobindlogin", mapKeys, new MyCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (JSONTool.isStatus(result)) {
                        //调用登录成功后的保存
                        loginData(baseLogin.token, baseLogin.type, true,true, result);
                    } else {
                        String str = JSONTool.errorHint(result);
                        if (isRequestStr(str)) {
                            PromptManager.showToast(str);
                        }
                    }
                }
            });
        }
    }

    /**
     * Saves the user info, then shows the toast and sets the MOOC or SPOC login flag, then
     * finishes this activity and asks AppManager to finish one more.
     */
    private void loginData(String user, String pass, boolean isOther,boolean isData, final String result) {
        //登录成功进行用户key的保存即提示
        UserInfoUtils.saveUserInfo(user,pass, isOther, isData, result);
        PromptManager.showToast(getString(R.string.loging_success));
        SharePrefUtil.saveBoolean(isAppMooc ? "application_mooc_loging_state" : "application_spoc_loging_state", true);
        finish();
        AppManager.getAppManager().finishActivity();
    }

    @Override
    public void initViewHandler() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }
}
