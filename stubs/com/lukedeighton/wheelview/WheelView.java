// Stand-in for the WheelView library's WheelView (not served by any registry here): only the
// members this app calls. It draws the adapter's drawables in a row centred on the selected item.
package com.lukedeighton.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lukedeighton.wheelview.adapter.WheelAdapter;

public class WheelView extends View {

    public interface OnWheelItemSelectListener {
        void onWheelItemSelected(WheelView parent, Drawable itemDrawable, int position);
    }

    public interface OnWheelItemClickListener {
        void onWheelItemClick(WheelView parent, int position, boolean isSelected);
    }

    private WheelAdapter adapter;
    /** Drawables fetched from the adapter, by position; dropped by invalidateWheelItemDrawable. */
    private final SparseArray<Drawable> drawables = new SparseArray<>();
    private int selectedPosition;
    private OnWheelItemSelectListener selectListener;
    private OnWheelItemClickListener clickListener;
    private final int touchSlop;
    private float downX;
    private float downY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        drawables.clear();
        invalidate();
    }

    /** Selects position and tells the select listener when the selection changed. */
    public void setSelected(int position) {
        int count = getCount();
        if (position < 0 || (adapter != null && position >= count)) {
            throw new IndexOutOfBoundsException("position " + position + ", count " + count);
        }
        if (position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        invalidate();
        if (selectListener != null) {
            Drawable drawable = adapter == null ? null : getWheelItemDrawable(position);
            selectListener.onWheelItemSelected(this, drawable, position);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Makes the item at position be fetched again from the adapter when next drawn. */
    public void invalidateWheelItemDrawable(int position) {
        drawables.remove(position);
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectListener listener) {
        selectListener = listener;
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener listener) {
        clickListener = listener;
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private Drawable getWheelItemDrawable(int position) {
        Drawable drawable = drawables.get(position);
        if (drawable == null) {
            drawable = adapter.getDrawable(position);
            drawables.put(position, drawable);
        }
        return drawable;
    }

    /** Items are squares as tall as the content area. */
    private int itemSize() {
        return Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
    }

    /** The x of the centre of the item at position; the selected item is at the content's centre. */
    private float itemCenterX(int position) {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float center = getPaddingLeft() + contentWidth / 2f;
        return center + (position - selectedPosition) * itemSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = itemSize();
        if (size == 0) {
            return;
        }
        int top = getPaddingTop();
        int count = getCount();
        for (int position = 0; position < count; position++) {
            int left = Math.round(itemCenterX(position) - size / 2f);
            if (left + size < 0 || left > getWidth()) {
                continue;
            }
            Drawable drawable = getWheelItemDrawable(position);
            if (drawable != null) {
                drawable.setBounds(left, top, left + size, top + size);
                drawable.draw(canvas);
            }
        }
    }

    /** The position of the item under (x, y), or -1 when there is none. */
    private int itemAt(float x, float y) {
        int size = itemSize();
        if (size == 0 || y < getPaddingTop() || y > getPaddingTop() + size) {
            return -1;
        }
        int position = selectedPosition + Math.round((x - itemCenterX(selectedPosition)) / size);
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        return Math.abs(x - itemCenterX(position)) <= size / 2f ? position : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getCount() == 0) {
            return super.onTouchEvent(event);
        }
        // Drags and flings do nothing here: only a tap within the touch slop reaches the click
        // listener, and touch never changes the selection, unlike the library's WheelView, which
        // turns the wheel as it is dragged.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                boolean isTap = Math.abs(event.getX() - downX) <= touchSlop
                        && Math.abs(event.getY() - downY) <= touchSlop;
                if (isTap) {
                    performClick();
                    int position = itemAt(event.getX(), event.getY());
                    if (position >= 0 && clickListener != null) {
                        clickListener.onWheelItemClick(this, position, position == selectedPosition);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
