/*
 * Settings screen that shows either the signed-in profile or a sign-in prompt, two mobile-network
 * video switches, the app version, and the sizes of the cache and offline video folders, and it
 * handles a click on each row. setActivityShow fills every view once from saved preferences and
 * folder sizes. The click handlers then change that state in place: they save switch flips to
 * preferences, delete folders or clear login data. The version row asks the server at
 * /mobi/appinfo for a newer version and, if there is one, downloads its APK and opens it. The two
 * switch fields are shared between the first read and the toggle handlers.
 */
package com.sollaro.zizgcloud.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.application.QXApplication;
import com.app.base.BaseActivity;
import com.app.base.data.BeasRootCatalog;
import com.app.xutils.download.DownloadManager;
import com.app.config.AppTypeUtils;
import com.app.utils.CommonUtil;
import com.app.utils.JSONTool;
import com.app.utils.OptionImageUtils;
import com.app.utils.PromptManager;
import com.app.utils.SharePrefUtil;
import com.app.utils.SystemPrintl;
import com.app.utils.TransformController;
import com.app.utils.UserInfoUtils;
import com.app.view.CircleImageView;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pmph.pmphcloud.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.setting)
public class SettingApplication extends BaseActivity {
    @ViewInject(R.id.load_rela)
    private RelativeLayout load_rela;
    @ViewInject(R.id.quit_login)
    private RelativeLayout quit_login;
    @ViewInject(R.id.immediately_load)
    private TextView immediately_load;
    @ViewInject(R.id.back)
    private TextView back;
    @ViewInject(R.id.feed_back)
    private TextView feed_back;
    @ViewInject(R.id.feed_rela)
    private RelativeLayout feed_rela;
    @ViewInject(R.id.app_version_value)
    private TextView app_version_value;
    @ViewInject(R.id.app_version_rela)
    private RelativeLayout app_version_rela;
    @ViewInject(R.id.no_load_rela)
    private RelativeLayout no_load_rela;
    @ViewInject(R.id.cache_value)
    private TextView cache_value;
    @ViewInject(R.id.delete_cache_rele)
    private RelativeLayout delete_cache_rele;
    @ViewInject(R.id.g_look_video_value)
    private TextView g_look_video_value;
    @ViewInject(R.id.g_down_video_value)
    private TextView g_down_video_value;
    @ViewInject(R.id.offline_value)
    private TextView offline_value;
    @ViewInject(R.id.delete_offline_video)
    private RelativeLayout delete_offline_video;
    @ViewInject(R.id.my_person_icon)
    private CircleImageView my_person_icon;
    @ViewInject(R.id.my_course_person_name)
    private TextView my_course_person_name;
    @ViewInject(R.id.my_course_person_email)
    private TextView my_course_person_email;
    @ViewInject(R.id.no_load_rela)
    private CircleImageView no_person_icon;

    /**
     * Current values of the two stored switches, read by both setActivityShow and the toggle
     * handlers; true maps to the set_button_off drawable and false to set_button_on.
     */
    private boolean isapplication_lookVideo;
    private boolean isapplication_downloadVideo;

    @Override
    public void initViewHandler() {

    }

    /**
     * 逻辑数据都在这里初始化
     */
    @Override
    public void initSucessView() {
        // Both switches default to false when nothing is stored. setActivityShow reads these
        // fields, so they must be loaded before initData runs.
        isapplication_lookVideo = SharePrefUtil.getBoolean(this,"application_3g_look_video",false);
        isapplication_downloadVideo = SharePrefUtil.getBoolean(this,"application_3g_download_video",false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setActivityShow();
    }

    private void setActivityShow() {
        // When the token passes isRequestStr, the profile block is shown and filled from
        // preferences. Otherwise only the sign-out row is hidden, and the sign-in prompt keeps its
        // visibility from the layout.
        if(isRequestStr(AppTypeUtils.getAppToken()))
        {
            no_load_rela.setVisibility(View.GONE);
            load_rela.setVisibility(View.VISIBLE);

            // isAppMooc picks which stored profile to show: the name comes from
            // application_mooc_username when true and from application_spoc_username when false. A
            // missing key gives an empty string.
            String username = SharePrefUtil.getString(isAppMooc?"application_mooc_username":"application_spoc_username","");
            String email = SharePrefUtil.getString(isAppMooc?"application_mooc_email":"application_spoc_email","");
            String photo = SharePrefUtil.getString(isAppMooc?"application_mooc_photo":"application_spoc_photo","");
            my_course_person_name.setText(username);
            my_course_person_email.setText(email);
            my_person_icon.setBackgroundColor(getResources().getColor(R.color.null_color));
            my_person_icon.setBackgroundResource(R.color.null_color);
            ImageLoader.getInstance().displayImage(photo, my_person_icon, OptionImageUtils.getPersonIcon());
        }else
        {
            quit_login.setVisibility(View.GONE);
        }
        // This runs in both login states. The sign-out row's background is cast to
        // GradientDrawable so its fill can take the current app color while the drawable keeps its
        // shape.
        GradientDrawable myGrad = (GradientDrawable)quit_login.getBackground();
        myGrad.setColor(getResources().getColor(AppTypeUtils.getAppColor()));
        CommonUtil.setTextViewDrawableLeftRight(g_look_video_value,isapplication_lookVideo?R.drawable.set_button_off:R.drawable.set_button_on);
        CommonUtil.setTextViewDrawableLeftRight(g_down_video_value,isapplication_downloadVideo?R.drawable.set_button_off:R.drawable.set_button_on);
        app_version_value.setText(CommonUtil.applicationVersion());
        // The cache figure is the total size of the external cache directory, formatted by
        // CommonUtil.getFormatSize.
        File file = getExternalCacheDir();
        String cache = CommonUtil.getFormatSize(CommonUtil.getFileSize(file));
        File fileVideo = new File(CommonUtil.DOWNLOAD_DIR_VIDEO);
        // The offline size label is overwritten only when the video folder exists and holds more
        // than zero bytes; otherwise it keeps the text the layout gave it.
        if(fileVideo.isDirectory())
        {
            long value = CommonUtil.getFileSize(fileVideo);
            if(value>0)
            {
                String videoChace = CommonUtil.getFormatSize(value);
                offline_value.setText(videoChace);
            }
        }
        cache_value.setText(cache);
    }

    @Event(R.id.g_look_video_value)
    private void lookVideoValueOnClick(View v)
    {
        // Flip the value, redraw it and save it under the same key initSucessView reads, so the
        // choice holds on the next visit to this screen.
        isapplication_lookVideo = !isapplication_lookVideo;
        CommonUtil.setTextViewDrawableLeftRight(g_look_video_value,isapplication_lookVideo?R.drawable.set_button_off:R.drawable.set_button_on);
        SharePrefUtil.saveBoolean(this,"application_3g_look_video",isapplication_lookVideo);
    }
    @Event(R.id.g_down_video_value)
    private void downVideoValueOnClick(View v)
    {
        isapplication_downloadVideo = !isapplication_downloadVideo;
        CommonUtil.setTextViewDrawableLeftRight(g_down_video_value,isapplication_downloadVideo?R.drawable.set_button_off:R.drawable.set_button_on);
        SharePrefUtil.saveBoolean(this,"application_3g_download_video",isapplication_downloadVideo);
    }
    @Event(R.id.delete_offline_video)
    private void deleteOfflineVideoOnClick(View v)
    {
        // The label is reset before any deletion, so it reads 0.00 even if the removal below
        // throws and the exception is only printed.
        offline_value.setText("0.00");
        DbManager db = QXApplication.getDB();
        try {
            DownloadManager manager = DownloadManager.getInstance();
            // Entry 0 is removed over and over until the count reaches zero. The loop ends only if
            // removeDownload shrinks the list each time. The video folder is deleted once every
            // record is gone.
            while (manager.getDownloadListCount() > 0) {
                manager.removeDownload(manager.getDownloadInfo(0));
            }
            String path = CommonUtil.DOWNLOAD_DIR_VIDEO;
            File file = new File(path);
            CommonUtil.delete(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Event(R.id.quit_login)
    private void quitLoginOnClick(View v)
    {
        // Sign-out clears stored login data, hides the profile and sign-out rows, ends the
        // analytics profile, sends an empty login value and then closes the screen.
        SharePrefUtil.clearALLLogingSaveData();
        no_load_rela.setVisibility(View.VISIBLE);
        load_rela.setVisibility(View.GONE);
        quit_login.setVisibility(View.GONE);
        MobclickAgent.onProfileSignOff();
        UserInfoUtils.sendLoginInfo("");
        finish();
    }
    @Event(R.id.immediately_load)
    private void immediatelyLoadOnClick(View v)
    {
        // This screen is finished after the login screen opens, so going back from login does not
        // return here.
        TransformController.transformController(this,LoginActivity.class);
        finish();
    }
    @Event(R.id.feed_back)
    private void feedbackOnClick(View v)
    {
        TransformController.transformController(this,FeedbackActivity.class);
    }

    @Event(R.id.back)
    private void backOnClick(View view)
    {
        finish();
    }

    @Event(R.id.app_version_rela)
    private void appVersionRelaOnClick(View v)
    {
        final String applicationVersion = CommonUtil.applicationVersion();
        // Fetches version, update_msg and url from the app info endpoint. The local version is
        // captured first so the callback can compare against it.
        String httpUrl = Xutils.getDomainHost() + "/mobi/appinfo";
        Xutils.Get(httpUrl, null, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                String ver = JSONTool.requestJSONStringKey(result,"version");
                final String update_msg = JSONTool.requestJSONStringKey(result, "update_msg");
                final String url = JSONTool.requestJSONStringKey(result, "url");
                // A version that fails isRequestStr, or one that is not newer, shows the default
                // no-update toast.
                boolean flag = isRequestStr(ver);
                if(flag)
                {
                    // Versions are compared as floats. For example, server 2.1 against local 2.0
                    // gives 2.1 > 2.0, which shows the update dialog. A non-numeric string makes
                    // Float.valueOf throw NumberFormatException.
                    Float version = Float.valueOf(ver);
                    if(version > Float.valueOf(applicationVersion))
                    {
                        new AlertDialog.Builder(SettingApplication.this)
                                .setIcon(R.mipmap.ic_launcher_icon)
                                .setTitle(getString(R.string.app_update_apk_title))
                                .setMessage(update_msg)
                                .setPositiveButton(getString(R.string.app_update_apk_download_title), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        int lastIndex = url.lastIndexOf(File.separatorChar);
                                        if(lastIndex > 0)
                                        {
                                            String fileName = url.substring(lastIndex+1,url.length());
                                            File file = new File(CommonUtil.DOWNLOAD_DIR);
                                            if(!file.exists())
                                            {
                                                file.mkdirs();
                                            }
                                            // The download folder is created first so this path
                                            // can be written, for example DOWNLOAD_DIR + /new.apk.
                                            final String savePath = CommonUtil.DOWNLOAD_DIR + File.separator + fileName;
                                            Xutils.DownLoadFile(url, savePath, new MyCallBack<File>() {
                                                @Override
                                                public void onError(Throwable ex, boolean isOnCallback) {
                                                    super.onError(ex, isOnCallback);
                                                    // A failed download removes any partial file written
                                                    // at the save path.
                                                    File file = new File(savePath);
                                                    if (file != null) {
                                                        file.delete();
                                                    }
                                                    SystemPrintl.systemPrintl("下载失败");
                                                }

                                                @Override
                                                public void onSuccess(File result) {
                                                    super.onSuccess(result);
                                                    String path = result.getPath();
                                                    SystemPrintl.systemPrintl("下载到的地址是:" + path);
                                                    // The finished APK goes to the system installer
                                                    // through ACTION_VIEW with the package-archive MIME
                                                    // type. NEW_TASK is needed because the start comes
                                                    // from the application context, not from an
                                                    // activity.
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    QXApplication.getContext().startActivity(intent);
                                                }
                                            });
                                        }
                                        SystemPrintl.systemPrintl("zi");
                                    }
                                }).setNegativeButton(getString(R.string.app_update_apk_quit_title),null).show();
                    }else
                    {
                        PromptManager.showToast(R.string.app_update_msg_default);
                    }
                }else
                {
                    PromptManager.showToast(R.string.app_update_msg_default);
                }
            }
        });
    }
    @Event(R.id.my_person_icon)
    private void InformationOnClick(View v)
    {
        Bundle bundle = new Bundle();
        bundle.putString("username","123");
        TransformController.transformControllerIntPut(this,InformationActivity.class,bundle);
    }
    @Event(R.id.delete_cache_rele)
    private void deleteCacheOnClick(View v)
    {
        File file = getExternalCacheDir();
        // deleteDir removes the cache folder itself as well as its contents. On success the label
        // is zeroed; on any failure the system app details page for this package opens instead, so
        // the cache can be cleared there.
        boolean flag = deleteDir(file);
        if(flag)
        {
            cache_value.setText("0.0");
        }else
        {
            Intent in = new Intent();
            in.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            in.setData(Uri.parse("package:" + getPackageName()));
            in.putExtra("cmp", "com.android.settings/.applications.InstalledAppDetails");
            in.addCategory("android.intent.category.DEFAULT");
            startActivity(in);
        }
    }

    /**
     * Deletes depth first: every child is removed before its parent, and the first failure stops
     * the walk and returns false. A plain file is deleted directly, and null counts as success.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir == null ? true : dir.delete();
    }
}
