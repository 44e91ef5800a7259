/*
 * Lets the user pick one or more material tags from a two-level tree of categories and their tags,
 * and returns the choice to the caller as an activity result. start passes the preselected ids.
 * initView reads them, sets up the right button and calls getData. getData flattens each category
 * and its children into TreeItemBean nodes, marks the preselected ids, then builds the adapter.
 * The right button joins the checked ids and names with commas and returns isOrgAll as false. If
 * nothing is checked, it keeps the screen open.
 */
package com.ixvalor.iotdata_ms.ui.activity.material_tree

import android.app.Activity
import android.content.Intent
import android.view.View

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.MaterialCategoryBean
import com.ixvalor.iotdata_ms.pojo.TreeItemBean
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.ui.widget.treeList.TreeList2Adapter
import kotlinx.android.synthetic.main.activity_material_tree.*

class MaterialTree2Activity : BaseActivity() {
    override val contentViewLayout: Int = R.layout.activity_material_tree

    override fun initView() {
        super.initView()
        // The ids are read before getData runs, so handleList can mark them once the tag list
        // arrives.
        ids = intent.getStringExtra("ids")
        titlebar.setTitle("素材标签")
        titlebar.setOnRightClickListener(object : TitleBar.OnRightClickListener {
            override fun onClick(view: View) {
                var ids = ""
                var name = ""
                // The adapter is set only after a non-empty successful response. The isInitialized
                // check keeps an early tap, or a tap after an empty or failed load, from throwing;
                // it then leads to the prompt.
                if (this@MaterialTree2Activity::adapter.isInitialized && adapter.list.isNotEmpty()) {
                    adapter.list
                            .filter { it.isChecked }
                            .forEach {
                                // The first checked node starts both strings and later ones append
                                // with a comma, so ids and names line up; checked tags 12 and 15
                                // give "12,15". A checked category node adds its offset id, such
                                // as 10003.
                                if (ids.isBlank()) {
                                    ids = it.id.toString()
                                    name = it.name
                                } else {
                                    ids += ",${it.id}"
                                    name += ",${it.name}"
                                }
                            }
                }
                if (ids.isBlank()) {
                    T.show(this@MaterialTree2Activity, "请至少选择一个素材标签", 2)
                } else {
                    val intent = Intent()
                    intent.putExtra("ids", ids)
                    intent.putExtra("name", name)
                    // This extra is always false here. The organization picker instead derives it
                    // from checked root nodes.
                    intent.putExtra("isOrgAll", false)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })

        getData()
    }

    fun getData() {
        HwsjApi.getMaterialTags(object : RequestCallBack<List<MaterialCategoryBean>>() {
            override fun onStart() {
                stateView?.showLoading()
            }

            override fun onSuccess(entity: List<MaterialCategoryBean>?, message: String) {
                if (entity!!.isEmpty()) {
                    stateView.showEmpty()
                } else {
                    stateView.showContent()
                    // For example, category 3 is stored as node 10003 with parent 0, and each of
                    // its tags is stored under parent 10003.
                    entity.forEach { bean ->
                        // parent categories are offset by 10000 so their ids do not collide with the tags
                        mMinList.add(TreeItemBean(bean.id + 10000, bean.name, 0))
                        // A category with no children still becomes a top-level node; only its tag
                        // loop is skipped.
                        if (!bean.children.isNullOrEmpty()) {
                            bean.children!!.forEach {
                                mMinList.add(TreeItemBean(it.id, it.name, bean.id + 10000))
                            }
                        }
                    }

                    // Runs before the adapter is created, so preselected flags are already on the
                    // nodes the adapter receives.
                    handleList()
                    adapter = TreeList2Adapter(treeView, this@MaterialTree2Activity, mMinList, 1)
                    treeView.adapter = adapter
                }

            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception, this@MaterialTree2Activity)
            }
        })
    }

    private lateinit var adapter: TreeList2Adapter
    private var mMinList = mutableListOf<TreeItemBean>()

    var ids: String = ""
    // Compares the raw preselected ids with node ids. A plain 5 matches the tag with id 5, not
    // category 5, whose node id is 10005. Blank pieces from stray commas are skipped. toInt throws
    // on non-numeric text.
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
         * The request code comes back to the caller in onActivityResult along with the ids, name
         * and isOrgAll extras.
         */
        fun start(c: Activity, code: Int, ids: String) {
            c.startActivityForResult(Intent(c, MaterialTree2Activity::class.java).putExtra("ids", ids), code)
        }
    }
}
