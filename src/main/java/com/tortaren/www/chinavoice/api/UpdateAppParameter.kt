/*
 * Body for updateApp: the common fields only, tagged with interfaceId version_01.
 */
package com.tortaren.www.chinavoice.api

class UpdateAppParameter : RequestCommonParameter(interfaceId = "version_01"){
}
