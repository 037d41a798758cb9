// Support-v4 FragmentTransaction as the obfuscated FragmentManager (ab.a()) hands it out; wraps the real one.
package android.support.v4.app;

public class ak {
    private final FragmentTransaction t;

    ak(FragmentTransaction t) {
        this.t = t;
    }

    /** add(int, Fragment) */
    public ak a(int containerId, Fragment fragment) {
        t.add(containerId, fragment);
        return this;
    }

    /** replace(int, Fragment) */
    public ak b(int containerId, Fragment fragment) {
        t.replace(containerId, fragment);
        return this;
    }

    /** remove(Fragment) */
    public ak a(Fragment fragment) {
        t.remove(fragment);
        return this;
    }

    /** commit() */
    public int b() {
        return t.commit();
    }
}
