// Stand-in for androidx.fragment.app.FragmentManager (obfuscated as b.i.a.i): wraps the Android
// SDK's own android.app.FragmentManager.
package b.i.a;

public abstract class i {
    final android.app.FragmentManager manager;

    i(android.app.FragmentManager manager) {
        this.manager = manager;
    }
}
