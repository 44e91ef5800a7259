/*
 * Runs a two-step flow in one container: initView adds both step fragments to content_layout, and
 * showFragment swaps which one is visible. Both fragments are found only through the tags held in
 * ONE and TOW, so a caller must pass one of those exact strings, and any other tag changes
 * nothing. Neither fragment starts out hidden.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.fragment.CreateMjStepOneFragment
import com.ixvalor.iotdata_ms.ui.fragment.CreateMjStepTowFragment

class CreateMjActivity : BaseActivity() {

    override val contentViewLayout: Int
        get() = R.layout.activity_create_mjactivity

    companion object {
        fun startActivity(c: Context) {
            c.startActivity(Intent(c, CreateMjActivity::class.java))
        }
    }

    private val ONE = "setpOne"
    private val TOW = "setpTow"

    override fun initView() {
        super.initView()
        supportFragmentManager.beginTransaction().let {
            // Step two is added before step one, so step one's view is attached later and sits on
            // top wherever the two overlap.
            it.add(R.id.content_layout, CreateMjStepTowFragment(), TOW)
            it.add(R.id.content_layout, CreateMjStepOneFragment(), ONE)
            // Commits even if the activity state was already saved; the transaction is then lost
            // on restore instead of throwing. Fragments already restored into the container are
            // kept, and nothing new is committed.
            if (supportFragmentManager.findFragmentById(R.id.content_layout) == null) {
                it.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Looks both fragments up on every call; if either is not attached yet, for example because
     * the initial commit has not executed, the transaction it began is dropped without a commit.
     */
    fun showFragment(tag: String) {
        val fragmentTow: Fragment? = supportFragmentManager.findFragmentByTag(TOW)
        val fragmentOne: Fragment? = supportFragmentManager.findFragmentByTag(ONE)
        supportFragmentManager.beginTransaction().let {
            if (tag == ONE) {
                if (fragmentTow != null && fragmentOne != null) {
                    it.show(fragmentOne).hide(fragmentTow).commitAllowingStateLoss()
                }
            } else if (tag == TOW) {
                if (fragmentTow != null && fragmentOne != null) {
                    it.show(fragmentTow).hide(fragmentOne).commitAllowingStateLoss()
                }
            }
        }
    }


}
