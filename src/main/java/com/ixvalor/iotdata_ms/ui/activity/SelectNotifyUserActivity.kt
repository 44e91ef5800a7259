/*
 * Lets the user pick notification recipients from a paged, searchable user list filtered by
 * organization, then returns the choice to the caller. A JSON NotifyInfo arrives under the "info"
 * extra, and its notifiers seed selectedList before the organization tree and the first page of
 * users are requested. selectedList holds the selection across pages and searches, and it is
 * shared by row taps, the selected-users popup, the "reselect last" action and submit. Each change
 * to it must also be mirrored into the adapter rows' isCheck flags and followed by setCheckInfo.
 * On submit the selection is written back into info and saved under a per-user preference key for
 * the next "reselect", and the screen finishes with result code 2222.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.inputmethod.EditorInfo
import android.widget.CheckedTextView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.MaterialOrg
import com.ixvalor.iotdata_ms.pojo.Notifier
import com.ixvalor.iotdata_ms.pojo.NotifyInfo
import com.ixvalor.iotdata_ms.pojo.PureIdName
import com.ixvalor.iotdata_ms.pojo.UserBean
import com.ixvalor.iotdata_ms.pojo.UserList
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.MaterialOrgPopup
import com.ixvalor.iotdata_ms.ui.dialog.SelectedNotifyUserPopup
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.ui.widget.XEditText
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.SpUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.itemClick
import com.ixvalor.iotdata_ms.utils.vertical
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.XPopup
import com.noober.background.view.BLTextView

class SelectNotifyUserActivity : BaseActivity() {
    /**
     * Assigned in initContent before any request or listener is set up; getData, updateNotifiers
     * and the reselect action all read its data.
     */
    private lateinit var mAdapter: NotifyUserAdapter
    /**
     * Starts as the logged-in user's root organization and is changed only by the organization
     * popup; getData sends it wrapped as "[id]".
     */
    var orgId = 0
    /**
     * Next page to request. It is reset to 1 for refresh, retry, search and organization change,
     * and advanced only after a non-empty page arrives.
     */
    var mPage = 1
    /**
     * Trimmed search-box text, sent unchanged with every user request.
     */
    private var searchValue = ""

    override val contentViewLayout: Int = R.layout.activity_select_notify_user

    var info = NotifyInfo()//通知用户信息
    /**
     * Matched against list rows by id, not by instance, because entries may come from notifiers,
     * saved history or the adapter itself.
     */
    private val selectedList = mutableListOf<UserBean>()//已选用户
    val orgList: MutableList<MaterialOrg> = mutableListOf()//组织机构
    var orgName = ""//组织机构

    /**
     * JSON array of PureIdName from the last submit by this user; empty when nothing was ever
     * saved.
     */
    private var last_check: String = ""

    override fun initContent() {
        super.initContent()
        //获取用户组织机构根id
        val group = Constants.user.group
        orgId = group.org_root_id
        val bar = findViewById<TitleBar>(R.id.titlebar)
        bar.setTitle("选择用户")
        info = CommonUtils.getObjectFromStr(intent.getStringExtra("info"), NotifyInfo::class.java)
        last_check = SpUtils.getInstance().getString("last_notify_user_${Constants.user.id}", "")
        // user_info is mapped to email here, and submit maps email back into the Notifier, so a
        // round trip keeps the same fields.
        if (info.notifiers != null && info.notifiers.isNotEmpty()) {
            for (notifier in info.notifiers) {
                val bean = UserBean()
                bean.id = notifier.user_id
                bean.name = notifier.user_name
                bean.email = notifier.user_info
                selectedList.add(bean)
            }
            setCheckInfo()
        }
        findViewById<XEditText>(R.id.etSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The text is read again when the search key is pressed, so it does not depend on
                // earlier edits.
                searchValue = findViewById<XEditText>(R.id.etSearch).text.toString().trim()
                search()
                true
            } else {
                false
            }
        }
        // Clearing the field drops the filter and reloads from page 1.
        findViewById<XEditText>(R.id.etSearch).setOnClearListener {
            searchValue = ""
            search()
        }

        mAdapter = NotifyUserAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerView).vertical()
        // Change animations are turned off so a row toggled through notifyItemChanged redraws in
        // place without a crossfade.
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        (findViewById<RecyclerView>(R.id.recyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        mAdapter.itemClick(findViewById<RecyclerView>(R.id.recyclerView)) { adapter, _, position ->
            val bean = adapter.data[position] as UserBean
            // Checking adds the adapter's own bean. Unchecking removes by id because the stored
            // entry may be a different instance with the same id.
            bean.isCheck = !bean.isCheck
            adapter.notifyItemChanged(position)
            if (bean.isCheck) {
                selectedList.add(bean)
            } else {
                // removeIf needs API 24. The older path removes only the first entry with a
                // matching id, while removeIf removes every match.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    var target: UserBean? = null
                    for (t in selectedList) {
                        if (t.id == bean.id) {
                            target = t
                            break
                        }
                    }
                    if (null != target) selectedList.remove(target)
                } else {
                    selectedList.removeIf { it.id == bean.id }
                }

            }
            setCheckInfo()
        }
        findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener {
            mPage = 1
            getData(mPage, false)
        }

        findViewById<StateView>(R.id.statusView).setOnRetryClickListener {
            mPage = 1
            getData(mPage, false)
        }
        // mPage already points past the last loaded page, so load-more asks for the following one.
        mAdapter.setOnLoadMoreListener({
            getData(mPage, true)
        }, findViewById<RecyclerView>(R.id.recyclerView))

        findViewById<TextView>(R.id.tvCheckInfo).click {
            // Tapping the count label toggles the popup. An empty selection never opens it.
            if (mSelectedPopup.isShown) {
                mSelectedPopup.dismiss()
            } else if (selectedList.isNotEmpty()) {
                mSelectedPopup.setData(selectedList)
                mSelectedPopup.show()
            }
        }
        findViewById<BLTextView>(R.id.tvCancel).click {
            finish()
        }
        findViewById<BLTextView>(R.id.tvSubmit).click {
            // At least one user is required. Otherwise only a toast is shown and the screen stays
            // open.
            if (selectedList.isNotEmpty()) {
                val intent = Intent()
                // Notifiers are rebuilt in selectedList order. Notifier takes email before name
                // while PureIdName takes name before info, and reselect reads info back into
                // email.
                info.notifiers.clear()
                val list = ArrayList<PureIdName>()
                for (bean in selectedList) {
                    info.notifiers.add(Notifier(bean.id, bean.email, bean.name))
                    list.add(PureIdName(bean.id, bean.name, bean.email))
                }
                SpUtils.getInstance()
                    .put("last_notify_user_${Constants.user.id}", CommonUtils.getJsonStr(list)).commit()
                intent.putExtra("info", CommonUtils.getJsonStr(info))
                // The result code matches the request code that start() uses.
                setResult(2222, intent)
                finish()
            } else {
                T.show(this, "请选择通知用户", 2)
            }
        }
        //加载组织机构
        getOrgData()
        // The organization and user requests run independently. Until an organization is chosen,
        // users are filtered by the root id set above.
        getData(mPage, false)
        // The popup is rebuilt on every tap from the current orgList, orgId and orgName. orgList
        // stays empty until getOrgData succeeds.
        findViewById<TextView>(R.id.tvMaterialOrg).click {
            (XPopup.Builder(this@SelectNotifyUserActivity).asCustom(
                MaterialOrgPopup(
                    this@SelectNotifyUserActivity,
                    orgList, orgId, orgName
                )
            ) as MaterialOrgPopup).apply {
                // Confirming stores the chosen organization, shows its name and reloads users from
                // page 1 so that the list matches the filter.
                confirmListener = { id, name ->
                    this@SelectNotifyUserActivity.orgId = id
                    this@SelectNotifyUserActivity.orgName = name
                    this@SelectNotifyUserActivity.findViewById<TextView>(R.id.tvMaterialOrg).text =
                        this@SelectNotifyUserActivity.orgName
                    dismiss()
                    mPage = 1
                    getData(mPage, false)
                }
            }.show()
        }
        findViewById<TextView>(R.id.tvReselect).click {
            if (last_check.isEmpty()) {
                T.show(this, "上次所选为空", 2)
            } else {
                //上次选中邮箱
                val type = object :
                    TypeToken<ArrayList<PureIdName>>() {}.type
                // Parses the history saved by submit into id, name and info triples.
                val list: MutableList<PureIdName> = Gson().fromJson(last_check, type)
                if (list.isNotEmpty()) {
                    //没有选中的人，全部加
                    if (selectedList.isEmpty()) {
                        for (pureIdName in list) {
                            val bean = UserBean()
                            bean.id = pureIdName.id
                            bean.name = pureIdName.name
                            bean.email = pureIdName.info
                            selectedList.add(bean)

                        }
                        // Only rows already loaded are marked here. Rows on later pages are marked
                        // when they arrive through checkSelect.
                        val existData = mAdapter.data
                        if (existData.isNotEmpty() && list.isNotEmpty()) {
                            for (pureIdName in list) {
                                for (data in existData) {
                                    if (pureIdName.id == data.id) {
                                        data.isCheck = true
                                    }
                                }
                            }
                            mAdapter.notifyDataSetChanged()
                        }
                        // With an empty selection every saved user is added, so the count shown is
                        // the full history size.
                        T.show(this, "新增了${list.size}个通知用户", 2)
                        setCheckInfo()
                    } else {
                        // Only saved ids not yet selected are added. For example, saved [3,5,8]
                        // with selected [5] gives tempList [3,8] and the toast reports 2.
                        val tempList : MutableList<UserBean> = mutableListOf()
                        for (pureIdName in list) {
                            var needAdd = true
                            for (bean in selectedList) {
                                if (pureIdName.id == bean.id){
                                    needAdd = false
                                }
                            }
                            if (needAdd){
                                val bean = UserBean()
                                bean.id = pureIdName.id
                                bean.name = pureIdName.name
                                bean.email = pureIdName.info
                                tempList.add(bean)
                            }
                        }
                        val existData = mAdapter.data
                        if (existData.isNotEmpty() && tempList.isNotEmpty()) {
                            for (bean in tempList) {
                                for (data in existData) {
                                    if (bean.id == data.id) {
                                        data.isCheck = true
                                    }
                                }
                            }
                            mAdapter.notifyDataSetChanged()
                        }
                        // Appended after the rows are marked, so the ids already selected stay
                        // single in selectedList.
                        selectedList.addAll(tempList)
                        T.show(this, "新增了${tempList.size}个通知用户", 2)
                        setCheckInfo()
                    }
                }
            }

        }
    }

    /**
     * Fetches the organization list, links it into a tree through handleOrgs and shows the first
     * entry's name on the filter label.
     */
    private fun getOrgData() {
        HwsjApi.getOrgList(object : RequestCallBack<List<MaterialOrg>>() {
            override fun onStart() {
            }

            override fun onSuccess(entity: List<MaterialOrg>?, message: String) {
                if (entity!!.isNotEmpty()) {
                    handleOrgs(entity)
                    // Only the label text changes here. orgId keeps the root id set in
                    // initContent.
                    orgName = entity[0].name
                    findViewById<TextView>(R.id.tvMaterialOrg).text = orgName
                }
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@SelectNotifyUserActivity)
            }
        })
    }

    /**
     * Shows "已选(n)" and adds the detail icon only when n is above zero, hinting that the label
     * opens the popup.
     */
    fun setCheckInfo() {
        findViewById<TextView>(R.id.tvCheckInfo).text = "已选(${selectedList.size})"
        if (selectedList.size > 0) {
            findViewById<TextView>(R.id.tvCheckInfo).setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                resources.getDrawable(R.mipmap.ic_selected_detail), null
            )
        } else {
            findViewById<TextView>(R.id.tvCheckInfo).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null, null, null
            )
        }
    }

    /**
     * Requests one page of users. isLoadMore decides between appending and replacing the list and
     * picks which loading and error UI is used.
     */
    internal fun getData(page: Int, isLoadMore: Boolean) {
        HwsjApi.getUnlimitedUserLists(
            page,
            "[$orgId]",
            searchValue,
            object : RequestCallBack<UserList>() {
                override fun onStart() {
                    super.onStart()
                    // The full-screen loading state is used only for first-page loads. Load-more
                    // relies on the adapter's footer.
                    if (!isLoadMore) findViewById<StateView>(R.id.statusView)?.showLoading()
                }

                override fun onSuccess(entity: UserList?, message: String) {
                    // An empty page during load-more ends paging. On a first-page load it clears
                    // the list, stops the refresh spinner and shows the empty state.
                    if (entity == null || entity.users.isNullOrEmpty()) {
                        if (isLoadMore) {
                            mAdapter.loadMoreEnd(true)
                        } else {
                            mAdapter.setNewData(null)
                            findViewById<SwipeRefreshLayout>(R.id.refresh)?.isRefreshing =
                                false
                            findViewById<StateView>(R.id.statusView)?.showEmpty()

                        }
                        return
                    }
                    if (isLoadMore) {
                        // checkSelect marks rows already in selectedList, so checkmarks survive
                        // paging, searching and organization changes.
                        mAdapter.addData(checkSelect(entity.users))
                        mAdapter.loadMoreComplete()
                    } else {
                        mAdapter.setNewData(checkSelect(entity.users))
                        val layout = findViewById<SwipeRefreshLayout>(R.id.refresh)
                        if (layout?.isRefreshing == true) layout.isRefreshing = false
                        findViewById<StateView>(R.id.statusView)?.showContent()
                    }
                    // mPage is not advanced on errors or empty pages, so a failed load-more
                    // retries the same page.
                    mPage++
                }

                override fun onError(exception: Throwable) {
                    exception.handleThrowable(this@SelectNotifyUserActivity)
                    // Load-more errors leave the current rows and let the adapter footer retry.
                    // First-page errors show the retry state, which reloads page 1.
                    if (isLoadMore) {
                        mAdapter.loadMoreFail()
                    } else {
                        findViewById<SwipeRefreshLayout>(R.id.refresh)?.apply {
                            if (isRefreshing) isRefreshing = false
                        }
                        findViewById<StateView>(R.id.statusView)?.showRetry()
                    }
                }
            })
    }

    /**
     * 处理组织机构父子关系
     */
    private fun handleOrgs(list: List<MaterialOrg>) {
        // Each pair of entries is compared once (j > i) and linked in whichever direction
        // ancestor_org_id points. For example, [A(1), B(2, ancestor 1), C(3, ancestor 2)] gives
        // A.children [B] and B.children [C]. The list must be non-empty because list[0] is read
        // below.
        for (i in 0 until list.size) {
            val parent = list[i]
            for (j in i + 1 until list.size) {
                val child = list[j]
                if (child.ancestor_org_id == parent.id) {
                    if (parent.children == null) parent.children = mutableListOf()
                    parent.children!!.add(child)
                } else if (child.id == parent.ancestor_org_id) {
                    if (child.children == null) child.children = mutableListOf()
                    child.children!!.add(parent)
                }
            }
        }
        orgList.clear()
        // Only the first entry is kept as the root passed to MaterialOrgPopup. The other entries
        // are reached through children links.
        orgList.add(list[0])
    }
    /**
     * Created on the first tap of the count label, and the same popup is reused afterwards.
     */
    private val mSelectedPopup: SelectedNotifyUserPopup by lazy {
        (XPopup.Builder(this@SelectNotifyUserActivity).asCustom(
            SelectedNotifyUserPopup(this)
        ) as SelectedNotifyUserPopup).apply {
            // Clearing asks for confirmation. The selection is emptied and every row unchecked
            // only after the popup finishes dismissing.
            clearCallback = {
                XPopup.Builder(this@SelectNotifyUserActivity)
                    .asConfirm("确定要清空用户吗?", "") {
                        mSelectedPopup.dismissWith {
                            selectedList.clear()
                            setCheckInfo()
                            // Any id of zero or below makes updateNotifiers uncheck every loaded
                            // row.
                            updateNotifiers(-1)
                            if (selectedList.size == 0 && isShown) {
                                dismiss()
                            }
                        }

                    }.show()
            }
            // The position refers to selectedList, the list handed to the popup by setData. The id
            // is read before removal so that matching rows can be unchecked.
            removeCallback = { position ->
                updateNotifiers(selectedList[position].id)
                selectedList.removeAt(position)
                setCheckInfo()
                if (selectedList.size == 0 && isShown) {
                    dismiss()
                }
            }
        }
    }

    /**
     * A positive id unchecks only loaded rows with that id and refreshes each one. Any other value
     * unchecks all loaded rows and refreshes the whole list.
     */
    internal fun updateNotifiers(id: Int) {
        if (id > 0) {
            for ((index, data) in mAdapter.data.withIndex()) {
                if (data.id == id) {
                    data.isCheck = false
                    mAdapter.notifyItemChanged(index)
                }
            }
        } else {
            //全删除
            for (data in mAdapter.data) {
                data.isCheck = false
            }
            mAdapter.notifyDataSetChanged()
        }

    }

    /**
     * 标记列表中已选中的用户
     */
    private fun checkSelect(list: List<UserBean>): List<UserBean> {

        // Marks items in place and returns the same list, checking each selected user against each
        // row of the page.
        if (selectedList.size > 0) {
            for (bean1 in selectedList) {
                for (bean2 in list) {
                    if (bean1.id == bean2.id) {
                        bean2.isCheck = true
                    }
                }
            }
        }
        return list
    }

    /**
     * 列表适配器
     */
    inner class NotifyUserAdapter(c: Context) :
        BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.item_check) {
        /**
         * The checkmark comes only from item.isCheck, so callers must update that flag and notify
         * the adapter for a row to change.
         */
        override fun convert(helper: BaseViewHolder, item: UserBean) {
            helper.getView<CheckedTextView>(com.ixvalor.iotdata_durex.R.id.tvTitle).apply {
                text = item.name
                isChecked = item.isCheck
            }
        }
    }

    /**
     * Hides the keyboard and shows the refresh spinner. getData's callbacks clear the spinner when
     * the first page loads or fails.
     */
    fun search() {
        hideKeyboard(findViewById<XEditText>(R.id.etSearch))
        findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = true
        mPage = 1
        getData(mPage, false)
    }

    companion object {
        /**
         * 启动界面
         */
        fun start(c: Activity, info: String) {
            // info must be a NotifyInfo JSON string because initContent parses the "info" extra
            // into that class. The caller receives the result in onActivityResult under request
            // code 2222.
            val intent = Intent(c, SelectNotifyUserActivity::class.java)
            intent.putExtra("info", info)
            c.startActivityForResult(
                intent,
                2222
            )
        }
    }

}
