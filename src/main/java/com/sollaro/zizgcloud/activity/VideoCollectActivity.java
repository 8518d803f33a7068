/*
 * Lists the collected videos of one course, which is passed in through getTransModels. initData
 * shows the course cover and name, fetches "/mobi/collectionCourseList" for the course id, and
 * setData binds the parsed list to a vertical RecyclerView. Tapping a row opens
 * FullVideoViewActivity with that item. A long press stores the item in baseCollect and opens a
 * confirm dialog whose buttons go to myOnClickListener. Confirming calls onRequest, which cancels
 * the collection on the server and, on success, removes the item from data and refreshes the
 * adapter.
 */
package com.sollaro.zizgcloud.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.adapter.recycler.CommonAdapter;
import com.app.adapter.recycler.MultiItemTypeAdapter;
import com.app.adapter.recycler.base.ViewHolder;
import com.app.application.QXApplication;
import com.app.base.BaseActivity;
import com.app.base.data.BaseCourse;
import com.app.base.data.BaseVideoCollect;
import com.app.http.AppHttpRequest;
import com.app.utils.JSONTool;
import com.app.utils.PromptManager;
import com.app.utils.TransformController;
import com.app.view.RatioImageView;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pmph.pmphcloud.R;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.video_collect_layout)
public class VideoCollectActivity extends BaseActivity {
    @Override
    public void initViewHandler() {
        LinearLayoutManager layoutVerManager = new LinearLayoutManager(QXApplication.getContext());
        layoutVerManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutVerManager);
    }

    /**
     * Stays null until setData gets a list that passes isRequestList.
     */
    private CommonAdapter adapter;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The transferred model must be a BaseCourse, or the cast throws; its id is later copied
        // into each item that is opened or cancelled.
        baseCourse = (BaseCourse) getTransModels();
        String cover_img = baseCourse.cover_img;
        String name = baseCourse.name;
        ImageLoader.getInstance().displayImage(cover_img, video_collect_img, options);
        course_name.setText(name);
        mapKeys.put("courseid", String.valueOf(baseCourse.id));
        String collectionCourseList = Xutils.getDomainHost() + "/mobi/collectionCourseList";
        // The result is parsed from the response's "data" member, and that same list object
        // becomes the adapter's rows, so removing from data in onRequest changes what is shown
        // after notifyDataSetChanged.
        Xutils.Get(collectionCourseList, mapKeys, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                data = JSONTool.requestJSONfindName(result, "data", BaseVideoCollect.class);
                setData(data);
            }
        });
    }

    private void setData(final List<BaseVideoCollect> models) {
        // When the list fails isRequestList, no adapter is set and the recycler stays empty.
        if (isRequestList(models)) {
            adapter = new CommonAdapter<BaseVideoCollect>(QXApplication.getContext(), R.layout.video_collect_item_layout, models) {
                @Override
                protected void convert(ViewHolder holder, BaseVideoCollect bean, int position) {
                    // The row title is parentNname followed directly by content_title, each passed
                    // through setAttributeText.
                    holder.setText(R.id.video_title, setAttributeText(bean.parentNname) + setAttributeText(bean.content_title));
                }
            };
            adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    BaseVideoCollect baseCollection = models.get(position);
                    // The item is given the current course id before being passed to the player
                    // under the key "BaseCourseCatalog".
                    baseCollection.course_id = baseCourse.id;
                    TransformController.transformControllerModelState(VideoCollectActivity.this, FullVideoViewActivity.class, baseCollection, "BaseCourseCatalog");
                }

                @Override
                public boolean onItemLongClick(View view, final RecyclerView.ViewHolder holder, final int position) {
                    // The pressed item goes into baseCollect, which onRequest reads later; each
                    // long press builds a new dialog and replaces the dialog field.
                    baseCollect = models.get(position);
                    LayoutInflater layInflater = LayoutInflater.from(VideoCollectActivity.this);
                    View contentView = layInflater.inflate(R.layout.course_detele_popu, null);
                    dialog = new AlertDialog.Builder(VideoCollectActivity.this).create();
                    // The custom layout is set on the dialog window after show(), replacing the
                    // default alert content.
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(contentView);
                    delete_quit = (TextView) contentView.findViewById(R.id.delete_quit);
                    delete_sure = (TextView) contentView.findViewById(R.id.delete_sure);
                    TextView sure_course_delete = (TextView) contentView.findViewById(R.id.sure_course_delete);
                    sure_course_delete.setText(R.string.cancel_video_collection);
                    delete_quit.setOnClickListener(myOnClickListener);
                    delete_sure.setOnClickListener(myOnClickListener);
                    // Returning true consumes the long press, so no click is also delivered for
                    // the same touch.
                    return true;
                }
            });
            recycler.setAdapter(adapter);
        }
    }

    private Dialog dialog;
    private TextView delete_quit;
    private TextView delete_sure;
    private List<BaseVideoCollect> data;
    private BaseVideoCollect baseCollect;
    private BaseCourse baseCourse;


    View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View clickedView) {
            // The clicked view is matched by identity against the buttons found in the latest
            // long-press dialog.
            if (clickedView == delete_quit) {
                dialog.dismiss();
            } else if (clickedView == delete_sure) {
                // The request runs asynchronously, so the dialog is dismissed at once and the
                // result is reported later by toast.
                onRequest();
                dialog.dismiss();
            }
        }
    };

    private void onRequest() {
        String cancelCollCourseVideo = Xutils.getDomainHost() + "/mobi/cancelCollCourseVideo";
        String courseid = String.valueOf(baseCollect.course_id);
        String outline_id = String.valueOf(baseCollect.outline_id);
        String content_id = String.valueOf(baseCollect.content_id);
        // collType "1" and edit "0" are sent as fixed values for every cancel from this screen.
        String collType = "1";
        String edit = "0";
        AppHttpRequest.collectionCV(cancelCollCourseVideo, courseid, outline_id, content_id, collType, edit, new AppHttpRequest.AppHttpCallBack() {
            @Override
            public void callBack(boolean isSucess) {
                if (isSucess) {
                    PromptManager.showToast(R.string.cancel_collect_success);
                    // Removal needs a non-empty list, a selected item, and that item still being
                    // present (contains uses equals), so a repeated success for an item already
                    // removed changes nothing.
                    if (isRequestList(data)) {
                        if (baseCollect != null) {
                            if (data.contains(baseCollect)) {
                                data.remove(baseCollect);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    PromptManager.showToast(R.string.cancel_collect_faifure);
                }
            }
        });
    }

    @Event(R.id.video_collect_back)
    private void backOnClick(View view) {
        finish();
    }

    @Override
    public void initSucessView() {

    }

    @ViewInject(R.id.recycler)
    private RecyclerView recycler;

    @ViewInject(R.id.course_name)
    private TextView course_name;

    @ViewInject(R.id.video_collect_img)
    private RatioImageView video_collect_img;

    @ViewInject(R.id.video_collect_back)
    private TextView video_collect_back;
}
