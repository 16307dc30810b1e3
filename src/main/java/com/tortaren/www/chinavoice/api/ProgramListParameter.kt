/*
 * Body for getProgramList, tagged live_01; limit defaults to the string "10" and the other fields
 * to null.
 */
package com.tortaren.www.chinavoice.api

class ProgramListParameter(
        var c_menu_id: String? = null,
        var index: String? = null,
        var limit: String = "10"
) : RequestCommonParameter(
        interfaceId = "live_01"
) {
}
