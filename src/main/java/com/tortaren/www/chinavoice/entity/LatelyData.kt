/*
 * Stores a playable item's metadata as a Realm-persisted object, with a numeric publish date.
 */
package com.tortaren.www.chinavoice.entity

import io.realm.RealmObject

/**
 * Realm needs the class open and a no-argument constructor, which the defaults on every parameter
 * supply.
 */
open class LatelyData(var cAuthor: String? = null,
                      var cChannelId: String? = null,
                      var cDuration: String? = null,
                      var cFileType: String? = null,
                      var cResourceUrl: String? = null,
                      var cTitle: String? = null,
                      var id : String? = null,
                      var tPublishDate: Long? = null,
                      var cCoverUrl: String? = null) : RealmObject() {
}
