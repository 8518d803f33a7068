/*
 * A FrameLayout that stacks four child pages (a centered spinner, an error text, an empty page and
 * the subclass's success content) and shows one of them according to a stored state. Subclasses
 * build the success page in obtionView(), which runs inside this constructor, before any subclass
 * field initializers have run. They start loading in obtionData(), which runs on the first window
 * attach. Callbacks call setThreadOrState() and then stateView(), because storing the state alone
 * changes nothing on screen.
 */
package com.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pmph.pmphcloud.R;

/**
 * 加载中 / 空 / 失败 / 成功 四态容器。
 * 构造时即调用 obtionView() 创建成功页，四个状态页都一直挂在容器内，stateView() 只切换显示；
 * obtionData() 在容器第一次挂到窗口时调用一次（不在构造函数里调用）。
 */
public abstract class BaseViewStateLayout extends FrameLayout {

    public enum BaseViewState {
        STATE_PROGRESS, STATE_SUCESS, STATE_EMPTY, STATE_ERROE
    }

    /** obtionData() 的返回值：真正的状态由请求回调再设置 */
    protected static final Object DELFAUTSTATE = BaseViewState.STATE_PROGRESS;

    /**
     * Starts as progress, so the constructor's stateView() call shows only the spinner.
     */
    private BaseViewState state = BaseViewState.STATE_PROGRESS;
    private final View progressView;
    private final View errorView;
    private final View emptyView;
    private final View sucessView;
    private boolean isDataObtained;

    public BaseViewStateLayout(Context context) {
        this(context, null);
    }

    public BaseViewStateLayout(Context context, View emptyView) {
        super(context);
        progressView = new ProgressBar(context);
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView error = new TextView(context);
        error.setGravity(Gravity.CENTER);
        error.setText("加载失败，请稍后重试");
        errorView = error;
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // A null emptyView falls back to the inflated default layout.
        this.emptyView = emptyView != null ? emptyView : View.inflate(context, R.layout.base_view_state_empty, null);
        addView(this.emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // obtionView() may return null; the success state then shows nothing, since every other
        // page is hidden.
        sucessView = obtionView();
        if (sucessView != null) {
            addView(sucessView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        stateView();
    }

    /** 创建成功状态显示的内容 */
    public abstract View obtionView();

    /** 开始加载数据，返回 DELFAUTSTATE */
    public abstract Object obtionData();

    /**
     * Only stores the state; call stateView() afterwards to update which page is visible.
     */
    public void setThreadOrState(BaseViewState state) {
        this.state = state;
    }

    /** 按当前状态显示对应的页面 */
    public void stateView() {
        progressView.setVisibility(state == BaseViewState.STATE_PROGRESS ? VISIBLE : GONE);
        errorView.setVisibility(state == BaseViewState.STATE_ERROE ? VISIBLE : GONE);
        emptyView.setVisibility(state == BaseViewState.STATE_EMPTY ? VISIBLE : GONE);
        if (sucessView != null) {
            sucessView.setVisibility(state == BaseViewState.STATE_SUCESS ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag keeps obtionData() from running again when the view is detached and reattached.
        if (!isDataObtained) {
            isDataObtained = true;
            obtionData();
        }
    }
}
