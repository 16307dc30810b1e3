/*
 * Request body for getCover: only the common fields, tagged with interfaceId cover_01.
 */
package com.tortaren.www.chinavoice.api

class CoverParameter : RequestCommonParameter(
        interfaceId = "cover_01"
)
