/*
 * Shows a full-screen confirm popup from a layout the caller supplies, which must contain
 * delete_content_text, delete_quit and delete_sure. Texts and the confirm button color come from
 * the arguments, and 0 selects the static defaults. Each tap dismisses the popup and reports the
 * caller's position to OnDeleteState. The confirm button gives true; the cancel button or a tap on
 * the content area gives false.
 */
package com.app.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.application.QXApplication;
import com.pmph.pmphcloud.R;

/**
 * 删除弹窗
 */
public class PopuDelete {

    /**
     * Default string ids used when the matching argument is 0. They are public and static, so
     * reassigning them changes every later call.
     */
    public static int    title_id= R.string.sure_course_delete;
    public static int      one_id= R.string.quit;
    public static int      two_id= R.string.sure;

    /**
     * 显示弹窗信息
     * @param view 展示所在view
     * @param title_id    弹窗提示id
     * @param one_id      弹窗左边按钮id
     * @param two_id      弹窗右边按钮id
     * @param two_bg_col  弹窗右边按钮背景色
     * @param state
     */
    public static void showPopuWinDeleteCourse(View view,int popuid,final int position,int title_id,int one_id,int two_id,int two_bg_col,final OnDeleteState state) {
        LayoutInflater inflater = (LayoutInflater) QXApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(popuid, null);
        final PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.showAtLocation(view, Gravity.NO_GRAVITY, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus and outside touch are set after showing, so update() is needed to apply them to
        // the visible popup.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        //刷新状态
        pop.update();
        TextView delete_content_text = (TextView) contentView.findViewById(R.id.delete_content_text);
        TextView delete_quit = (TextView) contentView.findViewById(R.id.delete_quit);
        TextView delete_sure = (TextView) contentView.findViewById(R.id.delete_sure);
        delete_content_text.setText(title_id==0?PopuDelete.title_id:title_id);
        delete_quit.setText(one_id==0?PopuDelete.one_id:one_id);
        delete_sure.setText(two_id==0?PopuDelete.two_id:two_id);
        // The confirm button's background is cast to GradientDrawable and filled with two_bg_col,
        // or R.color.blue when that is 0.
        GradientDrawable myGrad = (GradientDrawable) delete_sure.getBackground();
        myGrad.setColor(QXApplication.getContext().getResources().getColor(two_bg_col==0?R.color.blue:two_bg_col));
        contentView.findViewById(R.id.delete_quit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
                if (state != null) {
                    state.state(false, position);
                }
            }
        });
        contentView.findViewById(R.id.delete_sure).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
                if (state != null) {
                    state.state(true, position);
                }
            }
        });
        // A tap on the content area that neither button handles counts as cancel and reports
        // false.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
                if (state != null) {
                    state.state(false, position);
                }
            }
        });
    }

    public interface OnDeleteState {
        /**
         * @param isBack
         *            点击确定为true，否则为false
         * @param position
         *            item的位置
         */
        void state(boolean isBack, int position);
    }
}
