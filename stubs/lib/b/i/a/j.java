// Stand-in for androidx.fragment.app.FragmentManagerImpl (obfuscated as b.i.a.j).
package b.i.a;

public class j extends FragmentManager {
    j(android.app.FragmentManager manager) {
        super(manager);
    }
}
