// Stand-in for androidx.viewpager.widget.ViewPager: shows the current page full size, keeps its
// neighbours instantiated, switches pages by setCurrentItem or a horizontal swipe, and calls its listeners.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {
    private PagerAdapter adapter;
    private final SparseArray<Object> items = new SparseArray<>();
    private int current;
    private int offscreenLimit = 1;
    private OnPageChangeListener pageListener;
    private final int touchSlop;
    private float downX;
    private boolean dragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.startUpdate(this);
            for (int k = 0; k < items.size(); k++) {
                this.adapter.destroyItem(this, items.keyAt(k), items.valueAt(k));
            }
            this.adapter.finishUpdate(this);
            items.clear();
        }
        this.adapter = adapter;
        current = 0;
        populate();
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == current) {
            return;
        }
        current = item;
        // The switch is immediate, where the library animates it once the pager has been laid out.
        populate();
        if (pageListener != null) {
            // onPageScrolled comes once with offset 0 and onPageScrollStateChanged never comes,
            // where the library reports scroll progress and state changes while dragging and
            // settling.
            pageListener.onPageScrolled(item, 0f, 0);
            pageListener.onPageSelected(item);
        }
    }

    public int getCurrentItem() {
        return current;
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenLimit = Math.max(1, limit);
        populate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageListener = listener;
    }

    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int first = Math.max(0, current - offscreenLimit);
        int last = Math.min(count - 1, current + offscreenLimit);
        adapter.startUpdate(this);
        for (int k = items.size() - 1; k >= 0; k--) {
            int position = items.keyAt(k);
            if (position < first || position > last) {
                adapter.destroyItem(this, position, items.valueAt(k));
                items.removeAt(k);
            }
        }
        for (int position = first; position <= last; position++) {
            if (items.get(position) == null) {
                items.put(position, adapter.instantiateItem(this, position));
            }
        }
        if (items.get(current) != null) {
            adapter.setPrimaryItem(this, current, items.get(current));
        }
        adapter.finishUpdate(this);
        requestLayout();
    }

    private int positionOf(View child) {
        for (int k = 0; k < items.size(); k++) {
            if (adapter.isViewFromObject(child, items.valueAt(k))) {
                return items.keyAt(k);
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        for (int k = 0; k < getChildCount(); k++) {
            getChildAt(k).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            int position = adapter == null ? -1 : positionOf(child);
            int left = getPaddingLeft() + (position < 0 ? width : (position - current) * width);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            // Pages don't move during the drag and fling speed is ignored, where the library's
            // pager scrolls with the finger and also turns the page on a short fast fling.
            if (Math.abs(dx) > getWidth() / 4f) {
                setCurrentItem(current + (dx < 0 ? 1 : -1));
            }
            dragging = false;
        }
        return true;
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
