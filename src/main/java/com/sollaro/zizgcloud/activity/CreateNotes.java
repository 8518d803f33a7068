/*
 * Creates a new note for a course or edits an existing one, reusing the discussion layout with its
 * title field hidden. initData reads the course id, note id, original content and an update flag
 * from the "intent_key" bundle, and saveOnClick picks the endpoint, parameter names and success
 * test from that flag. A create sends course_id and content to /mobi/add_notes and succeeds on a
 * true "success" key. An update sends courseid, id and content to /mobi/updateNote and succeeds
 * when "status" is 0. Success closes the screen, and a failed reply shows a network toast.
 */
package com.sollaro.zizgcloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.utils.ApplicationTokenErrorUtils;
import com.app.utils.JSONTool;
import com.app.utils.PromptManager;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.pmph.pmphcloud.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.discuss_create)
public class CreateNotes extends BaseActivity {
    @ViewInject(R.id.back)
    private TextView back;
    @ViewInject(R.id.discuss_title)
    private EditText discuss_title;
    @ViewInject(R.id.discuss_content)
    private EditText discuss_content;
    @ViewInject(R.id.save)
    private TextView save;
    @ViewInject(R.id.quit)
    private TextView quit;
    @ViewInject(R.id.title)
    private TextView title;

    private String course_id;
    private String notest_id;
    private String trancontent;//传入的原笔记内容
    /**
     * Starts as the create endpoint; saveOnClick switches it to the update endpoint when an edit
     * changes the content.
     */
    private  String url="/mobi/add_notes";
    /**
     * Filled from the "notest_content_update" extra; it chooses the endpoint, the parameter names
     * and how the reply is judged.
     */
    private boolean isUpdate;//区分是创建还是更新内容

    @Override
    public void initSucessView() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getBundleExtra("intent_key");
        course_id = bundle.getString("course_id");
        trancontent = bundle.getString("notest_content");
        notest_id = bundle.getString("notest_id");
        isUpdate = bundle.getBoolean("notest_content_update");
        title.setText(R.string.news_notes);
        discuss_title.setVisibility(View.GONE);
        // The original text is prefilled only in update mode and only when it passes isRequestStr,
        // and the heading then switches to the update title.
        if (isUpdate && isRequestStr(trancontent)) {
            discuss_content.setText(trancontent);
            title.setText(R.string.update_notes_tile);
        }
    }

    @Override
    public void initViewHandler() {
    }

    @Event(R.id.save)
    private void saveOnClick(View view) {
        String content = discuss_content.getText().toString().trim();
        if (isRequestStr(content)) {
            // An edit that leaves the text identical to the original closes the screen without a
            // request.
            if (isUpdate && isRequestStr(trancontent) && trancontent.equals(content)) {
                finish();
                return;
            }
            if(isUpdate&&!content.equals(trancontent)){
                url="/mobi/updateNote";
            }
            // Update and create send the course id under different keys, courseid and course_id,
            // matching their two endpoints.
            if (isUpdate) {
                mapKeys.put("courseid", course_id);
                mapKeys.put("id", notest_id);
                mapKeys.put("content",content);
            } else {
                mapKeys.put("course_id", course_id);
            }
            mapKeys.put("content", content);
            Xutils.Get(Xutils.getDomainHost() + url, mapKeys, new MyCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!ApplicationTokenErrorUtils.applicationTokenError(result)) {
                        boolean isSucess;
                        // Update replies are judged by a numeric "status" that must equal 0, and
                        // create replies by a boolean "success" key.
                        if(isUpdate){
                            int status=JSONTool.requestJSONfindNameCount(result,"status");
                            isSucess=status==0;
                        }else{
                            isSucess= JSONTool.requestJSONBooleanKey(result,"success");
                        }
                        if (isSucess) {
                            finish();
                        } else {
                            PromptManager.showToast(R.string.net_work_unusual);
                        }
                    }

                }
            });
        } else {
            // Empty content sends nothing and shows a toast instead.
            PromptManager.showToast(R.string.content_no);
        }
    }

    @Event({R.id.quit, R.id.back})
    private void quitOnClick(View view) {
        finish();
    }
}
