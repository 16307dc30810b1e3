/*
 * An empty view contract carrying one type parameter.
 */
package www.crionline.cn.library.mvp.view

interface CriBaseView<P>
