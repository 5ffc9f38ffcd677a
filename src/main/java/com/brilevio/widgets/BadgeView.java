/*
 * Draws a small rounded label over one corner of another view. The constructor styles the label
 * and hides it. When it is given a target, it wraps that target in a new FrameLayout that takes
 * over the target's index and layout params in its parent. The label is added to the same
 * FrameLayout, with the gravity and margins chosen by createLayoutParams. setBadgePosition
 * rebuilds those params later, and show and hide only switch visibility.
 */
package com.brilevio.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：盖在目标控件某个角上的小圆角文字（如未读数）。
 * 创建时把目标控件放进一个 FrameLayout（占用目标原来的位置和布局参数），角标加在同一个 FrameLayout 里。
 * 初始隐藏，show() / hide() 切换。目标控件此时必须已经有父控件，否则角标不会显示。
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;

    /**
     * Gap in dp between the label and the corner edges of the target.
     */
    private static final int DEFAULT_MARGIN_DIP = 2;
    private static final int DEFAULT_PADDING_DIP = 4;
    private static final int DEFAULT_CORNER_RADIUS_DIP = 8;
    private static final int DEFAULT_BADGE_COLOR = Color.RED;

    private int badgePosition = POSITION_TOP_RIGHT;
    private final int badgeMargin;

    public BadgeView(Context context, View target) {
        super(context);
        badgeMargin = dipToPixels(DEFAULT_MARGIN_DIP);
        int padding = dipToPixels(DEFAULT_PADDING_DIP);
        setPadding(padding, 0, padding, 0);
        // The minimum box is twice the corner radius, so with 8dp corners a single digit still
        // gets a rounded 16dp square.
        setMinWidth(dipToPixels(DEFAULT_CORNER_RADIUS_DIP * 2));
        setMinHeight(dipToPixels(DEFAULT_CORNER_RADIUS_DIP * 2));
        setGravity(Gravity.CENTER);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(Color.WHITE);
        setBadgeBackgroundColor(DEFAULT_BADGE_COLOR);
        // The label stays hidden until show() is called.
        setVisibility(View.GONE);
        if (target != null) {
            // With a null target the label is not placed anywhere, and the caller has to add it to
            // a layout.
            applyTo(target);
        }
    }

    /**
     * 用 FrameLayout 替换目标控件在父控件中的位置，再把目标和角标放进去
     */
    private void applyTo(View target) {
        ViewParent parent = target.getParent();
        // A target with no ViewGroup parent makes this return silently, leaving the label
        // unattached.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        // The params and index are read before removeView, because after removal the target is no
        // longer a child and its slot is gone.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        int index = group.indexOfChild(target);

        FrameLayout container = new FrameLayout(getContext());
        group.removeView(target);
        // Without params the container gets the parent's default params, otherwise it takes over
        // the target's size and position rules.
        if (lp != null) {
            group.addView(container, index, lp);
        } else {
            group.addView(container, index);
        }
        // The target is added first, so the label, added after it, is drawn on top.
        container.addView(target);
        container.addView(this, createLayoutParams());
        group.invalidate();
    }

    /**
     * 角标位置，取 POSITION_* 之一
     */
    public void setBadgePosition(int layoutPosition) {
        this.badgePosition = layoutPosition;
        // With no parent yet, only the stored position changes.
        if (getParent() != null) {
            setLayoutParams(createLayoutParams());
        }
    }

    /**
     * 圆角背景颜色
     */
    @SuppressWarnings("deprecation")
    public void setBadgeBackgroundColor(int badgeColor) {
        // Eight values give an x and y radius for each of the four corners, and a null inset makes
        // the shape solid.
        float r = dipToPixels(DEFAULT_CORNER_RADIUS_DIP);
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        drawable.getPaint().setColor(badgeColor);
        // Each call replaces the whole background with a new drawable.
        setBackgroundDrawable(drawable);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Any value that is not one of the POSITION_ constants falls through to top-right.
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(badgeMargin, badgeMargin, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(badgeMargin, 0, 0, badgeMargin);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, badgeMargin, badgeMargin);
                break;
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, badgeMargin, badgeMargin, 0);
                break;
        }
        return lp;
    }

    private int dipToPixels(int dip) {
        // The dp value scales by display density and is truncated, so 4dp at density 1.5 gives
        // 6px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }
}
