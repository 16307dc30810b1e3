/*
 * Body for getSubscribe, tagged podcast_03: option, channelId, and latestDate as a nullable Long.
 */
package com.tortaren.www.chinavoice.api

class SubScribeParameter(var option: String?=null, var channelId: String? =null,var latestDate :Long? = null) : RequestCommonParameter(interfaceId = "podcast_03") {

}
