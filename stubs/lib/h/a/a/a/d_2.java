// Stand-in for uk.co.senab.photoview.PhotoViewAttacher (obfuscated as h.a.a.a.d_2): holds the
// ImageView and the code's (empty) listeners; no zoom.
package h.a.a.a;

import android.widget.ImageView;

public class d_2 {
    /** mPhotoTapListener. */
    public d_3 r;
    /** mMatrixChangeListener. */
    public e_2 s;

    private ImageView imageView;

    public d_2(ImageView imageView) {
        this.imageView = imageView;
    }

    /** cleanup. */
    public void e() {
        imageView = null;
        r = null;
        s = null;
    }

    /** OnPhotoTapListener; the code's implementation is empty, so it has no method. */
    public interface d_3 {
    }

    /** OnMatrixChangedListener; the code's implementation is empty, so it has no method. */
    public interface e_2 {
    }
}
