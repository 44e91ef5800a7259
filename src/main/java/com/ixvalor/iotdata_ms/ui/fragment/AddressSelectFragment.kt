/*
 * Shows a bottom-anchored dialog in which the user picks a province, then a city, then a district,
 * each level loaded from the server. One RecyclerView adapter serves all three levels. The
 * TabLayout holds one tab per level reached, and mTabCurrent decides which list a tap indexes
 * into. checkItem marks the tapped item, retitles its tab and requests the next level; that
 * response adds a new selected tab and swaps the adapter data. A district tap joins the three
 * names, passes the ids and the address to the OnSelectAddress listener, then dismisses.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.app.ProgressDialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvalor.iotdata_durex.R.id.ivCheck
import com.ixvalor.iotdata_durex.R.id.tvName
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.AddressData
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewAdapter
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewHolder
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.fragment_address_select.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AddressSelectFragment : DialogFragment() {
    /**
     * 0 means taps index provinceLists, 1 means cityLists, and any other value means
     * districtLists; it is kept in step with the selected tab.
     */
    private var mTabCurrent = 0//当前选中的tab
    /**
     * These indexes let the district step read the names and ids of earlier picks after the
     * adapter has moved on to showing districts.
     */
    private var provinceIndex = 0//省
    private var cityIndex = 0
    private var districtIndex = 0

    private var provinceLists = ArrayList<IdName>()
    private var cityLists = ArrayList<IdName>()
    private var districtLists = ArrayList<IdName>()
    private lateinit var parent: View
    private lateinit var adapter: RecycleViewAdapter<IdName>
    /**
     * True while code adds a tab itself, so the onTabSelected fired by addTab(..., true) neither
     * trims tabs nor resets the adapter's data.
     */
    private var itemClick = true//当前是否点击item了
    private var address = ""//地址

    /**
     * Must be set through setOnSelectAddress before a district is tapped, or that tap throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onSelectAddress: OnSelectAddress

    companion object {
        /**
         * Copies the caller's extras into a new Bundle that becomes this fragment's arguments.
         */
        fun init(intentBundle: Bundle?): AddressSelectFragment {
            val addressSelectFragment = AddressSelectFragment()
            val bundle = Bundle()
            bundle.putAll(intentBundle)
            addressSelectFragment.arguments = bundle
            return addressSelectFragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.baseDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        parent = inflater.inflate(R.layout.fragment_address_select, container, false)
        return parent
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initContent()
    }

    /**
     * The window is moved to the bottom and sized full width with content height on every resume,
     * because the dialog's window exists by this point.
     */
    override fun onResume() {
        super.onResume()
        val dialog = dialog
        val window = dialog!!.window
        val attributes = window!!.attributes
        window.setGravity(Gravity.BOTTOM)
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = attributes
    }

    /**
     * The adapter has to exist before it is attached and before initProvince's response calls
     * setDatas on it.
     */
    private fun initContent() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.VERTICAL
        requireView().recyclerView.layoutManager = layoutManager
        setAdapter()
        requireView().recyclerView.adapter = adapter
        initProvince()
        requireView().tvSubmit.setOnClickListener {
            dismiss()
        }
        requireView().tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Selecting an earlier tab by hand drops the deeper tabs and shows that level's stored
            // list. For example, with three tabs, choosing tab 0 removes index 2 and then index 1,
            // which leaves only the province tab. Removing from the end keeps the remaining
            // indices valid.
            override fun onTabSelected(mTab: TabLayout.Tab) {
                mTabCurrent = mTab.position
                if (!itemClick) {
                    if (mTabCurrent == 0) {
                        if (requireView().tab.getTabCount() > 2) {
                            requireView().tab.removeTabAt(2)
                            requireView().tab.removeTabAt(1)
                        }
                        // Covers the case of exactly two tabs, where the first check did not run.
                        if (requireView().tab.getTabCount() > 1) {
                            requireView().tab.removeTabAt(1)
                        }
                        adapter.setDatas(provinceLists)
                    } else if (mTabCurrent == 1) {
                        if (requireView().tab.getTabCount() > 2) {
                            requireView().tab.removeTabAt(2)
                        }
                        adapter.setDatas(cityLists)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }


            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    /**
     * Loads the province list, then adds the first tab and fills the list with it.
     */
    private fun initProvince() {
        val retrofit = Retrofit.Builder()
            .baseUrl(Constants.BASEURL)
            .client(CommonUtils.getOkHttpClientWithLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val apiService = retrofit.create(ApiService::class.java)

        val call = apiService.getProvince(Constants.token)
        call.enqueue(object : Callback<AddressData> {
            override fun onResponse(call: Call<AddressData>, response: Response<AddressData>) {
                // The response can arrive after the view is gone, and requireView would then
                // throw.
                if (view == null) return
                val data = response.body()
                data?.let {
                    provinceLists = it.provinces as ArrayList<IdName>
                    // addTab selects the new tab, which fires onTabSelected. Holding itemClick
                    // true keeps that callback from trimming tabs or replacing the list.
                    itemClick = true
                    requireView().tab.addTab(requireView().tab.newTab().setText("请选择"), true)
                    adapter.setDatas(provinceLists)
                    itemClick = false
                }
            }

            override fun onFailure(call: Call<AddressData?>, t: Throwable) {
                t.handleThrowable(activity)
            }
        })
    }

    private fun initCity(province: Int) {
        val retrofit = Retrofit.Builder()
            .baseUrl(Constants.BASEURL)
            .client(CommonUtils.getOkHttpClientWithLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val apiService = retrofit.create(ApiService::class.java)

        val call = apiService.getCity(Constants.token, province)
        call.enqueue(object : Callback<AddressData> {
            override fun onResponse(call: Call<AddressData>, response: Response<AddressData>) {
                val data = response.body()
                data?.let {
                    cityLists = it.cities as ArrayList<IdName>
                    // Set before the new tab appears so that the next tap is read against
                    // cityLists.
                    mTabCurrent = 1
                    itemClick = true
                    requireView().tab.addTab(requireView().tab.newTab().setText("请选择"), true)
                    adapter.setDatas(cityLists)
                    itemClick = false
                }
                // Runs even when the body is null, so isProcess is cleared and list taps work
                // again.
                hideProgressDialog()
            }

            override fun onFailure(call: Call<AddressData?>, t: Throwable) {
                hideProgressDialog()
                // Unlike the province call, this path hides the progress dialog first, which also
                // resets isProcess.
                t.handleThrowable(activity!!)
            }
        })
    }

    private fun initDistrict(city: Int) {
        val retrofit = Retrofit.Builder()
            .baseUrl(Constants.BASEURL)
            .client(CommonUtils.getOkHttpClientWithLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val apiService = retrofit.create(ApiService::class.java)

        val call = apiService.getDistricts(Constants.token, city)
        call.enqueue(object : Callback<AddressData> {
            override fun onResponse(call: Call<AddressData>, response: Response<AddressData>) {
                val data = response.body()
                data?.let {
                    districtLists = it.districts as ArrayList<IdName>
                    // From here on, taps fall into checkItem's district branch.
                    mTabCurrent = 2
                    itemClick = true
                    requireView().tab.addTab(requireView().tab.newTab().setText("请选择"), true)
                    adapter.setDatas(districtLists)
                    itemClick = false
                }
                hideProgressDialog()
            }

            override fun onFailure(call: Call<AddressData?>, t: Throwable) {
                hideProgressDialog()
                t.handleThrowable(activity!!)
            }
        })
    }

    /**
     * Starts out bound to the empty provinceLists; later data comes in through setDatas. A checked
     * item gets the mark icon and black text, and any other item gets grey text with the icon
     * hidden.
     */
    private fun setAdapter() {
        adapter = object : RecycleViewAdapter<IdName>(R.layout.layout_address_item, provinceLists) {
            override fun convert(holder: RecycleViewHolder, idName: IdName, position: Int) {
                holder.setText(tvName, idName.name)
                if (idName.isCheck) {
                    holder.get<View>(ivCheck).visibility = View.VISIBLE
                    (holder.get<View>(tvName) as TextView).setTextColor(resources.getColor(R.color.black))
                } else {
                    holder.get<View>(ivCheck).visibility = View.GONE
                    (holder.get<View>(tvName) as TextView).setTextColor(resources.getColor(R.color.color_666666))
                }
                holder.rootView.setOnClickListener {
                    // Only one tap is handled at a time. Further taps are ignored until
                    // hideProgressDialog clears the flag.
                    if (!isProcess) {
                        isProcess = true
                        showProgressDialog()
                        checkItem(position)
                    }
                }
            }
        }
    }

    /**
     * Set on an item tap and cleared by hideProgressDialog. While it is true, list taps do
     * nothing.
     */
    var isProcess = false

    /**
     * position indexes whichever list mTabCurrent selects, and that list must be the one the
     * adapter is currently showing.
     */
    fun checkItem(position: Int) {
        when (mTabCurrent) {
            0 -> {
                // Saved so that the district branch can look the province up again.
                provinceIndex = position

                requireView().tab.getTabAt(0)?.setText(provinceLists[position].name)

                // Clearing every flag before marking the tapped item leaves one highlighted
                // province.
                for (i in provinceLists.indices) {
                    provinceLists[i].isCheck = false
                }
                val idName = provinceLists[position]
                idName.isCheck = true
                provinceLists[position] = idName
                // The list taps stay blocked until initCity's response or failure calls
                // hideProgressDialog.
                initCity(provinceLists[position].id)
            }
            1 -> {
                cityIndex = position
                requireView().tab.getTabAt(1)?.setText(cityLists[position].name)

                // Only one city can stay highlighted, whichever was tapped last.
                for (i in cityLists.indices) {
                    cityLists[i].isCheck = false
                }
                val idName = cityLists[position]
                idName.isCheck = true
                cityLists[position] = idName
                initDistrict(cityLists[position].id)
            }

            else -> {
                districtIndex = position
                val idName = districtLists[position]
                idName.isCheck = true
                districtLists[position] = idName
                adapter.setDatas(districtLists)
                // Joins the chosen names in province, city, district order; picks named A, B and C
                // give AB followed by C, i.e. "ABC".
                address =
                    provinceLists[provinceIndex].name + "" + cityLists[cityIndex].name + "" + districtLists[position].name
                // The ids come from the stored province and city indexes, and the district id
                // comes from the tapped position.
                onSelectAddress.onSelect(
                    provinceLists[provinceIndex].id, cityLists[cityIndex].id,
                    districtLists[position].id, address
                )
                hideProgressDialog()
                dismiss()
            }
        }
    }

    fun setOnSelectAddress(onSelectAddress: OnSelectAddress) {
        this.onSelectAddress = onSelectAddress
    }

    /**
     * Receives the chosen province, city and district ids together with the joined address text.
     */
    interface OnSelectAddress {
        fun onSelect(province: Int, city: Int, district: Int, address: String)
    }

    /**
     * Holds the progress dialog shown while a tap is being processed, or null when none is shown.
     */
    var popupView: ProgressDialog? = null
    /**
     * Dismisses any progress dialog that is still showing so it does not outlive the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (popupView != null) {
            popupView?.dismiss()
            popupView = null
        }
    }

    /**
     * Besides closing the dialog, this re-enables list taps by clearing isProcess.
     */
    fun hideProgressDialog() {
        isProcess = false
        if (popupView != null) {
            popupView?.dismiss()
            popupView = null
        }
    }

    fun showProgressDialog() {
        // The dialog is indeterminate and not cancelable, so the user cannot close it while a
        // request is pending.
        popupView = ProgressDialog.show(
            activity,
            "",
            "处理中...",
            true, false
        )
    }
}
