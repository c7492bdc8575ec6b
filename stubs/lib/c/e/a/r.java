// Stand-in for com.squareup.picasso.Picasso (obfuscated as c.e.a.r): a small image loader that fetches
// the image (http/https, content, file or a resource) off the main thread, decodes, resizes/crops,
// applies the transformations, caches the result and sets it on the ImageView on the main thread.
package c.e.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class r {
    private static Picasso singleton;

    final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(3, job -> {
        Thread thread = new Thread(job, "Picasso-loader");
        thread.setDaemon(true);
        return thread;
    });
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 7)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The request each ImageView waits for; a later request for the same view replaces it. */
    private final Map<ImageView, u> pending = new WeakHashMap<>();

    r(Context context) {
        this.context = context.getApplicationContext();
    }

    /** with(Context): one loader per application. */
    public static r f(Context context) {
        return Picasso.with(context);
    }

    static synchronized Picasso shared(Context context) {
        if (singleton == null || singleton.context != context.getApplicationContext()) {
            singleton = new Picasso(context);
        }
        return singleton;
    }

    /** load(String). */
    public v d(String path) {
        return new RequestCreator(this, path == null || path.trim().isEmpty() ? null : Uri.parse(path), 0);
    }

    void into(final u request, int placeholderResId, final ImageView target, final Callback callback) {
        final String key = request.key();
        Bitmap cached = key == null ? null : cache.get(key);
        pending.remove(target);
        if (cached != null) {
            target.setImageBitmap(cached);
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        if (placeholderResId != 0) {
            target.setImageResource(placeholderResId);
        } else {
            target.setImageDrawable(null);
        }
        if (key == null) {
            return;
        }
        pending.put(target, request);
        executor.execute(() -> {
            Bitmap result = null;
            try {
                result = load(request);
            } catch (Exception | OutOfMemoryError e) {
                result = null;
            }
            final Bitmap bitmap = result;
            mainHandler.post(() -> {
                if (pending.get(target) != request) {
                    return;
                }
                pending.remove(target);
                if (bitmap != null) {
                    cache.put(key, bitmap);
                    target.setImageBitmap(bitmap);
                }
                if (callback != null) {
                    if (bitmap != null) {
                        callback.onSuccess();
                    } else {
                        callback.onError();
                    }
                }
            });
        });
    }

    private Bitmap load(u request) throws IOException {
        byte[] data;
        if (request.resourceId != 0) {
            data = read(context.getResources().openRawResource(request.resourceId));
        } else if ("http".equals(request.uri.getScheme()) || "https".equals(request.uri.getScheme())) {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(20000);
            try {
                if (connection.getResponseCode() >= 300) {
                    return null;
                }
                data = read(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
        } else {
            data = read(context.getContentResolver().openInputStream(request.uri));
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int wantWidth = request.targetWidth > 0 ? request.targetWidth : 2048;
        int wantHeight = request.targetHeight > 0 ? request.targetHeight : 2048;
        int sample = 1;
        while (options.outWidth / (sample * 2) >= wantWidth && options.outHeight / (sample * 2) >= wantHeight) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return null;
        }
        if (request.targetWidth > 0 && request.targetHeight > 0) {
            bitmap = resize(bitmap, request.targetWidth, request.targetHeight, request.centerCrop);
        }
        for (Transformation transformation : request.transformations) {
            bitmap = transformation.transform(bitmap);
            if (bitmap == null) {
                return null;
            }
        }
        return bitmap;
    }

    private static Bitmap resize(Bitmap source, int width, int height, boolean centerCrop) {
        int x = 0;
        int y = 0;
        int cropWidth = source.getWidth();
        int cropHeight = source.getHeight();
        if (centerCrop) {
            float scale = Math.max(width / (float) cropWidth, height / (float) cropHeight);
            cropWidth = Math.max(1, Math.min(cropWidth, Math.round(width / scale)));
            cropHeight = Math.max(1, Math.min(cropHeight, Math.round(height / scale)));
            x = (source.getWidth() - cropWidth) / 2;
            y = (source.getHeight() - cropHeight) / 2;
        }
        if (x == 0 && y == 0 && cropWidth == width && cropHeight == height) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(width / (float) cropWidth, height / (float) cropHeight);
        return Bitmap.createBitmap(source, x, y, cropWidth, cropHeight, matrix, true);
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
