/*
 * Declares the string keys and top-level properties that hold the app's settings and login state.
 * Each var hands its get and set to an SpUtil delegate built from one of these key constants and a
 * default value. The properties are top-level, so every caller shares the same delegates. The
 * delegate receives the key text, not the Kotlin property name.
 */
package www.tortaren.cn.library.language

import www.tortaren.cn.library.util.SpUtil

/**
 * Used as both the key and the default value of mAppLanguage.
 */
const val DEFAULT_LANGUAGE = ""

/**
 * mFontSize keeps the size as a String and defaults to 1.
 */
const val FONT_SIZE = "fontsize"

const val PARENT_LANGUAGE_NAME = "parent_language_name"

/**
 * Key for parentLanguageId; parentLanguageName uses a separate key, though both default to EN.
 */
const val PARENT_LANGUAGE = "parent_language"

const val IS_HAVE_PROGRAM = "isHaveProgram"

/**
 * This mixed-case text is passed to the delegate as written, so changing its spelling changes the
 * key that isFirstInstall reads and writes.
 */
const val IS_FIRST_INSTALL = "isFirstINstall"

const val IS_LOGIN = "isLogin"

const val NICK_NAME = "nickName"

const val USER_AVATAR = "userIcon"

const val OPEN_SOURCE = "openSource"

const val OPEN_ID = "openId"

const val LOGIN_THIRD = "isLoginThird"

const val PASSWORD = "password"

const val USER_ID = "userId"

const val USER_ACCOUNT = "account"

const val CERTSTATUS = "certstatus"

const val MESSAGE_READ_DATE = "messageReadDate"

const val SYSTEM_PUSH = "isPush"

const val IS_NO_IMG = "noImg"

const val IS_NIGHT = "isNight"

const val ONLY_WIFI_PLAY = "onlyWifiPlay"

const val USER_SEX = "userSex"

const val DISCUSSABLE = "discussable"

const val REVERSE = "reverse"

const val WEB_NAME = "webName"

const val WEB_URL = "webUrl"

var isHaveProgram: Boolean by SpUtil(IS_HAVE_PROGRAM, false)

/**
 * 仅在WiFi下播放
 */
var isOnlyWifiPlay: Boolean by SpUtil(ONLY_WIFI_PLAY, false)
/**
 * 应用语言
 */
var mAppLanguage: String by SpUtil(DEFAULT_LANGUAGE, DEFAULT_LANGUAGE)

/**
 * 字体大小
 */
var mFontSize: String by SpUtil(FONT_SIZE, "1")

/**
 * 视频语言默认id
 */
var parentLanguageId: String by SpUtil(PARENT_LANGUAGE, "EN")
/**
 * 视频语言默认name
 */
var parentLanguageName: String by SpUtil(PARENT_LANGUAGE_NAME, "EN")

var discussable: String by SpUtil(DISCUSSABLE, "")

var reverse: String by SpUtil(REVERSE, "")

/**
 * 第一次进入应用
 */
var isFirstInstall: Boolean by SpUtil(IS_FIRST_INSTALL, true)
var userId: String by SpUtil(USER_ID, "")
/**
 * 消息中心已查看最新系统消息的时间
 */
var messageReadDate: String by SpUtil(MESSAGE_READ_DATE, "")
var isLogin: Boolean by SpUtil(IS_LOGIN, false)
/**
 * 推送开关 false :关闭  true :开启
 */
var isPushOpen: Boolean by SpUtil(SYSTEM_PUSH, true)
/**
 * 昵称
 */
var nickName: String by SpUtil(NICK_NAME, "")
/**
 * 头像
 */
var avatarUrl: String by SpUtil(USER_AVATAR, "")

/**
 * 用户认证状态
 */
var certStatus: String by SpUtil(CERTSTATUS, "")
/**
 * 用户性别
 */
var userSex: String by SpUtil(USER_SEX, "")

/**
 * 第三方登录来源
 */
var openSource: String by SpUtil(OPEN_SOURCE, "")
/**
 * 第三方登录openId
 */
var openId: String by SpUtil(OPEN_ID, "")
/**
 * 密码
 */
var pass: String by SpUtil(PASSWORD, "")
/**
 * 账号
 */
var account: String by SpUtil(USER_ACCOUNT, "")
/**
 * 是否第三方登录
 */
var thirdLogin: Boolean by SpUtil(LOGIN_THIRD, false)

/**
 * webName and webUrl default to -1, while the other string properties here default to an empty
 * string, to 1 or to EN.
 */
var webName: String by SpUtil(WEB_NAME, "-1")

var webUrl: String by SpUtil(WEB_URL, "-1")

/**
 * 夜间模式
 */
var isNight: Boolean by SpUtil(IS_NIGHT, false)

/**
 * 无图模式
 */
var isNoImg: Boolean by SpUtil(IS_NO_IMG, false)
