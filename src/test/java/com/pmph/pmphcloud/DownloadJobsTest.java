/*
 * Drives the app's offline-video downloads end to end under Robolectric against the shared test
 * server: lessons are queued from the course outline or straight into the download engine,
 * followed in the download screens, paused and resumed, played with no network, and deleted from
 * the download lists or from settings. Holding the server's videos leaves a download unfinished,
 * so each test can look at it partway before releasing it. The helpers at the bottom tie the
 * engine's records (looked up by content id) and the files on disk (v-<lesson>-720.mp4 and its
 * .tmp partial) to what the screens show. Rows are found by their visible text and climbed to the
 * enclosing list row, so every check reads the shown view tree. Each test starts with an empty
 * video folder, and the outline helper counts outline answers through a request tracker before it
 * opens a chapter.
 */
package com.pmph.pmphcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.application.QXApplication;
import com.app.base.data.BaseCourse;
import com.app.base.data.BeasRootCatalog;
import com.app.config.AppTypeUtils;
import com.app.config.ApplicationConfig;
import com.app.utils.CommonUtil;
import com.app.utils.JSONTool;
import com.app.utils.SharePrefUtil;
import com.app.view.ProgressArc;
import com.app.xutils.download.DownloadInfo;
import com.app.xutils.download.DownloadManager;
import com.app.xutils.download.DownloadState;
import com.app.xutils.download.DownloadXutils;
import com.sollaro.zizgcloud.activity.CourseComponent;
import com.sollaro.zizgcloud.activity.FullVideoViewActivity;
import com.sollaro.zizgcloud.activity.MainActivity;
import com.sollaro.zizgcloud.activity.MyDownloadActivity;
import com.sollaro.zizgcloud.activity.SettingApplication;
import com.sollaro.zizgcloud.activity.TestDownloadActivity;
import com.sollaro.zizgcloud.adapter.DownloadAdapter;

import cn.dolit.media.player.widget.VideoView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.RequestParams;
import org.xutils.http.app.RequestTracker;
import org.xutils.http.request.UriRequest;
import org.xutils.http.request.UriRequestFactory;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of downloads: download a lesson video from the outline, follow it, play it offline, delete it. */
public class DownloadJobsTest extends AppTest {
    /**
     * Course name the queued downloads carry as chapter_name; the download lists show it beside
     * the lesson titles.
     */
    private static final String COURSE = "人体解剖学";

    /** The video folder outlives the test's app. */
    @Before
    public void clean() {
        // Deleting the whole folder removes finished videos and .tmp partials alike, so
        // file-length checks such as tmp(...).length() > 0 start from nothing.
        CommonUtil.delete(new File(CommonUtil.DOWNLOAD_DIR_VIDEO));
    }

    @Test
    public void downloadLessonFromOutline() {
        // outline() returns only after both outline answers are in and the first chapter is open,
        // so the icons looked up below belong to the final adapter.
        ExpandableListView outline = outline();
        // Holding the videos keeps this download unfinished long enough to see the spinning icon.
        server.holdVideos(true);
        tap(icon(outline, "解剖学概述"));
        assertEquals(QXApplication.getContext().getString(R.string.add_download_list), ShadowToast.getTextOfLatestToast());
        // Exactly one request and a non-empty .tmp show that the tap started a real transfer, not
        // just the toast.
        waitFor(() -> server.downloads(11001) == 1 && tmp(11001).length() > 0);
        waitFor(() -> icon(outline, "解剖学概述").getAnimation() != null);
        server.holdVideos(false);
        // no touch: the outline redraws on the engine's broadcast
        waitFor(() -> shadowOf(icon(outline, "解剖学概述").getDrawable()).getCreatedFromResId() == R.drawable.downlod_sucess);
        assertNull(icon(outline, "解剖学概述").getAnimation());
        // The finished file has the full length, 1200000 bytes, not the partial seen earlier.
        assertEquals(1200000, video(11001).length());
    }

    @Test
    public void outlineIconQueuesOnlyVideosNotYetLoaded() {
        ExpandableListView outline = outline();
        // The row whose title has the 课件 prefix shows no download icon, so only the video row can
        // be queued.
        assertEquals(View.INVISIBLE, icon(outline, "课件：解剖学概述").getVisibility());
        server.holdVideos(true);
        tap(icon(outline, "解剖学概述"));
        // Toast count after the first queueing; any later toast would mean a second queueing.
        int toasts = ShadowToast.shownToastCount();
        waitFor(() -> server.downloads(11001) == 1 && tmp(11001).length() > 0);
        // spinning: a tap queues nothing
        tap(icon(outline, "解剖学概述"));
        assertEquals(toasts, ShadowToast.shownToastCount());
        server.holdVideos(false);
        waitFor(() -> video(11001).isFile() && state(11001) == DownloadState.FINISHED);
        // done: neither
        tap(icon(outline, "解剖学概述"));
        assertEquals(toasts, ShadowToast.shownToastCount());
        // One server request in total shows that neither the spinning icon nor the finished icon
        // started the video again.
        assertEquals(1, server.downloads(11001));
    }

    @Test
    public void followDownloadsPauseResumeAndPlayOffline() throws Exception {
        signIn("student", "123456");
        server.holdVideos(true);
        // Two lessons from different units are queued while held, so both are in the in-progress
        // tab when the screen opens.
        queue(11001, "1.1 解剖学概述", "解剖学概述");
        queue(11006, "2.1 骨学", "骨的分类");
        final MainActivity main = start(MainActivity.class, null);
        // my_rela opens the My tab, whose menu holds the my_download entry clicked next.
        tap(main.findViewById(R.id.my_rela));
        waitFor(() -> texts(main).contains(main.getString(R.string.my_download)));
        click(main.getWindow().getDecorView(), main.getString(R.string.my_download));
        final Activity downloads = next(main);
        assertEquals(MyDownloadActivity.class, downloads.getClass());
        waitFor(() -> texts(downloads).containsAll(asList(COURSE, "解剖学概述", "骨的分类")));
        // An in-progress row holds a ProgressArc inside its action_progress box; tapping that box
        // is the pause and resume control used below.
        assertTrue(((ViewGroup) row(downloads, "解剖学概述").findViewById(R.id.action_progress)).getChildAt(0) instanceof ProgressArc);
        waitFor(() -> tmp(11001).length() > 0);
        // Tapping the box of a running download stops it; the check reads the engine record, not
        // the view.
        tap(row(downloads, "解剖学概述").findViewById(R.id.action_progress));
        waitFor(() -> state(11001) == DownloadState.STOPPED);
        // Releasing the server lets 11006 finish, which takes its row out of the in-progress tab,
        // while the stopped 11001 stays and has no final file.
        server.holdVideos(false);
        waitFor(() -> !texts(downloads).contains("骨的分类"));
        assertTrue(texts(downloads).contains("解剖学概述"));
        assertFalse(video(11001).exists());
        // A second tap resumes 11001; once it finishes the in-progress tab is empty and shows the
        // no_download text.
        tap(row(downloads, "解剖学概述").findViewById(R.id.action_progress));
        waitFor(() -> texts(downloads).contains(downloads.getString(R.string.no_download)));
        assertEquals(1200000, video(11001).length());

        // download_end switches to the finished tab, where both completed lessons are listed with
        // the course name.
        tap(downloads.findViewById(R.id.download_end));
        waitFor(() -> texts(downloads).containsAll(asList(COURSE, "解剖学概述", "骨的分类")));
        ConnectivityManager cm = (ConnectivityManager) downloads.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network puts the device offline; the player must still open and play the
        // local file rather than finish.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapRow(row(downloads, "解剖学概述"));
        final Activity player = next(downloads);
        assertEquals(FullVideoViewActivity.class, player.getClass());
        final VideoView videoView = player.findViewById(R.id.video_view);
        waitFor(videoView::isPlaying);
        assertFalse(player.isFinishing());
    }

    @Test
    public void deleteDownloadsInMyDownloads() throws Exception {
        // Two finished downloads and one held partway give both tabs content; the non-empty .tmp
        // shows that 11004's transfer has begun.
        finished(11001, "1.1 解剖学概述", "解剖学概述");
        finished(11006, "2.1 骨学", "骨的分类");
        server.holdVideos(true);
        queue(11004, "1.2 学习方法", "学习方法");
        waitFor(() -> tmp(11004).length() > 0);
        final MyDownloadActivity downloads = start(MyDownloadActivity.class, null);
        waitFor(() -> texts(downloads).contains("学习方法"));
        // delete_title toggles edit mode, and its text becomes the quit string while editing.
        tap(downloads.findViewById(R.id.delete_title));
        assertTrue(texts(downloads).contains(downloads.getString(R.string.quit)));
        // all_select and then delete_quit_rela remove every row of the shown in-progress tab, and
        // 11004's partial file goes with it.
        tap(downloads.findViewById(R.id.all_select));
        tap(downloads.findViewById(R.id.delete_quit_rela));
        waitFor(() -> texts(downloads).contains(downloads.getString(R.string.no_download)));
        assertFalse(tmp(11004).exists());

        tap(downloads.findViewById(R.id.download_end));
        waitFor(() -> texts(downloads).contains("骨的分类"));
        tap(downloads.findViewById(R.id.delete_title));
        // Only the checked row is deleted: its file goes, the other finished video stays, and the
        // engine keeps one record.
        tap(row(downloads, "解剖学概述").findViewById(R.id.check));
        tap(downloads.findViewById(R.id.delete_quit_rela));
        waitFor(() -> !texts(downloads).contains("解剖学概述"));
        // The delete_in text back on the toggle shows that edit mode ended with the delete.
        assertTrue(texts(downloads).containsAll(asList(COURSE, "骨的分类", downloads.getString(R.string.delete_in))));
        assertFalse(video(11001).exists());
        assertTrue(video(11006).isFile());
        assertEquals(1, DownloadManager.getInstance().getDownloadListCount());
        // edit mode is left: a tap plays again
        tapRow(row(downloads, "骨的分类"));
        // The started player is read from the shadow's queue of started intents.
        assertEquals(FullVideoViewActivity.class.getName(), shadowOf(downloads).getNextStartedActivity().getComponent().getClassName());
        // the last download finishing leaves the finished tab as it is
        server.holdVideos(false);
        // finished() waits on the engine state only, so the finished tab is checked afterwards to
        // be unchanged.
        finished(11004, "1.2 学习方法", "学习方法");
        assertTrue(texts(downloads).contains("骨的分类"));
        // delete all on the empty in-progress tab leaves the finished downloads alone
        tap(downloads.findViewById(R.id.download_start));
        // Switches to the now empty in-progress tab; the select-all and delete that follow must
        // touch only that tab's rows, of which there are none.
        waitFor(() -> texts(downloads).contains(downloads.getString(R.string.no_download)));
        tap(downloads.findViewById(R.id.delete_title));
        tap(downloads.findViewById(R.id.all_select));
        tap(downloads.findViewById(R.id.delete_quit_rela));
        assertTrue(video(11006).isFile());
        // Both records remain: 11006, and 11004, which has just finished.
        assertEquals(2, DownloadManager.getInstance().getDownloadListCount());
    }

    @Test
    public void deleteDownloadsInSpocDownloadTab() throws Exception {
        // Finished before the SPOC app type is stored, so the SPOC download tab must not list it
        // (checked below).
        finished(11003, "1.1 解剖学概述", "慕课模式的下载");
        // Storing app_type puts the app into SPOC mode, where the main screen has its own download
        // tab behind download_rela.
        SharePrefUtil.saveString(QXApplication.getContext(), "app_type", "联盟spoc");
        signIn("student", "123456");
        finished(11001, "1.1 解剖学概述", "解剖学概述");
        finished(11006, "2.1 骨学", "骨的分类");
        server.holdVideos(true);
        queue(11004, "1.2 学习方法", "学习方法");
        final MainActivity main = start(MainActivity.class, null);
        tap(main.findViewById(R.id.download_rela));
        waitFor(() -> texts(main).contains("学习方法"));
        tap(main.findViewById(R.id.download_end));
        waitFor(() -> texts(main).containsAll(asList(COURSE, "解剖学概述", "骨的分类")));
        // the last download finishing leaves the finished tab as it is
        server.holdVideos(false);
        waitFor(() -> state(11004) == DownloadState.FINISHED);
        assertTrue(texts(main).contains("解剖学概述"));
        assertFalse(texts(main).contains("慕课模式的下载"));
        TextView toggle = main.findViewById(R.id.delete_title);
        tap(toggle);
        // Waits until the row's check box shows, which is how edit mode changes each row.
        waitFor(() -> row(main, "解剖学概述").findViewById(R.id.check).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.quit), toggle.getText().toString());
        tap(row(main, "解剖学概述").findViewById(R.id.check));
        tap(main.findViewById(R.id.delete_quit_rela));
        waitFor(() -> !texts(main).contains("解剖学概述"));
        assertFalse(video(11001).exists());
        assertTrue(video(11006).isFile());
        // After the delete the toggle reads delete_in and the remaining row's check box is GONE,
        // so edit mode has ended.
        assertEquals(main.getString(R.string.delete_in), toggle.getText().toString());
        assertEquals(View.GONE, row(main, "骨的分类").findViewById(R.id.check).getVisibility());
        // Toggling again brings the check box back on the remaining row.
        tap(toggle);
        waitFor(() -> row(main, "骨的分类").findViewById(R.id.check).getVisibility() == View.VISIBLE);
    }

    /** Delete acts only on the shown list: not on an emptied one, after a switch to an empty tab or a last finish. */
    @Test
    public void deleteOverAnEmptiedListRemovesNothing() throws Exception {
        SharePrefUtil.saveString(QXApplication.getContext(), "app_type", "联盟spoc");
        signIn("student", "123456");
        server.holdVideos(true);
        queue(11004, "1.2 学习方法", "学习方法");
        final MainActivity main = start(MainActivity.class, null);
        tap(main.findViewById(R.id.download_rela));
        waitFor(() -> texts(main).contains("学习方法"));
        // The finished tab is empty here, so select-all and delete must leave the one in-progress
        // record alone.
        tap(main.findViewById(R.id.download_end));
        waitFor(() -> texts(main).contains(main.getString(R.string.no_download)));
        tap(main.findViewById(R.id.delete_title));
        tap(main.findViewById(R.id.all_select));
        tap(main.findViewById(R.id.delete_quit_rela));
        assertEquals(1, DownloadManager.getInstance().getDownloadListCount());
        tap(main.findViewById(R.id.download_start));
        waitFor(() -> texts(main).contains("学习方法"));
        // A row is checked in the in-progress tab; then the download finishes and the tab empties
        // before delete is pressed.
        tap(main.findViewById(R.id.delete_title));
        tap(row(main, "学习方法").findViewById(R.id.check));
        server.holdVideos(false);
        waitFor(() -> texts(main).contains(main.getString(R.string.no_download)));
        // Delete pressed over the emptied list must not remove the download that has moved to the
        // finished tab.
        tap(main.findViewById(R.id.delete_quit_rela));
        tap(main.findViewById(R.id.download_end));
        waitFor(() -> texts(main).contains("学习方法"));
        assertTrue(video(11004).isFile());
    }

    @Test
    public void settingsDeleteOfflineVideos() throws Exception {
        finished(11001, "1.1 解剖学概述", "解剖学概述");
        server.holdVideos(true);
        queue(11006, "2.1 骨学", "骨的分类");
        waitFor(() -> tmp(11006).length() > 0);
        // Settings shows the size of the offline videos, which is not 0.00 with one finished video
        // and one partial.
        SettingApplication settings = start(SettingApplication.class, null);
        assertFalse(texts(settings).contains("0.00"));
        // delete_offline_video removes the folder and every engine record, the in-progress one
        // included, and the size then reads 0.00.
        tap(settings.findViewById(R.id.delete_offline_video));
        assertTrue(texts(settings).contains("0.00"));
        assertFalse(new File(CommonUtil.DOWNLOAD_DIR_VIDEO).exists());
        assertEquals(0, DownloadManager.getInstance().getDownloadListCount());
        // Both tabs of the download screen are then empty.
        final MyDownloadActivity downloads = start(MyDownloadActivity.class, null);
        waitFor(() -> texts(downloads).contains(downloads.getString(R.string.no_download)));
        tap(downloads.findViewById(R.id.download_end));
        waitFor(() -> texts(downloads).contains(downloads.getString(R.string.no_download)) && !texts(downloads).contains("解剖学概述"));
    }

    @Test
    public void testScreenListsEngineDownloadsWithPauseAndResume() throws Exception {
        server.holdVideos(true);
        queue(11001, "1.1 解剖学概述", "解剖学概述");
        waitFor(() -> tmp(11001).length() > 0);
        final TestDownloadActivity screen = start(TestDownloadActivity.class, null);
        // The test screen lists each engine download by its source url with the state name and a
        // button labelled 暂停.
        waitFor(() -> texts(screen).containsAll(asList(server.url() + "/files/v-11001.mp4", "STARTED", "暂停")));
        // a video with no download record is in no download
        assertEquals(DownloadState.NORMAL, DownloadXutils.getDownloadState(server.url() + "/files/v-11006.mp4"));
        // Clicking 暂停 stops the download; the state then reads STOPPED and the button 开始.
        click(screen.getWindow().getDecorView(), "暂停");
        waitFor(() -> texts(screen).containsAll(asList("STOPPED", "开始")));
        server.holdVideos(false);
        click(screen.getWindow().getDecorView(), "开始");
        // With the server released, 开始 runs the download to FINISHED, and a finished row shows no
        // 暂停 button.
        waitFor(() -> texts(screen).contains("FINISHED"));
        assertFalse(texts(screen).contains("暂停"));
        assertEquals(1200000, video(11001).length());
    }

    /** The sectioned download list (no screen uses it today): a finished row rebinds to the next finished download. */
    @Test
    public void finishedSectionListRebindsARecycledRow() {
        // Two FINISHED infos with no url; the adapter is set to DOWNLOAD_END so it draws them as
        // finished rows.
        DownloadInfo one = new DownloadInfo(1, "1.1 解剖学概述", "解剖学概述", null), two = new DownloadInfo(1, "2.1 骨学", "骨的分类", null);
        one.state = two.state = DownloadState.FINISHED;
        DownloadAdapter adapter = new DownloadAdapter(QXApplication.getContext(), asList(one, two), null);
        adapter.setDownLoadState(ApplicationConfig.DOWNLOAD_STATE.DOWNLOAD_END);
        ListView list = new ListView(QXApplication.getContext());
        // The view made for position 0 is passed back as the convertView for position 1; the
        // reused row must show the second title.
        assertTrue(texts(adapter.getView(1, adapter.getView(0, null, list), list)).contains("骨的分类"));
    }

    @Test
    public void legacyEngineStopsADeletedTaskPausesAnUnsizedStreamAndCountsByState() throws Exception {
        // The older engine keys each download by a BeasRootCatalog and, as the check on file
        // shows, writes the url's last path segment into the video folder.
        com.app.download.utils.DownloadManager legacy = com.app.download.utils.DownloadManager.getInstance();
        // mkdirs recreates the folder that clean() removed before this engine writes into it.
        new File(CommonUtil.DOWNLOAD_DIR_VIDEO).mkdirs();
        // deleted while it runs (the download screen's delete): the task stops and reports no pause
        BeasRootCatalog item = new BeasRootCatalog();
        item.video_url = server.url() + "/files/v-11002.mp4";
        server.holdVideos(true);
        legacy.download(item);
        File file = new File(CommonUtil.DOWNLOAD_DIR_VIDEO, "v-11002.mp4");
        waitFor(() -> file.length() > 0);
        // The info is taken before the delete, so its state can still be read after the task is
        // dropped.
        com.app.download.utils.DownloadInfo info = legacy.getDownloadInfo(item);
        legacy.delete(item);
        server.holdVideos(false);
        // The task must leave the downloading state without ending up paused, and its partial file
        // must be gone.
        waitFor(() -> info.getState() != com.app.download.utils.DownloadManager.STATE_DOWNLOADING);
        assertNotEquals(com.app.download.utils.DownloadManager.STATE_PAUSE, info.getState());
        assertFalse(file.exists());
        // a server that sends no length: the end of the stream leaves the download paused, not running
        HttpServer unsized = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        unsized.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(new byte[1000]);
            ex.close();
        });
        unsized.start();
        BeasRootCatalog other = new BeasRootCatalog();
        other.video_url = "http://127.0.0.1:" + unsized.getAddress().getPort() + "/v-9.mp4";
        legacy.download(other);
        waitFor(() -> legacy.getDownloadInfo(other).getState() == com.app.download.utils.DownloadManager.STATE_PAUSE);
        unsized.stop(0);
        // Deleting the task once its server has stopped.
        legacy.delete(other);
        // the count of videos in a download state counts that state only
        QXApplication.getDB().delete(BeasRootCatalog.class);
        other.download_state = 1;
        QXApplication.getDB().save(other);
        QXApplication.getDB().save(item);
        assertEquals(1, JSONTool.getVideoDownLoadStateSize(1));
        // Empties the table again so the rows saved here do not remain.
        QXApplication.getDB().delete(BeasRootCatalog.class);
    }

    /** Outline answers that the app has taken in during this test. */
    private static final AtomicInteger outlines = new AtomicInteger();

    /** Counts them on the main thread, just before the app's own callback runs. */
    public static class OutlineTracker implements RequestTracker {
        @Override
        public void onSuccess(UriRequest request, Object result) {
            // Only answers whose uri starts with the outline path are counted, so the course
            // screen's other requests leave the count alone.
            if (request.getRequestUri().startsWith(server.url() + "/mobi/getoutline")) {
                outlines.incrementAndGet();
            }
        }

        @Override
        public void onWaiting(RequestParams params) {
        }

        @Override
        public void onStart(RequestParams params) {
        }

        @Override
        public void onRequestCreated(UriRequest request) {
        }

        @Override
        public void onCache(UriRequest request, Object result) {
        }

        @Override
        public void onCancelled(UriRequest request) {
        }

        @Override
        public void onError(UriRequest request, Throwable ex, boolean isCallbackError) {
        }

        @Override
        public void onFinished(UriRequest request) {
        }
    }

    /**
     * The courseware outline of course 1001 for the signed-in student, first chapter open. The outline is loaded
     * when its list is attached and again on resume, and each answer sets a new adapter with every chapter closed,
     * so the chapter is opened once both answers are in.
     */
    private static ExpandableListView outline() {
        signIn("student", "123456");
        BaseCourse course = new BaseCourse();
        course.id = 1001;
        course.name = COURSE;
        Bundle b = new Bundle();
        b.putParcelable("bundle_key", course);
        // Reset before the screen starts, so the count holds only this screen's answers.
        outlines.set(0);
        // Registering the tracker class has the request factory attach an OutlineTracker to its
        // requests; it must come before the screen sends its first outline request.
        UriRequestFactory.registerDefaultTrackerClass(OutlineTracker.class);
        final CourseComponent cc = start(CourseComponent.class, new Intent().putExtra("intent_key", b));
        waitFor(() -> outlines.get() == 2);
        ExpandableListView list = cc.findViewById(R.id.expand_list);
        list.expandGroup(0);
        return list;
    }

    /** Queues a lesson video of course 1001 into the engine, stamped as the outline's download icon does. */
    private static void queue(int lesson, String unit, String title) throws Exception {
        // The info's own url is the plain video path, while the engine downloads video_down_url,
        // the -720 file, which is why video() and tmp() use the -720 name.
        DownloadInfo info = new DownloadInfo(0, lesson, 1001, 1, unit, title, server.url() + "/files/v-" + lesson + ".mp4");
        // The agency id of the current app type goes on the record; the SPOC tab test relies on
        // this to keep a record queued in the other mode out of its list.
        info.agencyid = AppTypeUtils.getAgencyId();
        info.chapter_name = COURSE;
        info.video_down_url = server.url() + "/files/v-" + lesson + "-720.mp4";
        DownloadManager.getInstance().startDownload(info, info.video_down_url, null);
    }

    private static void finished(int lesson, String unit, String title) throws Exception {
        queue(lesson, unit, title);
        // Polls the engine state; a lesson with no record yet reads null and keeps the wait going.
        waitFor(() -> state(lesson) == DownloadState.FINISHED);
    }

    /**
     * Linear search of the engine's list by contentid; returns null when the lesson has no record.
     */
    private static DownloadState state(int lesson) {
        DownloadManager m = DownloadManager.getInstance();
        for (int i = 0; i < m.getDownloadListCount(); i++) {
            if (m.getDownloadInfo(i).contentid == lesson) {
                return m.getDownloadInfo(i).state;
            }
        }
        return null;
    }

    private static File video(int lesson) {
        return new File(CommonUtil.DOWNLOAD_DIR_VIDEO, "v-" + lesson + "-720.mp4");
    }

    private static File tmp(int lesson) {
        // The partial file is the final path with .tmp appended.
        return new File(video(lesson) + ".tmp");
    }

    /** The download icon of the shown outline row of the lesson. */
    private static ImageView icon(ExpandableListView list, String title) {
        return row(list, title).findViewById(R.id.unit_video_download);
    }

    private static View row(Activity a, String title) {
        return row(a.getWindow().getDecorView(), title);
    }

    /** The shown list row holding the text. */
    private static View row(View root, String title) {
        View v = find(root, title);
        // Climbs from the matched text to the ancestor whose parent is an AdapterView, that is,
        // the list row; each parent is cast to View on the way up.
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void tapRow(View row) {
        // performItemClick reaches the list's item-click listener as a touch would, using the
        // row's own position and id.
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        waitFor(() -> true);
    }

    /** Clicks the nearest clickable view around the text. */
    private static void click(View root, String text) {
        View v = find(root, text);
        // Climbs to the first ancestor with a click listener, since the matched text is often a
        // child of the clickable item.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    private static View find(View root, String text) {
        // A wait whose condition already holds, run before the search.
        waitFor(() -> true);
        View v = findIn(root, text);
        if (v == null) {
            throw new AssertionError("not shown: " + text);
        }
        return v;
    }

    private static View findIn(View v, String text) {
        // Invisible and gone subtrees are skipped, so text in a hidden tab or view counts as not
        // shown.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match, not a part of it.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Depth-first in child order; the first match found is returned.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findIn(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
