/*
 * Lets the user choose tags for the record with the given id, starting from the tags passed in the
 * intent. It then loads custom and normal tag lists from the server and marks the ones already
 * chosen. mTags is the shared selection: custom-tag clicks and the normal adapter's
 * onChildSelected change it, and mUserTagAdapter displays it. Adding or deleting a custom tag
 * posts an UpdateTagEvent. Saving sends the selected ids, posts mTags on EventBus and finishes.
 * Every request callback is created lazily and cancelled in onDestroy.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.SortTagBean
import com.ixvalor.iotdata_ms.pojo.SortTagsModel
import com.ixvalor.iotdata_ms.pojo.TagsEntity
import com.ixvalor.iotdata_ms.pojo.UpdateTagEvent
import com.ixvalor.iotdata_ms.ui.adapter.NormalTagAdapter
import com.ixvalor.iotdata_ms.ui.adapter.TagsAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.MyFlexboxLayoutManager
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.vertical
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.InputConfirmPopupView
import kotlinx.android.synthetic.main.activity_settag.*
import org.greenrobot.eventbus.EventBus

class SetTagActivity : BaseActivity() {
    /**
     * Read from the intent extra "id" (0 if absent) and passed to both getSortTag and setTag2User.
     */
    private var mId = 0
    /**
     * Adapter position of the custom tag being deleted; set before deleteCustomTag is called and
     * read back in its success callback.
     */
    internal var deleteTagIndex = 0
    internal var mPopup: InputConfirmPopupView? = null
    private val mGetTagCallback: RequestCallBack<List<SortTagBean.NormalTag>> by lazy {
        object : RequestCallBack<List<SortTagBean.NormalTag>>() {

            public override fun onStart() {
                this@SetTagActivity.stateview.showLoading()
            }

            public override fun onSuccess(entity: List<SortTagBean.NormalTag>?, message: String) {
                // The typed entity is ignored; the raw message is parsed again as a SortTagBean to
                // get both customTags and normalTags.
                val sortTagBean = CommonUtils.getObjectFromStr(message, SortTagBean::class.java) as SortTagBean

                mCustomDatas.clear()
                // A custom tag starts selected when its id is among the chosen tags, e.g. chosen
                // ids [3, 7] and custom ids 3 and 5 give 3 selected and 5 not.
                val ids = mTags.map { it.id }

                sortTagBean.customTags.forEach {
                    mCustomDatas.add(SortTagsModel(it.id, it.name, ids.contains(it.id)))
                }
                // The id -1 entry is always appended last; the click handler treats any negative
                // id as "add", and the long-click handler skips the last position.
                mCustomDatas.add(SortTagsModel(-1, "添加标签"))
                mCustomAdapter.setNewData(mCustomDatas)

                mNormalData.clear()
                // Each normal group becomes a header entry carrying its name, followed by an entry
                // wrapping the group itself.
                sortTagBean.normalTags.forEach {
                    mNormalData.add(TagsEntity(true, it.name))
                    mNormalData.add(TagsEntity(it))
                }
                // The normal adapter receives the chosen ids so it can mark the matching items.
                mNormalAdapter.setExist(ids.toMutableList())
                mNormalAdapter.setNewData(mNormalData)
                stateview.showContent()
            }

            public override fun onError(exception: Throwable) {
                exception.handleThrowable(this@SetTagActivity)
                stateview.showRetry()
            }
        }
    }
    private val mDeleteCustomTagCallback: RequestCallBack<String> by lazy {
        object : RequestCallBack<String>() {

            public override fun onStart() {
                showProgressDialog()
            }

            public override fun onSuccess(entity: String?, message: String) {
                hideProgressDialog()
                T.show(this@SetTagActivity, message, 1)
                // The event is built from the item at deleteTagIndex before it is removed, because
                // after removal that index points to the next item.
                EventBus.getDefault().post(UpdateTagEvent(true, mCustomAdapter.getData()[deleteTagIndex]))
                mCustomAdapter.remove(deleteTagIndex)
            }

            public override fun onError(exception: Throwable) {
                exception.handleThrowable(this@SetTagActivity)
                hideProgressDialog()
            }
        }
    }
    private val mSaveTagCallback: RequestCallBack<String> by lazy {
        object : RequestCallBack<String>() {

            public override fun onStart() {
                showProgressDialog()
            }

            public override fun onSuccess(entity: String?, message: String) {
                hideProgressDialog()
                // The whole selection list is posted as the event, not the ids.
                EventBus.getDefault().post(mTags)
                T.show(this@SetTagActivity, message, 1)
                finish()
            }

            public override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(this@SetTagActivity)
            }
        }
    }
    internal val mSetTagCallBack: RequestCallBack<Int> by lazy {
        object : RequestCallBack<Int>() {

            public override fun onStart() {
                showProgressDialog()
            }

            public override fun onSuccess(entity: Int?, message: String) {
                hideProgressDialog()
                // Index size - 1 is the add entry's position, so the new tag goes just before it:
                // two tags plus the entry give size 3 and an insert at 2. The server must return
                // the new id, because a null entity throws here.
                mCustomAdapter.addData(mCustomDatas.size - 1, SortTagsModel(entity!!, tempTagName, false))
                T.show(this@SetTagActivity, "添加成功", 1)
                EventBus.getDefault().post(UpdateTagEvent(false, SortTagsModel(entity, tempTagName, false)))
                // tempTagName carries the typed name from the dialog to this callback and is
                // cleared once it has been used.
                tempTagName = ""
                if (mPopup != null)
                    hideKeyboard(mPopup!!.editText)
            }

            public override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(this@SetTagActivity)
            }
        }
    }
    /**
     * Rebuilt from scratch on every successful load, so a retry does not duplicate entries.
     */
    internal var mCustomDatas: MutableList<SortTagsModel> = ArrayList()
    internal var mNormalData: MutableList<TagsEntity> = ArrayList()

    internal val mCustomAdapter: TagsAdapter by lazy {
        TagsAdapter()
    }
    internal val mUserTagAdapter: TagsAdapter by lazy {
        TagsAdapter()
    }
    internal val mNormalAdapter: NormalTagAdapter by lazy {
        NormalTagAdapter(this, arrayListOf())
    }
    /**
     * Seeded from the intent and given to mUserTagAdapter by reference, so edits show up after
     * notifyDataSetChanged.
     */
    internal var mTags: MutableList<SortTagsModel> = ArrayList()
    internal var tempTagName = ""
    override val contentViewLayout: Int = R.layout.activity_settag

    override fun initView() {
        super.initView()
        // The "tags" extra is required; start() always supplies it.
        mTags.addAll(intent.getSerializableExtra("tags") as MutableList<SortTagsModel>)
        mId = intent.getIntExtra("id", 0)
        // The request starts before the adapters are attached, and its callback fills them later.
        HwsjApi.getSortTag(mGetTagCallback, mId)
        //自定义标签
        val customManager = MyFlexboxLayoutManager(this@SetTagActivity)
        customManager.flexDirection = FlexDirection.ROW
        customManager.flexWrap = FlexWrap.WRAP
        custom_recycler.layoutManager = customManager
        custom_recycler.adapter = mCustomAdapter
        custom_recycler.itemAnimator = null
        mCustomAdapter.setEmptyView(R.layout.layout_rv_tag_empty, custom_recycler)
        //用户标签
        val userTagManager = MyFlexboxLayoutManager(this@SetTagActivity)
        userTagManager.flexDirection = FlexDirection.ROW
        userTagManager.flexWrap = FlexWrap.WRAP
        user_tag_rv.layoutManager = userTagManager
        user_tag_rv.adapter = mUserTagAdapter
        user_tag_rv.itemAnimator = null
        mUserTagAdapter.setEmptyView(R.layout.layout_rv_tag_empty, user_tag_rv)
        mUserTagAdapter.setNewData(mTags)

        mCustomAdapter.setOnItemClickListener({ adapter, view, position ->
            if ((adapter.data[position] as SortTagsModel).id < 0) {
                //添加标签
                mPopup = XPopup.Builder(this@SetTagActivity).autoFocusEditText(true).asInputConfirm(
                        "添加标签", "", "添加标签"
                ) { text ->
                    when {
                        // Checks run in this order: over 20 characters, blank, then a label that
                        // already exists among the custom tags. Only input that passes all three
                        // is sent.
                        text.length > 20 -> T.show(this@SetTagActivity, "标签长度不能超过20", 2)
                        text.isNullOrBlank() -> T.show(this@SetTagActivity, "必须填写标签名", 2)
                        mCustomDatas.any { it.label == text } -> T.show(this@SetTagActivity, "已存在标签", 2)
                        else -> {
                            tempTagName = text
                            HwsjApi.setCustomTag(mutableListOf(text), mSetTagCallBack)
                        }
                    }
                }
                mPopup?.show()
                // Shows the keyboard for the popup's edit text 200 ms after the popup is shown.
                Handler().postDelayed({
                    if (mPopup!!.editText != null) {
                        showKeyboard(mPopup!!.editText)
                    }
                }, 200)
            } else {
                // Selecting appends this model instance to mTags. Deselecting removes by id,
                // because mTags may hold different instances with the same id that came from the
                // intent.
                if ((adapter.data[position] as SortTagsModel).isSelected) {
                    (adapter.data[position] as SortTagsModel).isSelected = false
                    mTags.removeAll { it.id == (adapter.data[position] as SortTagsModel).id }
                } else {
                    (adapter.data[position] as SortTagsModel).isSelected = true
                    mTags.add(adapter.data[position] as SortTagsModel)
                }
                mUserTagAdapter.notifyDataSetChanged()
                mCustomAdapter.notifyDataSetChanged()
            }
        })
        // The listener always returns true, so the long press is consumed even on the add entry.
        mCustomAdapter.setOnItemLongClickListener({ adapter, view, position ->
            // the last item is the "add tag" entry and cannot be deleted
            if (position != adapter.data.size - 1) {
                XPopup.Builder(this@SetTagActivity).atView(view).hasShadowBg(false).asAttachList(arrayOf("删除"), IntArray(0)) { _, _ ->
                    val model = adapter.data[position] as SortTagsModel
                    // Tags that are currently selected are refused for deletion; only unselected
                    // ones reach the server.
                    if (model.isSelected) {
                        T.show(this@SetTagActivity, "已使用的标签无法删除", 2)
                    } else {
                        deleteTagIndex = position
                        HwsjApi.deleteCustomTag(model.id, mDeleteCustomTagCallback)
                    }
                }.show()
            }
            true
        })

        //常规标签
        normal_recycler.vertical()
        normal_recycler.adapter = mNormalAdapter
        mNormalAdapter.setEmptyView(R.layout.layout_rv_tag_empty, normal_recycler)
        // A true flag removes the bean from mTags by id, and false appends it. Only the user-tag
        // list is refreshed here.
        mNormalAdapter.onChildSelected = { selected, bean ->
            if (selected) {
                mTags.removeAll { it.id == bean.id }
            } else {
                mTags.add(bean)
            }
            mUserTagAdapter.notifyDataSetChanged()
        }

        titlebar.setOnRightClickListener(object : TitleBar.OnRightClickListener {
            override fun onClick(v: View) {
                // Sends the ids of the current selection, in their list order.
                HwsjApi.setTag2User(mId, mTags.map { it.id } as MutableList<Int>, mSaveTagCallback)
            }
        })

        stateview.setOnRetryClickListener(object : StateView.OnRetryClickListener {
            override fun onRetryClick() {
                // Retry reruns the initial load, which rebuilds both tag lists.
                HwsjApi.getSortTag(mGetTagCallback, mId)
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the requests of all four callbacks; referencing a callback that was never used
        // also creates it at this point.
        mSetTagCallBack.cancelRequest()
        mGetTagCallback.cancelRequest()
        mDeleteCustomTagCallback.cancelRequest()
        mSaveTagCallback.cancelRequest()
    }

    companion object {

        /**
         * Takes an ArrayList so the tags go into the intent as a serializable extra.
         */
        fun start(c: Context, id: Int, tags: ArrayList<SortTagsModel>) {
            c.startActivity(Intent(c, SetTagActivity::class.java).putExtra("id", id).putExtra("tags", tags))
        }
    }
}
