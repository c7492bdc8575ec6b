// Stand-in for org.apache.http.entity.mime.content.ContentBody (obfuscated as g.a.a.d.b.l.a_2): one
// part of a g.a.a.d.b.i body.
package g.a.a.d.b.l;

public abstract class a_2 {
    public final byte[] content;
    /** File name, or null for a plain field. */
    public final String filename;
    public final String mimeType;

    a_2(byte[] content, String filename, String mimeType) {
        this.content = content;
        this.filename = filename;
        this.mimeType = mimeType;
    }
}
