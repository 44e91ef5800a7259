/*
 * Builds the user center screen: a header with the logged-in user's head image, name and phone
 * (passed through hidePhone), and a list of menu rows that each open another screen or action
 * chosen by row position. initViews registers with EventBus, fills the header from Constants.user,
 * and pairs label strings with icons by index before handing them to the adapter. update refreshes
 * the header whenever an UpdateUserInfo event is posted, until onDestroy unregisters. The
 * live-room row checks a local permission flag first, then asks the server whether the user is
 * banned before opening the room.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.pojo.CommonData
import com.ixvalor.iotdata_ms.pojo.UserCenterItemModel
import com.ixvalor.iotdata_ms.pojo.event.UpdateUserInfo
import com.ixvalor.iotdata_ms.ui.activity.CustomerServiceActivity
import com.ixvalor.iotdata_ms.ui.activity.MyDownloadActivity
import com.ixvalor.iotdata_ms.ui.activity.MyLiveRoomActivity
import com.ixvalor.iotdata_ms.ui.activity.MyMissionActivity
import com.ixvalor.iotdata_ms.ui.activity.MyPointsActivity
import com.ixvalor.iotdata_ms.ui.activity.MyWalletActivity
import com.ixvalor.iotdata_ms.ui.activity.MyWorksActivity
import com.ixvalor.iotdata_ms.ui.activity.OneFragmentActivity
import com.ixvalor.iotdata_ms.ui.activity.SettingActivity
import com.ixvalor.iotdata_ms.ui.activity.SimpleWebActivity
import com.ixvalor.iotdata_ms.ui.activity.UserInfoActivity
import com.ixvalor.iotdata_ms.ui.adapter.UserCenterAdapter
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.hidePhone
import com.ixvalor.iotdata_ms.utils.itemClick
import com.ixvalor.iotdata_ms.utils.loadHead
import com.ixvalor.iotdata_ms.utils.stringArray
import com.lxj.xpopup.XPopup
import com.tencent.bugly.beta.Beta
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class UserCenterFragment : LateInitFragment() {
    private lateinit var mAdapter: UserCenterAdapter

    override fun initViews(rootView: View) {
        // This registration pairs with the unregister in onDestroy, and between the two any posted
        // UpdateUserInfo event reaches update.
        EventBus.getDefault().register(this)
        val user = Constants.user
        requireView().findViewById<ImageView>(R.id.user_head).loadHead(user.head_image, false, "") //通过id获取对应的控件


        requireView().findViewById<TextView>(R.id.username).text = user.name
        requireView().findViewById<TextView>(R.id.cellphone).text = hidePhone(user.phone)
        mAdapter = UserCenterAdapter()
        requireView().findViewById<RecyclerView>(R.id.usercenter_rv).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.usercenter_rv).adapter = mAdapter
        // Clicks are dispatched by position only, so the order of these branches must match the
        // order of labels built below; reordering the string array without reordering this when
        // shifts which action each row runs.
        mAdapter.itemClick(requireView().findViewById<RecyclerView>(R.id.usercenter_rv)) { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            when (position) {
                0 -> toWalletPocket() //钱包
                1 -> OneFragmentActivity.start(mContext, 3)
                // Row 2 is gated twice: when the local Constants.canLive flag is false only a
                // toast appears and no request is sent, otherwise the server is asked for the ban
                // state.
                2 -> if (!Constants.canLive) {
                    T.show(mContext, "抱歉，您没有直播间权限", 2)
                } else {
                    getLiveBanedState()
                }
                3 -> MyWorksActivity.start(mContext) //作品
                4 -> MyDownloadActivity.start(mContext) //下载
                5 -> MyPointsActivity.start(mContext) //积分
                6 -> MyMissionActivity.start(mContext) //任务
                7 -> CustomerServiceActivity.startActivity(mContext) //联系客服
                8 -> {
                    val bundle = Bundle()
                    bundle.putString("title", "帮助中心")
                    // The page address is BASEURL with a relative path appended by plain string
                    // concatenation, so BASEURL must end with a slash; Retrofit also rejects a
                    // base URL without one.
                    bundle.putString("url", Constants.BASEURL + "common/apphelps/html/index.html")
                    IntentUtils.skipActivity(activity, SimpleWebActivity::class.java, bundle)
                }
                9 -> SettingActivity.start(mContext)
                // Asks the Bugly Beta SDK to check for an app upgrade.
                10 -> Beta.checkUpgrade()
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.info_layout).click {
            UserInfoActivity.startActivity(mContext)
        }
        // icons[i] belongs to row i, so this array needs at least as many entries as
        // user_center_labels has strings.
        val icons = arrayOf(R.mipmap.wd_xx, R.mipmap.wd_xx,
            R.mipmap.wd_zbj, R.mipmap.wd_zp,
            R.mipmap.wd_xz, R.mipmap.wd_jf,
            R.mipmap.wd_rw, R.mipmap.wd_kf,
            R.mipmap.wd_bzzx, R.mipmap.wd_sz, R.mipmap.wd_bb)
        val labels: ArrayList<UserCenterItemModel> = ArrayList<UserCenterItemModel>()
        var index = 0
        for (label in stringArray(R.array.user_center_labels)) {
            // Rows 0 to 9 get an empty third value, while only row 10 uses the four-argument
            // constructor with false; with 11 labels, row 10 gets the wd_bb icon.
            if (index != 10) {
                labels.add(UserCenterItemModel(label, icons[index], ""))
            } else {
                // the last entry shows the installed version name
                labels.add(UserCenterItemModel(label, icons[index], "${mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionName}", false))
            }
            index++
        }
        // setNewData replaces the adapter's whole list with these rows.
        mAdapter.setNewData(labels)
    }

    private fun toWalletPocket() {
        MyWalletActivity.start(mContext, 1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun update(event: UpdateUserInfo) {
        // The event carries no data, so both fields are read again: the head image comes from
        // CommonUtils.getUser() and the name from Constants.user.
        requireView().findViewById<ImageView>(R.id.user_head).loadHead(CommonUtils.getUser().head_image, false, "") //通过id获取对应的控件
        requireView().findViewById<TextView>(R.id.username).text = Constants.user.name
    }

    override fun getBundle(bundle: Bundle?) {
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_usercenter
    }

    override fun lazyLoad() {

    }

    private fun getLiveBanedState() {
        // Both callbacks below hide this dialog, so it closes whether the request succeeds, fails
        // or returns an error code.
        showProgressDialog("")
        // A new Retrofit instance and client are built on each tap of the live-room row.
        Retrofit.Builder()
            .baseUrl(Constants.BASEURL)
            .client(CommonUtils.getOkHttpClientWithLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
            .getBanedState(Constants.user.id.toString())
            .enqueue(object : Callback<CommonData> {
                override fun onResponse(call: Call<CommonData>, response: Response<CommonData>) {
                    // Retrofit leaves body() null for a non-2xx response, so in that case the let
                    // block below is skipped and neither the popup nor the room opens.
                    CommonUtils.checkHttpResponse(response.code(), activity, response.errorBody())
                    hideProgressDialog()
                    val data = response.body()
                    data?.let {
                        // Only is_baned equal to 1 shows the refusal popup; any other value, such
                        // as 0, opens the live room.
                        if (it.is_baned == 1) {
                            XPopup.Builder(activity)
                                .asConfirm("没有直播间权限", "您尚未具备开直播权限或已被封禁", null, "关闭", null, null, true)
                                .show()
                        } else {
                            MyLiveRoomActivity.start(mContext)
                        }
                    }
                }

                // On a network failure the dialog closes, the error is logged and the user is
                // told that the request failed.
                override fun onFailure(call: Call<CommonData>, t: Throwable) {
                    hideProgressDialog()
                    t.printStackTrace()
                    T.show(mContext, "网络异常，请稍后重试", 2)
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here ends event delivery to update, which reads views through requireView.
        EventBus.getDefault().unregister(this)
    }
}
