/*
 * Shows a locally held item as plain text. initData takes a DownloadInfo from the "bundle_key"
 * entry of the "intent_key" bundle, puts its display_name into both the toolbar title and the page
 * heading, and puts its contentStr into the body. Back closes the screen.
 */
package com.sollaro.zizgcloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.xutils.download.DownloadInfo;
import com.pmph.pmphcloud.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 自定义的html页面
 */
@ContentView(R.layout.course_html_details)
public class CustomHtmlActivity extends BaseActivity {
    @ViewInject(R.id.html_create_content)
    private TextView html_create_content;
    @ViewInject(R.id.html_create_title)
    private TextView html_create_title;
    @ViewInject(R.id.back)
    private TextView back;
    @ViewInject(R.id.title)
    private TextView title;
    @Override
    public void initSucessView() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle=getIntent().getBundleExtra("intent_key");
        // The extra must be a DownloadInfo: another type fails this cast, and a missing one fails
        // when display_name is read on the next line.
        DownloadInfo info=(DownloadInfo)bundle.get("bundle_key");
        String tit=info.display_name;
        String content=info.contentStr;
        textViewSetText(title,tit);
        textViewSetText(html_create_title,tit);
        textViewSetText(html_create_content,content);
    }



    @Override
    public void initViewHandler() {
    }
    @Event(R.id.back)
    private void backOnClick(View view){
        finish();
    }
}
