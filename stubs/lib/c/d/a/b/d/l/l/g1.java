// Stand-in for com.google.android.gms.common.api.internal.zabv (obfuscated as c.d.a.b.d.l.l.g1): the
// message payload of a posted API call.
package c.d.a.b.d.l.l;

import c.d.a.b.d.l.d_2;

public class g1 {
    final s1 call;

    public g1(s1 apiCall, int signInSecondaryId, d_2 api) {
        call = apiCall;
    }
}
