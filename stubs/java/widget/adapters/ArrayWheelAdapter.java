// Stand-in for the android-wheel library's ArrayWheelAdapter: only what this app calls.
package widget.adapters;

import android.content.Context;

/** The items of a WheelView, shown as their toString(). */
public class ArrayWheelAdapter<T> {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        T item = items[index];
        return item == null ? "" : item.toString();
    }
}
