// Stand-in for the android-wheel widget (not served): OnWheelChangedListener under the obfuscated name.
package kankan.wheel.widget;

public interface b_2 {
    /** onChanged(wheel, oldValue, newValue) */
    void a(WheelView wheel, int oldValue, int newValue);
}
