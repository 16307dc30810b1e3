package com.tortaren.www.chinavoice.entity

/**
 * des:请求阅览室新闻走的数据
 */
data class ReadNewsDetailData(
     val isCity:String?=null,
    val pages:String?=null,
    val voList: List<ReadNewsDetail>?=null
)
