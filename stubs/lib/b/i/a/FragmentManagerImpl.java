// Stand-in for androidx.fragment.app.FragmentManagerImpl under its real name: the same class as b.i.a.j.
package b.i.a;

public class FragmentManagerImpl extends j {
    FragmentManagerImpl(android.app.FragmentManager manager) {
        super(manager);
    }
}
