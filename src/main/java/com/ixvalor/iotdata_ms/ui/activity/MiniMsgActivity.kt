/*
 * Hosts one message fragment chosen by the int extra type, which defaults to 1, and titles the
 * screen to match. Types 1 to 4 pick the goods, content, live and mini-program fragments. Any
 * other value adds no fragment and leaves the title unset. sendMini returns a content, url and
 * path to the caller with result code 2001 and closes the screen.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Intent

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.fragment.MsgContentFragment
import com.ixvalor.iotdata_ms.ui.fragment.MsgGoodsFragment
import com.ixvalor.iotdata_ms.ui.fragment.MsgLiveFragment
import com.ixvalor.iotdata_ms.ui.fragment.MsgMiniFragment
import com.ixvalor.iotdata_ms.ui.widget.TitleBar

class MiniMsgActivity : BaseActivity() {
    override val contentViewLayout = R.layout.activity_fragment

    private var type = 1

    override fun initView() {
        super.initView()
        type = intent.getIntExtra("type", 1)

        var fragmentTransaction = supportFragmentManager.beginTransaction()
        when (type) {
            1 -> {
                findViewById<TitleBar>(R.id.titlebar).setTitle("商品")
                // Every branch uses the tag "chat", so findFragmentByTag("chat") finds whichever
                // fragment was added.
                fragmentTransaction.add(R.id.container, MsgGoodsFragment(), "chat")
            }
            2 -> {
                findViewById<TitleBar>(R.id.titlebar).setTitle("内容")
                fragmentTransaction.add(R.id.container, MsgContentFragment(), "chat")
            }
            4 -> {
                findViewById<TitleBar>(R.id.titlebar).setTitle("小程序页面")
                fragmentTransaction.add(R.id.container, MsgMiniFragment(), "chat")
            }
            3 -> {
                findViewById<TitleBar>(R.id.titlebar).setTitle("直播")
                fragmentTransaction.add(R.id.container,MsgLiveFragment(),"chat")
            }
        }
        // Allows the commit even after state is saved, instead of throwing. A fragment already
        // restored into the container is kept, and nothing new is committed.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    /**
     * The three strings go under the keys url, content and path. A caller must check for result
     * code 2001, not RESULT_OK, to read them.
     */
    fun sendMini(content: String, url: String, path: String) {
        var intent = Intent()
        intent.putExtra("url", url)
        intent.putExtra("content", content)
        intent.putExtra("path", path)
        setResult(2001, intent)
        finish()
    }
}
