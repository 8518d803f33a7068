/*
 * Runs a phone sign-up screen. The code button checks the number, asks the server for a text code
 * and starts a 60-second countdown on a background thread. The register button checks the number,
 * a six-character code and a password before posting them. The int countdown is shared by that
 * thread, the main-thread Handler that redraws the button, the code callback and onDestroy, and
 * any of these can end the count by setting it to zero. Both requests reuse the inherited mapKeys
 * map, and a successful registration opens LoginActivity and closes this screen.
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
import com.app.utils.TransformController;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.pmph.pmphcloud.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.regis_layout)
public class RegisActivity extends BaseActivity {
	@ViewInject(R.id.back)
	private TextView back;
	@ViewInject(R.id.phone_name)
	private EditText phone_name;
	@ViewInject(R.id.get_verification)
	private TextView get_verification;
	@ViewInject(R.id.verification)
	private EditText verification;
	@ViewInject(R.id.pass_word)
	private EditText pass_word;
	@ViewInject(R.id.regis_btn)
	private TextView regis_btn;

	@ViewInject(R.id.regis_layout)
private LinearLayout regis_layout;
	
	@ViewInject(R.id.logo)
	private TextView logo;
	@ViewInject(R.id.union_icon)
	private TextView union_icon;
	@ViewInject(R.id.login_edit_bg)
	private RelativeLayout login_edit_bg;

	/** 验证码的内容位数 */
	private int VERIFICATIONCONTENTSTR_SIZE = 6;

	@Override
	public void initData(Bundle savedInstanceState) {

		// The backgrounds of the code button and the register button must be GradientDrawable
		// shapes, since each is cast and then tinted with the app colour from AppTypeUtils.
		GradientDrawable myGrad = (GradientDrawable) get_verification
				.getBackground();
		myGrad.setColor(getResources().getColor(AppTypeUtils.getAppColor()));



		GradientDrawable myGrads = (GradientDrawable) regis_btn
				.getBackground();
		myGrads.setColor(getResources().getColor(AppTypeUtils.getAppColor()));
		
		// The inherited isAppPmph flag picks one of two looks: which logo shows, which background
		// image is used, and 10dp or 20dp of vertical padding around the input block.
		logo.setVisibility(isAppPmph?View.VISIBLE:View.INVISIBLE);
		union_icon.setVisibility(isAppPmph?View.GONE:View.VISIBLE);
		
		regis_layout.setBackgroundResource(isAppPmph?R.drawable.login_pmph_mooc_bg:R.drawable.union_regis_bg);

		int px = isAppPmph?CommonUtil.dip2px(QXApplication.getContext(), 10):CommonUtil.dip2px(QXApplication.getContext(), 20);

		login_edit_bg.setPadding(0, px, 0, px);
	}

	@Override
	public void initViewHandler() {
	}

	@Override
	public void initSucessView() {

	}

	@Event(R.id.back)
	private void backOnClick(View view) {
		finish();
	}

	@Event(R.id.get_verification)
	private void verificationOnClick(View view) {
		String phoneNums = getEditToString(phone_name);
		// An empty field gets its own prompt here, while a filled but malformed number gets the
		// prompt from judgePhoneNums instead.
		if (!isRequestStr(phoneNums)) {
			PromptManager.showToast(R.string.please_phone);
			return;
		}

		if (!judgePhoneNums(phoneNums)) {
			return;
		}
		// updateVerification checks the number again and sends the code request. A refused request
		// ends the countdown that starts here.
		updateVerification();
		// Clicks stay off until the thread's final -8 message, so a second tap cannot start a
		// second counting thread.
		get_verification.setClickable(false);
		get_verification.setText("重新发送(" + countdown + ")");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each pass posts -9 to show the current value, sleeps a second and counts down,
				// so from 60 the label shows 60 down to 1 over about sixty seconds.
				while (countdown > 0) {
					handler.sendEmptyMessage(-9);
					// Catches a count that the code callback or onDestroy zeroed after the loop
					// test, so the thread skips its last sleep.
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
				// Sent however the loop ended, so the button always returns to its idle text and
				// becomes clickable again.
				handler.sendEmptyMessage(-8);
			}
		}).start();
	}

	@Event(R.id.regis_btn)
	private void regisBtnOnClick(View view) {
		// Checks run in a fixed order, and the first failure shows its toast and stops: phone
		// format, a code of exactly VERIFICATIONCONTENTSTR_SIZE characters, a non-empty password,
		// length 6 to 16, then CommonUtil.isPassNO.
		String phone_name_str = getEditToString(phone_name);
		if (!judgePhoneNums(phone_name_str)) {
			return;
		}
		String verificationContentStr = verification.getText().toString()
				.trim();
		if (!isRequestStr(verificationContentStr)
				|| !(verificationContentStr.length() == VERIFICATIONCONTENTSTR_SIZE)) {
			PromptManager.showToast(R.string.verificationcontentstr_state);
			return;
		}
		String pass_word_str = getEditToString(pass_word);
		if (isRequestStr(phone_name_str) && isRequestStr(pass_word_str)) {
			int length = pass_word_str.length();
			// Both bounds are inclusive: a 6- or 16-character password passes, while 5 or 17
			// characters fail.
			if (length >= 6 && length <= 16) {
				
			} else {
				PromptManager.showToast(R.string.password_number_hint);
				return;
			}

			if (!CommonUtil.isPassNO(pass_word_str)) {
				PromptManager.showToast(R.string.pass_format_hint);
				return;
			}
		} else {
			PromptManager.showToast(R.string.phone_password_no);
			return;
		}

		// put overwrites the "mobile" entry left by updateVerification, and mapKeys is not cleared
		// first.
		mapKeys.put("mobile", phone_name_str);
		mapKeys.put("password", pass_word_str);
		mapKeys.put("mobile_code", verificationContentStr);
		mapKeys.put("operateType", "1");

		AppHttpRequest.httpRequestDefalut("/mobi/user/registerAndFindPwd", mapKeys,
				new AppHttpRequest.OnAppHttpListener() {
					@Override
					public void onAppHttpState(boolean state, String data) {
						// A false state means the request itself failed and shows the network
						// toast; a true state with a failing JSONTool.isStatus shows the server's
						// error text and keeps the form open.
						if (state) {
							if (JSONTool.isStatus(data)) {
								PromptManager.showToast(RegisActivity.this,
										R.string.register_success);
								TransformController.transformControllerDefaule(
										RegisActivity.this,
										LoginActivity.class);
								finish();
							} else {
								PromptManager.showToast(JSONTool
										.errorHint(data));
							}
						} else {
							PromptManager.showToast(R.string.net_work_unusual);
						}
					}
				});

	}

	/**
	 * Seconds left on the code button. 60 means idle or just started, and setting it to 0 from any
	 * thread ends the current countdown at its next check.
	 */
	int countdown = 60;
	/**
	 * Created with the no-argument constructor on the thread that builds the activity, so the
	 * button updates in handleMessage run there rather than on the counting thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -9) {

				get_verification.setText("重新发送(" + countdown + ")");
			} else if (msg.what == -8) {
				get_verification.setText("获取验证码");
				get_verification.setClickable(true);
				// Reset to 60 only after the thread has finished, so the next tap starts a full
				// minute.
				countdown = 60;
			}
		};
	};

	/**
	 * Needs exactly 11 characters and the isMobileNO pattern. On failure it shows the format toast
	 * itself, so callers just return.
	 */
	private boolean judgePhoneNums(String phoneNums) {
		if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums)) {

			return true;
		}
		PromptManager.showToast(R.string.mobile_phone_format_is_wrong);
		return false;
	}

	/**
	 * Needs 11 digits: a 1, then one of 3 to 9, then nine more digits. "13912345678"
	 * matches and "12912345678" does not. Null or empty returns false.
	 */
	public static boolean isMobileNO(String mobiles) {
		// 第1位为1，第2位为3、4、5、6、7、8、9中的一个，后面是9位0～9的数字
		String telRegex = "[1][3456789]\\d{9}";

		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/**
	 * True only for a non-empty string of exactly length characters. text must not be null, since
	 * isEmpty is called on it.
	 */
	public static boolean isMatchLength(String text, int length) {

		if (!text.isEmpty() && text.length() == length) {
			return true;
		}
		return false;
	}

	private void updateVerification() {

		// Reads the field directly rather than through getEditToString, then checks the number
		// once more before sending.
		String phone_name_str = phone_name.getText().toString().trim();

		if (!judgePhoneNums(phone_name_str)) {
			PromptManager.showToast(R.string.mobile_phone_format_is_wrong);
			return;
		}

		// The code request sends the whole mapKeys map, with "mobile" set to this number.
		mapKeys.put("mobile", phone_name_str);

		// An accepted status does nothing here, which leaves the countdown running.
		Xutils.Get(Xutils.getDomainHost() + "/mobi/getverificationcode", mapKeys,
				new MyCallBack<String>() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						// A refused request shows the server's text and ends the countdown.
						if (!JSONTool.isStatus(data)) {
							PromptManager.showToast(JSONTool.errorHint(data));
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
