/*
 * Lists the signed-in user's store members, lets the user filter them by keyword, and shows one
 * member's details in a fragment that slides over the list. The activity passes search requests to
 * MyMembersPresenter, and the presenter answers through the view callbacks. showContents fills the
 * adapter and keeps the first non-empty result so that clearing the search box can restore it
 * without a new request. Tapping a row puts MembersDetailsFragment on the back stack, and
 * back-stack changes set the title. The fragment loads its own data through HwsjApi and maps the
 * response into label/value rows for MembersDetailsAdapter.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.MembersDetailsBean
import com.ixvalor.iotdata_ms.pojo.MyMembersBean
import com.ixvalor.iotdata_ms.pojo.UserInfoModel
import com.ixvalor.iotdata_ms.ui.adapter.MyMembersAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.fragment.LateInitFragment
import com.ixvalor.iotdata_ms.ui.persenter.MyMembersContract
import com.ixvalor.iotdata_ms.ui.persenter.MyMembersPresenter
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.ui.widget.XEditText
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.loadImage
import com.ixvalor.iotdata_ms.utils.stringArray
import com.ixvalor.iotdata_ms.utils.vertical
import kotlinx.android.synthetic.main.activity_my_members.*
import kotlinx.android.synthetic.main.fragment_members_details.view.*

class MyMembersActivity : BaseActivity(), MyMembersContract.MyMembersView {

    companion object {
        /**
         * Starts this screen from any Context; it passes no extras, because the screen reads the
         * user's orgs from CommonUtils.getUser().
         */
        fun start(c: Context) =
                c.startActivity(Intent(c, com.ixvalor.iotdata_ms.ui.activity.MyMembersActivity::class.java))
    }

    override val contentViewLayout: Int get() {
        return R.layout.activity_my_members
    }

    override fun initView() {
        super.initView()
        // attachView here is paired with detachView in onDestroy; the presenter's callbacks rely
        // on the view being attached between those two calls.
        mPresenter.attachView(this)
        stateview.setOnRetryClickListener(object : StateView.OnRetryClickListener {
            override fun onRetryClick() {
                // A retry always reloads the full list with an empty keyword, even if a search had
                // failed.
                mPresenter.getMembers("", CommonUtils.getUser().user_orgs)
            }
        })

        rv.vertical()
        rv.divider()
        // Keeps up to 6 off-screen item views cached before they are handed back for rebinding.
        rv.setItemViewCacheSize(6)
        mAdapter = MyMembersAdapter()
        rv.adapter = mAdapter
        search_layout.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {

            }

            override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Clearing the box shows the cached first list again without a network call. For
                // example, a first load of 10 members, then a search returning 2, then clearing
                // the text shows all 10 again.
                if (s!!.isEmpty()) {
                    showContents(mOldList)
                }
            }
        })
        search_layout.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Searches on the keyboard's search action, which may come without a key event, or
                // on the key-down of the Enter key (IME_NULL), and consumes it. Other actions return
                // false, which leaves the default editor handling in place.
                if ((event == null && actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (event != null && event.action == KeyEvent.ACTION_DOWN &&
                                (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH))) {
                    mPresenter.getMembers(v.text.toString(), CommonUtils.getUser().user_orgs)
                    return true
                }
                return false
            }

        })
        // Opens the details for the tapped member, identified by its id taken from the adapter's
        // data at that position.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val membersId = (adapter.data[position] as MyMembersBean).id
            supportFragmentManager.beginTransaction().apply {
                val dFragment = MyMembersActivity.MembersDetailsFragment()
                val bundle = Bundle()
                // The key "guideid" must match the one MembersDetailsFragment.getBundle reads;
                // under any other key the fragment would get the default 0.
                bundle.putInt("guideid", membersId)
                dFragment.setArguments(bundle)
                // Adding to the back stack lets the back button and the title-bar handler pop the
                // details and return to the list.
                addToBackStack(null)
                //customer animations must be assigned before the replace() method.
                setCustomAnimations(
                        R.anim.push_bottom_in, 0, 0,
                        R.anim.push_bottom_out
                )
                // Replaces whatever is in R.id.container, so tapping again shows the new member's
                // details rather than stacking two fragments in the container.
                replace(R.id.container, dFragment).commitAllowingStateLoss()
            }
            titlebar.setTitle("店员信息")
        }
        // Initial load, with an empty keyword and the user's orgs.
        mPresenter.getMembers("", CommonUtils.getUser().user_orgs)

        supportFragmentManager.addOnBackStackChangedListener {
            // Restores the list title once every details fragment has been popped, including pops
            // from the system back button.
            if (supportFragmentManager.backStackEntryCount == 0) {
                titlebar.setTitle("我的店员")
            }
        }
        titlebar.setOnLeftClickListener(object : TitleBar.OnLeftClickListener {
            override fun onClick(v: View) {
                // The left title-bar button closes the details fragment if one is showing, and
                // otherwise closes the activity.
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStackImmediate()
                    titlebar.setTitle("我的店员")
                } else {
                    finish()
                }
            }
        })
    }

    override fun <T> showContent(data: T) {
    }

    override fun changeEditable(flag: Boolean) {
        // Lets the presenter turn the search box off, for example while a request is running.
        search_layout.isEnabled = flag
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }


    // The refresh and load-more callbacks are empty; the list is filled only through showContents.
    override fun loadmoreComplete(data: List<*>) {
    }

    override fun refresh() {
    }

    override fun loadmoreEnd() {
    }

    override fun loadmoreFiled() {
    }

    override fun refreshSuccess(data: List<*>) {
    }

    override fun refreshError() {
    }

    private lateinit var mAdapter: MyMembersAdapter

    override fun showLoading() {
        stateview.showLoading()
    }

    override fun showError() {
        stateview.showRetry()
    }

    override fun showEmpty() {
        stateview.showEmpty()
    }

    // Copy of the first non-empty result. If the first load comes back empty, the next non-empty
    // result fills it, even if that result comes from a search.
    private var mOldList = mutableListOf<MyMembersBean>()
    override fun showContents(data: List<*>) {
        data as List<MyMembersBean>
        // Only the first non-empty list is kept, so later search results never overwrite the
        // cached full list.
        if (mOldList.isEmpty()) {
            mOldList.addAll(data)
        }
        mAdapter.setNewData(data)
        stateview.showContent()
    }

    // Lazy, so the presenter is built on first use in initView, once the activity exists.
    private val mPresenter by lazy { MyMembersPresenter(this) }

    class MembersDetailsFragment : LateInitFragment() {
        /**
         * Id of the member to load; it stays 0 until getBundle runs.
         */
        private var guideId: Int = 0

        override fun getBundle(bundle: Bundle?) {
            guideId = bundle!!.getInt("guideid")
        }

        override fun lazyLoad() {
        }

        override fun getLayoutRes(): Int {
            return R.layout.fragment_members_details
        }

        private val dateilsBeanList = mutableListOf<UserInfoModel>()
        private lateinit var adapter: MembersDetailsAdapter
        /**
         * Sets up the list and starts the first request; the retry button repeats the same request
         * for the same guideId.
         */
        override fun initViews(rootView: View) {
            view!!.rv.vertical()
            view!!.rv.divider()
            adapter = MembersDetailsAdapter()
            view!!.rv.adapter = adapter
            getData()
            view!!.stateview.setOnRetryClickListener(object : StateView.OnRetryClickListener {
                override fun onRetryClick() {
                    getData()
                }
            })
        }

        private fun getData() {
            // Drives the fragment's state view: loading on start, content on a non-null entity,
            // retry on a null entity or an error.
            HwsjApi.getMembersDetail(guideId, object : RequestCallBack<MembersDetailsBean>() {
                override fun onStart() {
                    view!!.stateview.showLoading()
                }

                override fun onSuccess(entity: MembersDetailsBean?, message: String) {
                    if (entity != null) {
                        // labels without a matching case reuse the previous value
                        var item: UserInfoModel? = null
                        // Builds one row per label in the string array, matching labels to fields
                        // by position. Index 0 is the avatar URL, which the adapter shows as an
                        // image; index 4 is a fixed role text; index 5 is the first entry of
                        // entity.org.
                        stringArray(R.array.members_details_label).forEachIndexed { index, label ->
                            when (index) {
                                0 -> {
                                    item = UserInfoModel(label, entity.user.head_image)
                                }
                                1 -> {
                                    item = UserInfoModel(label, entity.user.job_number)
                                }
                                2 -> {
                                    item = UserInfoModel(label, entity.user.name)
                                }
                                3 -> {
                                    item = UserInfoModel(label, entity.user.phone)
                                }
                                4 -> {
                                    item = UserInfoModel(label, "导购")
                                }
                                5 -> {
                                    item = UserInfoModel(
                                            label,
                                            entity.org[0] as String
                                    )
                                }
                                6 -> {
                                    item = UserInfoModel(label, entity.user.email)
                                }
                                else -> {

                                }
                            }
                            // Rows are appended to the fragment's list, which is kept between
                            // calls, and the whole list is then given to the adapter.
                            dateilsBeanList.add(item!!)
                        }
                        adapter.setNewData(dateilsBeanList)
                        view!!.stateview.showContent()
                    } else {
                        view!!.stateview.showRetry()
                    }
                }

                override fun onError(exception: Throwable) {
                    // Lets the shared handler report the error in this fragment's context before
                    // the retry view is shown.
                    handleThrowable(exception, mContext)
                    view!!.stateview.showRetry()
                }
            })
        }
    }

    class MembersDetailsAdapter : BaseQuickAdapter<UserInfoModel, BaseViewHolder>(R.layout.item_members_details) {
        override fun convert(
                helper: BaseViewHolder,
                item: UserInfoModel
        ) {
            // Position 0 is the avatar row: the head image is shown and loaded from the value's
            // URL, and the text value is hidden. Every other row shows the value as text and hides
            // the image. This matches the index-0 head_image row built in getData.
            if (helper.layoutPosition == 0) {
                helper.setGone(R.id.head, true)
                helper.setGone(R.id.value, false)
                val head = helper.getView<ImageView>(R.id.head)
                head.loadImage(item.value)
            } else {
                helper.setGone(R.id.head, false)
                helper.setGone(R.id.value, true)
                helper.setText(R.id.value, item.value)
            }
            helper.setText(com.ixvalor.iotdata_durex.R.id.label, item.label)
        }
    }
}
