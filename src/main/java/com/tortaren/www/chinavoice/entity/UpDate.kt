package com.tortaren.www.chinavoice.entity

/**
 * des:app版本升级信息
 */
data class UpDate(
    val isUpdate: String,
    val isForce: String,
    val uRL: String,
    val updateContent: String
)
