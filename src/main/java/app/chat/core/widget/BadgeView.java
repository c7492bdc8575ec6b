/*
 * A TextView that adds itself to the activity's content frame and floats a red, rounded count
 * badge over another view. setCount places the badge from the window coordinates of the target and
 * of the badge's parent. It must therefore be called after the target has been laid out. The badge
 * stays hidden until a positive count is set.
 */
package app.chat.core.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A small count laid over a corner of the target view (1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right). */
public class BadgeView extends TextView {

    private final View target;
    /**
     * Defaults to 2, the top-right corner. Values outside 1 to 4 match neither the right nor the
     * bottom test, so they act as top-left.
     */
    private int position = 2;

    public BadgeView(Activity activity, View target) {
        super(activity);
        this.target = target;
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setPadding(8, 0, 8, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(30);
        setBackground(background);
        setVisibility(View.GONE);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The position is read only at the next setCount; calling this alone does not move a badge
     * already shown.
     */
    public void setBadgePosition(int position) {
        this.position = position;
    }

    /** Shows the count at the target's corner, or hides the badge when count is 0. */
    public void setCount(int count) {
        if (count <= 0) {
            setVisibility(View.GONE);
            return;
        }
        setText(count > 99 ? "99+" : String.valueOf(count));
        // Measured here so the measured width and height are known for placement, even before a
        // layout pass.
        measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] at = new int[2];
        int[] parentAt = new int[2];
        target.getLocationInWindow(at);
        ((View) getParent()).getLocationInWindow(parentAt);
        boolean right = position == 2 || position == 4;
        boolean bottom = position == 3 || position == 4;
        // Offsets are relative to the parent. For example, with the target at x 300, the parent at
        // 0, a target width of 100, a badge width of 40 and position 2: x = 300 + 100 - 40 = 360.
        setX(at[0] - parentAt[0] + (right ? target.getWidth() - getMeasuredWidth() : 0));
        setY(at[1] - parentAt[1] + (bottom ? target.getHeight() - getMeasuredHeight() : 0));
        setVisibility(View.VISIBLE);
    }
}
