package com.tortaren.www.chinavoice.entity

/**
 * The podcast_02 answer. Callers read only the first entry, which holds the programme and one page
 * of its episodes.
 */
data class ProgramHomeData(
        val voList: List<ProgramVoList>? = null
)
