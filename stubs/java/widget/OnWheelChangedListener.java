// Stand-in for the android-wheel library's OnWheelChangedListener: only what this app calls.
package widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
