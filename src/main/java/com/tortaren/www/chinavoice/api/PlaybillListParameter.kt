/*
 * Body for getPlaybillList, tagged voc_01; the live id and dateTime default to null.
 */
package com.tortaren.www.chinavoice.api

class PlaybillListParameter(var c_live_id: String? = null, var dateTime: String? = null
) : RequestCommonParameter(interfaceId = "voc_01") {

}
