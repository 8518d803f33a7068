/*
 * Plays one course video full screen from data passed in the launch Intent, swapping a remote URL
 * for a finished local download of the same file when one exists and picking encrypted streams
 * from a resolution list. onCreate reads a state string and a payload from the Intent bundle, and
 * obtionModelState copies that payload into fields: path, share data, record ids, subtitle path
 * and resume time. After a 300 ms delay on a worker thread it posts to handler, which checks the
 * network type before calling setMediaVideoPlay. setMediaVideoPlay starts the player, loads
 * subtitles and starts the srtHander loop that calls setSrtText every 500 ms. Taps on the overlay
 * bar switch resolution, share, or save the playback position to shared preferences before
 * finishing.
 */
package com.sollaro.zizgcloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dolit.media.player.IMediaPlayer;
import cn.dolit.media.player.widget.MediaController;
import cn.dolit.media.player.widget.VideoView;

import com.app.application.QXApplication;
import com.app.base.data.BaseCourseCatalog;
import com.app.base.data.BaseCourseDetails;
import com.app.base.data.BaseResolvingPower;
import com.app.base.data.BaseVideoCollect;
import com.app.download.utils.DownloadManager;
import com.app.http.AppHttpRequest;
import com.app.utils.CommonUtil;
import com.app.utils.PopuWin3gLook;
import com.app.utils.PopuWinResolvingPower;
import com.app.utils.PromptManager;
import com.app.utils.SRT;
import com.app.utils.SRTTool;
import com.app.utils.SharePrefUtil;
import com.app.utils.SharedUtils;
import com.app.utils.SystemPrintl;
import com.app.xutils.download.DownloadInfo;
import com.pmph.pmphcloud.R;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout named here is applied by the injection call in onCreate, not by setContentView.
 */
@ContentView(R.layout.full_video_view)
public class FullVideoViewActivity extends Activity {

    @ViewInject(R.id.video_view)
    private VideoView video_view;
    private MediaController mMediaController;
    @ViewInject(R.id.buffering_indicator)
    private LinearLayout buffering_indicator;

    private String sdImg, sdName, sdSummary, sdCourseUrl;
    @ViewInject(R.id.video_srt)
    private TextView video_srt;
    // 字幕路径
    private String fixSrtPath;
    /**
     * Sentinel for itemPositon; only the VIDEOFULLSCREEN state replaces it, and any other value
     * makes the back button save the playback position first.
     */
    int DEFAULT_POSITION = -105;
    /**
     * Content type sent with every learning record by update.
     */
    private int content_type = 1;
    /**
     * Source resolved by obtionChaceVideoPath; handler reads it again each time it starts
     * playback, including after a resolution switch.
     */
    private String videoPath;
    int itemPositon = DEFAULT_POSITION;
    private boolean isFullScreen;
    /**
     * Resume point in milliseconds, used by the prepared listener only when isFullScreen is true
     * and the value exceeds 1000.
     */
    private float videoCurrentTime;
    /**
     * Resolution list of the current payload, overwritten on every obtionChaceVideoPath call, so
     * the resolution popup offers the list of the video now playing.
     */
    private List<BaseResolvingPower> popuResolvs;

    @ViewInject(R.id.back_layout)
    private RelativeLayout back_layout;

    @ViewInject(R.id.back)
    private TextView back;
    @ViewInject(R.id.resolving_state)
    private TextView resolving_state;
    @ViewInject(R.id.no_full_screen)
    private TextView no_full_screen;
    @ViewInject(R.id.shared)
    private TextView shared;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 让内容填充屏幕
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before the content view exists, so it comes before this
        // call, which sets the layout from the class annotation and fills the annotated fields.
        x.view().inject(this);
        Intent intent = getIntent();
        // The bundle extra and the state string inside it use the same key; a null state makes
        // obtionModelState return at once, so nothing plays.
        Bundle bundle = intent.getBundleExtra("intent_key");
        // 取出对应的元素
        String state = bundle.getString("intent_key");
        // 取出modelState
        obtionModelState(bundle, state);
        // 以免动画出现异常，将控制图层放到最高层
        back_layout.bringToFront();
    }

    /**
     * Copies the payload for one of four states into fields, resolves videoPath, sets the title,
     * starts playback unless the path is unusable, and shows the share button only when isShared
     * holds. An unknown state leaves the fields at their defaults, so videoPath stays null and the
     * path toast appears.
     */
    private void obtionModelState(Bundle bundle, String state) {
        if (state == null)
            return;
        String title = "";
        if (state.equals("BaseCourseCatalog")) {
            // 显示的是推荐界面的从BaseCourseCatalog
            Object obj = bundle.get("bundle_key");
            // The payload may be either of two types; if it is neither, videoPath stays null and
            // the path toast appears, though a learning record is still posted.
            if (obj instanceof BaseVideoCollect) {
                BaseVideoCollect catalog = (BaseVideoCollect) obj;
                title = catalog.content_title;
                // A non-empty ratioList passes its last index: with three resolutions, size 3
                // gives index 2; an empty or absent list passes 0.
                videoPath = obtionChaceVideoPath(catalog.path, catalog.hasEnctyVideo, catalog.ratioList, null,
                        CommonUtil.isRequestList(catalog.ratioList) ? catalog.ratioList.size() - 1 : 0);
                // 保存数据到全局数据区
                course_id = catalog.course_id;
                outline_id = catalog.outline_id;
                content_id = catalog.content_id;
                sdImg = catalog.fixImgUrl;
                sdName = catalog.courseName;
                sdSummary = catalog.catalog;
                sdCourseUrl = catalog.url;
                fixSrtPath = catalog.fixSrtPath;
            } else if (obj instanceof BaseCourseCatalog) {
                // 大纲内容的baseCourseCatalog
                BaseCourseCatalog catalog = (BaseCourseCatalog) obj;
                title = catalog.title;
                videoPath = obtionChaceVideoPath(catalog.path, catalog.hasEnctyVideo, catalog.ratioList, null,
                        CommonUtil.isRequestList(catalog.ratioList) ? catalog.ratioList.size() - 1 : 0);
                // 保存数据到全局数据区
                course_id = catalog.courseid;
                outline_id = catalog.outlineid;
                content_id = catalog.content_id;
                sdImg = catalog.imgUrl;
                sdName = catalog.courseName;
                sdSummary = catalog.sumary;
                sdCourseUrl = catalog.courseUrl;
                fixSrtPath = catalog.fixSrtPath;
            }
            // The two catalog states and the downloaded state post a learning record; the
            // propaganda and full-screen states do not.
            update();
        } else if (state.equals("EndDownloadFragment")) {
            // 显示的是下载完成的视频
            DownloadInfo beas = (DownloadInfo) bundle.get("bundle_key");
            title = beas.display_name;
            // Downloaded videos count as unencrypted with no resolution list, so the resolution
            // label is hidden.
            videoPath = obtionChaceVideoPath(beas.video_down_url, false, null, null, 0);
            course_id = beas.courseid;
            outline_id = beas.outlineid;
            content_id = beas.contentid;
            sdImg = beas.cover_img;
            sdName = beas.name;
            sdSummary = beas.catalog;
            sdCourseUrl = beas.shared_url;
            fixSrtPath = beas.fixSrtPath;
            update();
        } else if (state.equals("propaganda_video")) {
            // 显示的课详页的视频
            title = getString(R.string.propaganda_video);
            BaseCourseDetails moocDetails = (BaseCourseDetails) bundle.get("bundle_key");
            sdImg = moocDetails.cover_img;
            sdName = moocDetails.name;
            sdSummary = moocDetails.catalog;
            sdCourseUrl = moocDetails.url;
            videoPath = obtionChaceVideoPath(moocDetails.propaganda_video, moocDetails.hasEnctyVideo,
                    moocDetails.ratioList, null, 0);
        } else if (state.equals("VIDEOFULLSCREEN")) {
            // Reopening to continue carries over the list position, resume time and the path the
            // previous player used; that path, passed as currentPath, takes precedence over the
            // resolution list.
            BaseCourseCatalog catalog = (BaseCourseCatalog) bundle.get("bundle_key");
            title = catalog.title;
            sdImg = catalog.imgUrl;
            sdName = catalog.courseName;
            sdSummary = catalog.sumary;
            sdCourseUrl = catalog.courseUrl;
            itemPositon = catalog.itemPosition;
            videoCurrentTime = catalog.currentTime;
            // 获取字幕路径
            fixSrtPath = catalog.fixSrtPath;
            videoPath = obtionChaceVideoPath(catalog.path, catalog.hasEnctyVideo, catalog.ratioList,
                    catalog.currentPath, 0);
            // With isFullScreen set, the prepared listener seeks to videoCurrentTime once the
            // player is ready.
            isFullScreen = true;
            no_full_screen.setVisibility(View.VISIBLE);
        }
        SystemPrintl.systemPrintl(
                "分享内容----->sdImg-:" + sdImg + "\nsdName-:" + sdName + "\nsdSummary-" + sdSummary + "\nsdCourseUrl-" + sdCourseUrl);
        SystemPrintl.systemPrintl("播放视频地址---:" + videoPath);
        back.setText(title);
        // Paths of six characters or fewer count as unusable, including the empty string returned
        // for a deleted local file or a null source.
        if ((videoPath == null || videoPath.length() <= 6)) {
            PromptManager.showToast(R.string.video_path_erroe);
        } else {
            // 播放视频
            new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        handler.sendEmptyMessage(0);
                    }
                }
            }.start();
        }
        if (isShared()) {
            shared.setVisibility(View.VISIBLE);
        } else {
            shared.setVisibility(View.GONE);
        }
    }

    /**
     * 设置本地缓存视频
     */
    private String obtionChaceVideoPath(String oldPath, boolean isVideoEncty, List<BaseResolvingPower> resolvs,
                                        String cureentPath, int resolvsPosition) {
        /**
         * 0.传入视频地址
         */
        SystemPrintl.systemPrintl("传入的视频地址:" + oldPath);
        // Resolves the source to play. For an encrypted video without a current path, the entry at
        // resolvsPosition replaces oldPath; a non-empty cureentPath replaces it outright. It also
        // sets the resolution label, maps remote URLs to a matching finished download, and returns
        // the empty string for a null path or a local file that no longer exists.
        popuResolvs = resolvs;
        /**
         * 0.1判断该视频是加密视频
         */
        if (isVideoEncty && !CommonUtil.isRequestStr(cureentPath) && CommonUtil.isRequestList(resolvs)) {
            // resolvsPosition must be a valid index into resolvs, or get throws.
            BaseResolvingPower resolv = resolvs.get(resolvsPosition);
            oldPath = resolv.path;
        }
        /**
         * 0.1判断该视频是加密视频 并且是全屏状态
         */
        if (isVideoEncty && CommonUtil.isRequestStr(cureentPath)) {
            oldPath = cureentPath;
        }
        // 判断加密的情况设置文件名称
        if (isVideoEncty && CommonUtil.isRequestList(resolvs)) {
            if (!CommonUtil.isRequestStr(cureentPath)) {
                resolving_state.setVisibility(View.VISIBLE);
                BaseResolvingPower resolv = resolvs.get(resolvsPosition);
                resolving_state.setText(resolv.title);
            }
        }
        // 不加密的情况
        if (!CommonUtil.isRequestList(resolvs)) {
            resolving_state.setVisibility(View.GONE);
        }
        // 加密大二第二次进入的情况
        if (isVideoEncty && CommonUtil.isRequestList(resolvs) && CommonUtil.isRequestStr(cureentPath)) {
            resolving_state.setVisibility(View.VISIBLE);
            int j = resolvs.size();
            for (int i = 0; i < j; i++) {
                BaseResolvingPower resolv = resolvs.get(i);
                if (resolv.path.equals(cureentPath)) {
                    resolving_state.setText(resolv.title);
                    break;
                }
            }
        }
        String path = "";
        // length is never negative, so any non-null path enters this branch and only null falls
        // through to the empty string.
        if (oldPath != null && oldPath.length() >= 0) {
            /**
             * 1.判断是是否是Http路径地址
             */
            if (oldPath.contains("http://") || oldPath.contains("https://")) {
                // A URL ending in /v/a.mp4 gives the name a.mp4 and the candidate
                // DOWNLOAD_DIR_VIDEO/a.mp4.
                int lastIndexOf = oldPath.lastIndexOf(File.separator);
                String name = oldPath.substring(lastIndexOf + 1, oldPath.length());
                path = CommonUtil.DOWNLOAD_DIR_VIDEO + File.separator + name;
                File file = new File(path);
                if (file.isFile()) {
                    // 本地已有下载完成的文件时播放本地文件
                    com.app.download.utils.DownloadInfo downloadInfo = DownloadManager.getInstance()
                            .getDownloadInfoVideo(oldPath);
                    // The local copy replaces the URL only when there is no download record or the
                    // record is finished. Otherwise the remote URL is kept.
                    if (downloadInfo == null || downloadInfo.getState() == DownloadManager.STATE_FINISH) {
                        oldPath = path;
                    }
                }
            } else if (oldPath.contains("file://")) {
                // 本地播放视频地址处理：去掉file://再判断文件
                oldPath = isFilePath(Uri.parse(oldPath).getPath());
            } else {
                // 本地路径
                oldPath = isFilePath(oldPath);
            }
        } else {
            oldPath = path;
        }
        return oldPath;
    }

    /**
     * 2.判断本地视频是否已经删除
     */
    private String isFilePath(String path) {
        // Returns the path unchanged when it names an existing regular file, otherwise the empty
        // string, which obtionModelState then rejects as too short.
        File file = new File(path);
        if (file.isFile()) {
            return path;
        }
        return "";
    }

    /**
     * 3.设置播放视频
     *
     * @param path 本地播放
     */
    private void setMediaVideoPlay(String path) {
        // 设置字幕
        if (CommonUtil.isRequestStr(fixSrtPath)) {
            // Without a network, the subtitle path is replaced by a file with the same
            // name in the video download directory. The field is overwritten, so later calls start
            // from the rewritten path.
            if (!CommonUtil.isNetWork()) {
                String name = "";
                int lastIndexOf = fixSrtPath.lastIndexOf(File.separator);
                name = fixSrtPath.substring(lastIndexOf + 1, fixSrtPath.length());
                String filePath = CommonUtil.DOWNLOAD_DIR_VIDEO + File.separator + name;
                SystemPrintl.systemPrintl("本地srt地址:--->" + filePath);
                fixSrtPath = filePath;
            }
            // The callback stores the parsed map in srtMap, which setSrtText reads, so no subtitle
            // shows until the callback has delivered a non-empty map.
            SRTTool.httpSRT(fixSrtPath, new SRTTool.OnSRTMap() {

                @Override
                public void setSRTMap(TreeMap<Integer, SRT> map) {
                    srtMap = map;
                    if (!map.isEmpty()) {
                        SystemPrintl.systemPrintl("开始设置字幕 ---执行计划");
                        setSrtText();
                        // The 500 ms subtitle refresh is started only when the parsed map has
                        // entries; a loop of an earlier load is dropped first, so one loop runs.
                        srtHander.removeMessages(0);
                        srtHander.sendEmptyMessageDelayed(0, 500);
                    }
                }
            });
        }

        // 显示控制面板
        mMediaController = new MediaController(this);
        // 设置是否铺满屏幕
        video_view.isShit(true);
        // 根据是否全屏设置画面大小
        video_view.setScreenWidthHeight(CommonUtil.getScreentWidth(), CommonUtil.getScreentHeight());
        // Each call builds a new MediaController and registers new listeners, so a resolution
        // switch, which reaches this method again through handler, replaces them on the same
        // VideoView.
        video_view.setMediaController(mMediaController);
        video_view.setMediaBufferingIndicator(buffering_indicator);
        buffering_indicator.setVisibility(View.VISIBLE);
        // 播放视频
        if (path.contains("http")) {
            Uri uri = Uri.parse(path);
            video_view.setVideoURI(uri);
        } else {
            video_view.setVideoPath(path);
        }
        video_view.requestFocus();
        video_view.start();
        // 设置控制面板的监听
        mMediaController.setOnShownListener(new MediaController.OnShownListener() {

            @Override
            public void onShown() {
                // The overlay bar with title and buttons follows the controller: shown with it
                // here, hidden with it below.
                back_layout.setVisibility(View.VISIBLE);
            }
        });
        mMediaController.setOnHiddenListener(new MediaController.OnHiddenListener() {

            @Override
            public void onHidden() {
                back_layout.setVisibility(View.GONE);
                // Hiding the controller also closes an open resolution popup, so it never stays
                // over a bare video.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // 设置准备完成的监听
        video_view.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (isFullScreen) {
                    // 当前播放的时间戳
                    if (videoCurrentTime > 1000) {
                        video_view.seekTo((int) videoCurrentTime);
                    }
                }
            }
        });
        // 设置播放完成的监听
        video_view.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                PromptManager.showToast(R.string.video_play_end);
                // A flag is stored in shared preferences each time playback reaches the end.
                SharePrefUtil.saveBoolean(QXApplication.getContext(),
                        "is_video_full_screen_state_end", true);
            }
        });
    }

    /**
     * 设置字幕
     */
    private void setSrtText() {
        // 判断当前字幕是否构建完成
        if (srtMap == null || srtMap.isEmpty() || video_view == null) {
            return;
        }
        // Finds the subtitle for the current position. Once playback has passed the end of the
        // entry with the highest key, the text is cleared; otherwise entries are scanned in key
        // order and the first whose start-to-end range contains the position is shown. Between
        // entries nothing matches and the old text stays: with 1000–3000 and 4000–6000, position
        // 3500 keeps the first entry's text and 7000 clears it.
        Integer lastKey = srtMap.lastKey();
        final SRT last_srt = srtMap.get(lastKey);
        if (last_srt == null)
            return;
        // 获取当前播放时间戳
        long currentPosition = video_view.getCurrentPosition();
        if (last_srt.getEndTime() <= currentPosition) {
            video_srt.setText("");
            return;
        }
        // 比较字幕播放时间是否到了
        Set<Integer> keySet = srtMap.keySet();
        for (Integer key : keySet) {
            final SRT srt = srtMap.get(key);
            int startTime = srt.getStartTime();
            int endTime = srt.getEndTime();
            if (startTime <= currentPosition && endTime >= currentPosition) {
                // 发送消息设置字幕
                CommonUtil.runOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        video_srt.setText(srt.getContent());
                    }
                });
                return;
            }

        }
    }
    /**
     * The open resolution popup, kept so that a second tap on the label or the controller hiding
     * can dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * 控制面板监听器
     */
    @Event({R.id.back, R.id.back_layout, R.id.resolving_state, R.id.shared, R.id.no_full_screen})
    private void viewOnClick(View view) {
        // Routes taps on the overlay bar; a tap on the bar's own layout is handled as a no-op.
        switch (view.getId()) {
            case R.id.back:
                // Only the VIDEOFULLSCREEN state sets itemPositon, so only then is the position
                // saved; the activity finishes either way.
                if (itemPositon != DEFAULT_POSITION) {
                    fullScreenTool();
                }
                finish();
                break;
            case R.id.back_layout:
                break;
            case R.id.resolving_state:
                // A second tap on the label closes an open popup instead of opening another.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return;
                }
                if (CommonUtil.isRequestList(popuResolvs)) {
                    SystemPrintl.systemPrintl("视频的集合大小是---->>>>" + popuResolvs.size());
                    popupWindow = PopuWinResolvingPower.showPopuWinDeleteCourse(view, popuResolvs,
                            new PopuWinResolvingPower.ResolvingRowerState() {
                                @Override
                                public void state(BaseResolvingPower resolving, int resolvPosition) {
                                    // 切换清晰度后从当前位置重新播放
                                    isFullScreen = true;
                                    videoCurrentTime = video_view.getCurrentPosition();
                                    buffering_indicator.setVisibility(View.VISIBLE);
                                    // No path and no current path are passed, only the chosen
                                    // index, so the encrypted branch of obtionChaceVideoPath takes
                                    // that entry's path and relabels the resolution.
                                    videoPath = obtionChaceVideoPath(null, true, popuResolvs, null, resolvPosition);
                                    handler.sendEmptyMessage(0);
                                }
                            });
                }
                break;
            case R.id.shared:
                // Sharing pauses playback first and needs name, image and course URL to be set.
                if (isShared()) {
                    if (video_view.isPlaying()) {
                        video_view.pause();
                    }
                    SharedUtils.showShare(FullVideoViewActivity.this, null, false, sdName, sdSummary, sdImg,
                            sdCourseUrl);
                }
                break;
            case R.id.no_full_screen:
                fullScreenTool();
                break;
        }
    }

    /**
     * 返回到非全屏状态
     */
    private void fullScreenTool() {
        // Saves the state the calling screen needs to continue: a flag, the video path, the
        // playback position and the list position. At 1000 ms or less nothing is saved and, from
        // the no_full_screen button, the activity stays open; the back button still finishes
        // afterwards.
        if (video_view != null && video_view.getCurrentPosition() > 1000) {
            SharePrefUtil.saveBoolean(QXApplication.getContext(), "is_video_full_screen", true);
            SharePrefUtil.saveString(QXApplication.getContext(), "is_video_full_screen_time",
                    videoPath);
            SharePrefUtil.saveLong(QXApplication.getContext(),
                    "is_video_full_screen_path", video_view.getCurrentPosition());
            // 判断当前点击的ListView位置
            SharePrefUtil.saveInt(QXApplication.getContext(),
                    "is_video_full_screen_position", itemPositon);
            finish();
        }
    }

    /**
     * Handler处理播放
     */
    private Handler handler = new Handler() {
        // Chooses whether to play videoPath by network type: 0 is no network, 1 is Wi-Fi, other
        // values are mobile data. Local paths play in every case. Offline, remote URLs show a
        // toast and close the screen; on mobile data they play only after the user accepts the
        // prompt, unless the stored "application_3g_look_video" preference already allows it.
        @Override
        public void handleMessage(Message msg) {
            // 设置3G看视频情况
            boolean isapplication_lookVideo = SharePrefUtil.getBoolean(FullVideoViewActivity.this,
                    "application_3g_look_video", false);
            int networkAvailable = CommonUtil.isNetworkAvailable(FullVideoViewActivity.this);
            // 表示网络不可用
            if (networkAvailable == 0) {
                if (!videoPath.contains("http://") && !videoPath.contains("https://")) {
                    SystemPrintl.systemPrintl("播放视频地址:" + videoPath);
                    setMediaVideoPlay(videoPath);
                } else {
                    PromptManager.showToast(R.string.no_net_work);
                    finish();
                }
            } else if (networkAvailable == 1) {
                // 表示WIFI可用
                setMediaVideoPlay(videoPath);
            } else {
                // 表示3G网络可用
                if (videoPath.contains("http://") || videoPath.contains("https://")) {
                    if (!isapplication_lookVideo) {
                        PopuWin3gLook.showPopuWinDeleteCourse(video_view, new PopuWin3gLook.OnLookVideo() {
                            @Override
                            public void state(boolean isSucess) {
                                // Declining the mobile-data prompt closes the screen without
                                // playing.
                                if (isSucess) {
                                    setMediaVideoPlay(videoPath);
                                } else {
                                    finish();
                                }
                            }
                        });
                    } else {
                        setMediaVideoPlay(videoPath);
                    }
                } else {
                    setMediaVideoPlay(videoPath);
                }
            }
        }

    };
    /**
     * srtHander用于设置字幕
     */
    private Handler srtHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main thread; the first message comes from the subtitle callback, which
            // removes any pending one so only one loop is queued.
            setSrtText();
            // This reposts itself every 500 ms so the subtitle follows playback, until the
            // activity is destroyed.
            if (!isDestroyed()) {
                srtHander.sendEmptyMessageDelayed(0, 500);
            }
        }
    };
    /**
     * Subtitle entries keyed by integer in ascending order; null until the first subtitle callback
     * stores a map.
     */
    private TreeMap<Integer, SRT> srtMap;

    /**
     * 判断是否可以分享
     *
     * @return
     */
    private boolean isShared() {
        // The summary is optional; name, image and course URL decide whether the share button
        // shows and whether a share tap does anything.
        if (CommonUtil.isRequestStr(sdName) && CommonUtil.isRequestStr(sdImg) && CommonUtil.isRequestStr(sdCourseUrl)) {
            return true;
        }
        return false;
    }

    // 添加学习记录
    private int course_id;
    private int outline_id;
    private int content_id;

    /**
     * Posts a learning record with the course, outline and content ids copied in obtionModelState
     * and the player's current position, passing null as the last argument. obtionModelState calls
     * it before the delayed message that starts playback is handled.
     */
    private void update() {
        SystemPrintl.systemPrintl("我在执行添加学习记录方法" + "course_id:" + course_id + ",outline_id:" + outline_id + ",content_id:"
                + content_id + ",content_type:" + content_type);
        int currentPosition = video_view.getCurrentPosition();
        AppHttpRequest.UpdateLearning(currentPosition, course_id, outline_id, content_id, content_type, null);
    }

}
