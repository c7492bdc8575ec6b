// Wraps org.apache.http.entity.mime.MultipartEntity (obfuscated as g.a.a.d.b.i): a multipart/form-data
// body; AppUtil.postMultipart sends getContentType() as Content-Type and writeTo(out) as the body.
package g.a.a.d.b;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import g.a.a.d.b.l.a_2;

@SuppressWarnings("deprecation")
public class i extends MultipartEntity {
    /** The code's mode number is the enum ordinal + 1 (it always passes 2: BROWSER_COMPATIBLE). */
    public i(int mode) {
        super(HttpMultipartMode.values()[mode - 1]);
    }

    /** addPart. */
    public void a(String name, a_2 body) {
        addPart(name, body);
    }
}
