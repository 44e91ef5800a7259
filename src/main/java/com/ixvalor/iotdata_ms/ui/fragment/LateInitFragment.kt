/*
 * Base fragment that inflates its layout once, keeps that root view across view recreation, and
 * runs a one-time lazyLoad only when the view is ready and the fragment is visible or unhidden.
 * The lifecycle sets up state in order: onAttach stores mContext, onCreate passes the arguments to
 * getBundle, onCreateView inflates getLayoutRes and calls initRootView on first inflation only,
 * and onViewCreated runs initViews before marking the view prepared. It also holds a single
 * ProgressDialog reference shared by the show and hide helpers.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

abstract class LateInitFragment : Fragment() {
    protected var isViewPrepare: Boolean = false
    /**
     * Set after the first lazyLoad and never reset, so lazyLoad runs at most once per fragment
     * instance, even if its view is destroyed and recreated.
     */
    private var hasLoadData = false

    /**
     * Cached root, so initRootView runs only on the first inflation, while initViews runs on every
     * onViewCreated with the same view.
     */
    private var mRootView: View? = null

    /**
     * Assigned in onAttach; reading it before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
        protected set

    /* 菊花加载
     */
    protected var progressDialog: ProgressDialog? = null

    open override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getBundle(arguments)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutRes(), container, false)
            initRootView(mRootView!!)
        } else {
            // A cached root still attached to an old parent cannot be returned as is, so it is
            // detached from that parent first.
            val group = mRootView!!.parent as ViewGroup?
            group?.removeView(mRootView)

        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        isViewPrepare = true
        lazyLoadDataIfPrepared()
    }

    private fun lazyLoadDataIfPrepared() {
        // All three must hold, so the order of events does not matter: if setUserVisibleHint(true)
        // arrives before the view exists, nothing loads, and the later onViewCreated call performs
        // the load.
        if (userVisibleHint && isViewPrepare && !hasLoadData) {
            lazyLoad()
            hasLoadData = true
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            lazyLoadDataIfPrepared()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            lazyLoadDataIfPrepared()
        }
    }

    open fun hideKeyboard(view:View){
       val inputMethodManager =
            view.context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0);
    }

    /**
     * A dialog that is already showing is reused and only its message changes, so repeated calls
     * never stack dialogs.
     */
    open fun showProgressDialog() {
        progressDialog?.let {
            if (it.isShowing) {
                it.setMessage("处理中...")
                return
            }
        }
        // The arguments mean an empty title, an indeterminate spinner and a dialog the user cannot
        // cancel, so hideProgressDialog must be called to close it.
        progressDialog = ProgressDialog.show(mContext, "", "处理中...", true, false)
    }

    open fun showProgressDialog(tips: String) {
         progressDialog?.let {
            if (it.isShowing) {
                it.setMessage(tips)
                return
            }
        }
         progressDialog = ProgressDialog.show(mContext, "", tips, true, false)

    }

    open fun hideProgressDialog() {
        progressDialog?.let {
            // Clearing the reference after dismissing makes the next show call create a fresh
            // dialog instead of reusing a dismissed one.
            progressDialog!!.dismiss()
            progressDialog = null
        }
    }

    abstract fun lazyLoad()

    protected abstract fun getBundle(bundle: Bundle?)
    protected abstract fun getLayoutRes(): Int
    protected open fun initRootView(rootView: View) {

    }

    protected abstract fun initViews(rootView: View)

}
