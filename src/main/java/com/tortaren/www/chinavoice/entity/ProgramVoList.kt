package com.tortaren.www.chinavoice.entity

/**
 * A podcast programme with one page of its episodes. isSubscribe is "1" when the user subscribes
 * to it. cTitle is shown as it is only when cResourceUrl contains "http"; otherwise it is read as
 * Base64.
 */
data class ProgramVoList(
        val cImage: String? = null,
        val cTitle: String? = null,
        val cAuthor: String? = null,
        val cDescription: String? = null,
        val cResourceUrl: String? = null,
        val isSubscribe: String? = null,
        val audioList: MutableList<ProgramAudioData>? = null
)
