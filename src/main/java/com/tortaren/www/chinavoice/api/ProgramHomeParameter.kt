/*
 * Body for getProgramHome, tagged podcast_02, with size, index and channelId as nullable strings.
 */
package com.tortaren.www.chinavoice.api

class ProgramHomeParameter(var size: String? = null, var index: String? = null, var channelId: String? = null
) : RequestCommonParameter(interfaceId = "podcast_02") {

}
