// Stand-in for uk.co.senab.photoview.PhotoViewAttacher: holds the ImageView and the code's (empty)
// listeners; no zoom.
package uk.co.senab.photoview;

import android.widget.ImageView;

public class PhotoViewAttacher {
    private OnPhotoTapListener photoTapListener;
    private OnMatrixChangedListener matrixChangeListener;
    private ImageView imageView;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Stored only; no tap is ever reported, unlike the library, which calls onPhotoTap.
     */
    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    public void cleanup() {
        imageView = null;
        photoTapListener = null;
        matrixChangeListener = null;
    }

    /** The code's implementation is empty, so it has no method. */
    public interface OnPhotoTapListener {
    }

    /** The code's implementation is empty, so it has no method. */
    public interface OnMatrixChangedListener {
    }
}
