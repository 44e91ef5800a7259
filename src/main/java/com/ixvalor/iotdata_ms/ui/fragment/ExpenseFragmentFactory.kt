package com.ixvalor.iotdata_ms.ui.fragment

/**
 * Maps a tab position to its expense-related fragment after checking fragmentMap; positions 0 to 4
 * build a new fragment, and any other position throws NullPointerException at the final !!.
 */
object ExpenseFragmentFactory {
    private val fragmentMap = mutableMapOf<Int, LateInitFragment>()
    /**
     * 从fragment的bundle中传cellPhone，mall的bundle传unionid
     */
    fun getFragment(position: Int, id: Int,cellPhone:String, unionid: String):LateInitFragment=
        fragmentMap[position] ?: when (position) {
            0 -> ExpenseFragment.getInstance(id, cellPhone)
            1 -> MallExpenseFragment.getInstance(unionid)
            2 -> MallCartFragment.getInstance(unionid)
            3 -> CommunicationFragment.getInstance(id)
            4 -> AppraisalFragment.getInstance()
            else -> null
        }!!
}
