/*
 * Default methods that configure Fresco with downsampling and bind URIs to SimpleDraweeViews;
 * initFresco must run first, because frescoLoadImage gets its controller builder from the
 * initialized Fresco.
 */
package www.tortaren.cn.library.app.fresco

import android.app.Application

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.core.ImagePipelineConfig

interface FrescoCallback {

    fun initFresco(mApplication: Application) {
        val config = ImagePipelineConfig.newBuilder(mApplication)
                .setDownsampleEnabled(true)
                .build()
        Fresco.initialize(mApplication, config)
    }

    fun frescoLoadImage(uri: String, imageView: SimpleDraweeView, listener: FrescoLoadListener? = null) {
        // Passing the view's current controller lets Fresco reuse it, and a failed load can be
        // retried by tapping.
        val mController = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .setOldController(imageView.controller)
                .setControllerListener(ControllerListener(imageView, listener))
                .build()
        imageView.controller = mController
    }
}
