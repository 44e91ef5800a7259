/*
 * Shows one template, parsed from a JSON string extra, as a creator name, a title and an HTML body
 * rendered in a WebView. It also holds a chain of three network calls: upload the body's images,
 * create an article from the template's tags and source fields, then send one transfer record for
 * each media content returned. Each call starts in the previous call's success callback. Every
 * error path hides the progress dialog and passes the throwable to handleThrowable. All methods
 * read info, so they depend on initView having run first.
 */
package com.ixvalor.iotdata_ms.ui.create

import android.content.Context
import android.content.Intent
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.MediaContent
import com.ixvalor.iotdata_ms.pojo.OfficialAccount
import com.ixvalor.iotdata_ms.pojo.TemplateBean
import com.ixvalor.iotdata_ms.pojo.VideoAccounts
import com.ixvalor.iotdata_ms.pojo.WeChatPic
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.getHtmlImageUrlList
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_template_image.*
import org.json.JSONArray
import org.json.JSONObject

class TemplateImageActivity : BaseActivity() {
    override val contentViewLayout: Int
        get() = R.layout.activity_template_image
    /**
     * Set at the start of initView, before super.initView, so everything that runs after that can
     * read it; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var info: TemplateBean

    override fun initView() {
        // Reads the "info" extra written by start and turns it into a TemplateBean.
        info = CommonUtils.getObjectFromStr(
            intent.getStringExtra("info"),
            TemplateBean::class.java
        )
        super.initView()
        tvUserName.text = info.creator
        tvTitle.text = info.title
        getHtmlImageUrlList(info.content)
        tvBack.click { finish() }
        btnConfirm.click {
            // asCustom returns the base popup type, so the result is cast back to
            // TransTemplateBottomPopup to reach its confirmListener.
            XPopup.Builder(this)
                .asCustom(TransTemplateBottomPopup(this, 0)).also {
                    (it as TransTemplateBottomPopup).confirmListener = {

                    }
                }.show()
        }
        // Wraps the template body in a full HTML page that declares UTF-8 and black text, so
        // non-ASCII content renders correctly.
        val htmlStr = StringBuffer().apply {
            append("<html><head><meta http-equiv='content-type' content='text/html; charset=utf-8'>")
            append("<meta charset='utf-8'  content='1'></head><body style='color: black'><p></p>")
            append(info.content)
            append("</body></html>")
        }
        webView.settings.defaultTextEncodingName = "utf-8"
        // With a null base URL, only absolute URLs inside the content can load images or links.
        webView.loadDataWithBaseURL(null, htmlStr.toString(), "text/html", "utf-8", null)
    }

    val accounts = arrayListOf<VideoAccounts>()
    private fun transformContent() {
        // The dialog stays up until a final success callback or any error callback hides it.
        showProgressDialog("转换中...")
        val array = JSONArray()
        // Each image URL found in the template HTML becomes one entry of the upload array.
        getHtmlImageUrlList(info.content).forEach { array.put(it) }
        val obj = JSONObject()
        val array1 = JSONArray()
        info.tag_info?.takeIf { it.isNotEmpty() }?.forEach {
            val tagObj = JSONObject()
            tagObj.put("key", it.tag_id)
            tagObj.put("label", it.tag_name)
            array1.put(tagObj)
        }

        // Tags are stored as a JSON string, not a nested array; null or empty tag_info gives "[]",
        // and two tags give a two-object string.
        obj.put("tags", array1.toString())
        obj.put("title", info.title)

        HwsjApi.batchUploadWeChatPic(array, object : RequestCallBack<List<WeChatPic>>() {
            override fun onSuccess(entity: List<WeChatPic>?, message: String) {
                val obj = JSONObject()
                val array1 = JSONArray()
                // The tag list is rebuilt here the same way for the article request.
                info.tag_info?.takeIf { it.isNotEmpty() }?.forEach {
                    val tagObj = JSONObject()
                    tagObj.put("key", it.tag_id)
                    tagObj.put("label", it.tag_name)
                    array1.put(tagObj)
                }

                obj.put("tags", array1.toString())
                obj.put("title", info.title)
                // These fields link the new article back to the template's id, video length and
                // video URL.
                obj.put("source_from", info.id)
                obj.put("source_len", info.video_length)
                obj.put("source_url", info.video_url)
                HwsjApi.batchAddWechatArticle(obj, object : RequestCallBack<List<MediaContent>>() {
                    override fun onSuccess(entity: List<MediaContent>?, message: String) {
                        val array1 = JSONArray()
                        // Builds one record per returned content item; a null or empty list still
                        // sends an empty array to batchTransMediaContent.
                        entity.takeIf { !it.isNullOrEmpty() }?.forEach {
                            val obj = JSONObject()
                            obj.put("trans_type", 1)
                            obj.put("channel_id", it.app_id)
                            obj.put("channe_name", it.app_name)
                            obj.put("src_id", info.id)
                            obj.put("src_type", 1)
                            obj.put("dest_id", it.content_id)
                            array1.put(obj)
                        }
                        HwsjApi.batchTransMediaContent(
                            array1,
                            object : RequestCallBack<String>() {
                                override fun onSuccess(entity: String?, message: String) {
                                    hideProgressDialog()
                                    // Only the last step of the chain reports success to the user.
                                    T.show(this@TemplateImageActivity, "转换成功", 2)
                                }

                                override fun onError(exception: Throwable) {
                                    hideProgressDialog()
                                    handleThrowable(exception, this@TemplateImageActivity)
                                }
                            })
                    }

                    override fun onError(exception: Throwable) {
                        hideProgressDialog()
                        handleThrowable(exception, this@TemplateImageActivity)
                    }
                })
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                handleThrowable(exception, this@TemplateImageActivity)
            }
        })

    }

    fun getAccounts() {
        // Errors here call handleThrowable with an extra false argument, unlike the calls in
        // transformContent.
        HwsjApi.getOfficialAccounts("", 1, 100, object : RequestCallBack<List<OfficialAccount>>() {
            override fun onError(exception: Throwable) {
                handleThrowable(exception, this@TemplateImageActivity, false)
            }

            override fun onSuccess(entity: List<OfficialAccount>?, message: String) {
                entity?.isEmpty()
            }

        })
    }

    override fun initContent() {
        super.initContent()
    }

    companion object {
        /**
         * info must be a JSON string that initView can parse as a TemplateBean.
         */
        fun start(c: Context, info: String) {
            c.startActivity(
                Intent(c, TemplateImageActivity::class.java).putExtra(
                    "info",
                    info
                )
            )
        }
    }

}
