/*
 * Gives an AppCompatActivity default methods to take a photo, pick one from the gallery and send
 * an image to the system crop screen. openCamera and openGallery first check the runtime
 * permission they need through RxPermissions and ask for it when it is missing. They go on only if
 * it is granted, and a denial ends the flow silently. Each step starts an activity for result with
 * one of the companion request codes, so the caller's onActivityResult must match them to pass a
 * Uri on to startCropActivity. Both the camera capture and the crop write to the shared
 * mAvatarFile.
 */
package www.tortaren.cn.library.ucrop

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import org.jetbrains.anko.dip
import android.graphics.Bitmap

interface UCropHelper {

    companion object {
        /**
         * Recomputed from the current time on every read: directory /sdcard and time 123 give
         * /sdcard/123CropImage.jpg.
         */
        private val mAvatarPath: String
            get() = Environment.getExternalStorageDirectory().absolutePath + File.separator +
                    System.currentTimeMillis() +
                    "CropImage.jpg"

        /**
         * Read once when the companion is created, so every camera capture and every crop writes
         * this same path.
         */
        val mAvatarFile = File(mAvatarPath)

        /**
         * These request codes go to startActivityForResult and must stay distinct, so each result
         * can be told apart in onActivityResult.
         */
        val REQUEST_SELECT_PICTURE = 1

        val REQUEST_CAMERA = 2

        val REQUEST_CROP = 3
    }


    fun <T : AppCompatActivity> openCamera(mAppCompatActivity: T,
                                           mPackageName: String) {
        val mRxPermission = mAppCompatActivity.run { RxPermissions(this) }
        val mIsAllow = mRxPermission.isGranted(Manifest.permission.CAMERA)
        // When the permission is already granted, the camera opens at once without a dialog.
        if (mIsAllow)
            goToCamera(mAppCompatActivity, mPackageName)
        else
            mRxPermission.request(Manifest.permission.CAMERA)
                    .subscribe {
                        // The emitted value is true only when the user grants the permission, so a
                        // refusal leaves the camera closed.
                        if (it)
                            goToCamera(mAppCompatActivity, mPackageName)
                    }
    }

    fun <T : AppCompatActivity> openGallery(mAppCompatActivity: T) {
        val mRxPermission = mAppCompatActivity.run { RxPermissions(this) }
        val mIsAllow = mRxPermission.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Follows the same grant-or-request path as openCamera, but for reading external storage.
        if (mIsAllow)
            goToGallery(mAppCompatActivity)
        else
            mRxPermission.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe { if (it) goToGallery(mAppCompatActivity) }
    }

    fun <T : AppCompatActivity> startCropActivity(mUri: Uri,
                                                  mAppCompatActivity: T,
                                                  mPackageName: String) {//裁剪界面
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(mUri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)// 裁剪框比例
        intent.putExtra("aspectY", 1)
        // dip converts 80 dp to pixels for this activity's density, so 80 becomes 160 px at
        // density 2.0.
        intent.putExtra("outputX", mAppCompatActivity.dip(80))// 输出图片大小
        intent.putExtra("outputY", mAppCompatActivity.dip(80))
        intent.putExtra("scale", true)
        // With return-data false, the cropped image is not put in the result Intent and must be
        // read from the file given as EXTRA_OUTPUT.
        intent.putExtra("return-data", false)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mAvatarFile))
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra("noFaceDetection", true)
        mAppCompatActivity.startActivityForResult(intent, REQUEST_CROP)
    }

    private fun goToCamera(mAppCompatActivity: AppCompatActivity, mPackageName: String) {
        val takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Creates the directory of the target file so the camera app can write into it.
        if (!mAvatarFile.parentFile.exists())
            mAvatarFile.parentFile.mkdirs()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N, a file Uri passed in an Intent throws FileUriExposedException. A
            // content Uri is built instead, with mPackageName used as the FileProvider authority,
            // which must match the one declared in the manifest.
            val mImageUri = FileProvider.getUriForFile(mAppCompatActivity,
                    mPackageName,
                    mAvatarFile)

            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri)
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            val mImageUri = Uri.fromFile(mAvatarFile)
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri)
        }
        // A value of 1 asks for high quality.
        takePhotoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        mAppCompatActivity.startActivityForResult(takePhotoIntent, REQUEST_CAMERA)
    }

    private fun goToGallery(mAppCompatActivity: AppCompatActivity) {
        val mIntent = Intent()
        mIntent.action = Intent.ACTION_PICK
        // Picks from external image media, and the chosen image comes back as the data Uri of the
        // result Intent.
        mIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        mAppCompatActivity.startActivityForResult(mIntent, REQUEST_SELECT_PICTURE)
    }

}
