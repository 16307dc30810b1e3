// Stand-in for the WheelView library's WheelAdapter (not served by any registry here): only the
// members this app calls.
package com.lukedeighton.wheelview.adapter;

import android.graphics.drawable.Drawable;

/** Supplies the drawables a WheelView shows, one per position. */
public interface WheelAdapter {

    Drawable getDrawable(int position);

    int getCount();
}
