/*
 * Lets the user edit a widget configuration that arrives as a JSON-encoded WidgetInfo. It shows
 * nine rows whose sub-labels report how much is chosen in each category. Most rows open a
 * sub-screen, and rows 4 and 5 toggle a flag in place. Sub-screen results come back through
 * onActivityResult, matched by request/result code pairs, which replace the matching WidgetInfo
 * field and refresh that row's sub-label. Activity choices are kept in acts, separate from
 * widgetInfo.act_ids, and are only copied back when the title-bar button serialises widgetInfo and
 * returns it with result code 6001. The labels array, the images array and both position switches
 * must keep the same row order.
 */
package com.ixvalor.iotdata_ms.ui.activity.select

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.WidgetAct
import com.ixvalor.iotdata_ms.pojo.WidgetInfo
import com.ixvalor.iotdata_ms.pojo.WidgetItem
import com.ixvalor.iotdata_ms.ui.activity.TicketsActivity
import com.ixvalor.iotdata_ms.ui.adapter.WidgetAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.utils.ALog
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.stringArray
import com.ixvalor.iotdata_ms.utils.vertical
import android.app.Activity
import kotlinx.android.synthetic.main.activity_widget_select.*

class WidgetSelectActivity : BaseActivity() {

    override val contentViewLayout: Int
        get() = R.layout.activity_widget_select

    // Assigned in initView, so the click handlers and onActivityResult depend on initView having
    // run first.
    private lateinit var widgetInfo: WidgetInfo
    // Holds every activity choice with its check flag, including unchecked ones. The first
    // WidgetAct constructor argument is read back later as title.
    private var acts = ArrayList<WidgetAct>()

    private lateinit var mAdapter :WidgetAdapter

    companion object {
        /**
         * Launches for result with request code 6000, so the caller should expect result code 6001
         * carrying the "info" extra.
         */
        fun start(c: Activity, info: String) {
            c.startActivityForResult(
                Intent(c, WidgetSelectActivity::class.java)
                    .putExtra("info", info), 6000
            )
        }
    }

    override fun initView() {
        super.initView()
        // The !! throws if the activity is started without extras, and the string must decode to a
        // WidgetInfo.
        val info = intent.extras!!.getString("info")
        widgetInfo = CommonUtils.getObjectFromStr(info, WidgetInfo::class.java) as WidgetInfo
        // Seeds acts so that every previously saved act id starts out checked.
        if (widgetInfo.act_ids.isNotEmpty()){
            widgetInfo.act_ids.forEach {
                acts.add(WidgetAct(it,true))
            }
        }

        titlebar.setRightText("完成")
        titlebar.setOnRightClickListener(object : TitleBar.OnRightClickListener{
            override fun onClick(view: View?) {
                val intent = Intent()
                // act_ids is rebuilt from the checked acts
                widgetInfo.act_ids.clear()
                // Unchecked acts are dropped, so acts [(A, checked), (B, unchecked)] yields
                // act_ids [A].
                if (acts.isNotEmpty()){
                    acts.forEach {
                        if (it.isCheck){
                            widgetInfo.act_ids.add(it.title)
                        }
                    }
                }
                // The whole edited widgetInfo goes back as JSON under the same "info" key it
                // arrived with.
                intent.putExtra("info", CommonUtils.getJsonStr(widgetInfo))
                setResult(6001, intent)
                finish()
            }

        })

        // Index-aligned with labels, and every branch reads images[i], so the label array must
        // have at most nine entries.
        val images = arrayOf(
            R.mipmap.gj_gzgzh,
            R.mipmap.gj_gzdyh,
            R.mipmap.gj_yhq,
            R.mipmap.gj_sp,
            R.mipmap.gj_zchy,
            R.mipmap.gj_kefu,
            R.mipmap.gj_hd,
            R.mipmap.gj_yymd,
            R.mipmap.gj_mendian
        )

        val items = ArrayList<WidgetItem>()
        val labels = stringArray(R.array.widget_label)
        for ((i, label) in  labels.withIndex()){
            when(i){
                // A row shows a selected-count label only when something is chosen. Row 2 sums
                // both coupon lists, so 2 store coupons plus 1 mall coupon show a count of 3.
                0 -> { items.add(WidgetItem(label,images[i],if (widgetInfo.official_id >0)"已选1项" else "")) }
                1 -> { items.add(WidgetItem(label,images[i],if (widgetInfo.douyin_id >0)"已选1项" else "")) }
                2 -> { items.add(WidgetItem(label,images[i],  if (widgetInfo.coupon_ids.size + widgetInfo.mall_coupon_ids.size >0)
                    "已选${widgetInfo.coupon_ids.size + widgetInfo.mall_coupon_ids.size}项" else "")) }
                3 -> { items.add(WidgetItem(label,images[i],if (widgetInfo.goods_ids.size >0)"已选${widgetInfo.goods_ids.size}项" else "")) }
                // Rows 4 and 5 carry no count and pass a check state taken from the boolean flag
                // instead.
                4 -> { items.add(WidgetItem(label,images[i],"",false,widgetInfo.hasRegister)) }
                5 -> { items.add(WidgetItem(label,images[i],"",false,widgetInfo.hasService)) }
                6 -> { items.add(WidgetItem(label,images[i],if (widgetInfo.act_ids.size>0) "已选${widgetInfo.act_ids.size}项" else ""))}
                7 -> { items.add(WidgetItem(label,images[i],  if (widgetInfo.sub_ids.size >0) "已选${widgetInfo.sub_ids.size}项" else "")) }
                8 -> { items.add(WidgetItem(label,images[i],  if (widgetInfo.store_ids.size >0) "已选${widgetInfo.store_ids.size}项" else "")) }
                else -> { items.add(WidgetItem(label,images[i],"")) }
            }
        }

        mAdapter = WidgetAdapter()
        recyclerView.vertical()
        recyclerView.divider(color(R.color.transparent),0)
        recyclerView.adapter = mAdapter
        mAdapter.setNewData(items)

        mAdapter.setOnItemClickListener { adapter, view, position ->
            var item = mAdapter.getItem(position)
            when (position) {
                0 -> { OfficialSelectActivity.start(this,widgetInfo.official_id)}
                1 -> { DouyinSelectActivity.start(this,widgetInfo.douyin_id)}
                2 -> {
                    // Current coupon ids are passed comma-joined, and the reply is expected with
                    // request 3000 and result 2001.
                    val intent = Intent(this, TicketsActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("storeCoupon", widgetInfo.coupon_ids.joinToString(","))
                    bundle.putString("mallCoupon", widgetInfo.mall_coupon_ids.joinToString(","))
                    intent.putExtras(bundle)
                    startActivityForResult(intent, 3000)
                }
                3 -> { WidgetGoodsSelectActivity.start(this, widgetInfo.goods_ids.joinToString(",")) }
                4 -> {
                    // The row's check state is flipped, the row redrawn, and the new state
                    // mirrored into widgetInfo so it is saved on finish.
                    item!!.isCheck = !item.isCheck
                    mAdapter.notifyItemChanged(position)
                    widgetInfo.hasRegister = item.isCheck
                }
                5 -> {
                    item!!.isCheck = !item.isCheck
                    mAdapter.notifyItemChanged(position)
                    widgetInfo.hasService = item.isCheck
                }
                // Passes the full acts list, unchecked entries included, so the sub-screen can
                // show previous choices.
                6 -> { ActSelectActivity.start(this, acts) }
                7 -> { SubSelectActivity.start(this, widgetInfo.sub_ids.joinToString(",")) }
                8 -> { StoreSelectActivity.start(this, widgetInfo.store_ids.joinToString(",")) }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A missing intent leaves the id at 0, which clears the selection and empties the label.
        if (requestCode == 1000 && resultCode == 1001){
            var officialId = 0
            if (data != null){
                officialId = data.getIntExtra("id",0)
            }
            widgetInfo.official_id = officialId
            mAdapter.getItem(0)!!.subLabel = if (officialId > 0) "已选1项" else ""
            mAdapter.notifyItemChanged(0)
        }

        if (requestCode == 2000 && resultCode == 2001){
            var douyinId = 0
            if (data != null){
                douyinId = data.getIntExtra("id",0)
            }
            widgetInfo.douyin_id = douyinId
            mAdapter.getItem(1)!!.subLabel = if (douyinId > 0) "已选1项" else ""
            mAdapter.notifyItemChanged(1)
        }

        // This pair uses result code 2001 rather than 3001.
        if (requestCode == 3000 && resultCode == 2001){
            widgetInfo.coupon_ids.clear()
            widgetInfo.mall_coupon_ids.clear()
            val storeCoupon = if (data == null) "" else data.getStringExtra("storeCoupon") ?: ""
            val mallCoupon = if (data == null) "" else data.getStringExtra("mallCoupon") ?: ""
            // split on an empty string yields [""], so the list is never empty and the isNotEmpty
            // check is what skips blanks. toInt throws on any non-numeric piece.
            val storeCouponList = storeCoupon.split(",")
            if (storeCouponList.isNotEmpty()) {
                for ( couponId in  storeCouponList) {
                    if (couponId.isNotEmpty()){
                        widgetInfo.coupon_ids.add(couponId.toInt())
                    }
                }
            }
            val mallCouponList = mallCoupon.split(",")
            if (mallCouponList.isNotEmpty()) {
                for ( couponId in  mallCouponList) {
                    if (couponId.isNotEmpty()) {
                        widgetInfo.mall_coupon_ids.add(couponId.toInt())
                    }
                }
            }
            // The row count comes from the "num" extra, not from the number of ids parsed above.
            val count = if (data == null) 0 else data.getIntExtra("num",0)
            itemCount(2,count)
            mAdapter.notifyItemChanged(2)
        }

        if (requestCode == 4000 && resultCode == 4001) {
            widgetInfo.goods_ids.clear()
            val ids = if (data == null) "" else data.getStringExtra("ids") ?: ""
            val arrID = ids.split(",")
            if (arrID.isNotEmpty()) {
                for (id in arrID) {
                    if (id.isNotEmpty()) {
                        widgetInfo.goods_ids.add(id.toInt())
                    }
                }
            }
            ALog.e(" 商品信息 $ids 数组尺寸 ${arrID.size}")
            // arrID.size counts the blank piece, so ids "" gives size 1. itemCount therefore also
            // checks ids for rows 3 and 8. For example, "4,9" gives a count of 2, while "" gives
            // no label.
            itemCount(3,arrID.size,ids)
            mAdapter.notifyItemChanged(3)
        }

        if (requestCode == 5000 && resultCode == 5001){
            // act_ids is emptied here and only refilled from acts when the title-bar button is
            // pressed.
            acts.clear()
            widgetInfo.act_ids.clear()
            // Needs a non-null intent whose "ids" extra is a serialized list of WidgetAct, and it
            // replaces acts wholesale.
            val temp =  data!!.getSerializableExtra("ids") as ArrayList<WidgetAct>
            if (temp.isNotEmpty()){
                acts.addAll(temp)
            }
            // Only checked acts count toward the label, though unchecked ones stay in acts.
            val total = temp.filter { it.isCheck }.size
            mAdapter.getItem(6)!!.subLabel = if (total > 0) "已选$total" + "项" else ""
            mAdapter.notifyItemChanged(6)
        }

        //  预约活动
        if (requestCode == 6000 && resultCode == 6001) {
            widgetInfo.sub_ids.clear()
            val ids = if (data == null) "" else data.getStringExtra("ids") ?: ""
            val arrID = ids.split(",")
            if (arrID.isNotEmpty()) {
                for (id in arrID) {
                    if (id.isNotEmpty()) {
                        widgetInfo.sub_ids.add(id.toInt())
                    }
                }
            }
            ALog.e(" 预约信息 $ids 数组尺寸 ${arrID.size}")
            // This applies the same blank-string guard as itemCount, done inline.
            mAdapter.getItem(7)!!.subLabel = if (arrID.isEmpty() || ids == "") "" else "已选${arrID.size}项"
            mAdapter.notifyItemChanged(7)
        }

        // 门店信息
        if (requestCode == 7000 && resultCode == 7001){
            widgetInfo.store_ids.clear()
            val ids = if (data == null) "" else data.getStringExtra("ids") ?: ""
            val arrID = ids.split(",")
            if (arrID.isNotEmpty()) {
                for (id in arrID) {
                    if (id.isNotEmpty()) {
                        widgetInfo.store_ids.add(id.toInt())
                    }
                }
            }
            itemCount(8,arrID.size,ids)
            mAdapter.notifyItemChanged(8)
        }
        // Runs after every branch, for codes handled here and for codes not handled.
        super.onActivityResult(requestCode, resultCode, data)
    }


    // Sets a row's sub-label from a count. For rows 3 and 8, ids must also be non-blank, because
    // splitting an empty string reports a count of 1.
    private fun itemCount(index:Int,count:Int,ids:String? = null){
        mAdapter.getItem(index)!!.subLabel =
                when (index) {
                    3, 8 -> if ((ids != null && ids != "") && count>0 ) "已选${count}项" else ""
                    else -> if (count>0 ) "已选${count}项" else ""
                }
    }

}
