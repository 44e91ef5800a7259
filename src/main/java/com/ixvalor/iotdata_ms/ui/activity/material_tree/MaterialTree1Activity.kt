/*
 * Lets the user pick one or more organization entries from a tree and returns the choice to the
 * caller as an activity result. start launches the screen with a comma-separated "ids" extra.
 * initView reads that extra, wires the title bar's right button and calls getData. getData loads
 * the list, turns each entry into a TreeItemBean with a parent id, marks the preselected ids
 * through handleList and only then builds the adapter. The right button joins the checked items'
 * ids and names with commas and finishes with RESULT_OK, or keeps the screen open when nothing is
 * checked.
 */
package com.ixvalor.iotdata_ms.ui.activity.material_tree

import android.app.Activity
import android.content.Intent
import android.view.View

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.MaterialOrg
import com.ixvalor.iotdata_ms.pojo.TreeItemBean
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.ui.widget.treeList.TreeList1Adapter
import kotlinx.android.synthetic.main.activity_material_tree.*

class MaterialTree1Activity : BaseActivity() {
    override val contentViewLayout: Int = R.layout.activity_material_tree

    override fun initView() {
        super.initView()
        // The ids are read before getData runs, so handleList has the preselected ids when the
        // response arrives.
        ids = intent.getStringExtra("ids")
        titlebar.setTitle("素材架构")
        titlebar.setOnRightClickListener(object : TitleBar.OnRightClickListener {
            override fun onClick(view: View) {
                var ids = ""
                var name = ""
                // The adapter exists only after a non-empty successful response. The isInitialized
                // check keeps a tap before loading, or after an empty or failed load, from
                // throwing; ids then stays blank and the prompt is shown.
                if (this@MaterialTree1Activity::adapter.isInitialized && adapter.list.isNotEmpty()) {
                    adapter.list
                            .filter { it.isChecked }
                            .forEach {
                                // The first checked item starts both strings and later ones append
                                // with a leading comma, so ids and names keep the same order;
                                // checked ids 4 and 9 give "4,9".
                                if (ids.isBlank()) {
                                    ids = it.id.toString()
                                    name = it.name
                                } else {
                                    ids += ",${it.id}"
                                    name += ",${it.name}"
                                }
                                // Once any checked item is a root, isOrgAll stays true for the
                                // rest of this activity's life, because nothing here resets it.
                                if (it.isRoot)
                                    isOrgAll = true
                            }
                }
                if (ids.isBlank()) {
                    T.show(this@MaterialTree1Activity, "请至少选择一个素材架构", 2)
                } else {
                    val intent = Intent()
                    intent.putExtra("ids", ids)
                    intent.putExtra("name", name)
                    intent.putExtra("isOrgAll", isOrgAll)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })

        getData()
    }

    // Set by the right-button handler and returned as the "isOrgAll" result extra.
    var isOrgAll = false
    var type: Int = 0
    fun getData() {
        HwsjApi.getOrgList(object : RequestCallBack<List<MaterialOrg>>() {
            override fun onStart() {
                stateView?.showLoading()
            }

            override fun onSuccess(entity: List<MaterialOrg>?, message: String) {
                if (entity!!.isEmpty()) {
                    stateView.showEmpty()
                } else {
                    stateView.showContent()
                    entity.forEach {
                        // Entries with distance 0 get parent 0 and become top-level nodes. Entries
                        // with distance 1 or more hang under ancestor_org_id.
                        val pid = if (it.distance >= 1) it.ancestor_org_id else 0
                        mMinList.add(TreeItemBean(it.id, it.name, pid))
                    }

                    // Runs before the adapter is built, so the preselected flags are already on
                    // the items the adapter receives.
                    handleList()
                    adapter = TreeList1Adapter(treeView, this@MaterialTree1Activity, mMinList, 1)
                    treeView.adapter = adapter
                }

            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception, this@MaterialTree1Activity)
            }
        })
    }

    private lateinit var adapter: TreeList1Adapter
    private var mMinList = mutableListOf<TreeItemBean>()

    var ids: String = ""
    // Marks every item whose id matches one of the comma-separated ids. Blank pieces are dropped,
    // so "3,,7" marks ids 3 and 7. toInt throws on any non-numeric piece.
    fun handleList() {
        if (mMinList.isNotEmpty() && ids.isNotBlank()) {
            ids.split(",").filter {
                !it.isBlank()
            }.forEach { id ->
                mMinList.filter {
                    it.id == id.toInt()
                }.forEach {
                    it.isCheck = true
                }
            }
        }
    }

    companion object {
        /**
         * The caller gets code back in onActivityResult together with the ids, name and isOrgAll
         * extras.
         */
        fun start(c: Activity, code: Int, ids: String) {
            c.startActivityForResult(Intent(c, MaterialTree1Activity::class.java).putExtra("ids", ids), code)
        }
    }
}
