// Stand-in for androidx.fragment.app.FragmentManager under its real name: the same class as b.i.a.i.
package b.i.a;

public abstract class FragmentManager extends i {
    FragmentManager(android.app.FragmentManager manager) {
        super(manager);
    }

    public d_2 findFragmentById(int id) {
        return (d_2) manager.findFragmentById(id);
    }
}
