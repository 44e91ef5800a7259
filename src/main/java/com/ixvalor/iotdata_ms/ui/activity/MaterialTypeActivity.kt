/*
 * Lets the user pick material categories, organisations or tags from a server list and returns the
 * choice to the calling screen. The "type" extra sets the mode: 0 fetches categories and allows
 * one pick, 1 fetches organisations and 2 fetches tags, both allowing several picks. Each fetch
 * flattens the reply into mMinList and calls handleList to pre-select the ids the caller passed
 * in, then hands the list to the adapter. The title bar's right button turns the current selection
 * into comma-joined "ids" and "name" extras, plus "isOrgAll" for types 1 and 2, and finishes with
 * RESULT_OK.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.MaterialCategoryBean
import com.ixvalor.iotdata_ms.pojo.MaterialOrg
import com.ixvalor.iotdata_ms.pojo.SortTagsModel
import com.ixvalor.iotdata_ms.ui.adapter.MaterialTagsAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.MyFlexboxLayoutManager
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap

/**
 * describe：选择素材
 */
class MaterialTypeActivity : BaseActivity() {
    companion object {
        /**
         * The caller must read "ids" and "name", and for types 1 and 2 also "isOrgAll", in
         * onActivityResult under the same request code.
         */
        fun start(c: Activity, code: Int, type: Int,ids:String) {
            c.startActivityForResult(Intent(c, MaterialTypeActivity::class.java).putExtra("type", type).putExtra("ids",ids), code)
        }
    }

    /**
     * 0 selects the category fetch and single-choice clicks; any value other than 0 or 1 falls to
     * the tag fetch, but only 0, 1 and 2 have a confirm action.
     */
    var type = 0
    /**
     * Comma-separated ids to mark as selected once data arrives, for example "3,7".
     */
    var ids=""
    private lateinit var mMinAdapter: MaterialTagsAdapter
    /**
     * Every fetch's onSuccess appends to this one flat list, which then becomes the adapter data.
     */
    private var mMinList: MutableList<SortTagsModel> = ArrayList()
    /**
     * Used only in type 0 mode; both a click and handleList can set it.
     */
    private var selectedMinCategoryId: String = ""
    private var selectedMinCategoryName: String = ""
    /**
     * Mirrors the selected state of the first row in type 1 mode, so it stays false in type 2
     * mode.
     */
    var isOrgAll = false
    override val contentViewLayout: Int = R.layout.activity_material_type

    override fun initView() {
        super.initView()
        type = intent.getIntExtra("type", 0)
        // The "ids" extra is required: if it is missing, the !! throws before any view is set up.
        ids=intent.getStringExtra("ids")!!
        findViewById<TitleBar>(R.id.titlebar).setTitle(
            when (type) {
                0 -> "素材分类"
                1 -> "素材架构"
                2 -> "素材标签"
                else -> "素材分类"
            }
        )
        // A wrapping flexbox row lets the short labels flow across lines instead of one per row.
        val manager = MyFlexboxLayoutManager(this)
        manager.flexDirection = FlexDirection.ROW //方向 水平,垂直
        manager.flexWrap = FlexWrap.WRAP
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager
        mMinAdapter = MaterialTagsAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mMinAdapter
        // With no item animator, notifyItemChanged rebinds a toggled row at once, with no change
        // animation.
        findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
        mMinAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int ->
            val item = adapter.data[i] as SortTagsModel
            // Works like radio buttons: tapping the row that is already selected does nothing, so
            // once a pick is made one row always stays selected.
            if (type == 0) {
                if (!item.isSelected) {
                    adapter.data.forEach {
                        (it as SortTagsModel).isSelected = false
                    }
                    item.isSelected = true
                    selectedMinCategoryId = "" + item.id
                    selectedMinCategoryName = item.label
                    adapter.notifyDataSetChanged()
                }
            } else {
                // The first organisation row stands for "all". isOrgAll takes the new state before
                // the toggle: an unselected row 0 sets it true and becomes selected.
                if (type == 1 && i == 0) {
                    isOrgAll = !item.isSelected
                }
                (adapter.data[i] as SortTagsModel).isSelected = !item.isSelected
                adapter.notifyItemChanged(i)
            }
        }
        findViewById<TitleBar>(R.id.titlebar).setOnRightClickListener(object : TitleBar.OnRightClickListener {
            override fun onClick(v: View?) {
                when (type) {
                    0 -> {
                        // Blank only while no row has been clicked and handleList matched none of
                        // the passed-in ids.
                        if (selectedMinCategoryId.isBlank()) {
                            T.show(this@MaterialTypeActivity, "请选择一个素材分类", 2)
                        } else {
                            val intent = Intent()
                            intent.putExtra("ids", selectedMinCategoryId)
                            intent.putExtra("name", selectedMinCategoryName)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }
                    1, 2 -> {
                        // These locals shadow the ids field and only gather the result.
                        var ids = ""
                        var name = ""
                        if (!mMinAdapter.data.isNullOrEmpty()) {
                            // Joins the selected rows in adapter order: selected rows with ids 3
                            // and 7 and labels A and B give ids "3,7" and name "A,B".
                            mMinAdapter.data
                                .filter { (it as SortTagsModel).isSelected }
                                .let {
                                    it.forEach { item ->
                                        if (ids.isBlank()) {
                                            ids = "" + item.id
                                            name = item.label
                                        } else {
                                            ids = "$ids,${item.id}"
                                            name = "$name,${item.label}"
                                        }
                                    }
                                }
                        }
                        if (ids.isBlank()) {
                            T.show(this@MaterialTypeActivity, "请至少选择一个素材${if (type == 1) "架构" else "标签"}", 2)
                        } else {
                            val intent = Intent()
                            intent.putExtra("ids", ids)
                            intent.putExtra("name", name)
                            // In type 2 mode this is always false, because only type 1 clicks and
                            // handleList ever change it.
                            intent.putExtra("isOrgAll", isOrgAll)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }
                }
            }
        })
        // Called last so the adapter and click handlers exist before any reply can fill the list.
        getData()
    }

    fun getData() {
        // The three branches differ only in endpoint and in how they flatten the reply. Each shows
        // loading on start, shows the empty state and leaves the adapter as it was on a null or
        // empty reply, and otherwise fills mMinList.
        when (type) {
            0 -> {
                HwsjApi.getMaterialCategoryBean(object : RequestCallBack<List<MaterialCategoryBean>>() {
                    override fun onStart() {
                        findViewById<StateView>(R.id.stateView)?.showLoading()
                    }

                    override fun onSuccess(entity: List<MaterialCategoryBean>?, message: String) {
                        // A null or empty list shows the empty state, and the adapter keeps its
                        // old data.
                        if (entity.isNullOrEmpty()) {
                            findViewById<StateView>(R.id.stateView).showEmpty()
                        } else {
                            findViewById<StateView>(R.id.stateView).showContent()
                            // Each parent is followed by its direct children in one flat list.
                            // Deeper levels are not read.
                            entity.forEach {
                                mMinList.add(SortTagsModel(it.id, it.name))
                                it.children?.let { item ->
                                    if (item.isNotEmpty()) {
                                        item.forEach { bean ->
                                            mMinList.add(SortTagsModel(bean.id, bean.name))
                                        }
                                    }
                                }
                            }
                            handleList()
                            mMinAdapter.setNewData(mMinList)
                        }
                    }

                    override fun onError(exception: Throwable) {
                        // Errors go to the shared handler. This callback does not change the state
                        // view itself.
                        exception.handleThrowable(this@MaterialTypeActivity)
                    }
                })
            }
            1 -> {
                HwsjApi.getOrgList(object : RequestCallBack<List<MaterialOrg>>() {
                    override fun onStart() {
                        findViewById<StateView>(R.id.stateView)?.showLoading()
                    }

                    override fun onSuccess(entity: List<MaterialOrg>?, message: String) {
                        if (entity.isNullOrEmpty()) {
                            findViewById<StateView>(R.id.stateView).showEmpty()
                        } else {
                            findViewById<StateView>(R.id.stateView).showContent()
                            entity.forEach {
                                mMinList.add(SortTagsModel(it.id, it.name))
                            }
                            handleList()
                            mMinAdapter.setNewData(mMinList)
                        }
                    }

                    override fun onError(exception: Throwable) {
                        exception.handleThrowable(this@MaterialTypeActivity)
                    }
                })
            }
            else -> {
                HwsjApi.getMaterialTags(object : RequestCallBack<List<MaterialCategoryBean>>() {
                    override fun onStart() {
                        findViewById<StateView>(R.id.stateView)?.showLoading()
                    }

                    override fun onSuccess(entity: List<MaterialCategoryBean>?, message: String) {
                        if (entity.isNullOrEmpty()) {
                            findViewById<StateView>(R.id.stateView).showEmpty()
                        } else {
                            findViewById<StateView>(R.id.stateView).showContent()
                            // Only the children become rows here. The top-level groups are used
                            // only to reach them.
                            entity.forEach {
                                it.children?.let { items ->
                                    if (items.isNotEmpty()) {
                                        items.forEach { bean ->
                                            mMinList.add(SortTagsModel(bean.id, bean.name))
                                        }
                                    }
                                }
                            }
                            handleList()
                            mMinAdapter.setNewData(mMinList)
                        }
                    }

                    override fun onError(exception: Throwable) {
                        exception.handleThrowable(this@MaterialTypeActivity)
                    }
                })
            }
        }
    }

    /**
     * Marks every row whose id equals one of the passed-in ids; each id token goes through
     * Integer.parseInt, which throws on text that is not a number. When several ids match, the
     * selected id and name fields keep the last match in ids order. For example, "5,9" with both
     * present leaves selectedMinCategoryId as "9". Only type 0 reads those fields.
     */
    fun handleList() {
        if (mMinList.isNotEmpty()&&!ids.isNullOrBlank()){
            with(ids.split(",").filter { !it.isBlank() }){
                forEach {id->
                    mMinList.forEach {minItem->
                        if (minItem.id==Integer.parseInt(id)){
                            minItem.isSelected=true
                            selectedMinCategoryId = "" + minItem.id
                            selectedMinCategoryName = minItem.label
                        }
                    }
                }
            }
            // Makes the "all" flag match whether the pre-selection included the first organisation
            // row.
            if (type == 1) isOrgAll = mMinList[0].isSelected
        }
    }
}
