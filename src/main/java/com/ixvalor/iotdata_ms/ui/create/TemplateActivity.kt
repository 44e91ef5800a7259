/*
 * Hosts a two-tab pager of TemplateFragment pages plus a search box. initContent builds one
 * fragment per IdName tab and passes the tab id as the "index" argument. It then hands the tab
 * list and fragment list, in the same order, to TabAdapter and links the TabLayout to the pager.
 * The keyboard's search action hides the keyboard and posts the trimmed text on the default
 * EventBus.
 */
package com.ixvalor.iotdata_ms.ui.create

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.pojo.event.TemplateSearchEvent
import com.ixvalor.iotdata_ms.ui.adapter.TabAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.TitleBar

import org.greenrobot.eventbus.EventBus

/**
 * Hosts the template lists: one TemplateFragment per tab ("index" 0 image-text, 1 video) and a
 * search box whose key reaches both lists through TemplateSearchEvent.
 */
class TemplateActivity : BaseActivity() {

    override val contentViewLayout: Int = R.layout.activity_template

    /**
     * Filled in tab order, so position i here pairs with tabs[i] in TabAdapter.
     */
    private val fragments: ArrayList<Fragment> = ArrayList()

    override fun initContent() {
        findViewById<TitleBar>(R.id.titlebar).setTitle("模板")
        val tabs: ArrayList<IdName> = arrayListOf(IdName(0, "图文"), IdName(1, "视频"))
        for (tabInfo in tabs) {
            val bundle = Bundle()
            bundle.putInt("index", tabInfo.id)
            val frag = TemplateFragment()
            frag.arguments = bundle
            fragments.add(frag)
        }
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = TabAdapter(supportFragmentManager, tabs, fragments)
        // With two tabs the limit is 2, which is more than the one other page, so neither fragment
        // is torn down when the user swipes between them.
        viewPager.offscreenPageLimit = tabs.size
        findViewById<TabLayout>(R.id.tab).setupWithViewPager(viewPager)

        val etSearch = findViewById<EditText>(R.id.etSearch)
        // Returning true consumes the search action. Any other action returns false and keeps the
        // default handling.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(etSearch)
                // An empty key lists all templates again.
                EventBus.getDefault().post(TemplateSearchEvent(etSearch.text.toString().trim()))
                return@setOnEditorActionListener true
            }
            false
        }
    }

    companion object {
        fun start(c: Context) {
            c.startActivity(Intent(c, TemplateActivity::class.java))
        }
    }
}
