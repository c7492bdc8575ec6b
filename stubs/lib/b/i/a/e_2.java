// Stand-in for androidx.fragment.app.FragmentActivity (obfuscated as b.i.a.e_2): an Activity whose
// fragment manager is the Android SDK's own.
package b.i.a;

import android.app.Activity;

public class e_2 extends Activity {
    private FragmentManagerImpl fragmentManager;

    /** getSupportFragmentManager(). */
    public i k() {
        return getSupportFragmentManager();
    }

    public FragmentManager getSupportFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = new FragmentManagerImpl(getFragmentManager());
        }
        return fragmentManager;
    }
}
