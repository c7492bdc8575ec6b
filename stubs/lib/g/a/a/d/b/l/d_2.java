// Stand-in for org.apache.http.entity.mime.content.StringBody (obfuscated as g.a.a.d.b.l.d_2): a text field.
package g.a.a.d.b.l;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class d_2 extends a_2 {
    public d_2(String text, Charset charset) throws UnsupportedEncodingException {
        super(text.getBytes(charset), null, "text/plain; charset=" + charset.name());
    }
}
