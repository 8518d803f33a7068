/*
 * Robolectric tests that drive the course screens against the stub server which AppTest starts
 * fresh for each test. Every screen is opened through start() or its own ActivityController,
 * waited on with waitFor, which runs the main looper between checks, and read back through the
 * helpers below. The helpers build intents as these screens read them: a model under "bundle_key"
 * inside a Bundle that is itself the extra "intent_key". nextIntent hands a started intent on
 * through a Parcel. The player tests reach private app state by reflection (srtHander, srtMap,
 * completionListener) and step the main looper's clock with play() so that playback time passes
 * without real waiting.
 */
package com.pmph.pmphcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dolit.media.player.IMediaPlayer;
import cn.dolit.media.player.widget.VideoView;

import com.app.application.QXApplication;
import com.app.base.data.BaseCourse;
import com.app.base.data.BaseCourseCatalog;
import com.app.base.data.BaseCourseClassify;
import com.app.base.data.BaseFindCourse;
import com.app.base.data.BaseTeacher;
import com.app.base.data.CourseClassify;
import com.app.config.AppTypeUtils;
import com.app.config.ApplicationConfig;
import com.app.http.AppHttpRequest;
import com.app.utils.CommonUtil;
import com.app.utils.OptionImageUtils;
import com.app.utils.SharePrefUtil;
import com.app.xutils.download.DownloadInfo;
import com.liaoinstan.springview.widget.SpringView;
import com.sollaro.zizgcloud.activity.ClassifyCourseActivity;
import com.sollaro.zizgcloud.activity.CourseComponent;
import com.sollaro.zizgcloud.activity.CourseMoocDetailsActivity;
import com.sollaro.zizgcloud.activity.CoursePublicDetailsActivity;
import com.sollaro.zizgcloud.activity.FindCourseActivity;
import com.sollaro.zizgcloud.activity.FullVideoViewActivity;
import com.sollaro.zizgcloud.activity.LoginActivity;
import com.sollaro.zizgcloud.activity.MyDownloadActivity;
import com.sollaro.zizgcloud.activity.VideoCollectActivity;
import com.sollaro.zizgcloud.adapter.ClassifyAdapter;
import com.sollaro.zizgcloud.adapter.CoursesListAdapter;
import com.sollaro.zizgcloud.adapter.ProfeesionalAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of courses: category lists, search, MOOC and public details, the full-screen player. */
public class CourseJobsTest extends AppTest {
    /**
     * Builds the nested form these screens unpack: the Parcelable goes into a Bundle under
     * "bundle_key", and that Bundle becomes the intent extra "intent_key".
     */
    private static Intent with(Parcelable model) {
        Bundle b = new Bundle();
        b.putParcelable("bundle_key", model);
        return new Intent().putExtra("intent_key", b);
    }

    /**
     * Sets only id, name and type 0, and every other field keeps its default, so whatever a
     * details screen shows beyond the name comes from its own request by id.
     */
    private static BaseCourse course(int id, String name) {
        BaseCourse c = new BaseCourse();
        c.id = id;
        c.name = name;
        c.type = 0;
        return c;
    }

    /**
     * Reads names from the adapter's data rather than from the shown rows, so rows not yet bound
     * or scrolled away still count. A screen without a recycler, or with another adapter, gives an
     * empty list, so waitFor keeps polling instead of failing.
     */
    private static List<String> names(Activity a) {
        List<String> out = new ArrayList<>();
        RecyclerView r = a.findViewById(R.id.recycler);
        if (r != null && r.getAdapter() instanceof CoursesListAdapter) {
            for (BaseCourse c : ((CoursesListAdapter) r.getAdapter()).getDatas()) {
                out.add(c.name);
            }
        }
        return out;
    }

    /**
     * A missing id or a view that is not a TextView throws. Inside waitFor that fails the test at
     * once, because waitFor turns any exception into an AssertionError.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static VideoView video(Activity a) {
        return a.findViewById(R.id.video_view);
    }

    /**
     * A RecyclerView binds holders only near what is on screen, so a far row has no holder until
     * the scroll has been laid out. The waitFor drives that layout by idling the looper, and the
     * tap then goes to the bound row.
     */
    private static void tapRow(RecyclerView r, int pos) {
        r.scrollToPosition(pos);
        waitFor(() -> r.findViewHolderForAdapterPosition(pos) != null);
        tap(r.findViewHolderForAdapterPosition(pos).itemView);
    }

    /**
     * Collects depth first, parent before children and children in index order, and includes the
     * starting view itself. That order makes columns.get(0) and columns.get(1) the picker's first
     * and second list.
     */
    private static <T extends View> List<T> views(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            views(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }

    /**
     * Gives the last popup the shadow application recorded. This may be null before any popup has
     * shown, which is why callers that wait test for null before isShowing.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Only the latest toast counts. An assert straight after a tap needs a toast posted during the
     * tap, and toasts that follow a server answer are waited for instead.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets the clock run, so the player's position advances. */
    private static void play(long ms) {
        // Moves the main looper's clock forward by ms and runs every message that falls due, so
        // delayed posts such as subtitle refreshes fire as if that much time had passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Subtitle refreshes of the screen waiting on the main queue: one per running loop. */
    private static int srtLoops(Activity a) {
        // Walks the pending message chain of the main MessageQueue through its private head and
        // next links, and counts messages aimed at the screen's subtitle handler. A running
        // refresh loop keeps one message queued at a time, so 0 means stopped and 1 means a single
        // loop. It locks on the queue because requests answering on other threads enqueue into the
        // same chain.
        Object h = field(a, "srtHander"), queue = Looper.getMainLooper().getQueue();
        int n = 0;
        synchronized (queue) {
            for (Object m = field(queue, "mMessages"); m != null; m = field(m, "next")) {
                n += ((Message) m).getTarget() == h ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Looks only at fields declared on the runtime class itself, so a field inherited from a
     * superclass is not found and the test ends with an AssertionError.
     */
    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Drags the pull-to-refresh layout down (refresh) or up (load more) with the list at its end. */
    private static void pull(SpringView s, boolean down) {
        RecyclerView r = s.findViewById(R.id.recycler);
        // Scrolls to the first row for a refresh or the last row for load more, because the drag
        // goes to the layout only once the list cannot scroll further that way.
        r.scrollToPosition(down ? 0 : r.getAdapter().getItemCount() - 1);
        waitFor(() -> !r.canScrollVertically(down ? -1 : 1));
        // All twelve events share one timestamp: DOWN at y 200, ten MOVEs in steps of 30, and UP
        // where the last move ended. Down therefore ends at 200 + 30 * 10 = 500, and up ends at
        // 200 - 300 = -100, a 300 px drag either way.
        long t = SystemClock.uptimeMillis();
        int step = down ? 30 : -30;
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            s.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, 200 + step * Math.min(i, 10), 0));
        }
    }

    /** The intent started last, sent through a Parcel as the system does. */
    private static Intent nextIntent(Activity from) {
        // Marshals the intent and reads it back, so extras arrive as on a device: each Parcelable
        // model must survive its writeToParcel and CREATOR, and the copy shares no objects with
        // the sender. If nothing was started, getNextStartedActivity gives null and this throws a
        // NullPointerException, unlike next(), which fails with a message.
        Parcel p = Parcel.obtain();
        shadowOf(from).getNextStartedActivity().writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent out = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        // Extras are unparcelled lazily, on first read. This loader lets the bundle rebuild the
        // app's model classes when the screen reads them.
        out.setExtrasClassLoader(CourseJobsTest.class.getClassLoader());
        return out;
    }

    private static String get(String path) throws Exception {
        // The path must already carry a query string, since the token is joined with "&". The "\A"
        // delimiter makes next() return the whole body, and an empty body throws
        // NoSuchElementException, which waitFor reports as a failure.
        try (InputStream in = new URL(server.url() + path + "&access_token=" + AppTypeUtils.getAppToken()).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void categoryListTabsPagesRefreshCategoriesAndDetails() {
        AppHttpRequest.appConfigInfo(null); // as the splash screen does: the tabs follow constants.json
        // The screen's tabs depend on the saved config, so the screen starts only once the config
        // answer has been stored.
        waitFor(() -> SharePrefUtil.getString("app_confin_info", "").length() > 0);
        ClassifyCourseActivity a = start(ClassifyCourseActivity.class, with(new BaseCourseClassify(0, "全部课程", 0, "")));
        // The first page holds four courses. Each load more adds the next page, here two more
        // courses, for six in all.
        waitFor(() -> names(a).size() == 4);
        assertEquals(View.VISIBLE, a.findViewById(R.id.course_type_linear).getVisibility());
        SpringView spring = a.findViewById(R.id.springview);
        pull(spring, false);
        waitFor(() -> names(a).size() == 6);
        assertEquals(Arrays.asList("人体解剖学", "内科学", "药理学", "护理学基础", "病理学", "医学伦理学"), names(a));
        pull(spring, false);
        // A third pull finds no further page and gives the end-of-list toast instead of a request.
        assertEquals("没有更多课程了", toast());
        pull(spring, true);
        // A refresh drops the extra page and goes back to the first four.
        waitFor(() -> names(a).size() == 4);
        // the public tab sends courseType 1 and lists only public courses
        tap(a.findViewById(R.id.public_course));
        waitFor(() -> names(a).equals(Arrays.asList("健康生活讲座", "急救常识", "合理用药")));
        tapRow(a.findViewById(R.id.recycler), 1);
        Activity details = next(a);
        assertEquals(CoursePublicDetailsActivity.class, details.getClass());
        waitFor(() -> texts(details).contains("急救常识"));
        // MOOC mode: the category grid reopens the list for the chosen category, on the same tab
        tap(a.findViewById(R.id.classify));
        // shown focusable, so the back key reaches the popup and not the screen under it
        assertEquals(0, ((WindowManager.LayoutParams) popup().getContentView().getRootView().getLayoutParams()).flags
                & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // The category grid lives in the popup's content view, not in the activity's layout.
        AdapterView<?> grid = popup().getContentView().findViewById(R.id.base_there_grid);
        // The grid shows four categories, and position 2 is the one whose list is checked below.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        tapItem(grid, 2);
        // Choosing a category finishes this screen and opens a new list for that category, so the
        // new one is taken with next().
        assertTrue(a.isFinishing());
        Activity drug = next(a);
        waitFor(() -> names(drug).equals(Arrays.asList("合理用药")));
        assertEquals("药学", text(drug, R.id.classify_title));
        // Switching tabs inside the chosen category narrows the same category to its MOOC courses.
        tap(drug.findViewById(R.id.mooc_course));
        waitFor(() -> names(drug).equals(Arrays.asList("药理学")));
        tapRow(drug.findViewById(R.id.recycler), 0);
        assertEquals(CourseMoocDetailsActivity.class, next(drug).getClass());
    }

    /** The pmph category popup (not reached in these modes): each entry of a three-entry row reports itself. */
    @Test
    public void classifyRowReportsEachOfItsEntries() {
        List<CourseClassify> row = new ArrayList<>();
        for (String n : Arrays.asList("基础医学", "临床医学", "药学")) {
            CourseClassify c = new CourseClassify();
            c.name = n;
            row.add(c);
        }
        List<String> tapped = new ArrayList<>();
        // The adapter takes one entry per grid row, each a list of up to three categories.
        // getView(0) binds the three names to text1 to text3, and the callback gets the tapped
        // category.
        View v = new ClassifyAdapter(Arrays.<Object>asList(row), c -> tapped.add(c.name))
                .getView(0, null, new ListView(RuntimeEnvironment.getApplication()));
        for (int id : new int[]{R.id.text1, R.id.text2, R.id.text3}) tap(v.findViewById(id));
        assertEquals(Arrays.asList("基础医学", "临床医学", "药学"), tapped);
    }

    @Test
    public void spocPickerOfSourceAndProfessionNarrowsList() {
        // The mode is saved before the screen starts, because the screen picks its picker by mode
        // when it is created.
        SharePrefUtil.saveString("app_type", ApplicationConfig.APP_TYPE.APP_UNION_SPOC.toString());
        ClassifyCourseActivity a = start(ClassifyCourseActivity.class, with(new BaseCourseClassify(0, "全部课程", 0, "")));
        // Waits for the config too, as the picker's choices come from it.
        waitFor(() -> names(a).size() == 4 && SharePrefUtil.getString("app_confin_info", "").length() > 0);
        tap(a.findViewById(R.id.classify));
        // In this mode the category control opens a dialog with list columns, not the grid popup.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<ListView> columns = views(picker, ListView.class, new ArrayList<>());
        tapItem(columns.get(0), 1); // source 专栏课程, sent as spocType 2
        tapItem(columns.get(1), 1); // profession 选修课, sent as classifyId 3
        // The confirm control is found by its text, and tapping it sends both picks in one
        // request.
        for (TextView t : views(picker, TextView.class, new ArrayList<>())) {
            if (t.getText().toString().equals("确定")) {
                tap(t);
            }
        }
        waitFor(() -> names(a).equals(Arrays.asList("护理学基础", "医学伦理学")));
    }

    @Test
    public void searchListsMoreKeepsHistoryAndOpensAllCourses() throws Exception {
        FindCourseActivity a = start(FindCourseActivity.class, null);
        // An empty search term gives a toast and no request.
        tap(a.findViewById(R.id.find));
        assertEquals("请输入搜索内容", toast());
        ((TextView) a.findViewById(R.id.edit_content_text)).setText("学");
        tap(a.findViewById(R.id.find));
        waitFor(() -> names(a).size() == 4);
        pull(a.findViewById(R.id.springview), false);
        waitFor(() -> names(a).size() == 6);
        assertTrue(names(a).contains("医学伦理学"));
        pull(a.findViewById(R.id.springview), false);
        assertEquals("没有更多课程了", toast());
        // the term is kept: a new visit lists it above the clear row, and tapping it searches again
        FindCourseActivity again = start(FindCourseActivity.class, null);
        // The second visit lists the saved term above the clear row, read back from the database.
        assertEquals(Arrays.asList("学", "清除搜索记录"), texts(again.findViewById(R.id.recycler)));
        tapRow(again.findViewById(R.id.recycler), 0);
        waitFor(() -> names(again).size() == 4);
        FindCourseActivity third = start(FindCourseActivity.class, null);
        tapRow(third.findViewById(R.id.recycler), 1);
        // The clear row empties both the list and the stored search rows. The check accepts null
        // as well as an empty list from findAll.
        assertEquals(0, ((RecyclerView) third.findViewById(R.id.recycler)).getAdapter().getItemCount());
        List<BaseFindCourse> kept = QXApplication.getDB().findAll(BaseFindCourse.class);
        assertTrue(kept == null || kept.isEmpty());
        // The all-courses control opens the category list with the default all-courses title.
        tap(third.findViewById(R.id.all_course));
        Activity all = next(third);
        waitFor(() -> names(all).size() == 4);
        assertEquals("全部课程", text(all, R.id.classify_title));
    }

    /**
     * Seeing the course name in place marks the details request as answered, so callers can check
     * the page straight away.
     */
    private static CourseMoocDetailsActivity mooc(int id, String name) {
        CourseMoocDetailsActivity a = start(CourseMoocDetailsActivity.class, with(course(id, name)));
        waitFor(() -> name.equals(text(a, R.id.course_name)));
        return a;
    }

    @Test
    public void moocDetailsRegisterStudyFavouriteShareAndPromo() {
        // With this setting on, video plays on mobile data without asking, so the promo below
        // plays at once.
        SharePrefUtil.saveBoolean("application_3g_look_video", true);
        CourseMoocDetailsActivity a = mooc(1002, "内科学");
        // Signed out, the register button keeps its first label.
        assertEquals("立即报名", text(a, R.id.registered_course));
        RecyclerView teachers = a.findViewById(R.id.teachers_recycler);
        assertEquals(1, teachers.getAdapter().getItemCount());
        // a teacher row bound first to a teacher without a school shows the next one's school
        BaseTeacher none = new BaseTeacher(), some = new BaseTeacher();
        some.agencyname = "成华医科大学";
        ProfeesionalAdapter pa = new ProfeesionalAdapter(a, Arrays.asList(none, some), OptionImageUtils.getPersonIcon());
        // Binding one holder twice, as a recycled row is, checks that the second bind sets the
        // school and divider afresh.
        ProfeesionalAdapter.Holder h = pa.onCreateViewHolder(teachers, 0);
        pa.onBindViewHolder(h, 0);
        pa.onBindViewHolder(h, 1);
        assertTrue(texts(h.itemView).contains("成华医科大学"));
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.teacher_divider).getVisibility());
        String dates = text(a, R.id.course_detail_open_course_tiem);
        assertTrue(dates, dates.contains("2024-02-20") && dates.contains("2024-06-30"));
        tap(a.findViewById(R.id.collection));
        // Favouriting while signed out only asks the user to log in first.
        assertEquals("请先登录", toast());
        tap(a.findViewById(R.id.registered_course));
        // Registering while signed out opens the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.all_scroll_view).scrollTo(0, 300);
        // Once the page is scrolled by 300, the title field holds the course name.
        assertEquals("内科学", text(a, R.id.course_title_name));
        tap(a.findViewById(R.id.share));
        waitFor(() -> "分享成功".equals(toast()));
        tap(a.findViewById(R.id.course_play_video));
        // The promo intent goes through nextIntent, so its model has to survive being parcelled.
        Activity promo = start(FullVideoViewActivity.class, nextIntent(a));
        assertEquals("课程宣传片", text(promo, R.id.back));
        waitFor(() -> video(promo).isPlaying());

        signIn("student", "123456");
        CourseMoocDetailsActivity in = mooc(1006, "医学伦理学");
        // The first tap registers. The button then reads as entering the course, and a second tap
        // opens CourseComponent.
        tap(in.findViewById(R.id.registered_course));
        waitFor(() -> "进入课程".equals(text(in, R.id.registered_course)));
        tap(in.findViewById(R.id.registered_course));
        assertEquals(CourseComponent.class.getName(), shadowOf(in).getNextStartedActivity().getComponent().getClassName());
        // Favouriting toggles: the first tap adds the course and the second removes it, each
        // confirmed by the server's answer.
        tap(in.findViewById(R.id.collection));
        waitFor(() -> "收藏成功".equals(toast()));
        tap(in.findViewById(R.id.collection));
        waitFor(() -> "已取消收藏".equals(toast()));
        // a course without a promo video hides its play button
        assertEquals(View.GONE, in.findViewById(R.id.course_play_video).getVisibility());
    }

    @Test
    public void publicDetailsPlaysEpisodeWithSubtitlesAndResumesAfterFullScreen() {
        signIn("student", "123456");
        SharePrefUtil.saveBoolean("application_3g_look_video", true);
        Bundle b = new Bundle();
        // The public details screen takes the course id as a String under "bundle_key", not as a
        // model.
        b.putString("bundle_key", "2001");
        // Built directly rather than through start(), so the test holds the controller and drives
        // pause, stop, restart and destroy itself.
        ActivityController<CoursePublicDetailsActivity> pc = Robolectric.buildActivity(CoursePublicDetailsActivity.class,
                new Intent().putExtra("intent_key", b)).setup();
        CoursePublicDetailsActivity a = pc.get();
        ListView episodes = a.findViewById(R.id.public_course_video_list);
        waitFor(() -> episodes.getAdapter() != null);
        assertTrue(texts(a).contains("赵雪"));
        // Four rows show at first. Tapping the last row expands the list to five.
        assertEquals(4, episodes.getAdapter().getCount());
        tapItem(episodes, 3); // the "more" row
        assertEquals(5, episodes.getAdapter().getCount());
        tapItem(episodes, 4); // 第5讲, an encrypted episode: its first resolution plays
        assertEquals("标清", text(a, R.id.resolving_state));
        // the player moves on only once the subtitles are in, so the first line is still ahead
        waitFor(() -> field(a, "srtMap") != null);
        // Each poll moves the clock half a second, until the subtitle line due then is shown.
        waitFor(() -> {
            play(500);
            return "欢迎学习本节课程".equals(text(a, R.id.video_srt));
        });
        // One more second of play gives a nonzero position, which the resolution switch must keep.
        play(1000);
        int at = video(a).getCurrentPosition();
        // The old map is kept so that a reload can be told apart by identity.
        Object srt = field(a, "srtMap");
        tap(a.findViewById(R.id.resolving_state));
        // Picks the second resolution in the popup's list.
        tapRow(popup().getContentView().findViewById(R.id.recycler), 1);
        waitFor(() -> video(a).isPlaying());
        assertEquals("高清", text(a, R.id.resolving_state));
        assertTrue(video(a).getCurrentPosition() >= at);
        // the subtitles load again for the new source, and one loop shows them
        waitFor(() -> field(a, "srtMap") != null && field(a, "srtMap") != srt);
        // Exactly one loop: the switch replaced the refresh loop instead of starting a second one.
        assertEquals(1, srtLoops(a));

        // full screen goes on from there; its own resolution switch keeps the position too
        tap(a.findViewById(R.id.full_screen));
        // Pausing and stopping the details screen stands in for the system covering it with the
        // full-screen player.
        pc.pause().stop();
        FullVideoViewActivity full = start(FullVideoViewActivity.class, nextIntent(a));
        waitFor(() -> video(full).isPlaying());
        assertTrue(video(full).getCurrentPosition() >= at);
        // The full-screen player takes over the resolution chosen on the details screen.
        assertEquals("高清", text(full, R.id.resolving_state));
        // the subtitles may come in before the player has sought to its position: the next refresh shows them
        waitFor(() -> {
            play(100);
            return "欢迎学习本节课程".equals(text(full, R.id.video_srt));
        });
        play(1000);
        at = video(full).getCurrentPosition();
        Object fullSrt = field(full, "srtMap");
        tap(full.findViewById(R.id.resolving_state));
        // Switches back to the first resolution from full screen, and the position must hold
        // again.
        tapRow(popup().getContentView().findViewById(R.id.recycler), 0);
        waitFor(() -> video(full).isPlaying());
        assertEquals("标清", text(full, R.id.resolving_state));
        assertTrue(video(full).getCurrentPosition() >= at);
        waitFor(() -> field(full, "srtMap") != fullSrt);
        assertEquals(1, srtLoops(full));
        play(1000);
        at = video(full).getCurrentPosition();
        // Leaving full screen finishes it, and the details screen resumes from at least that
        // point.
        tap(full.findViewById(R.id.no_full_screen));
        assertTrue(full.isFinishing());
        pc.restart().start().resume();
        waitFor(() -> video(a).isPlaying());
        assertTrue(video(a).getCurrentPosition() >= at);
        assertEquals("标清", text(a, R.id.resolving_state));
        // the same episode was resumed: full screen again opens episode 5, and back hands it back
        play(1500);
        tap(a.findViewById(R.id.full_screen));
        pc.pause().stop();
        // Kept as a controller, so the player can be destroyed below and its loop checked
        // afterwards.
        ActivityController<FullVideoViewActivity> fc = Robolectric.buildActivity(FullVideoViewActivity.class, nextIntent(a)).setup();
        FullVideoViewActivity again = fc.get();
        assertEquals("第5讲 戒烟限酒", text(again, R.id.back));
        // Waits until exactly one subtitle loop runs, so the count of zero after closing is
        // meaningful.
        waitFor(() -> video(again).isPlaying() && srtLoops(again) == 1);
        play(1500);
        at = video(again).getCurrentPosition();
        tap(again.findViewById(R.id.back));
        assertTrue(again.isFinishing());
        // closed, its subtitle loop ends with it
        fc.pause().stop().destroy();
        // The clock runs past a refresh interval, so a loop that was still going would have queued
        // its next message.
        play(600);
        assertEquals(0, srtLoops(again));
        pc.restart().start().resume();
        waitFor(() -> video(a).isPlaying());
        assertTrue(video(a).getCurrentPosition() >= at);
        // 第2讲 has no subtitle file: 第5讲's subtitles do not show over it, loaded or coming in after the switch
        tapItem(episodes, 4);
        tapItem(episodes, 1);
        // Waits a real second after the switch, so subtitle answers still in flight for the old
        // episode arrive before the check.
        final long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until && video(a).isPlaying());
        play(1000);
        assertEquals("", text(a, R.id.video_srt));
        // 第5讲 played to its end in full screen and handed back: the end shows, and no later return replays it
        tapItem(episodes, 4);
        waitFor(() -> video(a).isPlaying());
        play(1500);
        tap(a.findViewById(R.id.full_screen));
        pc.pause().stop();
        FullVideoViewActivity ended = start(FullVideoViewActivity.class, nextIntent(a));
        waitFor(() -> video(ended).isPlaying());
        play(1500);
        ((IMediaPlayer.OnCompletionListener) field(video(ended), "completionListener")).onCompletion(video(ended));
        tap(ended.findViewById(R.id.back));
        // The details screen resumes after the ended episode was handed back. The checks below run
        // with that state in place.
        pc.restart().start().resume();

        tap(a.findViewById(R.id.collection));
        // This is the same toast the MOOC test gets on its second tap, so the course starts
        // favourited for this account.
        waitFor(() -> "已取消收藏".equals(toast()));
        tap(a.findViewById(R.id.share));
        waitFor(() -> "分享成功".equals(toast()));
        // A related course opens in place: this screen finishes and a new details screen takes the
        // parcelled intent.
        tapItem(a.findViewById(R.id.course_detail_relevant_list), 0);
        assertTrue(a.isFinishing());
        ActivityController<CoursePublicDetailsActivity> rc = Robolectric.buildActivity(CoursePublicDetailsActivity.class, nextIntent(a)).setup();
        Activity related = rc.get();
        waitFor(() -> texts(related).contains("急救常识"));
        // Cycles the related screen through stop and restart while the first screen is then
        // destroyed, and the first screen's loop must end with it.
        rc.pause().stop().restart().start().resume();
        pc.pause().stop().destroy();
        play(600);
        assertEquals(0, srtLoops(a));
    }

    @Test
    public void fullScreenPlayerPlaysLocalPathsAndHttpsAddresses() throws Exception {
        // An empty file is enough. The player only has to take a local path and start playing.
        File local = new File(CommonUtil.DOWNLOAD_DIR_VIDEO, "own-video.mp4");
        local.getParentFile().mkdirs();
        // The file may already be there from an earlier test in the same process.
        assertTrue(local.createNewFile() || local.isFile());
        // Both the file URI form and the bare absolute path must play.
        for (String path : Arrays.asList("file://" + local.getAbsolutePath(), local.getAbsolutePath())) {
            FullVideoViewActivity p = start(FullVideoViewActivity.class, fullScreen(path));
            waitFor(() -> video(p).isPlaying());
        }
        // https streams as http does: on mobile data it asks first
        FullVideoViewActivity web = start(FullVideoViewActivity.class, fullScreen(server.url().replace("http:", "https:") + "/files/v-21001.mp4"));
        waitFor(() -> popup() != null && popup().isShowing());
        // The confirm control of the mobile-data prompt lets the stream go on.
        tap(popup().getContentView().findViewById(R.id.delete_sure));
        waitFor(() -> video(web).isPlaying());
    }

    /** The full-screen player on a video address, opened as the public page's full-screen control opens it. */
    private static Intent fullScreen(String path) {
        // The mode value under "intent_key" in the inner Bundle selects full-screen playback of
        // the catalog entry under "bundle_key".
        BaseCourseCatalog c = new BaseCourseCatalog();
        c.title = "视频";
        c.path = path;
        Bundle b = new Bundle();
        b.putString("intent_key", "VIDEOFULLSCREEN");
        b.putParcelable("bundle_key", c);
        return new Intent().putExtra("intent_key", b);
    }

    @Test
    public void fullScreenPlayerFromDownloadAndVideoFavourite() throws Exception {
        signIn("student", "123456");
        File local = new File(CommonUtil.DOWNLOAD_DIR_VIDEO, "v-11006.mp4");
        local.getParentFile().mkdirs();
        assertTrue(local.createNewFile() || local.isFile());
        // A finished download record, saved straight to the database, matched to the empty file
        // above by content id 11006.
        DownloadInfo d = new DownloadInfo();
        d.agencyid = AppTypeUtils.getAgencyId();
        d.courseid = 1001;
        d.outlineid = 1201;
        d.contentid = 11006;
        d.download_state = 1;
        d.chapter_name = "第二章 运动系统";
        d.display_name = "骨的分类";
        d.name = "人体解剖学";
        d.video_down_url = server.url() + "/files/v-11006.mp4";
        d.cover_img = server.url() + "/files/cover-1001.png";
        d.shared_url = server.url() + "/files/course-1001.html";
        QXApplication.getDB().save(d);
        MyDownloadActivity downloads = start(MyDownloadActivity.class, null);
        tap(downloads.findViewById(R.id.download_end));
        ListView list = downloads.findViewById(R.id.base_list);
        // With this single record saved, the finished tab shows two rows, and the test plays the
        // one at position 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        tapItem(list, 1);
        // the local file plays at once, even on mobile data (a URL would ask), and the record reaches the server
        FullVideoViewActivity own = start(FullVideoViewActivity.class, nextIntent(downloads));
        assertEquals("骨的分类", text(own, R.id.back));
        waitFor(() -> video(own).isPlaying());
        // Polls the server's outline until content 11006 has everLearn set to 1. The [^}]* part
        // keeps both keys inside one JSON object.
        waitFor(() -> get("/mobi/getoutline?courseid=1001").matches("(?s).*\"id\":11006,[^}]*\"everLearn\":1.*"));
        tap(own.findViewById(R.id.shared));
        waitFor(() -> "分享成功".equals(toast()));

        // a video favourite streams: on mobile data it asks first, declining closes the player
        VideoCollectActivity fav = start(VideoCollectActivity.class, with(course(1001, "人体解剖学")));
        RecyclerView rows = fav.findViewById(R.id.recycler);
        waitFor(() -> rows.getAdapter() != null);
        tapRow(rows, 0);
        FullVideoViewActivity ask = start(FullVideoViewActivity.class, nextIntent(fav));
        waitFor(() -> popup() != null && popup().isShowing());
        // Declining the prompt finishes the player without playing.
        tap(popup().getContentView().findViewById(R.id.delete_quit));
        assertTrue(ask.isFinishing());
        tapRow(rows, 0);
        FullVideoViewActivity yes = start(FullVideoViewActivity.class, nextIntent(fav));
        waitFor(() -> popup() != null && popup().isShowing());
        tap(popup().getContentView().findViewById(R.id.delete_sure));
        waitFor(() -> video(yes).isPlaying());
        // with the setting on, it does not ask
        SharePrefUtil.saveBoolean("application_3g_look_video", true);
        tapRow(rows, 0);
        FullVideoViewActivity allowed = start(FullVideoViewActivity.class, nextIntent(fav));
        waitFor(() -> video(allowed).isPlaying());
    }
}
