/*
 * Turns each app action into one HTTP call and hands the result back through a callback. Every
 * public method gathers its arguments and session values read at call time from Constants and
 * CommonUtils, such as the token, current user, current store id and online mall type. It shapes
 * them as a JSON RequestBody via createBody, a key-value map or plain arguments, and gets an
 * Observable<ResponseBean<T>> from ApiClient, ApiClient2 or ApiClient3. All calls end in the
 * private request. The object holds no state of its own, but methods that read the current user or
 * store depend on that session data being set first.
 */
package com.ixvalor.iotdata_ms.http

import android.os.Build

import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.AccountBalanceInfo
import com.ixvalor.iotdata_ms.pojo.AccountBusinessInfo
import com.ixvalor.iotdata_ms.pojo.AccountInfo
import com.ixvalor.iotdata_ms.pojo.AccountUserInfo
import com.ixvalor.iotdata_ms.pojo.Attache
import com.ixvalor.iotdata_ms.pojo.AuditTaskBean
import com.ixvalor.iotdata_ms.pojo.BankCardList
import com.ixvalor.iotdata_ms.pojo.BatchSendMsg
import com.ixvalor.iotdata_ms.pojo.CalculatePriceBean
import com.ixvalor.iotdata_ms.pojo.CalendarPlan
import com.ixvalor.iotdata_ms.pojo.CartGoodsList
import com.ixvalor.iotdata_ms.pojo.CertListInfo
import com.ixvalor.iotdata_ms.pojo.ChatGroup
import com.ixvalor.iotdata_ms.pojo.ChatMsg
import com.ixvalor.iotdata_ms.pojo.CommissionOrderInfo
import com.ixvalor.iotdata_ms.pojo.CommissionRankBean
import com.ixvalor.iotdata_ms.pojo.ContentAttach
import com.ixvalor.iotdata_ms.pojo.ContentTicket
import com.ixvalor.iotdata_ms.pojo.ContentVideo
import com.ixvalor.iotdata_ms.pojo.CouponBean
import com.ixvalor.iotdata_ms.pojo.CreateLiveInfo
import com.ixvalor.iotdata_ms.pojo.CreativeReportBean
import com.ixvalor.iotdata_ms.pojo.CurrUserStoreData
import com.ixvalor.iotdata_ms.pojo.DiscountsBean
import com.ixvalor.iotdata_ms.pojo.DistributionCenterInfo
import com.ixvalor.iotdata_ms.pojo.DistributionMember
import com.ixvalor.iotdata_ms.pojo.DistributionMoney
import com.ixvalor.iotdata_ms.pojo.DouyinAccount
import com.ixvalor.iotdata_ms.pojo.DouyinHotBean
import com.ixvalor.iotdata_ms.pojo.DyCommentBean
import com.ixvalor.iotdata_ms.pojo.DyFansMsgBean
import com.ixvalor.iotdata_ms.pojo.DyMsgBean
import com.ixvalor.iotdata_ms.pojo.DyStatistics
import com.ixvalor.iotdata_ms.pojo.DyTaskBean
import com.ixvalor.iotdata_ms.pojo.ExpenseBean
import com.ixvalor.iotdata_ms.pojo.GivingCouponListBean
import com.ixvalor.iotdata_ms.pojo.GivingMembersBean
import com.ixvalor.iotdata_ms.pojo.Good
import com.ixvalor.iotdata_ms.pojo.HotContentBean
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.pojo.IntroInfo
import com.ixvalor.iotdata_ms.pojo.KindCollectionBean
import com.ixvalor.iotdata_ms.pojo.LiveInfo
import com.ixvalor.iotdata_ms.pojo.LiveRoomInfo
import com.ixvalor.iotdata_ms.pojo.MallOrder
import com.ixvalor.iotdata_ms.pojo.MallOrderCount
import com.ixvalor.iotdata_ms.pojo.MaterialCategoryBean
import com.ixvalor.iotdata_ms.pojo.MaterialList
import com.ixvalor.iotdata_ms.pojo.MaterialOrg
import com.ixvalor.iotdata_ms.pojo.MediaContent
import com.ixvalor.iotdata_ms.pojo.MediaContentBean
import com.ixvalor.iotdata_ms.pojo.MemberCouponListBean
import com.ixvalor.iotdata_ms.pojo.MemberInfoBean
import com.ixvalor.iotdata_ms.pojo.MemberInteractBean
import com.ixvalor.iotdata_ms.pojo.MembersDetailsBean
import com.ixvalor.iotdata_ms.pojo.MessageBean
import com.ixvalor.iotdata_ms.pojo.MessageLists
import com.ixvalor.iotdata_ms.pojo.MiniPath
import com.ixvalor.iotdata_ms.pojo.MissionListBean
import com.ixvalor.iotdata_ms.pojo.MyMembersBean
import com.ixvalor.iotdata_ms.pojo.MyMissionBean
import com.ixvalor.iotdata_ms.pojo.MyRankInfo
import com.ixvalor.iotdata_ms.pojo.OceanAd
import com.ixvalor.iotdata_ms.pojo.OceanCreative
import com.ixvalor.iotdata_ms.pojo.OfficialAccount
import com.ixvalor.iotdata_ms.pojo.OfficialFans
import com.ixvalor.iotdata_ms.pojo.OnlinMallType
import com.ixvalor.iotdata_ms.pojo.OrderCoupon
import com.ixvalor.iotdata_ms.pojo.PageScene
import com.ixvalor.iotdata_ms.pojo.PointChangeBean
import com.ixvalor.iotdata_ms.pojo.PrivateDistribute
import com.ixvalor.iotdata_ms.pojo.ProjectWork
import com.ixvalor.iotdata_ms.pojo.PromoteActivityBean
import com.ixvalor.iotdata_ms.pojo.PureIdName
import com.ixvalor.iotdata_ms.pojo.QueryScoreBean
import com.ixvalor.iotdata_ms.pojo.RechargeBean
import com.ixvalor.iotdata_ms.pojo.RenewOrder
import com.ixvalor.iotdata_ms.pojo.ReportBoard
import com.ixvalor.iotdata_ms.pojo.ReturnVisitBean
import com.ixvalor.iotdata_ms.pojo.RewardBean
import com.ixvalor.iotdata_ms.pojo.SaleRecordDetail
import com.ixvalor.iotdata_ms.pojo.SaleRecordLists
import com.ixvalor.iotdata_ms.pojo.ScriptBean
import com.ixvalor.iotdata_ms.pojo.ScriptDetail
import com.ixvalor.iotdata_ms.pojo.ScriptProject
import com.ixvalor.iotdata_ms.pojo.ShareInfo
import com.ixvalor.iotdata_ms.pojo.SimpleCreative
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.pojo.SortLevelBean
import com.ixvalor.iotdata_ms.pojo.SortTagBean
import com.ixvalor.iotdata_ms.pojo.Staff
import com.ixvalor.iotdata_ms.pojo.StockChangeBean
import com.ixvalor.iotdata_ms.pojo.StockGoodsListBean
import com.ixvalor.iotdata_ms.pojo.StoreGoodsListBean
import com.ixvalor.iotdata_ms.pojo.StoreStatusBean
import com.ixvalor.iotdata_ms.pojo.SubLiveInfo
import com.ixvalor.iotdata_ms.pojo.SubStoreInfo
import com.ixvalor.iotdata_ms.pojo.TaskBean
import com.ixvalor.iotdata_ms.pojo.TaskDetailsBean
import com.ixvalor.iotdata_ms.pojo.TaskTypeBean
import com.ixvalor.iotdata_ms.pojo.TemplateBean
import com.ixvalor.iotdata_ms.pojo.TitleCover
import com.ixvalor.iotdata_ms.pojo.User
import com.ixvalor.iotdata_ms.pojo.UserList
import com.ixvalor.iotdata_ms.pojo.UserStoreRole
import com.ixvalor.iotdata_ms.pojo.VideoAccounts
import com.ixvalor.iotdata_ms.pojo.VisitDetailBean
import com.ixvalor.iotdata_ms.pojo.WalletListBean
import com.ixvalor.iotdata_ms.pojo.WeChatPic
import com.ixvalor.iotdata_ms.pojo.WithdrawDetail
import com.ixvalor.iotdata_ms.pojo.WithdrawnList
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.Utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * Being an object, it caches nothing between calls: the token, user id and store id are read again
 * on every method call, so each request uses whatever the session holds at that moment.
 */
object HwsjApi {
    /**
     * Media type strings for createBody. TYPE_JSON is its default, and every createBody call in
     * this object relies on that default, so each body built here goes out as application/json.
     */
    private const val TYPE_JSON = "application/json"
    private const val TYPE_FORM = "application/x-www-form-urlencoded"
    private const val TYPE_TEXT = "text/plain"


    /**
     * Central dispatch used by every public method. It first checks connectivity with hasNetwork
     * on the application from Utils.getApp(). When offline it reports a MsgException with code
     * "600" and a message saying the network is unavailable, then returns without subscribing. In
     * that case the Observable never runs, no request is sent, and the error reaches the callback
     * synchronously on the calling thread.
     */
    private fun <T> request(ob: Observable<ResponseBean<T>>, callback: RequestCallBack<in T>) {
        if (!hasNetwork(Utils.getApp())) {
            callback.onError(MsgException("600", "当前网络不可用，请检查网络设置！"))
            return
        }

        // The work is subscribed and disposed on the io scheduler, and observeOn moves emissions
        // to the Android main thread, so the HwsjRequestObserver wrapping the callback receives
        // them there. subscribe(Observer) returns nothing, so this method keeps no handle for
        // cancelling the call.
        ob.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HwsjRequestObserver(callback))
    }


    /**
     * Wraps a string as an OkHttp RequestBody of the given media type. OkHttp 3 encodes the string
     * as UTF-8 when the media type names no charset, as none of these constants do. The string is
     * not parsed or checked, so callers passing prebuilt text must already hold valid JSON.
     */
    private fun createBody(json: String, mediaType: String = TYPE_JSON): RequestBody {
        return RequestBody.create(MediaType.parse(mediaType), json)
    }


    /**
     * 工作-修改密码
     */
    fun changePsw(
        old_password: String,
        new_password: String,
        confirm_password: String,
        callBack: RequestCallBack<in String>
    ) {

        // All three values go into one JSON object under their parameter names. No comparison
        // between new_password and confirm_password happens in this method; both are sent as
        // given.
        val json = JSONObject().apply {
            put("old_password", old_password)
            put("new_password", new_password)
            put("confirm_password", confirm_password)
        }

        request(
            ApiClient.mService.changePsw(createBody(json.toString())),
            callBack
        )
    }


    fun changeHeadImage(guideId: String, headImage: String, callBack: RequestCallBack<in String>) {

        // Sends a plain string map rather than a JSON body. The map keeps insertion order, guideId
        // then headImage, and how it is encoded on the wire is decided by the changeHeadImg
        // declaration.
        val map = mutableMapOf<String, String>()
        map["guideId"] = guideId
        map["headImage"] = headImage

        request(
            ApiClient.mService.changeHeadImg(
                map
            ), callBack
        )

    }


    /**
     * 工作-导购修改姓名
     */
    fun setUserName(userid: String, userInfo: User, callBack: RequestCallBack<in String>) {

        // Only the name property of userInfo is sent, and every other field of the User is
        // ignored. The user being renamed is identified by userid, which goes to setUserInfo as a
        // separate argument.
        val json = JSONObject().apply {
            put("name", userInfo.name)
        }

        request(
            ApiClient.mService.setUserInfo(userid, createBody(json.toString())),
            callBack
        )
    }


    /**
     * 工作-获取任务列表
     */
    fun getTaskByMonth(
        id: String,
        time: String,
        callBack: RequestCallBack<in List<MyMissionBean>>
    ) {

        // linkedMapOf keeps id before time. time is passed through untouched, so its format is
        // whatever the caller supplies.
        val map = linkedMapOf<String, String>()
        map["id"] = id
        map["time"] = time

        request(ApiClient.mService.getTaskByMonth(map), callBack)
    }


    /**
     * 工作-获取任务详情
     */
    fun getMissionDetails(
        id: String,
        callBack: RequestCallBack<in TaskDetailsBean>
    ) {
        // The task id is forwarded unchanged, and the full detail arrives as a single
        // TaskDetailsBean.
        request(ApiClient.mService.getTaskDetails(id), callBack)
    }


    /**
     * 修改任务状态
     */
    fun operateTask(
        operate_type: String,
        task_id: String,
        reject_reason: String,
        reward_point: String,
        audit_info_id: String,
        callBack: RequestCallBack<in String>
    ) {

        // operate_type and task_id are parsed with toInt() before anything is sent. A non-numeric
        // value therefore throws NumberFormatException on the calling thread, and the callback is
        // never called.
        val json = JSONObject()
        json.put("operate_type", operate_type.toInt())
        json.put("task_id", task_id.toInt())
        json.put("token", CommonUtils.getToken())
        // Only types "2" and "3" add fields. "2" adds reject_reason and audit_info_id, the latter
        // parsed to Int, and "3" adds reward_point parsed to Int. For other types those arguments
        // are never read. Example: operate_type "3", task_id "12" and reward_point "5" send
        // operate_type 3, task_id 12, the token and reward_point 5.
        when (operate_type) {
            "2" -> {
                json.put("reject_reason", reject_reason)
                json.put("audit_info_id", audit_info_id.toInt())
            }
            "3" -> json.put("reward_point", reward_point.toInt())
        }

        request(
            ApiClient.mService.operateTask(createBody(json.toString())),
            callBack
        )

    }

    /**
     * 工作-提交心得
     */
    fun commitMission(
        guide_id: Int,
        task_id: Int,
        word_info: String,
        picture_info: List<String>,
        callBack: RequestCallBack<in String>
    ) {

        // guide_id and task_id arrive as Int here, unlike in operateTask, so they go into the JSON
        // as numbers with no parsing step.
        val json = JSONObject()
        json.put("guide_id", guide_id)
        json.put("task_id", task_id)
        json.put("word_info", word_info)

        // Joins the picture paths with commas and no trailing comma, the same result
        // joinToString(",") would give. ["a.jpg", "b.jpg"] becomes "a.jpg,b.jpg", a single path
        // stays unchanged, and an empty list yields an empty string.
        val buffer = StringBuffer()
        picture_info.forEachIndexed { index, s ->
            if (index != picture_info.size - 1) buffer.append("$s,") else buffer.append(s)
        }

        // picture_info is one comma-separated string, not a JSON array, so a comma inside a path
        // can't be told apart from a separator.
        json.put("picture_info", buffer.toString())

        request(
            ApiClient.mService.commitTask(createBody(json.toString())),
            callBack
        )
    }


    /**
     * 工作-查询待办任务列表
     */
    fun queryAllTask(
        id: Int,
        callBack: RequestCallBack<in MissionListBean>
    ) {
        // The id is the only input; the pending tasks come back wrapped in one MissionListBean.
        request(ApiClient.mService.queryAllTask(id), callBack)
    }


    /**
     * 工作-查询待审核任务列表
     */
    fun queryAuditTask(
        type: Int,
        page: Int,
        callBack: RequestCallBack<in List<AuditTaskBean>>
    ) {
        // The reviewer id comes from CommonUtils.getUser() at call time, not from an argument.
        // type and page are forwarded unchanged.
        request(
            ApiClient.mService.queryAuditTask(
                CommonUtils.getUser().id,
                type,
                page
            ), callBack
        )
    }

    /**
     * 工作-根据id查询任务
     */
    fun queryTaskById(
        task_type_id: Int,
        has_complete: Boolean,
        id: Int,
        callBack: RequestCallBack<in List<MyMissionBean>>
    ) {
        // The values have mixed types, so the map is typed Any. has_complete stays a Boolean, and
        // its encoding is left to the getTaskById declaration.
        val map = linkedMapOf<String, Any>()
        map["id"] = id
        map["task_type_id"] = task_type_id
        map["has_complete"] = has_complete

        request(ApiClient.mService.getTaskById(map), callBack)
    }


    /**
     * 会员管理-我的顾客
     */
    fun getMyMembers(
        name: String,
        orgIds: String,
        callBack: RequestCallBack<in List<MyMembersBean>>
    ) {
        // name is left out entirely when empty, so an empty search adds no name key. orgIds is
        // always sent, even when it is empty.
        val map = linkedMapOf<String, Any>()
        if (name.isNotEmpty()) map["name"] = name
        map["orgIds"] = orgIds
        request(ApiClient.mService.getMyMembers(map), callBack)
    }


    /**
     * 获取会员详细
     */
    fun getMembersDetail(
        id: Int,
        callBack: RequestCallBack<in MembersDetailsBean>
    ) {
        // The Int id is converted to its decimal string because getUserDetail takes a string.
        request(
            ApiClient.mService.getUserDetail(id.toString()),
            callBack
        )
    }


    /**
     * 会员升级
     */
    fun membersInfo(
        name: String,
        phone: String,
        sex: String,
        store_id: Int,
        weixin: String = "",
        remark: String = "",
        birthday: String = "",
        head_image: String = "",
        member_card: Long = -1,
        id: Int = -1,
        callBack: RequestCallBack<in String>
    ) {

        // Optional fields keep their defaults when not passed: empty strings for weixin, remark,
        // birthday and head_image, and -1 for member_card. All of them are sent rather than
        // omitted. The token falls back to an empty string through the elvis operator.
        val json = JSONObject().apply {
            put("name", name)
            put("phone", phone)
            put("sex", sex)
            put("token", CommonUtils.getToken() ?: "")
            put("store_id", store_id)
            put("weixin", weixin)
            put("remark", remark)
            put("birthday", birthday)
            put("head_image", head_image)
            put("member_card", member_card)
        }

        // A positive id selects the update path, which adds type 0 and sends the body to
        // upgradeMemberInfo with the id as a string. The default -1, zero or any negative id
        // creates a new member through membersInfo instead. Example: id 57 updates member "57",
        // while id -1 creates one.
        if (id > 0) {
            json.put("type", 0)
            request(
                ApiClient.mService.upgradeMemberInfo(
                    id.toString(),
                    createBody(json.toString())
                ), callBack
            )
        } else {
            request(
                ApiClient.mService.membersInfo(
                    createBody(json.toString())
                ), callBack
            )
        }


    }


    /**
     * 更新充值记录
     */
    fun updateRechargeInfo(
        value: Double,
        remark: String = "",
        id: Int = -1,
        callBack: RequestCallBack<in String>
    ) {

        // Reads the token from Constants.token rather than CommonUtils.getToken(), and the store
        // from the current user's store role. source_type is always 1. id defaults to -1 and is
        // sent as -1 when the caller leaves it out.
        val json = JSONObject().apply {
            put("token", Constants.token)
            put("id", id)
            put("value", value)
            put("remark", remark)
            put("source_type", 1)
            put("store_id", Constants.user.current_user_store_role.store_id)
        }

        request(
            ApiClient.mService.updateRechargeInfo(createBody(json.toString())),
            callBack
        )
    }


    /**
     * 获取角色列表
     */
    fun getRoles(callBack: RequestCallBack<in List<IdName>>) {

        // Takes no arguments; roles come back as IdName pairs.
        request(ApiClient.mService.getRoles(), callBack)
    }


    /**
     * 根据角色id查询角色人员
     */
    fun getStoreRoles(id: Int, callBack: RequestCallBack<in List<UserStoreRole>>) {

        // The role id is forwarded unchanged, and the matching people arrive as UserStoreRole
        // entries.
        request(ApiClient.mService.getStoreRoles(id), callBack)
    }

    /**
     * 获取门店列表
     */
    fun getStores(callBack: RequestCallBack<in List<IdName>>) {

        request(ApiClient.mService.getStores(), callBack)
    }


    /**
     * 根据id查询 父任务
     */
    fun getGuideTaskById(id: Int, callBack: RequestCallBack<in TaskDetailsBean.ParentTaskBean>) {
        request(ApiClient.mService.getGuideTaskById(id), callBack)
    }

    /**
     * 抢任务
     */
    fun robTask(
        guide_id: Int,
        task_id: Int,
        message_id: Int,
        guide_name: String,
        callBack: RequestCallBack<in String>
    ) {
        // The caller supplies guide_id and guide_name together with the task and message ids.
        // Nothing here compares them with the logged-in user in Constants.
        val json = JSONObject().apply {
            put("guide_id", guide_id)
            put("task_id", task_id)
            put("message_id", message_id)
            put("guide_name", guide_name)
        }

        request(ApiClient.mService.robTask(createBody(json.toString())), callBack)
    }


    /**
     * 根据code查询优惠卷
     */
    fun getCouponInfoByCode(code: String, callBack: RequestCallBack<in CouponBean>) {

        // The coupon code and the token go to the service as two separate arguments, not in a
        // body.
        request(ApiClient.mService.getCouponInfoByCode(code, CommonUtils.getToken()), callBack)
    }

    /**
     * 优惠劵核销
     */
    fun verificationCoupon(
        user_card_code: String,
        store_id: Int,
        store_name: String,
        callBack: RequestCallBack<in String>
    ) {

        // store_id and store_name are taken from the arguments, not from Constants.user, unlike
        // most store-scoped calls in this object.
        val json = JSONObject().apply {
            put("user_card_code", user_card_code)
            put("store_id", store_id)
            put("store_name", store_name)
            put("token", CommonUtils.getToken())
        }

        request(
            ApiClient.mService.verificaltionCoupon(createBody(json.toString())),
            callBack
        )
    }


    /**
     * 分享情况上传
     */
    fun addShare(
        type: String,
        id: Int,
        target: String,
        shareId: String,
        callBack: RequestCallBack<in SimpleData>
    ) {

        // The sharer's name, id, head image and current store id all come from Constants.user. The
        // literal 2 fills the same position as in addShareGoodsAndTickets and replaceShareGoods.
        request(
            ApiClient.mService.addShare(
                id, type, Constants.user.name, Constants.user.id, 2, Constants.user.head_image,
                target, Constants.user.current_user_store_role.store_id, shareId
            ), callBack
        )
    }


    /**
     * 获取群发顾客分组
     */
    fun getTags(callBack: RequestCallBack<in List<IdName>>) {

        // Only Constants.token is sent; the groups come back as IdName pairs.
        request(ApiClient.mService.getTags(Constants.token), callBack)

    }


    /**
     * 根据月份查询积分
     */
    fun queryScoreByMonth(
        guide_id: Int,
        time: String,
        callBack: RequestCallBack<in List<QueryScoreBean>>
    ) {
        request(ApiClient.mService.queryscoreByMonth(guide_id, time), callBack)
    }


    /**
     * 发券记录
     */
    fun queryGivingCouponList(
        type: Int,
        page: Int,
        callBack: RequestCallBack<in List<GivingCouponListBean>>,
        value: String = ""
    ) {
        // value has a default and sits after the callback, so callers may omit it or pass it by
        // name. It is always forwarded, as an empty string when omitted.
        request(
            ApiClient.mService.getGivingCouponList(
                type, CommonUtils.getToken(), page, value
            ), callBack
        )


    }

    /**
     * 工作-发券-顾客组
     */
    fun givingCouponMembers(
        page: Int,
        callBack: RequestCallBack<in List<GivingMembersBean>>,
        sort_key: Int = 1,
        sort_value: Int = 0,
        level_ids: String = "",
        buy_number: String = "",
        point: String = "",
        sex: String = "",
        tag_ids: Set<Int>? = null,
        value: String = ""
    ) {
        // page is lowered by one before sending, so a caller's page 1 goes out as 0 and page 3 as
        // 2. type and is_guide are fixed at 1, and store_id and token come from the session.
        val map = mutableMapOf<String, Any>()
        map["page"] = page - 1
        map["type"] = 1
        map["is_guide"] = 1
        map["store_id"] = CommonUtils.getUser().current_user_store_role.store_id
        map["token"] = CommonUtils.getToken()
        // sort_key and sort_value are always sent, defaulting to 1 and 0 when the caller gives
        // none.
        map["sort_key"] = sort_key
        map["sort_value"] = sort_value
        // A null tag_ids leaves the key out. A non-null set is joined with commas in its iteration
        // order, so {3, 7} becomes "3,7". An empty set sends an empty string rather than omitting
        // the key.
        tag_ids?.let { map["tag_ids"] = it.joinToString(separator = ",") }
        // Each optional string filter is added only when non-empty, so passing "" has the same
        // effect as not passing it.
        if (level_ids.isNotEmpty()) map["level_ids"] = level_ids
        if (buy_number.isNotEmpty()) map["buy_number"] = buy_number
        if (point.isNotEmpty()) map["point"] = point
        if (sex.isNotEmpty()) map["sex"] = sex
        if (value.isNotEmpty()) map["value"] = value

        request(ApiClient.mService.givingCouponMembers(map), callBack)
    }

    /**
     * 工作-发券-[顾客探索]---搜索
     */
    fun searchMembers(
        page: Int,
        value: String,
        has_openid: Boolean,
        callBack: RequestCallBack<in List<GivingMembersBean>>
    ) {

        // Reuses the givingCouponMembers endpoint but sends only page, value, type, token and
        // has_openid, with no store, sort or is_guide fields. page is lowered by one here too, so
        // page 1 goes out as 0.
        val map = mutableMapOf<String, Any>()
        map["page"] = page - 1
        map["value"] = value
        map["type"] = 1
        map["token"] = CommonUtils.getToken()
        map["has_openid"] = has_openid
        request(ApiClient.mService.givingCouponMembers(map), callBack)
    }

    /**
     * 切换登录店铺信息
     */
    fun switchUserStore(store_id: Int, callBack: RequestCallBack<in CurrUserStoreData>) {
        // role_type is fixed at 1, and the result is a CurrUserStoreData. This method does not
        // write the new store into Constants or CommonUtils itself.
        val json = JSONObject().apply {
            put("role_type", 1)
            put("store_id", store_id)
        }

        request(ApiClient.mService.switchUserStore(createBody(json.toString())), callBack)
    }


    /**
     * 发送优惠卷
     */
    fun senCoupon(
        id: Int,
        member_ids: IntArray,
        callBack: RequestCallBack<in String>,
        send_all: Int,
        send_method: Int = 2,
        channel: Int
    ) {

        // send_method has a default but is followed by channel, which has none. A caller who keeps
        // the default must therefore pass channel by name.
        val json = JSONObject().apply {
            put("id", id)
            put("send_method", send_method)
            // member_ids is copied element by element into a JSONArray in array order; an empty
            // array sends [].
            put("member_ids", JSONArray().also { jsarray -> member_ids.forEach { jsarray.put(it) } })
            put("send_all", send_all)
            put("token", CommonUtils.getToken())
            // store_id is read from Constants.user even though the token comes from
            // CommonUtils.getToken().
            put("store_id", Constants.user.current_user_store_role.store_id)
            put("channel", channel)
        }

        request(
            ApiClient.mService.sendCoupon(createBody(json.toString())),
            callBack
        )
    }


    /**
     * 获取分组所有标签
     */
    fun getSortTag(callBack: RequestCallBack<in List<SortTagBean.NormalTag>>, id: Int = 0) {
        // peopleId is sent only when id is non-zero, so the default 0 leaves that key out of the
        // map.
        val map = mutableMapOf<String, Any>()
        map["token"] = CommonUtils.getToken()
        if (id != 0) map["peopleId"] = id
        request(ApiClient.mService.getSortTag(map), callBack)
    }


    /**
     * 顾问-获取任务的类型
     */
    fun getTaskCountList(callBack: RequestCallBack<in List<TaskTypeBean>>) {

        // The only input is the id of the user in Constants.user.
        request(ApiClient.mService.getTaskCount(Constants.user.id), callBack)
    }


    /**
     * 顾问-获取系统消息列表（新）
     */
    fun getNewSystemMsgLists(page: Int, callBack: RequestCallBack<in MessageLists>) {
        // The page size is fixed at 10 here, not taken from Constants.PAGESIZE.
        request(
            ApiClient.mService.getNewSystemMsgLists(Constants.user.id, page, 10),
            callBack
        )
    }

    /**
     * 顾问-一键已读
     */
    fun getReadSystemMsg(callBack: RequestCallBack<in String>) {
        // Only the current user's id is sent. No message ids are passed, so the call names no
        // single message.
        request(ApiClient.mService.getReadSystemMsg(Constants.user.id), callBack)
    }


    /**
     * 顾问-获取未读公告
     */
    fun getNewUnreadMissionLists(callBack: RequestCallBack<in List<TaskBean>>) {
        // The current user's id is the only input, and the result is a list of TaskBean.
        request(ApiClient.mService.getNewUnreadMissionLists(Constants.user.id), callBack)
    }


    /**
     * 销售-获取门店级别
     */
    fun getLevelTag(callBack: RequestCallBack<in List<SortLevelBean>>) {
        request(ApiClient.mService.getLevelTag(CommonUtils.getToken()), callBack)
    }


    /**
     * 销售-获取会员基本信息
     */
    fun getMembersInfo(id: Int, callBack: RequestCallBack<in MemberInfoBean>) {

        // The member id and the token go as separate arguments.
        request(ApiClient.mService.getMembersInfo(id, CommonUtils.getToken()), callBack)
    }


    /**
     * 添加自定义标签
     */
    fun setCustomTag(tags: List<String>, callBack: RequestCallBack<in Int>) {

        // Only tags[0] is used. It is wrapped in a one-element JSON array, and that array's text
        // becomes the string value of names: listOf("VIP") gives names equal to the text ["VIP"].
        // An empty list throws IndexOutOfBoundsException before any request.
        val map = mutableMapOf<String, String>()
        val str = JSONArray().put(tags[0]).toString()
        map["names"] = str
        map["token"] = CommonUtils.getToken()

        // The map is serialised by CommonUtils.getJsonStr and sent as the JSON body, and the
        // callback expects an Int.
        request(
            ApiClient.mService.setCustomTag(
                createBody(
                    CommonUtils.getJsonStr(
                        map
                    )
                )
            ), callBack
        )
    }

    /**
     * 删除自定义标签
     */
    fun deleteCustomTag(id: Int, callBack: RequestCallBack<in String>) {
        // The tag id and the token are plain arguments; no body is built.
        request(
            ApiClient.mService.deleteCustomTag(id, CommonUtils.getToken()),
            callBack
        )
    }


    /**
     * 设置自定义标签至用户
     */
    fun setTag2User(ids: Int, tagIds: List<Int>, callBack: RequestCallBack<in String>) {

        // The single member id is wrapped in a one-element list under ids, while tagIds is sent as
        // the whole list. For example, ids 8 with tagIds [1, 2] sends ids [8] and tagIds [1, 2].
        val map = mutableMapOf<String, Any>()

        map["ids"] = arrayListOf(ids)
        map["tagIds"] = tagIds
        map["token"] = CommonUtils.getToken()

        request(ApiClient.mService.setTag2User(map), callBack)
    }


    /**
     * 顾问-获取个人信息
     */
    fun getCurrUserInfo(callBack: RequestCallBack<in User>) {

        // Uses Constants.token and expects a full User in return.
        request(ApiClient.mService.getCurrUserInfo(Constants.token), callBack)
    }


    /**
     * 文章-获取分享商品列表
     */
    fun getContentGoodsLists(
        object_id: Int,
        object_type: String,
        callBack: RequestCallBack<in List<Good>>
    ) {

        // The current user's id and store id follow the object id and type. getContentTicketsLists
        // below sends the same four values in the same order.
        request(
            ApiClient.mService.getContentGoodsLists(
                object_id,
                object_type,
                Constants.user.id,
                Constants.user.current_user_store_role.store_id
            ),
            callBack
        )
    }


    /**
     * 文章-获取分享优惠券列表
     */
    fun getContentTicketsLists(
        object_id: Int,
        object_type: String,
        callBack: RequestCallBack<in List<ContentTicket>>
    ) {

        // Same four arguments as getContentGoodsLists, but the callback expects ContentTicket
        // items.
        request(
            ApiClient.mService.getContentTicketsLists(
                object_id,
                object_type,
                Constants.user.id,
                Constants.user.current_user_store_role.store_id
            ),
            callBack
        )
    }


    /**
     * 文章-分享商品、优惠券
     */
    fun addShareGoodsAndTickets(
        id: Int,
        type: String,
        goods_id: String,
        coupons_id: String,
        callBack: RequestCallBack<in SimpleData>
    ) {

        // goods_id and coupons_id are passed as strings exactly as given, so any list formatting
        // has to happen in the caller. The fixed 2 matches addShare.
        request(
            ApiClient.mService.addShareGoodsAndTickets(
                id, type, Constants.user.name, Constants.user.id, 2,
                Constants.user.head_image, Constants.user.current_user_store_role.store_id,
                goods_id, coupons_id
            ), callBack
        )

    }

    /***
     * 文章--顾问进入聊天获取优惠券列表
     */
    fun queryMemberCoupon(
        member_id: Int,
        store_id: Int,
        callBack: RequestCallBack<in String>
    ) {
        // member_id and store_id come from the caller, and the callback is typed String rather
        // than a bean.
        val map = mutableMapOf<String, Any>()
        map["member_id"] = member_id
        map["store_id"] = store_id
        map["token"] = CommonUtils.getToken()

        request(ApiClient.mService.queryMemberCoupon(map), callBack)
    }


    /**
     * 获取会员累计消费列表
     */
    fun getMemberExpense(member_id: Int, callBack: RequestCallBack<in ExpenseBean>) {

        // Only member_id is sent, with no token or store id, unlike the neighbouring member
        // queries.
        val map = mutableMapOf<String, Any>()
        map["member_id"] = member_id

        request(ApiClient.mService.getMemberExpense(map), callBack)
    }


    /**
     * 工作-获取会员优惠券列表
     */
    fun getMemberCouponList(
        page: Int,
        type: Int,
        member_id: Int,
        unionid: String = "",
        callBack: RequestCallBack<in List<MemberCouponListBean>>
    ) {
        // unionid is always sent, as an empty string by default. page goes out unchanged, unlike
        // in givingCouponMembers, which subtracts one.
        val map = mutableMapOf<String, Any>()
        map["page"] = page
        map["type"] = type
        map["member_id"] = member_id
        map["unionid"] = unionid
        map["store_id"] = CommonUtils.getUser().current_user_store_role.store_id
        map["token"] = CommonUtils.getToken()

        request(ApiClient.mService.getMemberCouponList(map), callBack)
    }


    /**
     * 工作-获取会员积分明细
     */
    fun getMemberPointList(
        page: Int,
        id: Int,
        peopleId: Int,
        callBack: RequestCallBack<in PointChangeBean>
    ) {
        // page goes out unchanged. id and peopleId are two separate keys, both taken from the
        // caller.
        val map = mutableMapOf<String, Any>()
        map["page"] = page
        map["id"] = id
        map["peopleId"] = peopleId
        map["token"] = CommonUtils.getToken()

        request(ApiClient.mService.getMemberPointList(map), callBack)
    }


    /**
     * 在线商城-提交申请
     */
    fun postAppleOnlineMall(
        merchname: String,
        salecate: String,
        desc: String = "",
        realname: String,
        uname: String,
        upass: String,
        area: String,
        address: String,
        callBack: RequestCallBack<in String>
    ) {

        // mobile comes from the logged-in user's phone, i from CommonUtils.getOnlineMallType() and
        // store_id from the current store role. desc defaults to empty and is still sent.
        val map = mutableMapOf<String, Any>()
        map["merchname"] = merchname
        map["salecate"] = salecate
        map["desc"] = desc
        map["realname"] = realname
        map["mobile"] = Constants.user.phone
        map["uname"] = uname
        map["upass"] = upass
        map["i"] = CommonUtils.getOnlineMallType()
        map["area"] = area
        map["address"] = address
        map["store_id"] = Constants.user.current_user_store_role.store_id


        request(ApiClient.mService.postAppleOnlineMall(map), callBack)
    }


    /**
     * 员工管理-获取员工详情
     */
    fun getStaffDetail(id: Int, callBack: RequestCallBack<in Staff>) {
        // The staff id and the token are passed as plain arguments.
        request(
            ApiClient.mService.getStaffDetail(id, CommonUtils.getToken()),
            callBack
        )
    }


    /**
     * 员工管理-员工删除
     */
    fun delStaff(id: Int, callBack: RequestCallBack<in String>) {
        // Takes the same two arguments as getStaffDetail, routed to delStaff.
        request(
            ApiClient.mService.delStaff(id, CommonUtils.getToken()),
            callBack
        )
    }


    /**
     * 文章-增加浏览数
     */

    fun addBrowserCnt(id: Int, type: String, callBack: RequestCallBack<in String>) {

        // Only id and type are sent, with no token. The callback receives a String.
        val map = mutableMapOf<String, Any>()
        map["id"] = id
        map["type"] = type

        request(ApiClient.mService.addBrowserCnt(map), callBack)
    }


    /**
     * 退出登录
     */
    fun logout(callBack: RequestCallBack<in String>) {
        // Takes no arguments, and nothing in this method clears Constants or other session data.
        request(ApiClient.mService.logout(), callBack)
    }


    /**
     * 销售-销售记录统计列表
     */
    fun getSaleRecordList(
        page: Int,
        type: Int,
        range_type: Int,
        start_at: String,
        end_at: String,
        callBack: RequestCallBack<in SaleRecordLists>
    ) {
        // time_type carries the type argument. The guide and store come from Constants.user, and
        // the token from Constants.token.
        val map = mutableMapOf<String, Any>()
        map["token"] = Constants.token
        map["page"] = page
        map["store_id"] = Constants.user.current_user_store_role.store_id
        map["time_type"] = type
        map["range_type"] = range_type
        map["guide_id"] = Constants.user.id
        // Only type 0 sends start_at and end_at; for any other type both dates are ignored.
        // Example: type 0 with two dates sends both, while type 1 sends neither.
        if (type == 0) {
            map["start_at"] = start_at
            map["end_at"] = end_at
        }
        request(ApiClient.mService.getSaleRecordList(map), callBack)
    }

    /**
     * 销售-订单详情未录入
     */
    fun getSaleRecordDetail(id: Int, callBack: RequestCallBack<in SaleRecordDetail>) {
        // The record id is forwarded unchanged, and one SaleRecordDetail comes back.
        request(ApiClient.mService.getSaleRecordDetail(id), callBack)
    }

    /**
     * 销售-确认已录入
     */
    fun postEntryOrder(order: String, callBack: RequestCallBack<in SaleRecordDetail>) {
        // order must already be a JSON string. It is wrapped as application/json without parsing
        // or checking, and no token or store id is added.
        request(ApiClient.mService.postEntryOrder(createBody(order)), callBack)
    }

    /**
     * 销售-获取优惠券详细列表
     */
    fun getCouponInfo(id: String, callBack: RequestCallBack<in CouponBean>) {
        // The id is a string here, and the token is passed alongside it.
        request(
            ApiClient.mService.getCouponInfo(id, CommonUtils.getToken()),
            callBack
        )
    }

    /**
     * 销售-获取门店商品类别
     */
    fun getStoreKindCollection(callBack: RequestCallBack<in KindCollectionBean>) {
        request(
            ApiClient.mService.getStoreKindCollection(CommonUtils.getToken()),
            callBack
        )
    }

    /**
     * 销售-获取门店商品列表
     */
    fun getStoreGoodsList(
        page: Int,
        maxCategoryId: Int,
        value: String = "",
        callBack: RequestCallBack<in List<StoreGoodsListBean>>
    ) {
        // A read-only map with mixed value types. maxCategoryId 0 is replaced by an empty string,
        // so 0 sends "" and 12 sends 12. value is always sent, empty by default.
        val map =
            mapOf(
                "page" to page,
                "storeId" to CommonUtils.getUser().current_user_store_role.store_id,
                "maxCategoryId" to if (maxCategoryId != 0) maxCategoryId else "",
                "value" to value,
                "token" to CommonUtils.getToken()
            )

        request(ApiClient.mService.getStoreGoodsList(map), callBack)
    }

    /**
     * 销售-获取库存商品列表
     */
    fun getStockGoodsList(
        page: Int,
        maxCategoryId: Int,
        value: String = "",
        callBack: RequestCallBack<in List<StockGoodsListBean>>
    ) {
        // Built the same way as the map in getStoreGoodsList, including the rule that 0 becomes an
        // empty string, but sent to getStockGoodsList.
        val map =
            mapOf(
                "page" to page,
                "storeId" to CommonUtils.getUser().current_user_store_role.store_id,
                "maxCategoryId" to if (maxCategoryId != 0) maxCategoryId else "",
                "value" to value,
                "token" to CommonUtils.getToken()
            )

        request(ApiClient.mService.getStockGoodsList(map), callBack)
    }

    /**
     * 销售-获取门店库存变更
     */
    fun getStockChangeList(
        page: Int,
        type: Int,
        start_at: String,
        end_at: String,
        callBack: RequestCallBack<in List<StockChangeBean>>
    ) {
        // Follows the pattern of getSaleRecordList but uses storeId as the key and sends no guide
        // id. start_at and end_at go out only when type is 0.
        val map = mutableMapOf<String, Any>()
        map["token"] = Constants.token
        map["page"] = page
        map["storeId"] = Constants.user.current_user_store_role.store_id
        map["time_type"] = type
        if (type == 0) {
            map["start_at"] = start_at
            map["end_at"] = end_at
        }
        request(ApiClient.mService.getStockChangeList(map), callBack)
    }

    /**
     * 销售-获取折扣列表
     */
    fun getDiscounts(callBack: RequestCallBack<in List<DiscountsBean>>) {
        request(ApiClient.mService.getDiscounts(CommonUtils.getToken()), callBack)
    }


    /**
     * 销售-创建折扣
     */
    fun createDiscount(discount: String, callBack: RequestCallBack<in String>) {
        // The discount text is passed straight through as an argument, not wrapped in a
        // RequestBody.
        request(
            ApiClient.mService.createDiscounts(discount, CommonUtils.getToken()),
            callBack
        )
    }

    /**
     * 销售-获取会员折扣列表
     */
    fun getVipDiscounts(id: Int, callBack: RequestCallBack<in Double>) {
        // The member id and token go as arguments, and the result is a single Double, not a list.
        request(
            ApiClient.mService.getVipDisounts(id, CommonUtils.getToken()),
            callBack
        )
    }


    /**
     * 销售-获取储值金额
     */
    fun getRecharge(id: Int, page: Int, callBack: RequestCallBack<in RechargeBean>) {
        // The arguments are positional: token first, then member id, page and the current store
        // id.
        request(
            ApiClient.mService.getRecharge(
                CommonUtils.getToken(),
                id,
                page,
                Constants.user.current_user_store_role.store_id
            ), callBack
        )
    }


    /**
     * 销售-库存变更
     */
    fun updateGoodStock(
        goodsId: Int,
        changeType: Int,
        changeNum: Int,
        callBack: RequestCallBack<in String>
    ) {
        // The store comes from the session. changeNum and changeType are sent exactly as given, so
        // this method applies no sign or range check.
        val json = JSONObject().apply {
            put("goodsId", goodsId)
            put("storeId", Constants.user.current_user_store_role.store_id)
            put("changeNum", changeNum)
            put("changeType", changeType)
        }
        request(ApiClient.mService.updateGoodStock(createBody(json.toString())), callBack)
    }

    /**
     * 销售-添加新商品需求
     */
    fun postRequireGoods(
        type: Int,
        goodsName: String,
        goodsId: Int,
        amount: Int,
        remark: String,
        callBack: RequestCallBack<in String>
    ) {
        // demand_type 1 sends goodsName and omits goods_id; any other type sends goods_id and
        // omits goodsName. Example: type 2 with goodsId 33 sends goods_id 33 and ignores
        // goodsName.
        val map = mutableMapOf<String, Any>()
        map["demand_type"] = type
        if (type == 1) map["goodsName"] = goodsName else map["goods_id"] = goodsId
        map["amount"] = amount
        map["remark"] = remark
        map["storeId"] = Constants.user.current_user_store_role.store_id
        map["token"] = CommonUtils.getToken()
        // The map goes through CommonUtils.getJsonStr before being wrapped as a JSON body.
        request(ApiClient.mService.postRequireGoods(createBody(CommonUtils.getJsonStr(map))), callBack)
    }

    /**
     * 销售-获取活动列表
     */
    fun getPromotionList(body: String, callBack: RequestCallBack<in List<PromoteActivityBean>>) {
        // This and the next three calls only wrap a prepared JSON string. They add no token or
        // store id of their own.
        request(ApiClient.mService.getPromotionList(createBody(body)), callBack)
    }

    /**
     * 销售-判断循环折扣
     */
    fun getOtherPromotionList(body: String, callBack: RequestCallBack<in List<Int>>) {
        request(ApiClient.mService.getOtherPromotionList(createBody(body)), callBack)
    }

    /**
     * 销售-计算价格
     */
    fun getCalculatePrice(body: String, callBack: RequestCallBack<in CalculatePriceBean>) {
        request(ApiClient.mService.getCalculatePrice(createBody(body)), callBack)
    }

    /**
     * 销售-获取订单优惠券
     */
    fun getOrderCoupon(body: String, callBack: RequestCallBack<in OrderCoupon>) {
        request(ApiClient.mService.getOrderCoupon(createBody(body)), callBack)
    }


    /**
     * 销售-获取商店商品列表
     */
    fun getGoodsByBc(code: String, callBack: RequestCallBack<in List<StoreGoodsListBean>>) {
        // The current store id comes first and the scanned code second, and the callback expects a
        // list of StoreGoodsListBean.
        request(
            ApiClient.mService.getGoodsByBc(
                Constants.user.current_user_store_role.store_id,
                code
            ), callBack
        )
    }

    /**
     * 销售-获取线上商城续费情况
     */
    fun getCheckExpire(callBack: RequestCallBack<in StoreStatusBean>) {
        // The current store id is the only input.
        request(
            ApiClient.mService.getCheckExpire(Constants.user.current_user_store_role.store_id),
            callBack
        )
    }

    /**
     * 销售-创建续费订单
     */
    fun postStoreRenew(body: String, callBack: RequestCallBack<in RenewOrder>) {
        // A prepared JSON string is wrapped unchanged; the result is a RenewOrder.
        request(ApiClient.mService.postStoreRenew(createBody(body)), callBack)
    }

    /**
     * 销售-获取商城商家类型
     */
    fun getOnlineMallType(callBack: RequestCallBack<in OnlinMallType>) {
        request(ApiClient.mService.getOnlineMallType(), callBack)
    }

    /**
     * 销售-获取品牌信息
     */
    fun getBrandInfo(callBack: RequestCallBack<in OnlinMallType>) {
        // Sends only the token and shares the OnlinMallType result type with getOnlineMallType.
        request(ApiClient.mService.getBrandInfo(CommonUtils.getToken()), callBack)
    }

    /**
     * 分享-分享-关联商品
     */
    fun replaceShareGoods(id: Int, callBack: RequestCallBack<in SimpleData>) {
        // type is fixed to "live_stream", and the fixed 2 matches addShare. Unlike addShare, no
        // target or share id is sent.
        request(
            ApiClient.mService.replaceShareGoods(
                id, "live_stream", Constants.user.name, Constants.user.id, 2,
                Constants.user.head_image, Constants.user.current_user_store_role.store_id
            ), callBack
        )
    }

    /**
     * 分享/文章/文章组件-添加商品
     */
    fun addLiveGoods(
        uuid: String,
        id: Int,
        callBack: RequestCallBack<in String>
    ) {
        // Uses Constants.token, then the room uuid and the goods id.
        request(ApiClient.mService.addLiveGoods(Constants.token, uuid, id), callBack)
    }

    /**
     * 分享-获取商品短链接
     */
    fun getShortUrl(url: String, callBack: RequestCallBack<in SimpleData>) {
        request(ApiClient.mService.getShortUrl(url), callBack)
    }

    /**
     * 分享-获取直播间短链接
     */
    fun requestLiveNum(uuid: String, callBack: RequestCallBack<in SimpleData>) {
        request(ApiClient.mService.requestLiveNum(uuid), callBack)
    }

    /**
     * 直播间-查询子直播间信息
     */
    fun getSubLiveInfo(uuid: String, callBack: RequestCallBack<in SubLiveInfo>) {
        // The second argument is fixed at 0; only the uuid varies.
        request(ApiClient.mService.getSubLiveInfo(uuid, 0), callBack)
    }

    /**
     * 直播间-查询直播间信息
     */
    fun getLiveInfo(uuid: String, callBack: RequestCallBack<in LiveInfo>) {
        request(ApiClient.mService.getLiveInfo(uuid), callBack)
    }


    /**
     * 直播间-获取UserSig
     */
    fun getUserSig(userId: String, callBack: RequestCallBack<in SimpleData>) {
        // Prefixes the user id with "u" before asking for the signature, so userId "42" is sent as
        // "u42". Callers pass the bare id.
        request(
            ApiClient.mService.getUserSig("u$userId"),
            callBack
        )
    }

    /**
     * 直播间-创建直播间
     */
    fun createLiveStream(
        title: String,
        desc: String,
        cover: String,
        start_time: String,
        end_time: String,
        username: String,
        userid: String,
        usertype: String,
        stream_name: String,
        live_status: String,
        mobile_type: String,
        live_width: Int,
        live_height: Int,
        material_video_url: String,
        store_id: Int,
        attrIds: String,
        visible_type: Int,
        transfer_type: Int,
        mini_visible_type: Int,
        callBack: RequestCallBack<in CreateLiveInfo>
    ) {
        // Each of the nineteen arguments other than the callback is copied into the map under its
        // own parameter name. None is dropped or defaulted, so empty strings are sent as empty
        // values.
        val map = mutableMapOf<String, Any>()
        map["title"] = title
        map["desc"] = desc
        map["cover"] = cover
        map["start_time"] = start_time
        map["end_time"] = end_time
        map["username"] = username
        map["userid"] = userid
        map["usertype"] = usertype
        map["stream_name"] = stream_name
        map["live_status"] = live_status
        map["mobile_type"] = mobile_type
        map["live_width"] = live_width
        map["live_height"] = live_height
        map["material_video_url"] = material_video_url
        map["store_id"] = store_id
        map["attrIds"] = attrIds
        map["visible_type"] = visible_type
        map["transfer_type"] = transfer_type
        map["mini_visible_type"] = mini_visible_type
        request(ApiClient.mService.createLiveStream(map), callBack)
    }

    /**
     * 直播间-根据uuid更新直播状态
     */
    fun updateLiveStatusV2(
        uuid: String,
        live_status: String,
        title: String,
        desc: String,
        cover: String,
        visible_type: Int,
        transfer_type: Int,
        mini_visible_type: Int,
        callBack: RequestCallBack<in String>
    ) {
        // The arguments are positional and must stay in this order, matching the
        // updateLiveStatusV2 declaration.
        request(
            ApiClient.mService.updateLiveStatusV2(
                uuid,
                live_status,
                title,
                desc,
                cover,
                visible_type,
                transfer_type,
                mini_visible_type
            ), callBack
        )
    }

    /**
     * 直播间-直播间更新直播状态及结束
     */
    fun updateLiveStatusOver(uuid: String, callBack: RequestCallBack<in String>) {
        // Only the uuid is sent.
        request(ApiClient.mService.updateLiveStatusOver(uuid), callBack)
    }


    /**
     * 直播间-根据ids更新状态
     */
    fun postUpdateStatus(
        type: Int,
        ids: String,
        status: Int,
        callBack: RequestCallBack<in String>
    ) {
        // ids is one string passed as given, so any joining of several ids happens in the caller.
        request(ApiClient.mService.postUpdateStatus(type, ids, status), callBack)
    }

    /**
     * 自媒体管理-获取我的作品列表
     */
    fun getMyWorksList(
        type: Int,
        pageNo: Int,
        searchKey: String,
        callBack: RequestCallBack<in List<IntroInfo>>
    ) {
        // The page size is fixed at 10, and searchKey follows it.
        request(
            ApiClient.mService.getMyWorksList(type, pageNo, 10, searchKey),
            callBack
        )
    }

    /**
     * 自媒体管理-获取我的作品详情
     */
    fun getMyWorksDetail(type: Int, id: Int, callBack: RequestCallBack<in IntroInfo>) {
        // Both type and id go to the service unchanged.
        request(ApiClient.mService.getMyWorksDetail(type, id), callBack)
    }

    /**
     * 自媒体管理-更新我的作品详情
     */
    fun editMyWork(
        type: Int,
        id: Int,
        title: String,
        content: String,
        cover: String,
        desc: String,
        item_coupon: String,
        attrIds: String,
        url: String,
        visible_type: Int,
        transfer_type: Int,
        mini_visible_type: Int,
        topic_ids: String,
        callBack: RequestCallBack<in String>
    ) {
        // All thirteen values other than the callback go into the map under their parameter names.
        // item_coupon, attrIds and topic_ids are single strings whose format is set by the caller.
        val map = mutableMapOf<String, Any>()
        map["type"] = type
        map["id"] = id
        map["title"] = title
        map["content"] = content
        map["cover"] = cover
        map["desc"] = desc
        map["item_coupon"] = item_coupon
        map["attrIds"] = attrIds
        map["url"] = url
        map["visible_type"] = visible_type
        map["transfer_type"] = transfer_type
        map["mini_visible_type"] = mini_visible_type
        map["topic_ids"] = topic_ids
        request(ApiClient.mService.editMyWork(map), callBack)
    }

    /**
     * 自媒体管理-获取直播间信息
     */
    fun getLiveStreamRoomInfo(
        user_id: Int, callBack: RequestCallBack<in SimpleData>
    ) {
        // user_id is the only input.
        request(ApiClient.mService.getLiveStreamRoomInfo(user_id), callBack)
    }

    /**
     * 自媒体管理-更新活动说明
     */
    fun updateMyLiveStreamRoom(
        room_notice: String,
        callBack: RequestCallBack<in String>
    ) {
        // room_notice is sent as a plain argument, not in a JSON body, unlike updateMyRoomInfo.
        request(ApiClient.mService.updateMyLiveStreamRoom(room_notice), callBack)
    }


    /**
     * 自媒体管理-获取微信分享码
     */
    fun shareWechatCode(
        page_url: String,
        scene: String,
        callBack: RequestCallBack<in String>
    ) {
        // page_url and scene pass through unchanged, and the callback receives a String.
        request(ApiClient.mService.shareWechatCode(page_url, scene), callBack)
    }

    /**
     * 自媒体管理-获取我的直播室信息
     */
    fun getMyRoomInfo(callBack: RequestCallBack<in LiveRoomInfo>) {
        request(ApiClient.mService.getMyRoomInfo(), callBack)
    }

    /**
     * 自媒体管理-获取别人直播室信息
     */
    fun getRoomInfo(user_id: Int, callBack: RequestCallBack<in LiveRoomInfo>) {
        // Takes another user's id, whereas getMyRoomInfo takes none.
        request(ApiClient.mService.getRoomInfo(user_id), callBack)
    }

    /**
     * 自媒体管理-查询我的直播记录列表--按月分
     */
    fun queryLiveRecordList(
        page: Int,
        month: String,
        callBack: RequestCallBack<in List<IntroInfo>>
    ) {
        // The page size is fixed at 10, and month is passed as given.
        request(ApiClient.mService.queryLiveRecordList(page, 10, month), callBack)
    }

    /**
     * 自媒体管理-更新我的直播室信息
     */
    fun updateMyRoomInfo(
        room_title: String, room_cover: String,
        room_notice: String,
        callBack: RequestCallBack<in String>
    ) {
        // All three room fields are always sent, so an empty string overwrites whatever the
        // service holds for that field.
        val json = JSONObject().apply {
            put("room_title", room_title)
            put("room_cover", room_cover)
            put("room_notice", room_notice)
        }
        request(
            ApiClient.mService.updateMyRoomInfo(createBody(json.toString())),
            callBack
        )
    }

    /**
     * 自媒体管理-查看别人直播室的直播记录列表
     */
    fun getRoomRecordList(
        userId: Int,
        pageNo: Int,
        callBack: RequestCallBack<in List<IntroInfo>>
    ) {
        // The page size is fixed at 10 here, not taken from Constants.PAGESIZE.
        request(ApiClient.mService.getRoomRecordList(userId, pageNo, 10), callBack)
    }

    /**
     * 工作--获取粉丝拥有储值额度
     */
    fun getMemberRecharge(
        member_id: Int,
        store_id: Int, callBack: RequestCallBack<in Double>
    ) {
        // member_id and store_id come from the caller, and the callback expects a Double.
        request(ApiClient.mService.getMemberRecharge(member_id, store_id), callBack)
    }

    /**
     * 工作--获取聊天列表
     */
    fun getMsgChatList(callBack: RequestCallBack<in List<MessageBean>>) {
        request(ApiClient.mService.getMsgChatList(), callBack)
    }


    /**
     * 工作--粉丝聊天列表
     */
    fun getMemberChatList(
        member_id: Int,
        page: Int,
        callBack: RequestCallBack<in List<ChatMsg>>
    ) {
        // page goes out unchanged.
        request(ApiClient.mService.getMemberChatList(member_id, page), callBack)
    }

    /**
     * 工作--发送文本消息
     */

    fun postToMemberTextMsg(member_id: Int, content: String, callBack: RequestCallBack<in String>) {

        // The member id goes in the service call, and only content goes in the body.
        val json = JSONObject().apply { put("content", content) }

        request(
            ApiClient.mService.postToMemberTextMsg(
                member_id, createBody(json.toString())
            ), callBack
        )

    }

    /**
     * 工作--发送图片消息
     */

    fun postToMemberImgMsg(
        member_id: Int,
        path: String,
        width: Int,
        height: Int,
        callBack: RequestCallBack<in String>
    ) {

        // width and height are sent under image_width and image_height, while path keeps its name.
        val json = JSONObject().apply {
            put("path", path)
            put("image_width", width)
            put("image_height", height)
        }

        request(
            ApiClient.mService.postToMemberImgMsg(
                member_id, createBody(json.toString())
            ), callBack
        )

    }

    /**
     * 工作--消息已读
     */

    fun postReadChatMsg(
        member_id: Int,
        callBack: RequestCallBack<in String>
    ) {
        // Only the member id is sent; no message ids are involved.
        request(
            ApiClient.mService.postReadChatMsg(member_id),
            callBack
        )
    }

    /**
     * 工作-上传更新信息
     */
    fun uploadInfo(callBack: RequestCallBack<in SimpleData>) {
        // Reports Build.MODEL, the device model from the Android framework, together with
        // Constants.token, a fixed string literal and the platform name "android".
        request(
            ApiClient.mService.uploadInfo(Constants.token,
                "4.0.3", Build.MODEL, "android"),
            callBack
        )
    }

    /**
     * 工作--发送小程序消息
     */

    fun postToMemberMiniMsg(
        member_id: Int,
        url: String,
        content: String,
        path: String,
        callBack: RequestCallBack<in String>
    ) {
        // url is sent under mini_url, while path and content keep their names.
        val json = JSONObject().apply {
            put("path", path)
            put("mini_url", url)
            put("content", content)
        }

        request(
            ApiClient.mService.postToMemberMiniMsg(
                member_id, createBody(json.toString())
            ), callBack
        )
    }

    /**
     * 工作-搜索商品列表
     */
    fun searchGoodsList(
        page: Int, searchKey: String,
        callBack: RequestCallBack<in List<Good>>
    ) {
        // Arguments go in a different order from the method's: searchKey first, then the store id,
        // page and a fixed size of 10.
        request(
            ApiClient.mService.searchGoodsList(
                searchKey,
                Constants.user.current_user_store_role.store_id, page, 10
            )
            , callBack
        )
    }

    /**
     * 工作-搜索文章
     */
    fun getContentLists(
        page: Int,
        searchKey: String,
        callBack: RequestCallBack<in List<IntroInfo>>
    ) {
        // The first argument is always an empty string, and the page size is fixed at 10.
        request(
            ApiClient.mService.getContentLists("", searchKey, page, 10),
            callBack
        )
    }


    /**
     * 工作-搜索直播
     */
    fun getLiveLists(page: Int, searchKey: String, callBack: RequestCallBack<in List<IntroInfo>>) {
        // The order here is the empty first argument, page, a size of 10 and then the search key.
        // getContentLists instead puts the key before the page.
        request(
            ApiClient.mService.getLiveLists("", page, 10, searchKey),
            callBack
        )
    }

    /**
     * 销售路径
     */
    fun getMiniLists(callBack: RequestCallBack<in List<MiniPath>>) {
        // Only Constants.token is sent.
        request(ApiClient.mService.getMiniLists(Constants.token), callBack)
    }

    /**
     * 员工管理-删除并转交
     */
    fun delAndTransStaff(
        id: Int,
        recv_id: Int,
        callBack: RequestCallBack<in String>
    ) {
        // Both the staff id and the receiving staff id are plain arguments, with no token.
        request(ApiClient.mService.delAndTransStaff(id, recv_id), callBack)
    }

    /**
     * 欢讯-获取唯一账号ID
     */
    fun getHuanXunAccountId(callBack: RequestCallBack<in SimpleData>) {
        // This call goes through ApiClient, while the rest of this group uses ApiClient2.
        request(ApiClient.mService.getHuanXunAccountId(), callBack)
    }

    /**
     * 欢讯-获取验证码
     */
    fun getHuanXunVerifyCode(phone: String, callBack: RequestCallBack<in SimpleData>) {
        // businessType is always the string "1", and the request goes through ApiClient2.
        val json = JSONObject().apply {
            put("userMobile", phone)
            put("businessType", "1")
        }
        request(
            ApiClient2.mService.getHuanXunVerifyCode(createBody(json.toString())),
            callBack
        )
    }

    /**
     * 欢讯-注册唯一账号
     */
    fun postHuanXunAccountRegister(
        type: String,
        code: String,
        userInfo: AccountUserInfo?,
        businessInfo: AccountBusinessInfo?,
        callBack: RequestCallBack<in SimpleData>
    ) {
        // userType "2" builds a userInfo object from userInfo; any other value builds businessInfo
        // from businessInfo. The selected argument is dereferenced with !!, so a null there throws
        // NullPointerException before any request. The other argument is never read and may be
        // null.
        val json = JSONObject().apply {
            put("userType", type)
            put("smsCode", code)
            if (type == "2") {
                // The nested object is attached under userInfo. putOpt with a non-null value
                // behaves like put.
                val j3 = JSONObject().apply {
                    put("userName", userInfo!!.userName)
                    put("certId", userInfo.certId)
                    put("userMobile", userInfo.userMobile)
                }
                putOpt("userInfo", j3)
            } else {
                // Twenty business fields are copied one to one under their property names. Values
                // are sent as they are, with no format check on dates, phone numbers or account
                // numbers.
                val j3 = JSONObject().apply {
                    put("contactName", businessInfo!!.contactName)
                    put("contactMobile", businessInfo.contactMobile)
                    put("corpName", businessInfo.corpName)
                    put("socialCreditCode", businessInfo.socialCreditCode)
                    put("licenseStartDate", businessInfo.licenseStartDate)
                    put("licenseEndDate", businessInfo.licenseEndDate)
                    put("corpBusinessAddress", businessInfo.corpBusinessAddress)
                    put("corpRegAddress", businessInfo.corpRegAddress)
                    put("corpFixedTelephone", businessInfo.corpFixedTelephone)
                    put("businessScope", businessInfo.businessScope)
                    put("legalName", businessInfo.legalName)
                    put("legalMobile", businessInfo.legalMobile)
                    put("legalCertType", businessInfo.legalCertType)
                    put("legalCertId", businessInfo.legalCertId)
                    put("legalCertStartDate", businessInfo.legalCertStartDate)
                    put("legalCertEndDate", businessInfo.legalCertEndDate)
                    put("bankAcctType", businessInfo.bankAcctType)
                    put("bankAcctName", businessInfo.bankAcctName)
                    put("bankId", businessInfo.bankId)
                    put("bankAcctNo", businessInfo.bankAcctNo)

                }
                putOpt("businessInfo", j3)
            }
        }
        request(
            ApiClient2.mService.postHuanXunAccountRegister(createBody(json.toString())),
            callBack
        )
    }

    /**
     * 欢讯-上传复印件
     */
    fun postUploadPhotocopy(
        copyType: String,
        img1: String,
        img2: String,
        callBack: RequestCallBack<in SimpleData>
    ) {

        // copyType "1" and "3" both put img1 and img2 as identityFront and identityContrary. "2"
        // puts only img1 as enterpriseFront and "4" only img1 as personWithIdPhoto, so img2 is
        // ignored for those two.
        val json = JSONObject().apply {
            put("copyType", copyType)

            val j2 = JSONObject().apply {
                when (copyType) {
                    "1" -> {
                        put("identityFront", img1)
                        put("identityContrary", img2)
                    }
                    "2" -> {
                        put("enterpriseFront", img1)
                    }
                    "3" -> {
                        put("identityFront", img1)
                        put("identityContrary", img2)
                    }
                    "4" -> {
                        put("personWithIdPhoto", img1)
                    }
                }
            }

            // certInfo is attached whatever copyType was; an unknown copyType sends it as an empty
            // object {}.
            putOpt("certInfo", j2)
        }

        request(
            ApiClient2.mService.postUploadPhotocopy(createBody(json.toString())),
            callBack
        )
    }

    /**
     * 欢讯-获取认证状态
     */
    fun getAccountStatus(callBack: RequestCallBack<in CertListInfo>) {
        // Takes no arguments and goes through ApiClient2.
        request(ApiClient2.mService.getAccountStatus(), callBack)
    }

    /**
     * 欢讯-获取个人/企业信息
     */
    fun getAccountInfo(callBack: RequestCallBack<in AccountInfo>) {
        request(ApiClient2.mService.getAccountInfo(), callBack)
    }

    /**
     * 欢讯-获取银行卡列表
     */
    fun getBankCardList(callBack: RequestCallBack<in BankCardList>) {
        request(ApiClient2.mService.getBankCardList(), callBack)
    }

    /**
     * 欢讯-添加银行卡
     */
    fun postAddBankCard(
        accountType: String,
        name: String,
        bankId: String,
        cardNo: String,
        callBack: RequestCallBack<in SimpleData>
    ) {
        // The card number is sent under cardNo, whereas registration sends the account number as
        // bankAcctNo. accountType and name map to bankAcctType and bankAcctName.
        val json = JSONObject().apply {
            put("bankAcctType", accountType)
            put("bankAcctName", name)
            put("bankId", bankId)
            put("cardNo", cardNo)
        }
        request(
            ApiClient2.mService.postAddBankCard(createBody(json.toString())),
            callBack
        )
    }

    /**
     * 欢讯-获取用户余额信息
     */
    fun getAccountBalance(callBack: RequestCallBack<in AccountBalanceInfo>) {
        request(ApiClient2.mService.getAccountBalance(), callBack)
    }

    /**
     * 欢讯-获取用户余额变动信息
     */
    fun getWalletList(
        page: Int,
        start_at: String,
        end_at: String,
        callBack: RequestCallBack<in WalletListBean>
    ) {
        // Every value is a string, including page, so page 2 becomes "2", and pageSize is fixed at
        // "10". The dates go under startDt and endDt.
        val json = JSONObject().apply {
            put("page", page.toString())
            put("pageSize", "10")
            put("startDt", start_at)
            put("endDt", end_at)
        }
        request(
            ApiClient2.mService.getWalletList(createBody(json.toString())),
            callBack
        )
    }

    /**
     * 欢讯-提现申请
     */
    fun postWithDraw(
        cardId: String, trxAmt: String,
        callBack: RequestCallBack<in SimpleData>
    ) {

        // trxAmt is a string passed as given, so no rounding or unit conversion happens here.
        val json = JSONObject().apply {
            put("cardId", cardId)
            put("trxAmt", trxAmt)
        }
        request(
            ApiClient2.mService.postWithDraw(createBody(json.toString())),
            callBack
        )
    }

    /**
     * 欢讯-检查账户
     */
    fun getCheckAccount(callBack: RequestCallBack<in SimpleData>) {
        request(ApiClient2.mService.getCheckAccount(), callBack)
    }

    /**
     * 工作-搜索子店铺列表
     */
    fun searchSubStoreList(
        page: Int,
        value: String,
        callBack: RequestCallBack<in List<SubStoreInfo>>
    ) {
        // value comes before page, and the page size is Constants.PAGESIZE.
        request(
            ApiClient.mService.searchSubStoreList(
                value,
                page, Constants.PAGESIZE
            ), callBack
        )
    }

    /**
     * 工作-预约核销
     */
    fun postReservationVerify(
        type: Int,
        id: Int,
        code: String,
        callBack: RequestCallBack<in SimpleData>
    ) {

        // type 1 verifies by id through the manual call and ignores code. Any other type verifies
        // by code and ignores id.
        if (type == 1) {
            request(ApiClient.mService.putReservationVerifyByManual(id), callBack)
        } else {
            request(ApiClient.mService.postReservationVerifyByCode(code), callBack)
        }
    }

    /**
     * 分销情况-获取页面信息
     */
    fun getDistributionCenterInfo(callBack: RequestCallBack<in DistributionCenterInfo>) {
        // The ApiClient3 calls in this group take the mall type from
        // CommonUtils.getOnlineMallType() and a route string such as "commission.index". For most
        // of them the order is mall type, route, token.
        request(
            ApiClient3.mService.getDistributionCenterInfo(
                CommonUtils.getOnlineMallType(),
                "commission.index",
                CommonUtils.getToken()
            )
            , callBack
        )
    }

    /**
     * 分销情况-获取商品订单列表
     */
    fun getCommissionList(
        page: Int,
        status: String,
        callBack: RequestCallBack<in CommissionOrderInfo>
    ) {
        // page and status follow the token; status is a string here.
        request(
            ApiClient3.mService.getCommissionList(
                CommonUtils.getOnlineMallType(),
                "commission.order.get_list",
                CommonUtils.getToken(), page, status
            )
            , callBack
        )
    }

    /**
     * 任务-获取任务列表
     */
    fun getReward(
        periodtype: Int,
        start_time: String,
        end_time: String,
        is_task: Int,
        callBack: RequestCallBack<in RewardBean>
    ) {
        // The argument order differs from the other ApiClient3 calls: the route comes first, the
        // mall type second, and Constants.token last.
        request(
            ApiClient3.mService.getReward(
                "commission.reward.get_reward_list",
                CommonUtils.getOnlineMallType(),
                periodtype,
                start_time,
                end_time,
                is_task,
                Constants.token
            ), callBack
        )
    }

    /**
     * 任务-领取任务奖励
     */
    fun getChallenge(id: String, callBack: RequestCallBack<in Int>) {
        // Follows getReward's order, with the route before the mall type and the token last. The
        // reward id is a string.
        request(
            ApiClient3.mService.getChallenge(
                "commission.reward.receive",
                CommonUtils.getOnlineMallType(),
                id,
                Constants.token
            ), callBack
        )
    }


    /**
     * 分销情况- 获取下级列表
     */
    fun getCommissionDownList(
        page: Int,
        callBack: RequestCallBack<in List<DistributionMember>>
    ) {
        // page follows the token, and a fixed 1 comes last.
        request(
            ApiClient3.mService.getCommissionDownList(
                CommonUtils.getOnlineMallType(),
                "commission.down.get_list",
                CommonUtils.getToken(),
                page,
                1
            ), callBack
        )
    }

    /**
     * 分销情况- 获取我的佣金
     */
    fun getDistributionMoney(callBack: RequestCallBack<in DistributionMoney>) {
        // Takes no arguments of its own; only the mall type, route and token are sent.
        request(
            ApiClient3.mService.getDistributionMoney(
                CommonUtils.getOnlineMallType(),
                "commission.withdraw",
                CommonUtils.getToken()
            ), callBack
        )
    }

    /**
     * 分销情况- 申请提现
     */
    fun postApplyWithdraw(callBack: RequestCallBack<in String>) {
        // The last argument is always the string "2".
        request(
            ApiClient3.mService.postApplyWithdraw(
                CommonUtils.getOnlineMallType(),
                "commission.apply",
                CommonUtils.getToken(),
                "2"
            ), callBack
        )
    }

    /**
     * 分销情况- 获取提现记录列表
     */
    fun getWithdrawnList(
        page: Int,
        status: Int,
        callBack: RequestCallBack<in WithdrawnList>
    ) {
        // page and status are Ints here, unlike the string status in getCommissionList.
        request(
            ApiClient3.mService.getWithdrawnList(
                CommonUtils.getOnlineMallType(),
                "commission.log.get_list",
                CommonUtils.getToken(),
                page,
                status
            ), callBack
        )
    }


    /**
     * 文章-获取话题列表
     */
    fun getTopics(page: Int, callBack: RequestCallBack<in List<IdName>>) {
        // page goes out with Constants.PAGESIZE.
        request(
            ApiClient.mService.getTopics(
                page, Constants.PAGESIZE
            ), callBack
        )
    }

    /**
     * 文章-创建话题列表
     */
    fun postCreateTopics(name: String, callBack: RequestCallBack<in String>) {
        request(
            ApiClient.mService.postCreateTopics(
                name
            ), callBack
        )
    }


    /**
     * 会员管理-会员绑定新导购
     */
    fun postBindGuide(
        memberId: Int,
        guideId: Int,
        callBack: RequestCallBack<in SimpleData>
    ) {

        // The store comes from the session, while memberId and guideId are sent as given.
        val json = JSONObject().apply {
            put("guideId", guideId)
            put("storeId", Constants.user.current_user_store_role.store_id)
            put("memberId", memberId)
        }

        request(
            ApiClient.mService.postBindGuide(createBody(json.toString())),
            callBack
        )
    }

    /**
     * 文章-文章话题列表
     */

    fun getContentTopics(
        object_id: String,
        object_type: String,
        callBack: RequestCallBack<in List<IdName>>
    ) {
        request(
            ApiClient.mService.getContentTopics(
                object_id, object_type
            ), callBack
        )
    }


    /**
     * 分销情况-获取排行榜列表
     * type  1：排行榜，2：任务冲刺
     */

    fun getCommissionRank(
        type: Int,
        id: Int,
        starttime: String = "",
        endtime: String = "",
        callBack: RequestCallBack<in List<CommissionRankBean>>
    ) {

        // type 1 loads the plain rank and ignores id, starttime and endtime. Every other value,
        // not only 2, loads the reward rank with those three, and the time strings default to
        // empty.
        if (type == 1) {
            request(
                ApiClient3.mService.getCommissionRank(
                    CommonUtils.getOnlineMallType(),
                    "commission.rank",
                    CommonUtils.getToken()
                ), callBack
            )
        } else {
            request(
                ApiClient3.mService.getCommissionRewardRank(
                    CommonUtils.getOnlineMallType(),
                    "commission.reward.get_ranks",
                    CommonUtils.getToken(), id, starttime, endtime
                )
                , callBack
            )
        }

    }


    /**
     * 分销情况-获取我的排名信息
     */

    fun getMyRankInfo(callBack: RequestCallBack<in MyRankInfo>) {
        request(
            ApiClient3.mService.getMyRankInfo(
                CommonUtils.getOnlineMallType(),
                "commission.rank.myrank",
                CommonUtils.getToken()
            ), callBack
        )
    }

    /**
     * 分销情况-获取我的提现记录
     */

    fun getDistributionWithdrawDetail(
        page: Int,
        id: String,
        callBack: RequestCallBack<in List<WithdrawDetail>>
    ) {
        // page comes before the record id, which is a string.
        request(
            ApiClient3.mService.getDistributionWithdrawDetail(
                CommonUtils.getOnlineMallType(),
                "commission.log.detail_list",
                CommonUtils.getToken(),
                page,
                id
            ), callBack
        )
    }

    /**
     * 会员管理-获取购物车
     */
    fun getMemberCart(
        unionid: String,
        callBack: RequestCallBack<in CartGoodsList>
    ) {
        // merch_id is always an empty string, and r carries the route. The map goes to ApiClient3
        // with no token, keyed to the member only by unionid.
        val map = mutableMapOf<String, Any>()
        map["i"] = CommonUtils.getOnlineMallType()
        map["r"] = "member.cart.get_merch_cart"
        map["merch_id"] = ""
        map["unionid"] = unionid

        request(ApiClient3.mService.getMemberCart(map), callBack)
    }

    /**
     * 会员管理-获取个人订单列表
     */
    fun getMemberMallOrder(
        unionid: String,
        page: Int,
        callBack: RequestCallBack<in List<MallOrder>>
    ) {
        // Same map as getMemberCart, with the route "order.get_list" plus page.
        val map = mutableMapOf<String, Any>()
        map["i"] = CommonUtils.getOnlineMallType()
        map["r"] = "order.get_list"
        map["merch_id"] = ""
        map["unionid"] = unionid
        map["page"] = page

        request(ApiClient3.mService.getMemberMallOrder(map), callBack)
    }

    /**
     * 会员管理-获取个人订单数量
     */
    fun getMemberMallOrderCount(
        unionid: String,
        callBack: RequestCallBack<in MallOrderCount>
    ) {
        // Same map as getMemberCart, with the route "order.order_count_list" and no page.
        val map = mutableMapOf<String, Any>()
        map["i"] = CommonUtils.getOnlineMallType()
        map["r"] = "order.order_count_list"
        map["merch_id"] = ""
        map["unionid"] = unionid

        request(ApiClient3.mService.getMemberMallOrderCount(map), callBack)
    }

    /**
     * 会员管理-会员互动记录
     */
    fun getMemberInteract(
        member_id: Int,
        page: Int,
        callBack: RequestCallBack<in MemberInteractBean>
    ) {
        // page goes out with Constants.PAGESIZE.
        request(
            ApiClient.mService.getMemberInteract(
                member_id,
                page, Constants.PAGESIZE
            ), callBack
        )
    }


    /**
     * 工作-获取回访列表
     */
    fun getReturnVisitList(page: Int, callBack: RequestCallBack<in List<ReturnVisitBean>>) {
        // Scoped to the current store id from Constants.user.
        request(
            ApiClient.mService.getReturnVisitList(
                page, Constants.PAGESIZE,
                Constants.user.current_user_store_role.store_id
            ), callBack
        )
    }

    /**
     * 工作-获取回访详情
     */
    fun getReturnVisitDetail(
        id: Int,
        undone: Int,
        callBack: RequestCallBack<in VisitDetailBean>
    ) {
        // undone is forwarded as an Int with the id.
        request(
            ApiClient.mService.getReturnVisitDetail(
                id,
                undone
            ), callBack
        )
    }

    /**
     * 工作-回访会员
     */
    fun postReturnVisitMember(
        record_id: Int,
        member_id: Int,
        callBack: RequestCallBack<in List<String>>
    ) {
        // record_id is sent under return_visit_record_id, and the callback receives a list of
        // strings.
        val json = JSONObject().apply {
            put("return_visit_record_id", record_id)
            put("member_id", member_id)
        }
        request(
            ApiClient.mService.postReturnVisitMember(createBody(json.toString())),
            callBack
        )
    }

    /**
     * 素材-获取素材列表
     */
    fun getMaterialLists(
        name: String,
        cat_id: String, type: String,
        media_type: String,
        status: Int,
        tag_ids: String,
        page: Int,
        callBack: RequestCallBack<in MaterialList>
    ) {

        // status is the only value converted, to its decimal string. The rest are forwarded as
        // given, with Constants.PAGESIZE as the page size.
        request(
            ApiClient.mService.getMaterialLists(
                name, cat_id, type, media_type, status.toString(), tag_ids, page, Constants.PAGESIZE
            ), callBack
        )
    }

    /**
     * 消耗-获取看板列表
     */
    fun getReportLists(page: Int, callBack: RequestCallBack<in List<ReportBoard>>) {
        // The last argument is always the string "3".
        request(ApiClient.mService.getReportLists(page, Constants.PAGESIZE, "3"), callBack)
    }


    /**
     * 素材-获取分类
     */
    fun getMaterialCategoryBean(callBack: RequestCallBack<in List<MaterialCategoryBean>>) {
        // This and the next two methods send only the token, and all three deliver a list of
        // MaterialCategoryBean.
        request(ApiClient.mService.getMaterialCategoryBean(CommonUtils.getToken()), callBack)
    }

    /**
     * Same call shape as getMaterialCategoryBean, routed to getMaterialAllCate.
     */
    fun getMaterialAllCate(callBack: RequestCallBack<in List<MaterialCategoryBean>>) {
        request(ApiClient.mService.getMaterialAllCate(CommonUtils.getToken()), callBack)
    }

    /**
     * Same call shape and result type as getMaterialCategoryBean, routed to getMaterialTags.
     */
    fun getMaterialTags(callBack: RequestCallBack<in List<MaterialCategoryBean>>) {
        request(ApiClient.mService.getMaterialTags(CommonUtils.getToken()), callBack)
    }


    /**
     * 消耗-添加素材下载
     */
    fun addMaterialDownload(id: Int, callBack: RequestCallBack<in String>) {
        // The material id is the only input.
        request(ApiClient.mService.addMaterialDownload(id), callBack)
    }

    /**
     * Wraps the single id in a one-element ids array, so id 7 sends {"ids":[7]}.
     */
    fun addMaterialShare(id: Int, callBack: RequestCallBack<in String>) {
        val json = JSONObject().apply {
            put("ids", JSONArray().apply { put(id) })
        }
        request(
            ApiClient.mService.addMaterialShare(createBody(json.toString())),
            callBack
        )
    }

    /**
     * 消耗-获取日历列表
     */
    fun getCalendars(callBack: RequestCallBack<in List<IdName>>) {
        // Asks for page 1 with a size of 10000 and an empty filter, so up to 10000 entries arrive
        // in one call.
        request(ApiClient.mService.getCalendars(1, 10000, ""), callBack)
    }

    /**
     * 消耗-获取日历计划列表
     */
    fun getCalendarPlans(
        start_time: String,
        end_time: String,
        ids: String,
        callBack: RequestCallBack<in List<CalendarPlan>>
    ) {
        request(ApiClient.mService.getCalendarPlans(start_time, end_time, ids), callBack)
    }


    /**
     * 投放-私有化获取渠道列表
     */
    fun getPrivateDistributes(
        project_id: String,
        callBack: RequestCallBack<in List<PrivateDistribute>>
    ) {
        request(ApiClient.mService.getPrivateDistributes(project_id), callBack)
    }

    /**
     * 投放-获取计划列表
     */
    fun getOceanAds(project_id: String, callBack: RequestCallBack<in OceanAd>) {
        // The second argument is always "1", the same as in getOceanCreatives.
        request(ApiClient.mService.getOceanAds(project_id, "1"), callBack)
    }

    /**
     * 投放-获取创意列表
     */
    fun getOceanCreatives(project_id: String, callBack: RequestCallBack<in OceanCreative>) {
        request(ApiClient.mService.getOceanCreatives(project_id, "1"), callBack)
    }

    /**
     * 消耗-获取创意列表
     */
    fun getOceanCreativeList(
        project_id: String,
        callBack: RequestCallBack<in List<SimpleCreative>>
    ) {

        // project_id is parsed with toInt(), so a non-numeric id throws NumberFormatException
        // before sending. One page of up to 10000 items is requested: project_id "15" sends page
        // 1, page_size 10000 and project_ids [15].
        val json = JSONObject().apply {
            put("page", 1)
            put("page_size", 10000)
            put("project_ids", JSONArray().apply { put(project_id.toInt()) })
        }

        request(
            ApiClient.mService.getOceanCreativeList(createBody(json.toString())),
            callBack
        )
    }

    /**
     * 消耗-获取具体创意详情
     */
    fun getOceanCreativeReport(
        project_id: Int,
        creative_id: Long,
        start_date: String,
        end_date: String,
        view: Int,
        callBack: RequestCallBack<in List<CreativeReportBean>>
    ) {

        // Only the first 10 rows are requested. The project and creative ids are each wrapped in a
        // one-element array, and creative_id stays a Long.
        val json = JSONObject().apply {
            put("page", 1)
            put("page_size", 10)
            put("project_ids", JSONArray().apply { put(project_id) })
            put("creative_ids", JSONArray().apply { put(creative_id) })
            put("start_date", start_date)
            put("end_date", end_date)
            put("view", view)
        }

        request(
            ApiClient.mService.getOceanCreativeReport(createBody(json.toString())),
            callBack
        )


    }

    /**
     * 规划-素材审核
     */
    fun auditMaterials(ids: List<Int>, result: Int, callBack: RequestCallBack<in String>) {

        // ids are copied in list order, and an empty list sends [].
        val json = JSONObject().apply {
            put("audit_result", result)
            put("ids", JSONArray().apply { ids.forEach { put(it) } })
        }

        request(
            ApiClient.mService.auditMaterials(createBody(json.toString())),
            callBack
        )
    }

    /**
     * 粉丝-获取群发计划
     */
    fun getBatchSendMsg(
        status: Int,
        page: Int,
        name: String,
        callBack: RequestCallBack<in List<BatchSendMsg>>
    ) {
        // status, page, Constants.PAGESIZE and name are passed in that order.
        request(
            ApiClient.mService.getBatchSendMsg(
                status,
                page, Constants.PAGESIZE, name
            ), callBack
        )
    }

    /**
     * 粉丝-添加群发计划
     */
    fun addBatchSend(
        name: String,
        msg_type: String,
        msg_content: String,
        send_time_type: String,
        send_time: String,
        ids: List<Int>,
        shareInfo: ShareInfo?,
        callBack: RequestCallBack<in SimpleData>
    ) {

        // send_time_type and msg_content are first written as given; the steps below may replace
        // send_time and msg_content.
        val json = JSONObject().apply {
            put("name", name)
            put("msg_type", msg_type)
            put("msg_content", msg_content)
            put("send_time_type", send_time_type)
            // send_time_type "setting" sends the caller's send_time. Any other value ignores
            // send_time and sends CommonUtils.getNow() instead.
            if (send_time_type == "setting") put("send_time", send_time)
            else put("send_time", CommonUtils.getNow())
            // For msg_type "inner" with a non-null shareInfo, inner_type is 2 when shareInfo.type
            // is "video" and 1 otherwise, and inner_id is shareInfo.id parsed with toInt().
            // msg_content is also overwritten with the JSON of TitleCover(title, cover), because
            // put replaces the earlier value. A null shareInfo keeps the caller's msg_content.
            if (msg_type == "inner" && shareInfo != null) {
                put("inner_type", if (shareInfo.type == "video") 2 else 1)
                put("inner_id", shareInfo.id.toInt())
                put(
                    "msg_content",
                    CommonUtils.getJsonStr(
                        TitleCover(
                            shareInfo.title,
                            shareInfo.cover
                        )
                    )
                )
            }
            // gc_ids is the ids list copied in order; an empty list sends [].
            put("gc_ids", JSONArray().apply { ids.forEach { put(it) } })
        }
        request(
            ApiClient.mService.addBatchSend(createBody(json.toString())),
            callBack
        )

    }

    /**
     * 粉丝-获取群好友列表
     */

    fun getChatGroup(
        page: Int, name: String,
        callBack: RequestCallBack<in List<ChatGroup>>
    ) {
        request(
            ApiClient.mService.getChatGroup(
                page,
                Constants.PAGESIZE,
                name
            ), callBack
        )
    }

    /**
     * 粉丝-获取公众号列表
     */

    fun getOfficialAccounts(
        name: String,
        page: Int,
        page_size: Int = Constants.PAGESIZE,
        callBack: RequestCallBack<in List<OfficialAccount>>
    ) {
        // page_size defaults to Constants.PAGESIZE but can be overridden, and the last argument is
        // always 1.
        request(
            ApiClient.mService.getOfficialAccounts(
                name,
                page,
                page_size,
                1
            ), callBack
        )
    }

    /**
     * 粉丝-获取抖音账号列表
     */

    fun getDouyinAccounts(
        name: String,
        page: Int,
        callBack: RequestCallBack<in List<DouyinAccount>>
    ) {
        // The page size is Constants.PAGESIZE, and the last argument is always 1.
        request(
            ApiClient.mService.getDouyinAccounts(
                name,
                page, Constants.PAGESIZE, 1
            ), callBack
        )
    }


    /**
     * 内容-获取商品列表
     */

    fun getGoodsList(name: String, page: Int, callBack: RequestCallBack<in List<Good>>) {

        // The current store id sits between name and page.
        request(
            ApiClient.mService.getGoodsList(
                name,
                Constants.user.current_user_store_role.store_id, page,
                Constants.PAGESIZE
            ), callBack
        )
    }

    /**
     * 内容-搜索子店铺列表
     */

    fun searchSubActList(
        page: Int,
        name: String,
        callBack: RequestCallBack<in List<SubStoreInfo>>
    ) {
        // The three fixed 1s are passed in the positions shown; only name and page vary.
        request(
            ApiClient.mService.searchSubActList(
                name, 1, 1,
                page,
                Constants.PAGESIZE,
                1
            ), callBack
        )
    }

    /**
     * 内容-添加组件
     */

    fun postContentWidget(
        type: Int,
        content_id: Int,
        content_type: Int,
        attaches: ArrayList<Attache>,
        callBack: RequestCallBack<in String>
    ) {

        // Builds one attaches entry per Attache, each carrying attches_type and its id or info
        // lists.
        val json = JSONObject().apply {
            put("content_id", content_id)
            put("content_type", content_type)
            val arr = JSONArray().apply {
                // The isNotEmpty check only skips the loop, so an empty list still sends
                // "attaches": [].
                if (attaches.isNotEmpty()) {
                    attaches.forEach { item ->
                        put(JSONObject().apply {
                            put("attches_type", item.attches_type)
                            // attches_type 3 sends both attach_ids and attach_mall_ids, and 7
                            // sends attach_info items unconverted. Every other type sends
                            // attach_ids alone. Ids in both id lists pass through toInt().
                            when (item.attches_type) {
                                3 -> {
                                    val a1 = JSONArray().apply {
                                        item.attach_ids.forEach {
                                            put(
                                                it.toInt()
                                            )
                                        }
                                    }
                                    val a2 = JSONArray().apply {
                                        item.attach_mall_ids.forEach {
                                            put(
                                                it.toInt()
                                            )
                                        }
                                    }
                                    putOpt("attach_ids", a1)
                                    putOpt("attach_mall_ids", a2)
                                }
                                7 -> {
                                    val a1 =
                                        JSONArray().apply { item.attach_info.forEach { put(it) } }
                                    putOpt("attach_info", a1)
                                }
                                else -> {
                                    val a1 =
                                        JSONArray().apply { item.attach_ids.forEach { put(it.toInt()) } }
                                    putOpt("attach_ids", a1)
                                }
                            }

                        })
                    }

                }
            }

            putOpt("attaches", arr)
        }

        // type 0 creates the widgets through postContentWidget; any other type sends the same body
        // to editContentWidget.
        if (type == 0) {
            request(
                ApiClient.mService.postContentWidget(createBody(json.toString())),
                callBack
            )
        } else {
            request(
                ApiClient.mService.editContentWidget(createBody(json.toString())),
                callBack
            )
        }


    }


    /**
     * 内容-获取文章组件
     */

    fun getContentWidgets(
        content_id: String,
        content_type: String,
        callBack: RequestCallBack<in List<ContentAttach>>
    ) {
        request(
            ApiClient.mService.getContentWidgets(
                content_id,
                content_type
            ), callBack
        )
    }

    /**
     * 内容-上传素材
     */

    fun uploadMaterial(json: JSONObject, callBack: RequestCallBack<in String>) {
        // The caller's JSONObject is serialised as is, with nothing added.
        request(
            ApiClient.mService.uploadMaterial(createBody(json.toString())),
            callBack
        )
    }

    /**
     * 内容-获取组织结构
     */

    fun getOrgList(callBack: RequestCallBack<in List<MaterialOrg>>) {
        // The root comes from Constants.user.group.org_root_id, so no argument is needed.
        request(
            ApiClient.mService.getOrgList(
                Constants.user.group.org_root_id
            ), callBack
        )
    }

    /**
     * 设置-获取组织结构下用户列表
     */

    fun getUserLists(
        page: Int,
        org: String,
        name: String,
        callBack: RequestCallBack<in UserList>
    ) {
        // org and name are passed as given, after page and Constants.PAGESIZE.
        request(
            ApiClient.mService.getUserLists(
                page, Constants.PAGESIZE, org, name
            ), callBack
        )
    }

    /**
     * 设置-获取组织结构下用户列表
     */

    fun getUnlimitedUserLists(
        page: Int,
        org: String,
        name: String,
        callBack: RequestCallBack<in UserList>
    ) {
        // Takes the same arguments as getUserLists; only the service call differs.
        request(
            ApiClient.mService.getUnlimitedUserLists(
                page, Constants.PAGESIZE, org, name
            ), callBack
        )
    }

    /**
     * 内容-获取公众号分组下粉丝列表
     */

    fun getOfficialFans(
        app_id: String,
        page: Int,
        name: String,
        callBack: RequestCallBack<in List<OfficialFans>>
    ) {
        // The second argument is always -1, and the page size is Constants.PAGESIZE.
        request(
            ApiClient.mService.getOfficialFans(
                app_id,
                -1, page, Constants.PAGESIZE, name
            ), callBack
        )
    }


    /**
     * 内容-获取视频文章热点
     */

    fun getHotContents(type: Int, callBack: RequestCallBack<in List<HotContentBean>>) {
        request(ApiClient.mService.getHotContents(type), callBack)
    }

    /**
     * 内容-获取抖音热点
     */

    fun getDouyinHotContents(
        start: String,
        end: String,
        callBack: RequestCallBack<in List<DouyinHotBean>>
    ) {
        // start and end are passed as given.
        request(
            ApiClient.mService.getDouyinHotContents(
                start,
                end
            ), callBack
        )
    }


    /**
     * 内容-获取热点模板
     */

    fun getTemplateLists(
        type: String,
        name: String,
        page: Int,
        callBack: RequestCallBack<in List<TemplateBean>>
    ) {
        // The last argument is always an empty string.
        request(
            ApiClient.mService.getTemplateLists(
                type,
                name, page, Constants.PAGESIZE, ""
            ), callBack
        )
    }

    /**
     * 投放-获取视频号列表
     */

    fun getVideoAccounts(type: String, callBack: RequestCallBack<in List<VideoAccounts>>) {
        request(ApiClient.mService.getVideoAccounts(type), callBack)
    }

    /**
     * 素材-批量生成自媒体内容
     */

    fun batchAddWechatArticle(json: JSONObject, callBack: RequestCallBack<in List<MediaContent>>) {
        // The caller's JSONObject is serialised as is, and the created items come back as
        // MediaContent.
        request(
            ApiClient.mService.batchAddWechatArticle(createBody(json.toString())),
            callBack
        )
    }

    /**
     * Like batchAddWechatArticle, but the type string travels alongside the body.
     */
    fun batchAddMediaContent(
        type: String,
        json: JSONObject,
        callBack: RequestCallBack<in List<MediaContent>>
    ) {
        request(
            ApiClient.mService.batchAddMediaContent(type, createBody(json.toString())),
            callBack
        )
    }

    /**
     * 素材-转存媒体素材
     */

    fun batchTransMediaContent(
        json: JSONArray,
        callBack: RequestCallBack<in String>
    ) {
        // The body is a JSONArray rather than an object, serialised as is.
        request(
            ApiClient.mService.batchTransMediaContent(createBody(json.toString())),
            callBack
        )
    }

    /**
     * 素材-上传图片获取URL
     */

    fun batchUploadWeChatPic(
        json: JSONArray,
        callBack: RequestCallBack<in List<WeChatPic>>
    ) {
        request(
            ApiClient.mService.batchUploadWeChatPic(createBody(json.toString())),
            callBack
        )
    }

    /**
     * 工作--创作弹窗数据初始化
     */

    fun getCreateProjects(callBack: RequestCallBack<in List<ScriptProject>>) {
        request(
            ApiClient.mService.getCreateProjects(),
            callBack
        )
    }

    /**
     * 工作--顾问自己的可参与的创意列表
     */

    fun getScriptCreatives(
        pid: Int,
        name: String,
        callBack: RequestCallBack<in List<ScriptBean>>
    ) {
        // pid and name are forwarded unchanged.
        request(
            ApiClient.mService.getScriptCreatives(pid, name),
            callBack
        )
    }

    /**
     * 工作--顾问自己的可参与的作品列表
     */

    fun getProjectWorks(
        pid: Int,
        name: String,
        callBack: RequestCallBack<in List<ProjectWork>>
    ) {
        // Takes the same inputs as getScriptCreatives, but the result is a list of ProjectWork.
        request(
            ApiClient.mService.getProjectWorks(pid, name),
            callBack
        )
    }

    /**
     * 工作--查询创意详情
     */

    fun getScriptDetail(
        script_id: Int,
        callBack: RequestCallBack<in ScriptDetail>
    ) {
        request(
            ApiClient.mService.getScriptDetail(script_id),
            callBack
        )
    }

    /**
     * 工作--查询创意脚本列表
     */

    fun getScriptPageScenes(
        page_id: Int,
        callBack: RequestCallBack<in List<PageScene>>
    ) {
        request(
            ApiClient.mService.getScriptPageScenes(page_id),
            callBack
        )
    }

    /**
     * 工作--创建顾问自己的作品
     */

    fun addProjectWorks(
        json: JSONObject,
        callBack: RequestCallBack<in String>
    ) {
        request(
            ApiClient.mService.addProjectWorks(createBody(json.toString())),
            callBack
        )
    }

    /**
     * 工作--删除顾问自己的作品
     */

    fun delProjectWorks(
        id: Int,
        callBack: RequestCallBack<in String>
    ) {
        request(
            ApiClient.mService.delProjectWorks(id),
            callBack
        )
    }

    /**
     * 工作--新增脚本场景
     */

    fun addPageScene(
        script_id: Int,
        page_id: Int,
        callBack: RequestCallBack<in Int>
    ) {

        // Only the two ids are sent, and the callback expects an Int.
        val json = JSONObject().apply {
            put("script_id", script_id)
            put("page_id", page_id)
        }

        request(
            ApiClient.mService.addPageScene(createBody(json.toString())),
            callBack
        )
    }

    /**
     * 工作--修改脚本场景
     */

    fun updatePageScene(
        script_id: Int,
        json: JSONObject,
        callBack: RequestCallBack<in String>
    ) {
        // script_id goes in the call, and the scene fields in the caller's JSON body.
        request(
            ApiClient.mService.updatePageScene(script_id, createBody(json.toString())),
            callBack
        )
    }


    /**
     * 工作--修改脚本
     */

    fun updateScript(
        json: JSONObject,
        callBack: RequestCallBack<in String>
    ) {
        request(
            ApiClient.mService.updateScript(createBody(json.toString())),
            callBack
        )
    }

    /**
     * 工作--添加场景素材
     */

    fun addScriptSceneMaterials(
        scene_id: Int,
        material_id: Int,
        callBack: RequestCallBack<in String>
    ) {

        // scene_id goes in the call, and only material_id goes in the body.
        val json = JSONObject().apply { put("material_id", material_id) }

        request(
            ApiClient.mService.addScriptSceneMaterials(scene_id, createBody(json.toString())),
            callBack
        )
    }

    /**
     * 工作--上传素材自动寻找去向
     */

    fun uploadScriptMaterials(
        json: JSONObject,
        callBack: RequestCallBack<in PureIdName>
    ) {
        // The caller's JSON is sent as is, and a single PureIdName comes back.
        request(
            ApiClient.mService.uploadScriptMaterials(createBody(json.toString())),
            callBack
        )
    }


    /**
     * 工作--删除脚本场景素材
     */

    fun deleteScriptMaterials(
        scene_id: Int,
        material_id: Int,
        callBack: RequestCallBack<in String>
    ) {
        // Both ids are plain arguments; no body is built.
        request(
            ApiClient.mService.deleteScriptMaterials(scene_id, material_id),
            callBack
        )
    }


    /**
     * 自媒体-获取我的视频列表
     */

    fun getContentVideos(
        name: String,
        page: Int,
        callBack: RequestCallBack<in List<ContentVideo>>
    ) {
        // The last argument is always an empty string.
        request(
            ApiClient.mService.getContentVideos(name, page, Constants.PAGESIZE, ""),
            callBack
        )
    }


    /**
     * 自媒体-获取平台内容列表
     * type 1: 抖音 2: 快手
     */

    fun getMediaContents(
        type: Int,
        id: Int,
        name: String,
        page: Int,
        status: Int,
        callBack: RequestCallBack<in List<MediaContentBean>>
    ) {
        // type 1 goes to getDyContents and type 2 to getKsContents with the same arguments. Any
        // other type matches no branch, so no request is made and the callback is never invoked.
        when (type) {
            1 -> request(
                ApiClient.mService.getDyContents(
                    id,
                    name, page, Constants.PAGESIZE, status
                ), callBack
            )
            2 -> request(
                ApiClient.mService.getKsContents(
                    id,
                    name, page, Constants.PAGESIZE, status
                ), callBack
            )

        }


    }


    /**
     * 内容-分发
     */
    fun postMediaUseLog(
        type: Int,
        id: Int,
        callBack: RequestCallBack<in String>
    ) {
        // id is sent under media_id.
        val json = JSONObject().apply {
            put("type", type)
            put("media_id", id)
        }
        request(ApiClient.mService.postMediaUseLog(createBody(json.toString())), callBack)
    }

    /**
     * 直播页-获取统计值
     */
    fun getDyStatistics(id: Int, type: Int, callBack: RequestCallBack<in DyStatistics>) {
        request(ApiClient.mService.getDyStatistics(id, type), callBack)
    }

    /**
     * 直播页-获取任务列表
     */
    fun getDyTaskLists(
        id: Int,
        page: Int,
        name: String = "",
        start_time: String = "",
        end_time: String = "",
        status: String = "",
        callBack: RequestCallBack<in List<DyTaskBean>>
    ) {
        // The optional filters default to empty strings and are always forwarded.
        request(
            ApiClient.mService.getDyTaskLists(
                id,
                page, Constants.PAGESIZE, name, start_time, end_time, status
            ), callBack
        )
    }


    /**
     * 直播页-任务派发
     * type 2 取消任务，1、3、4 派发任务
     */
    fun postDyTaskWithType(
        type: Int,
        id: Int,
        callBack: RequestCallBack<in String>
    ) {
        // 1, 3 and 4 all send postDyTask(id), and 2 sends postCancelDyTask(id). Any other value
        // does nothing, leaving the callback uncalled.
        when (type) {
            1 -> request(
                ApiClient.mService.postDyTask(
                    id
                ), callBack
            )
            2 -> request(
                ApiClient.mService.postCancelDyTask(id), callBack
            )
            3 -> request(
                ApiClient.mService.postDyTask(
                    id
                ), callBack
            )
            4 -> request(
                ApiClient.mService.postDyTask(id), callBack
            )
        }
    }

    /**
     * The id goes in the call and the caller's JSON is the body.
     */
    fun addDyTask(id: Int, json: JSONObject, callBack: RequestCallBack<in String>) {
        request(ApiClient.mService.addDyTask(id, createBody(json.toString())), callBack)
    }

    /**
     * 直播页-获取评论列表
     */
    fun getDyCommentList(
        id: Int,
        video_id: String,
        page: Int,
        name: String,
        comment_id: String,
        callBack: RequestCallBack<in List<DyCommentBean>>
    ) {
        // video_id and comment_id are strings forwarded as given, with Constants.PAGESIZE as the
        // page size.
        request(
            ApiClient.mService.getDyCommentList(
                id,
                video_id, page, Constants.PAGESIZE, name, comment_id
            ), callBack
        )
    }


    /**
     * 直播页-新增评论回复
     */
    fun postDyComment(
        json: JSONObject,
        callBack: RequestCallBack<in String>
    ) {
        // The caller's JSON is sent unchanged.
        request(ApiClient.mService.postDyComment(createBody(json.toString())), callBack)
    }

    /**
     * 直播页-获取私聊消息列表
     */
    fun getDyMsgLists(
        id: Int,
        page: Int,
        name: String = "",
        start_time: String = "",
        end_time: String = "",
        status: Int = 2,
        callBack: RequestCallBack<in List<DyMsgBean>>
    ) {
        // status defaults to 2, and the other filters default to empty strings.
        request(
            ApiClient.mService.getDyMsgLists(
                id,
                page, Constants.PAGESIZE, name, start_time, end_time, status
            ), callBack
        )
    }

    /**
     * 直播页-获取私聊内容
     */
    fun getDyChatList(
        id: Int,
        callBack: RequestCallBack<in List<DyFansMsgBean>>
    ) {
        request(
            ApiClient.mService.getDyChatList(
                id
            ), callBack
        )
    }


    /**
     * 直播页-私聊回复
     */

    fun postDyFansMsg(
        id: Int,
        msg_type: String,
        content: String,
        callBack: RequestCallBack<in String>
    ) {
        // msg_type and content are passed as call arguments, not as a JSON body as in
        // postToMemberTextMsg.
        request(
            ApiClient.mService.postDyFansMsg(
                id,
                msg_type, content
            ), callBack
        )
    }


}
