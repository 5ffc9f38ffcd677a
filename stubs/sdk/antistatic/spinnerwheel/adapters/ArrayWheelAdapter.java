// Stand-in for the android-spinnerwheel library's ArrayWheelAdapter: the items a wheel shows, with
// their text size (in sp) and typeface.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.graphics.Typeface;

public class ArrayWheelAdapter<T> {
    private final Context context;
    private final T[] items;
    private int textSize = 18;
    private Typeface textTypeface = Typeface.DEFAULT;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    /** The item's text, or null when the index is out of range. */
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = items[index];
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextTypeface(Typeface typeface) {
        this.textTypeface = typeface;
    }

    public Typeface getTextTypeface() {
        return textTypeface;
    }
}
