// Stand-in for the SMS Retriever client (com.google.android.gms.auth.api.phone.SmsRetrieverClient,
// obfuscated as c.d.a.b.g.b.h_2).
package c.d.a.b.g.b;

import android.app.Activity;

import c.d.a.b.d.l.d_2;

public class h_2 extends d_2 {
    public h_2(Activity activity) {
    }
}
