/*
 * Lets the user keep exactly three of six numbered checkboxes (ids 1 to 6) and, when the title
 * bar's right button is tapped, posts them as a DatePeriodEvent on the default EventBus before
 * closing. The starting selection comes from the "check" extra, or 1, 2 and 3 when that extra is
 * missing. Both list and isManual are shared by the listeners and the two checkItem overloads.
 * Code that ticks or clears a box must set isManual to false first, or the listener would change
 * list a second time.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.event.DatePeriodEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.utils.ALog
import kotlinx.android.synthetic.main.activity_date_period.*
import org.greenrobot.eventbus.EventBus

class DatePeriodActivity : BaseActivity() {

    companion object {
        /**
         * check is a comma-separated list of box ids, e.g. "2,4,5"; a null or empty value selects
         * boxes 1, 2 and 3.
         */
        fun start(context: Context, check: String) {
            context.startActivity(
                Intent(
                    context,
                    DatePeriodActivity::class.java
                ).putExtra("check", check)
            )
        }
    }

    override val contentViewLayout: Int get() {
        return R.layout.activity_date_period
    }

    /**
     * Ids of the checked boxes in the order they were checked, oldest first; that order decides
     * which box is dropped when a fourth is picked.
     */
    val list: MutableList<Int> = ArrayList()
    // false while boxes are changed in code, so the listeners ignore those changes
    private var isManual = true
    override fun initView() {
        super.initView()
        val content = intent.getStringExtra("check")
        ALog.e(" 内容是B $content")
        // Posts and closes only when exactly three ids are held; any other count keeps the screen
        // open.
        titlebar.setOnRightClickListener(object : TitleBar.OnRightClickListener {
            override fun onClick(v: View?) {
                if (list.size == 3) {
                    EventBus.getDefault().post(DatePeriodEvent(list))
                    finish()
                } else {
                    T.show(this@DatePeriodActivity, "请选择3个时间段", 2)
                }
            }
        })

        cbDate1.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isManual) checkItem(1, isChecked)
            }
        })
        cbDate2.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isManual) checkItem(2, isChecked)
            }
        })
        cbDate3.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isManual) checkItem(3, isChecked)
            }
        })
        cbDate4.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isManual) checkItem(4, isChecked)
            }
        })
        cbDate5.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isManual) checkItem(5, isChecked)
            }
        })
        cbDate6.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isManual) checkItem(6, isChecked)
            }
        })
        // Seeding runs after the listeners are attached, so it goes through the one-argument
        // checkItem, which mutes them and appends to list itself. A piece that is not a plain
        // integer, such as " 4" with a space, makes toInt throw.
        if (content.isNullOrEmpty()) {
            checkItem(1)
            checkItem(2)
            checkItem(3)
        } else {
            val split = content.split(",")
            for (s in split) {
                checkItem(s.toInt())
            }
        }

    }


    // keeps at most 3 selections; a fourth one unchecks the oldest
    private fun checkItem(item: Int, isCheck: Boolean) {
        // Example: list is [1,2,3] and the user ticks box 5, so box 1 is cleared silently and list
        // becomes [2,3,5]. remove(item) removes by value, while removeAt(0) removes by index.
        if (list.size < 3) {
            if (isCheck) {
                list.add(item)
            } else {
                list.remove(item)
            }
        } else {
            if (isCheck) {
                // The box is cleared before removeAt, while list[0] still names the oldest entry.
                unCheck(list[0])
                list.removeAt(0)
                list.add(item)
            } else {
                list.remove(item)
            }
        }
    }

    private fun unCheck(item: Int) {
        // Clearing the box fires onCheckedChanged synchronously; with isManual false, that
        // callback skips checkItem, so the id is not removed twice.
        isManual = false
        when (item) {
            1 -> cbDate1.isChecked = false
            2 -> cbDate2.isChecked = false
            3 -> cbDate3.isChecked = false
            4 -> cbDate4.isChecked = false
            5 -> cbDate5.isChecked = false
            6 -> cbDate6.isChecked = false
        }
        isManual = true
    }

    private fun checkItem(item: Int) {
        // Appends without the three-item rule of the other overload; the listener is muted, so
        // this is the only place the id is recorded.
        isManual = false
        when (item) {
            1 -> cbDate1.isChecked = true
            2 -> cbDate2.isChecked = true
            3 -> cbDate3.isChecked = true
            4 -> cbDate4.isChecked = true
            5 -> cbDate5.isChecked = true
            6 -> cbDate6.isChecked = true
        }
        isManual = true
        list.add(item)
    }

}
