/*
 * A screen gives its layout as an XML resource id or an Anko-built View.
 */
package www.crionline.cn.library.mvp.ui.common

import android.view.View

interface UiDesignListener {
    fun designUiWithXml(): Int
    fun designUiWithAnko(): View?
}
