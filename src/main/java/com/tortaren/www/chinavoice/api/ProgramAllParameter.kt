/*
 * Body for getProgramAll, carrying just the common fields under interfaceId podcast_01.
 */
package com.tortaren.www.chinavoice.api

class ProgramAllParameter() : RequestCommonParameter(interfaceId = "podcast_01") {
}
