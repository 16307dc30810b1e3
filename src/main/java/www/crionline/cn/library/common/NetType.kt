/*
 * Network kinds BaseApp reports; UN_KNOW covers offline and other types.
 */
package www.crionline.cn.library.common

enum class NetType { WIFI, MOBILE, UN_KNOW }
