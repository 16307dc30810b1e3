/*
 * Answers whether the upgrade animation is switched on.
 */
package www.crionline.cn.library.mvp.ui.common

interface UpgradeAnimListener {
    fun isOpenAnim(): Boolean
}
