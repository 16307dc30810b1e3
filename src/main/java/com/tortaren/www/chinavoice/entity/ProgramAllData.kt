/*
 * Wraps a reassignable, nullable VoList list; unlike its neighbours it is not Serializable.
 */
package com.tortaren.www.chinavoice.entity

data class ProgramAllData(
    var voList: List<VoList>? = null
)
