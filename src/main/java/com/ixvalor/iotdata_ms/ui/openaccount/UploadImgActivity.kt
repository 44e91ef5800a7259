/*
 * Lets the user pick identity or licence photos for an account-opening step, compresses them,
 * shows previews and uploads them as Base64 text. The start method passes a type and a step, and
 * initView reads them back to choose the title, the sample image and which step layout is shown.
 * Each image view opens the picker with its own request code, and onActivityResult stores the
 * compressed file's path in the matching field. Submit runs verifyImage and then uploadImg, which
 * picks the paths and an upload code from type and step. On success it starts OpenAccountActivity
 * with 3, posts OpenAccountStatus and closes.
 */
package com.ixvalor.iotdata_ms.ui.openaccount

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.pojo.event.OpenAccountStatus
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity

import id.zelory.compressor.Compressor

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

class UploadImgActivity : BaseActivity() {

    companion object {

        /**
         * The extras are read back in initView with defaults 1 and 2, so a caller that omits them
         * gets the first type at step 2.
         */
        fun start(c: Context, type: Int, step: Int) {
            c.startActivity(Intent(c, UploadImgActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("step", step))
        }
    }

    var type = 1//1个体户  2企业

    /**
     * At step 2 the first two images are required. At any other value only the third image is
     * required.
     */
    var step = 2


    override val contentViewLayout: Int = R.layout.activity_upload_img

    override fun initView() {
        super.initView()
        type = intent.getIntExtra("type", 1)
        step = intent.getIntExtra("step", 2)
        // Only type 2 gets the business licence title and sample image. Every other value falls to
        // the handheld ID photo.
        if (type == 2) {
            findViewById<TextView>(R.id.tvTitle).text = "上传营业执照"
            findViewById<ImageView>(R.id.ivLicense3).setImageDrawable(getDrawable(R.mipmap.yyzz))
        } else {
            findViewById<TextView>(R.id.tvTitle).text = "手持身份证半身照"
            findViewById<ImageView>(R.id.ivLicense3).setImageDrawable(getDrawable(R.mipmap.sfz_sc))
        }
        // Only step 3 shows lyStepFour. Step 2, or any other value, shows lyStepThree.
        if (step == 3) {
            findViewById<LinearLayout>(R.id.lyStepThree).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lyStepFour).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.lyStepThree).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lyStepFour).visibility = View.GONE
        }
        // The picker is a shared instance, so its options are set again before each launch. The
        // request code is what later routes the result to the right path field.
        findViewById<ImageView>(R.id.ivLicense).click {
            val imagePicker = ImagePicker.getInstance()
            imagePicker.isShowCamera = true
            imagePicker.selectLimit = 1
            imagePicker.isCrop = false
            imagePicker.isMultiMode = false
            val intent = Intent(this, ImageGridActivity::class.java)
            startActivityForResult(intent, IMAGE_PICKER1)
        }

        findViewById<ImageView>(R.id.ivLicense2).click {
            val imagePicker = ImagePicker.getInstance()
            imagePicker.isShowCamera = true
            imagePicker.selectLimit = 1
            imagePicker.isCrop = false
            imagePicker.isMultiMode = false
            val intent = Intent(this, ImageGridActivity::class.java)
            startActivityForResult(intent, IMAGE_PICKER2)
        }

        findViewById<ImageView>(R.id.ivLicense3).click {
            val imagePicker = ImagePicker.getInstance()
            imagePicker.isShowCamera = true
            imagePicker.selectLimit = 1
            imagePicker.isCrop = false
            imagePicker.isMultiMode = false
            val intent = Intent(this, ImageGridActivity::class.java)
            startActivityForResult(intent, IMAGE_PICKER3)
        }
        findViewById<Button>(R.id.btnSubmit).click {
            if (verifyImage()) {
                uploadImg()
            }
        }
    }

    /**
     * These codes are compared in onActivityResult. Any code other than the first two is treated
     * as the third image.
     */
    var IMAGE_PICKER1 = 1111
    var IMAGE_PICKER2 = 2222
    private var IMAGE_PICKER3 = 3333

    /**
     * An empty path means no image has been chosen yet. verifyImage tests these with isBlank, and
     * onActivityResult fills them with the compressed file's absolute path.
     */
    var ivLicensePath1 = ""//证件 个人信息页
    var ivLicensePath2 = ""//证件 封面
    var ivLicensePath3 = ""//手持身份证半身照 营业执照


    /**
     * Here the local type hides the field: this.type is the account type, and the local is the
     * upload code sent to the server. Example: type 1 at step 2 sends code "1" with both ID pages,
     * while type 1 at any other step sends "4" with only the third image and base642 left empty.
     * Type 2 gives "3" or "2" in the same way.
     */
    fun uploadImg() {
        var base641 = ""
        var type = ""
        var base642 = ""
        if (this.type == 1) {
            if (step == 2) {
                base641 = CommonUtils.imageToBase64(ivLicensePath1)
                type = "1";
                base642 = CommonUtils.imageToBase64(ivLicensePath2)
            } else {
                base641 = CommonUtils.imageToBase64(ivLicensePath3)
                type = "4";//手持身份证半身照
            }
        } else {
            if (step == 2) {
                base641 = CommonUtils.imageToBase64(ivLicensePath1)
                type = "3";
                base642 = CommonUtils.imageToBase64(ivLicensePath2)
            } else {
                base641 = CommonUtils.imageToBase64(ivLicensePath3)
                type = "2";//营业执照
            }
        }

        // The progress dialog is shown at start and hidden on both success and error. On success
        // the account screen is started with step 3 before the status event is posted and this
        // screen finishes.
        HwsjApi.postUploadPhotocopy(type, base641, base642, object : RequestCallBack<SimpleData>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun onSuccess(entity: SimpleData?, message: String) {
                hideProgressDialog()
                OpenAccountActivity.start(this@UploadImgActivity,3)
                EventBus.getDefault().post(OpenAccountStatus())
                finish()
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                handleThrowable(exception, this@UploadImgActivity)
            }

        })
    }

    /**
     * Returns false after a toast for the first missing image, so at step 2 a missing info page is
     * reported before a missing cover.
     */
    fun verifyImage(): Boolean {
        if (step == 2) {
            if (ivLicensePath1.isBlank()) {
                T.show(this, "请选择证件个人信息页", 2)
                return false
            } else if (ivLicensePath2.isBlank()) {
                T.show(this, "请选择证件封面", 2)
                return false
            }
        } else {
            if (ivLicensePath3.isBlank()) {
                if (type == 1) {
                    T.show(this, "请选择手持身份证半身照", 2)
                } else {
                    T.show(this, "请选择营业执照", 2)
                }
                return false
            }
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any other result code is ignored, so the stored paths stay as they were.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // Only the first selected item is used, matching the limit of one set before the
            // picker opened.
            val images = data!!.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
            showProgressDialog("图片处理中...")
            // Compression runs on the IO dispatcher. The work then returns to the main thread to
            // touch views, and first checks isFinishing and isDestroyed so nothing is updated on a
            // closed screen.
            GlobalScope.launch(Dispatchers.IO) {
                val path = try {
                    Compressor.compress(this@UploadImgActivity, File(images[0].path))
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        if (isFinishing || isDestroyed) return@withContext
                        hideProgressDialog()
                        T.show(this@UploadImgActivity, "图片处理失败，请稍后重试", 2)
                    }
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    if (isFinishing || isDestroyed) return@withContext
                    hideProgressDialog()
                    val filePath = path.absolutePath

                    // requestCode comes from the enclosing call, so the result fills the slot
                    // whose view was tapped. Glide then loads the compressed file as that slot's
                    // preview.
                    if (requestCode ==IMAGE_PICKER1) {
                        this@UploadImgActivity.ivLicensePath1 = filePath
                        Glide.with(this@UploadImgActivity).load(ivLicensePath1)
                                .into(findViewById<ImageView>(R.id.ivLicense))
                    } else if (requestCode ==IMAGE_PICKER2) {
                        this@UploadImgActivity.ivLicensePath2 = filePath
                        Glide.with(this@UploadImgActivity).load(ivLicensePath2)
                                .into(findViewById<ImageView>(R.id.ivLicense2))
                    } else {
                        this@UploadImgActivity.ivLicensePath3 = filePath
                        Glide.with(this@UploadImgActivity).load(ivLicensePath3)
                                .into(findViewById<ImageView>(R.id.ivLicense3))
                    }
                }
            }
        }
    }
}
