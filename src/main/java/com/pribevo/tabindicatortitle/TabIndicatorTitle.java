/*
 * Builds a scrollable row of tab titles with a sliding underline indicator that follows either a
 * CustomViewPager or a plain title list. The titles are TextViews in tabindicator_item_root inside
 * a horizontal scroll view. The indicator sits in a separate layout, which is scrolled to a
 * negative offset so that it lands under the selected title's on-screen position. setViewPager or
 * setTitleList creates the titles; posted and global-layout callbacks then size them by
 * IndicatorMode, color the selected one, place and size the indicator, and auto-scroll the strip.
 * Page scroll events, title clicks and scroll-view callbacks share currPosition, scrollViewLeft
 * and indicatorRootWidth, and the strip's animated scrolling runs through an OverScroller swapped
 * in by reflection.
 */
package com.pribevo.tabindicatortitle;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import com.app.config.AppTypeUtils;
import com.app.utils.CommonUtil;
import com.app.utils.SystemPrintl;
import com.app.view.CustomViewPager;
import com.app.view.LazyViewPager;
import com.pmph.pmphcloud.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Listens to its own horizontal scroll view for scroll changes and to the indicator layout for
 * scroll completion; both callbacks keep the indicator and the strip aligned with currPosition.
 */
public class TabIndicatorTitle extends LinearLayout implements
        MyHorizontalScrollView.OnScrollListener,
        MyRelativeLayout.OnScrollFinishedListener {

    // 设置滑轨显示的条目数--SHOWNUMBER模式下使用
    private int showNumber = 6;
    // 文字大小
    private int default_textSize = 18;
    // 默认文字的颜色
    private int default_textColor = Theme.getValue(getContext(), R.color.def_text_color);
    // 选中的选项文字的颜色
    private int default_indicatorColor = Theme.getValue(getContext(), R.color.def_indicator_color);
    // 滑动时长
    private int scrollDuration = 800;
    // 标题栏自动滚轨的类型
    private TitleAutoScrollType mTitleAutoScrollType = TitleAutoScrollType.CENTER;
    // 指示器的高度
    private int indicatorHeight = Theme.getValue(getContext(), R.dimen.def_indicator_height);
    // 导航栏指示器与字体颜色是否相同
    private boolean isSameColor = true;
    // 指示器模式
    private IndicatorMode mIndicatorMode = IndicatorMode.FIXED_SPACING;
    // 指示器方式--FIXED_WIDTH模式下使用固定宽度
    private int fixedWidth = getResources().getDimensionPixelOffset(R.dimen.def_fixedwidth);
    // 指示器方式--FIXED_SPACING模式下使用间距--默认
    private int fixedSpacing = getResources().getDimensionPixelOffset(R.dimen.def_fixedspacing);
    // 是否初始化操作，为解决在初始化时，option选项颜色在所有选项滚轨完成前，渐变效果有BUG
    private boolean isIndicatorInited = false;
    private View extraimage;
    private LinearLayout tabindicator_item_root;
    private CustomViewPager viewPager;
    private MyHorizontalScrollView horizontalscrollview;
    private MyRelativeLayout tabindicator_indicator_root;
    /**
     * Last horizontal scroll offset reported by onScroll; a title's getLeft minus this gives its x
     * inside the visible strip.
     */
    private int scrollViewLeft;
    /**
     * Width of the indicator layout, captured once on the first global layout in initView; it
     * stays 0 until then, and every centering, border check and show-number calculation uses it.
     */
    private int indicatorRootWidth;
    private PagerAdapter adapter;
    // 移动指示标线条
    private ImageView indicator;
    /**
     * Index of the selected title, written by clicks, setPosition and onPageSelected, and read by
     * every coloring, placing and sizing step.
     */
    private int currPosition;
    /**
     * Animation flag passed to setCurrentItem on title clicks and when setViewPager restores the
     * position.
     */
    private boolean smoothScroll;
    // 点击标题栏事件监听
    private OnTitleClickListener mOnTitleClickListener;
    private View divider;
    private ArrayList<String> mList;
    /**
     * Replaces the scroll view's own scroller, so smoothScrollBy animations and the abortAnimation
     * from page drags act on the same object; autoScroll only starts a new scroll once this
     * reports finished.
     */
    private OverScroller mOverScroller;
    /**
     * When true, a title click whose listener returns true is left to the listener and changes
     * nothing here.
     */
    private boolean isTitleState = false;
    public View blue_divide_line;

    /**
     * Every constructor ends in initView, so the layout is inflated and the child views are found
     * before any setter can touch them.
     */
    public TabIndicatorTitle(Context context) {
        super(context);
        initView();
    }

    public TabIndicatorTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(11)
    public TabIndicatorTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 通知ViewPager数据变更时，动态刷新导航栏
     */
    public void notifyDataSetChanged() {
        // Refreshes the adapter first so that setViewPager, which rebuilds the titles from
        // getCount and getPageTitle, sees the new data; with no pager or no adapter nothing
        // happens.
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
            setViewPager(viewPager);
        }
    }

    @Override
    public void onScroll(final int l, final int t, final int oldl, final int oldt) {
        // Re-places the indicator on every scroll of the title strip so it stays under the
        // selected title while the titles move; syncIndicator reads getScrollX directly, not
        // scrollViewLeft.
        syncIndicator();
        // 记录当前的水平滚动位置
        scrollViewLeft = l;
    }

    /**
     * 当滚动停止时调用该函数--跳转至选中位置
     */
    @Override
    public void onScrollfinished() {
        // Defers the auto-scroll by 100 ms after a scroll, click or idle page; autoScroll still
        // does nothing while the OverScroller is running.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                autoScroll(true);
            }
        }, 100);
    }

    /**
     * 设置指示器的颜色-----同时也在改变导航栏字体颜色时有效
     *
     * @param color
     */
    public void setIndicatorColor(int color) {
        // Only stored: the new color appears on the selected title at the next changeTextColor,
        // setTextColor or setTextColorSameWithIndicaoterColor call.
        default_indicatorColor = color;
    }

    /**
     * 设置指示器高度
     *
     * @param height
     */
    public void setIndicatorHeight(int height) {
        this.indicatorHeight = height;
        // Requires the indicator to already have layout params, which it gets from the inflated
        // layout; setIndicatorSize later reapplies this height on every resize.
        ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
        layoutParams.height = indicatorHeight;
        indicator.setLayoutParams(layoutParams);
    }

    /**
     * 设索引器的模式及属性——默认FIXED_SPACING<br>
     * FIXED_SPACING		require代表条目之间的间距<br>
     * FIXED_WIDTH			require代表条目的固定宽度<br>
     * FIXED_SPACING_WITH_SHOWNUMBER	require代表滑轨默认显示的条目数目<br>
     * FIXED_WIDTH_WITH_SHOWNUMBER	require代表滑轨默认显示的条目数目<br>
     *
     * @param indicatorMode
     * @param require
     */
    public void setIndicatorMode(IndicatorMode indicatorMode, int require) {
        // The mode and its value are only read by setItemsSzie and getItemsLayoutParams, so a
        // change takes effect the next time titles are laid out through setViewPager or
        // setTitleList.
        this.mIndicatorMode = indicatorMode;
        switch (indicatorMode) {
            case FIXED_SPACING:
                fixedSpacing = require;
                break;
            case FIXED_WIDTH:
                fixedWidth = require;
                break;
            case FIXED_SPACING_WITH_SHOWNUMBER:
                showNumber = require;
                break;
            case FIXED_WIDTH_WITH_SHOWNUMBER:
                showNumber = require;
                break;
        }
    }

    /**
     * 设置点击标题的监听事件
     */
    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.mOnTitleClickListener = onTitleClickListener;
    }

    /**
     * 指定定位到项目中的位置--带自动滚轨
     *
     * @param position
     * @param viewpagerSmoothScroll  ViewPager是否开启动画(选中-反选动画)
     * @param titleSmoothScroll      标题栏滚轨是否开启动画
     */
    public void setPosition(final int position, boolean viewpagerSmoothScroll, final boolean titleSmoothScroll) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position, viewpagerSmoothScroll);
        }
        currPosition = position;
        // Posted so that recoloring, indicator placement, auto-scroll and resizing run after the
        // current call has returned and after setCurrentItem, using the updated currPosition.
        post(new Runnable() {

            @Override
            public void run() {
                changeTextColor(currPosition);
                indicatorScrollToPosition(currPosition);
                autoScroll(titleSmoothScroll);
                setIndicatorSize();
            }
        });

    }

    /**
     * Shortcut that switches the pager without its page animation.
     */
    public void setPosition(int position, boolean titleSmoothScroll) {
        setPosition(position, false, titleSmoothScroll);
    }


    /**
     * 设置动画的时长
     *
     * @param scrollDuration
     */
    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    /**
     * 设置滑轨默认显示的条目数量
     *
     * @param num
     */
    public void setShowNumber(int num) {
        showNumber = num;
    }

    /**
     * 设置导航栏默认字体颜色
     *
     * @param textColor
     */
    public void setTextColor(int textColor) {
        // Recolors every title at once: the selected one keeps the indicator color when
        // isSameColor is set, and all the others take the new default.
        default_textColor = textColor;
        for (int i = 0; i < tabindicator_item_root.getChildCount(); i++) {
            TextView textView = getItemAtPosition(i);
            if (i == currPosition && isSameColor) {
                textView.setTextColor(default_indicatorColor);
            } else
                textView.setTextColor(default_textColor);
        }
    }

    /**
     * 设置点击某个Item后的字体颜色是否与指示器的颜色相同--默认true
     */
    public void setTextColorSameWithIndicaoterColor(boolean isTcSameWithIc) {
        // Stores the flag and repaints immediately with the same rule changeTextColor uses.
        isSameColor = isTcSameWithIc;
        for (int i = 0; i < tabindicator_item_root.getChildCount(); i++) {
            TextView textView = getItemAtPosition(i);
            if (i == currPosition && isTcSameWithIc) {
                textView.setTextColor(default_indicatorColor);
            } else
                textView.setTextColor(default_textColor);
        }
    }

    /**
     * 设置导航栏字体大小
     *
     * @param size
     */
    public void setTextSize(int size) {
        // setTextSize(float) works in scaled pixels while setTextSizeDP uses dips, so the same
        // number can render differently; both store the number, and initItems applies it as sp to
        // titles created later.
        default_textSize = size;
        for (int i = 0; i < tabindicator_item_root.getChildCount(); i++) {
            getItemAtPosition(i).setTextSize(size);
        }
    }
    public void setTextSizeDP(int size) {
        default_textSize = size;
        for (int i = 0; i < tabindicator_item_root.getChildCount(); i++) {
            getItemAtPosition(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
        }
    }


    /**
     * 设置每次初始化或者添加各个Item的滚轨方式
     * <p>CLOSE			 不实现自动定位</p>
     * <p>BEHIND_BORDER  滚轨至被选中的item最接近一个边界</p>
     * <p>CENTER         滚动至将被选中的items中心处</p>
     *
     * @param titleAutoScrollType
     */
    public void setTitleAutoScrollType(TitleAutoScrollType titleAutoScrollType) {
        mTitleAutoScrollType = titleAutoScrollType;
    }

    /**
     * 设置标题的内容
     *
     * @param list
     */
    public void setTitleList(ArrayList<String> list) {
        // Only acts without a ViewPager; once setViewPager has run, the titles come from the
        // adapter and this call does nothing.
        if (viewPager == null) {
            mList = list;
            initItemsByList();
            // Posted so sizing runs after the new TextViews are added; the global-layout listener
            // then acts on the next layout pass, colors and places the indicator, and removes
            // itself so later layouts don't reset them.
            post(new Runnable() {

                @Override
                public void run() {
                    setItemsSzie();
                    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            changeTextColor(currPosition);
                            indicatorScrollToPosition(currPosition);
                            // 解决滚轨BUG的根方方法，延迟滚轨动画
                            postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    // The auto-scroll here waits 500 ms after the layout callback,
                                    // longer than the 100 ms used after user scrolling.
                                    autoScroll(true);
                                }
                            }, 500);
                            setIndicatorSize();
                            isIndicatorInited = true;
                            // 当数据加载完成时不再在监听
                            getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
                }
            });
        }
    }

    /**
     * 设置标题的内容
     *
     * @param list
     */
    public void setTitleList(String[] list) {
        // Copies the array into a new list and hands it to the list overload, which stores that
        // same list as mList.
        mList = new ArrayList<String>();
        Collections.addAll(mList, list);
        setTitleList(mList);
    }
    /**
     * 当标题栏移动和ViewPager滚动到相应条目时的状态是一致的
     *
     * @param home_view_pager
     */
    public void setViewPager(final CustomViewPager home_view_pager) {
        // An adapter is required because the title count comes from getCount and the texts from
        // getPageTitle.
        if (home_view_pager.getAdapter() == null) {
            throw new RuntimeException("the ViewPager you set must had an adapter");
        }
        this.adapter = home_view_pager.getAdapter();
        this.viewPager = home_view_pager;
        // With zero pages the current titles and listeners are left as they are, and nothing is
        // scheduled.
        if (adapter.getCount() == 0) {
            return;
        }
        // initItems also installs the click and page-change listeners through setListener.
        initItems();
        post(new Runnable() {

            @Override
            public void run() {
                // Applies the mode's widths or paddings before the layout listener below measures
                // and places the indicator.
                setItemsSzie();
                // Moves the pager to currPosition so that pager and strip start on the same index.
                home_view_pager.setCurrentItem(currPosition, smoothScroll);
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        changeTextColor(currPosition);
                        indicatorScrollToPosition(currPosition);
                        // 解决滚轨BUG的根方方法，延迟滚轨动画
                        postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                autoScroll(true);
                            }
                        }, 500);
                        setIndicatorSize();
                        // Marks the first placement as done; onPageScrolled only resizes the
                        // indicator after this is set.
                        isIndicatorInited = true;
                        post(new Runnable() {

                            @Override
                            public void run() {
                                // The indicator is made visible one message after its first
                                // placement and sizing.
                                indicator.setVisibility(View.VISIBLE);
                            }
                        });
                        // 当数据加载完成时不再在监听
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });

            }
        });

    }

    /**
     * 当点击标题选项或者改变ViewPager时是否启用动画效果
     */
    public void setViewPagerSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /**
     * 显示拓展视图--显示分隔线，不使用背景图片
     *
     * @param onClickListener 点击监听
     */
    public void showExtra(View.OnClickListener onClickListener) {
        showExtra(true, -1, onClickListener);
    }

    /**
     * 显示拓展视图--不使用背景图片
     *
     * @param showDivider     是否显示分隔线
     * @param onClickListener 点击监听
     */
    public void showExtra(boolean showDivider, View.OnClickListener onClickListener) {
        showExtra(showDivider, -1, onClickListener);
    }

    /**
     * 显示拓展视图
     *
     * @param showDivider     是否显示分隔线
     * @param drawableRes     以你传递的图片资源为背景--若背景图片-1代表不使用背景
     * @param onClickListener 点击监听
     */
    public void showExtra(boolean showDivider, int drawableRes, View.OnClickListener onClickListener) {
        // A drawableRes of -1 keeps the two line views, tinted with def_extra_color; any other
        // value hides them and uses the resource as background. The divider is only shown here,
        // never hidden, and a null listener keeps any earlier one.
        extraimage.setVisibility(View.VISIBLE);
        View line1 = extraimage.findViewById(R.id.tabindicator_extraimage_line1);
        View line2 = extraimage.findViewById(R.id.tabindicator_extraimage_line2);
        line1.setBackgroundColor(Theme.getValue(getContext(), R.color.def_extra_color));
        line2.setBackgroundColor(Theme.getValue(getContext(), R.color.def_extra_color));
        if (drawableRes != -1) {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            extraimage.setBackgroundResource(drawableRes);
        } else {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        }
        if (onClickListener != null) {
            extraimage.setOnClickListener(onClickListener);
        }
        if (showDivider) {
            divider.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 自动滚轨--选中条目处于不同位置
     *
     * @param smooth
     */
    private void autoScroll(boolean smooth) {
        // Skips while the OverScroller is mid-animation, so an auto-scroll never restarts one
        // already running; CLOSE matches neither branch and scrolls nothing.
        if (mOverScroller.isFinished()) {
            if (mTitleAutoScrollType == TitleAutoScrollType.CENTER)
                setCurrPosition2Center(smooth);
            else if (mTitleAutoScrollType == TitleAutoScrollType.BEHIND_BORDER) {
                setCurrPositionInside(smooth);
            }
        }
    }

    /**
     * 设置导航栏字体颜色
     *
     * @param position
     */
    private void changeTextColor(int position) {
        // getItemAtPosition returns null for the first index only when the row is empty, so the
        // break ends the loop at once in that case. With isSameColor false, every title, the
        // selected one included, gets the default color.
        for (int i = 0; i < tabindicator_item_root.getChildCount(); i++) {
            TextView textView = getItemAtPosition(i);
            if (textView == null)
                break;
            if (i == position && isSameColor) {
                SystemPrintl.systemPrintl("我现在的颜色是--changeTextColor--->>>" + default_indicatorColor);
                textView.setTextColor(default_indicatorColor);
            } else
                textView.setTextColor(default_textColor);
        }
    }

    /**
     * 根据位置获取到某个Item
     *
     * @param position
     * @return
     */
    private TextView getItemAtPosition(int position) {
        // Returns null when the row is missing or empty; otherwise ViewGroup.getChildAt, which
        // also returns null for an index outside the children.
        return (tabindicator_item_root == null || tabindicator_item_root.getChildCount() == 0) ? null
                : (TextView) tabindicator_item_root.getChildAt(position);
    }

    /**
     * 根据相应的指示器模式获取指示器样式
     *
     * @return
     */
    private LayoutParams getItemsLayoutParams() {
        // Both FIXED_SPACING variants wrap their content and get spacing through padding in
        // setItemsSzie; both FIXED_WIDTH variants get an explicit width. Only the default branch
        // returns null.
        LayoutParams layoutParams = null;
        switch (mIndicatorMode) {
            case FIXED_SPACING:
            case FIXED_SPACING_WITH_SHOWNUMBER:
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                break;
            case FIXED_WIDTH:
                layoutParams = new LayoutParams(fixedWidth, LayoutParams.MATCH_PARENT);
                break;
            case FIXED_WIDTH_WITH_SHOWNUMBER:
                // Splits the measured strip width evenly and overwrites fixedWidth, e.g. 720 px
                // over 6 titles gives 120 px each; showNumber must not be 0, and
                // indicatorRootWidth is 0 before the first layout.
                fixedWidth = indicatorRootWidth / showNumber;
                layoutParams = new LayoutParams(fixedWidth, LayoutParams.MATCH_PARENT);
                break;
            default:
                break;
        }
        return layoutParams;
    }

    /**
     * ScrollView滚轨到指定的位置
     *
     * @param position
     */
    private void indicatorScrollToPosition(int position) {
        // Sums the widths of the titles before position to get its left edge in the row, then
        // scrolls the indicator layout to the strip scroll minus that edge. This draws the
        // indicator where that title's left edge appears on screen. E.g. widths 80 and 100,
        // position 2, strip scrolled 30: sum 180, scrollTo(-150), indicator at x 150.
        int sumWidth = 0;
        for (int i = 0; i < position; i++) {
            sumWidth += getItemAtPosition(i).getWidth();
        }
        tabindicator_indicator_root.scrollTo(horizontalscrollview.getScrollX() - sumWidth, 0);
    }

    /**
     * 产生导航栏标题项--标题来源于ViewPager的适配器
     */
    private void initItems() {
        // Clears the old titles first, so repeated setViewPager calls rebuild the row rather than
        // append to it.
        tabindicator_item_root.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(default_textSize);
            textView.setClickable(true);
            textView.setText(adapter.getPageTitle(i));
            textView.setTextColor(default_textColor);
            tabindicator_item_root.addView(textView);
            // Called once per added title; each call re-binds every title present so far, so after
            // the loop every title has a listener for its own index.
            setListener();
        }
    }

    /**
     * 产生导航栏标题项--标题来源于自定义标题栏的内容
     */
    private void initItemsByList() {
        tabindicator_item_root.removeAllViews();
        for (String string : mList) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(default_textSize);
            textView.setClickable(true);
            textView.setText(string);
            textView.setTextColor(default_textColor);
            tabindicator_item_root.addView(textView);
            setListener();
        }
    }

    private void initView() {
        // Inflates the layout into this view; every findViewById below depends on it.
        inflate(getContext(), R.layout.layout_tabindicator, this);
        blue_divide_line = findViewById(R.id.blue_divide_line);
        extraimage = findViewById(R.id.tabindicator_extraimage);
        divider = findViewById(R.id.tabindicator_divider);

        horizontalscrollview = (MyHorizontalScrollView) findViewById(R.id.tabindicator_horizontalscrollview);
        // 通过反射将mScroller替换为自己的OverScroller
        try {
            // Swaps HorizontalScrollView's private mScroller for a new OverScroller held here, so
            // this class can start, test and stop the strip's animated scrolls. If the field
            // lookup fails, mOverScroller stays null and smoothScrollBy does nothing.
            Field mScroller = HorizontalScrollView.class.getDeclaredField("mScroller");
            mOverScroller = new OverScroller(getContext());
            mScroller.setAccessible(true);
            mScroller.set(horizontalscrollview, mOverScroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        horizontalscrollview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        horizontalscrollview.setFadingEdgeLength(0);
        horizontalscrollview.setOnScrollListener(this);

        indicator = (ImageView) findViewById(R.id.tabindicator_indicator);
        indicator.setBackgroundResource(R.drawable.select_type_bg);
        CommonUtil.setGradientColor(indicator, AppTypeUtils.getAppColor());
        tabindicator_indicator_root = (MyRelativeLayout) findViewById(R.id.tabindicator_indicator_root);
        tabindicator_indicator_root.setOnScrollFinishedListener(this);
        tabindicator_item_root = (LinearLayout) findViewById(R.id.tabindicator_item_root);
        // Records the indicator layout width on the first layout and then unregisters, so later
        // size changes are not picked up.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                indicatorRootWidth = tabindicator_indicator_root.getWidth();
                // 当数据加载完成时不再在监听
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }


    /**
     * 设置当前位置到水平滚轨的中心处
     *
     * @param smooth
     */
    private void setCurrPosition2Center(boolean smooth) {
        // left is the title's x inside the visible strip; scrolling by left minus half the strip
        // plus half the title moves the title's center to the strip's center. E.g. strip 400,
        // scroll 0, title at 500 with width 100: 500 - 200 + 50 = 350, after which the title spans
        // 150 to 250.
        TextView itemAtPosition = getItemAtPosition(currPosition);
        int left = itemAtPosition.getLeft() - scrollViewLeft;
        // The smooth path animates through the swapped-in OverScroller over scrollDuration ms; the
        // other path jumps at once.
        if (smooth) {
            // 使用平滑的滚轨动画滚动
            smoothScrollBy(left - indicatorRootWidth / 2 + itemAtPosition.getWidth() / 2, 0, scrollDuration);
        } else {
            // 直接滚动至item居中的位置
            horizontalscrollview.scrollBy(left - indicatorRootWidth / 2 + itemAtPosition.getWidth() / 2, 0);
        }
    }

    /**
     * 自动滚轨至最接近边界且可见
     *
     * @param smooth
     */
    private void setCurrPositionInside(boolean smooth) {
        // Scrolls only as far as needed to show the title whole: by left when it starts before the
        // visible edge, or by its overflow past the right edge. Nothing moves when it already
        // fits. E.g. strip 400, left 350, width 100: scrolls by 50.
        TextView itemAtPosition = getItemAtPosition(currPosition);
        int left = itemAtPosition.getLeft() - scrollViewLeft;
        if (left < 0) {
            smoothScrollBy(left, 0, scrollDuration);
        } else if (getItemAtPosition(currPosition).getWidth() + left > indicatorRootWidth) {
            smoothScrollBy(getItemAtPosition(currPosition).getWidth() + left - indicatorRootWidth, 0, scrollDuration);
        }
    }

    /**
     * 根据滚轨动态设置指示器的大小
     */
    private void setIndicatorSize() {
        // Interpolates the indicator width between the selected title's width and a neighbour's,
        // by how far the indicator has moved from that title. currX is the indicator's current
        // distance and originX the title's on-screen left. Past it, the width blends toward the
        // next title by (currX - originX) / originWidth; before it, toward the previous title by
        // (originX - currX) / previousWidth.
        TextView currItem = getItemAtPosition(currPosition);
        int currX = Math.abs(tabindicator_indicator_root.getScrollX());
        int originX = Math.abs(currItem.getLeft() - scrollViewLeft);
        int originWidth = currItem.getWidth();
        int targetWidth = 0;
        float v = 0;
        // E.g. selected title at left 80 with width 100, next title 140, strip unscrolled: dragged
        // halfway right, currX is 130, v is 0.5, and the width is 100 + 40 × 0.5 = 120.
        if (currX < originX) {
            if (currPosition > 0) {
                targetWidth = getItemAtPosition(currPosition - 1).getWidth();
                int dx = getItemAtPosition(currPosition - 1).getWidth();
                v = (float) (originX - currX) / dx;
            }
        } else {
            if (currPosition < tabindicator_item_root.getChildCount() - 1) {
                targetWidth = getItemAtPosition(currPosition + 1).getWidth();
                int dx = originWidth;
                v = (float) (currX - originX) / dx;
            }
        }
        // With no neighbour, targetWidth and v stay 0 and the result is originWidth; the height is
        // reapplied from indicatorHeight every time.
        int dWidth = targetWidth - originWidth;
        ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
        layoutParams.width = (int) (dWidth * v + originWidth);
        layoutParams.height = indicatorHeight;
        indicator.setLayoutParams(layoutParams);
    }

    /**
     * 根据滚轨动态修改CurrItem
     */
    @Deprecated
    private void setIndicatorSize2() {
        // Deprecated variant with the same interpolation, except that originX keeps its sign and v
        // is an absolute ratio; once v passes 1, it moves currPosition one step toward that
        // neighbour.
        int currX = Math.abs(tabindicator_indicator_root.getScrollX());
        int originX = getItemAtPosition(currPosition).getLeft() - scrollViewLeft;
        int originWidth = getItemAtPosition(currPosition).getWidth();
        int targetWidth = 0;
        float v = 0;
        if (currX < originX) {
            if (currPosition > 0) {
                targetWidth = getItemAtPosition(currPosition - 1).getWidth();
                int dx = getItemAtPosition(currPosition - 1).getWidth();
                v = Math.abs((float) (originX - currX) / dx);
                if (v > 1) {
                    currPosition--;
                }
            }
        } else {
            if (currPosition < tabindicator_item_root.getChildCount() - 1) {
                targetWidth = getItemAtPosition(currPosition + 1).getWidth();
                int dx = getItemAtPosition(currPosition).getWidth();
                v = Math.abs((float) (originX - currX) / dx);
                if (v > 1) {
                    currPosition++;
                }
            }
        }
        int dWidth = targetWidth - originWidth;
        ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
        layoutParams.width = (int) (dWidth * v + originWidth);
        layoutParams.height = indicatorHeight;
        indicator.setLayoutParams(layoutParams);
    }

    /**
     * 设置Item的大小
     */
    private void setItemsSzie() {
        // 设置每个Item的大小
        for (int i = 0; i < tabindicator_item_root.getChildCount(); i++) {
            // Each title gets a fresh LayoutParams from getItemsLayoutParams; in FIXED_SPACING it
            // also gets half the spacing as left and right padding, e.g. 40 px spacing becomes 20
            // px on each side.
            TextView textView = getItemAtPosition(i);
            LayoutParams itemsLayoutpParams = getItemsLayoutParams();
            if (itemsLayoutpParams != null) {
                textView.setLayoutParams(itemsLayoutpParams);
            }
            if (mIndicatorMode == IndicatorMode.FIXED_SPACING) {
                textView.setPadding(fixedSpacing / 2, 0, fixedSpacing / 2, 0);
            }
        }
        // 按显示条目个数设实现间距调整
        if (mIndicatorMode == IndicatorMode.FIXED_SPACING_WITH_SHOWNUMBER) {
            // Sums the widths of the first showNumber titles (fewer if the row is shorter) and
            // shares any leftover strip width as equal side padding, e.g. strip 720, six titles
            // totalling 480: (720 - 480) / 6 / 2 = 20 px a side. When they already fill the strip,
            // padding stays 0 and is still applied to every title. getWidth returns sizes from the
            // last layout pass.
            int sumWidth = 0;
            int padding = 0;
            for (int i = 0; i < showNumber; i++) {
                TextView itemAtPosition = getItemAtPosition(i);
                // 条目数少于显示数目时只累计已有条目
                if (itemAtPosition == null) {
                    break;
                }
                sumWidth += itemAtPosition.getWidth();
            }
            // 实际宽度小于界面宽度时，重新调整
            if (sumWidth < indicatorRootWidth) {
                // 由于该模式默认条目左右两边填充间距一致，因此padding = 每一个“条目”应填充的间距/2(因此条目左右填充各占一半)
                padding = (indicatorRootWidth - sumWidth) / showNumber / 2;
            }
            // 设置横向间距，实现条目“适配到界面上”的效果
            for (int i = 0; i < tabindicator_item_root.getChildCount(); i++) {
                TextView textView = getItemAtPosition(i);
                textView.setPadding(padding, 0, padding, 0);
            }
        }
    }

    /**
     * 给标题项和ViewPager设置监听事件
     */
    private void setListener() {
        for (int i = 0; i < tabindicator_item_root.getChildCount(); i++) {
            // Captured per title so each click handler knows its own index.
            final int position = i;
            tabindicator_item_root.getChildAt(i).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener always sees the click; the click is consumed here only when
                    // isTitleState is on and the listener returns true.
                    if (mOnTitleClickListener != null) {
                        boolean isTitleOnClick = mOnTitleClickListener.onTitleClick(currPosition, position);
                        if (isTitleState && isTitleOnClick) {
                            return;
                        }
                    }
                    currPosition = position;
                    // With a pager, setCurrentItem drives color and indicator through the page
                    // listeners; without one, the same steps run directly. In both cases
                    // onScrollfinished then queues an auto-scroll 100 ms later.
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position, smoothScroll);
                    } else if (mList != null && mList.size() != 0) {
                        // 修改对应Item字体颜色
                        changeTextColor(position);
                        // ScrollView滚轨动画
                        indicatorScrollToPosition(position);
                        // 重新计算指示器的大小
                        setIndicatorSize();
                    }
                    // 自动滚轨
                    onScrollfinished();
                }
            });
        }
        // Keeps the pager and the strip in step: page selection recolors, page scrolling slides
        // and resizes the indicator, and the scroll state decides when auto-scroll may run.
        if (viewPager != null) {
            // 监听viewpager的滚轨事件
            viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

                // 每滚动一个item 调用一次
                @Override
                public void onPageSelected(int position) {
                    changeTextColor(position);
                    // currPosition is read back from the pager rather than taken from the callback
                    // argument.
                    currPosition = viewPager.getCurrentItem();
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Places the indicator at the left edge of page position plus positionOffset
                    // of that page's title width, minus the strip scroll, so it slides
                    // continuously between titles. E.g. widths 80 and 100, position 1, offset
                    // 0.25, strip unscrolled: scrollTo(-(80 + 25)) = -105.
                    int sumWidth = 0;
                    for (int i = 0; i < position; i++) {
                        sumWidth += getItemAtPosition(i).getWidth();
                    }
                    tabindicator_indicator_root.scrollTo(((int) (horizontalscrollview.getScrollX() - sumWidth
                            - getItemAtPosition(position).getWidth() * positionOffset)), 0);
                    // Resizing waits for the first placement, and is skipped in the fixed-width
                    // modes, where every title has the same width.
                    if (isIndicatorInited) {
                        if (mIndicatorMode != IndicatorMode.FIXED_WIDTH
                                && mIndicatorMode != IndicatorMode.FIXED_WIDTH_WITH_SHOWNUMBER)
                            setIndicatorSize();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    //0空闲，1滑动中，2滑动后的松开动作
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        // Idle schedules the delayed auto-scroll; dragging or settling stops any
                        // running strip animation so it does not move against the page drag.
                        onScrollfinished();
                    } else {
                        mOverScroller.abortAnimation();
                    }
                }
            });
        }
    }

    // 实现自动滚动的方法
    private void smoothScrollBy(int dx, int dy, int duration) {
        // Starts from the strip's current scroll and animates dx over duration ms; invalidate
        // makes the scroll view redraw, and its redraws advance the scroll from the swapped-in
        // scroller.
        if (mOverScroller != null) {
            mOverScroller.startScroll(horizontalscrollview.getScrollX(), horizontalscrollview.getScrollY(), dx, dy,
                    duration);
            horizontalscrollview.invalidate();
        }
    }

    /**
     * 同步指示器滚轨
     */
    private void syncIndicator() {
        // Same placement as indicatorScrollToPosition for currPosition, rerun on every strip
        // scroll so the indicator moves with its title.
        int sumWidth = 0;
        for (int i = 0; i < currPosition; i++) {
            sumWidth += getItemAtPosition(i).getWidth();
        }
        tabindicator_indicator_root.scrollTo(horizontalscrollview.getScrollX() - sumWidth, 0);
    }


    /**
     * 得到一张三角形图片
     *
     * @param width
     * @param height
     * @param color
     * @return
     */
    private Bitmap getTriangleBitmap(int width, int height, int color) {
        // Draws a filled triangle, with its base along the bottom edge and its apex at the top
        // center, on a transparent ARGB_4444 bitmap of the given size.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        Path path = new Path();
        path.moveTo(0, height);
        path.lineTo(width / 2, 0);// 使用直线和曲线创建一系列封闭的图像
        path.lineTo(width, height);
        path.lineTo(0, height);
        canvas.drawPath(path, paint);
        return output;
    }

    /**
     * 获取指示器背景资源的Bitmap
     *
     * @return Bitmap
     */
    private Bitmap getDrawableChangeBitmap() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.select_type_bg);
    }

    /**
     * 监听内容条目的ONCLICK事件
     */
    public interface OnTitleClickListener {
        /**
         * @param currentPosition 当前所在的下标
         * @param clickedPosition 即将去往的下标
         */
        boolean onTitleClick(int currentPosition, int clickedPosition);
    }

    /**
     * 指示器的大小设置模式，固定宽度、固定间距还有展示宽度的模式
     */
    public enum IndicatorMode {
        /**
         * 固定条目宽度--无条目间隔动画
         */
        FIXED_WIDTH,
        /**
         * 固定显示条目个数--无条目间隔动画
         */
        FIXED_WIDTH_WITH_SHOWNUMBER,
        /**
         * 固定条目间距--默认--有条目间隔动画
         */
        FIXED_SPACING,
        /**
         * 固定显示条目个数--有条目间隔动画
         */
        FIXED_SPACING_WITH_SHOWNUMBER
    }

    /**
     * autoScroll tests only CENTER and BEHIND_BORDER, so CLOSE leaves the strip where it is.
     */
    public enum TitleAutoScrollType {
        /**
         * 标题自动滚轨-- 关闭
         */
        CLOSE,
        /**
         * 标题自动滚轨-- 最接近边界
         */
        BEHIND_BORDER,
        /**
         * 标题自动滚轨-- 选中条目中心点
         */
        CENTER
    }

    /**
     * 使用该方法表示指定TitleIndicator的Click响应是由外界处理
     *
     * @param isTitleState 响应是否由外界处理
     */
    public void setTitleOnClickState(boolean isTitleState) {
        // Read by the title click handlers at click time, so it can be switched at any point.
        this.isTitleState = isTitleState;
    }
}
