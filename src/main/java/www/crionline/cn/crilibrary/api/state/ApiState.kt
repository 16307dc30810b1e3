/*
 * Holds an optional message and result code, both null by default.
 */
package www.crionline.cn.crilibrary.api.state

data class ApiState constructor(
        val msg: String? = null,
        val ret: String? = null
)
