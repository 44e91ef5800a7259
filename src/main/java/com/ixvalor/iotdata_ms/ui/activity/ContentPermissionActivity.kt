/*
 * Lets the user edit three content permission values and hands them back to the calling activity.
 * The values are visibleType, which is 1 to 3 from rgType, transferType, which is 0 to 2 and
 * derived from two switches, and miniVisibleType, which is 1 or 0 from rgShow. start passes the
 * current values in as extras. initView reads them, wires the listeners and then checks the
 * matching controls, and any back action packs the edited values into the result.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.RadioGroup
import android.widget.Switch

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.TitleBar

class ContentPermissionActivity : BaseActivity() {

    override val contentViewLayout: Int get() {
        return R.layout.activity_content_permission
    }

    /**
     * These defaults are replaced from the intent extras in initView.
     */
    private var visibleType = 1
    private var transferType = 2
    private var miniVisibleType = 1

    override fun initView() {
        super.initView()

        visibleType = intent.getIntExtra("visibleType", 1)
        transferType = intent.getIntExtra("transferType", 2)
        // A missing extra here gives 0, which selects rbNotShow below.
        miniVisibleType = intent.getIntExtra("miniVisibleType", 0)

        // This listener is registered before the check call below, so the initial selection also
        // passes through the same mapping.
        findViewById<RadioGroup>(R.id.rgType).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbAll -> {
                    visibleType = 1
                }
                R.id.rbStore -> {
                    visibleType = 2
                }
                R.id.rbSelf -> {
                    visibleType = 3
                }
            }
        }
        // A non-positive value is raised to 1 because it is used as a child index.
        if (visibleType <= 0) {
            visibleType = 1
        }
        // visibleType n checks child n-1, so 3 selects the third child. This relies on the
        // children being ordered rbAll, rbStore, rbSelf.
        findViewById<RadioGroup>(R.id.rgType).check(findViewById<RadioGroup>(R.id.rgType).getChildAt(visibleType - 1).id)
        // Turning sharing off also turns the add switch off, and turning the add switch on forces
        // sharing on. The combination of add on with share off therefore never occurs.
        findViewById<Switch>(R.id.sbShare).setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                findViewById<Switch>(R.id.sbAddShare).isChecked = false
            }
        }

        findViewById<Switch>(R.id.sbAddShare).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<Switch>(R.id.sbShare).isChecked = true
            }
        }



        findViewById<TitleBar>(R.id.titlebar).setOnLeftClickListener {
            onBackPressed()
        }

        // The incoming transferType maps to the switches as 2 for both on, 1 for share only and 0
        // for both off. Any other value leaves the switches as the layout set them.
        when (transferType) {
            2 -> {
                findViewById<Switch>(R.id.sbAddShare).isChecked = true
                findViewById<Switch>(R.id.sbShare).isChecked = true
            }
            1 -> {
                findViewById<Switch>(R.id.sbAddShare).isChecked = false
                findViewById<Switch>(R.id.sbShare).isChecked = true
            }
            0 -> {
                findViewById<Switch>(R.id.sbAddShare).isChecked = false
                findViewById<Switch>(R.id.sbShare).isChecked = false
            }
        }

        findViewById<RadioGroup>(R.id.rgShow).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbShow -> {
                    miniVisibleType = 1
                }
                R.id.rbNotShow -> {
                    miniVisibleType = 0
                }
            }
        }
        // A value of 1 checks the first child, and any other value checks the second.
        findViewById<RadioGroup>(R.id.rgShow).check(findViewById<RadioGroup>(R.id.rgShow).getChildAt(if (miniVisibleType == 1) 0 else 1).id)

    }

    override fun onBackPressed() {
        val data = Intent()
        // transferType is recomputed here from the switch states rather than tracked in their
        // listeners. For example, share on with add off gives 1.
        transferType = if (findViewById<Switch>(R.id.sbShare).isChecked) {
            if (findViewById<Switch>(R.id.sbAddShare).isChecked) 2 else 1
        } else {
            0
        }
        data.putExtra("visibleType", visibleType)
        data.putExtra("transferType", transferType)
        data.putExtra("miniVisibleType", miniVisibleType)

        // The result code is always 4001 and a result is set on every back exit, even if nothing
        // changed, so the caller tells results apart by its requestCode.
        setResult(4001, data)

        finish()
    }

    companion object {
        fun start(
            c: Activity,
            requestCode: Int,
            visibleType: Int,
            transferType: Int,
            miniVisibleType: Int
        ) {
            // The caller's requestCode is what distinguishes this screen's result from others in
            // the caller's onActivityResult.
            c.startActivityForResult(
                Intent(c, ContentPermissionActivity::class.java)
                    .putExtra("visibleType", visibleType)
                    .putExtra("transferType", transferType)
                    .putExtra("miniVisibleType", miniVisibleType), requestCode
            )
        }

    }
}
