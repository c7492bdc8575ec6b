// Stand-in for com.squareup.picasso.Request.Builder (obfuscated as c.e.a.u): what to load and how.
package c.e.a;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class u {
    final Uri uri;
    final int resourceId;
    int targetWidth;
    int targetHeight;
    boolean centerCrop;
    final List<Transformation> transformations = new ArrayList<>();

    u(Uri uri, int resourceId) {
        this.uri = uri;
        this.resourceId = resourceId;
    }

    /** resize. */
    public u a(int targetWidth, int targetHeight) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        return this;
    }

    public u resize(int targetWidth, int targetHeight) {
        return a(targetWidth, targetHeight);
    }

    /** Cache key, or null when there is nothing to load. */
    String key() {
        if (uri == null && resourceId == 0) {
            return null;
        }
        StringBuilder key = new StringBuilder(uri != null ? uri.toString() : "res:" + resourceId)
                .append('\n').append(targetWidth).append('x').append(targetHeight).append(centerCrop ? " crop" : "");
        for (Transformation transformation : transformations) {
            key.append('\n').append(transformation.key());
        }
        return key.toString();
    }
}
