/*
 * Collects feedback text and a contact phone number and sends them to /mobi/feedback. initData
 * only recolours the submit button, and only for app variants where isAppPmph is false, choosing
 * the MOOC or SPOC title colour. The submit handler checks the content before the phone, so an
 * empty content field is reported first even when the phone is also empty. A true "success" key
 * clears both fields, thanks the user and closes the screen, while any other outcome shows an
 * error toast.
 */
package com.sollaro.zizgcloud.activity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.config.AppTypeUtils;
import com.app.utils.JSONTool;
import com.app.utils.PromptManager;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.pmph.pmphcloud.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//意见反馈界面
@ContentView(R.layout.feed_back)
public class FeedbackActivity extends BaseActivity {
    @ViewInject(R.id.feed_content)
    private EditText feed_content;
    @ViewInject(R.id.feed_phone)
    private EditText feed_phone;
    @ViewInject(R.id.submit)
    private TextView submit;
    @ViewInject(R.id.back)
    private TextView back;

    @Override
    public void initSucessView() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (!isAppPmph) {
            // The cast requires the submit view's background to be a GradientDrawable; setColor
            // then changes its fill colour directly.
            GradientDrawable drawable = (GradientDrawable) submit.getBackground();
            drawable.setColor(getResources().getColor(AppTypeUtils.isAppTypeMoocUtils() ? R.color.union_mooc_title_bg : R.color.union_spoc_title_bg));
        }
    }

    @Override
    public void initViewHandler() {
    }

    //提交键被点击
    @Event(R.id.submit)
    private void submitOnClick(View view) {
        String feedContent = feed_content.getText().toString().trim();
        String feedphone = feed_phone.getText().toString().trim();
        // Both values are trimmed first, so input made only of spaces counts as empty and triggers
        // the matching toast.
        if (TextUtils.isEmpty(feedContent)) {
            PromptManager.showToast(this, R.string.feed_content_empty);
        } else if (TextUtils.isEmpty(feedphone)) {
            PromptManager.showToast(this, R.string.feed_phone_empty);
        } else {
            // The phone goes under "contact" and the text under "content"; nothing is sent until
            // both checks pass.
            mapKeys.put("contact", feedphone);
            mapKeys.put("content", feedContent);
            // Submit is disabled while the request is in flight so repeated taps cannot send
            // duplicate feedback. A success closes the screen, and a reply without success or a
            // failed request enables it again.
            submit.setClickable(false);
            Xutils.Get(Xutils.getDomainHost() + "/mobi/feedback", mapKeys, new MyCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // The reply's "success" key alone decides between closing the screen and
                    // re-enabling submit.
                    boolean isSucess = JSONTool.requestJSONBooleanKey(result, "success");
                    if (isSucess){
                        PromptManager.showToast(R.string.thank_feed);
                        // The fields are emptied before finish so nothing typed stays in the views
                        // as the screen closes.
                        feed_content.setText("");
                        feed_phone.setText("");
                        finish();
                    }else{
                        PromptManager.showToast(R.string.subtim_erroe);
                        submit.setClickable(true);
                    }
                    }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    PromptManager.showToast(R.string.subtim_erroe);
                    submit.setClickable(true);
                }
            });
        }
    }

    @Event(R.id.back)
    private void backOnClick(View view) {
        finish();
    }
}
