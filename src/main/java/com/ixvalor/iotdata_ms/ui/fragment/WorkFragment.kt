/*
 * Builds a workspace screen from the signed-in user's permission modules and keeps it in step with
 * the server. initData turns Constants.user.permissions into sections of function tiles for
 * MicroWorkAdapter, whose tile clicks open activities, and then starts the task-count query and
 * the mall-token fetch. The task-count query decides which header cards appear as the list footer.
 * Pull-to-refresh, the store events and a store switch all go through refreshUserInfo, which
 * replaces Constants.user and reruns initData. The store list is loaded once into stores and feeds
 * the picker on the section header. Constants also carries the live and upload flags and
 * mallToken, which the tile handlers read.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.MsgException
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.AccountInfo
import com.ixvalor.iotdata_ms.pojo.CurrUserStoreData
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.pojo.MicroWorkItemModel
import com.ixvalor.iotdata_ms.pojo.OnlineMallData
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.pojo.TaskTypeBean
import com.ixvalor.iotdata_ms.pojo.User
import com.ixvalor.iotdata_ms.pojo.WorkItem
import com.ixvalor.iotdata_ms.pojo.event.ChangeStoreEvent
import com.ixvalor.iotdata_ms.pojo.event.CreateStoreEvent
import com.ixvalor.iotdata_ms.pojo.event.UpdateUserInfo
import com.ixvalor.iotdata_ms.ui.activity.AddMembersActivity
import com.ixvalor.iotdata_ms.ui.activity.ApproveReportActivity
import com.ixvalor.iotdata_ms.ui.activity.BatchSendActivity
import com.ixvalor.iotdata_ms.ui.activity.CashCollection
import com.ixvalor.iotdata_ms.ui.activity.CheckSaleActivity
import com.ixvalor.iotdata_ms.ui.activity.CouponRecordActivity
import com.ixvalor.iotdata_ms.ui.activity.CreateStoreActivity
import com.ixvalor.iotdata_ms.ui.activity.DistributionCenterActivity
import com.ixvalor.iotdata_ms.ui.activity.GivingCouponActivity
import com.ixvalor.iotdata_ms.ui.activity.MallManageActivity
import com.ixvalor.iotdata_ms.ui.activity.MallServiceActivity
import com.ixvalor.iotdata_ms.ui.activity.MarketingCalendarActivity
import com.ixvalor.iotdata_ms.ui.activity.MissionReviewActivity
import com.ixvalor.iotdata_ms.ui.activity.MonthlyRewardActivity
import com.ixvalor.iotdata_ms.ui.activity.MyCustomerActivity
import com.ixvalor.iotdata_ms.ui.activity.MyMembersActivity
import com.ixvalor.iotdata_ms.ui.activity.MyWalletActivity
import com.ixvalor.iotdata_ms.ui.activity.OneFragmentActivity
import com.ixvalor.iotdata_ms.ui.activity.OnlineMallApplyActivity
import com.ixvalor.iotdata_ms.ui.activity.PromotionActivity
import com.ixvalor.iotdata_ms.ui.activity.QueryScoreActivity
import com.ixvalor.iotdata_ms.ui.activity.QuickCustomerActivity
import com.ixvalor.iotdata_ms.ui.activity.ReturnVisitActivity
import com.ixvalor.iotdata_ms.ui.activity.SaleRecordActivity
import com.ixvalor.iotdata_ms.ui.activity.StaffManageActivity
import com.ixvalor.iotdata_ms.ui.activity.SubStoreActivity
import com.ixvalor.iotdata_ms.ui.activity.TicketToolActivity
import com.ixvalor.iotdata_ms.ui.activity.VerificationActivity
import com.ixvalor.iotdata_ms.ui.adapter.AdapterClickCallBack
import com.ixvalor.iotdata_ms.ui.adapter.WorkAdapter
import com.ixvalor.iotdata_ms.ui.dialog.WalletOpenDialog
import com.ixvalor.iotdata_ms.ui.openaccount.AccountChooseActivity
import com.ixvalor.iotdata_ms.ui.openaccount.AccountStatusActivity
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.ixvalor.iotdata_ms.utils.SpUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.horizonDivider
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class WorkFragment : LateInitFragment() {

    /**
     * Main list of permission sections, with header cards added as its footer; it is bound to the
     * R.id.rvWork view in initViews.
     */
    private lateinit var rv_work: RecyclerView
    private lateinit var microWorkAdapter: MicroWorkAdapter

    /**
     * Holds the task-center and mall-service cards. It sits inside header, which initHeader
     * attaches to microWorkAdapter as a footer.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var taskAdapter: TaskAdapter
    private lateinit var header: View
    /**
     * Filled by getUserStore and read by the store picker, whose selected index points back into
     * this list in the same order.
     */
    val stores = mutableListOf<IdName>()

    /**
     * Sections rebuilt by initData on each call; it is cleared first so a refresh does not append
     * a second copy.
     */
    private val list = mutableListOf<MicroWorkItemModel>()
    /**
     * Maps a permission code to its tile icon; initData falls back to R.mipmap.sy for any code not
     * listed here.
     */
    private val permissionMap by lazy {
        HashMap<String, Int>().apply {
            put("C04005",R.mipmap.tg)
            put("C04004",R.mipmap.sy)
            put("C03005",R.mipmap.yydd)
            put("C04003",R.mipmap.hexiao)
            put("C040055",R.mipmap.rwsh)
            put("C04001",R.mipmap.zq)
            put("C04002",R.mipmap.sq)
            put("C03001",R.mipmap.gk)
            put("C04008",R.mipmap.dygl)
            put("C04006",R.mipmap.kctz)
            put("C04009",R.mipmap.tg)
            put("C04010",R.mipmap.tg)
            put("C04016",R.mipmap.hfrw)
            put("C040051",R.mipmap.nrsp)
            put("C040053",R.mipmap.jqiqf)
            put("C040054",R.mipmap.yxrili)
        }
    }


    override fun getLayoutRes() = R.layout.fragment_work

    override fun getBundle(bundle: Bundle?) {}

    /**
     * Registers for EventBus events, builds the header cards and the section list, wires the
     * refresh and toolbar buttons, and then loads stores and permissions; initData needs
     * microWorkAdapter to exist, so it runs last.
     */
    override fun initViews(rootView: View) {
        //EventBus
        EventBus.getDefault().register(this)

        header = View.inflate(mContext, R.layout.layout_work_header, null)
        recyclerView = header.findViewById(R.id.recyclerView)
        taskAdapter = TaskAdapter()
        recyclerView.horizonDivider(color(R.color.transparent), 20)
        recyclerView.adapter = taskAdapter
        // The card with id "1" is the task center and opens the report screen with mode 2; the
        // only other card built by initHeader is "2", the mall service.
        taskAdapter.setOnItemClickListener { adapter, view, position ->
            val model = adapter.data[position] as WorkItem
            if (model.id == "1")
                ApproveReportActivity.start(mContext, 2)
            else
                MallServiceActivity.start(mContext)
        }

        rv_work = requireView()!!.findViewById(R.id.rvWork)
        rv_work.vertical()
        // Callback type 1 comes from the C04014 tile and goes to the wallet check, and type 2
        // comes from the C04013 tile and goes to the account-info check.
        microWorkAdapter = MicroWorkAdapter(object : AdapterClickCallBack {
            override fun onClick(type: Int) {
                when (type) {
                    1 -> {//微商城
                        checkAccount()
                    }
                    2 -> {
                        checkAccountInfo()
                    }
                }
            }
        })
        rv_work.divider(Color.TRANSPARENT, 16)
        rv_work.adapter = microWorkAdapter
        // The only child click handled is tvMore, which convert shows only on the C05000 section,
        // so the store picker opens from that section's header alone.
        microWorkAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tvMore -> {//门店选择
                    val pvOptions: OptionsPickerView<String> =
                        OptionsPickerBuilder(mContext, OnOptionsSelectListener { options1, option2, options3, v ->
                            if (options1 !in stores.indices) return@OnOptionsSelectListener
                            (view as TextView).text = stores[options1].name
                            // The label changes at once, and switchStore then refreshes the user
                            // so that every section header shows the new current_user_store_role
                            // store name.
                            switchStore(stores[options1].id)
                        })
                            .setTitleText("切换门店")//标题文字
                            .setDividerColor(Color.BLACK)//设置分割线的颜色
                            .setTextColorCenter(Color.BLACK)//设置选中项文字颜色
                            .setContentTextSize(20)//滚轮文字大小
                            .build<String>()
                    // Names are mapped in list order, so index options1 in the picker is the same
                    // index in stores.
                    pvOptions.setPicker(stores.map { it.name })
                    pvOptions.show()
                }
            }
        }
        // A swipe only reloads the user; the spinner is cleared in both refreshUserInfo callbacks.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener {
            refreshUserInfo()
        }
        requireView().findViewById<RecyclerView>(R.id.rvWork).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).let {
                    // Pull-to-refresh is enabled only when the list is empty or its first laid-out
                    // child starts at the top, so a downward drag in the middle of the list
                    // scrolls instead of refreshing.
                    it.isEnabled = if (recyclerView.childCount == 0) true else recyclerView.getChildAt(0).top >= 0
                }
            }
        })
        requireView().findViewById<ImageView>(R.id.ivSearchMember).click {
            QuickCustomerActivity.start(mContext)
        }
        requireView().findViewById<ImageView>(R.id.ivAddMember).click {
            AddMembersActivity.start(mContext, null)
        }

        // The store request and initData run independently, so the picker may be opened before the
        // stores arrive.
        getUserStore()

        initData()
    }

    /**
     * Creating a store and switching store elsewhere both change the user's store role, so either
     * event reloads the user and rebuilds the grid on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun update(event: CreateStoreEvent) {
        refreshUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun change(event: ChangeStoreEvent) {
        refreshUserInfo()
    }

    /**
     * Rebuilds the sections from Constants.user.permissions. Module 0 only sets the global flags
     * and never becomes a section. Modules C07000 and C06000 are skipped, and each other module
     * keeps only its items whose scope is nonzero. Example: a module holding C04001 with scope 1
     * and C04002 with scope 0 yields one section with a single C04001 tile and the zq icon; a
     * module whose items all have scope 0 adds no section.
     */
    private fun initData() {
        list.clear()
        // A null permissions list leaves list empty, which leads to the empty-state branch below.
        Constants.user.permissions?.forEachIndexed { index, userModule ->
            if(index == 0)
            {
                userModule.data.forEach {
                    if (it.code == "C01001"|| it.code == "D01001") { //商城供应链直播直播权
                        // Each flag is true when the matching C or D code has a nonzero scope; if
                        // both codes are present, the later one in the data decides.
                        Constants.canLive = it.scope != 0
                    }
                    if (it.code == "C01003"|| it.code == "D01003") {
                        Constants.canUpload = it.scope != 0
                    }
                    if (it.code == "C01002"|| it.code == "D01002") {
                        Constants.canUploadMaterial = it.scope != 0
                    }
                }
                // Returning from the lambda skips only this index, so the flags module never
                // reaches the section-building code.
                return@forEachIndexed

            }
            val data = arrayListOf<WorkItem>()
            if(userModule.code != "C07000" && userModule.code != "C06000")
            {
                userModule.data.filter { it.scope !=0 }.forEach {
                    data.add(WorkItem(it.code,it.name,permissionMap.get(it.code)?:R.mipmap.sy))
                }

            }
            else
            {
                return@forEachIndexed
            }
            if (data.isNotEmpty())
                list.add(MicroWorkItemModel(userModule.code, userModule.name, data))

        }

        // The empty state is shown only when there are no sections and no header footer yet. Once
        // initHeader has added the footer, an empty refresh takes the else branch and keeps the
        // cards visible.
        if (list.isEmpty() && microWorkAdapter.footerLayoutCount == 0) {

            requireView().findViewById<StateView>(R.id.status_view).showEmpty("暂无权限，请联系管理员在后台配置")
            requireView().findViewById<ImageView>(R.id.ivSearchMember).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.ivAddMember).visibility = View.INVISIBLE

            microWorkAdapter.notifyDataSetChanged()

        } else {
            requireView().findViewById<StateView>(R.id.status_view).showContent()
            microWorkAdapter.setNewData(list)
            requireView().findViewById<ImageView>(R.id.ivSearchMember).visibility =
                    View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivAddMember).visibility =
                    View.VISIBLE
        }
        // These checks run after the branch above and override its visibility. Search falls back
        // to INVISIBLE, which keeps its space, while add uses GONE.
        if (!CommonUtils.hasOperatePermission("F0006")) {
            requireView().findViewById<ImageView>(R.id.ivSearchMember).visibility =
                    View.INVISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.ivSearchMember).visibility =
                    View.VISIBLE
        }
        if (!CommonUtils.hasOperatePermission("F0007")) {
            requireView().findViewById<ImageView>(R.id.ivAddMember).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.ivAddMember).visibility = View.VISIBLE
        }
        // The mall-service card (id "2") opens MallServiceActivity, whose tiles are the C06000
        // module that the grid above leaves out, so the card shows when the user holds it.
        initTask(Constants.user.permissions?.any { it.code == "C06000" } == true)
        // Fetched on every rebuild, so Constants.mallToken is updated after each user refresh.
        getMallToken()

    }

    /**
     * A failed task query is treated like an empty one, so only the mall card can appear.
     */
    private fun initTask(hasMall: Boolean) {
        HwsjApi.getTaskCountList(object : RequestCallBack<List<TaskTypeBean>>() {
            override fun onError(e: Throwable) {
                initHeader(false, hasMall)
            }

            override fun onSuccess(entity: List<TaskTypeBean>?, msg: String) {
                initHeader(!entity.isNullOrEmpty(), hasMall)
            }
        })
    }

    /**
     * Builds the header cards: "1" when tasks exist and "2" when the user holds C06000. With no
     * tasks and the mall module, only the mall-service card is shown, and a tap on it opens
     * MallServiceActivity.
     */
    fun initHeader(hasTask: Boolean, hasMall: Boolean) {
        //任务中心，和商城服务
        val taskData = arrayListOf<WorkItem>()
        if (hasTask) {
            taskData.add(WorkItem("1", "任务中心", 0, info = "查看任务"))
        }
        if (hasMall) {
            taskData.add(WorkItem("2", "商城服务", 0, info = "商城管理"))
        }
        // The card count is passed to the list's layout setup, so it changes with the number of
        // cards shown.
        recyclerView.vertical(taskData.size)
        taskAdapter.setNewData(taskData)
        if (taskData.size > 0) {
            // The footer is attached at most once. Later calls only replace taskAdapter data,
            // which is why the header view is kept in a field.
            if (microWorkAdapter.footerLayoutCount < 1) {
                microWorkAdapter.addFooterView(header)
            }
        }
    }

    /**
     * Appends the server's stores to the picker list; it is called once from initViews, and on
     * failure it reports the error through handleThrowable with false as its last argument.
     */
    fun getUserStore() {
        HwsjApi.getStores(object : RequestCallBack<List<IdName>>() {
            override fun onError(e: Throwable) {
                handleThrowable(e, mContext, false)
            }

            override fun onSuccess(entity: List<IdName>?, msg: String) {
                entity?.let { stores.addAll(it) }

            }
        })
    }

    /**
     * Shows a progress dialog for the switch request, and on success reloads the user so the new
     * store role drives the section headers and tiles.
     */
    fun switchStore(store_id: Int) {
        showProgressDialog()
        HwsjApi.switchUserStore(store_id, object : RequestCallBack<CurrUserStoreData>() {
            override fun onError(e: Throwable) {
                hideProgressDialog()
                handleThrowable(e, mContext, true)
            }

            override fun onSuccess(entity: CurrUserStoreData?, msg: String) {
                hideProgressDialog()
                refreshUserInfo()
            }
        })
    }

    /**
     * Draws a header card: the icon is wdrwtu for the task card "1" and schtu for any other id.
     */
    inner class TaskAdapter : BaseQuickAdapter<WorkItem, BaseViewHolder>(R.layout.item_work_header) {
        override fun convert(helper: BaseViewHolder, item: WorkItem) {
            helper.setText(R.id.tvTitle, item.name)
                .setText(R.id.tvInfo, item.info)
                .setBackgroundRes(R.id.tvIcon, if (item.id == "1") R.mipmap.wdrwtu else R.mipmap.schtu)
        }

    }


    /**
     * Binds one permission section: its label, the current store name on tvMore, and a nested grid
     * of tiles. Tile clicks are dispatched by WorkItem id; wallet and account checks that need the
     * fragment go through callBack.
     */
    class MicroWorkAdapter(val callBack: AdapterClickCallBack) : BaseQuickAdapter<MicroWorkItemModel, BaseViewHolder>(R.layout.item_workspace) {


        override fun convert(helper: BaseViewHolder, item: MicroWorkItemModel) {
            helper.setText(R.id.tvType, item.label).setText(R.id.tvMore, Constants.user.current_user_store_role.store_name)

            val rv = helper.getView<RecyclerView>(R.id.work_rv)
            // Only the C05000 section shows the store switcher, but every section registers tvMore
            // as a child click so the fragment's listener receives it.
            helper.setVisible(R.id.tvMore, if (item.type == "C05000") true else false)
            helper.addOnClickListener(R.id.tvMore)
            // Each bind creates a new tile adapter, so recycled rows never carry tiles from the
            // section shown before.
            val adapter = WorkAdapter()
            rv.vertical(4, false)
            // The item animator is turned off on the nested grid.
            rv.itemAnimator = null
            rv.adapter = adapter
            adapter.setNewData(item.list)
            // Maps tile codes to screens. Paired C and D codes share a branch, and any code not
            // listed shows the "in development" toast.
            adapter.setOnItemClickListener { adapter, view, position ->
                when ((adapter.data[position] as WorkItem).id) {
                    "C04001" -> {//福利
                        IntentUtils.skipActivity(mContext as Activity, TicketToolActivity::class.java)

                    }

                    "C04002" -> {//领券
                        GivingCouponActivity.start(mContext)
                    }
                    "C04003" -> {//核销
                        VerificationActivity.start(mContext, 1)
                    }
                    "C04004" -> {//收款
                        CashCollection.start(mContext)
                    }
                    "C04005" -> {//营销活动
                        IntentUtils.skipActivity(mContext as Activity, PromotionActivity::class.java)
                    }
                    "C04006" -> {//库存管理
                        OneFragmentActivity.start(mContext, 2)
                    }
                    "C04007" -> {//积分查询
                        QueryScoreActivity.start(mContext)
                    }
                    "C04008" -> {//员工管理
                        StaffManageActivity.start(mContext as Activity, 0, -1)
                    }
                    "C04009" -> {//经营管理
                        // C04009 and C04010/D04003 open the same store screen, told apart by the
                        // "type" extra: 4 for C04009 and 3 for the others.
                        val intent = Intent(mContext, CreateStoreActivity::class.java)
                        intent.putExtra("type", 4)
                        mContext.startActivity(intent)
                    }
                    "C04010", "D04003" -> {
                        val intent = Intent(mContext, CreateStoreActivity::class.java)
                        intent.putExtra("type", 3)
                        mContext.startActivity(intent)
                    }
                    "C04011" -> {//申请商城
                        // The mall tiles need a bound online-mall type; without one they show a
                        // notice and open nothing.
                        if (CommonUtils.getOnlineMallType().isNullOrBlank()){
                            T.show(mContext, "当前品牌未绑定星河微商城，请在绑定后重启星河App进行尝试", 2)
                            return@setOnItemClickListener
                        }
                        // The apply screen opens only after the user confirms the dialog text.
                        XPopup.Builder(mContext)
                            .asConfirm("提示", "星河官方提供的线上商城，在门店有效期内不收取额外费用，申请成功后可管理商品，在图文视频及直播中添加门店商品进行线上售卖",
                                OnConfirmListener {
                                    IntentUtils.skipActivity(
                                        mContext as Activity, OnlineMallApplyActivity::class.java
                                    )
                                }).show()
                    }
                    "C04012", "D04002" -> {//商品管理
                        val type = CommonUtils.getOnlineMallType()
                        if (type.isNullOrBlank()) {
                            T.show(mContext, "当前品牌未绑定星河微商城，请在绑定后重启星河App进行尝试", 2)
                            return@setOnItemClickListener
                        }
                        IntentUtils.skipActivity(mContext as Activity, MallManageActivity::class.java)
                    }
                    "C04013" -> {//推广海报
                        callBack.onClick(2)
                    }
                    "C04014" -> {//入驻商城
                        // Constants.mallToken is filled by getMallToken; a blank token, which is
                        // not fetched or was cleared by error -1, blocks the wallet check.
                        if (Constants.mallToken.isBlank()) {
                            XPopup.Builder(mContext).asConfirm("提示", "当前品牌未绑定星河微商城，请在绑定后重试") {
                            }.show()
                            return@setOnItemClickListener
                        }
                        callBack.onClick(1)
                    }
                    "C04015" -> {
                        // Only agent users reach the distribution center; everyone else gets the
                        // notice.
                        if (Constants.user.isAgent)
                            DistributionCenterActivity.start(mContext)
                        else T.show(mContext, "暂无权限，请前往品牌小程序申请成为分销商", 2)
                    }
                    "C04016" -> { //回访任务
                        ReturnVisitActivity.start(mContext)
                    }
                    "C040051","C040053","C040054","C040055","21","22","23" -> {
                        when((adapter.data[position] as WorkItem).id)
                        {
                            "C040051"-> ApproveReportActivity.start(mContext, 1)
                            "C040053"-> BatchSendActivity.start(mContext)
                            "C040054"-> MarketingCalendarActivity.start(mContext)
                            "C040055"->MissionReviewActivity.start(mContext)
                            "21"->MonthlyRewardActivity.start(mContext,0)
                            "22"->MonthlyRewardActivity.start(mContext,1)
                            "23"->MonthlyRewardActivity.start(mContext,2)
                        }
                    }
                    "C03001" -> {//我的客户
                        MyCustomerActivity.start(mContext)
                    }
                    "C03002" -> {//核销记录
                        IntentUtils.skipActivity(mContext as Activity, CheckSaleActivity::class.java)
                    }
                    "C03003" -> {//券领取核销记录
                        IntentUtils.skipActivity(mContext as Activity, CouponRecordActivity::class.java)
                    }
                    "C03004" -> {//用户购买记录
                        SaleRecordActivity.start(mContext)
                    }
                    "C03005" -> {//子商户/门店
                        SubStoreActivity.start(mContext)
                    }
                    "D04001" -> {//会员管理
                        MyMembersActivity.start(mContext)
                    }
                    else -> {
                        T.show(mContext, "功能开发中，敬请期待~", 2)
                    }
                }

            }
        }

    }

    /**
     * Uses its own Retrofit client on Constants.BASEVMALLURL rather than HwsjApi, and returns
     * early when no online-mall type is bound. The mall type is parsed as an integer and sent with
     * the action name and the current store role's merch_id.
     */
    private fun getMallToken() {
        if (CommonUtils.getOnlineMallType().isNullOrBlank()) return
        val service =
            Retrofit.Builder().baseUrl(Constants.BASEVMALLURL).client(CommonUtils.getOkHttpClientWithLog())
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)
        service.getMallToken(
            Integer.parseInt(CommonUtils.getOnlineMallType()), "account.get_merch_token", Constants.user.current_user_store_role.merch_id
        ).enqueue(object : Callback<OnlineMallData> {
            override fun onFailure(call: Call<OnlineMallData>, t: Throwable) {
                handleThrowable(t, mContext, false)
            }

            override fun onResponse(
                call: Call<OnlineMallData>, response: Response<OnlineMallData>
            ) {
                // A non-null token is stored first, and error -1 then clears it, so a body
                // carrying both a token and error -1 leaves mallToken blank.
                if (response.body() != null) {
                    if (response.body()!!.token != null) {
                        Constants.mallToken = response.body()!!.token!!
                    }
                    if (response.body()!!.error == -1)
                        Constants.mallToken = ""
                }
            }
        })
    }

    /**
     * Fetches the current user and makes it the shared state. It replaces Constants.user, saves it
     * as JSON under "loginUser", posts UpdateUserInfo for other subscribers and rebuilds this
     * screen.
     */
    private fun refreshUserInfo() {
        HwsjApi.getCurrUserInfo(object : RequestCallBack<User>() {
            override fun onError(e: Throwable) {
                // On failure the old user and grid stay in place and only the refresh spinner is
                // stopped.
                handleThrowable(e, mContext)
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing =
                            false
                }
            }

            override fun onSuccess(entity: User?, msg: String) {
                entity?.let {
                    Constants.user = it
                    SpUtils.getInstance().put("loginUser", CommonUtils.getJsonStr(it)).commit()
                    EventBus.getDefault().post(UpdateUserInfo())
                    // initData runs after Constants.user is replaced, so the sections, flags and
                    // header cards all come from the new permissions.
                    initData()
                    if (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing =
                                false
                    }

                }
            }
        })
    }

    override fun lazyLoad() {

    }

    /**
     * Opens the account status screen with 1 when userType is "2" and 2 otherwise. Codes 2002 and
     * 3004, or a message containing "不存在", mean no account exists yet, so the account choice
     * screen opens instead of an error.
     */
    fun checkAccountInfo() {
        HwsjApi.getAccountInfo(object : RequestCallBack<AccountInfo>() {
            override fun onStart() {
                super.onStart()
                // The dialog is shown in onStart and hidden in both outcomes, including a
                // successful response with a null body.
                showProgressDialog("查询中...")
            }

            override fun onSuccess(entity: AccountInfo?, msg: String) {
                hideProgressDialog()
                entity?.let {
                    AccountStatusActivity.start(mContext, if (it.userType == "2") 1 else 2, false)
                }
            }

            override fun onError(e: Throwable) {
                hideProgressDialog()
                if (e is MsgException) {
                    if (e.code == "2002" || e.code == "3004" || e.message?.contains("不存在") == true) {
                        AccountChooseActivity.start(mContext)
                    } else {
                        handleThrowable(e, mContext, true)
                    }
                } else handleThrowable(e, mContext, true)
            }
        })
    }

    /**
     * Opens the wallet with 1 when user_type is "2" and 2 otherwise, and shows a toast when the
     * body is null.
     */
    fun checkAccount() {
        HwsjApi.getCheckAccount(object : RequestCallBack<SimpleData>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog("查询中...")
            }

            override fun onSuccess(entity: SimpleData?, msg: String) {
                hideProgressDialog()
                entity?.let {
                    MyWalletActivity.start(mContext, if (it.user_type == "2") 1 else 2)
                } ?: T.show(mContext, "获取开户信息失败，请稍后重试", 2)
            }

            override fun onError(e: Throwable) {
                hideProgressDialog()
                // Any failure is reported and then read as an account that is not yet open: the
                // confirm dialog leads to WalletOpenDialog.
                handleThrowable(e, mContext, false)
                XPopup.Builder(mContext).asConfirm("提示",
                    "您尚未开户或开户信息未完善，请先完成后再操作"
                ) {
                    XPopup.Builder(mContext).asCustom(WalletOpenDialog(mContext as Activity)).show()
                }.show()

            }
        })
    }

    /**
     * Re-registers after the fragment comes back if it was unregistered, and the guard keeps the
     * call from registering twice.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this@WorkFragment)) {
            EventBus.getDefault().register(this@WorkFragment)
        }
    }

    /**
     * Unregisters so EventBus no longer delivers store events to a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this@WorkFragment)
    }
}
