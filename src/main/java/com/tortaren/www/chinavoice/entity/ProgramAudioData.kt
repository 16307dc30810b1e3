/*
 * Describes one program audio item, persisted through Realm and passable as Serializable.
 */
package com.tortaren.www.chinavoice.entity

import io.realm.RealmObject

import java.io.Serializable

/**
 * Open, with every parameter defaulted, so Kotlin emits the no-argument constructor Realm needs.
 */
open class ProgramAudioData(
        var cAuthor: String? = null,
        var cChannelId: String? = null,
        var cDuration: String? = null,
        var cFileType: String? = null,
        var cResourceUrl: String? = null,
        var cTitle: String? = null,
        var id: String? = null,
        var tPublishDate: Long? = null,
        var cCoverUrl: String? = null
) : RealmObject(), Serializable
