package com.tortaren.www.chinavoice.entity

/**
 * The cover_01 answer. The splash screen shows the first entry's image and opens its link when
 * the image is tapped; an empty list leaves the default splash.
 */
data class Advertisement(
        val voList: List<Cover>? = null
)
