/*
 * Lets the user type an activity description while showing a live length counter out of 50. On
 * confirm, the text is checked to be non-empty and at most 50 characters, then posted as an
 * AddWidgetAct event through EventBus, and the host activity is finished.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.event.AddWidgetAct
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.click
import kotlinx.android.synthetic.main.fragment_add_act.*
import org.greenrobot.eventbus.EventBus

/**
 * 添加活动
 */
class AddActFragment : LateInitFragment() {
    override fun getLayoutRes(): Int = R.layout.fragment_add_act
    override fun getBundle(bundle: Bundle?) {}

    override fun initViews(rootView: View) {
        edit.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Shows the current length, e.g. 12 characters gives "12/50"; it only displays the
                // count and does not block longer input.
                tvEditNum.text="${s.length}/50"
            }

        })

        confirm.click {
            if(edit.text.toString().isEmpty()){
                T.show(mContext,"内容不能为空", 2)
                return@click
            }
            // Length counts UTF-16 chars, so 51 chars is rejected here.
            if(edit.text.toString().length>50){
                T.show(mContext,"活动描述最多50字", 2)
                return@click
            }

            // The event is posted before finishing, so subscribers get the text while this screen
            // still exists.
            EventBus.getDefault().post(AddWidgetAct(edit.text.toString()))

            // If the fragment is already detached, activity is null and nothing is finished.
            activity?.finish()
        }
    }

    override fun lazyLoad() {}
}
