/*
 * A flag, true by default, decides whether touch events reach ViewPager's own handling.
 */
package com.tortaren.www.chinavoice.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose pages can be swiped only while scanScroll is true; setCurrentItem always works.
 */
public class MyViewPager extends ViewPager {
    private boolean scanScroll = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getScanScroll() {
        return scanScroll;
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is false, super is skipped and false is returned, so the pager never takes
        // the gesture from its pages.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The same gate stops a drag already under way once the flag turns false.
        return scanScroll && super.onTouchEvent(ev);
    }
}
