/*
 * Builds an auto-advancing image pager in code: a full-size ViewPager with a row of dots overlaid
 * at its bottom. setImageResources creates one ImageView and one dot per URL, passes each
 * ImageView to the listener to load, and installs a new adapter, and every page selection recolors
 * the dots. Auto-advance is a single Runnable on a main-looper Handler that reschedules itself.
 * startCycle always removes any pending copy first and schedules only while the view is attached
 * and has more than one image, so touches, reattachment and resets never stack timers.
 */
package com.brilevio.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：ViewPager 加底部圆点指示器，都在代码里创建。
 * 挂在窗口上时每 3 秒翻到下一页（最后一页之后回到第一页），手指按住时暂停；也可以手动滑动。
 * 图片由调用方在 ImageCycleViewListener.displayImage 里加载。
 */
public class ImageCycleView extends FrameLayout {

    private static final long CYCLE_DELAY = 3000;
    private static final int INDICATOR_SIZE_DIP = 6;
    private static final int INDICATOR_MARGIN_DIP = 4;
    private static final int SELECTED_COLOR = Color.WHITE;
    /**
     * Alpha 0x80 makes unselected dots half-transparent white.
     */
    private static final int UNSELECTED_COLOR = 0x80FFFFFF;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorGroup;
    /**
     * This list and mIndicators grow together, so index i in each belongs to image i.
     */
    private final List<ImageView> mImageViews = new ArrayList<>();
    private final List<View> mIndicators = new ArrayList<>();
    /**
     * The main looper makes the cycle task run on the UI thread, where it can move the pager.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ImageCycleViewListener mListener;
    /**
     * startCycle checks this flag, so a touch release or a reset while the view is detached
     * schedules nothing.
     */
    private boolean mAttached;

    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            int count = mImageViews.size();
            if (count > 1) {
                // The index wraps around: with three images, page 2 goes to (2 + 1) % 3 = 0,
                // scrolling back to the first.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            }
            // Rescheduling on each run is what repeats the advance every CYCLE_DELAY while the
            // view stays attached.
            startCycle();
        }
    };

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // Selection events from both swipes and programmatic moves recolor the dots.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicatorGroup = new LinearLayout(context);
        mIndicatorGroup.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorGroup.setGravity(Gravity.CENTER);
        // A full-width row pinned to the bottom with centered gravity keeps the dots horizontally
        // centered, 8dp above the edge.
        LayoutParams indicatorLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        indicatorLp.bottomMargin = dipToPixels(8);
        addView(mIndicatorGroup, indicatorLp);
    }

    /**
     * 设置轮播图片，可以重复调用，每次都从第一张重新开始
     *
     * @param imageUrlList 图片地址
     * @param listener     加载图片和点击的回调
     */
    public void setImageResources(ArrayList<String> imageUrlList, ImageCycleViewListener listener) {
        // The listener is stored before the loop because the loop calls displayImage and the click
        // handlers read it; with a null listener the images stay blank and clicks are ignored.
        mListener = listener;
        // Stopping first keeps a pending tick from acting while the lists are rebuilt.
        stopCycle();
        mImageViews.clear();
        mIndicators.clear();
        mIndicatorGroup.removeAllViews();

        int size = dipToPixels(INDICATOR_SIZE_DIP);
        int margin = dipToPixels(INDICATOR_MARGIN_DIP);
        // The list must be non-null, and an empty list leaves no pages, no dots and no timer.
        for (int i = 0; i < imageUrlList.size(); i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onImageClick(position, v);
                    }
                }
            });
            mImageViews.add(imageView);
            if (mListener != null) {
                mListener.displayImage(imageUrlList.get(i), imageView);
            }

            View indicator = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            mIndicatorGroup.addView(indicator, lp);
            mIndicators.add(indicator);
        }
        // 只有一张图时不显示指示器
        mIndicatorGroup.setVisibility(mImageViews.size() > 1 ? View.VISIBLE : View.GONE);

        // The adapter gets its own copy, so a later clear of mImageViews does not change the count
        // it reports.
        mViewPager.setAdapter(new ImageCycleAdapter(new ArrayList<>(mImageViews)));
        mViewPager.setCurrentItem(0);
        // The dots are set directly after a reset, so they are correct even if moving to page 0
        // fires no selection event.
        updateIndicators(0);
        startCycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时暂停自动翻页，松开后重新计时
        switch (ev.getActionMasked()) {
            // A press cancels the pending advance, and a release or cancel starts a full new
            // delay; the event is still passed on, so swipes and clicks work.
            case MotionEvent.ACTION_DOWN:
                stopCycle();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startCycle();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is cleared first, so nothing can reschedule while the view is detaching.
        mAttached = false;
        stopCycle();
        super.onDetachedFromWindow();
    }

    private void startCycle() {
        mHandler.removeCallbacks(mCycleTask);
        if (mAttached && mImageViews.size() > 1) {
            mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
        }
    }

    private void stopCycle() {
        mHandler.removeCallbacks(mCycleTask);
    }

    @SuppressWarnings("deprecation")
    private void updateIndicators(int selected) {
        for (int i = 0; i < mIndicators.size(); i++) {
            // Each call builds fresh dots, and a selected index outside the range leaves every dot
            // dim.
            ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            dot.getPaint().setColor(i == selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            mIndicators.get(i).setBackgroundDrawable(dot);
        }
    }

    private int dipToPixels(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }

    /**
     * 每页一个 ImageView
     */
    private static class ImageCycleAdapter extends PagerAdapter {

        private final List<ImageView> mViews;

        ImageCycleAdapter(List<ImageView> views) {
            mViews = views;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its ImageView itself, so identity is the test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = mViews.get(position);
            // The adapter's list holds the ImageViews themselves, so each page reuses the same
            // view object.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view from the container lets the same ImageView be added again when its
            // page comes back.
            container.removeView((View) object);
        }
    }

    /**
     * 轮播回调
     */
    public interface ImageCycleViewListener {

        /**
         * 把 imageURL 指向的图片加载到 imageView
         */
        void displayImage(String imageURL, ImageView imageView);

        /**
         * 点击了第 position 张图片
         */
        void onImageClick(int position, View imageView);
    }
}
