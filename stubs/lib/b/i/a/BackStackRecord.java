// Stand-in for androidx.fragment.app.BackStackRecord under its real name: the same class as b.i.a.a_2.
package b.i.a;

public class BackStackRecord extends a_2 {
    public BackStackRecord(FragmentManagerImpl manager) {
        super(manager);
    }

    /** Adds the fragment; the code always passes opcmd 1 (add). */
    public void doAddOp(int containerViewId, d_2 fragment, String tag, int opcmd) {
        transaction.add(containerViewId, fragment, tag);
    }

    public int commit() {
        return e();
    }
}
