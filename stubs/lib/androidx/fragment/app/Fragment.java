// Stand-in for androidx.fragment.app.Fragment under its real name: the same class as b.i.a.d_2, whose
// real-named lifecycle comes from the Android SDK's own android.app.Fragment.
package androidx.fragment.app;

import b.i.a.d_2;

public class Fragment extends d_2 {
}
