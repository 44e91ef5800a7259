/*
 * Shows tag groups as sections: header rows show the group name, and each content row hosts a
 * nested, wrapping flexbox list of the tags inside a NormalTag. Tapping a tag flips its selection
 * flag, adds or removes its id in the shared selected set, redraws that chip and passes the tag to
 * onChildSelected. Each nested adapter made during binding is kept so clear() can reset every
 * group at once. Ids given to setExist before a row is bound make those tags start selected.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.SortTagBean
import com.ixvalor.iotdata_ms.pojo.SortTagsModel
import com.ixvalor.iotdata_ms.pojo.TagsEntity
import com.ixvalor.iotdata_ms.ui.widget.MyFlexboxLayoutManager
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap

class NormalTagAdapter (private val c: Context, data: MutableList<TagsEntity>)
    : BaseSectionQuickAdapter<TagsEntity,BaseViewHolder>(R.layout.item_normal_sort_tags,R.layout.item_sort_normal_tag_head,data) {

    /**
     * Every bind appends the nested adapter it creates here, so clear() can reach each list drawn
     * so far.
     */
    private var mChildAdapter:MutableList<TagsAdapter> = mutableListOf()
    /**
     * Ids of selected tags across all groups, changed on each tap and emptied by clear().
     */
    val mNormalTagSelectedSet:MutableSet<Int> = mutableSetOf()
    /**
     * setExist only appends, so ids from earlier calls stay; the list is read only when a content
     * row is bound.
     */
    private val mExistList:MutableList<Int> by lazy { mutableListOf<Int>() }

    var onChildSelected:((isSelected:Boolean,item:SortTagsModel)->Unit)?=null

    override fun convertHead(helper: BaseViewHolder, item: TagsEntity) {
        helper.setText(R.id.group_name,item.header)
    }

    /**
     * 清空
     */
    fun clear(){
        // Resets the flag of every tag in every kept nested adapter and redraws each list, then
        // empties the shared set.
        mChildAdapter.forEach {
            it.data.forEach {tags->
                tags.isSelected=false
            }
            it.notifyDataSetChanged()
        }

        mNormalTagSelectedSet.clear()
    }

    override fun convert(helper: BaseViewHolder, item: TagsEntity) {
        // The cast throws ClassCastException if a content row's payload is not a NormalTag.
        val tags = (item.t as SortTagBean.NormalTag).dataSource
        val root = helper.getView<RecyclerView>(com.ixvalor.iotdata_durex.R.id.rv)
        val layoutManager = MyFlexboxLayoutManager(c)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.flexWrap = FlexWrap.WRAP

        root.layoutManager = layoutManager
        val adapter = TagsAdapter()
        root.adapter = adapter
        // With no item animator, notifyItemChanged redraws a tapped chip without the default
        // change animation.
        root.itemAnimator = null
        mChildAdapter.add(adapter)

        val tagList = mutableListOf<SortTagsModel>()
        tags.forEach {
            // A tag starts selected when its id was passed to setExist; after
            // setExist(mutableListOf(3)), the tag with id 3 is drawn selected.
            tagList.add(SortTagsModel(it.id,it.name,mExistList.contains(it.id)))
        }
        adapter.setNewData(tagList)
        adapter.setOnItemClickListener { adapter, view, position ->
            if ((adapter.data[position] as SortTagsModel).isSelected){
                (adapter.data[position] as SortTagsModel).isSelected = false
                mNormalTagSelectedSet.remove((adapter.data[position] as SortTagsModel).id)
                onChildSelected?.invoke(true,(adapter.data[position] as SortTagsModel))
            }else{
                (adapter.data[position] as SortTagsModel).isSelected = true
                mNormalTagSelectedSet.add((adapter.data[position] as SortTagsModel).id)
                onChildSelected?.invoke(false,(adapter.data[position] as SortTagsModel))
            }
            adapter.notifyItemChanged(position)
        }
    }

    fun setExist(tags:MutableList<Int>){
        mExistList.addAll(tags)
    }


}
