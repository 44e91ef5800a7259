/*
 * Shows the whole material category hierarchy as a selectable tree and returns one chosen category
 * to the caller. getData fetches every category, transCateData flattens the nested beans into
 * mMinList with parent ids, and handleList marks the items whose ids came in the "ids" extra
 * before the list goes to TreeListAdapter. Tapping a node records its id and name. The title bar's
 * right button then returns them with RESULT_OK, or shows a hint if no node has been tapped yet.
 * Callers launch it through start with a comma-separated id string and a request code.
 */
package com.ixvalor.iotdata_ms.ui.activity.material_tree

import android.app.Activity
import android.content.Intent
import android.view.View
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.MaterialCategoryBean
import com.ixvalor.iotdata_ms.pojo.TreeItemBean
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.ui.widget.treeList.Node
import com.ixvalor.iotdata_ms.ui.widget.treeList.TreeListAdapter
import com.ixvalor.iotdata_ms.utils.ALog
import kotlinx.android.synthetic.main.activity_material_tree.*

class MaterialTreeActivity : BaseActivity() {
    override val contentViewLayout = R.layout.activity_material_tree
    private var mMinList: MutableList<TreeItemBean> = mutableListOf()
    // Stays empty until a node is tapped, and while it is blank the right button refuses to return
    // a result.
    private var selectedMinCategoryId: String = ""
    private var selectedMinCategoryName: String = ""
    var ids: String = ""
    override fun initView() {
        super.initView()
        // The "ids" extra is required, and the !! throws if the screen is opened without it; start
        // always supplies one.
        ids = intent.getStringExtra("ids")!!
        titlebar.setTitle("素材分类")
        titlebar.setOnRightClickListener(object : TitleBar.OnRightClickListener {
            override fun onClick(view: View?) {
                if (selectedMinCategoryId.isBlank()) {
                    T.show(this@MaterialTreeActivity, "请选择一个素材分类", 2)
                } else {
                    val intent = Intent()
                    // The "ids" result key is reused, but here it carries the single tapped id,
                    // not a list.
                    intent.putExtra("ids", selectedMinCategoryId)
                    intent.putExtra("name", selectedMinCategoryName)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })
        getData()
    }

    private lateinit var adapter: TreeListAdapter

    fun getData() {
        HwsjApi.getMaterialAllCate(object :
            RequestCallBack<List<MaterialCategoryBean>>() {
            override fun onStart() {
                stateView?.showLoading()
            }

            override fun onSuccess(entity: List<MaterialCategoryBean>?, message: String) {
                // A null body throws at the !!, while an empty list shows the empty state and
                // builds no adapter, so taps are impossible.
                if (entity!!.isEmpty()) {
                    stateView.showEmpty()
                } else {
                    stateView.showContent()
                    // Root categories get parent id 0.
                    transCateData(0, entity)
                    handleList()
                    adapter = TreeListAdapter(
                        treeView,
                        this@MaterialTreeActivity,
                        mMinList, 100
                    )
                    adapter.setOnTreeNodeClickListener(object : TreeListAdapter.OnTreeNodeClickListener {
                        override fun onClick(node: Node?, position: Int) {
                            // The node id is turned into a string so it matches the string extras
                            // used for the result.
                            selectedMinCategoryId = node!!.id.toString()
                            selectedMinCategoryName = node.name
                            ALog.e(" 选择的分类id是 ${selectedMinCategoryId} ${selectedMinCategoryName}")
                        }

                    })
                    treeView.adapter = adapter
                }
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@MaterialTreeActivity)
            }
        })
    }

    // Flattens the category tree into mMinList, linking each item to its parent id
    fun transCateData(pId: Int, entity: List<MaterialCategoryBean>) {
        for (bean in entity) {
            // Depth-first order puts each item before its children, for example root A(1) with
            // leaf children B(2) and C(3) gives A/0, B/1, C/1.
            mMinList.add(TreeItemBean(bean.id, bean.name, pId))
            // Null or empty children end the recursion for that branch.
            bean.children?.also {
                if (it.isNotEmpty())
                    transCateData(bean.id, it)
            }
        }
    }

    // Marks the items whose ids were passed in as checked
    fun handleList() {
        if (mMinList.isNotEmpty() && ids.isNotBlank()) {
            val ary = ids.split(",")
            // Blank segments are dropped, so "3,,5" marks 3 and 5; a non-numeric segment makes
            // toInt throw NumberFormatException.
            ary.filter {  !it.isBlank() }.forEach { id ->
                mMinList.forEach {
                    // Each id is compared against every item, so repeated ids just set the same
                    // flag again.
                    if (it.id == id.toInt()) {
                        it.isCheck = true
                    }
                }
            }
        }
    }


    companion object {
        fun start(c: Activity, code:Int,ids: String) {
            c.startActivityForResult(
                Intent(c, MaterialTreeActivity::class.java).putExtra("ids",ids),
                code
            )
        }
    }
}
