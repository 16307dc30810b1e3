/*
 * Body for getSubscribeList, tagged voc_03, with an optional dateTime string.
 */
package com.tortaren.www.chinavoice.api

class SubScribeListParameter(var dateTime: String? = null): RequestCommonParameter(interfaceId = "voc_03") {
}
