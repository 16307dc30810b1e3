/*
 * Groups optional featured blocks with a list of Lives; every field defaults to null.
 */
package com.tortaren.www.chinavoice.entity

import java.io.Serializable

data class LivesContentList(
	val appFeatrued: AppFeatrued? = null,
	val appOperFeatrued: AppOperFeatrued? = null,
	val liveAudioInfoList: ArrayList<Lives>? = null
) : Serializable
