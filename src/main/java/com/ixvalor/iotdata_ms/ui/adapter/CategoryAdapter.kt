/*
 * Binds material category rows: the title, a next arrow visible only when children is non-empty,
 * and a check image chosen from the check flag. Clicks on the check image and the title are
 * registered as child clicks, so the host handles selection and drilling down.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.MaterialCategoryBean

class CategoryAdapter(val c: Context) : BaseQuickAdapter<MaterialCategoryBean,
        BaseViewHolder>(R.layout.item_material_category) {


    /**
     * item!! throws if the library passes a null item.
     */
    override fun convert(helper: BaseViewHolder, item: MaterialCategoryBean?) {
        helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, item!!.name)
            .setVisible(R.id.ivNext, !item.children.isNullOrEmpty())
            .addOnClickListener(com.ixvalor.iotdata_durex.R.id.ivCheck, com.ixvalor.iotdata_durex.R.id.tvTitle)
        if (item.check)
            helper.setImageResource(com.ixvalor.iotdata_durex.R.id.ivCheck, R.mipmap.ic_check_)
        else
            helper.setImageResource(com.ixvalor.iotdata_durex.R.id.ivCheck, R.mipmap.ic_check)

    }
}
