/*
 * Runs a phone-based password reset: the user enters a mobile number, requests an SMS code, and
 * then submits that code with a new password typed twice. initData restyles the layout for the app
 * variant. The xUtils click binding sends the code button to sendForgetVerifi and the submit
 * button to getSubtim. Requesting a code starts a background thread that lowers countdown once a
 * second and posts messages to handler, which rewrites the button label and re-enables it at the
 * end. Submission checks the fields locally in a fixed order and sends them only if every check
 * passes; a successful reply closes the screen.
 */
package com.sollaro.zizgcloud.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.application.QXApplication;
import com.app.base.BaseActivity;
import com.app.config.AppTypeUtils;
import com.app.http.AppHttpRequest;
import com.app.utils.CommonUtil;
import com.app.utils.JSONTool;
import com.app.utils.PromptManager;
import com.app.utils.SharePrefUtil;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.pmph.pmphcloud.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.forget_password)
public class ForgetPassword extends BaseActivity {

	/** 验证码长度 */
	private int VERIFICATIONCONTENTSTR_SIZE = 6;
	
	@ViewInject(R.id.login_bg)
	LinearLayout login_bg;
	@ViewInject(R.id.login_edit_bg)
	RelativeLayout login_edit_bg;
	@ViewInject(R.id.logo)
	TextView logo;
	@ViewInject(R.id.union_icon)
	TextView union_icon;
	@ViewInject(R.id.scrool_linear)
	LinearLayout scrool_linear;
	@ViewInject(R.id.scrool)
	TextView scrool;
	@ViewInject(R.id.phone_name)
	EditText phone_name;
	@ViewInject(R.id.pass_word)
	EditText pass_word;
	@ViewInject(R.id.two_pass_word)
	EditText two_pass_word;
	@ViewInject(R.id.verification)
	EditText verification;
	@ViewInject(R.id.get_verification)
	TextView get_verification;
	@ViewInject(R.id.subtim)
	TextView subtim;
	@ViewInject(R.id.back)
	TextView back;

	@Override
	public void initSucessView() {
	}

	@Override
	public void initViewHandler() {
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		//判断是APP版本
		if (AppTypeUtils.isAppPmphUtils()) {
			login_bg.setBackgroundResource(isAppMooc ? R.drawable.login_pmph_mooc_bg : R.drawable.login_pmph_spoc_bg);
			// Both casts need the backgrounds of subtim and get_verification to be
			// GradientDrawable shapes; any other drawable type throws ClassCastException here and
			// in the other branch.
			GradientDrawable bgSubtim = (GradientDrawable) subtim.getBackground();
			bgSubtim.setColor(getResources().getColor(isAppMooc ? R.color.login_blue : R.color.login_purple));
			GradientDrawable bgVerifica = (GradientDrawable) get_verification.getBackground();
			bgVerifica.setColor(getResources().getColor(isAppMooc ? R.color.login_blue : R.color.login_purple));
			scrool_linear.setVisibility(isAppMooc ? View.GONE : View.VISIBLE);
			if (!isAppMooc) {
				// Only the non-MOOC variant shows this row, filled with the stored agency name,
				// with the app name passed as the default.
				scrool.setText(SharePrefUtil.getString("application_spoc_agencyid_name",getString(R.string.app_name)));
			}
		} else {
			login_bg.setBackgroundResource(isAppMooc ? R.drawable.union_regis_bg : R.drawable.union_regis_spoc_bg);
			GradientDrawable bgSubtim = (GradientDrawable) subtim.getBackground();
			bgSubtim.setColor(getResources().getColor(isAppMooc ? R.color.union_mooc_title_bg : R.color.union_spoc_title_bg));
			GradientDrawable bgVerifica = (GradientDrawable) get_verification.getBackground();
			bgVerifica.setColor(getResources().getColor(isAppMooc ? R.color.union_mooc_title_bg : R.color.union_spoc_title_bg));

			int paddingHorizontals= CommonUtil.dip2px(QXApplication.getContext(), 20f);
			login_edit_bg.setPadding(0, paddingHorizontals, 0, paddingHorizontals);

			scrool_linear.setVisibility(isAppMooc ? View.GONE : View.VISIBLE);
			// INVISIBLE keeps the logo's layout space, so the header height stays the same while
			// union_icon takes its place.
			logo.setVisibility(View.INVISIBLE);
			union_icon.setVisibility(View.VISIBLE);
			if (!isAppMooc) {
				scrool.setText(SharePrefUtil.getString("application_spoc_agencyid_name",getString(R.string.app_name)));
			}
		}
	}

	/**
	 * xUtils finds this private method and binds it as the click listener for all three ids.
	 */
	@Event(value = { R.id.get_verification, R.id.subtim, R.id.back }, type = View.OnClickListener.class)
	private void viewOnClick(View v) {
		switch (v.getId()) {
		case R.id.get_verification:
			sendForgetVerifi();
			break;
		case R.id.subtim:
			getSubtim();
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	
	private void getSubtim() {
		String phone_name_str = getEditToString(phone_name);
		if (!judgePhoneNums(phone_name_str)) {
			return ;
		}
		String verificationContentStr= verification.getText().toString().trim();
		
		// The code must be non-empty and exactly VERIFICATIONCONTENTSTR_SIZE characters long;
		// "12345" (5 characters) is rejected with the same toast as an empty field.
		if (!isRequestStr(verificationContentStr)) {
			PromptManager.showToast(R.string.verificationcontentstr_state);
			return ;
		}else if (verificationContentStr.length()!=VERIFICATIONCONTENTSTR_SIZE) {
			PromptManager.showToast(R.string.verificationcontentstr_state);
			return ;
		}
		
		String pass_word_str = getEditToString(pass_word);
		String pass_two_str = getEditToString(two_pass_word);
		if(!isRequestStr(phone_name_str)|| !isRequestStr(pass_word_str)
				|| !isRequestStr(pass_two_str)){
			PromptManager.showToast(R.string.phone_password_no);
			return ;
		}
		
		if (!pass_word_str.equals(pass_two_str)) {
			PromptManager.showToast(R.string.new_password_no_equals);
			return ;
		}
		
		// The length range is inclusive: "abc123" (6) and a 16-character password pass, while 5 or
		// 17 characters show the length hint before the format check runs.
		int password_length = pass_word_str.length();
		if (password_length<6 || password_length>16) {
			PromptManager.showToast(R.string.password_number_hint);
			return ;
		}

		if (!CommonUtil.isPassNO(pass_word_str)) {
			PromptManager.showToast(R.string.pass_format_hint);
			return ;
		}
		
		mapKeys.put("mobile", phone_name_str);
		mapKeys.put("password", pass_word_str);
		mapKeys.put("confirm_password",pass_two_str);
		mapKeys.put("mobile_code", verificationContentStr);
		mapKeys.put("operateType", "2");
		// The success toast and finish() run only when the call succeeds and the JSON status is
		// true; a false status shows the server's error text and keeps the form open.
		AppHttpRequest.httpRequestDefalut("/mobi/user/registerAndFindPwd", mapKeys, new AppHttpRequest.OnAppHttpListener() {
			@Override
			public void onAppHttpState(boolean isState, String result) {
				if (isState) {
					if (JSONTool.isStatus(result)) {
						PromptManager.showToast(QXApplication.getContext(), R.string.forget_pass_success);
						ForgetPassword.this.finish();
					}else {
					 	PromptManager.showToast(JSONTool.errorHint(result));
					}
				}else {
					PromptManager.showToast(R.string.service_error);
				}
			}
		});
	}
	
	/**
	 * 发送手机验证码
	 */
	private void sendForgetVerifi(){
		String phoneNums = getEditToString(phone_name);
		// An empty field gets its own prompt here, before judgePhoneNums would report it as a bad
		// format.
		if (!isRequestStr(phoneNums)) {
			PromptManager.showToast(R.string.please_phone);
			return ;
		}
		if (judgePhoneNums(phoneNums)) {
			updateVerification();
			// The button stays unclickable until handler receives -8, so repeated taps cannot
			// start a second countdown thread.
			get_verification.setClickable(false);
			get_verification.setText("重新发送(" + countdown + ")");
			new Thread(new Runnable() {
				public void run() {
					// Starting from 60, the ticks show 60 down to 1 about one second apart, then
					// countdown reaches 0 and the loop ends.
					while (countdown > 0) {
						handler.sendEmptyMessage(-9);
						// The network callback or onDestroy can set countdown to 0 from another
						// thread, so it is checked again here to stop without waiting another
						// second.
						if (countdown <= 0) {
							break;
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						countdown--;
					}
					// Sent however the loop ended, so the button is always restored.
					handler.sendEmptyMessage(-8);
				}
			}).start();
		}
	}
	
	/**
	 * Created on the main thread during construction, so handleMessage runs there and can touch
	 * views that the worker thread must not touch directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -9) {
				get_verification.setText("重新发送(" + countdown + ")");
			} else if (msg.what == -8) {
				get_verification.setText("获取验证码");
				get_verification.setClickable(true);
				// The reset to 60 also covers early stops, where countdown may have dropped to -1
				// after a final decrement.
				countdown = 60;
			}
		};
	};
	
	/**
	 * judge phonenums format
	 * 
	 * @param phoneNums
	 * @return
	 */
	private boolean judgePhoneNums(String phoneNums) {
		// Shows the format toast itself on failure, so callers only need to return.
		if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums)) {
			return true;
		}
		PromptManager.showToast(R.string.mobile_phone_format_is_wrong);
		return false;
	}

	/**
	 * validate phone number
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits: a 1, then one of 3 to 9, then nine more digits.
		String telRegex = "[1][3456789]\\d{9}";
		// TextUtils.isEmpty returns true for null and "", so both are rejected before matching;
		// "13812345678" matches, while "12345678901" fails on its second digit.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/**
	 * Judgment with a fixed string length
	 * 
	 * @param str
	 * @param length
	 * @return
	 */
	public static boolean isMatchLength(String str, int length) {
		// A null argument throws NullPointerException here rather than returning false.
		if (str.isEmpty()) {
			return false;
		} else if (str.length() == length) {
			return true;
		}
		return false;
	}
	
	/**
	 * Seconds left before a new code may be requested; it is read and written by the worker
	 * thread, handler, the network callback and onDestroy.
	 */
	int countdown = 60;

	/**
	 * 发送手机验证码到手机
	 */
	private void updateVerification() {
		String phone_name_str = phone_name.getText().toString().trim();
		if (!judgePhoneNums(phone_name_str)) {
			PromptManager.showToast(R.string.mobile_phone_format_is_wrong);
			return;
		}
		mapKeys.put("mobile", phone_name_str);
		// Only a reply with a false status is acted on; a request that never succeeds leaves the
		// countdown running its full length.
		Xutils.Get(Xutils.getDomainHost() + "/mobi/getverificationcode", mapKeys, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// A refused request shows the server's text and ends the countdown.
				if (!JSONTool.isStatus(result)) {
					PromptManager.showToast(JSONTool.errorHint(result));
					countdown = 0;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown thread stops at its next tick and lets go of this screen.
		countdown = 0;
	}
	
}
