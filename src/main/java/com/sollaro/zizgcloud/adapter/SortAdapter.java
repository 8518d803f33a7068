/*
 * Declares a context field and a school list, but no methods that use them.
 */
package com.sollaro.zizgcloud.adapter;

import android.content.Context;

import com.app.base.data.BaseSchool;

import java.util.List;

public class SortAdapter {
    private Context mContext;

    private List<BaseSchool> list = null;
}
