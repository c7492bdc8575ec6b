/*
 * Lets the pager's own paging run as usual and only turns a failing intercept into "not
 * intercepted". The pager keeps no state of its own.
 */
package kr.fendalia.chat.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for zoomable photo pages. A multi-touch gesture on a zoomed page can make the pager's
 * intercept throw IllegalArgumentException (pointer index out of range); it is swallowed so the
 * gesture stays with the page.
 */
public class HackyView2Pager extends ViewPager {

    public HackyView2Pager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false leaves the event with the child page. An event that fails here never
            // starts a pager swipe.
            return false;
        }
    }
}
