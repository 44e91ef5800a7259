/*
 * Renders a sectioned add-member form: header rows show the section title, and each field row sets
 * up its XEditText from its label text. The label decides whether a trailing asterisk is colored,
 * whether input is numeric or multiline text, and whether the field is read-only and clickable.
 * Fixed adapter positions then fill values from the optional MemberInfoBean.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.text.InputType
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.AddmembersSection
import com.ixvalor.iotdata_ms.pojo.MemberInfoBean
import com.ixvalor.iotdata_ms.ui.widget.XEditText
import com.ixvalor.iotdata_ms.utils.toColorSpan

class AddMembersAdapter(
    data: MutableList<AddmembersSection>,
    private val bean: MemberInfoBean?
) : BaseSectionQuickAdapter<AddmembersSection, BaseViewHolder>(
    R.layout.item_add_members,
    R.layout.item_addmembers_section,
    data
) {

    override fun convertHead(helper: BaseViewHolder, item: AddmembersSection) {
        helper.setText(R.id.head_tv, item.header)
    }

    override fun convert(helper: BaseViewHolder, item: AddmembersSection) {
        val value: XEditText = helper.getView(R.id.value)
        // The span range starts at the last character index, e.g. a 3-character label gives 2..3,
        // so the colored part is the final character.
        if (item.t.label.contains("*")) {
            helper.setText(
                com.ixvalor.iotdata_durex.R.id.label, item.t.label.toColorSpan(
                    IntRange(item.t.label.length - 1, item.t.label.length)
                )
            )
        } else {
            helper.setText(com.ixvalor.iotdata_durex.R.id.label, item.t.label)
        }
        if (item.t.label.contains("卡号") || item.t.label.contains("手机号")) {
            value.inputType = InputType.TYPE_CLASS_NUMBER
        } else {
            value.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        }
        // Picker-style rows cannot be focused and register a child click on the value view, so the
        // host supplies the value; setGone with true shows the arrow.
        if (item.t.label.contains("性别") || item.t.label.contains("生日") ||
            item.t.label.contains("归属门店")
        ) {
            value.isFocusable = false
            value.isLongClickable = false
            helper.addOnClickListener(R.id.value)
                .setGone(com.ixvalor.iotdata_durex.R.id.arrow, true)
        } else {
            // Focus is restored explicitly because recycled holders may have been made read-only
            // by a picker row.
            value.isFocusableInTouchMode = true
            value.isFocusable = true
            value.isLongClickable = true
        }
        // Only the store row shows item value as real text; every other row shows it as a hint.
        if (item.t.label.contains("归属门店")) {
            value.setText(item.t.value)
        } else {
            value.hint = item.t.value
        }
        // layoutPosition counts header rows too, so these indices depend on the order of the
        // section list; unlisted positions keep the hint, and a null bean gives empty text.
        when (helper.layoutPosition) {
            2 -> value.setText(bean?.member_card ?: "")
            3 -> value.setText(bean?.phone ?: "")
            4 -> value.setText(bean?.name ?: "")
            5 -> value.setText(bean?.sex ?: "")
            7 -> value.setText(bean?.birthday ?: "")
            9 -> value.setText(bean?.weixin ?: "")
            10 -> value.setText(bean?.remark ?: "")
            else -> {
            }
        }

    }
}
