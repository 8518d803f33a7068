/*
 * Launch screen that makes sure the download folder exists, picks a background by app type and
 * requests the app config. Then, on a worker thread, it saves the launcher icon to the shared icon
 * path before moving to MainActivity and finishing. The move sits in a finally block, so it
 * happens whether or not the package lookup succeeds.
 */
package com.sollaro.zizgcloud.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.AppHttpRequest;
import com.app.utils.CommonUtil;
import com.app.utils.TransformController;
import com.pmph.pmphcloud.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.splash)
public class SplashActivity extends BaseActivity {
    @ViewInject(R.id.logo)
    TextView logo;
    @ViewInject(R.id.rela_layout)
    RelativeLayout rela_layout;

    @Override
    public void initSucessView() {

    }

    @Override
    public void initViewHandler() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
            File file = new File(CommonUtil.DOWNLOAD_DIR);
            if(!file.exists())
            {
                file.mkdirs();
            }
        // Pmph builds show a solid color behind the logo text; other builds use the union splash
        // image and hide the logo text.
        if(isAppPmph)
        {
            rela_layout.setBackgroundResource(R.color.logo_background);
        }else
        {
            rela_layout.setBackgroundResource(R.drawable.union_splash);
            logo.setVisibility(View.GONE);
        }
        AppHttpRequest.appConfigInfo(null);
        saveIconSD();
        //友盟 如果用到友盟，把这个添加上
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * 把图片保存到SD卡
     */
    private void saveIconSD() {
        new Thread(){
            @Override
            public void run() {
                // Reading the icon and writing it to storage run off the UI thread; the screen
                // switch is posted back to the UI thread in tranConllection.
                PackageManager package_manager = SplashActivity.this.getApplicationContext().getPackageManager();
                try {
                    ApplicationInfo applicationInfo = package_manager.getApplicationInfo(SplashActivity.this.getPackageName(), 0);
                    if(applicationInfo != null){
                        BitmapDrawable db = (BitmapDrawable)applicationInfo.loadIcon(getPackageManager());
                        Bitmap bm = db.getBitmap();
                        CommonUtil.savePic(bm, CommonUtil.APP_HOST_PATH_SHARED_ICON, "rwmk_icon.lbh");
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }finally {
                    // Runs after success or NameNotFoundException alike, so the splash leaves
                    // whatever the icon step did.
                    tranConllection();
                }
            }
        }.start();
    }

    private void tranConllection() {
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                TransformController.transformController(SplashActivity.this, MainActivity.class);
                finish();
            }
        });
    }
}
