// Stand-in for com.google.android.gms.common.api.internal.ApiKey (obfuscated as c.d.a.b.d.l.l.a_2).
package c.d.a.b.d.l.l;

public class a_2 {
}
