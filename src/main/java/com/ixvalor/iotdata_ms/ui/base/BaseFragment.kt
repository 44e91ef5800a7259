/*
 * Gives subclasses a fixed setup order: the context is kept on attach, the view is inflated from
 * contentViewLayout into parent, arguments go to getBundle, and only then do initView and
 * initContent run.
 */
package com.ixvalor.iotdata_ms.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    protected lateinit var mContext: Context
    var parent: View? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        parent = inflater.inflate(contentViewLayout, container, false)
        // Runs before initView, so values read from the arguments are ready when views are set up.
        getBundle(arguments)
        return parent
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initContent()
    }

    abstract val contentViewLayout: Int
    abstract fun getBundle(bundle: Bundle?)
    open fun initView() {}
    open fun initContent() {}

}
