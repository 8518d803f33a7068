/*
 * Shows a web page inside the activity: the transferred model supplies a URL and a title, the
 * title goes onto the back label, and the URL opens in an embedded WebView that keeps link
 * navigation inside itself. Back presses, from the label or the hardware key, step through the
 * WebView history before the activity closes.
 */
package com.sollaro.zizgcloud.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.base.data.BaseTheme;
import com.pmph.pmphcloud.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.app_html)
public class AppHtmlActivity extends BaseActivity {
    /**
     * Only a BaseTheme model fills url and title. Any other model leaves both null for the
     * isRequestStr check in initData.
     */
    @Override
    public void initSucessView() {
        Object model  = getTransModels();
        if (model instanceof BaseTheme){
            BaseTheme theme = ((BaseTheme) model);
            url = theme.url;
            title = theme.title;
        }
    }

    String title;
    String url,abstractStr,fixImgUrl;
    int aboutApp;
    @Override
    public void initData(Bundle savedInstanceState) {
        // When isRequestStr rejects url, the WebView is never configured or loaded, and the label
        // keeps its layout text.
        if (isRequestStr(url)) {
            back.setText(title);
            initWebView();
        }
    }

    @Override
    public void initViewHandler() {

    }

    @ViewInject(R.id.back)
    TextView back;
    @ViewInject(R.id.web_view)
    WebView web_view;

    private void initWebView() {
        WebSettings settings = web_view.getSettings();
        // Text zoom is fixed at 100, so the page ignores the system font scale. Wide viewport with
        // overview mode fits the page width to the screen.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setSupportMultipleWindows(true);
        settings.setGeolocationEnabled(true);
        settings.setTextZoom(100);
        web_view.setHorizontalScrollBarEnabled(false);
        web_view.setBackgroundColor(Color.TRANSPARENT);
        web_view.loadUrl(url);
        web_view.setWebChromeClient(new WebChromeClient());
        web_view.setWebViewClient(new WebViewClient() {
            // Returning true after loading the URL in the same view keeps each clicked link inside
            // this WebView. Below Lollipop the request overload returns false instead.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
                return false;
            }
        });
    }

    @Event(value = {R.id.back,})
    private void viewOnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                if (web_view.canGoBack()) {
                    web_view.goBack();
                } else {
                    finish();
                }
                break;

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted, and only while the WebView has history. Other keys,
        // and back on the first page, go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web_view.canGoBack()) {
            web_view.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
