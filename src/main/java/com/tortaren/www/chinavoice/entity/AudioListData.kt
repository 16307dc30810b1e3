package com.tortaren.www.chinavoice.entity

/**
 * The day list of voc_01 (a channel's playbill) and voc_03 (the user's reservations). The list is
 * a val so callers can smart-cast it after a null check, and mutable because the subscription list
 * removes cancelled rows from it.
 */
data class AudioListData(
        val voList: MutableList<ProgramBean>? = null
)
