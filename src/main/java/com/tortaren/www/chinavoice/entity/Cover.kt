package com.tortaren.www.chinavoice.entity

/**
 * One splash cover: the image address and the page that a tap opens in the web view.
 */
data class Cover(
        val cCoverUrl: String? = null,
        val cCoverLink: String? = null
)
