// Wraps org.apache.http.entity.mime.content.ByteArrayBody (obfuscated as g.a.a.d.b.l.b_2): a file part.
package g.a.a.d.b.l;

import org.apache.http.entity.mime.content.ByteArrayBody;

public class b_2 extends ByteArrayBody implements a_2 {
    public b_2(byte[] data, String filename) {
        super(data, filename);
    }
}
