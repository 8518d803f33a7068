package com.pmph.pmphcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.app.application.QXApplication;
import com.app.base.BaseActivity;
import com.app.base.BaseFragment;
import com.app.base.data.BaseCatalogLeave;
import com.app.base.data.BaseFindCourse;
import com.app.config.AppTypeUtils;
import com.app.http.AppHttpRequest;
import com.app.utils.SharePrefUtil;
import com.app.xutils.download.DownloadInfo;
import com.app.xutils.download.DownloadManager;

import stubserver.CourseServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: a stub server per test, the app pointed at it, and waits on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static CourseServer server;

    /**
     * Each test starts as a fresh install against a fresh stub server. What outlives a test in this process is
     * cleared: settings (SharePrefUtil caches its preferences in a static field), the shared request maps,
     * receivers of earlier screens (LocalBroadcastManager is a singleton), the download engine's tasks and the
     * database rows (xUtils keeps one DbManager per file).
     */
    @Before
    public void startServer() throws Exception {
        server = CourseServer.start(0);
        System.setProperty("app.host", server.url());
        SharePrefUtil.clear(RuntimeEnvironment.getApplication());
        BaseActivity.mapKeys.clear();
        BaseFragment.fMapKeys.clear();
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        DownloadManager downloads = DownloadManager.getInstance();
        while (downloads.getDownloadListCount() > 0) {
            downloads.removeDownload(downloads.getDownloadInfo(0));
        }
        for (Class<?> table : new Class<?>[] {DownloadInfo.class, BaseCatalogLeave.class, BaseFindCourse.class}) {
            QXApplication.getDB().delete(table);
        }
    }

    /**
     * Closes the screens that start() opened, last first, as a user leaving the app: their timers stop (the code
     * countdown ticks for a minute) and late answers go to views no longer shown. Else a late tick lays out text
     * while Robolectric sets up the next test, before the app exists, and that test fails.
     */
    @After
    public void stopServer() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).destroy();
            }
        }
        opened.clear();
        server.stop();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        opened.add(c);
        return c.setup().get();
    }

    /** The activity that the given one started last, started in its turn. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started");
        }
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A click as a user makes it, one at a time: xUtils drops a click within 300 ms of the last one. */
    public static void tap(View v) {
        allowClick();
        v.performClick();
    }

    public static void tapItem(AdapterView<?> list, int pos) {
        allowClick();
        list.performItemClick(null, pos, pos);
    }

    private static void allowClick() {
        try {
            Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in through the app's own login request, in the current mode. */
    public static void signIn(String account, String password) {
        SharePrefUtil.clearLogingSaveData();
        AppHttpRequest.appLoginRequest(account, password, null);
        waitFor(() -> AppTypeUtils.getAppToken().length() > 0);
    }

    /** Receivers of the given class's views still registered with the app's local broadcasts. */
    public static long receivers(Class<?> owner) throws Exception {
        Field all = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        all.setAccessible(true);
        Map<?, ?> map = (Map<?, ?>) all.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()));
        return map.keySet().stream().filter(r -> r.getClass().getEnclosingClass() == owner).count();
    }

    /** Every shown text of a view tree. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }
}
