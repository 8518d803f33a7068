package com.app.adapter.list;

/**
 * 列表版 ItemViewDelegate 所引用的条目类型；列表版委托目前无人使用。
 */
public class ViewHolder {
}
