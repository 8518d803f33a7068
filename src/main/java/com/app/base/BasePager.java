/*
 * Page holder outside the fragment system that inflates its view at construction through the
 * subclass's initView; the caller must invoke initData separately.
 */
package com.app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BasePager {

    private Context context;
    private View rootView;

    public BasePager(Context context) {
        this.context = context;
            /*初始化视图*/
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Runs before any subclass field initialisers.
        rootView = initView(inflater);
    }

    public View getRootView() {
        return rootView;
    }

    public abstract View initView(LayoutInflater inflater);

    public abstract void initData();
}
