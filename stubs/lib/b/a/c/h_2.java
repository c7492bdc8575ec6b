// Stand-in for androidx.appcompat.app.AppCompatActivity (obfuscated as b.a.c.h_2): none of its own
// members is used, so it is the fragment activity as it is.
package b.a.c;

import b.i.a.e_2;

public class h_2 extends e_2 {
}
