/*
 * Shows one staff member's details for the current store and lets the user remove that member by
 * handing them over to a receiver. The staff id comes from the launching intent, and the details
 * load from HwsjApi when the screen starts. The delete button opens a TransStaffDialog: choice 0
 * hands over to the logged-in user at once, and any other choice opens StaffManageActivity to pick
 * a receiver. That receiver's id returns through onActivityResult. Both paths end in delStaff,
 * which posts a ChangeStaffEvent and closes the screen on success.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Intent

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.Staff
import com.ixvalor.iotdata_ms.pojo.event.ChangeStaffEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.TransStaffDialog
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.loadHead
import com.lxj.xpopup.XPopup

import kotlinx.android.synthetic.main.activity_staff_detail.*

import org.greenrobot.eventbus.EventBus

class StaffDetailActivity : BaseActivity() {
    override val contentViewLayout: Int
        get() = R.layout.activity_staff_detail

    var id = 0
    var pos = 0

    override fun initContent() {
        super.initContent()
        // The id defaults to 0 when the extra is missing. It is used both to load the details and
        // as the staff member to delete.
        id = intent.getIntExtra("id", 0)
        pos = intent.getIntExtra("pos", 0)
        tvDel.click {
           val dialog = XPopup.Builder(this@StaffDetailActivity)
                    .autoOpenSoftInput(true)
                    .asCustom(TransStaffDialog(this@StaffDetailActivity)) as TransStaffDialog
           // The listener dismisses the dialog before it acts on the chosen value.
           dialog.confirmListener = {
               dialog.dismiss()
               if (it == 0) {
                   delStaff(id, Constants.user.id)
               } else {
                   // Passes 1 and the staff id. A receiver picked there comes back through
                   // onActivityResult.
                   StaffManageActivity.start(this@StaffDetailActivity , 1,id)
               }
           }
           dialog.show()
        }

                // The delete button is enabled when the details load and disabled when loading
                // fails.
                showProgressDialog()
                HwsjApi.getStaffDetail(id, object : RequestCallBack<Staff>() {
                    override fun onSuccess(entity: Staff?, message: String) {
                        hideProgressDialog()
                        tvName.text = entity!!.name
                        if (!entity.head_image.isNullOrEmpty())
                        ivAuthorLogo.loadHead(entity.head_image, false, "")
                        tvPhone.text = entity.phone
                        tvStore.text =  Constants.user.current_user_store_role.store_name
                        tvTime.text = entity.entry_time
                        tvDel.isEnabled = true
                    }
                    override fun onError(exception: Throwable) {
                        tvDel.isEnabled = false
                        hideProgressDialog()
                        handleThrowable(exception, this@StaffDetailActivity)

                    }
                })

    }

    /**
     * recvId is the user who receives the handover, either the logged-in user or one picked in
     * StaffManageActivity. The progress dialog starts in onStart and is hidden on both outcomes.
     */
    fun delStaff(id: Int, recvId: Int) {
        HwsjApi.delAndTransStaff(id, recvId, object : RequestCallBack<String>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                handleThrowable(exception, this@StaffDetailActivity, true)

            }

            override fun onSuccess(entity: String?, message: String) {
                hideProgressDialog()
                T.show(this@StaffDetailActivity, "移交成功", 1)
                // The event is posted before finish so that screens listening for it can refresh
                // their staff list.
                EventBus.getDefault().post(ChangeStaffEvent())
                finish()
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1000 with result code 1 leads to removal. Nothing happens if the
        // result intent or its extras are missing. If the extras exist but have no "id" key,
        // Bundle.getInt returns 0.
        if (requestCode==1000 &&resultCode==1){
            var recvId = data?.extras?.getInt("id")
            if (recvId != null) {
                delStaff(id,recvId )
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

}
