package com.tortaren.www.chinavoice.entity

/**
 * One playbill row. cBegin and cEnd are "HH:mm:ss" times of the row's day, status "1" marks the
 * programme on air, and extra is the row's reservation label. dateTime is not sent by the server:
 * callers write the requested "yyyy-MM-dd" day into it before the row is shown.
 */
data class ProgramBean(
        val id: String? = null,
        val cTitle: String? = null,
        val cBegin: String? = null,
        val cEnd: String? = null,
        val extra: String? = null,
        val status: String? = null,
        val cCoverUrl: String? = null,
        val audioName: String? = null,
        var dateTime: String? = null
)
