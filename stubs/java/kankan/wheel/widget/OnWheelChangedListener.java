// Stand-in for the android-wheel widget (not served): the listener of each current-item change.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
