/*
 * Lets the user pick at most three tags and returns the choice to the caller. The screen loads all
 * tags through HwsjApi.getTags, then shows three rows: tags already selected (row 0), common tags
 * matched from the ids in CommonUtils.getTags (row 1), and every tag (row 2). Tapping a tag in row
 * 1 or row 2 calls addTag, which appends it to row 0's list. The delete button in row 0 removes a
 * tag. The title bar's right button joins row 0 into comma-separated ids and names and returns
 * them as result 3001.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_durex.R as DurexR
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.vertical
import kotlinx.android.synthetic.main.activity_tag_select.*

class TagSelectActivity : BaseActivity() {

    private lateinit var tagTypeAdapter: TagTypeAdapter
    override val contentViewLayout: Int = R.layout.activity_tag_select

    // Comma-separated tag ids. It first holds the incoming selection and is rebuilt from row 0 on
    // confirm.
    private var attrIds = ""
    override fun initContent() {
        super.initContent()
        // The launching intent must carry an "attrIds" string extra. It is matched against the
        // loaded tag ids in onSuccess.
        attrIds = intent.getStringExtra("attrIds")
        tag_type_rv.vertical()
        tagTypeAdapter = TagTypeAdapter(this)
        tag_type_rv.adapter = tagTypeAdapter
        // Starts the load. The callback object is created lazily on first access, so later calls
        // reuse the same instance.
        HwsjApi.getTags(mQueryCallback)
        // Retry reissues the same request, and onStart shows the loading state again.
        status.setOnRetryClickListener(object : StateView.OnRetryClickListener {
            override fun onRetryClick() {
                HwsjApi.getTags(mQueryCallback)
            }
        })


        titlebar.setOnRightClickListener(object : TitleBar.OnRightClickListener{
            override fun onClick(v: View?) {
                // Rebuilds both strings in row 0 order. For example, tags (4,"A") and (9,"B") give
                // attrIds "4,9" and tags "A,B". An empty selection returns two empty strings.
                attrIds = ""
                var tags = ""
                val data = tagTypeAdapter.data
                if (data.isNotEmpty() && data[0].tagList.size>0) {
                    for (idName in data[0].tagList) {
                        if (attrIds.isEmpty()) {
                            attrIds += "" + idName.id
                        } else {
                            attrIds += ("," + idName.id)
                        }
                        if (tags.isEmpty()) {
                            tags += "" + idName.name
                        } else {
                            tags += ("," + idName.name)
                        }
                    }
                }
                // Only a non-empty selection is saved as the common tags, so confirming with
                // nothing selected keeps the earlier common list.
                if (attrIds.isNotEmpty()) {
                    CommonUtils.setTags(attrIds)
                }
                val intent = Intent()
                intent.putExtra("attrIds", attrIds)
                intent.putExtra("tags", tags)
                setResult(3001,intent)
                finish()
            }

        })
    }

    private val mQueryCallback: RequestCallBack<List<IdName>> by lazy {
        object : RequestCallBack<List<IdName>>() {
            override fun onStart() {
                super.onStart()
                status.showLoading()
            }
            override fun onSuccess(entity: List<IdName>?, message: String) {
                // Both branches below always add the three sections in the same order, because
                // addTag and the adapter's row checks depend on indexes 0, 1 and 2.
                val mData = ArrayList<TagData>()
                val selectedTags = ArrayList<IdName>()  //当前已选标签
                val tags = ArrayList<IdName>() //常用标签
                status.showContent()
                if (entity != null && entity.isNotEmpty()) {
                    if (attrIds.isNotEmpty()) {
                        // Trailing empty pieces are dropped, so "4,9," becomes ["4","9"]. Selected
                        // tags follow the order of attrIds, and ids with no matching loaded tag
                        // are skipped.
                        val attrIdArrs = attrIds.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        for (attrId in attrIdArrs) {
                            for (idName in entity) {
                                if (attrId == idName.id.toString()) {
                                    selectedTags.add(idName)
                                }
                            }
                        }
                    }
                    // Common tags are matched the same way against the stored id string, keeping
                    // the stored order.
                    val commonTags = CommonUtils.getTags()
                    if (commonTags.isNotEmpty()) {
                        val commonTagArrs = commonTags.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        for (commonTag in commonTagArrs) {
                            for (idName in entity) {
                                if (commonTag == idName.id.toString()) {
                                    tags.add(idName)
                                }
                            }
                        }
                    }

                    mData.add(TagData("已选标签(最多3个)", selectedTags))
                    mData.add(TagData("常用标签", tags))
                    // The loaded list itself becomes the "all tags" section.
                    mData.add(TagData("所有标签", entity as MutableList<IdName>))
                } else {
                    mData.add(TagData("已选标签(最多3个)", selectedTags))
                    mData.add(TagData("常用标签", tags))
                    mData.add(TagData("所有标签", ArrayList<IdName>()))
                }
                tagTypeAdapter.setNewData(mData)
            }

            override fun onError(exception: Throwable) {
                // On failure, the error is handled and the state view offers retry.
                handleThrowable(exception, this@TagSelectActivity)
                status.showRetry()
            }
        }
    }

    private fun addTag(item: IdName) {
        // Row 0 is the selected list. A fourth tag is refused with a toast.
        if (tagTypeAdapter.data[0].tagList.size == 3) {
            T.show(this, "最多只能添加3个标签 ", 2)
            return
        }

        if (tagTypeAdapter.data[0].tagList.size>0) {
            // Tags already selected, compared by id, are silently ignored.
            for (idName in tagTypeAdapter.data[0].tagList) {
                if (idName.id == item.id) {
                    return
                }
            }
        }
        tagTypeAdapter.data[0].tagList.add(item)
        // A full redraw is needed because convert rebuilds every row's inner grid from its TagData
        // list.
        tagTypeAdapter.notifyDataSetChanged()
    }


    class TagTypeAdapter(val a: Activity) : BaseQuickAdapter<TagData, BaseViewHolder>(R.layout.item_tag_type) {
        override fun convert(helper: BaseViewHolder, item: TagData?) {
            helper.getView<TextView>(DurexR.id.tvTitle).text = item!!.title
            val tagRv: RecyclerView = helper.getView(R.id.tag_rv)
            // Only row 0 is treated as the selected section.
            val isSelect = helper.layoutPosition == 0
            // A new inner adapter and three-column grid are created on every bind of a row.
            val adapter = TagAdapter(a, isSelect)
            val layoutManager = GridLayoutManager(a, 3)
            tagRv.itemAnimator = null
            tagRv.layoutManager = layoutManager
            tagRv.adapter = adapter
            adapter.setNewData(item.tagList)
            // Delete buttons are visible only in row 0, so this removal applies to the selected
            // tags.
            adapter.setOnItemChildClickListener { adapter, view, position ->
                if (view.id == DurexR.id.tvDel) {
                    adapter.data.removeAt(position)
                    adapter.notifyDataSetChanged()
                }
            }
            val layoutPosition = helper.layoutPosition
            // Taps in the common and all-tag rows add to the selection, and taps in row 0 do
            // nothing.
            if (layoutPosition == (1) || layoutPosition == (2)) {
                adapter.setOnItemClickListener { adapter, view, position ->
                    (a as TagSelectActivity).addTag(item.tagList[position])
                }
            }
        }
    }

    // Draws one tag chip. isSelect decides whether its delete button is shown.
    class TagAdapter(val a: Activity, private val isSelect: Boolean) : BaseQuickAdapter<IdName, BaseViewHolder>(R.layout.item_tag) {
        override fun convert(helper: BaseViewHolder, item: IdName?) {
            val tv = helper.getView<TextView>(DurexR.id.tvTitle)
            tv.text = item!!.name
            helper.setVisible(DurexR.id.tvDel, isSelect)
            // Registers the delete button so the row's item-child listener receives its clicks.
            helper.addOnClickListener(DurexR.id.tvDel)
        }
    }

    // One section: a heading and the tags listed under it.
    class TagData(val title: String, val tagList: MutableList<IdName>)
}
