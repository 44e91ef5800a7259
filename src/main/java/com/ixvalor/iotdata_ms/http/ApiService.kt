/*
 * Declares, as a Retrofit interface, the HTTP requests the app sends: each method is one request
 * whose annotations fix the verb, the path and whether each argument goes into the path, query
 * string, form, multipart parts or a JSON or raw body. A Retrofit instance turns the interface
 * into a proxy and resolves relative paths against its base URL. Call methods run only when the
 * caller executes or enqueues them; Observable methods need an RxJava 2 call adapter and send one
 * request per subscription. Most Observable results are wrapped in ResponseBean, while Call
 * results decode straight into a class such as CommonData.
 */
package com.ixvalor.iotdata_ms.http

import com.ixvalor.iotdata_ms.pojo.AccountBalanceInfo
import com.ixvalor.iotdata_ms.pojo.AccountInfo
import com.ixvalor.iotdata_ms.pojo.AddressData
import com.ixvalor.iotdata_ms.pojo.AllGoods
import com.ixvalor.iotdata_ms.pojo.AuditTaskBean
import com.ixvalor.iotdata_ms.pojo.BankCardList
import com.ixvalor.iotdata_ms.pojo.BatchSendMsg
import com.ixvalor.iotdata_ms.pojo.CalculatePriceBean
import com.ixvalor.iotdata_ms.pojo.CalendarPlan
import com.ixvalor.iotdata_ms.pojo.CartGoodsList
import com.ixvalor.iotdata_ms.pojo.CertListInfo
import com.ixvalor.iotdata_ms.pojo.ChatGroup
import com.ixvalor.iotdata_ms.pojo.ChatMsg
import com.ixvalor.iotdata_ms.pojo.CodeTicketData
import com.ixvalor.iotdata_ms.pojo.CommentData
import com.ixvalor.iotdata_ms.pojo.CommissionOrderInfo
import com.ixvalor.iotdata_ms.pojo.CommissionRankBean
import com.ixvalor.iotdata_ms.pojo.CommonData
import com.ixvalor.iotdata_ms.pojo.ContentAttach
import com.ixvalor.iotdata_ms.pojo.ContentTicket
import com.ixvalor.iotdata_ms.pojo.ContentVideo
import com.ixvalor.iotdata_ms.pojo.CouponBean
import com.ixvalor.iotdata_ms.pojo.CouponDetailData
import com.ixvalor.iotdata_ms.pojo.CouponList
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
import com.ixvalor.iotdata_ms.pojo.IdNameData
import com.ixvalor.iotdata_ms.pojo.IdNameListData
import com.ixvalor.iotdata_ms.pojo.IntData
import com.ixvalor.iotdata_ms.pojo.IntroInfo
import com.ixvalor.iotdata_ms.pojo.IntroListData
import com.ixvalor.iotdata_ms.pojo.KindCollectionBean
import com.ixvalor.iotdata_ms.pojo.LiveInfo
import com.ixvalor.iotdata_ms.pojo.LiveRoomInfo
import com.ixvalor.iotdata_ms.pojo.LoginData
import com.ixvalor.iotdata_ms.pojo.MallInfoData
import com.ixvalor.iotdata_ms.pojo.MallLoginBean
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
import com.ixvalor.iotdata_ms.pojo.MessageListsData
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
import com.ixvalor.iotdata_ms.pojo.OnlineMallData
import com.ixvalor.iotdata_ms.pojo.OrderCoupon
import com.ixvalor.iotdata_ms.pojo.PageScene
import com.ixvalor.iotdata_ms.pojo.PointChangeBean
import com.ixvalor.iotdata_ms.pojo.PointData
import com.ixvalor.iotdata_ms.pojo.PointListData
import com.ixvalor.iotdata_ms.pojo.PostWeiboRepBean
import com.ixvalor.iotdata_ms.pojo.PrivateDistribute
import com.ixvalor.iotdata_ms.pojo.ProjectWork
import com.ixvalor.iotdata_ms.pojo.PromoteActivityBean
import com.ixvalor.iotdata_ms.pojo.PureIdName
import com.ixvalor.iotdata_ms.pojo.QueryScoreBean
import com.ixvalor.iotdata_ms.pojo.ReceiveCouponLists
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
import com.ixvalor.iotdata_ms.pojo.SendCouponLists
import com.ixvalor.iotdata_ms.pojo.SimpleCreative
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.pojo.SortLevelBean
import com.ixvalor.iotdata_ms.pojo.SortTagBean
import com.ixvalor.iotdata_ms.pojo.Staff
import com.ixvalor.iotdata_ms.pojo.StockChangeBean
import com.ixvalor.iotdata_ms.pojo.StockGoodsListBean
import com.ixvalor.iotdata_ms.pojo.StoreData
import com.ixvalor.iotdata_ms.pojo.StoreGoodsListBean
import com.ixvalor.iotdata_ms.pojo.StoreStatusBean
import com.ixvalor.iotdata_ms.pojo.SubLiveInfo
import com.ixvalor.iotdata_ms.pojo.SubStoreInfo
import com.ixvalor.iotdata_ms.pojo.TaskBean
import com.ixvalor.iotdata_ms.pojo.TaskDetailsBean
import com.ixvalor.iotdata_ms.pojo.TaskListsData
import com.ixvalor.iotdata_ms.pojo.TaskTypeBean
import com.ixvalor.iotdata_ms.pojo.TemplateBean
import com.ixvalor.iotdata_ms.pojo.TicketReceiverData
import com.ixvalor.iotdata_ms.pojo.UsedCouponLists
import com.ixvalor.iotdata_ms.pojo.User
import com.ixvalor.iotdata_ms.pojo.UserList
import com.ixvalor.iotdata_ms.pojo.UserStoreRole
import com.ixvalor.iotdata_ms.pojo.VideoAccounts
import com.ixvalor.iotdata_ms.pojo.VisitDetailBean
import com.ixvalor.iotdata_ms.pojo.WalletListBean
import com.ixvalor.iotdata_ms.pojo.WeChatPic
import com.ixvalor.iotdata_ms.pojo.WithdrawDetail
import com.ixvalor.iotdata_ms.pojo.WithdrawnList
import com.ixvalor.iotdata_ms.pojo.ZanStatusData
import com.google.gson.JsonObject

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

@JvmSuppressWildcards
interface ApiService {
    //账号登录
    @POST("api/account/v4/login")
    fun login(@Body authInfo: JsonObject): Call<LoginData>

    /**
     * As with login above, the JsonObject body is serialized by the Retrofit converter as JSON
     * rather than form-encoded, so the server receives exactly the keys the caller put into
     * authInfo; nothing here checks which keys are present. The path differs from getSmsCode
     * below, which is a GET on api/sms/verifycode taking only the mobile number.
     */
    @POST("api/sms/verification")
    fun postVerifyCode(@Body authInfo: JsonObject): Call<CommonData>

    //重置密码
    @POST("api/account/v1/password/set")
    fun resetPassword(@Body authInfo: JsonObject): Call<CommonData>

    //取验证码
    @GET("api/sms/verifycode")
    fun getSmsCode(@Query("mobile") mobile: String): Call<CommonData>

    //发放客户优惠券
    @POST("api/coupon/coupon/batchSendCoupon")
    fun sendCustomerTicket(@Query("token") token: String, @Body auth: JsonObject): Call<CommonData>

    //发放员工优惠券
    @POST("api/coupon/coupon/distribute")
    fun sendEmployeeTicket(@Query("token") token: String, @Body auth: JsonObject): Call<CommonData>

    //关闭优惠券
    @POST("api/coupon/coupon/close")
    fun closeTicket(@Query("token") token: String, @Body auth: JsonObject): Call<CommonData>

    //优惠券微信码
    @GET("api/coupon/coupon/shoperCode")
    fun couponWechatCode(
            @Query("id") id: String?
            , @Query("token") token: String?
            , @Query("store_id") store_id: Int
    ): Observable<Response<ResponseBody>>

    //完善用户信息
    @POST("api/users/v1/setuser")
    fun completeUser(@Body auth: JsonObject): Call<CommonData>

    /**
     * Updates a store through its item path: id 15 gives a PUT to api/stores/15 with the JSON
     * body. createStore posts to the collection path api/stores instead, and getStoreDetail reads
     * the store back under the v1 prefix rather than from this path.
     */
    @PUT("api/stores/{id}")
    fun modifyStore(@Path("id") id: Int, @Body auth: JsonObject): Call<CommonData>

    /**
     * Updates one coupon through the item path, with the token sent as a query parameter next to
     * the JSON body. createTicket posts to the collection path api/coupon/coupon, and
     * getTicketDetail reads the same item path with GET.
     */
    @PUT("api/coupon/coupon/{id}")
    fun modifyTicket(@Path("id") id: Int, @Query("token") token: String, @Body auth: JsonObject): Call<CommonData>

    //切换门店
    @POST("api/account/v4/switchRole")
    fun switchUserStore(@Body auth: RequestBody): Observable<ResponseBean<CurrUserStoreData>>

    //添加导购数据
    @POST("api/users/v3/batchJoinStore")
    fun addStoreUsers(@Body auth: JsonObject): Call<CommonData>

    /**
     * Takes no parameters and returns the role list as IdName pairs inside ResponseBean;
     * getStoreRoles further down takes a role id as its role_id path value.
     */
    @GET("api/users/v2/roles")
    fun getRoles(): Observable<ResponseBean<List<IdName>>>

    @Multipart
    @POST("/")
    fun uploadOssFile(@Part("OSSAccessKeyId") OSSAccessKeyId: RequestBody, @Part("policy") policy: RequestBody,
                      @Part("signature") signature: RequestBody, @Part("key") key: RequestBody,
                      @Part("callback") callback: RequestBody, @Part("x:module") module: RequestBody,
                      @Part("x:group") group: RequestBody, @Part file: MultipartBody.Part): Call<Map<String, Any>>


    /**
     * Requests an upload policy for a file type, module, format and channel, all sent as query
     * values. The result is decoded into a plain Map, so with a Gson converter JSON numbers arrive
     * as Double and nested objects as maps, and callers must cast each entry themselves; the
     * policy, signature and key values that uploadOssFile needs are of the kind such a policy
     * response carries.
     */
    @GET("api/oss/v2/upload/policy")
    fun ossSignature(@Query("file_type") file_type: String,
                     @Query("module") module: String,
                     @Query("format") format: String,
                     @Query("channel") channel: String): Call<Map<String, Any>>


    /**
     * All five query values are non-null Kotlin types, so each is always sent; an empty keyword
     * still goes out as keyword= with no value. storeIds is one string, so when several stores are
     * meant, the caller must join the ids before the call.
     */
    @GET("api/employee")
    fun getEmployeeLists(@Query("token") token: String, @Query("storeIds") storeIds: String, @Query("page") page: Int, @Query("role_type") role_type: String, @Query("keyword") keyword: String): Call<TicketReceiverData>

    /**
     * Checks a phone number against the employees of one store; store_id is an Int, so it is
     * always sent, including 0, and the answer decodes into IdNameData through a Call.
     */
    @GET("api/employee/checkExist")
    fun checkEmployeeExist(@Query("token") token: String, @Query("phone") phone: String, @Query("store_id") store_id: Int): Call<IdNameData>

    /**
     * POSTs to the leaving user's path with recv_id as a query value and no body, so Retrofit
     * sends an empty request body. Unlike delStaff, which issues a DELETE with only the id and a
     * token, this call carries a second user id.
     */
    @POST("api/users/v3/{id}/leaveStore")
    fun delAndTransStaff(@Path("id") id: Int, @Query("recv_id") recv_id: Int): Observable<ResponseBean<String>>

    /**
     * DELETE with no body; id and token both go into the query string, so id 7 with token t
     * produces api/employee/destroy_from_store?id=7&token=t.
     */
    @DELETE("api/employee/destroy_from_store")
    fun delStaff(@Query("id") id: Int, @Query("token") token: String): Observable<ResponseBean<String>>

    /**
     * Creates a coupon from a JSON body while the token travels in the query string, the same
     * split used by sendCustomerTicket, sendEmployeeTicket, closeTicket and modifyTicket above.
     */
    @POST("api/coupon/coupon")
    fun createTicket(@Query("token") token: String, @Body auth: JsonObject): Call<CommonData>

    /**
     * Creates a store from a JSON body and, unlike the coupon writes, takes no token parameter;
     * the CommonData envelope is returned through a Call.
     */
    @POST("api/stores")
    fun createStore(@Body auth: JsonObject): Call<CommonData>

    @GET("api/stores/v1/{id}/check_expire")
    fun getCheckExpire(@Path("id") storeId: Int): Observable<ResponseBean<StoreStatusBean>>

    /**
     * Reads a store under api/stores/v1/{id}, while modifyStore writes to the unversioned
     * api/stores/{id}; both take the same numeric store id.
     */
    @GET("api/stores/v1/{id}")
    fun getStoreDetail(@Path("id") id: Int): Call<StoreData>


    /**
     * The leading slash makes this path absolute from the host root, so any path segment in the
     * base URL is discarded, unlike the relative paths elsewhere. org_ids is nullable and is left
     * out of the query entirely when null, whereas name is always sent; getUserLists uses the same
     * scheme with a non-null org value.
     */
    @GET("/api/users/v2/unlimited")
    fun getUnlimitedUserLists(@Query("page") page: Int, @Query("pagesize") pagesize: Int, @Query("org_ids") org_ids: String?, @Query("name") name: String): Observable<ResponseBean<UserList>>

    /**
     * 查找哪个省会的地址
     */
    @GET("api/options/provinces")
    fun getProvince(@Query("token") token: String): Call<AddressData>

    /**
     * 查找哪个城市的地址
     */
    @GET("api/options/cities")
    fun getCity(@Query("token") token: String, @Query("province_id") province_id: Int): Call<AddressData>

    /**
     * Third level of the address lookup: getProvince lists provinces, getCity takes a province_id,
     * and this call takes a city_id; all three decode into AddressData and all carry the token as
     * a query value.
     */
    @GET("api/options/districts")
    fun getDistricts(@Query("token") token: String, @Query("city_id") city_id: Int): Call<AddressData>

    /**
     * 获取优惠券
     */
    @GET("api/coupon/coupon")
    fun getCouponLists(@Query("token") token: String,
                       @Query("type") type: Int,
                       @Query("store_ids") store_ids: String?,
                       @Query("page") page: Int,
                       @Query("page_size") pagesize: Int,
                       @Query("status") status: Int,
                       @Query("value") value: String?,
                       @Query("start_time") start_time: String?,
                       @Query("end_time") end_time: String?): Call<CouponList>

    /**
     * Returns CouponDetailData through a Call, so the caller runs it with execute or enqueue.
     * getCouponInfo further down reads a different path, api/coupon/employee_coupon/{id}, and
     * returns an Observable of CouponBean.
     */
    @GET("api/coupon/coupon/{id}")
    fun getTicketDetail(@Path("id") id: Int, @Query("token") token: String): Call<CouponDetailData>

    /**
     * 获取发放券记录
     */
    @GET("api/coupon/coupon/v1/recordDetail")
    fun getReceiveCouponLists(@Query("token") token: String,
                              @Query("page") page: Int,
                              @Query("size") pagesize: Int,
                              @Query("coupon_id") coupon_id: Int,
                              @Query("send_id") send_id: Int,
                              @Query("source") source: String?,
                              @Query("source_id") source_id: Int,
                              @Query("store_id") store_id: Int,
                              @Query("start_at") start_at: String?,
                              @Query("end_at") end_at: String?): Call<ReceiveCouponLists>

    /**
     * 优惠券发放记录
     */
    @GET("api/coupon/coupon/v1/sendRecord")
    fun getSendCouponLists(@Query("token") token: String,
                           @Query("start_at") start_at: String?,
                           @Query("end_at") end_at: String?,
                           @Query("page") page: Int,
                           @Query("size") pagesize: Int,
                           @Query("range_type") range_type: Int,
                           @Query("coupon_type") coupon_type: Int,//优惠券类型
                           @Query("store_id") store_id: Int): Call<SendCouponLists>

    /**
     * 使用优惠券记录详情
     */
    @GET("api/coupon/coupon/checkUseRecord")
    fun getUsedCouponLists(@Query("token") token: String,
                           @Query("start_at") start_at: String?,
                           @Query("end_at") end_at: String?,
                           @Query("page") page: Int,
                           @Query("size") pagesize: Int,
                           @Query("range_type") range_type: Int,
                           @Query("coupon_type") coupon_type: Int,
                           @Query("store_id") store_id: Int): Call<UsedCouponLists>

    /**
     * 是否授权过店铺
     */
    @GET("api/cms/v1/mall/is_authorize")
    fun getMallAuth(@Query("store_id") id: Int): Call<CommonData>

    /**
     * 绑定在线商城
     */
    @FormUrlEncoded
    @POST("api/cms/v1/mall/create")
    fun postAddOnlineStore(@Field("type") type: Int
                           , @Field("client_id") client_id: String
                           , @Field("client_secret") client_secret: String
                           , @Field("kdt_id") kdt_id: String
                           , @Field("store_id") store_id: Int): Call<CommonData>

    @FormUrlEncoded
    @POST("api/cms/v1/mall/merchant_register")
    fun postAppleOnlineMall(@FieldMap body: Map<String, Any>): Observable<ResponseBean<String>>

    /**
     * The content type is a path segment, so type t requests api/cms/v1/content/t. title is
     * nullable and is omitted from the query when null, while page_no, page_size and status are
     * always sent.
     */
    @GET("api/cms/v1/content/{type}")
    fun getTemplateLists(@Path("type") type: String,
                         @Query("title") title: String?,
                         @Query("page_no") page_no: Int,
                         @Query("page_size") page_size: Int,
                         @Query("status") status: String): Observable<ResponseBean<List<TemplateBean>>>

    /**
     * 内容组件
     */
    @GET("api/cms/v1/content/attaches/query")
    fun getContentWidgets(@Query("content_id") content_id: String?, @Query("content_type") content_type: String): Observable<ResponseBean<List<ContentAttach>>>

    /**
     * Adds attachments to a content item with a prebuilt RequestBody, so the caller chooses both
     * the bytes and the media type. getContentWidgets reads attachments back by content_id and
     * content_type, and editContentWidget posts to the sibling edit path with the same kind of
     * body.
     */
    @POST("api/cms/v1/content/attaches/add")
    fun postContentWidget(@Body body: RequestBody): Observable<ResponseBean<String>>

    @POST("api/cms/v1/content/attaches/edit")
    fun editContentWidget(@Body body: RequestBody): Observable<ResponseBean<String>>

    @GET("api/cms/v1/content/get_video")
    fun getContentVideos(@Query("title") title: String?,
                         @Query("page_no") page_no: Int,
                         @Query("page_size") page_size: Int,
                         @Query("status") status: String): Observable<ResponseBean<List<ContentVideo>>>

    /**
     * getMaterialTags, getMaterialAllCate and getMaterialCategoryBean hit three different paths
     * but all decode into a list of MaterialCategoryBean, so fields that one response lacks are
     * simply not set on the beans it produces.
     */
    @GET("api/cms/v1/material/get_tags")
    fun getMaterialTags(@Query("token") token: String): Observable<ResponseBean<List<MaterialCategoryBean>>>

    @GET("api/cms/v1/material/category/qry")
    fun getMaterialAllCate(@Query("token") token: String): Observable<ResponseBean<List<MaterialCategoryBean>>>

    @GET("api/cms/v1/material/category/qry_v3")
    fun getMaterialCategoryBean(@Query("token") token: String): Observable<ResponseBean<List<MaterialCategoryBean>>>

    /**
     * Mixes nullable and non-null filters: name, cat_id and type are left out of the URL when
     * null, but media_type, status and tag_ids are always sent, so an empty tag_ids still appears
     * as tag_ids=. Paging uses page_no and page_size, and the payload is one MaterialList object
     * rather than a bare list.
     */
    @GET("api/cms/v1/material/get_materials_v2")
    fun getMaterialLists(
            @Query("name") name: String?,
            @Query("cat_id") cat_id: String?,
            @Query("type") type: String?,
            @Query("media_type") media_type: String,
            @Query("status") status: String,
            @Query("tag_ids") tag_ids: String,
            @Query("page_no") page_no: Int,
            @Query("page_size") page_size: Int): Observable<ResponseBean<MaterialList>>

    @POST("api/cms/v1/material/add_share_batch")
    fun addMaterialShare(@Body body: RequestBody): Observable<ResponseBean<String>>

    @FormUrlEncoded
    @POST("api/cms/v1/material/add_dl")
    fun addMaterialDownload(@Field("id") id: Int): Observable<ResponseBean<String>>

    @POST("api/cms/v1/material/add_new_material")
    fun uploadMaterial(@Body body: RequestBody): Observable<ResponseBean<String>>

    /**
     * 获取组织维度
     */
    @GET("api/organization/v1/org/{rootId}/children")
    fun getOrgList(@Path("rootId") pId: Int): Observable<ResponseBean<List<MaterialOrg>>>

    /**
     * getMaxCategory and getMinCategory differ only in path; neither takes a parent id, so this
     * request alone does not filter the smaller categories by a larger one.
     */
    @GET("api/max_category")
    fun getMaxCategory(@Query("token") token: String): Call<IdNameListData>

    @GET("api/min_category")
    fun getMinCategory(@Query("token") token: String): Call<IdNameListData>

    /**
     * Reads the online mall bound to one store; getMallAuth above and postAddOnlineStore also
     * address the mall by store_id.
     */
    @GET("api/cms/v1/mall/get_info")
    fun getOnlineMall(@Query("store_id") store_id: Int): Call<MallInfoData>

    @GET("api/cms/v1/mall/storeid_list")
    fun getMallStore(@Query("token") token: String, @Query("store_id") store_id: Int, @Query("q") key: String): Call<IdNameListData>

    /**
     * getMallToken and getMallInfo share one PHP entry point, so the path does not select the
     * operation; the i and r query values do. The store key is spelled merchid here but merch_id
     * in getMallInfo, and each spelling is sent exactly as written.
     */
    @GET("app/ewei_shopv2_api.php")
    fun getMallToken(@Query("i") i: Int, @Query("r") r: String, @Query("merchid") merchid: Int): Call<OnlineMallData>

    @GET("app/ewei_shopv2_api.php")
    fun getMallInfo(@Query("i") i: Int, @Query("r") r: String, @Query("merch_id") merch_id: Int): Call<OnlineMallData>

    /**
     * Uses app/index.php rather than the shopv2 API file, with r, i, c, m and do all in the query
     * string; the Kotlin parameter named mobile binds to the do key and is omitted when null.
     */
    @GET("app/index.php")
    fun getMallLogin(@Query("r") r: String
                     , @Query("i") i: String
                     , @Query("c") c: String
                     , @Query("m") m: String
                     , @Query("do") mobile: String?
                     , @Query("token") token: String): Call<MallLoginBean>

    /**
     * getBrandInfo and getOnlineMallType decode the same OnlinMallType from different paths; this
     * one sends a token and the other sends no parameters.
     */
    @GET("api/brand/info")
    fun getBrandInfo(@Query("token") token: String): Observable<ResponseBean<OnlinMallType>>

    @GET("api/cms/v1/mall/getOfficialAccInfo")
    fun getOnlineMallType(): Observable<ResponseBean<OnlinMallType>>

    /**
     * Same PHP entry point as the mall calls, here with id and token and an Int payload inside
     * ResponseBean. i is a String here but an Int in getMallToken, which makes no difference on
     * the wire because both are formatted into query text.
     */
    @GET("app/ewei_shopv2_api.php")
    fun getChallenge(@Query("r") r: String, @Query("i") i: String, @Query("id") id: String, @Query("token") token: String): Observable<ResponseBean<Int>>

    /**
     * time is sent exactly as given; no date formatting happens here, so the caller must supply
     * the text the endpoint expects.
     */
    @GET("api/indicator/getMyPerformance")
    fun queryscoreByMonth(@Query("guide_id") guide_id: Int, @Query("time") time: String): Observable<ResponseBean<List<QueryScoreBean>>>

    /**
     * Every map value is converted with toString, so an Int 3 becomes 3 and a Double 3.0 becomes
     * 3.0 in the URL; a null key or value makes Retrofit throw instead of sending the request.
     */
    @GET("api/coupon/coupon/v2/member_coupon")
    fun queryMemberCoupon(@QueryMap map: Map<String, Any>): Observable<ResponseBean<String>>

    /**
     * discount is one form field, so any structured discount data must already be serialized into
     * a string by the caller; getDiscounts reads the stored discounts back as a list of
     * DiscountsBean.
     */
    @FormUrlEncoded
    @POST("api/app/createDiscount")
    fun createDiscounts(@Field("discount") discount: String, @Field("token") token: String): Observable<ResponseBean<String>>

    @GET("api/app/discount")
    fun getDiscounts(@Query("token") token: String): Observable<ResponseBean<List<DiscountsBean>>>

    /**
     * 会员标签分组
     */
    @GET("api/member/tag_group")
    fun getSortTag(@QueryMap map: Map<String, Any>): Observable<ResponseBean<List<SortTagBean.NormalTag>>>

    /**
     * Sends a raw RequestBody and expects an Int payload; deleteCustomTag addresses a tag by an
     * Int id in its path together with a token.
     */
    @POST("api/member/tag/exclusive")
    fun setCustomTag(@Body body: RequestBody): Observable<ResponseBean<Int>>

    /**
     * 删除自定义标签
     */
    @DELETE("api/member/tag/{id}")
    fun deleteCustomTag(@Path("id") id: Int, @Query("token") token: String): Observable<ResponseBean<String>>

    /**
     * 会员卡-会员信息
     */
    @GET("api/member/store_members")
    fun getMemberLists(@Query("token") token: String,
                       @Query("store_ids") store_ids: String?,
                       @Query("page") page: Int,
                       @Query("page_size") page_size: Int,
                       @Query("keyword") keyword: String?): Call<TicketReceiverData>

    /**
     * 会员卡 - 编辑会员信息
     */
    @POST("api/member/member")
    fun membersInfo(@Body body: RequestBody): Observable<ResponseBean<String>>

    /**
     * 会员卡 - 查询会员详情
     */
    @GET("api/member/member/{id}/detail")
    fun getMembersInfo(@Path("id") id: Int, @Query("token") token: String): Observable<ResponseBean<MemberInfoBean>>

    /**
     * 会员卡 - 查询会员消费
     */
    @GET("api/order/v1/member/consume_info")
    fun getMemberExpense(@QueryMap map: Map<String, Any>): Observable<ResponseBean<ExpenseBean>>

    /**
     * Has the same path, map parameter and result type as getMemberMallOrderCount further down, so
     * for the same map both methods issue the same request and decode the same way.
     */
    @GET("app/ewei_shopv2_api.php")
    fun getMallOrderCount(@QueryMap map: Map<String, Any>): Observable<ResponseBean<MallOrderCount>>

    /**
     * 会员卡 - 查询会员优惠券
     */
    @GET("api/coupon/coupon/v1/member_coupon_list")
    fun getMemberCouponList(@QueryMap map: Map<String, Any>): Observable<ResponseBean<List<MemberCouponListBean>>>

    /**
     * 会员卡 - 会员积分流水
     */
    @GET("api/member/member/newPoint")
    fun getMemberPointList(@QueryMap map: Map<String, Any>): Observable<ResponseBean<PointChangeBean>>

    /**
     * Stock changes go up as a raw body; getStockChangeList and getStockGoodsList read stock
     * records and barcode lists back with query maps.
     */
    @POST("api/goods/v2/updateGoodStockApp")
    fun updateGoodStock(@Body body: RequestBody): Observable<ResponseBean<String>>

    /**
     * PUT rather than GET even though it returns a computed price, because the input travels in
     * the request body; getPromotionList and getOtherPromotionList use the same PUT-with-body
     * pattern under api/promotion/v1.
     */
    @PUT("api/promotion/v1/calculatePrice")
    fun getCalculatePrice(@Body body: RequestBody): Observable<ResponseBean<CalculatePriceBean>>

    /**
     * PATCH with the member id as a String path value; Retrofit percent-encodes path values, so an
     * id containing a slash would become %2F rather than an extra path segment.
     */
    @PATCH("api/member/member/{id}")
    fun upgradeMemberInfo(@Path("id") uid: String, @Body body: RequestBody): Observable<ResponseBean<String>>

    /**
     * 等级标签
     */
    @GET("api/member/level")
    fun getLevelTag(@Query("token") token: String): Observable<ResponseBean<List<SortLevelBean>>>

    @FormUrlEncoded
    @POST("api/member/member/setTag")
    fun setTag2User(@FieldMap map: Map<String, Any>): Observable<ResponseBean<String>>

    /**
     * 优惠券详情
     */
    @GET("api/coupon/employee_coupon/{id}")
    fun getCouponInfo(@Path("id") id: String, @Query("token") token: String): Observable<ResponseBean<CouponBean>>

    /**
     * 优惠券详情扫码
     */
    @GET("api/coupon/employee_coupon/infoByCode")
    fun getCouponInfoByCode(@Query("user_card_code") code: String, @Query("token") token: String): Observable<ResponseBean<CouponBean>>

    /**
     * 使用优惠券
     */
    @POST("api/coupon/coupon/checkUse")
    fun verificaltionCoupon(@Body body: RequestBody): Observable<ResponseBean<String>>

    /**
     * Binds a guide to a member through a raw body and returns a SimpleData payload rather than a
     * plain string.
     */
    @POST("api/member/member/storeBindGuide")
    fun postBindGuide(@Body body: RequestBody): Observable<ResponseBean<SimpleData>>

    /**
     * The media type is a path segment, so type t requests api/media/t/accts_author;
     * postMediaUseLog records use of an account with a raw body.
     */
    @GET("api/media/{type}/accts_author")
    fun getVideoAccounts(@Path("type") type: String): Observable<ResponseBean<List<VideoAccounts>>>

    @POST("api/media/acct_log")
    fun postMediaUseLog(@Body body: RequestBody): Observable<ResponseBean<String>>

    /**
     * Reads the goods attached to one content object, identified by object_id and object_type, for
     * a given user and store; getContentTicketsLists takes the same four values to read that
     * object's coupons.
     */
    @GET("api/cms/v1/mall/h5/a/show_goods")
    fun getContentGoodsLists(@Query("object_id") id: Int, @Query("object_type") type: String, @Query("user_id") user_id: Int, @Query("store_id") store_id: Int): Observable<ResponseBean<List<Good>>>

    @GET("api/cms//h5_v1/coupon/h5/show_coupon")
    fun getContentTicketsLists(@Query("object_id") id: Int, @Query("object_type") type: String, @Query("user_id") user_id: Int, @Query("store_id") store_id: Int): Observable<ResponseBean<List<ContentTicket>>>

    /**
     * goods_id and coupons_id are single String fields, so several ids must be joined before the
     * call. username and useravatar are nullable and are left out of the form when null, while
     * every Int field is always sent.
     */
    @FormUrlEncoded
    @POST("api/cms/v1/share/addGoodsCoupons")
    fun addShareGoodsAndTickets(@Field("objectId") id: Int, @Field("objectType") type: String, @Field("username") userName: String?, @Field("userid") userid: Int, @Field("usertype") usertype: Int, @Field("useravatar") useravatar: String?, @Field("store_id") store_id: Int, @Field("goods_id") goods_id: String, @Field("coupons_id") coupons_id: String): Observable<ResponseBean<SimpleData>>

    /**
     * Takes the same identifying fields as addShareGoodsAndTickets but no goods or coupon ids, and
     * posts to the replaceGoodsLS path instead.
     */
    @FormUrlEncoded
    @POST("api/cms/v1/share/replaceGoodsLS")
    fun replaceShareGoods(@Field("objectId") id: Int, @Field("objectType") type: String, @Field("username") username: String?, @Field("userid") userid: Int, @Field("usertype") usertype: Int, @Field("useravatar") useravatar: String?, @Field("store_id") store_id: Int): Observable<ResponseBean<SimpleData>>

    /**
     * searchGoodsList, searchGoodsKey and getGoodsList all call onsale_list with q, store_id,
     * page_no and page_size. Here and in getGoodsList a null q is omitted from the query and the
     * result is a list inside ResponseBean; searchGoodsKey requires a non-null q and decodes the
     * whole response into AllGoods through a Call.
     */
    @GET("api/cms/v1/mall/onsale_list")
    fun searchGoodsList(@Query("q") searchKey: String?, @Query("store_id") store_id: Int, @Query("page_no") page_no: Int, @Query("page_size") size: Int): Observable<ResponseBean<List<Good>>>

    @GET("api/cms/v1/mall/onsale_list")
    fun searchGoodsKey(@Query("q") searchKey: String, @Query("store_id") store_id: Int, @Query("page_no") page_no: Int, @Query("page_size") size: Int): Call<AllGoods>

    @GET("api/cms/v1/mall/onsale_list")
    fun getGoodsList(@Query("q") q: String?, @Query("store_id") store_id: Int, @Query("page_no") page_no: Int, @Query("page_size") pagesize: Int): Observable<ResponseBean<List<Good>>>

    /**
     * 内容更新状态操作
     */
    @FormUrlEncoded
    @POST("api/cms/v1/common/pass_off")
    fun postUpdateStatus(@Field("type") type: Int, @Field("ids") ids: String?, @Field("status") status: Int): Observable<ResponseBean<String>>

    /**
     * 报表统计
     */
    @GET("api/cboard_go/board/list")
    fun getReportLists(@Query("page_no") page: Int
                       , @Query("page_size") page_size: Int
                       , @Query("mod_id") mod_id: String): Observable<ResponseBean<List<ReportBoard>>>

    /**
     * POST with no parameters, so Retrofit attaches an empty request body. The pay/v1 prefix is
     * shared with the balance, account, bank card, wallet and withdraw calls further down.
     */
    @POST("pay/v1/api/user/hx/grade_query")
    fun getAccountStatus(): Observable<ResponseBean<CertListInfo>>

    /**
     * 直播列表
     */
    @GET("api/cms/h5_v1/live_stream/getLiveStreams")
    fun getLiveStream(@Query("live_status") live_status: String
                      , @Query("pageno") page_number: Int
                      , @Query("pagesize") pagesize: Int
                      , @Query("searchKey") searchKey: String): Call<IntroListData>

    /**
     * 获取用户的UserSig
     */
    @FormUrlEncoded
    @POST("api/cms/out/tcStream/genUserSigV2")
    fun getUserSig(@Field("userId") user_id: String): Observable<ResponseBean<SimpleData>>

    @GET("api/cms/v1/common/getTags")
    fun getTags(@Query("token") token: String): Observable<ResponseBean<List<IdName>>>

    /**
     * The edited fields arrive as a map and are form-encoded; which keys are present is decided
     * entirely by the caller.
     */
    @FormUrlEncoded
    @POST("api/cms/v1/common/editMyWork")
    fun editMyWork(@FieldMap body: Map<String, Any>): Observable<ResponseBean<String>>

    /**
     * The task id goes into the URL and the task definition into the raw body, so both must be
     * supplied; postDyTask and postCancelDyTask later address the same task by id.
     */
    @POST("api/media/douyin/publish/create_video_task")
    fun addDyTask(@Query("id") id: Int, @Body body: RequestBody): Observable<ResponseBean<String>>

    @POST("api/media/ewx/gc_task")
    fun addBatchSend(@Body body: RequestBody): Observable<ResponseBean<SimpleData>>

    /**
     * status, page and page_size are Ints and always sent, and name is non-null, so an unfiltered
     * search still sends name=.
     */
    @GET("api/media/ewx/gc_tasks")
    fun getBatchSendMsg(@Query("status") status: Int
                        , @Query("page") page: Int, @Query("page_size") page_size: Int, @Query("name") name: String): Observable<ResponseBean<List<BatchSendMsg>>>

    @GET("api/media/ewx/task_gcs")
    fun getChatGroup(@Query("page") page: Int, @Query("page_size") page_size: Int, @Query("name") name: String): Observable<ResponseBean<List<ChatGroup>>>

    /**
     * Returns the current user as User inside ResponseBean; the token is the only parameter,
     * passed in the query string.
     */
    @GET("api/users/v4/current")
    fun getCurrUserInfo(@Query("token") token: String): Observable<ResponseBean<User>>

    /**
     *  修改头像
     */
    @PUT("api/account/v1/updateImage")
    fun changeHeadImg(@QueryMap body: Map<String, String>): Observable<ResponseBean<String>>

    @FormUrlEncoded
    @POST("api/cms/h5_v1/common/addBrowserCnt")
    fun addBrowserCnt(@FieldMap map: Map<String, Any>): Observable<ResponseBean<String>>

    /**
     * Although it adds goods to a live stream, this is a GET, so token, uuid and item_id all
     * travel in the URL and no body is sent.
     */
    @GET("api/cms/v1/live_stream/add_onsale_goods")
    fun addLiveGoods(@Query("token") token: String, @Query("uuid") uuid: String, @Query("item_id") item_id: Int): Observable<ResponseBean<String>>

    /**
     * Creates a page scene and returns an Int payload. Related calls then address a scene by
     * scene_id: addScriptSceneMaterials and deleteScriptMaterials under
     * .../scene/{scene_id}/materials and updatePageScene under .../scene/{scene_id}, while
     * getScriptPageScenes lists the scenes of a page_id.
     */
    @POST("api/co-create/scripts/v1/page/scene")
    fun addPageScene(@Body body: RequestBody): Observable<ResponseBean<Int>>

    /**
     * addProjectWorks posts a work as a raw body, getProjectWorks lists works by project_id and
     * name, and delProjectWorks deletes one by id in the path.
     */
    @POST("api/co-create/works/v1")
    fun addProjectWorks(@Body body: RequestBody): Observable<ResponseBean<String>>

    @POST("api/co-create/scripts/v1/page/scene/{scene_id}/materials")
    fun addScriptSceneMaterials(@Path("scene_id") scene_id: Int, @Body body: RequestBody): Observable<ResponseBean<String>>

    /**
     * Every field here is a non-null type, so all nine are always sent, unlike
     * addShareGoodsAndTickets where username and useravatar may be omitted.
     */
    @FormUrlEncoded
    @POST("api/cms/v1/share/addTimes")
    fun addShare(@Field("objectId") id: Int, @Field("objectType") type: String, @Field("username") username: String, @Field("userid") userid: Int, @Field("usertype") usertype: Int, @Field("useravatar") useravatar: String, @Field("target_name") target_name: String, @Field("store_id") store_id: Int, @Field("shareId") shareId: String): Observable<ResponseBean<SimpleData>>

    @POST("api/cms/v1/material/audit_materials")
    fun auditMaterials(@Body body: RequestBody): Observable<ResponseBean<String>>

    /**
     * The media type is a path segment, and the payload is a list of MediaContent;
     * batchAddWechatArticle decodes the same list type from its own path.
     */
    @POST("api/media/{type}/batch_content")
    fun batchAddMediaContent(@Path("type") type: String, @Body body: RequestBody): Observable<ResponseBean<List<MediaContent>>>

    @POST("api/open/wechat/batch_article")
    fun batchAddWechatArticle(@Body body: RequestBody): Observable<ResponseBean<List<MediaContent>>>

    @POST("api/cms/v1/content/trans")
    fun batchTransMediaContent(@Body body: RequestBody): Observable<ResponseBean<String>>

    /**
     * Sends a raw body and expects a list of WeChatPic in return; the body's media type is
     * whatever the caller set when building it.
     */
    @POST("api/open/wechat/article/uploading_pic3")
    fun batchUploadWeChatPic(@Body body: RequestBody): Observable<ResponseBean<List<WeChatPic>>>

    /**
     * Changes the password with a raw body and a String payload, whereas resetPassword at the top
     * posts a JsonObject to api/account/v1/password/set and returns CommonData through a Call.
     */
    @POST("api/account/v1/password/update")
    fun changePsw(@Body body: RequestBody): Observable<ResponseBean<String>>

    /**
     * commitTask, operateTask and robTask are all PUTs with a raw body under api/guideTask and
     * each returns a String payload.
     */
    @PUT("api/guideTask/commit")
    fun commitTask(@Body body: RequestBody): Observable<ResponseBean<String>>

    /**
     * Creates a live stream from form fields built out of the map and returns CreateLiveInfo;
     * updateLiveStatusV2 and updateLiveStatusOver later address a stream by its uuid.
     */
    @FormUrlEncoded
    @POST("api/cms/v1/live_stream/create")
    fun createLiveStream(@FieldMap map: Map<String, Any>): Observable<ResponseBean<CreateLiveInfo>>

    @DELETE("api/co-create/works/v1/{id}")
    fun delProjectWorks(@Path("id") id: Int): Observable<ResponseBean<String>>

    /**
     * DELETE with the scene in the path and the material to remove in the query, e.g. scene 4 and
     * material 9 give .../scene/4/materials?scene_material_id=9.
     */
    @DELETE("api/co-create/scripts/v1/page/scene/{scene_id}/materials")
    fun deleteScriptMaterials(@Path("scene_id") scene_id: Int, @Query("scene_material_id") scene_material_id: Int): Observable<ResponseBean<String>>

    /**
     * A bodyless POST like getAccountStatus, so Retrofit attaches an empty body; getAccountInfo
     * and getBankCardList follow the same pattern and each decodes its own payload type.
     */
    @POST("pay/v1/api/user/hx/balance_query")
    fun getAccountBalance(): Observable<ResponseBean<AccountBalanceInfo>>

    @POST("pay/v1/api/user/hx/account_query")
    fun getAccountInfo(): Observable<ResponseBean<AccountInfo>>

    /**
     * Checks a user by a String user id and returns CommonData through a Call, unlike the
     * Observable live-stream calls around it.
     */
    @GET("api/cms/v1/live_stream/user/ban_check")
    fun getBanedState(@Query("user_id") user_id: String): Call<CommonData>

    @POST("pay/v1/api/user/hx/bankcard_query")
    fun getBankCardList(): Observable<ResponseBean<BankCardList>>

    /**
     * calendar_ids is one string, so several calendars must be joined by the caller; start_time
     * and end_time are sent as given.
     */
    @GET("api/marketing_calendar/calendar/get_projects")
    fun getCalendarPlans(@Query("start_time") start_time: String, @Query("end_time") end_time: String, @Query("calendar_ids") ids: String): Observable<ResponseBean<List<CalendarPlan>>>

    /**
     * The Kotlin parameter mod_id binds to the query key ip, so the URL carries ip=... rather than
     * mod_id.
     */
    @GET("api/marketing_calendar/calendar/get_calendars")
    fun getCalendars(@Query("page_no") page: Int, @Query("page_size") page_size: Int, @Query("ip") mod_id: String): Observable<ResponseBean<List<IdName>>>

    @GET("pay/v1/api/user/hx/check_account")
    fun getCheckAccount(): Observable<ResponseBean<SimpleData>>

    @GET("api/visitor/codeTicket")
    fun getCodeTicket(@Query("token") token: String, @Query("store_id") store_id: Int): Call<CodeTicketData>

    /**
     * One of a group of calls to the shop's PHP entry point that take i, r and token; the path is
     * the same for all of them, so the r value selects the route, and the declared result type,
     * here a list of DistributionMember, decodes correctly only when r names the matching route.
     * page and level are Ints and always sent.
     */
    @GET("app/ewei_shopv2_api.php")
    fun getCommissionDownList(@Query("i") i: String, @Query("r") r: String, @Query("token") token: String, @Query("page") page: Int, @Query("level") level: Int): Observable<ResponseBean<List<DistributionMember>>>

    /**
     * status is a String here but an Int in getWithdrawnList on the same entry point; both become
     * plain query text.
     */
    @GET("app/ewei_shopv2_api.php")
    fun getCommissionList(@Query("i") i: String, @Query("r") r: String, @Query("token") token: String, @Query("page") page: Int, @Query("status") status: String): Observable<ResponseBean<CommissionOrderInfo>>

    @GET("app/ewei_shopv2_api.php")
    fun getCommissionRank(@Query("i") i: String, @Query("r") r: String, @Query("token") token: String): Observable<ResponseBean<List<CommissionRankBean>>>

    /**
     * Adds a reward id and a time range to the commission rank query; starttime and endtime are
     * passed through without formatting.
     */
    @GET("app/ewei_shopv2_api.php")
    fun getCommissionRewardRank(@Query("i") i: String, @Query("r") r: String, @Query("token") token: String, @Query("id") id: Int
                                , @Query("starttime") starttime: String, @Query("endtime") endtime: String): Observable<ResponseBean<List<CommissionRankBean>>>

    /**
     * getContentLists and getIntroLists call the same path with the same four parameters; this one
     * returns a list of IntroInfo inside ResponseBean, while getIntroLists decodes the whole
     * response into IntroListData through a Call.
     */
    @GET("api/cms/v1/live_stream/a/get_show_all")
    fun getContentLists(@Query("attr_ids") attr_ids: String, @Query("searchKey") searchKey: String, @Query("pageno") page_number: Int, @Query("pagesize") pagesize: Int): Observable<ResponseBean<List<IntroInfo>>>

    @GET("api/cms/v1/topic/get_content_topic_info")
    fun getContentTopics(@Query("object_id") object_id: String, @Query("object_type") object_type: String): Observable<ResponseBean<List<IdName>>>

    /**
     * Lists script projects with no parameters; getScriptCreatives and getProjectWorks then take a
     * project_id to list scripts and works of one project.
     */
    @GET("api/co-create/projects/v1")
    fun getCreateProjects(): Observable<ResponseBean<List<ScriptProject>>>

    @GET("app/ewei_shopv2_api.php")
    fun getDistributionCenterInfo(@Query("i") i: String, @Query("r") r: String, @Query("token") token: String): Observable<ResponseBean<DistributionCenterInfo>>

    @GET("app/ewei_shopv2_api.php")
    fun getDistributionMoney(@Query("i") i: String, @Query("r") r: String, @Query("token") token: String): Observable<ResponseBean<DistributionMoney>>

    /**
     * The withdraw record id is a String here, sent as the id query value alongside the page
     * number.
     */
    @GET("app/ewei_shopv2_api.php")
    fun getDistributionWithdrawDetail(@Query("i") i: String, @Query("r") r: String, @Query("token") token: String, @Query("page") page: Int, @Query("id") id: String): Observable<ResponseBean<List<WithdrawDetail>>>

    @GET("api/media/douyin/accts")
    fun getDouyinAccounts(@Query("nick_name") name: String, @Query("page") page: Int, @Query("page_size") page_size: Int, @Query("status") status: Int): Observable<ResponseBean<List<DouyinAccount>>>

    @GET("api/media/douyin/hot")
    fun getDouyinHotContents(@Query("start") start: String, @Query("end") end: String): Observable<ResponseBean<List<DouyinHotBean>>>

    /**
     * Reads the message history for one account id from the path; postDyFansMsg replies to a
     * message with a form-encoded PUT to msg_reply/{id}.
     */
    @GET("api/media/douyin/msg_history/{id}")
    fun getDyChatList(@Path("id") id: Int): Observable<ResponseBean<List<DyFansMsgBean>>>

    /**
     * douyin_id, item_id, keyword and comment_id are all non-null and always sent, so an
     * unfiltered query still carries keyword= and comment_id=.
     */
    @GET("api/media/douyin/local_comments")
    fun getDyCommentList(@Query("douyin_id") id: Int, @Query("item_id") item_id: String, @Query("page") page: Int, @Query("page_size") page_size: Int
                         , @Query("keyword") keyword: String, @Query("comment_id") comment_id: String): Observable<ResponseBean<List<DyCommentBean>>>

    /**
     * getDyContents and getKsContents share the same parameters and payload type; they differ in
     * path and in the id key, douyin_id here and app_id there.
     */
    @GET("api/media/douyin/contents")
    fun getDyContents(@Query("douyin_id") id: Int, @Query("title") name: String, @Query("page") page: Int, @Query("page_size") page_size: Int, @Query("status") status: Int): Observable<ResponseBean<List<MediaContentBean>>>

    /**
     * Filters by account, nickname, a time range and status; the time strings are passed through
     * unchanged.
     */
    @GET("api/media/douyin/messages")
    fun getDyMsgLists(@Query("douyin_id") douyin_id: Int, @Query("page") page: Int, @Query("page_size") page_size: Int, @Query("nickname") name: String
                      , @Query("start_time") start_time: String, @Query("end_time") end_time: String, @Query("status") status: Int): Observable<ResponseBean<List<DyMsgBean>>>

    @GET("api/media/douyin/acct_data/{id}")
    fun getDyStatistics(@Path("id") id: Int, @Query("date_type") date_type: Int): Observable<ResponseBean<DyStatistics>>

    /**
     * status is a String here, while the other api/media/douyin list calls take an Int status.
     */
    @GET("api/media/douyin/publish/task_list")
    fun getDyTaskLists(@Query("channel_id") channel_id: Int, @Query("page_no") page: Int, @Query("page_size") page_size: Int, @Query("task_name") task_name: String
                       , @Query("start_time") start_time: String, @Query("end_time") end_time: String, @Query("status") status: String): Observable<ResponseBean<List<DyTaskBean>>>

    /**
     * The Kotlin names do not match the query keys: type binds to channel and value binds to
     * title.
     */
    @GET("api/coupon/employee_coupon/v1")
    fun getGivingCouponList(@Query("channel") type: Int, @Query("token") token: String, @Query("page") page: Int, @Query("title") value: String): Observable<ResponseBean<List<GivingCouponListBean>>>

    /**
     * Looks goods up by barcode within one store and returns a list, since a barcode lookup can
     * match several entries.
     */
    @GET("api/goods/v1/getGoodsByBcApp")
    fun getGoodsByBc(@Query("storeId") storeId: Int, @Query("goodsBarCode") goodsBarCode: String): Observable<ResponseBean<List<StoreGoodsListBean>>>

    /**
     * Returns the nested ParentTaskBean type of TaskDetailsBean, while getTaskDetails returns the
     * outer TaskDetailsBean and takes its id as a String.
     */
    @GET("api/guideTask/findGuideTaskById")
    fun getGuideTaskById(@Query("id") id: Int): Observable<ResponseBean<TaskDetailsBean.ParentTaskBean>>

    @GET("api/media/hot")
    fun getHotContents(@Query("type") type: Int): Observable<ResponseBean<List<HotContentBean>>>

    @POST("pay/v1/api/user/hx/get_account_id")
    fun getHuanXunAccountId(): Observable<ResponseBean<SimpleData>>

    /**
     * Sends a raw body to request a verification code and returns SimpleData;
     * postHuanXunAccountRegister and postAddBankCard follow the same raw-body pattern under
     * pay/v1.
     */
    @POST("pay/v1/api/user/hx/send_sms")
    fun getHuanXunVerifyCode(@Body body: RequestBody): Observable<ResponseBean<SimpleData>>

    @GET("api/cms/v1/live_stream/a/get_show_all")
    fun getIntroLists(@Query("attr_ids") attr_ids: String, @Query("searchKey") searchKey: String, @Query("pageno") page_number: Int, @Query("pagesize") pagesize: Int): Call<IntroListData>

    @GET("api/media/kuaishou/contents")
    fun getKsContents(@Query("app_id") id: Int, @Query("title") name: String, @Query("page") page: Int, @Query("page_size") page_size: Int, @Query("status") status: Int): Observable<ResponseBean<List<MediaContentBean>>>

    /**
     * The uuid is a path value and is percent-encoded, so characters such as slashes cannot change
     * the path shape.
     */
    @GET("api/cms/v1/live_stream/uuid/{uuid}")
    fun getLiveInfo(@Path("uuid") uuid: String): Observable<ResponseBean<LiveInfo>>

    /**
     * Same path and parameters as getLiveStream above; that method decodes the whole response into
     * IntroListData through a Call, this one reads a list of IntroInfo inside ResponseBean.
     */
    @GET("api/cms/h5_v1/live_stream/getLiveStreams")
    fun getLiveLists(@Query("live_status") live_status: String, @Query("pageno") page_number: Int, @Query("pagesize") pagesize: Int, @Query("searchKey") searchKey: String): Observable<ResponseBean<List<IntroInfo>>>

    /**
     * getLiveStreamRoomInfo, getRoomInfo and getMyRoomInfo all read room data: the first two by
     * user_id on different paths with different payload types, the last for the current user with
     * no parameter.
     */
    @GET("api/cms/h5_v1/common/getLiveStreamRoomInfo")
    fun getLiveStreamRoomInfo(@Query("user_id") user_id: Int): Observable<ResponseBean<SimpleData>>

    /**
     * Sends a query map to the shop's PHP entry point, so the caller's map must include whatever
     * route keys that endpoint needs; a null value in the map makes Retrofit throw.
     */
    @GET("app/ewei_shopv2_api.php")
    fun getMemberCart(@QueryMap map: Map<String, Any>): Observable<ResponseBean<CartGoodsList>>

    /**
     * Reads one member's chat by page; postReadChatMsg marks it read and the send_text, send_image
     * and send_mini calls post to the same member_id path shape.
     */
    @GET("api/wechat/v1/chat/{member_id}")
    fun getMemberChatList(@Path("member_id") member_id: Int, @Query("page") page: Int): Observable<ResponseBean<List<ChatMsg>>>

    @GET("api/cms/v1/common/member_interact_info")
    fun getMemberInteract(@Query("member_id") member_id: Int, @Query("page_no") page: Int, @Query("page_size") page_size: Int): Observable<ResponseBean<MemberInteractBean>>

    @GET("app/ewei_shopv2_api.php")
    fun getMemberMallOrder(@QueryMap map: Map<String, Any>): Observable<ResponseBean<List<MallOrder>>>

    @GET("app/ewei_shopv2_api.php")
    fun getMemberMallOrderCount(@QueryMap map: Map<String, Any>): Observable<ResponseBean<MallOrderCount>>

    /**
     * The payload is a Double, so the decoded amount carries binary floating-point rounding.
     */
    @GET("api/order/v1/member/available_recharge")
    fun getMemberRecharge(@Query("member_id") member_id: Int, @Query("store_id") store_id: Int): Observable<ResponseBean<Double>>

    @GET("api/mini_setting/list")
    fun getMiniLists(@Query("token") token: String): Observable<ResponseBean<List<MiniPath>>>

    /**
     * Returns TaskListsData through a Call, with the user id in the path and paging in the query.
     */
    @GET("api/guideTask/findMyMessage/{user_id}")
    fun getMissionMsgLists(@Path("user_id") user_id: Int, @Query("page") page: Int, @Query("pagesize") pagesize: Int): Call<TaskListsData>

    @GET("api/wechat/v1/chat")
    fun getMsgChatList(): Observable<ResponseBean<List<MessageBean>>>

    @GET("api/account/v2/getAllGuides")
    fun getMyMembers(@QueryMap param: Map<String, Any>): Observable<ResponseBean<List<MyMembersBean>>>

    /**
     * Paging keys differ in case: page_no is lower-case with an underscore while pageSize is camel
     * case, and each key is sent exactly as written.
     */
    @GET("api/guideTask/getPointList")
    fun getMyPointList(@Query("page_no") pageno: Int, @Query("pageSize") pagesize: Int): Call<PointListData>

    @GET("api/guideTask/getTotalPoint")
    fun getMyPointNum(): Call<PointData>

    @GET("app/ewei_shopv2_api.php")
    fun getMyRankInfo(@Query("i") i: String, @Query("r") r: String, @Query("token") token: String): Observable<ResponseBean<MyRankInfo>>

    @GET("api/cms/v1/tc_live_stream/myRoomInfo")
    fun getMyRoomInfo(): Observable<ResponseBean<LiveRoomInfo>>

    /**
     * Lists the current user's shows for one store and decodes the whole response into
     * IntroListData through a Call.
     */
    @GET("api/cms/v1/live_stream/a/get_my_show")
    fun getMyShow(@Query("attr_ids") attr_ids: String, @Query("pageno") page_number: Int, @Query("pagesize") pagesize: Int, @Query("store_id") store_id: Int): Call<IntroListData>

    @GET("api/cms/v1/common/myWorkDetail")
    fun getMyWorksDetail(@Query("type") type: Int, @Query("id") id: Int): Observable<ResponseBean<IntroInfo>>

    /**
     * type selects which kind of work is listed; getMyWorksDetail takes the same type with an id
     * to read a single item.
     */
    @GET("api/cms/v1/common/myWorks")
    fun getMyWorksList(@Query("type") type: Int, @Query("pageNo") pageno: Int, @Query("pageSize") pageSize: Int, @Query("searchKey") searchKey: String): Observable<ResponseBean<List<IntroInfo>>>

    /**
     * getNewSystemMsgLists and getSystemMsgLists request the same path with the same parameters;
     * this one returns MessageLists inside ResponseBean, the other decodes MessageListsData
     * through a Call.
     */
    @GET("api/users/v1/message/{user_id}")
    fun getNewSystemMsgLists(@Path("user_id") user_id: Int, @Query("page") page: Int, @Query("pagesize") pagesize: Int): Observable<ResponseBean<MessageLists>>

    /**
     * Same path and userId key as getUnreadMissionLists; this one reads a list of TaskBean inside
     * ResponseBean, the other decodes TaskListsData through a Call.
     */
    @GET("api/guideTask/getUnReadMessage")
    fun getNewUnreadMissionLists(@Query("userId") user_id: Int): Observable<ResponseBean<List<TaskBean>>>

    /**
     * getOceanAds and getOceanCreatives take the same project_id and ad_type strings and differ in
     * path and payload type.
     */
    @GET("api/marketing_calendar/calendar/v2/get_ocean_ads")
    fun getOceanAds(@Query("project_id") project_id: String, @Query("ad_type") ad_type: String): Observable<ResponseBean<OceanAd>>

    /**
     * Ocean creative lists and reports are POSTs with a raw body, so filters travel in the body
     * rather than in the query string.
     */
    @POST("api/ocean/creative/all_list")
    fun getOceanCreativeList(@Body body: RequestBody): Observable<ResponseBean<List<SimpleCreative>>>

    @POST("api/ocean/report/creative_list")
    fun getOceanCreativeReport(@Body body: RequestBody): Observable<ResponseBean<List<CreativeReportBean>>>

    @GET("api/marketing_calendar/calendar/v2/get_ocean_creatives")
    fun getOceanCreatives(@Query("project_id") project_id: String, @Query("ad_type") ad_type: String): Observable<ResponseBean<OceanCreative>>

    @GET("api/open/wechat/wechats")
    fun getOfficialAccounts(@Query("name") name: String, @Query("page") page: Int, @Query("page_size") page_size: Int, @Query("status") status: Int): Observable<ResponseBean<List<OfficialAccount>>>

    /**
     * app_id is a String here, and tag_id, page and page_size are Ints, so all are always sent,
     * including a tag_id of 0.
     */
    @GET("api/open/wechat/fans")
    fun getOfficialFans(@Query("app_id") app_id: String, @Query("tag_id") tag_id: Int, @Query("page") page: Int, @Query("page_size") page_size: Int, @Query("name") name: String): Observable<ResponseBean<List<OfficialFans>>>

    @POST("api/cms/v1/coupon/order_coupon")
    fun getOrderCoupon(@Body body: RequestBody): Observable<ResponseBean<OrderCoupon>>

    /**
     * Returns only a list of Int ids, while getPromotionList on the sibling path returns full
     * PromoteActivityBean entries.
     */
    @PUT("api/promotion/v1/selectOtherPromotion")
    fun getOtherPromotionList(@Body body: RequestBody): Observable<ResponseBean<List<Int>>>

    @GET("api/marketing_calendar/calendar/v1/get_distributes")
    fun getPrivateDistributes(@Query("project_id") project_id: String): Observable<ResponseBean<List<PrivateDistribute>>>

    @GET("api/co-create/works/v1")
    fun getProjectWorks(@Query("project_id") project_id: Int, @Query("name") name: String): Observable<ResponseBean<List<ProjectWork>>>

    @PUT("api/promotion/v1/selectPromotion")
    fun getPromotionList(@Body body: RequestBody): Observable<ResponseBean<List<PromoteActivityBean>>>

    /**
     * Marks messages read with a GET; ids is one string, so several message ids must be joined
     * before the call.
     */
    @GET("api/guideTask/readMessage")
    fun getReadMessage(@Query("messageId") ids: String): Call<CommonData>

    @GET("api/users/v1/message/status/{user_id}")
    fun getReadSystemMsg(@Path("user_id") user_id: Int): Observable<ResponseBean<String>>

    /**
     * getRecharge reads recharge records with a GET on api/member/member/recharge, and
     * updateRechargeInfo POSTs a raw body to that same path.
     */
    @GET("api/member/member/recharge")
    fun getRecharge(@Query("token") token: String, @Query("id") id: Int, @Query("page") page: Int, @Query("store_id") store_id: Int): Observable<ResponseBean<RechargeBean>>

    /**
     * undone is an Int query value and always sent, so the caller must pass an explicit value for
     * every request.
     */
    @GET("api/return-visit/app/visit_records/{id}")
    fun getReturnVisitDetail(@Path("id") id: Int, @Query("undone") undone: Int): Observable<ResponseBean<VisitDetailBean>>

    /**
     * The Kotlin parameter page_size binds to the query key per.
     */
    @GET("api/return-visit/app/visit_records")
    fun getReturnVisitList(@Query("page") page: Int, @Query("per") page_size: Int, @Query("store_id") store_id: Int): Observable<ResponseBean<List<ReturnVisitBean>>>

    /**
     * Carries period type, time range and is_task as query values alongside r, i and token on the
     * shop's PHP entry point.
     */
    @GET("app/ewei_shopv2_api.php")
    fun getReward(@Query("r") r: String, @Query("i") i: String, @Query("periodtype") periodtype: Int, @Query("starttime") starttime: String
                  , @Query("endtime") endtime: String, @Query("is_task") is_task: Int, @Query("token") token: String): Observable<ResponseBean<RewardBean>>

    @GET("api/cms/v1/tc_live_stream/getRoomInfo")
    fun getRoomInfo(@Query("user_id") user_id: Int): Observable<ResponseBean<LiveRoomInfo>>

    @GET("api/cms/h5_v1/common/getRecords")
    fun getRoomRecordList(@Query("user_id") userId: Int, @Query("pageNo") pageno: Int, @Query("pageSize") pageSize: Int): Observable<ResponseBean<List<IntroInfo>>>

    /**
     * Reads one order by id; postEntryOrder returns the same SaleRecordDetail type after creating
     * an order from a raw body.
     */
    @GET("api/order/v1/orders/detail/{id}")
    fun getSaleRecordDetail(@Path("id") id: Int): Observable<ResponseBean<SaleRecordDetail>>

    @GET("api/order/v1/guide/orders")
    fun getSaleRecordList(@QueryMap body: Map<String, Any>): Observable<ResponseBean<SaleRecordLists>>

    @GET("api/co-create/scripts/v1")
    fun getScriptCreatives(@Query("project_id") project_id: Int, @Query("name") name: String): Observable<ResponseBean<List<ScriptBean>>>

    /**
     * Reads one script by id in the path; updateScript sends changes with a PUT to
     * api/co-create/scripts/v1/info rather than to this id path.
     */
    @GET("api/co-create/scripts/v1/{script_id}")
    fun getScriptDetail(@Path("script_id") script_id: Int): Observable<ResponseBean<ScriptDetail>>

    @GET("api/co-create/scripts/v1/page/scene")
    fun getScriptPageScenes(@Query("page_id") page_id: Int): Observable<ResponseBean<List<PageScene>>>

    /**
     * The long URL is a query value, so Retrofit percent-encodes characters such as & and = in it
     * and they do not break the outer query string.
     */
    @GET("api/cms/v1/common/getShortUrl")
    fun getShortUrl(@Query("longUrl") url: String): Observable<ResponseBean<SimpleData>>

    @GET("api/employee/{id}/detail")
    fun getStaffDetail(@Path("id") id: Int, @Query("token") token: String): Observable<ResponseBean<Staff>>

    @GET("api/goods/v1/getRecordListApp")
    fun getStockChangeList(@QueryMap map: Map<String, Any>): Observable<ResponseBean<List<StockChangeBean>>>

    /**
     * Stock and store goods lists take query maps, so filters and paging keys come entirely from
     * the caller's map.
     */
    @GET("api/goods/v2/getGoodBarcodeList")
    fun getStockGoodsList(@QueryMap map: Map<String, Any>): Observable<ResponseBean<List<StockGoodsListBean>>>

    @GET("api/goods/v1/getAppGoodList")
    fun getStoreGoodsList(@QueryMap map: Map<String, Any>): Observable<ResponseBean<List<StoreGoodsListBean>>>

    @GET("api/goods/v1/category")
    fun getStoreKindCollection(@Query("token") token: String): Observable<ResponseBean<KindCollectionBean>>

    /**
     * The role id is a path value; the payload lists the stores tied to that role as UserStoreRole
     * entries.
     */
    @GET("api/users/v2/roles/stores/{role_id}")
    fun getStoreRoles(@Path("role_id") role_id: Int): Observable<ResponseBean<List<UserStoreRole>>>

    @GET("api/users/v3/stores")
    fun getStores(): Observable<ResponseBean<List<IdName>>>

    /**
     * shareId is an Int and is always sent, while uuid identifies the stream in the query rather
     * than in the path.
     */
    @GET("api/cms/h5_v1/live_stream/getPlaySoonLSInfo")
    fun getSubLiveInfo(@Query("uuid") uuid: String, @Query("shareId") shareId: Int): Observable<ResponseBean<SubLiveInfo>>

    @GET("api/users/v1/message/{user_id}")
    fun getSystemMsgLists(@Path("user_id") user_id: Int, @Query("page") page: Int, @Query("pagesize") pagesize: Int): Call<MessageListsData>

    /**
     * getTaskById and getTaskByMonth call the same findMyTask path with a query map and the same
     * result type; the only difference is that this one accepts Any values, converted with
     * toString, while the other accepts only Strings.
     */
    @GET("api/guideTask/findMyTask")
    fun getTaskById(@QueryMap param: Map<String, Any>): Observable<ResponseBean<List<MyMissionBean>>>

    @GET("api/guideTask/findMyTask")
    fun getTaskByMonth(@QueryMap param: Map<String, String>): Observable<ResponseBean<List<MyMissionBean>>>

    /**
     * Counts tasks per type for one id and returns a list of TaskTypeBean.
     */
    @GET("api/guideTask/findMyTaskCount")
    fun getTaskCount(@Query("id") id: Int): Observable<ResponseBean<List<TaskTypeBean>>>

    @GET("api/guideTask/queryById")
    fun getTaskDetails(@Query("id") id: String): Observable<ResponseBean<TaskDetailsBean>>

    /**
     * Lists topics by page; postCreateTopics adds one with a single form field name.
     */
    @GET("api/cms/v1/topic/get_topics")
    fun getTopics(@Query("page_no") page: Int, @Query("page_size") page_size: Int): Observable<ResponseBean<List<IdName>>>

    @GET("api/guideTask/getUnReadMessage")
    fun getUnreadMissionLists(@Query("userId") user_id: Int): Call<TaskListsData>

    /**
     * The Kotlin parameter param binds to the query key guideId and is sent as a String.
     */
    @GET("api/account/v1/getUserDetail")
    fun getUserDetail(@Query("guideId") param: String): Observable<ResponseBean<MembersDetailsBean>>

    /**
     * Absolute path from the host root, like getUnlimitedUserLists; here org is non-null, so
     * org_ids is always present, possibly empty.
     */
    @GET("/api/users/v2")
    fun getUserLists(@Query("page") page: Int, @Query("pagesize") pagesize: Int, @Query("org_ids") org: String, @Query("name") name: String): Observable<ResponseBean<UserList>>

    /**
     * Despite the get prefix this is a form POST; getVideoPraise adds a like and this call removes
     * one, both keyed by object_type and object_id, and getVideoPraiseStatus checks the current
     * state with a GET.
     */
    @FormUrlEncoded
    @POST("api/cms/v1/zan/app/cancel_zan")
    fun getVideoCancelPraise(@Field("object_type") type: String, @Field("object_id") id: Int): Call<CommonData>

    /**
     * The content type and id are both path values, e.g. type t and id 3 give
     * api/cms/v1/t/3/comment/list; getVideoSecCommentList adds a comment_id segment for replies.
     */
    @GET("api/cms/v1/{type}/{id}/comment/list")
    fun getVideoCommentList(@Path("type") type: String, @Path("id") id: Int, @Query("pageno") pageno: Int, @Query("pagesize") pagesize: Int): Call<CommentData>

    @FormUrlEncoded
    @POST("api/cms/v1/zan/app/add_zan")
    fun getVideoPraise(@Field("object_type") type: String, @Field("object_id") id: Int): Call<CommonData>

    @GET("api/cms/v1/zan/app/check")
    fun getVideoPraiseStatus(@Query("object_type") type: String, @Query("object_id") id: Int): Call<ZanStatusData>

    /**
     * Replies to one comment, addressed by three path values, with the same pageno and pagesize
     * paging as the top-level list.
     */
    @GET("api/cms/v1/{type}/{id}/comment/{comment_id}/comment_list")
    fun getVideoSecCommentList(@Path("type") type: String, @Path("id") id: Int, @Path("comment_id") comment_id: Int
                               , @Query("pageno") pageno: Int, @Query("pagesize") pagesize: Int): Call<CommentData>

    /**
     * Returns the member discount as a Double inside ResponseBean, with the member id and token in
     * the query.
     */
    @GET("api/promotion/v1/getMemberDiscount")
    fun getVipDisounts(@Query("member_id") id: Int, @Query("token") token: String): Observable<ResponseBean<Double>>

    @POST("pay/v1/api/user/hx/expense_query")
    fun getWalletList(@Body body: RequestBody): Observable<ResponseBean<WalletListBean>>

    /**
     * status is an Int here, while getCommissionList on the same entry point sends it as a String.
     */
    @GET("app/ewei_shopv2_api.php")
    fun getWithdrawnList(@Query("i") i: String, @Query("r") r: String, @Query("token") token: String, @Query("page") page: Int, @Query("status") status: Int): Observable<ResponseBean<WithdrawnList>>

    @GET("api/member/guide/member")
    fun givingCouponMembers(@QueryMap map: Map<String, Any>): Observable<ResponseBean<List<GivingMembersBean>>>

    /**
     * Reads the goods list of a live stream by uuid for one store and decodes the whole response
     * into AllGoods through a Call.
     */
    @GET("api/cms/h5_v1/live_stream/uuid/{uuid}/goods_list")
    fun liveListGoods(@Path("uuid") uuid: String, @Query("store_id") store_id: Int): Call<AllGoods>

    /**
     * Logs out with a GET and no parameters; the String payload is the only result.
     */
    @GET("api/account/v1/logout")
    fun logout(): Observable<ResponseBean<String>>

    @PUT("api/guideTask/operateTask")
    fun operateTask(@Body body: RequestBody): Observable<ResponseBean<String>>

    @POST("pay/v1/api/user/hx/add_bankcard")
    fun postAddBankCard(@Body body: RequestBody): Observable<ResponseBean<SimpleData>>

    /**
     * postAddImageText and postAddVideo send the same form fields except that this one has content
     * where the other has url; every field is non-null and always sent, and both return IntData
     * through a Call.
     */
    @FormUrlEncoded
    @POST("api/cms/v1/image_text/create")
    fun postAddImageText(@Field("username") username: String, @Field("userid") userid: Int
                         , @Field("usertype") usertype: String, @Field("desc") desc: String, @Field("title") title: String
                         , @Field("cover") cover: String, @Field("item_coupon") item_coupon: String, @Field("content") content: String
                         , @Field("store_id") store_id: Int, @Field("attrIds") attrIds: String, @Field("visible_type") visible_type: Int
                         , @Field("transfer_type") transfer_type: Int, @Field("mini_visible_type") mini_visible_type: Int
                         , @Field("topic_ids") topicId: String): Call<IntData>

    @FormUrlEncoded
    @POST("api/cms/v1/video/create")
    fun postAddVideo(@Field("username") username: String, @Field("userid") userid: Int
                     , @Field("usertype") usertype: String, @Field("desc") desc: String, @Field("title") title: String
                     , @Field("cover") cover: String, @Field("item_coupon") item_coupon: String, @Field("url") url: String
                     , @Field("store_id") store_id: Int, @Field("attrIds") attrIds: String, @Field("visible_type") visible_type: Int
                     , @Field("transfer_type") transfer_type: Int, @Field("mini_visible_type") mini_visible_type: Int
                     , @Field("topic_ids") topicId: String): Call<IntData>

    /**
     * Form-encoded POST to the shop's PHP entry point, so i, r, token and type go in the body
     * rather than the query string, unlike the GET calls to the same path.
     */
    @FormUrlEncoded
    @POST("app/ewei_shopv2_api.php")
    fun postApplyWithdraw(@Field("i") i: String, @Field("r") r: String, @Field("token") token: String, @Field("type") type: String): Observable<ResponseBean<String>>

    /**
     * POST with the task id in the query and no body, so Retrofit attaches an empty request body;
     * postDyTask publishes the same task by sending its id as a form field instead.
     */
    @POST("api/media/douyin/publish/cancel_publish")
    fun postCancelDyTask(@Query("id") id: Int): Observable<ResponseBean<String>>

    @FormUrlEncoded
    @POST("api/cms/v1/topic/create")
    fun postCreateTopics(@Field("name") name: String): Observable<ResponseBean<String>>

    @POST("api/media/douyin/reply_comment")
    fun postDyComment(@Body body: RequestBody): Observable<ResponseBean<String>>

    /**
     * Form-encoded PUT: the message id is in the path while msg_type and content go into the body.
     */
    @FormUrlEncoded
    @PUT("api/media/douyin/msg_reply/{id}")
    fun postDyFansMsg(@Path("id") id: Int, @Field("msg_type") msg_type: String, @Field("content") content: String): Observable<ResponseBean<String>>

    @FormUrlEncoded
    @POST("api/media/douyin/publish/publish_now")
    fun postDyTask(@Field("id") id: Int): Observable<ResponseBean<String>>

    @POST("api/order/v1/entry/orders")
    fun postEntryOrder(@Body body: RequestBody): Observable<ResponseBean<SaleRecordDetail>>

    @POST("pay/v1/api/user/hx/account_register")
    fun postHuanXunAccountRegister(@Body body: RequestBody): Observable<ResponseBean<SimpleData>>

    @POST("api/wechat/v1/chat/read/{member_id}")
    fun postReadChatMsg(@Path("member_id") member_id: Int): Observable<ResponseBean<String>>

    @POST("api/goods/v2/goodsDemandReq")
    fun postRequireGoods(@Body body: RequestBody): Observable<ResponseBean<String>>

    /**
     * PUT with only a query value, so Retrofit attaches an empty body;
     * putReservationVerifyByManual does the same with a numeric id on the sibling path.
     */
    @PUT("api/reservation/qra")
    fun postReservationVerifyByCode(@Query("code") code: String): Observable<ResponseBean<SimpleData>>

    /**
     * Returns a list of Strings, one payload element per entry the server sends back, rather than
     * a single String.
     */
    @POST("api/return-visit/app/visit_member")
    fun postReturnVisitMember(@Body body: RequestBody): Observable<ResponseBean<List<String>>>

    /**
     * Uses a node/ path prefix unlike the api/ and pay/ paths elsewhere; the path is relative and
     * resolves against the same base URL.
     */
    @POST("node/createStoreRenewOrder")
    fun postStoreRenew(@Body body: RequestBody): Observable<ResponseBean<RenewOrder>>

    @POST("api/wechat/v1/chat/send_image/{member_id}")
    fun postToMemberImgMsg(@Path("member_id") member_id: Int, @Body body: RequestBody): Observable<ResponseBean<String>>

    @POST("api/wechat/v1/chat/send_mini/{member_id}")
    fun postToMemberMiniMsg(@Path("member_id") member_id: Int, @Body body: RequestBody): Observable<ResponseBean<String>>

    @POST("api/wechat/v1/chat/send_text/{member_id}")
    fun postToMemberTextMsg(@Path("member_id") member_id: Int, @Body body: RequestBody): Observable<ResponseBean<String>>

    @POST("pay/v1/api/user/hx/upload_photocopy")
    fun postUploadPhotocopy(@Body body: RequestBody): Observable<ResponseBean<SimpleData>>

    /**
     * The comment fields come from a map and are form-encoded, while the content type and id are
     * path values; postVideoCommentDel removes one comment with usertype and userid as form
     * fields.
     */
    @FormUrlEncoded
    @POST("api/cms/v1/{type}/{id}/comment/add")
    fun postVideoCommentAdd(@Path("type") type: String, @Path("id") id: Int, @FieldMap map: Map<String, Any>): Call<CommonData>

    @FormUrlEncoded
    @POST("api/cms/v1/{type}/{id}/comment/{comment_id}/delete")
    fun postVideoCommentDel(@Path("type") type: String, @Path("id") id: Int, @Path("comment_id") comment_id: Int
                            , @Field("usertype") usertype: String, @Field("userid") userid: Int): Call<CommonData>

    /**
     * Form-encoded POST with access_token and status fields; the relative path resolves against
     * the base URL of whichever Retrofit instance creates this interface.
     */
    @FormUrlEncoded
    @POST("2/statuses/share.json")
    fun postWeibo(@Field("access_token") access_token: String, @Field("status") status: String): Call<PostWeiboRepBean>

    /**
     * Submits a withdrawal with a raw body under pay/v1 and returns SimpleData, like the other
     * account operations in that family.
     */
    @POST("pay/v1/api/user/hx/withdraw")
    fun postWithDraw(@Body body: RequestBody): Observable<ResponseBean<SimpleData>>

    @PUT("api/reservation/qrh")
    fun putReservationVerifyByManual(@Query("id") id: Int): Observable<ResponseBean<SimpleData>>

    @GET("api/guideTask/findAllTask")
    fun queryAllTask(@Query("id") id: Int): Observable<ResponseBean<MissionListBean>>

    /**
     * auditor_id, audit_type and page are all Ints and always sent.
     */
    @GET("api/guideTask/findAuditInfo")
    fun queryAuditTask(@Query("auditor_id") id: Int, @Query("audit_type") type: Int, @Query("page") page: Int): Observable<ResponseBean<List<AuditTaskBean>>>

    /**
     * month is passed through unchanged as a String, so the caller must supply the format the
     * endpoint expects.
     */
    @GET("api/cms/v1/tc_live_stream/myLSRecords")
    fun queryLiveRecordList(@Query("pageNo") page: Int, @Query("pageSize") pagesize: Int, @Query("month") month: String): Observable<ResponseBean<List<IntroInfo>>>

    @GET("api/cms/v1/live_stream/getLiveStreamInfo")
    fun requestLiveNum(@Query("uuid") uuid: String): Observable<ResponseBean<SimpleData>>

    @PUT("api/guideTask/rob")
    fun robTask(@Body body: RequestBody): Observable<ResponseBean<String>>

    /**
     * Every filter here is non-null and always sent, so the server receives name= and explicit Int
     * values even when the caller means no filter.
     */
    @GET("api/reservation/reservations")
    fun searchSubActList(@Query("name") name: String, @Query("status") status: Int, @Query("type") type: Int, @Query("page") page: Int
                         , @Query("page_size") page_size: Int, @Query("channel_type") channel_type: Int): Observable<ResponseBean<List<SubStoreInfo>>>

    /**
     * All filters are packed into a single params string, so the caller must encode them into that
     * one value before the call.
     */
    @GET("api/reservation/records")
    fun searchSubStoreList(@Query("params") params: String, @Query("page") page: Int, @Query("page_size") page_size: Int): Observable<ResponseBean<List<SubStoreInfo>>>

    @POST("api/coupon/coupon/v1/send")
    fun sendCoupon(@Body body: RequestBody): Observable<ResponseBean<String>>

    /**
     * Form fields coupon_id, live_stream_uuid and store_id; the response is a raw Map, so with
     * Gson numbers arrive as Double and the caller must cast each entry.
     */
    @FormUrlEncoded
    @POST("api/cms/v1/coupon/send_coupon")
    fun sendTicket(@Field("coupon_id") coupon_id: String, @Field("live_stream_uuid") live_stream_uuid: String, @Field("store_id") store_id: Int): Call<Map<String, Any>>

    /**
     * The user id is a String path value and the changes go in a raw body; changeHeadImg above
     * updates only the avatar, with a PUT whose values come from a query map.
     */
    @PUT("api/users/v2/{userid}")
    fun setUserInfo(@Path("userid") userid: String, @Body body: RequestBody): Observable<ResponseBean<String>>

    /**
     * page_url and scene are query values and are percent-encoded, so a page path containing
     * slashes still stays one parameter.
     */
    @GET("api/wechat/v1/mini/miniCode")
    fun shareWechatCode(@Query("page_url") page_url: String, @Query("scene") scene: String): Observable<ResponseBean<String>>

    @POST("api/cms/v1/live_stream/uuid/{uuid}/update_live_status/over")
    fun updateLiveStatusOver(@Path("uuid") uuid: String): Observable<ResponseBean<String>>

    /**
     * Both uuid and live_status are path values, so status s gives
     * .../uuid/{uuid}/a/update_live_status/s, while title, desc, cover and the three visibility
     * Ints go into the form body.
     */
    @FormUrlEncoded
    @POST("api/cms/v1/live_stream/uuid/{uuid}/a/update_live_status/{live_status}")
    fun updateLiveStatusV2(@Path("uuid") uuid: String, @Path("live_status") live_status: String
                           , @Field("title") title: String, @Field("desc") desc: String, @Field("cover") cover: String
                           , @Field("visible_type") visible_type: Int, @Field("transfer_type") transfer_type: Int
                           , @Field("mini_visible_type") mini_visible_type: Int): Observable<ResponseBean<String>>

    /**
     * updateMyLiveStreamRoom sends only the notice as a form field, while updateMyRoomInfo below
     * posts a raw body.
     */
    @FormUrlEncoded
    @POST("api/cms/v1/common/updateMyLiveStreamRoom")
    fun updateMyLiveStreamRoom(@Field("room_notice") room_notice: String): Observable<ResponseBean<String>>

    @POST("api/cms/v1/common/updateMyRoomInfo")
    fun updateMyRoomInfo(@Body body: RequestBody): Observable<ResponseBean<String>>

    /**
     * PUT with the scene id in the path and the new scene data in the raw body.
     */
    @PUT("api/co-create/scripts/v1/page/scene/{scene_id}")
    fun updatePageScene(@Path("scene_id") scene_id: Int, @Body body: RequestBody): Observable<ResponseBean<String>>

    @POST("api/member/member/recharge")
    fun updateRechargeInfo(@Body body: RequestBody): Observable<ResponseBean<String>>

    @PUT("api/co-create/scripts/v1/info")
    fun updateScript(@Body body: RequestBody): Observable<ResponseBean<String>>

    /**
     * A GET that reports app version, device model and operating system as query values together
     * with the token and returns SimpleData.
     */
    @GET("api/app/center")
    fun uploadInfo(@Query("token") token: String, @Query("appVersion") version: String, @Query("deviceModel") deviceModel: String, @Query("os") os: String): Observable<ResponseBean<SimpleData>>

    /**
     * Adds materials to a script from a raw body and returns a PureIdName payload, unlike
     * uploadMaterial, which returns only a String.
     */
    @POST("api/cms/v1/material/script_add_material")
    fun uploadScriptMaterials(@Body body: RequestBody): Observable<ResponseBean<PureIdName>>
}
