/*
 * Base of every request body in this package: subclasses fix interfaceId and add their own fields,
 * while these defaults fill in version, OS, channel, language and user id.
 */
package com.tortaren.www.chinavoice.api

import com.tortaren.www.chinavoice.app.ChinaVoiceApp

import www.tortaren.cn.library.language.mAppLanguage
import www.tortaren.cn.library.language.userId

/**
 * Defaults are evaluated at each construction, so language and user id are read when the object is
 * built; c_inst_code needs ChinaVoiceApp.mInstance in place first.
 */
open class RequestCommonParameter(
        val c_app_ver: String = "1.0",
        var interfaceId: String,
        val c_os: String = "1",
        var c_language_id: String = mAppLanguage,
        var system_language_id: String = mAppLanguage,
        val c_channel: String = "chinavoice",
        val c_inst_code: String = ChinaVoiceApp.mInstance.getApplicationInfo().uid.toString(),
        var c_user_id: String? = userId
)
