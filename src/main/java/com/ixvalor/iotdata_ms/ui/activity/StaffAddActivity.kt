/*
 * Lets a store user collect staff members by phone number and then add them all to the current
 * store in one request. Each phone entered is checked against the server, and a user that is found
 * is tagged with that phone and appended to the StaffAdapter list shown in the RecyclerView. On
 * submit, the ids of every listed user are sent with the store id. On success the list is cleared
 * and a ChangeStaffEvent is posted so other screens can reload. The adapter's list is the only
 * state shared between the check step and the submit step.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.graphics.Canvas
import android.text.TextUtils

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemSwipeListener
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.pojo.CommonData
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.pojo.IdNameData
import com.ixvalor.iotdata_ms.pojo.event.ChangeStaffEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import kotlinx.android.synthetic.main.activity_staff_add.*

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class StaffAddActivity : BaseActivity() {

    override val contentViewLayout: Int
        get() = R.layout.activity_staff_add

    /**
     * lateinit: it is set in initContent before any click can reach checkUserExist or addUsers,
     * which both read its data.
     */
    private lateinit var adapter: StaffAdapter

    /**
     * Every hook is empty, so the listener adds no behaviour of its own, and swipe handling is
     * left to ItemDragAndSwipeCallback and the adapter.
     */
    private var onItemSwipeListener: OnItemSwipeListener = object : OnItemSwipeListener {

            override fun onItemSwipeStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            }

            override fun clearView(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            }

            override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            }

            override fun onItemSwipeMoving(canvas: Canvas, viewHolder: RecyclerView.ViewHolder,
                                           dX: Float, dY: Float, isCurrentlyActive: Boolean) {
            }

        }


    override fun initContent() {
        super.initContent()

        tvBack.setOnClickListener { finish() }

        recycleView.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        // The list starts empty, and rows are added only by successful phone checks.
        adapter = StaffAdapter(R.layout.layout_staff_item, emptyList())

        recycleView.adapter = adapter
        recycleView.setHasFixedSize(true)

        val callback = ItemDragAndSwipeCallback(adapter)
        // Only left swipes are allowed. The callback is bound to the adapter and the helper is
        // attached before swiping is enabled on the adapter.
        callback.setSwipeMoveFlags(ItemTouchHelper.LEFT)
        ItemTouchHelper(callback).attachToRecyclerView(recycleView)
        adapter.enableSwipeItem()
        adapter.setOnItemSwipeListener(onItemSwipeListener)

        tvAddStaff.setOnClickListener {
            // The phone is trimmed for both the empty check and the request, so input made only of
            // spaces is rejected.
            if (TextUtils.isEmpty(etStaffPhone.text.toString().trim())) {
                CommonUtils.showToast("请输入添加店员的手机号")
                return@setOnClickListener
            }
            checkUserExist(etStaffPhone.text.toString().trim())
        }
        btnSubmit.setOnClickListener {
            // Submit needs at least one collected user. Otherwise a toast is shown and no request
            // is sent.
            if (adapter.data.size >0){
                addUsers()
            }else{
                CommonUtils.showToast("请先添加店员")
            }

        }

    }

    /**
     * 判断手机号用户是否存在并加入本地集合
     */
    private fun checkUserExist(phone: String) {
        // A new Retrofit instance is built for each call. The progress dialog shown here is hidden
        // in both onFailure and onResponse.
        showProgressDialog()
        val retrofit = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.getOkHttpClientWithSimpleLog())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        retrofit.create(ApiService::class.java)
                .checkEmployeeExist(Constants.token,
                        phone,
                        Constants.user.current_user_store_role.store_id)
                .enqueue(object : Callback<IdNameData> {
                    override fun onFailure(call: Call<IdNameData>, t: Throwable) {
                        CommonUtils.showToast("网络异常，请稍后重试")
                        hideProgressDialog()
                    }

                    override fun onResponse(call: Call<IdNameData>, response: Response<IdNameData>) {
                        val body = response.body()
                        // checkHttpResponse runs on every response before the body is read. An
                        // unsuccessful HTTP response has a null body in Retrofit, so nothing is
                        // added to the list.
                        CommonUtils.checkHttpResponse(response.code(), this@StaffAddActivity, response.errorBody())
                        if (body != null) {
                            if (body.result == 0) {
                                val data = body.data
                                // The entered phone is stored on the returned IdName so the row
                                // can show it in tvPhone.
                                data.phone = phone
                                // The initial list is Kotlin's read-only emptyList, so the first
                                // user replaces it with a mutable list through setNewData. Later
                                // users are appended with addData.
                                if (adapter.data.isNullOrEmpty()) {
                                    adapter.setNewData(mutableListOf(data))
                                } else {
                                    adapter.addData(data)
                                }
                            } else {
                                CommonUtils.showToast(body.message)
                            }

                        }
                        // The phone field is cleared after any response, whether the user was
                        // found or not, but not after a network failure.
                        etStaffPhone.setText("")
                        hideProgressDialog()
                    }
                })


    }

    /**
     *批量添加店员至门店
     */
    private fun addUsers() {
        showProgressDialog()
        val retrofit = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.getOkHttpClientWithSimpleLog())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        // Example: two collected users with ids 12 and 15 give {"store_id": <current store id>,
        // "user_ids": [12, 15]}.
        val jsonObject = JsonObject()
        jsonObject.addProperty("store_id", Constants.user.current_user_store_role.store_id)
        val jsonArray = JsonArray()
        adapter.data.forEach { jsonArray.add(it.id) }
        jsonObject.add("user_ids", jsonArray)
        retrofit.create(ApiService::class.java)
                .addStoreUsers(jsonObject)
                .enqueue(object : Callback<CommonData> {
                    override fun onFailure(call: Call<CommonData>, t: Throwable) {
                        CommonUtils.showToast("网络异常，请稍后重试")
                        hideProgressDialog()
                    }

                    override fun onResponse(call: Call<CommonData>, response: Response<CommonData>) {
                        val body = response.body()
                        CommonUtils.checkHttpResponse(response.code(), this@StaffAddActivity, response.errorBody())
                        if (body != null) {
                            if (body.result == 0) {
                                // The count in the toast is body.total from the server, not the
                                // size of the local list.
                                CommonUtils.showToast("已成功添加"+ body.total+"人")

                                // Passing null resets the adapter to an empty list, so the same
                                // users are not submitted twice.
                                adapter.setNewData(null)
                                //通知店员信息已改变
                                EventBus.getDefault().post(ChangeStaffEvent())
                            } else {
                                CommonUtils.showToast(body.message)
                            }

                        }

                        hideProgressDialog()
                    }
                })
    }

    /**
     * Binds each IdName to a row, with the name in tvName and the phone in tvPhone. The draggable
     * base class provides the swipe support that initContent turns on.
     */
    inner class StaffAdapter(layoutResId: Int, data: List<IdName>) :
            BaseItemDraggableAdapter<IdName, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, idName: IdName) {
            helper.setText(com.ixvalor.iotdata_durex.R.id.tvName, idName.name)
            helper.setText(com.ixvalor.iotdata_durex.R.id.tvPhone, idName.phone)
        }

    }


}
