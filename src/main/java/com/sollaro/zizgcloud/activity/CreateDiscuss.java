/*
 * Lets the user post a new discussion under a course. initData reads the course id from the
 * "intent_key" bundle, and the save handler later sends that id with the trimmed title and content
 * to /mobi/add_discuss through the inherited mapKeys map. A reply whose "success" key is true
 * closes the screen, and any other reply that is not a token error shows a network toast. The quit
 * and back controls close the screen without sending anything.
 */
package com.sollaro.zizgcloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
public class CreateDiscuss extends BaseActivity {
    @ViewInject(R.id.back)
    private TextView back;
    @ViewInject(R.id.discuss_title)
    private EditText discuss_title;
    @ViewInject(R.id.discuss_content)
    private EditText discuss_content;
    @ViewInject(R.id.save)
    private Button save;
    @ViewInject(R.id.quit)
    private Button quit;
    private String course_id;
    @Override
    public void initSucessView() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle=getIntent().getBundleExtra("intent_key");
        // course_id is read once here, before any click, so saveOnClick can add it to the request;
        // a launch without the "intent_key" bundle fails at this line.
        course_id=bundle.getString("course_id");
    }

    @Override
    public void initViewHandler() {
    }

    @Event(R.id.save)
    private void saveOnClick(View view){
        String title=discuss_title.getText().toString().trim();
        String content=discuss_content.getText().toString().trim();
        // Both trimmed fields must pass isRequestStr; if either fails, no request is made and a
        // toast asks for the title or content.
        if(isRequestStr(title)&&isRequestStr(content)){
            mapKeys.put("course_id",course_id);
            mapKeys.put("title",title);
            mapKeys.put("content",content);
            Xutils.Get(Xutils.getDomainHost()+"/mobi/add_discuss",mapKeys,new MyCallBack<String>(){
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // Replies flagged as token errors get neither a close nor a toast from this
                    // callback.
                    if(!ApplicationTokenErrorUtils.applicationTokenError(result)){
                        boolean isSucess= JSONTool.requestJSONBooleanKey(result,"success");
                        if(isSucess){
                            finish();
                        }else{
                            PromptManager.showToast(R.string.net_work_unusual);
                        }
                    }

                }
            });
        }else{
            PromptManager.showToast(R.string.tile_or_content_no);
        }
    }
    @Event({R.id.quit,R.id.back})
    private void quitOnClick(View view){
        finish();
    }
}
