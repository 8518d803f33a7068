/*
 * Screen for changing the signed-in user's password. initData styles the background, button colour
 * and header icons from the isAppPmph and isAppMooc flags inherited from BaseActivity. The update
 * button handler checks the three password fields, then posts the old and new password with the
 * stored phone number to "/mobi/updateUserPwd" through AppHttpRequest.simpleHttp, and closes the
 * screen on success. Views are bound to the annotated fields by xUtils.
 */
package com.sollaro.zizgcloud.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.AppHttpRequest;
import com.app.utils.CommonUtil;
import com.app.utils.PromptManager;
import com.app.utils.SharePrefUtil;
import com.pmph.pmphcloud.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.update_password)
public class UpdatePasswordActivity extends BaseActivity {
    @Override
    public void initViewHandler() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // isAppPmph picks the set of background drawables, and isAppMooc picks the variant inside
        // each branch.
        if (isAppPmph) {
            login_bg.setBackgroundResource(isAppMooc ? R.drawable.login_pmph_mooc_bg : R.drawable.login_pmph_spoc_bg);
            // The cast needs the button's background to be a GradientDrawable, or a
            // ClassCastException is thrown; recolouring it changes the button fill for each
            // variant.
            GradientDrawable background = (GradientDrawable) update_password_btn.getBackground();
            background.setColor(getResources().getColor(isAppMooc ? R.color.login_blue : R.color.login_purple));
            // The agency name row is shown only for the non-mooc variant; its text comes from
            // shared preferences and falls back to the app name.
            scrool_linear.setVisibility(isAppMooc ? View.GONE : View.VISIBLE);
            if (!isAppMooc) {
                scrool.setText(SharePrefUtil.getString("application_spoc_agencyid_name", getString(R.string.app_name)));
            }
        } else {
            login_bg.setBackgroundResource(isAppMooc ? R.drawable.union_regis_bg : R.drawable.union_regis_spoc_bg);
            GradientDrawable background = (GradientDrawable) update_password_btn.getBackground();
            background.setColor(getResources().getColor(R.color.login_deep_purple));
            scrool_linear.setVisibility(isAppMooc ? View.GONE : View.VISIBLE);
            // INVISIBLE hides the logo but keeps its space, and the union icon is shown in this
            // branch only.
            logo.setVisibility(View.INVISIBLE);
            union_icon.setVisibility(View.VISIBLE);
            if (!isAppMooc) {
                scrool.setText(SharePrefUtil.getString("application_spoc_agencyid_name", getString(R.string.app_name)));
            }
        }
    }

    @Override
    public void initSucessView() {

    }

    @Event(R.id.back)
    private void backOnClick(View view) {
        finish();
    }

    @Event(R.id.update_password_btn)
    private void UpdatePasswordOnClick(View view) {
        // All three inputs are trimmed, so spaces at either end never count toward the length or
        // the match check.
        String used_passwors_str = used_passwors.getText().toString().trim();
        String new_password_str = new_password.getText().toString().trim();
        String pass_word_str = pass_word.getText().toString().trim();
        // The checks run in order, and the first failure shows one toast and stops: any field
        // failing isRequestStr, then new and confirmation differing, then length, then the
        // CommonUtil.isPassNO format check.
        if (isRequestStr(used_passwors_str) && isRequestStr(new_password_str) && isRequestStr(pass_word_str)) {
            if (new_password_str.equals(pass_word_str)) {
                int length = pass_word_str.length();
                // Both bounds are inclusive: "abc123" (6) and a 16-character value pass, while 5
                // or 17 characters show password_number_hint.
                if (length >= 6 && length <= 16) {
                    if (!CommonUtil.isPassNO(pass_word_str)) {
                        PromptManager.showToast(R.string.pass_format_hint);
                    } else {
                        // The phone key depends on the variant, and an empty string is sent when
                        // nothing is stored.
                        String user_phone = SharePrefUtil.getString(isAppMooc ? "application_mooc_photo" : "application_spoc_photo", "");
                        mapKeys.put("mobile", user_phone);
                        mapKeys.put("old_pwd", used_passwors_str);
                        mapKeys.put("new_pwd", new_password_str);
                        // The screen closes only when the callback reports success; on failure it
                        // stays open with the typed values kept.
                        AppHttpRequest.simpleHttp("/mobi/updateUserPwd", mapKeys, true, new AppHttpRequest.AppHttpCallBack() {
                                    @Override
                                    public void callBack(boolean isSucess) {
                                        if (isSucess) {
                                            finish();
                                        }
                                    }
                                }
                        );
                    }
                } else {
                    PromptManager.showToast(R.string.password_number_hint);
                }
            } else {
                PromptManager.showToast(R.string.new_password_no_equals);
            }
        } else {
            PromptManager.showToast(R.string.password_etype);
        }
    }

    @ViewInject(R.id.back)
    private TextView back;
    @ViewInject(R.id.pass_word)
    private EditText pass_word;
    @ViewInject(R.id.new_password)
    private EditText new_password;
    @ViewInject(R.id.used_passwors)
    private EditText used_passwors;
    @ViewInject(R.id.update_password_btn)
    private TextView update_password_btn;
    @ViewInject(R.id.scrool)
    private TextView scrool;
    @ViewInject(R.id.scrool_linear)
    private LinearLayout scrool_linear;
    @ViewInject(R.id.logo)
    private TextView logo;
    @ViewInject(R.id.union_icon)
    private TextView union_icon;
    @ViewInject(R.id.login_bg)
    private LinearLayout login_bg;
}
