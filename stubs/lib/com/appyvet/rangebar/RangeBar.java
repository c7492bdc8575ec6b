// Stand-in for com.appyvet.rangebar.RangeBar: a bar of ticks (attributes tickStart, tickEnd,
// tickInterval; default 0..100) with two thumbs dragged by touch; reports the range to its listener.
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {
    private float tickStart = 0;
    private float tickEnd = 100;
    private float tickInterval = 1;
    private int left;
    private int right;
    private boolean draggingLeft;
    private OnRangeBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * context.getResources().getDisplayMetrics().density;
        for (int k = 0; attrs != null && k < attrs.getAttributeCount(); k++) {
            String name = attrs.getAttributeName(k);
            try {
                // Attributes are matched by name alone, in any namespace, and read as plain
                // numbers, where the library reads them through its styleable attributes.
                float value = Float.parseFloat(attrs.getAttributeValue(k));
                if ("tickStart".equals(name)) {
                    tickStart = value;
                } else if ("tickEnd".equals(name)) {
                    tickEnd = value;
                } else if ("tickInterval".equals(name) && value > 0) {
                    tickInterval = value;
                }
            } catch (NumberFormatException ignored) {
            }
        }
        right = tickCount() - 1;
    }

    private int tickCount() {
        return Math.max(1, (int) ((tickEnd - tickStart) / tickInterval) + 1);
    }

    private String label(int index) {
        float value = tickStart + index * tickInterval;
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    public void setRangePinsByIndices(int leftPinIndex, int rightPinIndex) {
        int last = tickCount() - 1;
        // Out-of-range indices are clamped here, and a right index below the left becomes the
        // left, where the library's RangeBar throws IllegalArgumentException for indices out of
        // range.
        left = Math.max(0, Math.min(leftPinIndex, last));
        right = Math.max(left, Math.min(rightPinIndex, last));
        invalidate();
        report();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    private void report() {
        if (listener != null) {
            listener.onRangeChangeListener(this, left, right, label(left), label(right));
        }
    }

    private float xOf(int index) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius;
        return getPaddingLeft() + radius + (tickCount() > 1 ? width * index / (tickCount() - 1) : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (4 * radius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the bar, the selected span and two thumbs are drawn, where the library also draws
        // tick marks and pins showing the values.
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(0), y, xOf(tickCount() - 1), y, paint);
        paint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
        canvas.drawLine(xOf(left), y, xOf(right), y, paint);
        canvas.drawCircle(xOf(left), y, radius, paint);
        canvas.drawCircle(xOf(right), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * radius;
        int index = width <= 0 ? 0 : Math.round((event.getX() - getPaddingLeft() - radius) / width * (tickCount() - 1));
        index = Math.max(0, Math.min(index, tickCount() - 1));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            draggingLeft = Math.abs(index - left) < Math.abs(index - right) || (index < left);
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        int newLeft = draggingLeft ? Math.min(index, right) : left;
        int newRight = draggingLeft ? right : Math.max(index, left);
        if (newLeft != left || newRight != right) {
            left = newLeft;
            right = newRight;
            invalidate();
            report();
        }
        return true;
    }

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue);
    }
}
