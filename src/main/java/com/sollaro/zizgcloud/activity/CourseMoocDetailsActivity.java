/*
 * Shows the details of one course: initSucessView takes the transferred model (a BaseCourse, or
 * else a BaseRolling from which a BaseCourse holding only type and id is built), then initData
 * fetches the full details from the server into baseCourseDetails and fills the header, teacher
 * list, schedule, summary, video button and registration button. Until that request succeeds,
 * baseCourseDetails stays null and the share, video, registration and collection handlers do
 * nothing. A successful registration calls initData again to refresh the page. The collection
 * handler flips the favorite flag locally once the server confirms. Scrolling past a fixed offset
 * tints the title bar and shows the course name in it.
 */
package com.sollaro.zizgcloud.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.application.QXApplication;
import com.app.base.BaseActivity;
import com.app.base.data.BaseCourse;
import com.app.base.data.BaseCourseDetails;
import com.app.base.data.BaseRolling;
import com.app.base.data.BaseTeacher;
import com.app.config.AppTypeUtils;
import com.app.http.AppHttpRequest;
import com.app.utils.ApplicationTokenErrorUtils;
import com.app.utils.CommonUtil;
import com.app.utils.JSONTool;
import com.app.utils.OptionImageUtils;
import com.app.utils.PromptManager;
import com.app.utils.SharedUtils;
import com.app.utils.TransformController;
import com.app.view.CustomScrollView;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pmph.pmphcloud.R;
import com.sollaro.zizgcloud.adapter.ProfeesionalAdapter;

import java.text.MessageFormat;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.professional_course)
public class CourseMoocDetailsActivity extends BaseActivity implements CustomScrollView.ScrollViewListener {
    /**
     * Course the page was opened with; its id keys the details and collection requests, and its
     * fields fill the header if the details request fails.
     */
    private BaseCourse base;
    @ViewInject(R.id.share)
    private TextView share;
    @ViewInject(R.id.back)
    private TextView back;
    @ViewInject(R.id.collection)
    private TextView collection;

    @ViewInject(R.id.all_scroll_view)
    private CustomScrollView all_scroll_view;
    @ViewInject(R.id.item_course_image)
    private ImageView item_course_image;

    @ViewInject(R.id.course_name)
    private TextView course_name;

    @ViewInject(R.id.course_source)
    private TextView course_source;
    @ViewInject(R.id.professional_course_much_person_text)
    private TextView professional_course_much_person_text;
    @ViewInject(R.id.course_play_video)
    private TextView course_play_video;
    @ViewInject(R.id.course_title_name)
    private TextView course_title_name;

    @ViewInject(R.id.title_rela)
    private RelativeLayout title_rela;

    @ViewInject(R.id.teachers_recycler)
    private RecyclerView teachers_recycler;

    @ViewInject(R.id.course_detail_open_course_tiem)
    private TextView course_detail_open_course_tiem;

    @ViewInject(R.id.course_detail_update_chapter)
    private TextView course_detail_update_chapter;
    @ViewInject(R.id.course_detail_content)
    private TextView course_detail_content;

    @ViewInject(R.id.registered_course)
    private TextView registered_course;

    /**
     * Scroll offset in pixels at or beyond which the title bar gets a solid background and shows
     * the course name.
     */
    private int SCROLL_VIEW_Y = 100;
    /**
     * Value of type that marks a MOOC course; only then are teachers, schedule, summary, video
     * button and source filled in.
     */
    private int MOOC = 0;
    /**
     * Set only when the page is opened from a BaseRolling; for a BaseCourse, type keeps its
     * default 0, which equals MOOC, so that branch runs.
     */
    private int type, course_id;
    /**
     * Server details; null until the details request succeeds, and every click handler checks it
     * first.
     */
    private BaseCourseDetails baseCourseDetails;
    /**
     * Video path checked by the play button; it comes from the details, or from base when the
     * request fails.
     */
    private String propaganda_video;

    @Override
    public void initSucessView() {
        Object object = getTransModels();
        if (object instanceof BaseCourse) {
            base = ((BaseCourse) object);
        } else {
            // Any model that is not a BaseCourse is cast to BaseRolling, and only type and id are
            // copied into a fresh BaseCourse, so the other header fields of base stay at their
            // defaults.
            BaseRolling baseRolling = (BaseRolling) object;
            base = new BaseCourse();
            type = baseRolling.course_type;
            course_id = baseRolling.course_id;
            base.type = type;
            base.id = course_id;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Shows the favorite state of the passed model right away; the server value overwrites it
        // on success.
        setFavorite(base.favorite);
        // mapKeys is shared with the registration request, and each request overwrites the
        // course_id entry.
        mapKeys.put("course_id", String.valueOf(base.id));
        Xutils.Get(Xutils.getDomainHost() + "/mobi/course/getMoocCourseDetails", mapKeys, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                baseCourseDetails = JSONTool.jsonDefaluTranClazz(result, null, BaseCourseDetails.class);
                // A null parse result leaves the page as laid out and keeps the click handlers
                // inactive.
                if (baseCourseDetails != null) {
                    ImageLoader.getInstance().displayImage(baseCourseDetails.cover_img, item_course_image, options);
                    course_name.setText(baseCourseDetails.name);
                    professional_course_much_person_text.setText(String.valueOf(baseCourseDetails.registered_num));
                    propaganda_video = baseCourseDetails.propaganda_video;
                    // setRegistered ignores its argument and reads baseCourseDetails.isStudy, so
                    // it must run after the field above is assigned.
                    setRegistered(baseCourseDetails.registered);
                    setFavorite(baseCourseDetails.favorite);

                    if (type == MOOC) {
                        List<BaseTeacher> teachers = baseCourseDetails.teacher;
                        // Teachers appear in a horizontal list when isRequestList accepts them;
                        // otherwise the list view is hidden.
                        if (isRequestList(teachers)) {
                            LinearLayoutManager layoutManager = new LinearLayoutManager(CourseMoocDetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
                            teachers_recycler.setLayoutManager(layoutManager);
                            ProfeesionalAdapter adapter = new ProfeesionalAdapter(CourseMoocDetailsActivity.this, teachers, OptionImageUtils.getPersonIcon());
                            teachers_recycler.setAdapter(adapter);
                        } else {
                            teachers_recycler.setVisibility(View.GONE);
                        }

                        course_detail_update_chapter.setText(setAttributeText(baseCourseDetails.weeks));
                        String courseBE = baseCourseDetails.courseBE;
                        // A usable courseBE is shown as is. Otherwise the view's current text is
                        // used as a MessageFormat pattern with begin as {0} and end as {1}; a
                        // layout text "{0} ~ {1}" with begin "A" and end "B" becomes "A ~ B". The
                        // pattern must still be in the view when this runs.
                        if (isRequestStr(courseBE)) {
                            course_detail_open_course_tiem.setText(baseCourseDetails.courseBE);
                        } else {
                            String course_begin = baseCourseDetails.course_begin;
                            String course_end = baseCourseDetails.course_end;
                            course_detail_open_course_tiem.setText(MessageFormat.format(course_detail_open_course_tiem.getText().toString(), course_begin, course_end));
                        }
                        if (isRequestStr(baseCourseDetails.summary)) {
                            // Html.fromHtml parses the summary markup, and toString keeps only its
                            // plain text without styling.
                            Spanned spanned = Html.fromHtml(baseCourseDetails.summary);
                            course_detail_content.setText(spanned.toString());
                        }

                        // The play button is only ever hidden here, never shown again.
                        if (!isRequestStr(baseCourseDetails.propaganda_video)) {
                            course_play_video.setVisibility(View.GONE);
                        }

                        // 来源
                        String courseSource = baseCourseDetails.courseSource;
                        // Source is shown only outside the MOOC app variant and only when a source
                        // string is present.
                        if (!AppTypeUtils.isAppTypeMoocUtils() && isRequestStr(courseSource) ) {
                            course_source.setText(courseSource);
                            course_source.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On failure the header falls back to the fields of base. baseCourseDetails is
                // left as it was, so after a failed first load the buttons stay inactive.
                ImageLoader.getInstance().displayImage(setAttributeText(base.cover_img), item_course_image, options);
                course_name.setText(setAttributeText(base.name));
                professional_course_much_person_text.setText(String.valueOf(base.registered_num));
                propaganda_video = base.propaganda_video;
            }
        });
    }

    private void setFavorite(boolean isFavorite) {
        // Without an app token the collection icon keeps its layout drawable.
        if (isRequestStr(AppTypeUtils.getAppToken())) {
            if (isFavorite) {
                CommonUtil.setTextViewDrawableLeftRight(collection, R.drawable.expand_icon_collection_select);
            } else {
                CommonUtil.setTextViewDrawableLeftRight(collection, R.drawable.collection_normal);
            }
        }
    }

    private void setRegistered(boolean isRegistered) {
        // The label and clickability come from isStudy. Resetting to clickable with the app color
        // first means a reload that changes the status does not keep an earlier disabled look.
        // Statuses 0, 1 and 4 disable the button. A value outside 0 to 6 leaves regisStr null,
        // which clears the text.
        if (baseCourseDetails != null) {
            // 课程的状态（0-未开课、1-已结束、2-报名、3-开始、4-未学生开课、5-继续、6-进入）
            int isStudyRegis = baseCourseDetails.isStudy;
            String regisStr = null;
            registered_course.setClickable(true);
            registered_course.setBackgroundResource(AppTypeUtils.getAppColor());
            switch (isStudyRegis) {
                case 0:
                    regisStr = getString(R.string.stay_tuned);
                    registered_course.setClickable(false);
                    registered_course.setBackgroundResource(R.color.no_click_background);
                    break;
                case 1:
                    regisStr = getString(R.string.close_registered);
                    registered_course.setClickable(false);
                    registered_course.setBackgroundResource(R.color.no_click_background);
                    break;
                case 2:
                    regisStr = getString(R.string.registered_course);
                    break;
                case 3:
                    regisStr = getString(R.string.find_course);
                    break;
                case 4:
                    // Status 4 joins two strings into one label.
                    regisStr = getString(R.string.registered) + getString(R.string.wait_open_course);
                    registered_course.setClickable(false);
                    registered_course.setBackgroundResource(R.color.no_click_background);
                    break;
                case 5:
                    regisStr = getString(R.string.continue_lcearning);
                    break;
                case 6:
                    regisStr = getString(R.string.yes_registered_course);
                    break;
            }
            registered_course.setText(regisStr);
        }
    }

    @Event({R.id.back, R.id.share, R.id.course_play_video})
    private void viewOnClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
                // Sharing needs loaded details; before that the tap is ignored.
                if (baseCourseDetails != null) {
                    SharedUtils.showShare(CourseMoocDetailsActivity.this, null, false, baseCourseDetails.name,
                            baseCourseDetails.catalog, baseCourseDetails.cover_img, baseCourseDetails.url);
                }
                break;
            case R.id.course_play_video:
                if (baseCourseDetails != null) {
                    // Passes the whole details object with an "intent_key" marker to the
                    // full-screen video page; an empty path shows a toast instead.
                    if (isRequestStr(propaganda_video)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("intent_key", "propaganda_video");
                        bundle.putParcelable("bundle_key", baseCourseDetails);
                        TransformController.transformControllerIntPut(this, FullVideoViewActivity.class, bundle);
                    } else {
                        PromptManager.showToast(QXApplication.getContext(), getString(R.string.video_path_no));
                    }
                }
                break;
        }
    }

    @Event({R.id.registered_course})
    private void registeredCourseOnClick(View v) {
        if (baseCourseDetails != null) {
            int isStudtRegis = baseCourseDetails.isStudy;
            // Only statuses 2, 3, 5 and 6 act. Status 2 registers, or opens login when there is no
            // token; 3, 5 and 6 open the course component with the details.
            switch (isStudtRegis) {
                case 2:
                    // 是否登录
                    if (!isRequestStr(AppTypeUtils.getAppToken())) {
                        TransformController.transformController(QXApplication.getContext(), LoginActivity.class);
                    } else {
                        mapKeys.put("course_id", String.valueOf(baseCourseDetails.id));
                        Xutils.Get(Xutils.getDomainHost() + "/mobi/registered_course", mapKeys, new MyCallBack<String>() {
                            @Override
                            public void onSuccess(String result) {
                                super.onSuccess(result);
                                // Only when the response is not a token error and its boolean
                                // result is true does initData reload the page, refreshing isStudy
                                // and the button label.
                                if (!ApplicationTokenErrorUtils.applicationTokenError(result)) {
                                    boolean isScuess = JSONTool.requestJSONBooleanKey(result, null);
                                    if (isScuess) {
                                        initData(null);
                                    }
                                }
                            }
                        });
                    }
                    break;
                case 3:
                case 5:
                case 6:
                    TransformController.transformControllerModel(this, CourseComponent.class, baseCourseDetails);
                    break;
            }
        }
    }

    @Event({R.id.collection})
    private void collectionOnClick(View v) {
        if (baseCourseDetails != null) {
            // 是否收藏
            final boolean isFavorite = baseCourseDetails.favorite;
            String url;
            if (isFavorite) {
                url = "/mobi/delete_conllection";
            } else {
                url = "/mobi/collection";
            }

            // Without a token a prompt is shown and no request is sent.
            if (!isRequestStr(AppTypeUtils.getAppToken())) {
                PromptManager.showToast(R.string.no_load_centent_text);
            } else {
                // Keyed by base.id rather than baseCourseDetails.id.
                AppHttpRequest.collection(Xutils.getDomainHost() + url, String.valueOf(base.id), new AppHttpRequest.AppHttpCallBack() {
                    @Override
                    public void callBack(boolean isSucess) {
                        // On success the local flag and icon flip without a re-fetch; on failure
                        // both stay unchanged and only a toast is shown.
                        if (isSucess) {
                            if (isFavorite) {
                                PromptManager.showToast(R.string.conllection_quit_sucess);
                                CommonUtil.setTextViewDrawableLeftRight(collection, R.drawable.collection_normal);
                                baseCourseDetails.favorite = false;
                            } else {
                                PromptManager.showToast(R.string.conllection_sucess);
                                CommonUtil.setTextViewDrawableLeftRight(collection, R.drawable.expand_icon_collection_select);
                                baseCourseDetails.favorite = true;
                            }
                        } else {
                            if (isFavorite) {
                                PromptManager.showToast(R.string.conllection_quit_error);
                            } else {
                                PromptManager.showToast(R.string.conllection_error);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
        // For example, y = 100 tints the bar (blue for the pmph app, otherwise the MOOC or SPOC
        // title color) and shows the name; y = 99 makes it transparent and hides the name.
        if (y >= SCROLL_VIEW_Y) {
            title_rela.setBackgroundResource(AppTypeUtils.isAppPmphUtils() ? R.color.blue : AppTypeUtils.isAppTypeMoocUtils() ?
                    R.color.union_mooc_title_bg : R.color.union_spoc_title_bg);
            course_title_name.setVisibility(View.VISIBLE);
            course_title_name.setText(setAttributeText(base.name));

        } else {
            title_rela.setBackgroundResource(R.color.null_color);
            course_title_name.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViewHandler() {
        // Registers this activity so onScrollChanged receives the scroll view's offsets.
        all_scroll_view.setScrollViewListener(CourseMoocDetailsActivity.this);
    }

}
