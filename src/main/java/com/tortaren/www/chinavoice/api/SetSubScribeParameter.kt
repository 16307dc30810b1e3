/*
 * Body for setSubscribe, tagged voc_02, naming the epg item, a flag string and a reservation time.
 */
package com.tortaren.www.chinavoice.api

class SetSubScribeParameter(var c_epg_id: String? = null,
                            var c_flag: String? = null,
                            var c_reservation_time: String? = null) :
        RequestCommonParameter(
                interfaceId = "voc_02") {

}
