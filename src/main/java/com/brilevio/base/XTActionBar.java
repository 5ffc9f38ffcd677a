/*
 * Builds a horizontal title bar in code from three parts: a left frame holding a square back icon,
 * a title that takes the remaining width, and a right row for extra views. The 48dp bar height
 * sets the icon square, the height of all three sections and the right row's minimum width. Pages
 * swap or add views through the setters. The click listener always goes to whichever view was most
 * recently made the left view.
 */
package com.brilevio.base;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页面顶部标题栏：左侧视图（默认返回图标）、标题、右侧视图区
 */
public class XTActionBar extends LinearLayout {

    private static final int BAR_COLOR = 0xFF1E88E5;

    private FrameLayout mLeftLayout;
    private ImageView mLeftImage;
    private View mLeftView;
    private TextView mTitleText;
    private LinearLayout mRightLayout;

    public XTActionBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(BAR_COLOR);
        // Converted to pixels once here; at a density of 2.0 this is 96 pixels.
        int height = dp(48);

        mLeftLayout = new FrameLayout(context);
        mLeftImage = new ImageView(context);
        mLeftImage.setImageResource(android.R.drawable.ic_media_previous);
        mLeftImage.setScaleType(ImageView.ScaleType.CENTER);
        mLeftView = mLeftImage;
        mLeftLayout.addView(mLeftImage, new FrameLayout.LayoutParams(height, height));
        addView(mLeftLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));

        mTitleText = new TextView(context);
        mTitleText.setTextColor(Color.WHITE);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleText.setGravity(Gravity.CENTER);
        mTitleText.setSingleLine(true);
        // Width 0 with weight 1 makes the title take all the width that the left and right
        // sections leave.
        addView(mTitleText, new LayoutParams(0, height, 1));

        mRightLayout = new LinearLayout(context);
        mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        // With the default icon and no right views, both sides are one bar height wide, so the
        // title is centred on the bar.
        mRightLayout.setMinimumWidth(height);
        addView(mRightLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
    }

    /**
     * The int cast truncates toward zero: 1.5dp at density 1.5 gives 2.25, and 2 is returned.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setTitleText(String title) {
        mTitleText.setText(title);
    }

    public View getLeftView() {
        return mLeftView;
    }

    /** Shows or hides the left image: visibility is View.VISIBLE, View.INVISIBLE or View.GONE. */
    public void setLeftImage(int visibility) {
        // This acts on the default icon even after setLeftView has removed it or placed another
        // view beside it.
        mLeftImage.setVisibility(visibility);
    }

    /**
     * Puts view in place of the left view, margin dp from the left edge. With replace false the
     * default icon stays beside it.
     */
    public void setLeftView(View view, float margin, boolean replace) {
        if (replace) {
            mLeftLayout.removeAllViews();
        }
        // Layout params that are already of the frame type are reused and changed in place; any
        // other kind is replaced with wrap-content params.
        FrameLayout.LayoutParams lp = view.getLayoutParams() instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) view.getLayoutParams()
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = dp(margin);
        mLeftLayout.addView(view, lp);
        // Later setLeftOnClickListener calls go to this view. A listener set earlier stays on the
        // previous left view.
        mLeftView = view;
    }

    public void setLeftOnClickListener(OnClickListener listener) {
        mLeftView.setOnClickListener(listener);
    }

    /** A text view (a Button too) shows white on the bar's own colour, without a background of its own. */
    public void addRightView(View view) {
        if (view instanceof TextView) {
            view.setBackground(null);
            ((TextView) view).setTextColor(Color.WHITE);
        }
        mRightLayout.addView(view);
    }
}
