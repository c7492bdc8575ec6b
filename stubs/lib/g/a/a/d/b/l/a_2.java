// Wraps org.apache.http.entity.mime.content.ContentBody (obfuscated as g.a.a.d.b.l.a_2): one part of a
// g.a.a.d.b.i body.
package g.a.a.d.b.l;

import org.apache.http.entity.mime.content.ContentBody;

public interface a_2 extends ContentBody {
}
