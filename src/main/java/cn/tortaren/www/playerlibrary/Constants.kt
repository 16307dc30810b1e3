/*
 * Declares a notification id, the same id as text, and three string keys.
 */
package cn.tortaren.www.playerlibrary

const val MEDIA_NOTIFICATION_ID = 0x110

const val AUDIO_NOTIFICATION_ID = "0x110"

const val MEDIA_URL = "url"
const val AUDIO_PLAY = "playAudio"
const val AUDIO_PAUSE = "pauseAudio"
