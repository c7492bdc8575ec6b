// Stand-in for androidx.fragment.app.BackStackRecord (obfuscated as b.i.a.a_2): a transaction of the
// Android SDK's own android.app.FragmentManager.
package b.i.a;

import android.app.FragmentTransaction;

public class a_2 {
    final FragmentTransaction transaction;

    public a_2(j manager) {
        transaction = manager.manager.beginTransaction();
    }

    /** replace(). */
    public a_2 n(int containerViewId, d_2 fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    /** commit(). */
    public int e() {
        return transaction.commit();
    }
}
