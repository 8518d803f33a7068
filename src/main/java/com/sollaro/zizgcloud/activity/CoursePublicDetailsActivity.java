/*
 * Shows one public course's details and plays its episodes in an embedded video player with
 * selectable resolutions and timed subtitles. initData fetches the course by the id read in
 * initSucessView and fills the header, teacher, related-course list, episode list, summary and
 * favourite state. Clicks on the play button, episode list and resolution popup all go through
 * setMediaVideoPlay, which picks the stream path, restarts the player and starts subtitle loading.
 * Playback state moves to and from the full-screen screen through the catalog model on the way out
 * and through shared-preference flags read back in onRestart.
 */
package com.sollaro.zizgcloud.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dolit.media.player.IMediaPlayer;
import cn.dolit.media.player.widget.MediaController;
import cn.dolit.media.player.widget.VideoView;

import com.app.application.QXApplication;
import com.app.base.BaseActivity;
import com.app.base.data.BaseCourseCatalog;
import com.app.base.data.BasePublicCourseDetails;
import com.app.base.data.BasePublicRelevant;
import com.app.base.data.BaseResolvingPower;
import com.app.base.data.BaseTeacher;
import com.app.config.AppTypeUtils;
import com.app.http.AppHttpRequest;
import com.app.utils.ApplicationTokenErrorUtils;
import com.app.utils.CommonUtil;
import com.app.utils.JSONTool;
import com.app.utils.OptionImageUtils;
import com.app.utils.PopuWinResolvingPower;
import com.app.utils.PromptManager;
import com.app.utils.SRT;
import com.app.utils.SRTTool;
import com.app.utils.SharePrefUtil;
import com.app.utils.SharedUtils;
import com.app.utils.SystemPrintl;
import com.app.utils.TransformController;
import com.app.view.CircleImageView;
import com.app.view.CustomNoScrollViewListView;
import com.app.view.RatioFrameLayoutView;
import com.app.view.RatioImageView;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pmph.pmphcloud.R;
import com.sollaro.zizgcloud.adapter.CourseCatalogadapter;
import com.sollaro.zizgcloud.adapter.CoursesRelevantAdapter;

import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 名称：公开课程页面<p>
 */
@ContentView(R.layout.course_public_details)
public class CoursePublicDetailsActivity extends BaseActivity {
    @ViewInject(R.id.back) private TextView back;// 返回
    @ViewInject(R.id.share) private TextView share;// 分享
    @ViewInject(R.id.teacher_name) private TextView teacher_name;// 老师姓名
    @ViewInject(R.id.course_source) private TextView course_source;// 课程来源
    @ViewInject(R.id.teacher_school) private TextView teacher_school;// 老师职称
    @ViewInject(R.id.teacher_agencyname) private TextView teacher_agencyname;// 老师所属哪个机构
    @ViewInject(R.id.professional_course_much_person_text) private TextView professional_course_much_person_text;// 课程的浏览量
    @ViewInject(R.id.course_name) private TextView course_name;// 课程的名称
    @ViewInject(R.id.collection) private TextView collection;// 是否收藏
    @ViewInject(R.id.teacher_details) private TextView teacher_details;// 老师详情
    @ViewInject(R.id.course_detail_catalog) private TextView course_detail_catalog;// 课程目录描叙
    @ViewInject(R.id.teacher_person_icon) private CircleImageView teacher_person_icon;// 科老师头像
    @ViewInject(R.id.item_course_image) private RatioImageView item_course_image;// 课程图片
    @ViewInject(R.id.video_view) private VideoView video_view;// 播放器
    @ViewInject(R.id.title_rela) private RelativeLayout title_rela;// 头部背景
    @ViewInject(R.id.title_rela_full) private RelativeLayout title_rela_full;// 头部背景
    @ViewInject(R.id.course_play_video) private TextView course_play_video;// 视频播放按钮
    @ViewInject(R.id.buffering_progress) private View buffering_progress;//  获取缓冲的进度条
    @ViewInject(R.id.frame_layout) private RatioFrameLayoutView frame_layout;// 视频放大比例
    @ViewInject(R.id.public_course_video_list) private CustomNoScrollViewListView public_course_video_list;// 视频播放列表
    @ViewInject(R.id.course_detail_relevant_list) private CustomNoScrollViewListView course_detail_relevant_list;// 相关课程列表
    @ViewInject(R.id.resolving_state) private TextView resolving_state;// 解析的状态
    @ViewInject(R.id.full_screen) private TextView full_screen;// 全屏
    @ViewInject(R.id.video_srt) private TextView video_srt;// 字幕控件
    @ViewInject(R.id.scroll) private ScrollView scroll;// 顶级滚动条

    private PopupWindow popuWindow;// 解析的popu窗口
    private MediaController mediaController;
    private String courseID;
    private String path;// 路径
    private String access_token;
    /**
     * The same list object as basePublicCourseDetails.course_catalog once loaded, so inserting or
     * removing the "more" placeholder changes both references.
     */
    private List<BaseCourseCatalog> catalogs;
    /**
     * Index into catalogs of the episode now playing, stays 0 until an episode is chosen;
     * resolvingOnClick and fullScreenOnClick read it to find the current episode.
     */
    private int catalog_position;// 当前播放的课程分集
    private BasePublicCourseDetails basePublicCourseDetails;// 详情页
    /**
     * Set together with resolvingCurrentPosition before a resolution switch so that onPrepared
     * seeks the new stream back to where the old one was.
     */
    private boolean isResoling;// 是否切换分辨率
    private int resolvingCurrentPosition;
    private TreeMap<Integer, SRT> srtMap;// 字幕文件
    /**
     * Identifies the episode whose subtitle request is newest, letting late subtitle callbacks for
     * an earlier episode be dropped.
     */
    private BaseCourseCatalog srtCatalog;// 字幕所属的那一集
    /**
     * Set only in onRestart when resuming from full screen, and cleared at the end of the next
     * setMediaVideoPlay.
     */
    private boolean isFullScreen;// 是否是全屏播放

    @Override
    public void initViewHandler() {

    }

    @Override
    public void initSucessView() {
        // The course id arrives as the string "bundle_key" inside the "intent_key" bundle;
        // initData sends it as courseid, so it must be set first.
        Bundle bundle = getIntent().getBundleExtra("intent_key");
        courseID = bundle.getString("bundle_key");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // mapKeys is inherited from BaseActivity and is reused for later requests in this screen.
        mapKeys.put("courseid", courseID);
        Xutils.Get(Xutils.getDomainHost() + "/mobi/getOpenCourseDetails", mapKeys, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Only the "data" member of the response is parsed; if that yields null, none of
                // the views below are touched.
                basePublicCourseDetails = JSONTool.requestJSONClazz(JSONTool.requestJSONfindName(result, "data"), BasePublicCourseDetails.class);
                if (basePublicCourseDetails != null) {
                    setCourseTitleMove(basePublicCourseDetails);// 设置课程头部的名称和播放量和图片
                    List<BasePublicRelevant> publicRelevants = basePublicCourseDetails.relevant_course;// 相关课程
                    if (isRequestList(publicRelevants)) {
                        CoursesRelevantAdapter recommAdapate = new CoursesRelevantAdapter(CoursePublicDetailsActivity.this, publicRelevants, options);
                        course_detail_relevant_list.setAdapter(recommAdapate);
                    }

                    List<BaseTeacher> teachers = basePublicCourseDetails.teacher;
                    if (isRequestList(teachers)) {
                        // Only the first teacher in the list is displayed.
                        BaseTeacher teacher = teachers.get(0);
                        teacher_name.setText(setAttributeText(teacher.truename));
                        teacher_school.setText(setAttributeText(teacher.title));
                        teacher_agencyname.setText(setAttributeText(teacher.agencyname));
                        textViewSetText(teacher_details, setAttributeText(teacher.resume));
                        ImageLoader.getInstance().displayImage(teacher.photo, teacher_person_icon, OptionImageUtils.getPersonIcon());
                    }

                    // 设置课程目录视频列表
                    catalogs = basePublicCourseDetails.course_catalog;
                    if (isRequestList(catalogs)) {
                        // With more than four episodes a placeholder titled R.string.date_move is
                        // inserted at index 3, so three real episodes come before it; for example
                        // six episodes become a list of seven with the placeholder fourth.
                        if (catalogs.size() > 4) {
                            BaseCourseCatalog moveCatelog = new BaseCourseCatalog();
                            moveCatelog.title = getString(R.string.date_move);
                            catalogs.add(3, moveCatelog);
                        }
                        CourseCatalogadapter catalogAdapter = new CourseCatalogadapter(CoursePublicDetailsActivity.this, catalogs, null);
                        public_course_video_list.setAdapter(catalogAdapter);
                    } else {
                        // With no episodes the play button is hidden, since coursePlatVideo would
                        // have nothing to play.
                        course_play_video.setVisibility(View.GONE);
                    }

                    String summary = basePublicCourseDetails.summary;
                    if (isRequestStr(summary)) {
                        course_detail_catalog.setText(summary);
                    } else {
                        course_detail_catalog.setText(R.string.course_no_summary);
                    }

                    // 是否收藏
                    if (basePublicCourseDetails.favorite) {
                        CommonUtil.setTextViewDrawableLeftRight(collection, R.drawable.expand_icon_collection_select);
                    } else {
                        CommonUtil.setTextViewDrawableLeftRight(collection, R.drawable.collection_normal);
                    }

                    String courseSource = basePublicCourseDetails.courseSource;// 获取课程来源
                    // The course source is shown only when the app type is not MOOC and the source
                    // string is non-empty; otherwise the view keeps its layout visibility.
                    if(!AppTypeUtils.isAppTypeMoocUtils() && isRequestStr(courseSource)){
                        // 如果不是mooc
                        course_source.setText(courseSource);
                        course_source.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void setCourseTitleMove(BasePublicCourseDetails basePublicCourseDetails) {
        String name = basePublicCourseDetails.name;
        long hitcount = basePublicCourseDetails.hitcount;
        String cover_img = basePublicCourseDetails.cover_img;
        ImageLoader.getInstance().displayImage(cover_img, item_course_image, options);
        course_name.setText(name);
        professional_course_much_person_text.setText(String.valueOf(hitcount));
    }

    /**
     * 功能：返回
     */
    @Event(R.id.back)
    private void backOnClick(View v) {
        finish();
    }

    /**
     * 功能：课程视频播放
     */

    @Event(R.id.course_play_video)
    private void coursePlatVideo(View v) {
        // Always starts from the first catalog entry with resolution index 0 and no resume
        // position.
        if (isRequestList(catalogs)) {
            resolvingCurrentPosition = 0;
            BaseCourseCatalog baseCourseCatalog = catalogs.get(0);
            setMediaVideoPlay(baseCourseCatalog, null, 0, 0);
        }
    }

    /**
     * 功能：视频列表监听
     */
    @Event(value = R.id.public_course_video_list, type = AdapterView.OnItemClickListener.class)
    private void courseVideoItemOnClick(AdapterView<?> parent, View view, int position, long id) {
        BaseCourseCatalog baseCourseCatalog = catalogs.get(position);
        // Clicking the placeholder removes it from the shared list and passes true to the
        // adapter's setAllShow before refreshing; any other row starts that row's episode, passing
        // the row position as the episode index.
        if (baseCourseCatalog.title.equals(getString(R.string.date_move))) {
            catalogs.remove(baseCourseCatalog);
            CourseCatalogadapter adapter = (CourseCatalogadapter) parent.getAdapter();
            adapter.setAllShow(true);
            adapter.notifyDataSetChanged();
        } else {
            resolvingCurrentPosition = 0;
            setMediaVideoPlay(baseCourseCatalog, null, position, 0);
        }
    }

    /**
     * 功能：相關課程監听
     */
    @Event(value = R.id.course_detail_relevant_list, type = AdapterView.OnItemClickListener.class)
    private void relevantCourseItemOnClick(AdapterView<?> parent, View view, int position, long id) {
        // The related course id is put under "bundle_key", the key initSucessView reads, and this
        // screen is finished before a new instance is opened for that course.
        BasePublicRelevant basePublicRelevant = (BasePublicRelevant) parent.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key", String.valueOf(basePublicRelevant.id));
        finish();
        TransformController.transformControllerIntPut(this,CoursePublicDetailsActivity.class,bundle);
    }

    /**
     * 功能：解析popuwindows
     */
    @Event(R.id.resolving_state)
    private void resolvingOnClick(View v) {
        // Acts as a toggle: a visible popup is dismissed, otherwise a new one is built for the
        // current episode.
        if (popuWindow != null && popuWindow.isShowing()) {
            popuWindow.dismiss();
        } else {
            final List<BaseCourseCatalog> course_catalog = basePublicCourseDetails.course_catalog;
            final BaseCourseCatalog catalog = course_catalog.get(catalog_position);
            // The popup is offered only for episodes flagged hasEnctyVideo, listing their
            // ratioList entries.
            if (catalog != null && catalog.hasEnctyVideo) {
                popuWindow = PopuWinResolvingPower.showPopuWinDeleteCourse(v, catalog.ratioList, new PopuWinResolvingPower.ResolvingRowerState() {
                    @Override
                    public void state(BaseResolvingPower resolving, int resolvPosition) {
                        // The playback position is captured before the stream changes; onPrepared
                        // of the new stream seeks back to it when it is above 0.
                        resolvingCurrentPosition = video_view.getCurrentPosition();
                        isResoling = true;
                        setMediaVideoPlay(catalog, null, catalog_position, resolvPosition);// 公开课解析比例
                    }
                });
            }
        }
    }


    /**
     * 功能：播放视频
     */
    private void setMediaVideoPlay(final BaseCourseCatalog baseCatalog, String tempPath, int position, int resovlingIndext) {

        // 处理字幕
        if (baseCatalog != null) {
            // 换集或换清晰度时先清掉上一次的字幕，本集有字幕文件时下面重新加载
            srtMap = null;
            video_srt.setText("");
            srtCatalog = baseCatalog;
        }
        // Subtitles load asynchronously only when the episode has a non-empty fixSrtPath; the
        // player starts below without waiting for them.
        if (baseCatalog != null && CommonUtil.isRequestStr(baseCatalog.fixSrtPath)) {
            SRTTool.httpSRT(baseCatalog.fixSrtPath, new SRTTool.OnSRTMap() {
                @Override
                public void setSRTMap(TreeMap<Integer, SRT> map) {
                    // srtCatalog was replaced by a later call if the user switched episodes before
                    // this download finished, so the stale map is discarded.
                    if (srtCatalog != baseCatalog) {
                        return;// 已换到别的一集，晚到的字幕不再显示
                    }
                    srtMap = map;
                    // An empty map is stored but starts no refresh loop, and setSrtText ignores
                    // it.
                    if(!map.isEmpty()){
                        SystemPrintl.systemPrintl("开始设置字幕 ---执行计划");
                        setSrtText();
                        srtHander.removeMessages(0);// 只留一个字幕循环
                        srtHander.sendEmptyMessageDelayed(0, 500);// 发送字幕
                    }
                }
            });
        }
        this.catalog_position = position;
        // Two modes: with a catalog the path comes from it, otherwise from tempPath, which
        // onRestart supplies when resuming from full screen; if both are null the previous path is
        // played again.
        if (baseCatalog != null) {
            if (baseCatalog.hasEnctyVideo) {
                resolving_state.setVisibility(View.VISIBLE);
                List<BaseResolvingPower> resolvs = baseCatalog.ratioList;
                // Resolution index 0 from the play button selects the first ratioList entry; an
                // empty ratioList falls back to the episode's own path.
                if (resovlingIndext >= 0 && isRequestList(resolvs)) {
                    BaseResolvingPower resolv = resolvs.get(resovlingIndext);
                    path = resolv.path;
                    resolving_state.setText(resolv.title);
                } else {
                    path = baseCatalog.path;
                }
            } else {
                this.path = baseCatalog.path;// 那公开课的视频路径
            }
        } else {
            // The resumed path is matched against the episode's resolution entries only to restore
            // the label text; the first entry whose path equals it wins.
            if (tempPath != null) {
                this.path = tempPath;
                if (basePublicCourseDetails != null) {
                    final List<BaseCourseCatalog> catalogs = basePublicCourseDetails.course_catalog;
                    if (isRequestList(catalogs)) {
                        // position must be a valid index into the course catalog here, otherwise
                        // List.get throws IndexOutOfBoundsException.
                        BaseCourseCatalog catalog = catalogs.get(position);
                        // 判断时候是否有解析的权力
                        if (catalog.hasEnctyVideo) {
                            List<BaseResolvingPower> reslovs = catalog.ratioList;
                            if (isRequestList(reslovs)) {
                                int count = reslovs.size();
                                for (int i = 0; i < count; i++) {
                                    BaseResolvingPower reslov = reslovs.get(i);
                                    if (reslov.path.equals(path)) {
                                        resolving_state.setText(reslov.title);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        SystemPrintl.systemPrintl("公开课视频播放地址------>" + path);

        video_view.setVisibility(View.VISIBLE);
        title_rela_full.setVisibility(View.VISIBLE);

        buffering_progress.setVisibility(View.VISIBLE);
        course_play_video.setVisibility(View.GONE);
        SystemPrintl.systemPrintl("视频地址是:" + path);
        // A fresh MediaController is created on every call, and the listeners below are set again
        // each time on the new controller and the player.
        Uri uri = Uri.parse(path);
        mediaController = new MediaController(this);
        video_view.isShit(true);
        // The player height follows a 1.8 width-to-height ratio, so a 1080-pixel-wide screen gives
        // a 600-pixel-high player.
        int height = (int) (CommonUtil.getScreentWidth() / 1.8);
        video_view.setScreenWidthHeight(CommonUtil.getScreentWidth(), height);// 设置视频的宽高
        video_view.setVideoURI(uri);
        video_view.setMediaController(mediaController);// 播放器快进，返回，全屏
        video_view.setMediaBufferingIndicator(buffering_progress);// 页面缓冲UI
        mediaController.setMediaPlayer(video_view);// 监听视频播放器
        video_view.requestFocus();
        video_view.start();

        // The position read right after start() is what is sent to UpdateLearning for
        // catalog-based playback; resumed full-screen playback sends no update.
        int currentPosition = video_view.getCurrentPosition();

        if (baseCatalog != null) {
            // courseID must parse as an integer or Integer.valueOf throws NumberFormatException.
            AppHttpRequest.UpdateLearning(currentPosition, Integer.valueOf(courseID),
                    baseCatalog.outlineid, baseCatalog.id, 1, null);
        }
        video_view.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                PromptManager.showToast(R.string.video_play_end);// 视频播放完成
                // Completion hides the player and header and shows the play button again, leaving
                // the list state untouched.
                videoPlayEnd();
            }
        });
        // 设置监听视频播放的回调函数
        video_view.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Only a resolution switch with a positive saved position seeks; the flag is
                // cleared so a later prepare of the same stream starts from the beginning.
                if (isResoling && resolvingCurrentPosition > 0) {
                    video_view.seekTo(resolvingCurrentPosition);
                    isResoling = false;
                }
            }
        });
        // 控制器的显示与关闭
        mediaController.setOnShownListener(new MediaController.OnShownListener() {
            @Override
            public void onShown() {
                title_rela.setVisibility(View.VISIBLE);
            }
        });
        mediaController.setOnHiddenListener(new MediaController.OnHiddenListener() {
            @Override
            public void onHidden() {
                // When the controller hides, the resolution popup is passed to popupWindowDiscuss
                // along with hiding the title bar, so both follow the controller's visibility.
                popupWindowDiscuss(popuWindow);
                title_rela.setVisibility(View.GONE);
            }
        });

        // The long stored under is_video_full_screen_path is used as the seek time in milliseconds
        // and reset to 0 after one use; a value of 0 means no seek.
        if (isFullScreen) {
            long currentTime = SharePrefUtil.getLong(QXApplication.getContext(), "is_video_full_screen_path", 0);
            if (currentTime > 0 && video_view != null) {
                video_view.seekTo((int) currentTime);
                SharePrefUtil.saveLong(QXApplication.getContext(), "is_video_full_screen_path", 0);
            }
            isFullScreen=false;
        }
    }

    /**
     * Each message re-posts itself every 500 ms until the activity is destroyed. Once subtitles
     * load, the subtitle text is refreshed twice a second.
     */
    private Handler srtHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setSrtText();
            // The loop keeps running even before subtitles arrive, in which case setSrtText
            // returns without changes.
            if (!isDestroyed()) {
                srtHander.sendEmptyMessageDelayed(0, 500);
            }
        }
    };

    /**
     * 功能：设置srt文件
     */

    private void setSrtText() {
        // Each refresh first compares the current position with the end of the last subtitle; past
        // that point the text is cleared and the scan is skipped.
        if (srtMap != null && !srtMap.isEmpty() && video_view != null) {
            Integer lastKey = srtMap.lastKey();
            SRT last_srt = srtMap.get(lastKey);
            if (last_srt != null) {
                final long currentPosition = video_view.getCurrentPosition();
                if (last_srt.getEndTime() > currentPosition) {// 判断最后一句字幕的结束时间是否大于当前播放时间
                    Set<Integer> set = srtMap.keySet();// 遍历每句srt的时间
                    // TreeMap keys iterate in ascending order and the first entry whose
                    // start-to-end range contains the position is shown; with entries 1000–3000
                    // and 3500–5000 at position 4000 the second is shown, while at 3200 nothing
                    // matches and the previous text stays.
                    for (final Integer key : set) {
                        final SRT srt = srtMap.get(key);
                        int startTime = srt.getStartTime();
                        int endTime = srt.getEndTime();
                        if (startTime <= currentPosition && endTime >= currentPosition) {// 如果视频的时间在这个区间内话，就显示字幕
                            CommonUtil.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    video_srt.setText(srt.getContent());
                                }
                            });
                            break;
                        }
                    }
                } else {
                    video_srt.setText("");
                }
            }
        }
    }


    /***
     * 功能：分享
     */
    @Event(R.id.share)
    private void shareOnClick(View v) {
        if (basePublicCourseDetails != null) {
            // Sharing uses the loaded course name, summary, cover image and url, so nothing
            // happens before initData's response has arrived.
            SharedUtils.showShare(CoursePublicDetailsActivity.this, null, false,
                    basePublicCourseDetails.name,basePublicCourseDetails.summary,
                    basePublicCourseDetails.cover_img,basePublicCourseDetails.url);
        }
    }
    /**
     * 功能：课程收藏
     */

    @Event(value = R.id.collection)
    private void collectionOnClick(View v) {
        if (basePublicCourseDetails != null) {
            // The favourite state is captured before the request and chooses both the endpoint,
            // delete or add, and which result messages and icon apply afterwards.
            final boolean favorite = basePublicCourseDetails.favorite;
            String urlSuffix=null;
            if(favorite){
                urlSuffix = "/mobi/delete_conllection";
            }else{
                urlSuffix = "/mobi/collection";
            }

            mapKeys.put("course_id", courseID);
            Xutils.Get(Xutils.getDomainHost() + urlSuffix, mapKeys, new MyCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // A token error response skips all handling; otherwise the "success" boolean
                    // decides between updating the icon and stored flag or showing the failure
                    // toast.
                    if (!ApplicationTokenErrorUtils.applicationTokenError(result)) {
                        boolean isSucess=JSONTool.requestJSONBooleanKey(result,"success");
                        if(isSucess){
                            if(favorite){
                                PromptManager.showToast(R.string.conllection_quit_sucess);
                                CommonUtil.setTextViewDrawableLeftRight(collection,R.drawable.collection_normal);
                                // The local flag is updated only after the server reports success,
                                // so a failed request leaves the next click sending the same
                                // operation.
                                basePublicCourseDetails.favorite=false;
                            }else{
                                PromptManager.showToast(R.string.conllection_sucess);
                                CommonUtil.setTextViewDrawableLeftRight(collection,R.drawable.expand_icon_collection_select);
                                basePublicCourseDetails.favorite=true;
                            }
                        }else{
                            if(favorite){
                                PromptManager.showToast(R.string.conllection_quit_error);
                            }else{
                                PromptManager.showToast(R.string.conllection_error);
                            }

                        }

                    }
                }
            });
        }
    }


    /**
     * 功能:视频播放结束操作
     */
    private void videoPlayEnd() {
        video_view.setVisibility(View.GONE);
        title_rela_full.setVisibility(View.GONE);
        course_play_video.setVisibility(View.VISIBLE);
    }

    /**
     * 功能:全屏
     */
    @Event(R.id.full_screen)
    private void fullScreenOnClick(View v) {
        // Full screen opens only after playback has advanced past position 0; the current episode
        // object carries the path, time, index and course details to FullVideoViewActivity under
        // "VIDEOFULLSCREEN".
        if (catalogs != null && video_view != null && video_view.getCurrentPosition() > 0 && this.catalog_position >= 0) {
            BaseCourseCatalog catalog = catalogs.get(this.catalog_position);
            int currentPosition = video_view.getCurrentPosition();
            catalog.currentPath = path;// 当前的路径
            catalog.currentTime = currentPosition;// 当前的时间
            catalog.itemPosition = this.catalog_position;
            catalog.sumary = basePublicCourseDetails.summary;// 简述
            catalog.courseName = basePublicCourseDetails.name;// 课程名称
            catalog.imgUrl = basePublicCourseDetails.cover_img; // 图片
            catalog.courseUrl = basePublicCourseDetails.url; // 课程的URl路径
            TransformController.transformControllerModelState(this, FullVideoViewActivity.class, catalog, "VIDEOFULLSCREEN");
        }
    }

    /**
     * 功能：当页面的onrestart时，需要的操作
     */

    @Override
    protected void onRestart() {
        super.onRestart();
        // These preference flags are read once per restart and then reset, so each one acts only
        // on the first return after it is set. The end flag takes priority: it shows the play
        // button again and drops the resume point saved with it.
        if (SharePrefUtil.getBoolean(QXApplication.getContext(), "is_video_full_screen_state_end", false)) {
            videoPlayEnd();
            SharePrefUtil.saveBoolean(QXApplication.getContext(), "is_video_full_screen_state_end", false);
            SharePrefUtil.saveBoolean(QXApplication.getContext(), "is_video_full_screen", false);
        }else if(video_view!=null&&SharePrefUtil.getBoolean(QXApplication.getContext(), "is_video_full_screen", false)){
            // The string stored under is_video_full_screen_time is used as the video path and the
            // int under is_video_full_screen_position as the episode index.
            String videoPath=SharePrefUtil.getString(QXApplication.getContext(),"is_video_full_screen_time","");
            int position=SharePrefUtil.getInt(QXApplication.getContext(),"is_video_full_screen_position",0);
            // Playback resumes only when a path was saved; setMediaVideoPlay then runs in its
            // null-catalog mode and, because isFullScreen is set, seeks to the saved time.
            if(isRequestStr(videoPath)){
                isFullScreen=true;
                setMediaVideoPlay(null,videoPath,position,0);// 初始化公开课
                SharePrefUtil.saveBoolean(QXApplication.getContext(), "is_video_full_screen", false);
                SharePrefUtil.saveLong(QXApplication.getContext(), "is_video_full_screen_path", 0);
                SharePrefUtil.saveInt(QXApplication.getContext(), "is_video_full_screen_position", 0);
            }

        }
    }

}
