// Stand-in for androidx.fragment.app.FragmentActivity: an Activity whose fragment manager is the
// Android SDK's own.
package androidx.fragment.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
