package com.tortaren.www.chinavoice.entity

/**
 * One entry of ReadNewsDetailData. Nothing reads its fields, so it declares none.
 */
class ReadNewsDetail
