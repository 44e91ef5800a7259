/*
 * A part-shadow dropdown lets the user filter by sex checkboxes, by selectable levels in a
 * RecyclerView list, and by min/max ranges for purchase count and score. Callers load the levels
 * through setDatas. On the done view, each selection is joined into a comma-separated string and
 * each range must have both ends. After the popup dismisses, onDone receives the sex, points, buy
 * and level strings in that order. The cancel view resets every input without closing the popup,
 * and the popup's height is capped at half the screen.
 */
package com.ixvalor.iotdata_ms.ui.widget

import android.content.Context
import android.graphics.Color
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.SortLevelBean
import com.ixvalor.iotdata_ms.ui.adapter.SortLevelAdapter
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.impl.PartShadowPopupView

class FilterPropertyPopup(c: Context) : PartShadowPopupView(c) {
    /**
     * Any argument is an empty string when its filter is unset.
     */
    var onDone: ((sex: String, points: String, buy: String, level: String) -> Unit)? = null
    override fun onCreate() {
        super.onCreate()
        findViewById<RecyclerView>(R.id.level_group).vertical(2)
        findViewById<RecyclerView>(R.id.level_group).divider(Color.TRANSPARENT, CommonUtils.dp2px(12f))
        findViewById<RecyclerView>(R.id.level_group).adapter = mAdapter
        findViewById<TextView>(R.id.sort_done).click {
            // Checking both male and female gives "男,女". A comma is added only after an earlier
            // entry, so the string never starts with one.
            val sex = StringBuffer()
            if (findViewById<CheckBox>(R.id.sort_male).isChecked) {
                sex.append("男")
            }
            if (findViewById<CheckBox>(R.id.sort_female).isChecked) {
                if (sex.isNotEmpty()) {
                    sex.append(",")
                }
                sex.append("女")
            }

            if (findViewById<CheckBox>(R.id.sort_none).isChecked) {
                if (sex.isNotEmpty()) {
                    sex.append(",")
                }
                sex.append("未知")
            }
            val levelIds = StringBuffer()
            // Selected level ids are joined the same way, so selecting ids 3 and 7 gives "3,7".
            // Unselected beans are skipped.
            mAdapter.data.forEach { sortLevelBean ->
                if (sortLevelBean.isSelected) {
                    if (levelIds.isNotEmpty()) {
                        levelIds.append(",")
                    }
                    levelIds.append(sortLevelBean.id)
                }
            }

            // A range needs both ends. If only one side is filled, a toast is shown and the click
            // returns without calling onDone.
            val minBuy = findViewById<EditText>(R.id.min_buy_count).text
            if (minBuy.isNotEmpty()) {
                if (findViewById<EditText>(R.id.max_buy_count).text.isEmpty()) {
                    T.show(context, "最大购买次数不能为空", 3)
                    return@click
                }
            }
            val maxBuy = findViewById<EditText>(R.id.max_buy_count).text
            if (maxBuy.isNotEmpty()) {
                if (findViewById<EditText>(R.id.min_buy_count).text.isEmpty()) {
                    T.show(context, "最小购买次数不能为空", 3)
                    return@click
                }
            }

            // When both ends are present, buy becomes "min,max", for example "2,5". The values are
            // used exactly as typed.
            val buy = if (maxBuy.isEmpty() && minBuy.isEmpty()) {
                ""
            } else {
                "${minBuy},${maxBuy}"
            }


            val minScore = findViewById<EditText>(R.id.min_score).text
            if (minScore.isNotEmpty()) {
                if (findViewById<EditText>(R.id.max_score).text.isEmpty()) {
                    T.show(context, "最高积分不能为空", 3)
                    return@click
                }
            }
            val maxScore = findViewById<EditText>(R.id.max_score).text
            if (maxScore.isNotEmpty()) {
                if (findViewById<EditText>(R.id.min_score).text.isEmpty()) {
                    T.show(context, "最低积分不能为空", 3)
                    return@click
                }
            }
            // The score range is built the same way and passed to onDone as its points argument.
            val point = if (maxScore.isEmpty() && minScore.isEmpty()) {
                ""
            } else {
                "${minScore},${maxScore}"
            }
            // onDone is handed to dismissWith, so the listener runs once the dismiss completes.
            dismissWith { onDone?.invoke(sex.toString(),point,buy,levelIds.toString()) }
        }

        findViewById<TextView>(R.id.sort_cancel).click {
            clearData()
        }
    }

    /**
     * Replaces the adapter's list. The isSelected flags on these beans are what the done handler
     * reads as level ids.
     */
    fun setDatas(datas: List<SortLevelBean>) {
        mAdapter.setNewData(datas)
    }

    /**
     * Unchecks all three sex boxes and clears every bean's isSelected flag. It then refreshes the
     * list so the change shows, and empties the four range fields.
     */
    private fun clearData() {
        findViewById<CheckBox>(R.id.sort_male).isChecked = false
        findViewById<CheckBox>(R.id.sort_female).isChecked = false
        findViewById<CheckBox>(R.id.sort_none).isChecked = false
        mAdapter.data.forEach {
            it.isSelected = false
        }
        mAdapter.notifyDataSetChanged()
        findViewById<EditText>(R.id.min_score).setText("")
        findViewById<EditText>(R.id.max_score).setText("")
        findViewById<EditText>(R.id.min_buy_count).setText("")
        findViewById<EditText>(R.id.max_buy_count).setText("")
    }

    /**
     * Created on first access, whether that happens in onCreate or in setDatas. Both then share
     * this single instance.
     */
    private val mAdapter: SortLevelAdapter by lazy { SortLevelAdapter() }
    override fun getMaxHeight(): Int {
        // Limits the dropdown to half the screen height in pixels, for example 1000 on a screen
        // 2000px tall.
        return CommonUtils.getScreenHeightPx(context) / 2
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_filter_property
    }
}
