/*
 * Holds a channel's descriptive fields, each a nullable string defaulting to null.
 */
package com.tortaren.www.chinavoice.entity

/**
 * As a data class, equality and copy cover all nine properties.
 */
data class ChannelList(
        var cAuthor : String? = null,
        var cCategory : String? = null,
        var cCategoryId : String? = null,
        var cCopyright : String? = null,
        var cImage : String? = null,
        var cOwnerName : String? = null,
        var cTitle : String? = null,
        var id : String? = null,
        var cResourceUrl : String? = null

)
