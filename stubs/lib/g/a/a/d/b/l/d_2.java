// Wraps org.apache.http.entity.mime.content.StringBody (obfuscated as g.a.a.d.b.l.d_2): a text field.
package g.a.a.d.b.l;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.content.StringBody;

@SuppressWarnings("deprecation")
public class d_2 extends StringBody implements a_2 {
    public d_2(String text, Charset charset) throws UnsupportedEncodingException {
        super(text, charset);
    }
}
