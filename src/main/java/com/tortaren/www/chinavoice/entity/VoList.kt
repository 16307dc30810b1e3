package com.tortaren.www.chinavoice.entity

/**
 * des:频道bean
 */
data class VoList( var cName:String?=null,
      var channelList:List<ChannelList>?=null, var id:String?=null)
