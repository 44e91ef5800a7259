/*
 * Shows the current store's name and the user's name, then fetches a promotion ticket for that
 * store and displays the store image and a QR code built from the ticket. initContent fills both
 * labels from Constants.user and then calls initData. initData shows a progress dialog, builds a
 * Retrofit ApiService and enqueues the request. The callback hides the dialog on both the response
 * and the failure path.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.widget.ImageView
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.pojo.CodeTicketData
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.loadImage
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 门店推广
 */
class PromotionActivity : BaseActivity() {

    override val contentViewLayout: Int
        get() = R.layout.activity_promotion

    override fun initContent() {
        super.initContent()

        // Both labels are read from the shared Constants.user, so they reflect whichever user and
        // store role it holds when the screen opens.
        findViewById<TextView>(R.id.tvStoreName).text = Constants.user.current_user_store_role.store_name
        findViewById<TextView>(R.id.tvName).text = Constants.user.name

        initData()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        showProgressDialog()
        // A new Retrofit client is built on each call, with the logging OkHttp client from
        // CommonUtils and Gson parsing the body into CodeTicketData.
        val apiService = Retrofit.Builder().baseUrl(Constants.BASEURL)
            .client(CommonUtils.getOkHttpClientWithLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(ApiService::class.java)
        // The request carries Constants.token and the current store_id, and enqueue delivers the
        // result asynchronously.
        apiService.getCodeTicket(Constants.token, Constants.user.current_user_store_role.store_id).enqueue(object : Callback<CodeTicketData> {
            override fun onResponse(call: Call<CodeTicketData>, response: Response<CodeTicketData>) {
                hideProgressDialog()
                // The status code and error body go to checkHttpResponse first, and then a null
                // body (as for a non-2xx response) skips both branches below.
                CommonUtils.checkHttpResponse(response.code(), this@PromotionActivity, response.errorBody())
                val data = response.body()
                if (data != null) {
                    if (data.isSuccess) {
                        findViewById<ImageView>(R.id.icStorePic).loadImage(data.storeImage, R.drawable.app_images_default_placeholder, R.drawable.app_images_default_placeholder)
                        // The ticket is inserted into a fixed URL template with String.format, and
                        // no placeholder drawables are passed here, unlike for the store image.
                        findViewById<ImageView>(R.id.icQRCode).loadImage("https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=%s".format(data.ticket))
                    } else {
                        T.show(this@PromotionActivity, "推广码生成异常，请稍后再试", 3)
                    }
                }
            }

            // A network failure only hides the dialog and shows no message.
            override fun onFailure(call: Call<CodeTicketData>, t: Throwable) {
                hideProgressDialog()
            }
        })
    }
}
