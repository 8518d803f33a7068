/*
 * Exercises the main screen and the screens it opens under Robolectric against the shared test
 * server: the home banner, grid and shortcuts, pull-to-refresh, the discover tab and school list,
 * switches between the MOOC and SPOC app modes, messages, sharing, the notice poller and the
 * double-back exit. Most checks tap a view, take the next started intent from the application
 * shadow, and check its target class and the parcelable model carried under intent_key and
 * bundle_key. Looper time is advanced with idle() for timed behaviour such as the banner's
 * auto-advance, the school row's scrolling, the side bar and the two-second exit window. The
 * header and banner helpers look the grid's header row up again on each call, because a refresh
 * replaces it.
 */
package com.pmph.pmphcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.base.data.BaseCourse;
import com.app.base.data.BaseCourseClassify;
import com.app.base.data.BaseRolling;
import com.app.config.AppTypeUtils;
import com.app.utils.SharePrefUtil;
import com.app.view.CustomGirdViewHead;
import com.app.view.RolllViewPager;
import com.app.view.letter.SideBar;
import com.sollaro.zizgcloud.activity.ClassifyCourseActivity;
import com.sollaro.zizgcloud.activity.CourseMoocDetailsActivity;
import com.sollaro.zizgcloud.activity.CoursePublicDetailsActivity;
import com.sollaro.zizgcloud.activity.LoginActivity;
import com.sollaro.zizgcloud.activity.MainActivity;
import com.sollaro.zizgcloud.activity.MsgActivity;
import com.sollaro.zizgcloud.activity.MsgDetialsActivity;
import com.sollaro.zizgcloud.activity.SchoolListActivity;
import com.sollaro.zizgcloud.fragment.DownLoadFragment;
import com.sollaro.zizgcloud.fragment.MyCourseFramgment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.Permission;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.ScheduledExecutorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the main screen (issue 8): home, discover, schools, modes, messages, share, exit. */
public class MainScreenJobsTest extends AppTest {

    @Test
    public void homeTabBannerHotCoursesMoreTagsAndShortcuts() {
        MainActivity main = start(MainActivity.class, null);
        RolllViewPager banner = banner(main);
        assertEquals(3, banner.getAdapter().getCount());
        // The banner advances by itself: looper time moves on 500 ms per check until page 1 is
        // current.
        waitFor(() -> {
            idle(500);
            return banner.getCurrentItem() == 1;
        });
        // Page 0 opens MOOC details with the BaseRolling model itself as the parcelable, page 1
        // opens public details with only the id as text, and page 2 starts nothing.
        page(banner, 0);
        Intent i = started();
        assertEquals(1001, ((BaseRolling) model(i)).course_id);
        Activity mooc = start(CourseMoocDetailsActivity.class, i);
        waitFor(() -> texts(mooc).contains("人体解剖学"));
        page(banner, 1);
        i = started();
        assertEquals("2001", i.getBundleExtra("intent_key").getString("bundle_key"));
        Activity pub = start(CoursePublicDetailsActivity.class, i);
        waitFor(() -> texts(pub).contains("健康生活讲座"));
        page(banner, 2);
        assertNull(started());

        CustomGirdViewHead grid = main.findViewById(R.id.base_grid);
        // Checks each grid item by its kind: type 0 courses open MOOC details with the course,
        // other courses open public details with the id as text, the two tag strings open the
        // classify screen with classid 0 or 1, and anything else starts nothing; null items and
        // negative types are skipped.
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            Object item = grid.getAdapter().getItem(p);
            if (item == null || item instanceof BaseCourse && ((BaseCourse) item).type < 0) {
                continue;
            }
            tapItem(grid, p);
            i = started();
            if (item instanceof BaseCourse && ((BaseCourse) item).type == 0) {
                assertEquals(CourseMoocDetailsActivity.class.getName(), i.getComponent().getClassName());
                assertEquals(((BaseCourse) item).id, ((BaseCourse) model(i)).id);
            } else if (item instanceof BaseCourse) {
                assertEquals(CoursePublicDetailsActivity.class.getName(), i.getComponent().getClassName());
                assertEquals(String.valueOf(((BaseCourse) item).id), i.getBundleExtra("intent_key").getString("bundle_key"));
            } else if (item.equals("MOOC_TAG") || item.equals("PUBLIC_TAG")) {
                assertEquals(ClassifyCourseActivity.class.getName(), i.getComponent().getClassName());
                assertEquals(item.equals("MOOC_TAG") ? 0 : 1, ((BaseCourseClassify) model(i)).classid);
            } else {
                assertNull(i);
            }
        }
        // Each of the three shortcuts opens the classify screen with isHeadType set and headType
        // "1" to "3" in order.
        int[] shortcuts = {R.id.union_public, R.id.union_major, R.id.union_elective};
        for (int s = 0; s < 3; s++) {
            tap(header(main).findViewById(shortcuts[s]));
            i = started();
            BaseCourseClassify c = (BaseCourseClassify) model(i);
            assertTrue(c.isHeadType);
            assertEquals(String.valueOf(s + 1), c.headType);
        }
        // The last shortcut's intent is started, and its screen must show 选修课.
        Activity classify = start(ClassifyCourseActivity.class, i);
        waitFor(() -> texts(classify).contains("选修课"));
    }

    /** Pull-to-refresh replaces the attached header (A24), and a banner answering after the list still shows. */
    @Test
    public void homeRefreshAndLateBannerShowInTheAttachedHeader() {
        MainActivity main = start(MainActivity.class, null);
        RolllViewPager first = banner(main);
        CustomGirdViewHead grid = main.findViewById(R.id.base_grid);
        Object list = grid.getAdapter();
        // After a refresh the grid gets a new adapter; the wait also needs the header and its
        // banner, which come in separate answers.
        pullDown(main);
        waitFor(() -> grid.getAdapter() != list && header(main) != null && bannerOf(main) != null);
        // One header only: the refresh replaces the old header instead of adding a second.
        assertEquals(1, grid.getHeaderViewCount());
        assertNotSame(first, banner(main));
        assertEquals(3, banner(main).getAdapter().getCount());

        // a start with the list cached but no banner cached: the list is shown first, the banner later
        SharePrefUtil.saveString("home_roll", null);
        MainActivity again = start(MainActivity.class, null);
        assertEquals(3, banner(again).getAdapter().getCount());
    }

    /** A finger pulling the home list down far enough to refresh it. */
    private static void pullDown(MainActivity main) {
        View springview = main.findViewById(R.id.springview);
        long t = SystemClock.uptimeMillis();
        // Y positions 100 to 600 make a 500-pixel downward drag with events 20 ms apart: down, two
        // moves, up.
        float[] ys = {100, 150, 400, 600};
        for (int k = 0; k < ys.length; k++) {
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            springview.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, action, 100, ys[k], 0));
        }
    }

    /** The banner shown when a refresh's banner answer comes in still opens the course it shows. */
    @Test
    public void bannerShownBeforeARefreshOpensItsOwnCourse() {
        // A cached one-page banner pointing at public course 2001 is shown at start.
        SharePrefUtil.saveString("home_roll", "{\"status\":0,\"data\":{\"cmsdoclist\":[{\"course_id\":2001,\"course_type\":1}]}}");
        MainActivity main = start(MainActivity.class, null);
        RolllViewPager before = banner(main);
        assertEquals(1, before.getAdapter().getCount());
        pullDown(main);
        // Waits until the refresh has put in a different banner, then clicks the old one, which
        // must still open its own course 2001.
        waitFor(() -> bannerOf(main) != null && bannerOf(main) != before);
        page(before, 0);
        assertEquals("2001", started().getBundleExtra("intent_key").getString("bundle_key"));
    }

    /** A main screen closed lets go of its tabs' receivers: the next one leaves one of each. */
    @Test
    public void closedMainScreenLeavesNoTabReceivers() throws Exception {
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "app_type", "联盟spoc");
        // A first main screen goes through its whole lifecycle before the second starts, so a
        // single receiver per fragment class means the first let go of its own.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        start(MainActivity.class, null);
        assertEquals(1, receivers(MyCourseFramgment.class));
        assertEquals(1, receivers(DownLoadFragment.class));
    }

    @Test
    public void discoverTabSchoolRowsAndSchoolListButton() {
        MainActivity main = start(MainActivity.class, null);
        tap(main.findViewById(R.id.union_rela));
        // union_rela selects page 1 of the home pager.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.home_view_pager)).getCurrentItem());
        RecyclerView one = main.findViewById(R.id.one_recycler), two = main.findViewById(R.id.two_recycler);
        waitFor(() -> one.getAdapter() != null && two.getAdapter() != null);
        assertEquals(Integer.MAX_VALUE, one.getAdapter().getItemCount()); // six schools: endless
        assertEquals(2, two.getAdapter().getItemCount()); // two members
        // The school row scrolls by itself: after 500 ms of looper time its horizontal offset must
        // have grown.
        int before = one.computeHorizontalScrollOffset();
        idle(500);
        assertTrue(one.computeHorizontalScrollOffset() > before);
        tap(main.findViewById(R.id.scroll_list));
        assertEquals(SchoolListActivity.class.getName(), started().getComponent().getClassName());

        signIn("school", "123456"); // an institution account goes to SPOC directly
        tap(main.findViewById(R.id.scroll_list));
        assertFalse(AppTypeUtils.isAppTypeMoocUtils());
        // The old screen finishes and a new main screen starts in SPOC mode.
        assertTrue(main.isFinishing());
        MainActivity spoc = (MainActivity) next(main);
        waitFor(() -> AppTypeUtils.getAppToken().length() > 0); // re-login in SPOC
        assertEquals(View.VISIBLE, spoc.findViewById(R.id.download_rela).getVisibility());
    }

    @Test
    public void chooseSchoolEntersSpoc() {
        SchoolListActivity list = start(SchoolListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.recycler);
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        // Six entries in the adapter; the first shown texts interleave letter headings with school
        // names.
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals("[A, 安和医学院, B, 北山医科大学, 滨海医学院]", texts(rows).subList(0, 5).toString());
        SideBar bar = list.findViewById(R.id.sidrbar);
        long t = SystemClock.uptimeMillis();
        // A touch on the side bar's bottom pixel picks its last letter, shown as H in the dialog;
        // after 1000 ms position 5 is the last visible row.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() - 1, 0));
        assertEquals("H", ((TextView) list.findViewById(R.id.dialog)).getText().toString());
        idle(1000);
        assertEquals(5, ((LinearLayoutManager) rows.getLayoutManager()).findLastVisibleItemPosition());

        // Choosing a school finishes the list and starts the main screen in SPOC mode with that
        // school as its title.
        row(rows, "北山医科大学").performClick();
        assertTrue(list.isFinishing());
        MainActivity spoc = (MainActivity) next(list);
        assertEquals("北山医科大学", ((TextView) spoc.findViewById(R.id.main_icon)).getText().toString());
        assertEquals(View.VISIBLE, spoc.findViewById(R.id.download_rela).getVisibility());
        assertEquals(View.GONE, spoc.findViewById(R.id.union_rela).getVisibility());
        ViewPager pager = spoc.findViewById(R.id.home_view_pager);
        // SPOC has three pages, with the download fragment at position 1.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof DownLoadFragment);
        waitFor(() -> header(spoc) != null); // SPOC home shortcuts: union MOOC and columns
        tap(header(spoc).findViewById(R.id.spoc_mooc));
        assertEquals("1", ((BaseCourseClassify) model(started())).headType);
        tap(header(spoc).findViewById(R.id.spoc_scroll));
        assertEquals("专栏", ((BaseCourseClassify) model(started())).name);
    }

    @Test
    public void modeSwitchesFromMyTabAndTitleIcon() {
        // Signed in with the institution account, whose school 安和医学院 becomes the SPOC title.
        signIn("school", "123456");
        MainActivity mooc = start(MainActivity.class, null);
        tap(mooc.findViewById(R.id.my_rela));
        mySwitch(mooc, "进入我的学校").performClick();
        assertFalse(AppTypeUtils.isAppTypeMoocUtils());
        MainActivity spoc = (MainActivity) next(mooc);
        waitFor(() -> AppTypeUtils.getAppToken().length() > 0); // institution re-login in SPOC
        assertEquals("安和医学院", ((TextView) spoc.findViewById(R.id.main_icon)).getText().toString());
        tap(spoc.findViewById(R.id.my_rela));
        mySwitch(spoc, "返回慕课").performClick();
        assertTrue(AppTypeUtils.isAppTypeMoocUtils());
        MainActivity back = (MainActivity) next(spoc);
        assertEquals(View.VISIBLE, back.findViewById(R.id.union_rela).getVisibility());

        // SPOC mode is stored directly here; tapping the title icon in SPOC returns to MOOC with a
        // new main screen.
        SharePrefUtil.saveString(back, "app_type", "联盟spoc");
        MainActivity spoc2 = start(MainActivity.class, null);
        tap(spoc2.findViewById(R.id.main_icon));
        assertTrue(AppTypeUtils.isAppTypeMoocUtils());
        MainActivity mooc2 = (MainActivity) next(spoc2);
        assertEquals("医研慕课", ((TextView) mooc2.findViewById(R.id.main_icon)).getText().toString());
    }

    @Test
    public void messagesUnreadMarkListAndReadOnServer() throws Exception {
        // Signed out, the message icon leads to the login screen.
        MainActivity out = start(MainActivity.class, null);
        tap(out.findViewById(R.id.home_title_msg));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        signIn("student", "123456");
        MainActivity main = start(MainActivity.class, null);
        TextView icon = main.findViewById(R.id.home_title_msg);
        // The icon switches to home_title_msg_select once unread messages are known.
        waitFor(() -> icon.getCompoundDrawables()[0] != null
                && shadowOf(icon.getCompoundDrawables()[0]).getCreatedFromResId() == R.drawable.home_title_msg_select);
        tap(icon);
        Activity msgs = next(main);
        assertEquals(MsgActivity.class, msgs.getClass());
        RecyclerView rows = msgs.findViewById(R.id.recycler);
        waitFor(() -> rows.getChildCount() == 3);
        // The two unread rows carry item_msg_select, the read third row item_msg_normal.
        int[] marks = new int[3];
        for (int r = 0; r < 3; r++) {
            marks[r] = shadowOf(rows.getChildAt(r).findViewById(R.id.item_icon).getBackground()).getCreatedFromResId();
        }
        assertEquals(R.drawable.item_msg_select, marks[0]);
        assertEquals(R.drawable.item_msg_select, marks[1]);
        assertEquals(R.drawable.item_msg_normal, marks[2]);
        rows.getChildAt(0).performClick();
        Activity detail = next(msgs);
        assertEquals(MsgDetialsActivity.class, detail.getClass());
        assertTrue(texts(detail).contains("您的《内科学》课程证书已颁发。"));
        // Opening a message marks it read on the server, and the server's new-message answer then
        // holds cnt 1.
        waitFor(() -> get("/sysmessage/getappnewmess").contains("\"cnt\":1"));
    }

    @Test
    public void messagesRefusedInTheAnswerShowNone() throws Exception {
        // A local server answers every request with status 1 and an error text; the message screen
        // must show its empty text for it.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", ex -> {
            byte[] b = "{\"status\":1,\"statusText\":\"系统繁忙\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        refusing.start();
        // The app.host property points the app at this server for the screen started below.
        System.setProperty("app.host", "http://127.0.0.1:" + refusing.getAddress().getPort());
        try {
            Activity msgs = start(MsgActivity.class, null);
            waitFor(() -> texts(msgs).contains("暂无消息"));
        } finally {
            refusing.stop(0);
        }
    }

    @Test
    public void noticePollersEndWithTheScreen() throws Exception {
        signIn("student", "123456");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(c.get());
        // Each login broadcast replaces the screen's scheduled poller, and the one it replaces
        // must run down to terminated.
        broadcasts.sendBroadcast(new Intent("app_qx_login"));
        shadowOf(Looper.getMainLooper()).idle();
        ScheduledExecutorService first = poller(c.get());
        broadcasts.sendBroadcast(new Intent("app_qx_login"));
        shadowOf(Looper.getMainLooper()).idle();
        ScheduledExecutorService poller = poller(c.get());
        assertNotSame(first, poller);
        assertFalse(poller.isShutdown());
        waitFor(first::isTerminated);
        // a login after the screen has gone starts none
        c.pause().stop().destroy();
        broadcasts.sendBroadcast(new Intent("app_qx_login"));
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy a login broadcast must not create a new poller, and the current one
        // terminates.
        assertSame(poller, poller(c.get()));
        waitFor(poller::isTerminated);
    }

    @Test
    public void shareFromTitleBarShowsCompletion() {
        MainActivity main = start(MainActivity.class, null);
        tap(main.findViewById(R.id.home_title_shared));
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = start(MainActivity.class, null);
        // The first back press returns false and warns with a toast.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        idle(2000); // too late: warns again
        ShadowToast.reset();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        SecurityManager none = System.getSecurityManager();
        // the second press ends the process: System.exit is trapped (JDK 17 still allows it)
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing from checkExit turns System.exit into an exception carrying the status
                // instead of ending the test JVM; the empty checkPermission lets everything else
                // run.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous security manager is restored whatever happens.
            System.setSecurityManager(none);
            idle(2000);
        }
        assertTrue(main.isFinishing());
        // Before exiting, the screen finishes and starts the home intent.
        assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
    }

    // ---------------------------------------------------------------- helpers

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Live threads of scheduled executors, the kind the notice poller runs on. */
    /** The screen's own notice poller (other libraries keep scheduled threads of their own). */
    private static ScheduledExecutorService poller(MainActivity main) throws Exception {
        // The private field named service is read by reflection, so renaming it in MainActivity
        // breaks this helper.
        Field f = MainActivity.class.getDeclaredField("service");
        f.setAccessible(true);
        return (ScheduledExecutorService) f.get(main);
    }

    private static Intent started() {
        // Takes the next activity started anywhere in the application off the shadow's queue, or
        // null if none was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Object model(Intent i) {
        return i.getBundleExtra("intent_key").getParcelable("bundle_key");
    }

    /** The header attached to the home grid. */
    private static View header(MainActivity main) {
        CustomGirdViewHead grid = main.findViewById(R.id.base_grid);
        if (grid.getAdapter() == null || grid.getHeaderViewCount() == 0) {
            return null;
        }
        // Position 0 of the grid's adapter is the header wrapper; its first child is the header
        // holding the shortcuts.
        return ((ViewGroup) grid.getAdapter().getView(0, null, grid)).getChildAt(0);
    }

    private static RolllViewPager bannerOf(MainActivity main) {
        View h = header(main);
        ViewGroup box = h == null ? null : h.findViewById(R.id.top_news_viewpager);
        // The banner is the first child of top_news_viewpager, null until the banner answer has
        // added one.
        return box == null || box.getChildCount() == 0 ? null : (RolllViewPager) box.getChildAt(0);
    }

    private static RolllViewPager banner(MainActivity main) {
        // Waits until the banner is both present and attached to the window.
        waitFor(() -> bannerOf(main) != null && bannerOf(main).isAttachedToWindow());
        return bannerOf(main);
    }

    /** Clicks a banner page through the pager's own page view. */
    private static void page(RolllViewPager banner, int position) {
        ((View) banner.getAdapter().instantiateItem(banner, position)).performClick();
    }

    /** The switch item, last of the My tab's menu (scrolled into view). */
    private static View mySwitch(MainActivity main, String name) {
        ViewPager pager = main.findViewById(R.id.home_view_pager);
        // Page 2 is the My tab fragment; its menu is scrolled to the end so the last item is laid
        // out.
        RecyclerView menu = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.recycler);
        waitFor(() -> menu.getAdapter() != null);
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        return row(menu, name);
    }

    /** The shown row of a list holding the text. */
    private static View row(ViewGroup list, String text) {
        // Waits for the text anywhere in the list, then returns the direct child row that holds
        // it.
        waitFor(() -> texts(list).contains(text));
        for (int c = 0; c < list.getChildCount(); c++) {
            if (texts(list.getChildAt(c)).contains(text)) {
                return list.getChildAt(c);
            }
        }
        throw new AssertionError(text);
    }

    /** The server's answer to a GET with the current token. */
    private static String get(String path) throws Exception {
        // Sends a GET with the current token as access_token and reads the whole body; the \A
        // delimiter makes Scanner return it as one token.
        try (InputStream in = new URL(server.url() + path + "?access_token=" + AppTypeUtils.getAppToken()).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
