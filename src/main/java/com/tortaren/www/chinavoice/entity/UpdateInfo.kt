package com.tortaren.www.chinavoice.entity

/**
 * des:请求版本更新接口BEAN
 */
data class UpdateInfo(
    val voList: List<UpDate>
)
