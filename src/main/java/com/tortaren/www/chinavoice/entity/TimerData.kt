package com.tortaren.www.chinavoice.entity

/**
 * des:定时数据
 */
data class TimerData(
    var timer: String?=null,
    var isCheck: Boolean?=null,
    var millisecond: Long?=null
)
