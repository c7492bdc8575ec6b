package kr.fendalia.chat.activi;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.chat.listeners.CashInfoTask;

import c.c.a.n.j;

import h.a.a.a.d_2;

import kr.fendalia.chat.MainAc;
import kr.fendalia.chat.R;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen viewer for the single image given in the "image_url" extra. FLAG_SECURE blocks
 * screenshots.
 */
public class Photo2ViewAc extends CashInfoTask  {
    public d_2 photoViewAttacher;
    public String imageUrl;
    public ProgressBar progressBar;

    public TextView matrixText;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photoview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
    			WindowManager.LayoutParams.FLAG_SECURE);
        
        imageUrl = getIntent().getStringExtra("image_url");

        // 전부 Image 붙이는 부분
        PhotoView photoView = (PhotoView) findViewById(R.id.iv_photo);
        progressBar = (ProgressBar) findViewById(R.id.hoteldetails_progressBar);
        matrixText = (TextView) findViewById(R.id.tv_current_matrix);
        progressBar.setVisibility(ProgressBar.VISIBLE);
        c.c.a.b_2 bl_imagUrl
                = j.a.c(Photo2ViewAc.this)
                .d(imageUrl);
        bl_imagUrl.k = new c.c.a.q.c_2<String, c.c.a.m.k.e.b_2>() {
        };
        bl_imagUrl.j(photoView);
        photoViewAttacher = new d_2(photoView);
        photoViewAttacher.r = new PhotoTapListener();
        photoViewAttacher.s = new PhotoMatrixChangeListener();

    }

    public class PhotoTapListener implements d_2.d_3 {
    }

    public class PhotoMatrixChangeListener implements d_2.e_2 {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        photoViewAttacher.e();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	MainAc.isRefreshPending=false;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// MainAc.isRefreshPending is true only while this screen is in the foreground. onPause
    	// resets it to false.
    	MainAc.isRefreshPending=true;
    }
}
