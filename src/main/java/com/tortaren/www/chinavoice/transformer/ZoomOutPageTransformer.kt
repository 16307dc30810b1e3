package com.tortaren.www.chinavoice.transformer

import android.support.v4.view.ViewPager
import android.view.View

/**
 * Pages beside the current one shrink and fade, so the cards around the selected channel look
 * smaller.
 */
class ZoomOutPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val offset = Math.min(1f, Math.abs(position))
        val scale = 1 - (1 - MIN_SCALE) * offset
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = 1 - (1 - MIN_ALPHA) * offset
    }

    companion object {
        private const val MIN_SCALE = 0.85f
        private const val MIN_ALPHA = 0.5f
    }
}
