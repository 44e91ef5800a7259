/*
 * Runs one screen that either creates a store or shows and edits an existing one, depending on the
 * "type" extra read in initContent. initContent decides which controls are editable from that type
 * and the current user's store_status, then wires the click handlers. It also starts both category
 * loads and, for type 4, the store detail fetch. Address, category and photo choices land in the
 * activity's fields as pickers and uploads finish; verifyInput checks those fields, getJsonObject
 * turns them into the request body, and createStore or modifyStore sends it. Picked photos return
 * through onActivityResult, are compressed unless GIF, and are uploaded so that the returned path
 * fills the matching URL field.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bumptech.glide.Glide
import com.ixvalor.iotdata_ms.MainActivity
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.CommonData
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.pojo.IdNameListData
import com.ixvalor.iotdata_ms.pojo.Store
import com.ixvalor.iotdata_ms.pojo.StoreData
import com.ixvalor.iotdata_ms.pojo.UploadFileCallBack
import com.ixvalor.iotdata_ms.pojo.event.CreateStoreEvent
import com.ixvalor.iotdata_ms.pojo.event.WechatPaySuccEvent
import com.ixvalor.iotdata_ms.ui.fragment.AddressSelectFragment
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.google.gson.JsonObject
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import java.io.File
import kotlinx.android.synthetic.main.activity_create_store.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class CreateStoreActivity : com.ixvalor.iotdata_ms.ui.base.BaseActivity() {
    override val contentViewLayout: Int = R.layout.activity_create_store

    /**
     * Region ids set by AddressSelectFragment or by the loaded store; 0 means nothing chosen, and
     * verifyInput rejects a province below 1.
     */
    private var mProvince = 0
    private var mCity = 0
    private var mDistrict = 0
    /**
     * Category ids chosen in showWheelView or copied from the loaded store; both stay 0 until set,
     * and verifyInput requires each to be at least 1.
     */
    private var bigCategory: Int = 0
    private var smallCategory: Int = 0
    /**
     * Category lists filled by initBigCategory and initSmallCategory; they stay empty until those
     * calls succeed, and showWheelView indexes them by picker row.
     */
    private var trade1Items = ArrayList<IdName>()
    private var trade2Items = ArrayList<IdName>()
    /**
     * Checked at click time by every picker and photo handler, and decides whether tvRight submits
     * or unlocks the form.
     */
    private var enableEdit = false
    /**
     * Read from the launching Intent's extras; showTipsDialog also treats type 2 specially.
     */
    private var type = 1 //type = 1 newStore type = 4 storeDetail
    /**
     * Remote paths set by upload callbacks or by initStoreDetail; an empty string means nothing is
     * uploaded yet, which verifyInput rejects for the store photo and for the case where both
     * license slots are empty.
     */
    private var storeUrl = ""
    private var licenseUrl = ""
    private var licenseUrl2 = ""
    /**
     * Set by initStoreDetail and passed to OnlineMallActivity as the isAuthSucc extra.
     */
    var isAuthSucc = false  //是否已绑定线上商城
    override fun initContent() {
        super.initContent()
        // Registration lets renewalSucc receive posted WechatPaySuccEvent objects.
        EventBus.getDefault().register(this)
        tvBack.setOnClickListener { finish() }
        // A missing extras bundle and a missing key both give 1, so the screen falls back to the
        // new-store layout.
        type = intent.extras?.getInt("type", 1) ?: 1
        if (type == 4) {
            tvTitle.text = "门店设置"
            val store_status = Constants.user.current_user_store_role.store_status
            // Status 2 reopens the form for editing, and because type is 4 the submit button sends
            // modifyStore.
            if (store_status == 2) {
                enableEdit = true
                tvModifyTips.visibility = View.VISIBLE
                tvModifyTips.text = "请编辑门店信息后重新提交"
                btnSubmit.visibility = View.VISIBLE
                etAddressDetail.isEnabled = true
                etStoreName.isEnabled = true
                clOnlineStore.visibility = View.GONE
                clValidDate.visibility = View.GONE
                btnSubmit.visibility = View.VISIBLE
            } else if (store_status == 1) { //待审核
                btnSubmit.visibility = View.GONE
                tvAuditTips.visibility = View.VISIBLE
                enableEdit = false
                clOnlineStore.visibility = View.GONE
                clValidDate.visibility = View.GONE
                etAddressDetail.isEnabled = false
                etStoreName.isEnabled = false
                // Removes every compound drawable from the three picker fields, matching their
                // locked state.
                tvStoreAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                tvIndustry.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                tvIndustryDetail.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else {
                enableEdit = false
                tvModifyTips.visibility = View.VISIBLE
                tvValidDate.isEnabled = true
                tvRenewalTips.visibility = View.VISIBLE
                tvModifyTips.text = "如需修改门店信息，请联系客服"
                clOnlineStore.visibility = View.VISIBLE
                if (Constants.user.group_id == 300) {
                    clValidDate.visibility = View.VISIBLE
                } else {
                    clValidDate.visibility = View.GONE
                }
                etAddressDetail.isEnabled = false
                etStoreName.isEnabled = false
                btnSubmit.visibility = View.GONE
                tvStoreAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                tvIndustry.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                tvIndustryDetail.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        } else {
            tvTitle.text = "新建门店"
            enableEdit = true
            btnSubmit.visibility = View.VISIBLE
            tvRight.visibility = View.INVISIBLE
            clOnlineStore.visibility = View.GONE
            clValidDate.visibility = View.GONE
            etAddressDetail.isEnabled = true
            etStoreName.isEnabled = true
            btnSubmit.visibility = View.VISIBLE
        }
        // When editing is off, the first tap only unlocks the two text fields and relabels the
        // button; a later tap validates and submits like btnSubmit. Setting enableEdit also
        // unlocks the address, category and photo pickers, because their handlers check the flag
        // on each click.
        tvRight.setOnClickListener {
            if (enableEdit) {
                if (verifyInput()) {
                    if (type == 4) { //修改门店信息
                        modifyStore()
                    } else {
                        createStore()
                    }
                }
            } else {
                tvRight.text = "保存"
                enableEdit = true
                etAddressDetail.isEnabled = true
                etStoreName.isEnabled = true
            }
        }
        //线上商城绑定
        tvOnlineStore.setOnClickListener {
            var bindData = Bundle()
            bindData.putBoolean("isAuthSucc", isAuthSucc)
            IntentUtils.skipActivity(this, OnlineMallActivity::class.java, bindData)
        }
        tvValidDate.setOnClickListener { RenewalActivity.start(this) }
        //选择地址
        tvStoreAddress.setOnClickListener {
            if (enableEdit) {
                etStoreName.hideKeyboard()
                // The ids are written only when the fragment calls back, so dismissing it leaves
                // the earlier address and ids untouched.
                val fragment = AddressSelectFragment.init(Bundle())
                fragment.setOnSelectAddress(object : AddressSelectFragment.OnSelectAddress {
                    override fun onSelect(province: Int, city: Int, district: Int, address: String) {
                        mProvince = province
                        mCity = city
                        mDistrict = district
                        tvStoreAddress.text = address
                    }

                })
                fragment.show(supportFragmentManager, "address")
            }
        }
        //选择大分类
        tvIndustry.setOnClickListener {
            if (enableEdit) {
                // The argument 1 or 2 selects which list the picker shows and which field it
                // fills.
                showWheelView(1)
            }
        }
        //选择小分类
        tvIndustryDetail.setOnClickListener {
            if (enableEdit) {
                showWheelView(2)
            }
        }
        //上传门店照片
        ivStorePic.setOnClickListener {
            if (enableEdit) {
                // The request code routes the chosen image in onActivityResult to the matching
                // ImageView and URL field.
                pickSinglePic(this, TAKE_STORE_PHOTO)
            }

        }
        //上传营业执照
        ivLicense.setOnClickListener {
            if (enableEdit) {
                pickSinglePic(this, TAKE_LICENSE_PHOTO)
            }

        }
        //上传营业执照2
        ivLicense2.setOnClickListener {
            if (enableEdit) {
                pickSinglePic(this, TAKE_LICENSE2_PHOTO)
            }

        }
        // Same submit path as tvRight in edit mode: verifyInput must pass before modifyStore (type
        // 4) or createStore (any other type) runs.
        btnSubmit.setOnClickListener {
            if (verifyInput()) {
                if (type == 4) { //修改门店信息
                    modifyStore()
                } else {
                    createStore()
                }
            }
        }
        // Both category lists load for every type, because the pickers need them whether creating
        // or editing.
        initBigCategory()
        initSmallCategory()
        if (type == 4) {
            getStoreDetail()
        }
        if (enableEdit) {
            etStoreName.showKeyboard()
        } else {
            etStoreName.hideKeyboard()
        }
    }

    /**
     * Fetches the current user's store by store_id and fills the form through initStoreDetail. The
     * status code and error body go to CommonUtils.checkHttpResponse; a null body leaves the form
     * as it is, and the progress dialog is hidden on both the response and failure paths.
     */
    private fun getStoreDetail() {
        showProgressDialog()
        // A fresh Retrofit instance is built for each call from Constants.BASEURL and the logging
        // OkHttp client; the other network methods repeat this pattern.
        val apiService: ApiService = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.getOkHttpClientWithLog())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService::class.java)
        apiService.getStoreDetail(Constants.user.current_user_store_role.store_id).enqueue(object : Callback<StoreData> {
            override fun onResponse(call: Call<StoreData>, response: Response<StoreData>) {
                val data = response.body()
                CommonUtils.checkHttpResponse(response.code(), this@CreateStoreActivity, response.errorBody())
                if (data != null) {
                    //初始化界面数据
                    initStoreDetail(data.data)
                }
                hideProgressDialog()
            }

            override fun onFailure(call: Call<StoreData>, t: Throwable) {
                t.handleThrowable(this@CreateStoreActivity)
                hideProgressDialog()
            }

        })
    }

    /**
     * Copies a loaded store into both the views and the fields that verifyInput and getJsonObject
     * read, so resubmitting without changes sends back the same ids and image paths.
     */
    private fun initStoreDetail(store: Store) {
        etStoreName.setText(store.name)
        // Names are joined with no separator; for example, province A, city B and district C show
        // as "ABC".
        tvStoreAddress.text = store.province!!.name + store.city!!.name + store.district!!.name
        etAddressDetail.setText(store.address)
        tvIndustry.text = store.max_category.name
        tvIndustryDetail.text = store.min_category.name
        // The second license view stays hidden unless business_license contains a comma; for
        // example, "a.jpg,b.jpg" loads a.jpg into ivLicense and b.jpg into ivLicense2.
        ivLicense2.visibility = View.INVISIBLE
        if(!TextUtils.isEmpty(store.business_license)){
            val imgs = store.business_license.split(",".toRegex()).toTypedArray()
            Glide.with(this).load(imgs[0]).into(ivLicense)
            if(imgs.size>1)
            {
                ivLicense2.visibility = View.VISIBLE
                Glide.with(this).load(imgs[1]).into(ivLicense2)
            }
        }
        if (!TextUtils.isEmpty(store.store_image)) {
            Glide.with(this).load(store.store_image).into(ivStorePic)
        }
        //是否绑定线上商城
        if (store.mall_auth_info != null && !TextUtils.isEmpty(store.mall_auth_info.client_id)) {
            isAuthSucc = true
            tvOnlineStore.text = "已绑定  微盟"
            tvStoreTips.text = "修改"
        } else {
            isAuthSucc = false
            tvOnlineStore.text = "未绑定"
            tvStoreTips.text = "去绑定"
        }
        // The whole comma-joined value goes into licenseUrl while licenseUrl2 stays empty, so
        // getJsonObject sends "a.jpg,b.jpg" back unchanged.
        licenseUrl = store.business_license
        storeUrl = store.store_image
        bigCategory = store.max_category_id
        smallCategory = store.min_category_id
        mProvince = store.province_id
        mCity = store.city_id
        mDistrict = store.district_id
        if (store.expire_time != null) {
            tvValidDate.text = CommonUtils.formatDate(store.expire_time, "yyyy-MM-dd")
        }
        // Seven days or fewer turns the date red and shows a reminder. Positive days give a
        // countdown message and zero or fewer give the expired message; for example, left_days 3
        // shows the countdown with 3, and left_days 0 shows the expired text.
        if (store.left_days <= 7) {
            tvValidDate.setTextColor(resources.getColor(R.color.light_red))
            if (store.left_days > 0) {
                tvModifyTips.text = "门店还有" + store.left_days + "天到期，为保障正常使用，请尽快续费"
            } else {
                tvModifyTips.text = "门店已过期，为不影响您的正常使用，请尽快续期"
            }
            tvValidDate.isEnabled = true
            tvRenewalTips.visibility = View.VISIBLE
            // A renewal already in progress overrides either reminder and locks tvValidDate, the
            // same state renewalSucc sets.
            if (store.is_renew) {
                tvModifyTips.text = "您的门店已续期，请等待审核通过后刷新工作台"
                tvValidDate.isEnabled = false
                tvRenewalTips.visibility = View.INVISIBLE
            }
        } else {
            tvValidDate.setTextColor(resources.getColor(R.color.black))
        }
    }

    /**
     * Loads the top-level categories into trade1Items without a progress dialog; a null body keeps
     * the previous list, which starts out empty.
     */
    private fun initBigCategory() {
        val apiService: ApiService = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.getOkHttpClientWithLog())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService::class.java)
        apiService.getMaxCategory(Constants.token).enqueue(object : Callback<IdNameListData> {
            override fun onFailure(call: Call<IdNameListData>, t: Throwable) {
                t.handleThrowable(this@CreateStoreActivity)
            }

            override fun onResponse(call: Call<IdNameListData>, response: Response<IdNameListData>) {
                val data = response.body()
                if (data != null) {
                    trade1Items = data.data
                }

            }

        })
    }

    /**
     * Loads trade2Items with only the token, so this list does not depend on the chosen
     * bigCategory.
     */
    private fun initSmallCategory() {
        val apiService: ApiService = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.getOkHttpClientWithLog())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService::class.java)
        apiService.getMinCategory(Constants.token).enqueue(object : Callback<IdNameListData> {
            override fun onFailure(call: Call<IdNameListData>, t: Throwable) {
                t.handleThrowable(this@CreateStoreActivity)
            }

            override fun onResponse(call: Call<IdNameListData>, response: Response<IdNameListData>) {
                val data = response.body()
                if (data != null) {
                    trade2Items = data.data
                }
            }

        })
    }

    /**
     * Checks the form in a fixed order and stops at the first failure with a toast, so each tap
     * reports only one problem. Text made only of characters at or below a space counts as empty
     * after trimming; for example, a name of "   " is rejected. Among the region ids only the
     * province is checked, and the license check passes if either slot holds a path.
     */
    private fun verifyInput(): Boolean {
        val name: String = etStoreName.text.toString()
        if (TextUtils.isEmpty(name.trim { it <= ' ' })) {
            CommonUtils.showToast("请输入门店名称")
            return false
        }
        if (TextUtils.isEmpty(licenseUrl) && TextUtils.isEmpty(licenseUrl2)) {
            CommonUtils.showToast("请上传营业执照或身份证正反面")
            return false
        }
        if (TextUtils.isEmpty(storeUrl)) {
            CommonUtils.showToast("请上传门店照片")
            return false
        }
        if (mProvince < 1) {
            CommonUtils.showToast("请设置门店地址")
            return false
        }
        val address: String = etAddressDetail.text.toString()
        if (TextUtils.isEmpty(address.trim { it <= ' ' })) {
            CommonUtils.showToast("请输入门店详细地址")
            return false
        }
        if (bigCategory < 1) {
            CommonUtils.showToast("请设置门店大分类")
            return false
        }
        if (smallCategory < 1) {
            CommonUtils.showToast("请设置门店小分类")
            return false
        }
        return true
    }

    /**
     * Posts getJsonObject() through the simple-log client and treats result == 0 as success, which
     * opens the review dialog; any other result shows the server's message.
     */
    private fun createStore() {
        showProgressDialog()
        val apiService: ApiService = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.getOkHttpClientWithSimpleLog())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService::class.java)
        apiService.createStore(getJsonObject()).enqueue(object : Callback<CommonData> {
            override fun onResponse(call: Call<CommonData>, response: Response<CommonData>) {
                val data = response.body()
                CommonUtils.checkHttpResponse(response.code(), this@CreateStoreActivity, response.errorBody())
                if (data != null) {
                    if (data.result == 0) {
                        showTipsDialog()
                    } else {
                        CommonUtils.showToast(data.message)
                    }
                }
                hideProgressDialog()
            }

            // A transport failure only closes the progress dialog here.
            override fun onFailure(call: Call<CommonData>, t: Throwable) {
                hideProgressDialog()
            }

        })

    }

    /**
     * Sends the same body as createStore to the store identified by the current user's store_id,
     * but judges success by data.isSuccess instead of result.
     */
    private fun modifyStore() {
        showProgressDialog()
        val apiService: ApiService = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.getOkHttpClientWithSimpleLog())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService::class.java)
        val jsonObject = getJsonObject()
        apiService.modifyStore(Constants.user.current_user_store_role.store_id, jsonObject).enqueue(object : Callback<CommonData> {
            override fun onResponse(call: Call<CommonData>, response: Response<CommonData>) {
                val data = response.body()
                CommonUtils.checkHttpResponse(response.code(), this@CreateStoreActivity, response.errorBody())
                if (data != null) {
                    if (data.isSuccess) {
                        showTipsDialog()
                    } else {
                        CommonUtils.showToast(data.message)
                    }
                }
                hideProgressDialog()
            }

            override fun onFailure(call: Call<CommonData>, t: Throwable) {
                hideProgressDialog()
            }

        })
    }

    /**
     * Puts the screen in the pending-renewal state that initStoreDetail shows for is_renew: the
     * renewal message appears, the date is locked and the renewal hint is hidden.
     */
    @Subscribe
    fun renewalSucc(event: WechatPaySuccEvent) {
        tvModifyTips.text = "您的门店已续期，请等待审核通过后刷新工作台"
        tvValidDate.isEnabled = false
        tvRenewalTips.visibility = View.INVISIBLE
    }

    /**
     * The dialog cannot be cancelled, so the button is the only way on. Type 1 opens MainActivity;
     * type 2 posts CreateStoreEvent and then finishes; any other type just finishes.
     */
    private fun showTipsDialog() {
        val ensure = if (type == 1) "进入首页" else "确定"
        val dialog = AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您的门店信息已经提交，我们将会\n在24小时内进行审核")
                .setCancelable(false)
                .setPositiveButton(ensure) { di, _ ->
                    di.dismiss()
                    if (type == 1) {
                        IntentUtils.skipActivity(this, MainActivity::class.java)
                    } else {
                        if (type == 2) { //通知门店已创建
                            EventBus.getDefault().post(CreateStoreEvent())
                        }
                        finish()
                    }
                }
                .create()
        dialog.show()
    }

    /**
     * Builds {"store": {...}} from the current fields. For the license, a single filled slot sends
     * that path, two filled slots send "a,b" in slot order, and two empty slots send an empty
     * string. Region ids go out as strings, while the category ids and status stay numbers.
     */
    private fun getJsonObject(): JsonObject {
        val jsonObject = JsonObject()
        val store = JsonObject()
        val name: String = etStoreName.text.toString()
        store.addProperty("name", name.trim { it <= ' ' })
        val l = if (TextUtils.isEmpty(licenseUrl)) licenseUrl2
        else if(TextUtils.isEmpty(licenseUrl2)) licenseUrl
        else licenseUrl+","+licenseUrl2
        store.addProperty("business_license", l)
        store.addProperty("store_image", storeUrl)
        // status is sent as 1 for both creating and modifying.
        store.addProperty("status", 1)
        store.addProperty("max_category_id", bigCategory)
        store.addProperty("min_category_id", smallCategory)
        store.addProperty("province_id", "" + mProvince)
        store.addProperty("city_id", "" + mCity)
        store.addProperty("district_id", "" + mDistrict)
        val address: String = etAddressDetail.text.toString()
        store.addProperty("address", address.trim { it <= ' ' })
        jsonObject.add("store", store)
        return jsonObject
    }

    /**
     * @param category 1大分类 2小分类
     */
    private fun showWheelView(category: Int) {
        // Builds a one-column picker from the names of trade1Items or trade2Items, in list order.
        // The confirmed row index maps back to the same list; for example, row 2 stores the id and
        // name of the third IdName.
        etStoreName.hideKeyboard()
        val pvOptions = OptionsPickerBuilder(this) { options1, _, _, _ ->
            // A picker opened before its list arrived has no rows, so confirming it picks nothing.
            if (options1 >= (if (category == 1) trade1Items else trade2Items).size) return@OptionsPickerBuilder
            if (category == 1) {
                bigCategory = trade1Items[options1].id
                tvIndustry.text = trade1Items[options1].name
            } else {
                smallCategory = trade2Items[options1].id
                tvIndustryDetail.text = trade2Items[options1].name
            }
        }
                .setTitleText("行业分类")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build<Any>()
        if (category == 1) {
            val options1 = ArrayList<String>()
            if (trade1Items != null) {
                if (trade1Items.size > 0) {
                    for (idName in trade1Items) {
                        options1.add(idName.name)
                    }
                }

            }
            pvOptions.setPicker(options1) //添加数据
        } else {
            val options1 = ArrayList<String>()
            if (trade2Items != null) {
                if (trade2Items.size > 0) {
                    for (idName in trade2Items) {
                        options1.add(idName.name)
                    }
                }
            }
            pvOptions.setPicker(options1) //添加数据
        }
        pvOptions.show()
    }

    /**
     * Distinct request codes passed to pickSinglePic and matched in onActivityResult to decide
     * which image slot a result fills.
     */
    companion object {
        const val TAKE_STORE_PHOTO = 1111
        const val TAKE_LICENSE_PHOTO = 2222
        const val TAKE_LICENSE2_PHOTO = 3333
    }

    /**
     * Acts only when the image picker returns items, and uses only the first image. Each slot
     * previews the local file immediately, but its URL field changes only when the upload
     * succeeds. Until then, verifyInput and getJsonObject still see the previous path, or an empty
     * one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            val images = data!!.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
            var imagePath = images[0].path
            when(requestCode){
                TAKE_STORE_PHOTO->{
                    Glide.with(this).load(imagePath).into(ivStorePic)
                    // Only ".gif" and ".GIF" match, so an extension such as ".Gif" goes through
                    // compression instead.
                    if(imagePath.endsWith(".gif") || imagePath.endsWith(".GIF")){
                        uploadOssFile(this, "image", "other", "", imagePath, object :UploadFileCallBack{
                            override fun onSuccess(path: String) {
                                T.show(this@CreateStoreActivity, "上传成功", 1)
                                storeUrl = path
                            }

                            override fun onFailed(throwable: Throwable) {
                                T.show(this@CreateStoreActivity, throwable.message?:"上传失败，请稍后重试", 2)
                            }

                        })
                    }else{
                        // Compression runs inside GlobalScope.launch. If it throws, the message is
                        // shown on the UI thread and the upload is skipped, leaving storeUrl
                        // unchanged.
                        GlobalScope.launch {
                            val compress = try {
                                id.zelory.compressor.Compressor.compress(this@CreateStoreActivity, File(imagePath))
                            } catch (e: Exception) {
                                runOnUiThread { T.show(this@CreateStoreActivity, e.message?:"上传失败，请稍后重试", 2) }
                                return@launch
                            }
                            // The compressed file's path replaces the picked one, so the upload
                            // sends the compressed copy while the preview already shows the
                            // original.
                            imagePath = compress.absolutePath
                            uploadOssFile(this@CreateStoreActivity, "image", "other", "", imagePath, object :UploadFileCallBack{
                                override fun onSuccess(path: String) {
                                    T.show(this@CreateStoreActivity, "上传成功", 1)
                                    storeUrl = path
                                }

                                override fun onFailed(throwable: Throwable) {
                                    T.show(this@CreateStoreActivity, throwable.message?:"上传失败，请稍后重试", 2)
                                }

                            })
                        }
                    }
                }
                TAKE_LICENSE_PHOTO->{
                    Glide.with(this).load(imagePath).into(ivLicense)
                    if(imagePath.endsWith(".gif") || imagePath.endsWith(".GIF")){
                        uploadOssFile(this, "image", "other", "", imagePath, object :UploadFileCallBack{
                            override fun onSuccess(path: String) {
                                T.show(this@CreateStoreActivity, "上传成功", 1)
                                licenseUrl = path
                            }

                            override fun onFailed(throwable: Throwable) {
                                T.show(this@CreateStoreActivity, throwable.message?:"上传失败，请稍后重试", 2)
                            }

                        })
                    }else{
                        // Same compress-then-upload sequence as the store photo; only a successful
                        // upload changes licenseUrl.
                        GlobalScope.launch {
                            val compress = try {
                                id.zelory.compressor.Compressor.compress(this@CreateStoreActivity, File(imagePath))
                            } catch (e: Exception) {
                                runOnUiThread { T.show(this@CreateStoreActivity, e.message?:"上传失败，请稍后重试", 2) }
                                return@launch
                            }
                            imagePath = compress.absolutePath
                            uploadOssFile(this@CreateStoreActivity, "image", "other", "", imagePath, object :UploadFileCallBack{
                                override fun onSuccess(path: String) {
                                    T.show(this@CreateStoreActivity, "上传成功", 1)
                                    licenseUrl = path
                                }

                                override fun onFailed(throwable: Throwable) {
                                    T.show(this@CreateStoreActivity, throwable.message?:"上传失败，请稍后重试", 2)
                                }

                            })
                        }
                    }
                }
                TAKE_LICENSE2_PHOTO->{
                    Glide.with(this).load(imagePath).into(ivLicense2)
                    if(imagePath.endsWith(".gif") || imagePath.endsWith(".GIF")){
                        uploadOssFile(this, "image", "other", "", imagePath, object :UploadFileCallBack{
                            override fun onSuccess(path: String) {
                                T.show(this@CreateStoreActivity, "上传成功", 1)
                                licenseUrl2 = path
                            }

                            override fun onFailed(throwable: Throwable) {
                                T.show(this@CreateStoreActivity, throwable.message?:"上传失败，请稍后重试", 2)
                            }

                        })
                    }else{
                        // Same sequence again; only a successful upload changes licenseUrl2, which
                        // getJsonObject appends after licenseUrl.
                        GlobalScope.launch {
                            val compress = try {
                                id.zelory.compressor.Compressor.compress(this@CreateStoreActivity, File(imagePath))
                            } catch (e: Exception) {
                                runOnUiThread { T.show(this@CreateStoreActivity, e.message?:"上传失败，请稍后重试", 2) }
                                return@launch
                            }
                            imagePath = compress.absolutePath
                            uploadOssFile(this@CreateStoreActivity, "image", "other", "", imagePath, object :UploadFileCallBack{
                                override fun onSuccess(path: String) {
                                    T.show(this@CreateStoreActivity, "上传成功", 1)
                                    licenseUrl2 = path
                                }

                                override fun onFailed(throwable: Throwable) {
                                    T.show(this@CreateStoreActivity, throwable.message?:"上传失败，请稍后重试", 2)
                                }

                            })
                        }
                    }
                }
            }

        }
        // The superclass receives every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

}
