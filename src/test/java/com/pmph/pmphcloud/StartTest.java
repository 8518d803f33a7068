/*
 * Starts the splash screen, takes the screen it launches, and checks that it is MainActivity with
 * a three-page banner and a hot-course section from the server.
 */
package com.pmph.pmphcloud;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.sollaro.zizgcloud.activity.MainActivity;
import com.sollaro.zizgcloud.activity.SplashActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the splash screen opens MainActivity, whose home tab shows the server's banner and hot courses. */
public class StartTest extends AppTest {

    @Test
    public void splashReachesMainWithHomeCourses() {
        final SplashActivity splash = start(SplashActivity.class, null);
        // Peeking waits without consuming the intent, so next can still build the started screen.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        final Activity main = next(splash);
        assertEquals(MainActivity.class, main.getClass());
        waitFor(() -> texts(main).contains("人体解剖学"));
        List<String> shown = texts(main);
        System.out.println("Reached " + main.getClass().getSimpleName() + ", showing: " + shown);
        // The banner pager's page count comes from the server data.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.home_view_pager)).getAdapter().getCount());
        assertTrue(shown.contains("热门慕课"));
    }
}
