// Stand-in for androidx.fragment.app.Fragment: the Android SDK's own android.app.Fragment does the work,
// lifecycle, arguments and child fragment manager included.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
