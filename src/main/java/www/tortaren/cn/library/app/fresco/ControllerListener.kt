/*
 * Receives Fresco load events for one SimpleDraweeView, resizes the view to each image it gets,
 * and passes the final success or failure on to an optional FrescoLoadListener.
 */
package www.tortaren.cn.library.app.fresco

import android.graphics.drawable.Animatable
import android.view.ViewGroup

import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

class ControllerListener (
        private val imageView: SimpleDraweeView,
        val listener: FrescoLoadListener?) : BaseControllerListener<ImageInfo>() {

    private fun updateViewSize(imageInfo: ImageInfo?, imageView: SimpleDraweeView) {
        imageInfo?.let {
            imageView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Height follows width through this ratio: an 800x400 image gives 2.0, so a view 360
            // pixels wide becomes 180 tall; a null imageInfo leaves the size unchanged.
            imageView.aspectRatio = it.width.toFloat() / it.height
        }
    }

    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        updateViewSize(imageInfo, imageView)
        listener?.onSuccess(imageInfo!!.width, imageInfo.height)
    }

    override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {
        updateViewSize(imageInfo, imageView)
    }

    override fun onFailure(id: String?, throwable: Throwable?) {
        listener?.onFailure()
    }
}
