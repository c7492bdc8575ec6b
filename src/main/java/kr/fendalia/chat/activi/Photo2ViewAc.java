/*
 * Shows a single image, taken from the "image_url" extra, full screen with pinch zoom. Glide loads
 * it into a PhotoView, and a PhotoViewAttacher adds tap and matrix listeners; the attacher is
 * released in onDestroy. While this screen is in the foreground, MainAc.isRefreshPending is true,
 * and it is set back to false on pause.
 */
package kr.fendalia.chat.activi;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.chat.listeners.BaseActivity;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class Photo2ViewAc extends BaseActivity  {
    public PhotoViewAttacher photoViewAttacher;
    public String imageUrl;
    public ProgressBar progressBar;

    public TextView matrixText;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photoview);
        // FLAG_SECURE keeps the displayed image out of screenshots.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
    			WindowManager.LayoutParams.FLAG_SECURE);
        
        imageUrl = getIntent().getStringExtra("image_url");

        // 전부 Image 붙이는 부분
        PhotoView photoView = (PhotoView) findViewById(R.id.iv_photo);
        progressBar = (ProgressBar) findViewById(R.id.hoteldetails_progressBar);
        matrixText = (TextView) findViewById(R.id.tv_current_matrix);
        // The progress bar is made visible before the request is started.
        progressBar.setVisibility(ProgressBar.VISIBLE);
        DrawableRequestBuilder<String> imageRequest
                = Glide.with(Photo2ViewAc.this)
                .load(imageUrl);
        // Both callbacks return false, so Glide still applies its own default handling to the
        // loaded drawable or the error.
        imageRequest.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        });
        imageRequest.into(photoView);
        // The attacher wraps the same PhotoView that Glide loads into, adding zoom and the two
        // listeners.
        photoViewAttacher = new PhotoViewAttacher(photoView);
        photoViewAttacher.setOnPhotoTapListener(new PhotoTapListener());
        photoViewAttacher.setOnMatrixChangeListener(new PhotoMatrixChangeListener());

    }

    public class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
    }

    public class PhotoMatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Called after super.onDestroy to detach the attacher from the PhotoView.
        photoViewAttacher.cleanup();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Cleared whenever this screen leaves the foreground, and set again in onResume.
    	MainAc.isRefreshPending=false;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	MainAc.isRefreshPending=true;
    }
}
