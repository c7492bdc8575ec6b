// Stand-in for org.apache.http.entity.mime.MultipartEntity (obfuscated as g.a.a.d.b.i): a
// multipart/form-data body; AppUtil.postMultipart sends getContentType() as Content-Type and writeTo(out) as the body.
package g.a.a.d.b;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import g.a.a.d.b.l.a_2;

public class i {
    private final String boundary = UUID.randomUUID().toString().replace("-", "");
    private final List<String> names = new ArrayList<>();
    private final List<a_2> bodies = new ArrayList<>();

    /** The code always passes mode 2 (browser compatible: Content-Disposition, plus Content-Type for files). */
    public i(int mode) {
    }

    /** addPart. */
    public void a(String name, a_2 body) {
        names.add(name);
        bodies.add(body);
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public void writeTo(OutputStream out) throws IOException {
        for (int k = 0; k < bodies.size(); k++) {
            a_2 body = bodies.get(k);
            StringBuilder head = new StringBuilder("--").append(boundary)
                    .append("\r\nContent-Disposition: form-data; name=\"").append(names.get(k)).append('"');
            if (body.filename != null) {
                head.append("; filename=\"").append(body.filename).append("\"\r\nContent-Type: ").append(body.mimeType);
            }
            out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
            out.write(body.content);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
