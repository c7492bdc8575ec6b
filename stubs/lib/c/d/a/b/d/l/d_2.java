// Stand-in for com.google.android.gms.common.api.GoogleApi (obfuscated as c.d.a.b.d.l.d_2).
package c.d.a.b.d.l;

import c.d.a.b.d.l.l.a_2;
import c.d.a.b.d.l.l.e_2;

public class d_2 {
    /** ApiKey. */
    public a_2 g = new a_2();
    /** GoogleApiManager. */
    public e_2 h = new e_2();
}
