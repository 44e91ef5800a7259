/*
 * Defines the contract for the member list screen: the presenter fetches members by query and
 * organisations, and the view toggles editability.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import com.ixvalor.iotdata_ms.pojo.UserOrg

interface MyMembersContract {
    interface Presenter : IPresenter<MyMembersView> {
        fun getMembers(query: String, user_orgs: List<UserOrg>)
    }

    interface MyMembersView : BaseView.BaseListView {
        fun changeEditable(flag: Boolean)
    }
}
