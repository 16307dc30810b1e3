/*
 * Pairs a text pages value with LivesContentList groups; both default to null.
 */
package com.tortaren.www.chinavoice.entity

import java.io.Serializable

data class LivesList(
	val pages: String? = null,
	val voList: List<LivesContentList>? = null
) : Serializable
