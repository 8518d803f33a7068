/*
 * Drives the signed-out and signed-in My tab and the my-courses, favourites, video-favourites,
 * course-notice and certificate screens under Robolectric, against the test server the base class
 * provides. Most tests sign in, sometimes change server state first with call, open a screen with
 * start or open, then tap views and wait for texts, toasts, popups, cached images or started
 * intents. Helpers find list rows by the text they show, read the latest popup and started
 * activity from the application shadow, and fake a pull-up drag. assertStarted consumes the next
 * started intent, so each tap that opens a screen must be checked in the order it happened.
 */
package com.pmph.pmphcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.app.base.data.BaseCourse;
import com.app.base.data.BaseTheme;
import com.app.config.AppTypeUtils;
import com.app.utils.SharePrefUtil;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollaro.zizgcloud.activity.ClassifyCourseActivity;
import com.sollaro.zizgcloud.activity.CourseComponent;
import com.sollaro.zizgcloud.activity.CourseMoocDetailsActivity;
import com.sollaro.zizgcloud.activity.CourseNoticeDetailsActivty;
import com.sollaro.zizgcloud.activity.CoursePublicDetailsActivity;
import com.sollaro.zizgcloud.activity.FullVideoViewActivity;
import com.sollaro.zizgcloud.activity.InformationActivity;
import com.sollaro.zizgcloud.activity.LoginActivity;
import com.sollaro.zizgcloud.activity.MainActivity;
import com.sollaro.zizgcloud.activity.MyCertificateActivity;
import com.sollaro.zizgcloud.activity.MyCourseConllectionActivity;
import com.sollaro.zizgcloud.activity.MyCourseNotices;
import com.sollaro.zizgcloud.activity.MyDownloadActivity;
import com.sollaro.zizgcloud.activity.MyMoocPublicCourseActivity;
import com.sollaro.zizgcloud.activity.RegisActivity;
import com.sollaro.zizgcloud.activity.VideoCollectActivity;
import com.sollaro.zizgcloud.fragment.MyCourseFramgment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.dolit.media.player.widget.VideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the My area: my tab, my courses, favourites, video favourites, course notices, certificates. */
@Config(qualifiers = "w360dp-h2000dp")
public class MyAreaJobsTest extends AppTest {

    /**
     * Signed out, the tab offers login and register; signed in as school, it shows the school's
     * name, the account and its menu, and the six menu rows start their screens in order, with the
     * first two rows both opening MyMoocPublicCourseActivity.
     */
    @Test
    public void myTabPromptsProfileMenuAndReload() {
        // The controller is kept so the same activity can be cycled through its lifecycle at the
        // end of the test.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        tap(main.findViewById(R.id.my_rela));
        View my = myTab(main);
        assertTrue(texts(my).containsAll(Arrays.asList("立即登录", "注册账号")));
        tap(my.findViewById(R.id.no_load_immediately));
        assertStarted(LoginActivity.class);
        tap(my.findViewById(R.id.no_register_rela));
        assertStarted(RegisActivity.class);

        signIn("school", "123456");
        // The avatar arrives through the image loader separately from the profile text, so both
        // are waited for before the full text list is compared.
        waitFor(() -> texts(my).contains("安和医学院") && loaded("avatar-2.png"));
        assertEquals(Arrays.asList("安和医学院", "school", "我的慕课", "我的公开课", "我的收藏", "课程公告", "我的证书", "我的下载", "进入我的学校"),
                texts(my));
        RecyclerView menu = (RecyclerView) my.findViewById(R.id.recycler);
        Class<?>[] opens = {MyMoocPublicCourseActivity.class, MyMoocPublicCourseActivity.class, MyCourseConllectionActivity.class,
                MyCourseNotices.class, MyCertificateActivity.class, MyDownloadActivity.class};
        // getChildAt indexes attached children only, so this relies on the tall screen from
        // @Config laying out all six rows.
        for (int i = 0; i < opens.length; i++) {
            menu.getChildAt(i).performClick();
            assertStarted(opens[i]);
        }

        tap(my.findViewById(R.id.my_person_icon));
        assertStarted(InformationActivity.class);
        // Renames the user on the server directly, so only a reload can bring the new name onto
        // the tab.
        call("/mobi/updateUserMsg", "type", "1", "name", "安和医学院二部");
        // Cycles pause, stop, restart, start and resume; the test expects the tab to fetch the
        // profile again on return and show the new name.
        c.pause().stop().restart().start().resume();
        waitFor(() -> texts(my).contains("安和医学院二部"));
    }

    /**
     * The stored app config is written before MainActivity starts. The student's menu then lacks
     * the open-course and school entries the school account gets, and under the app type 联盟spoc a
     * fresh MainActivity is signed out and, once signed in, ends its menu with a return entry
     * instead of downloads.
     */
    @Test
    public void myTabMenuFollowsModeAccountAndConfig() {
        SharePrefUtil.saveString("app_confin_info", "{\"status\":0,\"data\":{\"lmMoocShowOpenCourse\":1,\"lmSPocShowOpenCourse\":1}}");
        View my = myTab(start(MainActivity.class, null));
        signIn("student", "123456");
        waitFor(() -> texts(my).contains("小明"));
        assertEquals(Arrays.asList("小明", "student", "我的慕课", "我的收藏", "课程公告", "我的证书", "我的下载"), texts(my));

        // Changing app_type only affects screens started afterwards, hence the new MainActivity;
        // its tab shows just the login prompt until signIn runs again.
        SharePrefUtil.saveString("app_type", "联盟spoc");
        View spoc = myTab(start(MainActivity.class, null));
        assertEquals(Arrays.asList("立即登录"), texts(spoc));
        signIn("student", "123456");
        waitFor(() -> texts(spoc).contains("小明"));
        assertEquals(Arrays.asList("小明", "student", "我的慕课", "我的收藏", "课程公告", "我的证书", "返回慕课"), texts(spoc));
    }

    @Test
    public void myCoursesPagesOpenDropAndEmpty() {
        signIn("student", "123456");
        // Registering the student in course 1006 on the server makes the list long enough to need
        // a second page.
        call("/mobi/registered_course", "course_id", "1006");
        Activity a = open(MyMoocPublicCourseActivity.class, new BaseTheme(1, "我的慕课"));
        waitFor(() -> texts(a).contains("护理学基础"));
        assertFalse(texts(a).contains("医学伦理学"));
        // The first pull-up loads the next page; the second finds nothing more and must show the
        // no-more toast.
        pullUp(a);
        waitFor(() -> texts(a).contains("医学伦理学"));
        pullUp(a);
        assertEquals("没有更多课程了", ShadowToast.getTextOfLatestToast());

        // Each course state leads somewhere else: one course opens the study screen, one opens its
        // details page, and one under review only shows a toast.
        row(a, "人体解剖学").performClick();
        assertStarted(CourseComponent.class);
        row(a, "护理学基础").performClick();
        assertStarted(CourseMoocDetailsActivity.class);
        row(a, "药理学").performClick();
        assertEquals("课程审核中，暂不能学习", ShadowToast.getTextOfLatestToast());

        // A long press shows a confirm popup; the row leaves the list only after delete_sure is
        // tapped and the server has answered.
        row(a, "医学伦理学").performLongClick();
        popup().findViewById(R.id.delete_sure).performClick();
        waitFor(() -> !texts(a).contains("医学伦理学"));

        tap(a.findViewById(R.id.public_course));
        waitFor(() -> texts(a).contains("健康生活讲座"));
        row(a, "健康生活讲座").performClick();
        assertStarted(CoursePublicDetailsActivity.class);
        row(a, "健康生活讲座").performLongClick();
        popup().findViewById(R.id.delete_sure).performClick();
        waitFor(() -> !texts(a).contains("健康生活讲座"));
        // Tapping the public tab again reloads it; with its only course removed, the empty message
        // and its button appear.
        tap(a.findViewById(R.id.public_course));
        waitFor(() -> texts(a).contains("您还没有学习公开课"));
        tap(a.findViewById(R.id.no_registered));
        assertStarted(ClassifyCourseActivity.class);
    }

    @Test
    public void myCoursesStatusFiltersAreSent() {
        signIn("student", "123456");
        Activity a = open(MyMoocPublicCourseActivity.class, new BaseTheme(1, "我的慕课"));
        waitFor(() -> texts(a).contains("护理学基础"));
        // tabs, shown and hidden are read by the same index, so the three arrays must stay the
        // same length; for example tab will_begin must show 药理学 and hide 护理学基础.
        int[] tabs = {R.id.will_begin, R.id.end_course, R.id.state_begin, R.id.notice_course};
        String[] shown = {"药理学", "护理学基础", "人体解剖学", "内科学"};
        String[] hidden = {"护理学基础", "药理学", "护理学基础", "人体解剖学"};
        for (int i = 0; i < tabs.length; i++) {
            tap(a.findViewById(tabs[i]));
            String s = shown[i];
            // The element is copied into a local first because the lambda cannot capture the
            // changing loop index i.
            waitFor(() -> texts(a).contains(s));
            assertFalse(texts(a).contains(hidden[i]));
        }
        // the MOOC tab starts again from 全部
        tap(a.findViewById(R.id.mooc_course));
        waitFor(() -> texts(a).contains("人体解剖学"));
        // After the MOOC tab is tapped, the list shows all statuses again and the last status
        // filter is no longer selected.
        assertFalse(a.findViewById(R.id.notice_course).isSelected());
    }

    @Test
    public void myCoursesThatFailToLoadSaySo() {
        // Port 1 on the loopback address has nothing listening, so the course request fails and
        // the screen must show its failure text.
        System.setProperty("app.host", "http://127.0.0.1:1");
        Activity a = open(MyMoocPublicCourseActivity.class, new BaseTheme(1, "我的慕课"));
        waitFor(() -> texts(a).contains("加载失败，请稍后重试"));
    }

    @Test
    public void myCoursesWithExpiredLoginOpenLogin() {
        signIn("student", "123456");
        // Logging the token out on the server makes the app's next request come back with an
        // expired login while the app still holds the token.
        call("/mobi/token/logout", "access_token", AppTypeUtils.getAppToken());
        open(MyMoocPublicCourseActivity.class, new BaseTheme(1, "我的慕课"));
        // peekNextStartedActivity waits without consuming the intent, so assertStarted can still
        // read it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertStarted(LoginActivity.class);
        // The expired login must also clear the stored token, leaving an empty string.
        assertEquals("", AppTypeUtils.getAppToken());
    }

    @Test
    public void favouritesTabsTypesPagesDropAndVideo() {
        signIn("student", "123456");
        // Four courses are put into favourites on the server so the list spans two pages and holds
        // both video and non-video courses.
        for (String id : new String[] {"1001", "1003", "1004", "1006"}) {
            call("/mobi/collection", "course_id", id);
        }
        Activity a = start(MyCourseConllectionActivity.class, null);
        waitFor(() -> texts(a).contains("内科学"));
        assertFalse(texts(a).contains("医学伦理学"));
        pullUp(a);
        waitFor(() -> texts(a).contains("医学伦理学"));

        tap(a.findViewById(R.id.collection_course_type));
        // Choosing the video type in the type popup filters the list, so a course without videos
        // such as 内科学 disappears.
        popup().findViewById(R.id.type_video).performClick();
        waitFor(() -> !texts(a).contains("内科学"));
        row(a, "人体解剖学").performClick();
        assertStarted(VideoCollectActivity.class);

        tap(a.findViewById(R.id.public_course));
        waitFor(() -> texts(a).contains("健康生活讲座"));
        row(a, "健康生活讲座").performLongClick();
        popup().findViewById(R.id.delete_sure).performClick();
        waitFor(() -> !texts(a).contains("健康生活讲座"));
        tap(a.findViewById(R.id.public_course));
        waitFor(() -> texts(a).contains("您还没有收藏公开课"));
        tap(a.findViewById(R.id.no_registered));
        assertStarted(ClassifyCourseActivity.class);
    }

    @Test
    public void videoFavouritesPlayAndCancel() {
        signIn("student", "123456");
        BaseCourse course = new BaseCourse();
        course.id = 2001;
        course.name = "健康生活讲座";
        // The course model travels through open's bundle; id 2001 selects the server's video
        // favourites for that course.
        final Activity a = open(VideoCollectActivity.class, course);
        waitFor(() -> texts(a).contains("健康生活讲座第1讲 合理膳食"));
        row(a, "健康生活讲座第1讲 合理膳食").performClick();
        // next gives the screen that a started, as an Activity whose class and views the test can
        // check.
        Activity player = next(a);
        assertEquals(FullVideoViewActivity.class, player.getClass());
        // Robolectric's network is mobile data, so the player first asks whether to play on it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        popup().findViewById(R.id.delete_sure).performClick();
        waitFor(() -> ((VideoView) player.findViewById(R.id.video_view)).isPlaying());

        // Cancelling here goes through a dialog rather than a popup window, so the confirm button
        // is read from ShadowDialog.
        row(a, "健康生活讲座第1讲 合理膳食").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_sure).performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(texts(a).contains("健康生活讲座第1讲 合理膳食"));
    }

    @Test
    public void courseNoticesOpenDetail() {
        signIn("student", "123456");
        Activity a = start(MyCourseNotices.class, null);
        waitFor(() -> texts(a).contains("开课通知"));
        assertTrue(texts(a).contains("期中测验安排"));
        row(a, "开课通知").performClick();
        Activity detail = next(a);
        assertEquals(CourseNoticeDetailsActivty.class, detail.getClass());
        // Calling toString on the text list lets the sentence match inside a longer text view,
        // where List.contains would need an exact element.
        assertTrue(texts(detail).toString().contains("《人体解剖学》已开课，请按时学习。"));
    }

    @Test
    public void certificatesApplyLookPreviewAndNone() {
        signIn("student", "123456");
        Activity a = start(MyCertificateActivity.class, null);
        waitFor(() -> texts(a).contains("护理学基础"));
        // The completed row's texts must include its status, its score 92.0 and a teacher's name.
        assertTrue(texts(row(a, "内科学")).containsAll(Arrays.asList("已完成", "92.0", "陈立")));

        // For 人体解剖学, neither the look button nor the preview button may open a popup, so the
        // latest popup stays null.
        row(a, "人体解剖学").findViewById(R.id.item_course_achievement_look).performClick();
        row(a, "人体解剖学").findViewById(R.id.item_course_preview_certificate).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // Applying for 护理学基础 must both show the success toast and fetch that certificate's image.
        row(a, "护理学基础").findViewById(R.id.item_course_achievement_look).performClick();
        waitFor(() -> loaded("cert-1-1004.png"));
        assertEquals("证书申请成功", ShadowToast.getTextOfLatestToast());
        // applied: the same row now opens the certificate instead of applying again
        PopupWindow applied = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int toasts = ShadowToast.shownToastCount();
        row(a, "护理学基础").findViewById(R.id.item_course_achievement_look).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != applied);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // 内科学 already has a certificate, so look loads its image and preview loads the preview
        // image.
        row(a, "内科学").findViewById(R.id.item_course_achievement_look).performClick();
        waitFor(() -> loaded("cert-1-1002.png"));
        row(a, "内科学").findViewById(R.id.item_course_preview_certificate).performClick();
        waitFor(() -> loaded("certpreview-1002.png"));

        // The school account has no certificates, so the empty state's button is expected to
        // return to MainActivity.
        signIn("school", "123456");
        Activity none = start(MyCertificateActivity.class, null);
        waitFor(() -> texts(none).contains("去学习课程"));
        none.findViewById(R.id.new_study).performClick();
        assertStarted(MainActivity.class);
    }

    // ---------------------------------------------------------------- helpers

    private static View myTab(MainActivity main) {
        // Finds the tab by fragment type among those the support fragment manager holds, and fails
        // the test instead of returning null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyCourseFramgment) {
                return f.getView();
            }
        }
        throw new AssertionError("no my tab");
    }

    /**
     * Puts the model under bundle_key in a Bundle stored under intent_key, the same extras layout
     * StudyJobsTest builds by hand, and starts cls with it.
     */
    private static Activity open(Class<? extends Activity> cls, Parcelable model) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_key", model);
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("intent_key", bundle));
    }

    private static void assertStarted(Class<?> cls) {
        // Consumes the next started intent; a missing start compares null with the expected name
        // and fails as a plain mismatch rather than a NullPointerException.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    /** The list row (child of a RecyclerView) that shows the text. */
    private static View row(Activity a, String text) {
        // Searches from the decor view and throws on no match, so callers can chain performClick
        // without null checks.
        View r = row(a.getWindow().getDecorView(), text);
        if (r == null) {
            throw new AssertionError("no row " + text);
        }
        return r;
    }

    private static View row(View v, String text) {
        // The match is on the whole item view, whose parent is the RecyclerView, so clicks reach
        // the row's own listeners; the text must equal one element of texts(v) exactly.
        if (v.getParent() instanceof RecyclerView && texts(v).contains(text)) {
            return v;
        }
        // Depth-first in child order, so the first matching row on screen wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = row(((ViewGroup) v).getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static View popup() {
        // Callers must first make a popup appear; with none shown, getLatestPopupWindow gives null
        // and getContentView throws.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView();
    }

    /** Drags the list's pull-to-refresh container up, as a user asks for more. */
    private static void pullUp(Activity a) {
        View spring = a.findViewById(R.id.springview);
        long t = SystemClock.uptimeMillis();
        // A down at y 400, a small move to 380, a move to 0 and an up at 0, all at x 10, drag the
        // content 400 pixels upward past the list's end.
        float[] ys = {400, 380, 0, 0};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // The same time t serves as down time and event time for all four events.
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 10, ys[i], 0));
        }
    }

    /** An image the app's image loader fetched from the server. */
    private static boolean loaded(String name) {
        // Universal Image Loader's memory cache keys add the target size after the URI, so the
        // file is matched by prefix of its server URL.
        for (String k : ImageLoader.getInstance().getMemoryCache().keys()) {
            if (k.startsWith(server.url() + "/files/" + name)) {
                return true;
            }
        }
        return false;
    }

    /** A request as the app sends it (signed in), waited for. */
    private static void call(String path, String... kv) {
        Map<String, String> p = new HashMap<>();
        // kv alternates keys and values, for example ("course_id", "1006") gives one entry; an odd
        // count fails on the last key, and a repeated key keeps its last value.
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        // A one-element array lets the anonymous callback set a flag that the waiting lambda
        // reads.
        final boolean[] done = {false};
        // Only onFinished is overridden, so the wait ends once the request finishes, whatever its
        // outcome.
        Xutils.Get(Xutils.getDomainHost() + path, p, new MyCallBack<String>() {
            @Override
            public void onFinished() {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }
}
