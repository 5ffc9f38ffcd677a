// Stand-in for the android-spinnerwheel library's wheel view, made concrete so a layout can name
// it: a vertical column of VISIBLE_ITEMS rows centred on the current item, which is shown dark and
// bold; the rows share the height the layout gives the wheel. Tapping a row makes it current;
// dragging up or down moves the current item one row per row height dragged.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

public class AbstractWheel extends LinearLayout {
    /** Rows shown: the current item and two on each side. */
    public static final int VISIBLE_ITEMS = 5;

    private final TextView[] rows = new TextView[VISIBLE_ITEMS];
    private final int touchSlop;
    private ArrayWheelAdapter<?> adapter;
    private int currentItem = 0;

    private float downY;
    private int downItem;
    private boolean dragging = false;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (6 * density);
        int minRowHeight = (int) (36 * density);
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            final int offset = i - VISIBLE_ITEMS / 2;
            TextView row = new TextView(context);
            row.setGravity(Gravity.CENTER);
            row.setSingleLine(true);
            row.setPadding(padding, 0, padding, 0);
            row.setMinHeight(minRowHeight);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(currentItem + offset);
                }
            });
            rows[i] = row;
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        bindRows();
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        currentItem = 0;
        bindRows();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes the item current; an index out of range is clamped to the nearest item. */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        currentItem = count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
        bindRows();
    }

    private void bindRows() {
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            TextView row = rows[i];
            int index = currentItem + i - VISIBLE_ITEMS / 2;
            CharSequence text = adapter == null ? null : adapter.getItemText(index);
            boolean current = i == VISIBLE_ITEMS / 2;
            row.setText(text == null ? "" : text);
            row.setEnabled(text != null);
            if (adapter != null) {
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, adapter.getTextSize());
            }
            Typeface typeface = adapter == null ? Typeface.DEFAULT : adapter.getTextTypeface();
            row.setTypeface(typeface, current ? Typeface.BOLD : Typeface.NORMAL);
            row.setTextColor(current ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Rows take taps; a vertical drag past the slop is taken here to scroll.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = currentItem;
                return true;
            case MotionEvent.ACTION_MOVE:
                int rowHeight = rows[0].getHeight();
                if (rowHeight > 0) {
                    // Dragging up shows later items, as on a wheel.
                    int steps = (int) ((downY - event.getY()) / rowHeight);
                    setCurrentItem(downItem + steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return true;
    }
}
