/*
 * Lets the user tick stores from a server list and hands the ticked ids back to the calling
 * screen. The caller passes a comma-joined id string, which initContent parses into ids. The list
 * is then fetched through HwsjApi.getStores with mRoleCallback, and compareSelected marks the
 * stores already chosen before the adapter shows them. Each tap toggles an item's isCheck and adds
 * or removes its id in ids. The title bar's right button joins ids back into a string and returns
 * it.
 */
package com.ixvalor.iotdata_ms.ui.activity.select

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.utils.vertical

class StoreSelectActivity : BaseActivity() {
    override val contentViewLayout get() = R.layout.activity_store_select

    private lateinit var roleAdapter: RoleAdapter
    /**
     * Holds the current selection; it is seeded from the intent and then changed only by taps.
     */
    private var ids: ArrayList<Int> = arrayListOf()
    override fun initContent() {
        super.initContent()
        // For "3,5" ids becomes [3, 5]; a blank string leaves it empty, and every segment must
        // parse as an Int.
        val s = intent.extras!!.getString("ids", "")
        if(!s.isNullOrBlank()){
            s.split(",").forEach {
                ids.add(it.toInt())
            }
        }
        findViewById<TitleBar>(R.id.titlebar).setOnRightClickListener(object : TitleBar.OnRightClickListener {
            override fun onClick(view: View) {

                val intent = Intent()
                intent.putExtra("ids", ids.joinToString(","))
                // Callers open this screen with request code 7000 and read the joined ids under
                // result code 7001.
                setResult(7001, intent)
                finish()
            }
        })

        initAdapter()
    }

    private fun initAdapter() {

        findViewById<RecyclerView>(R.id.recyclerView).vertical()
        roleAdapter = RoleAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = roleAdapter
        roleAdapter.setOnItemClickListener { adapter, view, i ->
            val data = adapter.data
            val item = data[i]
            item as IdName
            // Flipping the flag on the item itself lets the tick survive rebinds, and ids mirrors
            // that flag.
            item.isCheck = !item.isCheck
            //判断是否在列表中
            if (item.isCheck) {
                ids.add(item.id)
            } else {
                ids.remove(item.id)
            }
            adapter.notifyDataSetChanged()
        }

        roleAdapter.setEnableLoadMore(false)
        findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener {
            // Pull to refresh, retry and the first load all share one callback, so every reload
            // re-applies the selection.
            HwsjApi.getStores(mRoleCallback)
        }
        findViewById<StateView>(R.id.stateView).setOnRetryClickListener(object : StateView.OnRetryClickListener {
            override fun onRetryClick() {
                HwsjApi.getStores(mRoleCallback)
            }
        })
        HwsjApi.getStores(mRoleCallback)
    }




    /**
     * Being lazy, the callback is built on first use, which comes after roleAdapter has been
     * assigned.
     */
    private val mRoleCallback: RequestCallBack<List<IdName>> by lazy {
        object : RequestCallBack<List<IdName>>() {
            override fun onSuccess(entity: List<IdName>?, message: String) {
                if (!entity.isNullOrEmpty()) {
                    roleAdapter.setNewData(compareSelected(entity))
                    findViewById<StateView>(R.id.stateView).showContent()
                } else {
                    findViewById<StateView>(R.id.stateView).showEmpty()
                }

                // Both outcomes stop the refresh spinner so it never stays spinning after a
                // reload.
                if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                    findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                }
            }

            override fun onError(exception: Throwable) {
                if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                    findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                }
                findViewById<StateView>(R.id.stateView).showRetry()
                exception.handleThrowable(this@StoreSelectActivity)
            }
        }
    }

    /**
     * Ticks each store whose id is in ids, so with ids [2] and stores 1, 2, 3 only store 2 is
     * checked. The cast needs the list to be an ArrayList at runtime.
     */
    fun compareSelected(data: List<IdName>): ArrayList<IdName> {
        if (ids.size > 0) {
            ids.forEach {
                data.forEach {data ->
                    if(it==data.id){
                        data.isCheck=true
                    }
                }
            }
        }
        return data as ArrayList<IdName>
    }




    companion object {
        fun start(c: Activity, ids : String ) {
            c.startActivityForResult(Intent(c, StoreSelectActivity::class.java)
                    .putExtra("ids", ids), 7000)
        }
    }

    class RoleAdapter(val c: Context) : BaseQuickAdapter<IdName, BaseViewHolder>(R.layout.item_check) {

        override fun convert(helper: BaseViewHolder, item: IdName?) {
            val tv_title = helper.getView<CheckedTextView>(com.ixvalor.iotdata_durex.R.id.tvTitle)
            tv_title.text = item!!.name
            // Shows the tick from the item's flag, which the click listener and compareSelected
            // set.
            tv_title.isChecked = item.isCheck
        }

    }
}
