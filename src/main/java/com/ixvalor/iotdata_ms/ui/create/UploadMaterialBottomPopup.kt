/*
 * A bottom popup that walks the user through two steps: choosing a material category from a tree,
 * then picking one image or video to upload. Category levels are browsed like a breadcrumb, where
 * each drilled-into level adds a tab tagged with its category id, and tapping an earlier tab trims
 * the later ones. The chosen id and the picked file path are kept in fields and passed together to
 * confirmListener. The second step is a panel that slides in over the list, and isStepOne decides
 * what both bottom buttons do. The popup registers with EventBus on create and unregisters on
 * destroy, and receives picked paths through pickMaterial.
 */
package com.ixvalor.iotdata_ms.ui.create

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.MaterialCategoryBean
import com.ixvalor.iotdata_ms.pojo.event.PickMaterialEvent
import com.ixvalor.iotdata_ms.ui.adapter.CategoryAdapter
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.GlideEngine
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.getFileFormat
import com.ixvalor.iotdata_ms.utils.isVideo
import com.ixvalor.iotdata_ms.utils.loadImage
import com.ixvalor.iotdata_ms.utils.vertical
import com.google.android.material.tabs.TabLayout
import com.huantansheng.easyphotos.EasyPhotos
import com.lxj.xpopup.core.BottomPopupView
import com.noober.background.view.BLTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**素材上传弹窗*/
class UploadMaterialBottomPopup(val a: Activity, val list: MutableList<MaterialCategoryBean>, val type: Int) :
    BottomPopupView(a) {
    /**
     * Position of the selected tab; every tab after it is removed when the user taps back.
     */
    private var mTabCurrent = 0
    private lateinit var mAdapter: CategoryAdapter
    /**
     * Holds the root categories and is the starting point for findLevelList.
     */
    private var mAllList = mutableListOf<MaterialCategoryBean>()//根据分类展示的对应分类list
    private var mReselectList = mutableListOf<MaterialCategoryBean>()//点击二级使用的列表
    /**
     * Set to true while the code itself adds and selects a tab, so onTabSelected neither trims
     * tabs nor reloads data; false means the user tapped a tab.
     */
    private var itemClick = true
    // 移动动画对象
    private var animatorIn: ObjectAnimator?=null
    private var animatorOut: ObjectAnimator?=null
    /**
     * -1 matches no category at the start; clearing a selection sets it to 0 instead.
     */
    var mSelectId = -1
    var mSelectName = ""
    var confirmListener:((Int,String)->Unit)?=null//选择素材确定回调
    /**
     * True while the category list is shown, false once the upload panel has slid in.
     */
    var isStepOne = true
    /**
     * A blank path means no material is picked, and the final submit refuses to proceed.
     */
    var filePath = ""
    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
        // The screen width is the off-screen offset that the upload panel slides from and back to.
        val screenWidth = CommonUtils.getScreenWidthPx(a)
        val clUpload = findViewById<ConstraintLayout>(R.id.clUpload)
        // 初始化移动动画对象
        animatorIn = ObjectAnimator.ofFloat(clUpload, "translationX", screenWidth.toFloat(), 0f)
        // The panel becomes visible as the slide-in starts, so it is drawn while it moves from the
        // right edge to 0.
        animatorIn?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                clUpload.visibility = View.VISIBLE
            }
        })
        animatorOut = ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.clUpload), "translationX", 0f, screenWidth.toFloat())
        // The panel is set to GONE only after the slide-out has finished.
        animatorOut?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                clUpload.visibility = View.GONE
            }
        })
        val ivClose = findViewById<ImageView>(R.id.ivClose)
        ivClose.click { dismiss() }
        mAdapter = CategoryAdapter(a)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.vertical()
        recyclerView.divider()
        recyclerView.adapter = mAdapter

        findViewById<TabLayout>(R.id.tab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                mTabCurrent = tab.position
                // The tag holds a category id, with 0 for the root tab.
                val level = tab.tag as Int
                if (!itemClick) {
                    // 移除多余的标签
                    for (i in findViewById<TabLayout>(R.id.tab).tabCount - 1 downTo  mTabCurrent + 1) {
                        findViewById<TabLayout>(R.id.tab).removeTabAt(i)
                    }
                    if (level == 0) {
                        mAdapter.setNewData(checkSelect(mAllList))
                    } else {
                        // For a deeper tab, the children of the category with that id are
                        // collected into mReselectList.
                        findLevelList(level, mAllList)
                        mAdapter.setNewData(checkSelect(mReselectList))
                    }
                }

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }
        })
        mAllList.addAll(list)
        // The guard stays on while the root tab is added and selected, and the list is then filled
        // directly.
        itemClick = true
        findViewById<TabLayout>(R.id.tab).addTab(
            findViewById<TabLayout>(R.id.tab).newTab().setText("全部分类").setTag(0), true)
        mAdapter.setNewData(checkSelect(mAllList))
        itemClick = false
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = mAdapter.data[position]
            when (view.id) {
                // Selecting a category records its id and name, shows the name in both labels, and
                // refreshes the check marks on the visible rows.
                com.ixvalor.iotdata_durex.R.id.ivCheck -> {
                    mSelectId = item.id
                    mSelectName = item.name
                    findViewById<BLTextView>(R.id.tvCheckName).text = item.name
                    findViewById<TextView>(R.id.tvCheckName1).text = item.name
                    findViewById<BLTextView>(R.id.tvCheckName).visibility = View.VISIBLE
                    checkSelect()
                }
                com.ixvalor.iotdata_durex.R.id.tvTitle -> {
                    // Only categories that have children open a new level: a selected tab tagged
                    // with the category id is added, and its children become the list.
                    if (!item.children.isNullOrEmpty()) {
                        itemClick = true
                        findViewById<TabLayout>(R.id.tab).addTab(
                            findViewById<TabLayout>(R.id.tab)
                                .newTab().setText(item.name).setTag(item.id), true)
                        mAdapter.setNewData(checkSelect(item.children!!))
                        itemClick = false
                    }
                }
            }
        }
        findViewById<BLTextView>(R.id.tvCheckName).click {
            // Tapping the name chip clears the selection and hides the chip.
            mSelectId = 0
            mSelectName = ""
            findViewById<BLTextView>(R.id.tvCheckName).visibility = View.INVISIBLE
            checkSelect()
        }
        findViewById<ImageView>(R.id.ivClose).click { dismiss() }
        findViewById<TextView>(R.id.btnSubmit).click {//确定
            // In step one, the button slides the upload panel in and relabels the title and both
            // buttons for step two.
            if (isStepOne) {
                isStepOne = false
                // 设置动画持续时间并开始移动
                animatorIn?.setDuration(300)?.start()
                findViewById<TextView>(R.id.tvTitle).text = "上传素材"
                findViewById<BLTextView>(R.id.btnDel).text = "上一步"
                findViewById<TextView>(R.id.btnSubmit).text = "确认上传"
            } else {
                // In step two, the callback is invoked only when a file has been picked.
                if (filePath.isNotBlank()) {
                    confirmListener?.invoke(mSelectId,filePath)
                } else {
                    T.show(a, "请先选择上传素材", 2)
                }
            }
        }
        findViewById<BLTextView>(R.id.btnDel).click {//清除
            // In step one, this clears the selection. checkSelect() re-enables submit, so the
            // disable must come after it. In step two, it slides the panel out and restores the
            // step-one labels.
            if (isStepOne) {
                mSelectId = 0
                mSelectName = ""
                findViewById<BLTextView>(R.id.tvCheckName).visibility = View.INVISIBLE
                checkSelect()
                findViewById<TextView>(R.id.btnSubmit).isEnabled = false
            } else {
                isStepOne = true
                // 设置动画持续时间并开始移动
                animatorOut?.setDuration(300)?.start()
                findViewById<TextView>(R.id.tvTitle).text = "选择素材分类"
                findViewById<BLTextView>(R.id.btnDel).text = "清除"
                findViewById<TextView>(R.id.btnSubmit).text = "下一步"
            }
        }
        // 消费点击事件，防止点击穿透
        clUpload.click {
        }
        findViewById<ImageView>(R.id.img).click { //选择素材
            // Opens the album allowing one item, with images and videos shown together; this popup
            // itself receives a path only through pickMaterial.
            EasyPhotos.createAlbum(a, false, true, GlideEngine.getInstance()!!).setFileProviderAuthority(Constants.FILEPROVIDER)
                .setCleanMenu(false) //右上角不显示清空按钮
                .complexSelector( //多选加拍照图片、视频模式
                /* enable            = */ true, // Whether the photo and video are displayed together
                /* imageMaxCount     = */ 1, // Image maximum selection number
                /* videoMaxCount     = */ 1 // Video maximum selection number
            )
                .setCount(1) //设置最大选择数量
                .start(2222)
        }
        // 删除已选素材
        findViewById<ImageView>(R.id.ivOpt).click {
            // Removing the material resets the path and the placeholder image and hides this
            // remove button.
            filePath = ""
            findViewById<ImageView>(R.id.img).setImageResource(R.mipmap.ic_add_img)
            findViewById<ImageView>(R.id.ivOpt).visibility = View.GONE
        }

    }
    /**
     * Runs on the main thread because it updates views: it stores the path, shows a preview, and
     * shows the video badge only when the file format counts as video.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pickMaterial(event: PickMaterialEvent) {
        filePath = event.path
        findViewById<ImageView>(R.id.img).loadImage(filePath)
        findViewById<ImageView>(R.id.ivOpt).visibility = View.VISIBLE
        if (isVideo(getFileFormat(filePath))) {
            findViewById<ImageView>(R.id.ivVideo).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivVideo).visibility = View.GONE
        }

    }

    /**
     * Marks only the row whose id equals mSelectId in the adapter's current data, redraws all
     * rows, and enables submit, even when the selection was just cleared.
     */
    fun checkSelect() {
        mAdapter.data.forEach {
            it.isCheck = false
            if (it.id == mSelectId) {
                it.isCheck = true
            }
        }
        mAdapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.btnSubmit).isEnabled = true
    }

    /**
     * Sets the check flags on the given beans in place before they go to the adapter, and returns
     * the same list.
     */
    fun checkSelect(list: List<MaterialCategoryBean>): List<MaterialCategoryBean> {
        list.forEach {
            it.isCheck = false
            if (it.id == mSelectId) {
                it.isCheck = true
            }
        }
        return list
    }

    /**
     * Searches the whole tree depth-first for the given id. On a match, mReselectList is cleared
     * and refilled with that category's children, so it ends up empty when the category has none.
     */
    fun findLevelList(level: Int, list: List<MaterialCategoryBean>) {
        list.forEach {
            if (level == it.id) {
                mReselectList.clear()
                if (!it.children.isNullOrEmpty()) {
                    mReselectList.addAll(it.children!!)
                }
                return@forEach
            } else {
                val subItemLevel2 = it.children
                if (!subItemLevel2.isNullOrEmpty()) {
                    //item有子项时
                    findLevelList(level, subItemLevel2)
                }
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.upload_material_bottom_popup
    }

    /**
     * Unregistering balances the registration in onCreate, so the bus holds no reference to the
     * popup after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
