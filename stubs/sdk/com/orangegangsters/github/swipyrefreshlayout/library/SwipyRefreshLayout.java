// Stand-in for the SwipyRefreshLayout library's SwipyRefreshLayout: a ViewGroup that holds one
// scrolling child (a list) and reports pulls. Dragging down while the child cannot scroll up, and
// releasing past a distance, calls onRefresh(TOP); dragging up while it cannot scroll down calls
// onRefresh(BOTTOM); setDirection picks which of the two count. While pulled the child follows the
// finger by half the distance; no spinner is drawn, so setRefreshing does nothing.
package com.orangegangsters.github.swipyrefreshlayout.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipyRefreshLayout extends ViewGroup {
    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    private static final float TRIGGER_DISTANCE_DP = 64;

    private final int touchSlop;
    private final float triggerDistance;
    private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
    private OnRefreshListener listener;

    private float downY;
    private float pullStartY;
    // TOP or BOTTOM while a pull is being tracked, null otherwise.
    private SwipyRefreshLayoutDirection pulling;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                TRIGGER_DISTANCE_DP, context.getResources().getDisplayMetrics());
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        this.direction = direction == null ? SwipyRefreshLayoutDirection.BOTH : direction;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
    }

    private View getTarget() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        View target = getTarget();
        if (target != null) {
            target.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0,
                            width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0,
                            height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + target.getMeasuredWidth(),
                    getPaddingTop() + target.getMeasuredHeight());
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        // A list asks this when it starts scrolling; pulls are still watched here, so the request
        // only goes on to this layout's own parent.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling == null) {
                    startPullIfAny(event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = null;
                break;
        }
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch (an empty or short list).
                downY = event.getY();
                pulling = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling == null) {
                    startPullIfAny(event.getY());
                }
                if (pulling != null) {
                    View target = getTarget();
                    if (target != null) {
                        target.setTranslationY(pullDistance(event.getY()) / 2
                                * (pulling == SwipyRefreshLayoutDirection.TOP ? 1 : -1));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling != null) {
                    SwipyRefreshLayoutDirection pulled = pulling;
                    boolean far = pullDistance(event.getY()) >= triggerDistance;
                    endPull();
                    if (far && listener != null) {
                        listener.onRefresh(pulled);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                endPull();
                return true;
        }
        return true;
    }

    /** Starts a pull when the finger has moved past the slop toward an end the child is at. */
    private void startPullIfAny(float y) {
        float dy = y - downY;
        if (dy > touchSlop && allows(SwipyRefreshLayoutDirection.TOP) && !canChildScroll(-1)) {
            pulling = SwipyRefreshLayoutDirection.TOP;
            pullStartY = downY + touchSlop;
        } else if (dy < -touchSlop && allows(SwipyRefreshLayoutDirection.BOTTOM)
                && !canChildScroll(1)) {
            pulling = SwipyRefreshLayoutDirection.BOTTOM;
            pullStartY = downY - touchSlop;
        } else if (Math.abs(dy) > touchSlop) {
            // The child scrolls; a pull may still start from here once it reaches its end.
            downY = y;
        }
    }

    private float pullDistance(float y) {
        float d = pulling == SwipyRefreshLayoutDirection.TOP ? y - pullStartY : pullStartY - y;
        return Math.max(0, d);
    }

    private void endPull() {
        pulling = null;
        View target = getTarget();
        if (target != null) {
            target.setTranslationY(0);
        }
    }

    private boolean allows(SwipyRefreshLayoutDirection end) {
        return direction == SwipyRefreshLayoutDirection.BOTH || direction == end;
    }

    private boolean canChildScroll(int sign) {
        View target = getTarget();
        return target != null && target.canScrollVertically(sign);
    }
}
