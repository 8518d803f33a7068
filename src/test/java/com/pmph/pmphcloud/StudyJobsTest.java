/*
 * Exercises the course study screen CourseComponent: its courseware outline, the notices,
 * discussion and notes tabs, and learning records kept offline and uploaded by LeaveService. Each
 * test enters course 1001 through openStudy, which keeps the activity controller in the study
 * field so that pausing and resuming the screen makes its lists reload. Helpers find views by
 * exact text, bind outline rows straight from the ExpandableListView adapter to read the resource
 * ids of their icons, and idle the main looper after taps. Conditions are polled; returnUntil also
 * resumes the screen at most every half second until its condition holds.
 */
package com.pmph.pmphcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.application.QXApplication;
import com.app.base.data.BaseCatalogLeave;
import com.app.base.data.BaseCourse;
import com.sollaro.zizgcloud.activity.CourseComponent;
import com.sollaro.zizgcloud.activity.CourseMoocDetailsActivity;
import com.sollaro.zizgcloud.activity.CreateNotes;
import com.sollaro.zizgcloud.activity.FullVideoViewActivity;
import com.sollaro.zizgcloud.courseware.CatalogFragment;
import com.sollaro.zizgcloud.courseware.DiscussFragment;
import com.sollaro.zizgcloud.courseware.NotesFragment;
import com.sollaro.zizgcloud.courseware.NoticeFragment;
import com.sollaro.zizgcloud.service.LeaveService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of course study (issue 11): the study screen, courseware, notices, discussions, notes, learning records. */
@Config(qualifiers = "h2000dp")
public class StudyJobsTest extends AppTest {
    /**
     * Set by openStudy and null before it; tests and returnUntil pause and resume the screen
     * through it.
     */
    private ActivityController<CourseComponent> study;

    /** Signs in as student and enters course 1001 from its details page, as a user does. */
    private CourseComponent openStudy() {
        // Waits for the details page's continue label before tapping register, then builds the
        // study screen from the intent the details page started, rather than through next, so its
        // controller can be kept.
        signIn("student", "123456");
        BaseCourse course = new BaseCourse();
        course.id = 1001;
        Bundle b = new Bundle();
        b.putParcelable("bundle_key", course);
        final Activity details = start(CourseMoocDetailsActivity.class, new Intent().putExtra("intent_key", b));
        waitFor(() -> texts(details).contains("继续学习"));
        tap(details.findViewById(R.id.registered_course));
        // getNextStartedActivity consumes that intent, and setup runs the screen from create
        // through resume.
        study = Robolectric.buildActivity(CourseComponent.class, shadowOf(details).getNextStartedActivity()).setup();
        return study.get();
    }

    /** The view in the tree whose text is the given one. */
    private static TextView find(View v, String text) {
        // Only a whole-text match counts, depth-first in child order; with no match the result is
        // null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps the tab title and gives the view of its page. */
    private static View tab(CourseComponent s, String title, Class<?> page) {
        find(s.findViewById(R.id.title), title).performClick();
        // Idling the main looper lets the tab switch and fragment work run before the fragments
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the view of the first fragment of the page class, so the page must already be
        // attached.
        for (Fragment f : s.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(title);
    }

    /** The list row (item view of a RecyclerView) holding the given view. */
    private static View rowOf(View v) {
        // v must sit inside a RecyclerView item; otherwise the climb leaves the view tree and the
        // cast fails.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static Callable<Boolean> shows(View v, String text) {
        return () -> find(v, text) != null;
    }

    private static int leftIcon(TextView v) {
        // Index 0 of getCompoundDrawables is the left drawable; the shadow gives the resource id
        // it was created from, for comparison with R.drawable ids.
        return shadowOf(v.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    /** Row (group g, child c) of the outline as the adapter binds it. */
    private static View row(ExpandableListView list, int g, int c) {
        // A null convertView makes the adapter bind a fresh view for group g, child c, independent
        // of what is on screen, so each call reflects the adapter's current data.
        return list.getExpandableListAdapter().getChildView(g, c, false, null, list);
    }

    private static int icon(View row, int id) {
        return leftIcon((TextView) row.findViewById(id));
    }

    /** The learned mark of a lesson. */
    private static int mark(ExpandableListView list, int g, int c) {
        return icon(row(list, g, c), R.id.section_classify);
    }

    /** Taps a lesson as the user does: its chapter opened, then the row. */
    private static void open(ExpandableListView list, int g, int c) {
        // Expanding the chapter gives the lesson a flat position; the packed position is turned
        // into that flat position for performItemClick, with c passed as the id.
        list.expandGroup(g);
        long packed = ExpandableListView.getPackedPositionForChild(g, c);
        list.performItemClick(row(list, g, c), list.getFlatListPosition(packed), c);
        // Idling runs the click's posted work so a started screen or popup is there to check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the given one started, once it has started one. */
    private static Activity opened(Activity from) {
        // Lessons start their screens after a server answer, so the start is waited for before
        // next builds it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    private static String loaded(Activity html) {
        // Gives the last URL loaded into the screen's web_view, the paper or result page of a work
        // or exam.
        return shadowOf((WebView) html.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    private static PopupWindow popup() {
        // May be null when no popup has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Comes back to the study screen (its outline reloads on resume) until the condition holds. */
    private void returnUntil(Callable<Boolean> condition) {
        // last starts at 0, so the first failing poll resumes at once; later polls resume only if
        // over 500 ms have passed, for example a failure at 200 ms skips and one at 600 ms resumes
        // again.
        final long[] last = {0};
        waitFor(() -> {
            // The condition is checked before any resume, so a state that already holds ends the
            // wait without another reload.
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() - last[0] > 500) {
                last[0] = System.currentTimeMillis();
                study.pause().resume();
            }
            return false;
        });
    }

    @Test
    public void studyScreenShowsCourseTabsAndTogglesFavourite() {
        final CourseComponent s = openStudy();
        final ImageView cover = s.findViewById(R.id.item_course_image);
        // Waits for all four tab titles and the course cover before the titles and name are
        // compared.
        waitFor(() -> texts(s.findViewById(R.id.title)).size() == 4 && cover.getDrawable() != null);
        List<String> tabs = texts(s.findViewById(R.id.title));
        System.out.println("Study screen tabs: " + tabs);
        assertEquals(Arrays.asList("课件", "公告", "讨论", "笔记"), tabs);
        assertEquals("人体解剖学", ((TextView) s.findViewById(R.id.course_name)).getText().toString());
        final TextView fav = s.findViewById(R.id.collection);
        // The favourite button starts unselected and flips icon with each toggle, each toggle
        // confirmed by its toast.
        assertEquals(R.drawable.collection_normal, leftIcon(fav));
        tap(fav);
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.expand_icon_collection_select, leftIcon(fav));
        tap(fav);
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.collection_normal, leftIcon(fav));
        tab(s, "笔记", NotesFragment.class);
        // The notes title is the fourth tab, so the pager must be on index 3.
        assertEquals(3, ((ViewPager) s.findViewById(R.id.home_view_pager)).getCurrentItem());
    }

    @Test
    public void catalogOpensEachLessonTypeSendsItsRecordAndTogglesVideoCollect() throws Exception {
        final CourseComponent s = openStudy();
        final ExpandableListView list = s.findViewById(R.id.expand_list);
        waitFor(() -> list.getExpandableListAdapter() != null);
        // chapters, units with progress, lessons with learned and collected marks
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertTrue(texts(list.getExpandableListAdapter().getGroupView(1, false, null, list)).contains("第二章 运动系统"));
        View unit = row(list, 0, 0);
        assertEquals("1.1 解剖学概述", ((TextView) unit.findViewById(R.id.unit_title_text)).getText().toString());
        assertEquals(R.drawable.expand_icon_video_progress_there, icon(unit, R.id.unit_process));
        assertEquals(R.drawable.expand_icon_video_progress_one, icon(row(list, 1, 3), R.id.unit_process));
        // Lessons start with different marks: (0,1) with the video _unselect icon and (1,1) with
        // the video _select icon.
        assertEquals(R.drawable.expand_icon_video_unselect, mark(list, 0, 1));
        assertEquals(R.drawable.expand_icon_video_select, mark(list, 1, 1));
        assertEquals(R.drawable.expand_icon_collection_select, icon(row(list, 0, 1), R.id.unit_video_collection));
        // a document row bound on a recycled video row hides the download icon
        View recycled = list.getExpandableListAdapter().getChildView(0, 2, false, row(list, 0, 1), list);
        assertEquals(View.INVISIBLE, recycled.findViewById(R.id.unit_video_download).getVisibility());
        assertTrue(texts(recycled).contains("课件：解剖学概述"));

        // the video collect mark toggles
        TextView star = row(list, 1, 1).findViewById(R.id.unit_video_collection);
        assertEquals(R.drawable.expand_icon_collection_unselect, leftIcon(star));
        star.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.expand_icon_collection_select, leftIcon(star));
        star.performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.expand_icon_collection_unselect, leftIcon(star));

        // 1 video: full-screen player, which sends the record
        open(list, 1, 1);
        Activity player = next(s);
        assertEquals(FullVideoViewActivity.class, player.getClass());
        assertTrue(texts(player).contains("骨的分类"));
        // 2 document: the PDF is downloaded and shown by the viewer
        open(list, 0, 2);
        assertTrue(texts(opened(s)).contains("test.pdf"));
        // 3 discussion: its topic
        open(list, 0, 6);
        final Activity topic = next(s);
        waitFor(() -> texts(topic).contains("本章讨论：如何学好解剖学"));
        // 6 page
        open(list, 0, 3);
        assertTrue(texts(next(s)).toString().contains("本节为图文内容，请认真阅读。"));
        // 4 work, 5 exam: the paper at first, then the choice between result and paper
        open(list, 1, 2);
        // A first opening of work (1,2) or exam (1,4) loads its paper, identified by the content
        // id in the URL.
        assertTrue(loaded(opened(s)).endsWith("/paper-11007.html"));
        open(list, 1, 4);
        assertTrue(loaded(opened(s)).endsWith("/paper-11008.html"));
        final PopupWindow before = popup();
        // Opening the submitted work again offers a choice in a new popup, which is told apart
        // from the last one by identity.
        open(list, 1, 2);
        waitFor(() -> popup() != before);
        assertTrue(texts(popup().getContentView()).contains("您已提交过，是否重新作答？"));
        // delete_quit picks the result page instead of a new attempt.
        popup().getContentView().findViewById(R.id.delete_quit).performClick();
        assertTrue(loaded(opened(s)).endsWith("/result-11007.html"));

        // back on the outline, each opened lesson shows learned
        returnUntil(() -> mark(list, 1, 1) == R.drawable.expand_icon_video_unselect && mark(list, 0, 6) == R.drawable.expand_icon_discuss_unselect
                && mark(list, 1, 2) == R.drawable.expand_icon_work_unselect && mark(list, 1, 4) == R.drawable.expand_icon_exam_unselect);
        assertEquals(R.drawable.expand_icon_word_unselect, mark(list, 0, 2));
        assertEquals(R.drawable.expand_icon_http_unselect, mark(list, 0, 3));
        // Unit (1,3) progresses from its _one icon to _there once its lessons were opened.
        assertEquals(R.drawable.expand_icon_video_progress_there, icon(row(list, 1, 3), R.id.unit_process));
    }

    @Test
    public void noticesTabListsNoticesAndOpensOne() {
        CourseComponent s = openStudy();
        View page = tab(s, "公告", NoticeFragment.class);
        waitFor(shows(page, "开课通知"));
        assertNotNull(find(page, "第二章作业提醒"));
        // The click goes to the item view holding the title, not to the title's TextView.
        rowOf(find(page, "开课通知")).performClick();
        assertTrue(texts(next(s)).toString().contains("《人体解剖学》已开课，请按时学习。"));
    }

    @Test
    public void discussionsTabTogglesMineSearchesAndTakesNewTopic() {
        CourseComponent s = openStudy();
        final View page = tab(s, "讨论", DiscussFragment.class);
        waitFor(shows(page, "本章讨论：如何学好解剖学"));
        assertNotNull(find(page, "成人骨骼有多少块？"));
        TextView mine = page.findViewById(R.id.video_discuss_joint);
        // a reload of all posts that comes in after the tap on mine does not cover them
        server.delayNext("/mobi/course_discuss", 1000);
        study.pause().resume();
        mine.performClick();
        final long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until && find(page, "本章讨论：如何学好解剖学") == null && find(page, "成人骨骼有多少块？") != null);
        // While the user's own posts show, the toggle's label offers all posts, and it switches
        // back after the second tap.
        assertEquals("全部帖子", mine.getText().toString());
        mine.performClick();
        waitFor(shows(page, "本章讨论：如何学好解剖学"));
        assertEquals("我的帖子", mine.getText().toString());
        // search by keyword
        ((EditText) page.findViewById(R.id.find_discuss_edit)).setText("学习方法");
        page.findViewById(R.id.find_discuss_nagnifier).performClick();
        waitFor(() -> find(page, "本章讨论：如何学好解剖学") != null && find(page, "成人骨骼有多少块？") == null);
        ((EditText) page.findViewById(R.id.find_discuss_edit)).setText("心脏");
        page.findViewById(R.id.find_discuss_nagnifier).performClick();
        waitFor(shows(page, "没有搜索到相关讨论"));
        // new topic
        page.findViewById(R.id.create_my_discuss).performClick();
        final Activity create = next(s);
        ((EditText) create.findViewById(R.id.discuss_title)).setText("骨骼系统学习心得");
        ((EditText) create.findViewById(R.id.discuss_content)).setText("先记骨的分类，再记骨连结。");
        tap(create.findViewById(R.id.save));
        // Saving finishes the create screen, and resuming the study screen reloads the list with
        // the new topic.
        waitFor(create::isFinishing);
        study.pause().resume();
        waitFor(shows(page, "骨骼系统学习心得"));
    }

    @Test
    public void topicShowsRepliesAndTakesRepliesToItAndToAReply() {
        CourseComponent s = openStudy();
        View page = tab(s, "讨论", DiscussFragment.class);
        waitFor(shows(page, "成人骨骼有多少块？"));
        rowOf(find(page, "成人骨骼有多少块？")).performClick();
        final Activity topic = next(s);
        final View replies = topic.findViewById(R.id.linear);
        waitFor(shows(replies, "成人一般有206块骨。"));
        assertNotNull(find(replies, "@安和医学院 谢谢老师！"));
        assertEquals("请问成人骨骼一共有多少块？", ((TextView) topic.findViewById(R.id.discuss_content)).getText().toString());
        EditText input = topic.findViewById(R.id.my_discuss_review_key);
        // to the topic
        tap(topic.findViewById(R.id.my_discuss_detail_msg));
        input.setText("骨的数目会随年龄变化吗？");
        tap(topic.findViewById(R.id.my_discuss_review_value));
        waitFor(shows(replies, "骨的数目会随年龄变化吗？"));
        // to a reply: addressed to its author
        rowOf(find(replies, "成人一般有206块骨。")).performClick();
        input.setText("明白了");
        tap(topic.findViewById(R.id.my_discuss_review_value));
        waitFor(shows(replies, "@安和医学院明白了"));
        // Sending clears the input box.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void notesTabCreatesEditsAndDeletesANote() {
        CourseComponent s = openStudy();
        final View page = tab(s, "笔记", NotesFragment.class);
        waitFor(shows(page, "解剖学姿势：身体直立，两眼平视。"));
        page.findViewById(R.id.create_notes).performClick();
        final Activity create = next(s);
        ((EditText) create.findViewById(R.id.discuss_content)).setText("肌分为骨骼肌、平滑肌和心肌。");
        tap(create.findViewById(R.id.save));
        waitFor(create::isFinishing);
        study.pause().resume();
        waitFor(shows(page, "肌分为骨骼肌、平滑肌和心肌。"));
        // edit
        rowOf(find(page, "肌分为骨骼肌、平滑肌和心肌。")).performClick();
        final Activity edit = next(s);
        EditText content = edit.findViewById(R.id.discuss_content);
        assertEquals("肌分为骨骼肌、平滑肌和心肌。", content.getText().toString());
        content.setText("肌分为骨骼肌、平滑肌和心肌（已复习）。");
        tap(edit.findViewById(R.id.save));
        waitFor(edit::isFinishing);
        study.pause().resume();
        waitFor(shows(page, "肌分为骨骼肌、平滑肌和心肌（已复习）。"));
        // long press deletes
        rowOf(find(page, "肌分为骨骼肌、平滑肌和心肌（已复习）。")).performLongClick();
        popup().getContentView().findViewById(R.id.delete_sure).performClick();
        waitFor(() -> "删除笔记成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> find(page, "肌分为骨骼肌、平滑肌和心肌（已复习）。") == null);
        assertNotNull(find(page, "解剖学姿势：身体直立，两眼平视。"));
        // an edit handed no original content is saved as an edit
        Bundle b = new Bundle();
        b.putString("course_id", "1001");
        b.putString("notest_id", "1");
        b.putBoolean("notest_content_update", true);
        final Activity bare = start(CreateNotes.class, new Intent().putExtra("intent_key", b));
        ((EditText) bare.findViewById(R.id.discuss_content)).setText("身体直立，两眼向前平视。");
        tap(bare.findViewById(R.id.save));
        waitFor(bare::isFinishing);
        study.pause().resume();
        waitFor(shows(page, "身体直立，两眼向前平视。"));
    }

    /** A second course's study screen opened over the first: the first still shows, notes and posts its own course. */
    @Test
    public void secondCourseOverTheFirstLeavesItOnItsOwnCourse() {
        // Both pages are attached before the second course is opened, and their views are kept to
        // be read after it.
        CourseComponent s = openStudy();
        final View discuss = tab(s, "讨论", DiscussFragment.class);
        final View notes = tab(s, "笔记", NotesFragment.class);
        waitFor(shows(notes, "解剖学姿势：身体直立，两眼平视。"));
        BaseCourse other = new BaseCourse();
        other.id = 1002;
        other.name = "内科学";
        Bundle b = new Bundle();
        b.putParcelable("bundle_key", other);
        // The second course's study screen is started and not kept; resuming the first afterwards
        // makes it reload.
        start(CourseComponent.class, new Intent().putExtra("intent_key", b));
        study.pause().resume();
        notes.findViewById(R.id.create_notes).performClick();
        // The create screens are started from the first study screen, so new items must land in
        // course 1001's lists.
        Activity create = next(s);
        ((EditText) create.findViewById(R.id.discuss_content)).setText("骨连结分为直接连结和间接连结。");
        tap(create.findViewById(R.id.save));
        waitFor(create::isFinishing);
        discuss.findViewById(R.id.create_my_discuss).performClick();
        create = next(s);
        ((EditText) create.findViewById(R.id.discuss_title)).setText("关节的结构");
        ((EditText) create.findViewById(R.id.discuss_content)).setText("关节面、关节囊和关节腔。");
        tap(create.findViewById(R.id.save));
        waitFor(create::isFinishing);
        study.pause().resume();
        waitFor(() -> texts(notes).containsAll(Arrays.asList("解剖学姿势：身体直立，两眼平视。", "骨连结分为直接连结和间接连结。")));
        tab(s, "讨论", DiscussFragment.class);
        waitFor(() -> texts(discuss).containsAll(Arrays.asList("成人骨骼有多少块？", "关节的结构")));
        // The outline must still show the first course's chapter after the second course was
        // opened.
        final ExpandableListView list = tab(s, "课件", CatalogFragment.class).findViewById(R.id.expand_list);
        waitFor(() -> list.getExpandableListAdapter() != null);
        assertTrue(texts(list.getExpandableListAdapter().getGroupView(1, false, null, list)).contains("第二章 运动系统"));
    }

    /** The outline's download receiver goes with its view: let go and made again, then the screen closed. */
    @Test
    public void outlineReceiverGoesWithItsView() throws Exception {
        CourseComponent s = openStudy();
        // Switching to notes and back lets the outline's view go and makes it again; receivers is
        // expected to count one registration, then none after destroy.
        tab(s, "笔记", NotesFragment.class);
        tab(s, "课件", CatalogFragment.class);
        assertEquals(1, receivers(CatalogFragment.class));
        study.pause().stop().destroy();
        assertEquals(0, receivers(CatalogFragment.class));
    }

    /** A document still loading when the course is closed opens nothing once it arrives. */
    @Test
    public void documentArrivingAfterTheCourseClosedOpensNothing() {
        CourseComponent s = openStudy();
        final ExpandableListView list = s.findViewById(R.id.expand_list);
        waitFor(() -> list.getExpandableListAdapter() != null);
        // While the server holds the download, tapping the document leaves it loading; its loading
        // popup is closed and the screen destroyed before the hold is lifted.
        server.holdVideos(true);
        open(list, 0, 2);
        popup().dismiss();
        study.pause().stop().destroy();
        server.holdVideos(false);
        // Waits two seconds after the hold is lifted, giving the late download time to arrive,
        // before checking that nothing was started.
        final long until = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertNull(shadowOf(s).peekNextStartedActivity());
    }

    @Test
    public void offlineRecordIsKeptAndLeaveServiceUploadsIt() throws Exception {
        CourseComponent s = openStudy();
        final ExpandableListView list = s.findViewById(R.id.expand_list);
        waitFor(() -> list.getExpandableListAdapter() != null);
        ConnectivityManager cm = (ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager net = shadowOf(cm);
        // The current network is kept so it can be restored after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        // With no active network, opening discussion lesson (0,6) keeps its record in the local
        // database instead of sending it.
        open(list, 0, 6);
        final DbManager db = QXApplication.getDB();
        List<BaseCatalogLeave> kept = db.findAll(BaseCatalogLeave.class);
        assertEquals(1, kept.size());
        BaseCatalogLeave r = kept.get(0);
        // The record's course, outline, content, content type and timeline fields are joined by
        // spaces and compared in one string: type 3 for a discussion and timeline 1.
        assertEquals("1001 1102 11005 3 1", r.course_id + " " + r.outline_id + " " + r.content_id + " " + r.content_type + " " + r.timeline);
        // a screen that starts with a network starts the service by its action
        net.setActiveNetworkInfo(online);
        // With the network back, building the screen the lesson opened is expected to start the
        // upload service.
        next(s);
        Intent action = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.qianxing.updateleaveservice", action.getAction());
        // The action is resolved through the manifest to check that it reaches LeaveService.
        assertEquals(LeaveService.class.getName(), s.getPackageManager().resolveService(action, 0).serviceInfo.name);
        // Runs the service's start command by hand, with flags 0 and start id 1.
        Robolectric.buildService(LeaveService.class, action).create().startCommand(0, 1);
        // A null result or an empty list both count as every kept record uploaded.
        waitFor(() -> db.findAll(BaseCatalogLeave.class) == null || db.findAll(BaseCatalogLeave.class).isEmpty());
        // The uploaded record must make lesson (0,6) show its learned mark on the outline.
        returnUntil(() -> mark(list, 0, 6) == R.drawable.expand_icon_discuss_unselect);
    }

    @Test
    public void harmlessMistakesToastOrClose() {
        // Each mistake either shows a toast and keeps the screen open, or closes the screen
        // without a request.
        CourseComponent s = openStudy();
        // empty search
        final View discuss = tab(s, "讨论", DiscussFragment.class);
        discuss.findViewById(R.id.find_discuss_nagnifier).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        // new topic without a title
        discuss.findViewById(R.id.create_my_discuss).performClick();
        Activity create = next(s);
        ((EditText) create.findViewById(R.id.discuss_content)).setText("没有标题");
        tap(create.findViewById(R.id.save));
        assertEquals("标题或内容不能为空", ShadowToast.getTextOfLatestToast());
        // A topic without a title is refused and its create screen stays open.
        assertFalse(create.isFinishing());
        // empty reply
        waitFor(shows(discuss, "成人骨骼有多少块？"));
        rowOf(find(discuss, "成人骨骼有多少块？")).performClick();
        Activity topic = next(s);
        tap(topic.findViewById(R.id.my_discuss_review_value));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // empty note
        final View notes = tab(s, "笔记", NotesFragment.class);
        notes.findViewById(R.id.create_notes).performClick();
        Activity note = next(s);
        tap(note.findViewById(R.id.save));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(note.isFinishing());
        // an unchanged note closes without a request
        waitFor(shows(notes, "长骨、短骨、扁骨、不规则骨。"));
        rowOf(find(notes, "长骨、短骨、扁骨、不规则骨。")).performClick();
        Activity edit = next(s);
        // Saving an unchanged note finishes the editor at once.
        tap(edit.findViewById(R.id.save));
        assertTrue(edit.isFinishing());
    }
}
