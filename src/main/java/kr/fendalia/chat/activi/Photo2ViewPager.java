/*
 * Shows a swipeable full-screen gallery of the image URLs passed in "imgArray", opening at
 * "imgPosition" (0 by default) with a "current / total" counter. Each page is a PhotoView created
 * in instantiateItem, loaded by Glide and removed again in destroyItem; page changes refresh the
 * counter.
 */
package kr.fendalia.chat.activi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.chat.listeners.BaseActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import kr.fendalia.chat.R;
import kr.fendalia.chat.tool.HackyView2Pager;

import uk.co.senab.photoview.PhotoView;

public class Photo2ViewPager extends BaseActivity {
	
	public ViewPager viewPager;
	public static final int INITIAL_INDEX = 0;
	public int currentPosition;
	public ArrayList<String> imageUrls;
	public TextView countText;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_pager);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
    			WindowManager.LayoutParams.FLAG_SECURE);
        
        countText = (TextView) findViewById(R.id.txtCount);
        viewPager = (HackyView2Pager) findViewById(R.id.view_pager);
		imageUrls = new ArrayList<String>();

		Intent intent = getIntent();
		// The adapter must be set before setCurrentItem, or the starting position would have no
		// pages to select.
		currentPosition = intent.getIntExtra("imgPosition",INITIAL_INDEX);
		imageUrls = intent.getStringArrayListExtra("imgArray");

		viewPager.setAdapter(new PhotoPagerAdapter());
		viewPager.setCurrentItem(currentPosition);

		// The listener is attached after the starting page is set, so it does not fire for it;
		// that is why updateCountText is also called at the end of onCreate.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateCountText();
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { }
			@Override
			public void onPageScrollStateChanged(int arg0) { }
		});
        
        ImageView closeButton = (ImageView) findViewById(R.id.imgClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		updateCountText();
    }


	/**
	 * Shows the pager's current index plus one over the URL count, for example index 2 of 5 gives
	 * "3 / 5". With exactly one image the counter is hidden; the count never changes afterwards,
	 * so it is never shown again.
	 */
	public final void updateCountText() {
		final int currentPosition = viewPager.getCurrentItem();
		countText.setText(String.valueOf(currentPosition+1) + " / " + String.valueOf(imageUrls.size()));
		if(imageUrls.size() == 1){
			countText.setVisibility(View.GONE);
		}
	}

	public class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the PhotoView itself, so identity comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext(), null);
			Glide.with(Photo2ViewPager.this).load(imageUrls.get(position)).into(photoView);
			// Every page fills the pager in both directions, so the PhotoView can zoom across the
			// whole screen.
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object){
			// Removes the page view that instantiateItem returned once the pager drops that
			// position.
			container.removeView((View) object);
		}

	}
}
