// Stand-in for androidx.fragment.app.Fragment under its deobfuscated name (b.i.a.Fragment): the same
// class as b.i.a.d_2.
package b.i.a;

public class Fragment extends d_2 {
}
