// Support-v4 FragmentManager under the obfuscated name the app calls: a FragmentManager that hands
// every call on to the real one it wraps. Fragment.getChildFragmentManager() and
// FragmentActivity.getSupportFragmentManager() return the real FragmentManager, so callers that
// want an ab wrap it: new ab(getChildFragmentManager()); u.f() does the same for an activity.
package android.support.v4.app;

import android.os.Bundle;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

public class ab extends FragmentManager {
    private final FragmentManager fm;

    public ab(FragmentManager fm) {
        this.fm = fm;
    }

    /** beginTransaction() */
    public ak a() {
        return new ak(fm.beginTransaction());
    }

    /** findFragmentById(int) */
    public Fragment a(int id) {
        return fm.findFragmentById(id);
    }

    @Override public FragmentTransaction beginTransaction() { return fm.beginTransaction(); }
    @Override public boolean executePendingTransactions() { return fm.executePendingTransactions(); }
    @Override public Fragment findFragmentById(int id) { return fm.findFragmentById(id); }
    @Override public Fragment findFragmentByTag(String tag) { return fm.findFragmentByTag(tag); }
    @Override public void popBackStack() { fm.popBackStack(); }
    @Override public boolean popBackStackImmediate() { return fm.popBackStackImmediate(); }
    @Override public void popBackStack(String name, int flags) { fm.popBackStack(name, flags); }
    @Override public boolean popBackStackImmediate(String name, int flags) { return fm.popBackStackImmediate(name, flags); }
    @Override public void popBackStack(int id, int flags) { fm.popBackStack(id, flags); }
    @Override public boolean popBackStackImmediate(int id, int flags) { return fm.popBackStackImmediate(id, flags); }
    @Override public int getBackStackEntryCount() { return fm.getBackStackEntryCount(); }
    @Override public BackStackEntry getBackStackEntryAt(int index) { return fm.getBackStackEntryAt(index); }
    @Override public void addOnBackStackChangedListener(OnBackStackChangedListener l) { fm.addOnBackStackChangedListener(l); }
    @Override public void removeOnBackStackChangedListener(OnBackStackChangedListener l) { fm.removeOnBackStackChangedListener(l); }
    @Override public void putFragment(Bundle bundle, String key, Fragment fragment) { fm.putFragment(bundle, key, fragment); }
    @Override public Fragment getFragment(Bundle bundle, String key) { return fm.getFragment(bundle, key); }
    @Override public List<Fragment> getFragments() { return fm.getFragments(); }
    @Override public Fragment.SavedState saveFragmentInstanceState(Fragment f) { return fm.saveFragmentInstanceState(f); }
    @Override public boolean isDestroyed() { return fm.isDestroyed(); }
    @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { fm.dump(prefix, fd, writer, args); }
}
