/*
 * Shows a full-screen popup for picking a course category. It inflates the layout, tints the
 * header with the app color and sizes a spacer row to the status bar height, then passes the grid
 * to AppHttpRequest.classifyHttpRequesst to fill. Taps go back through OnClickState: the back
 * button reports BACK with a null item, and a grid tap reports ITEM with the chosen
 * BaseCourseClassify. The popup is returned so the caller can dismiss it.
 */
package com.app.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.application.QXApplication;
import com.app.base.data.BaseCourseClassify;
import com.app.config.AppTypeUtils;
import com.app.http.AppHttpRequest;
import com.pmph.pmphcloud.R;

public class PopuClassifyCourse {
    /**
     * Static, so it holds the grid of the most recently shown popup, and each call replaces it.
     */
    private static   GridView base_there_grid;

    public static PopupWindow setPupoClassifyCourse(View v, final OnClickState onClickState) {
        int   resourceId;
        LayoutInflater inflater = (LayoutInflater) QXApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View   contentView = inflater.inflate(R.layout.course_classify_type, null);
        TextView back= (TextView) contentView.findViewById(R.id.back);
        TextView title_height= (TextView) contentView.findViewById(R.id.title_height);
        RelativeLayout back_rela= (RelativeLayout) contentView.findViewById(R.id.back_rela);
          base_there_grid= (GridView) contentView.findViewById(R.id.base_there_grid);
        back_rela.setBackgroundResource(AppTypeUtils.getAppColor());
        title_height.setBackgroundResource(AppTypeUtils.getAppColor());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    onClickState.state(null, OnClickState.PopuClassifyCourseStateType.BACK);
            }
        });


        base_there_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid items that are not BaseCourseClassify produce no callback.
                Object object = parent.getAdapter().getItem(position);
                if (object instanceof BaseCourseClassify) {
                    BaseCourseClassify madle = (BaseCourseClassify) object;
                    onClickState.state(madle, OnClickState.PopuClassifyCourseStateType.ITEM);
                }
            }
        });
        int result = 0;
            // The height comes from the platform dimension status_bar_height. If that resource is
            // not found, the spacer keeps height 0.
            resourceId = QXApplication.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = QXApplication.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, result);
        title_height.setLayoutParams(layoutParams);
        final PopupWindow pop = new PopupWindow(contentView,  WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // With a background drawable set and the popup focusable and outside-touchable, a touch
        // outside or the back key dismisses the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(v, Gravity.NO_GRAVITY, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        AppHttpRequest.classifyHttpRequesst(base_there_grid);

        return pop;
    }


    /**
     * Callback for the popup. Only the ITEM type carries a non-null BaseCourseClassify.
     */
    public interface OnClickState {
        public enum PopuClassifyCourseStateType {
            BACK, ITEM;
        }

        void state(BaseCourseClassify madle, PopuClassifyCourseStateType type);
    }
}
