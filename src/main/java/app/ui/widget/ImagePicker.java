/*
 * Turns a camera or gallery activity result into a Bitmap. A content URI in the result intent is
 * decoded first; otherwise the fixed capture file in the cache directory is read. Any failure, and
 * any result other than OK, yields null.
 */
package app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;

/** Camera capture file and the picture returned by the camera or the gallery. */
public class ImagePicker {

    /**
     * Always the same path, so the file the camera writes is the one read back later, and each
     * capture replaces the previous one.
     */
    public static File getCaptureFile(Context context) {
        return new File(context.getCacheDir(), "capture.jpg");
    }

    /** The picked (data URI) or captured (capture file) picture, null on cancel or decode failure. */
    public static Bitmap getImageFromResult(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return null;
        try {
            if (data != null && data.getData() != null) {
                // Any exception from opening, decoding or closing the stream, including a null
                // stream, ends in the catch below and gives null.
                InputStream in = context.getContentResolver().openInputStream(data.getData());
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
            // decodeFile gives null when the file is missing or is not an image.
            return BitmapFactory.decodeFile(getCaptureFile(context).getPath());
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap getBitmap(Context context, int resultCode, Intent data) { return getImageFromResult(context, resultCode, data); }
}
