package com.tortaren.www.chinavoice.entity

import java.io.Serializable

/**
 * An operator's featured block of a live_01 section. No field of it is read, so it declares
 * none. It is Serializable because the LivesContentList that holds it is.
 */
class AppOperFeatrued : Serializable
