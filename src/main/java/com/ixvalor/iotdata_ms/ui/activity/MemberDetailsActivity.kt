/*
 * Shows one member's details for the member id passed through the "id" extra by start. initView
 * attaches the presenter, registers on the default EventBus and asks for the member info and
 * coupon count. The presenter answers through showLoading, showContent, showError, showEmpty and
 * couponSuccess. The first showContent builds the expense pager and the tag chips and collapses
 * the chips to one row. A later "upgradeInfo" event sets isUpgrade and reloads, so only the header
 * fields are rewritten. Other bus events update the expense totals or replace the tags, and
 * onDestroy detaches the presenter and unregisters from the bus.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.MemberInfoBean
import com.ixvalor.iotdata_ms.pojo.SortTagsModel
import com.ixvalor.iotdata_ms.pojo.event.ExpenseInfoEvent
import com.ixvalor.iotdata_ms.ui.adapter.ExpensePagerAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.persenter.MembersDetailsContract
import com.ixvalor.iotdata_ms.ui.persenter.MembersDetailsPresenter
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.animateHeight
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.drawable
import com.ixvalor.iotdata_ms.utils.gone
import com.ixvalor.iotdata_ms.utils.height
import com.ixvalor.iotdata_ms.utils.loadImage
import com.ixvalor.iotdata_ms.utils.margin
import com.ixvalor.iotdata_ms.utils.rotate
import com.ixvalor.iotdata_ms.utils.visible
import com.tbruyelle.rxpermissions2.RxPermissions
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import kotlinx.android.synthetic.main.activity_member_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MemberDetailsActivity : BaseActivity(), MembersDetailsContract.MembersDetailsView {

    /**
     * Presenter callback for the getCouponInfo request made in initView; the text is shown exactly
     * as given.
     */
    override fun couponSuccess(couponCount: String) {
        coupon_count.text = couponCount
    }

    /**
     * Assigned only in showContent. The call and title-bar handlers read it, and only the
     * title-bar handler checks isInitialized first.
     */
    private lateinit var mBean: MemberInfoBean

    companion object {
        /**
         * The id is read back in initView with a default of 0 when the extra is missing.
         */
        fun start(c: Context, id: Int) {
            val intent = Intent(c, MemberDetailsActivity::class.java)
            intent.putExtra("id", id)
            c.startActivity(intent)
        }
    }

    /**
     * During a refresh started by upgradeInfo, the loading overlay is skipped so the page already
     * on screen stays visible.
     */
    override fun showLoading() {
        if (!isUpgrade)
            stateview.showLoading()
    }

    override fun <T> showContent(data: T) {
        // Unchecked cast: the presenter must deliver a MemberInfoBean, or this throws
        // ClassCastException.
        mBean = data as MemberInfoBean
        // The chosen resource is both the placeholder and the error image, and it depends on
        // whether sex equals one fixed string.
        val headId = if (mBean.sex == "男") R.mipmap.default_head_x else R.mipmap.default_head_y
        level.text = mBean.level
        if (mBean.level.isNullOrBlank()) level.visibility = View.GONE
        head_img.loadImage(mBean.head_image, headId, headId)
        name.text = mBean.name
        age.text = "年龄:" + mBean.age
        // A bind_status of 0 selects the first label and icon; any other value selects the second.
        if (mBean.bind_status == 0) {
            wx_bind.text = "未关注"
            wx_bind.setCompoundDrawablesWithIntrinsicBounds(null, drawable(R.mipmap.wdgk_wgz), null, null)
        } else {
            wx_bind.text = "已关注"
            wx_bind.setCompoundDrawablesWithIntrinsicBounds(null, drawable(R.mipmap.wdgk_ygz), null, null)
        }
        guide_name.text = "入会导购:${mBean.source_guide_name ?: "暂无"}"
        bind_guide.text = "专属导购:${mBean.guide_name ?: "暂无"}"
        // Set again on each showContent, which replaces the earlier listener; it passes 2 and the
        // member id.
        bind_guide.click {
            StaffManageActivity.start(this@MemberDetailsActivity, 2, mId)
        }
        // The pager, points and chips are built only on the first load, so a refresh neither
        // recreates fragments nor appends duplicate tags to mTags.
        if (!isUpgrade) {
            viewpager.adapter =
                ExpensePagerAdapter(this, supportFragmentManager, mId, mBean.phone, if (mBean.unionid.isNullOrBlank()) "" else mBean.unionid)
            // Keeps up to four pages on each side of the current one alive, so switching tabs does
            // not rebuild their fragments.
            viewpager.offscreenPageLimit = 4
            tablayout.setupWithViewPager(viewpager)
            integral_count.text = mBean.point.toString()
            if (mBean.tags.isNotEmpty()) {
                for (tag in mBean.tags) {
                    val tagView = View.inflate(this@MemberDetailsActivity, R.layout.item_member_tag, null)
                    val textView = tagView as TextView
                    textView.text = tag.name
                    textView.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dp2px(25f))
                    tagView.margin(0, 0, CommonUtils.dp2px(10f), CommonUtils.dp2px(8f))
                    rv.addView(tagView)
                    // Each tag is recorded with the flag true, so SetTagActivity receives the
                    // current set.
                    mTags.add(SortTagsModel(tag.id, tag.name, true))
                }
                // Collapse the tag list to a single row once it has been measured
                rv.postDelayed({
                    // The 100 ms delay lets the chips be measured. Each chip is 25dp tall with an
                    // 8dp bottom margin, so one row is 33dp. Two rows measure about 66dp, which is
                    // more than 33dp, so the area is clipped and the more button is shown.
                    actuallyHeight = rv.measuredHeight
                    if (actuallyHeight > CommonUtils.dp2px(33f)) {
                        rv.height(CommonUtils.dp2px(33f))
                        more_btn.visible()
                    } else more_btn.gone()
                    // Content is revealed only after measuring, so the uncollapsed list is never
                    // shown.
                    stateview.showContent()
                }, 100)
            } else {
                tag_empty.visible()
                more_btn.gone()
                stateview.showContent()
            }
        } else stateview.showContent()
    }

    override fun showError() {
        // The retry view's click calls getInfo again (see initListener).
        stateview.showRetry()
    }

    override fun showEmpty() {
        stateview.showEmpty()
    }

    override val contentViewLayout: Int = R.layout.activity_member_details

    /**
     * Set by upgradeInfo and never reset, so every later load takes the refresh path.
     */
    private var isUpgrade = false

    @Subscribe
    fun upgradeInfo(event: String) {
        if (event == "upgradeInfo") {
            isUpgrade = true
            mPresenter.getInfo(mId)
        }
    }

    @Subscribe
    fun upgradeExpense(event: ExpenseInfoEvent) {
        expense_money.text = event.expense.toString()
        buy_count.text = event.num.toString()
    }

    @Subscribe
    fun updateTag(tags: MutableList<SortTagsModel>) {
        // EventBus matches by runtime class, so any posted list reaches this method. The element
        // check drops lists of other types, while an empty list passes and clears the tags.
        if (tags.isNotEmpty() && tags[0] !is SortTagsModel) return
        mTags.clear()
        mTags.addAll(tags)
        rv.removeAllViews()
        // Resetting to wrap_content lets the new chips be measured at full height before any
        // collapse.
        rv.height(ViewGroup.LayoutParams.WRAP_CONTENT)
        if (mTags.isEmpty()) {
            tag_empty.visible()
            more_btn.gone()
        } else {
            tag_empty.gone()
            for (tag in mTags) {
                val tagView = View.inflate(this@MemberDetailsActivity, R.layout.item_member_tag, null)
                val textView = tagView as TextView
                textView.text = tag.label
                textView.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dp2px(25f))
                tagView.margin(0, 0, CommonUtils.dp2px(10f), CommonUtils.dp2px(8f))
                rv.addView(tagView)
            }
            rv.postDelayed({
                actuallyHeight = rv.measuredHeight
                if (actuallyHeight > CommonUtils.dp2px(33f)) {
                    // needShowMore true means the collapsed state. If the user has expanded the
                    // area, it stays full height but the button remains.
                    if (needShowMore) rv.height(CommonUtils.dp2px(33f))
                    more_btn.visible()
                } else more_btn.gone()
            }, 100)

        }
    }

    /**
     * Full measured height of the tag area, used as the target of the expand animation.
     */
    private var actuallyHeight = 0
    private var mId = 0

    override fun initView() {
        super.initView()
        // Attaching before the requests below ensures the callbacks have a view to update.
        mPresenter.attachView(this)
        mId = intent.getIntExtra("id", 0)
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this)
        mPresenter.getInfo(mId)
        mPresenter.getCouponInfo(mId)
        initListener()
    }

    private fun initListener() {
        stateview.setOnRetryClickListener {
            mPresenter.getInfo(mId)
        }
        set_tag.click {
            SetTagActivity.start(this, mId, mTags)
        }
        integral.click {
            ScoreDetailsActivity.start(this, mId)
        }
        integral_count.click {
            ScoreDetailsActivity.start(this, mId)
        }

        coupon_count.click {
            CustomerCouponActivity.start(this, mId)
        }
        coupon.click {
            CustomerCouponActivity.start(this, mId)
        }
        // In the collapsed state a click rotates the arrow 0 to 180 and animates to actuallyHeight
        // over 300 ms. The next click rotates 180 to 360 and shrinks back to 33dp.
        more_btn.click {
            if (needShowMore) {
                more_btn.rotate(0f, 180f)
                rv.animateHeight(actuallyHeight, 300)
            } else {
                more_btn.rotate(180f, 360f)
                rv.animateHeight(CommonUtils.dp2px(33f), 300)
            }
            needShowMore = !needShowMore
        }
        get_phonecall.click {
            // The app-level operation permission is checked before the runtime CALL_PHONE
            // permission is requested.
            if (CommonUtils.hasOperatePermission("F0011")) {
                RxPermissions(this)
                    .request(Manifest.permission.CALL_PHONE)
                    .subscribe { hasPermission ->
                        when (hasPermission) {
                            // If CALL_PHONE is granted, a confirmation dialog leads to
                            // ACTION_CALL, which places the call directly.
                            true -> {
                                XPopup.Builder(this)
                                    .asConfirm(
                                        "确定拨打电话吗?", "",
                                        OnConfirmListener {
                                            val intent = Intent(Intent.ACTION_CALL)
                                            // mBean is only set in showContent, so this expects
                                            // the member info to have loaded; the title bar
                                            // action checks for it.
                                            val data: Uri = Uri.parse("tel:${mBean.phone}")
                                            intent.data = data
                                            startActivity(intent)
                                        })
                                    .show()
                            }
                            else -> {
                                // If it is refused, ACTION_DIAL only opens the dialer with the
                                // number filled in, which needs no permission.
                                val intent = Intent(Intent.ACTION_DIAL)
                                val data = Uri.parse("tel:${mBean.phone}")
                                intent.data = data
                                startActivity(intent)
                            }
                        }
                    }
            } else {
                T.show(this, "无此操作权限", 2)
            }

        }
        give_coupon.click {
            GivingCouponActivity.start(this, mId)
        }
        titlebar.setOnRightClickListener {

            // Editing requires the permission. If the member has not loaded yet, the click does
            // nothing.
            if (!CommonUtils.hasOperatePermission("F0007")) {
                T.show(this, "无此操作权限", 2)
            } else if (::mBean.isInitialized) {
                AddMembersActivity.start(this, mBean)
            }
        }

        recharge.click {
            RechargeActivity.start(this, mId)
        }
    }


    /**
     * true means the tag area is collapsed to one row; the more button toggles it.
     */
    private var needShowMore = true
    /**
     * The current tags, handed to SetTagActivity and replaced wholesale by updateTag.
     */
    private val mTags: ArrayList<SortTagsModel> = arrayListOf()


    /**
     * Created on first use, which is the attachView call in initView.
     */
    private val mPresenter by lazy {
        MembersDetailsPresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        EventBus.getDefault().unregister(this)
    }
}
