/*
 * Describes a live stream entry: stream and cover URLs, status fields and schedule text, all
 * nullable strings.
 */
package com.tortaren.www.chinavoice.entity

import java.io.Serializable

/**
 * Serializable works because every property is a nullable String; only nType can be reassigned
 * after construction.
 */
data class Lives(
        val id: String? = null,
        val cName: String? = null,
        val cCoverUrl: String? = null,
        val cStreamUrl: String? = null,
        var nType: String? = null,
        val nLiveStatus: String? = null,
        val nStatus: String? = null,
        val dCreate: String? = null,
        val title: String? = null,
        val begin: String? = null,
        val end: String? = null,
        val cDesc: String? = null,
        val playing: String? = null
):Serializable
