/*
 * A banner pager built in code with indicator dots, their two backgrounds and a click callback.
 * setUriList replaces the data and installs a fresh adapter that creates one FIT_XY ImageView per
 * item, loading fixLogoUrl through ImageLoader. startRoll posts a task that advances one page
 * every 3 s and wraps from the last page to the first. The task is removed on detach and posted
 * again on attach if rolling was started. A page listener moves the focused background to the dot
 * of the selected page.
 */
package com.app.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.base.data.BaseRolling;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：每页显示一张 fixLogoUrl 图片，startRoll() 后定时翻页，
 * 当前页对应的圆点用 focus 背景，其余用 normal 背景；点击某页回调 onPagerClick(position)。
 */
public class RolllViewPager extends ViewPager {

    /**
     * Milliseconds between automatic page turns, also the wait before the first turn after
     * startRoll.
     */
    private static final long ROLL_DELAY = 3000;

    public interface OnPagerClickCallback {
        void onPagerClick(int position);
    }

    private final List<View> dots;
    private final int focusedRes;
    private final int normalRes;
    private final OnPagerClickCallback callback;
    private List<BaseRolling> uriList = new ArrayList<BaseRolling>();
    private boolean rolling;

    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one item nothing moves, but the task keeps rescheduling itself, so
            // rolling begins once a longer list is set.
            if (uriList.size() > 1) {
                // The modulo wraps around: with 4 items, page 3 goes to page 0.
                setCurrentItem((getCurrentItem() + 1) % uriList.size());
            }
            postDelayed(this, ROLL_DELAY);
        }
    };

    public RolllViewPager(Context context, List<View> dots, int focusedRes, int normalRes,
                          OnPagerClickCallback callback) {
        super(context);
        this.dots = dots;
        this.focusedRes = focusedRes;
        this.normalRes = normalRes;
        this.callback = callback;
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (dots == null) {
                    return;
                }
                for (int i = 0; i < dots.size(); i++) {
                    // Dot i gets the focused background exactly when i equals the selected page
                    // index.
                    dots.get(i).setBackgroundResource(i == position ? focusedRes : normalRes);
                }
            }
        });
    }

    public void setUriList(List<BaseRolling> list) {
        // Null becomes an empty list, so the adapter reports zero pages.
        uriList = list != null ? list : new ArrayList<BaseRolling>();
        // A new adapter on each call makes the pager discard its old pages and rebuild from the
        // new list.
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return uriList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.getInstance().displayImage(uriList.get(position).fixLogoUrl, imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            // position is fixed when the page is created and indexes the list that
                            // was current then.
                            callback.onPagerClick(position);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are not reused: destroying removes the view, and instantiateItem always
                // builds a new one.
                container.removeView((View) object);
            }
        });
    }

    public void startRoll() {
        rolling = true;
        // Removing the task before posting keeps repeated startRoll calls from stacking several
        // timers.
        removeCallbacks(rollTask);
        postDelayed(rollTask, ROLL_DELAY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts after reattach only if startRoll was called earlier, because detaching drops
        // the pending task.
        if (rolling) {
            startRoll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(rollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 外层不限高度时（如列表头），按宽:高 = 2:1 取高度
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // A width of 1080 px gives a height of 540 px when the parent leaves the height
            // unspecified.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / 2, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
