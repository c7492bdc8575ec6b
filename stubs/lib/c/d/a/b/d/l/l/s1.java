// Stand-in for com.google.android.gms.common.api.internal.zag (obfuscated as c.d.a.b.d.l.l.s1): an API
// call whose outcome completes the given task source.
package c.d.a.b.d.l.l;

import c.d.a.b.g.b.i;
import c.d.a.b.k.h_2;

public class s1<T> {
    final h_2<T> source;

    public s1(int type, i call, h_2<T> taskCompletionSource, a_2 apiKey) {
        source = taskCompletionSource;
    }
}
