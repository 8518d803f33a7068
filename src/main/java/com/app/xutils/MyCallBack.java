/*
 * Request callback for xUtils that only logs each outcome, then empties the static key maps of
 * BaseActivity and BaseFragment when a request ends.
 */
package com.app.xutils;

import com.app.base.BaseActivity;
import com.app.base.BaseFragment;
import com.app.utils.SystemPrintl;

import org.xutils.common.Callback;

public class MyCallBack<ResultType> implements Callback.CommonCallback<ResultType> {

	@Override
	public void onSuccess(ResultType result) {
		SystemPrintl.systemPrintl("请求成功:" + result.toString());

	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		SystemPrintl.systemPrintl("请求onError-->" + ex.toString());

	}

	@Override
	public void onCancelled(CancelledException cex) {
		SystemPrintl.systemPrintl("请求onCancelled");

	}

	/**
	 * xUtils calls this after success, error or cancel, so the maps are cleared whatever the
	 * outcome.
	 */
	@Override
	public void onFinished() {
		SystemPrintl.systemPrintl("请求onFinished");
		// 字符串参数清空
		BaseActivity.mapKeys.clear();
		BaseFragment.fMapKeys.clear();
	}

}
