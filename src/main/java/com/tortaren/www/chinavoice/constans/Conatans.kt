/*
 * Integer codes and string keys kept in one place, so every screen that exchanges program and date
 * selection data uses identical values.
 */
package com.tortaren.www.chinavoice.constans

const val PROGRAM_RESULT_CODE = 3

const val PROGRAM_ID = "programId"

const val PROGRAM_DATA = "programData"

const val PLAYBILL_INTENT_CODE = 1

const val CHOOSE_DATE_TIME = "chooseDataTime"

const val CHOOSE_DATE_TIME_STRING = "chooseDataTimeString"

const val CHOOSE_PROGRAM_POSITION = "chooseProgramPosition"

const val PROGRAM_END_TIME = "programEndTime"
