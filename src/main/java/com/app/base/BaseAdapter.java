/*
 * Generic ListView adapter base holding a caller-supplied model list, optional image options and
 * an optional extra object of type Q. Count and items come straight from the list, and the
 * position serves as the id. setUpdate appends a page of items and refreshes the view. The
 * remaining helpers are null-tolerant checks used when binding rows.
 */
package com.app.base;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public abstract class BaseAdapter<T, Q> extends android.widget.BaseAdapter {

    protected Context context;
    /**
     * Held by reference, so setUpdate also grows the caller's list; the no-arg constructor leaves
     * it null, and getCount then throws unless a subclass assigns it.
     */
    protected List<T> models;
    protected DisplayImageOptions options;
    protected Q view;

    public BaseAdapter(Context context, List<T> models, DisplayImageOptions options) {
        this.context = context;
        this.models = models;
        this.options = options;
    }

    public BaseAdapter(Context context, List<T> models, Q view) {
        this.context = context;
        this.models = models;
        this.view = view;
    }

    public BaseAdapter(Context context, List<T> models, Q view, DisplayImageOptions options) {
        this.context = context;
        this.models = models;
        this.view = view;
        this.options = options;
    }

    public BaseAdapter() {

    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Null or empty updates are ignored with no refresh; otherwise items are appended after the
     * existing ones.
     */
    public void setUpdate(List<T> updates) {
        if (isRequestList(updates)) {
            models.addAll(updates);
            notifyDataSetChanged();
        }
    }

    public <T> boolean isRequestList(List<T> requestList) {
        if (requestList != null && !requestList.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    //不是null 不是空字符串
    public boolean isRequestStr(String requestStr) {
        if (requestStr != null && requestStr.length() > 0 && !requestStr.equals("[]")) {
            return true;
        } else {
            return false;
        }
    }

    //不是null 并且大于 0
    public boolean isRequestLong(Long requestLong) {
        if (requestLong != null && requestLong > 0) {
            return true;
        } else {
            return false;
        }
    }


    public String setAttributeText(Object attribute) {
        String returnStr = "";
        if (attribute == null) {
            returnStr = "";
        } else {
            returnStr = attribute.toString();
        }
        return returnStr;
    }


    /**
     * The fallback shows "" for null but the string as is for "" or "[]", so "[]" appears
     * literally, unlike the activity version.
     */
    public void textViewSetText(TextView textView, String content) {
        //特殊字符处理
        if (isRequestStr(content)) {
            Spanned richText = Html.fromHtml(content);
            textView.setText(richText);
        } else {
            textView.setText(setAttributeText(content));
        }
    }
}
