// Stand-in for androidx.swiperefreshlayout.widget.SwipeRefreshLayout: holds one child full size, shows
// a spinner while refreshing, and calls its listener when the child, scrolled to its top, is pulled down.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends ViewGroup {
    private final ProgressBar spinner;
    private final float pullDistance;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private boolean pulling;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(View.GONE);
        addView(spinner);
        pullDistance = 64 * context.getResources().getDisplayMetrics().density;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        spinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setColorSchemeResources(int... colorResIds) {
        if (colorResIds.length > 0) {
            // Only the first color is used, where the library's spinner cycles through every color
            // given.
            spinner.setIndeterminateTintList(ColorStateList.valueOf(getContext().getColor(colorResIds[0])));
        }
    }

    private View target() {
        for (int k = 0; k < getChildCount(); k++) {
            if (getChildAt(k) != spinner) {
                return getChildAt(k);
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        View target = target();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
        spinner.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = target();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + target.getMeasuredHeight());
        }
        int left = (r - l - spinner.getMeasuredWidth()) / 2;
        spinner.layout(left, getPaddingTop(), left + spinner.getMeasuredWidth(), getPaddingTop() + spinner.getMeasuredHeight());
        spinner.bringToFront();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && pulling) {
            pulling = false;
            if (event.getY() - downY > pullDistance) {
                setRefreshing(true);
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        }
        return true;
    }

    /** Follows a downward drag that starts while the child is scrolled to its top; true once it is a pull. */
    private boolean track(MotionEvent event) {
        View target = target();
        // Whether the layout is enabled is never checked, so setEnabled(false) doesn't stop a
        // pull, where the library ignores touches while disabled.
        if (refreshing || target == null || target.canScrollVertically(-1)) {
            pulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > pullDistance / 4) {
            // Nothing moves while pulling, where the library's spinner follows the finger down.
            pulling = true;
        }
        return pulling;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
