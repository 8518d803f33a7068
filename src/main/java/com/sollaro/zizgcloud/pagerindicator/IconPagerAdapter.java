/*
 * Adapter contract giving an icon resource for each page index plus the page count.
 */
package com.sollaro.zizgcloud.pagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
