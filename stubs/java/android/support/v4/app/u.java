// Support-v4 FragmentActivity under the obfuscated name the app calls; hands on to the real class.
package android.support.v4.app;

public class u extends FragmentActivity {
    /** getSupportFragmentManager() */
    public ab f() {
        return new ab(getSupportFragmentManager());
    }
}
