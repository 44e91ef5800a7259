/*
 * Hosts the app's main screen: a bottom navigation bar that swaps four fragments through a
 * FragmentNavigator, plus a start-up chain that runs once the content is set up. initContent
 * fetches the current user. Only when that succeeds are the shared Constants filled, the user
 * saved through SpUtils, a tab chosen from the launch intent, and the follow-up requests started:
 * info upload, mall type and token, brand info, IM login and the notification prompt. Vendor push
 * registration runs only after IM login succeeds. Back presses go through a two-press exit that a
 * delayed Handler message resets.
 */
package com.ixvalor.iotdata_ms

import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.MenuItem
import com.aspsine.fragmentnavigator.FragmentNavigator
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.app.Constants.BASEURL
import com.ixvalor.iotdata_ms.app.Constants.BASEVMALLURL
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.im.IMLVBLiveRoomListener
import com.ixvalor.iotdata_ms.im.LoginInfo
import com.ixvalor.iotdata_ms.im.MSLiveRoom
import com.ixvalor.iotdata_ms.pojo.OnlinMallType
import com.ixvalor.iotdata_ms.pojo.OnlineMallData
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.pojo.User
import com.ixvalor.iotdata_ms.push.ThirdPushTokenMgr
import com.ixvalor.iotdata_ms.ui.activity.ChatActivity
import com.ixvalor.iotdata_ms.ui.activity.PswLoginActivity
import com.ixvalor.iotdata_ms.ui.activity.SubStoreActivity
import com.ixvalor.iotdata_ms.ui.adapter.MainAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.NoticeCenterPopup
import com.ixvalor.iotdata_ms.utils.ALog
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.CommonUtils.getJsonStr
import com.ixvalor.iotdata_ms.utils.CommonUtils.getOkHttpClientWithLog
import com.ixvalor.iotdata_ms.utils.CommonUtils.getOnlineMallType
import com.ixvalor.iotdata_ms.utils.CommonUtils.getToken
import com.ixvalor.iotdata_ms.utils.CommonUtils.setOnlineMallType
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.ixvalor.iotdata_ms.utils.SpUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.lxj.xpopup.XPopup
import com.tencent.imsdk.utils.IMFunc.isBrandHuawei
import com.tencent.imsdk.utils.IMFunc.isBrandOppo
import com.tencent.imsdk.utils.IMFunc.isBrandVivo
import com.tencent.imsdk.utils.IMFunc.isBrandXiaoMi
import com.vivo.push.PushClient
import com.xiaomi.mipush.sdk.MiPushClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MainActivity : BaseActivity() {
    /**
     * Tab indexes used both with mNavigator and with the bottom menu. The message tab is written
     * as the literal 2 below. One number picks both the fragment and the checked menu item, so
     * MainAdapter's fragment order must match the menu item order.
     */
    companion object{
        private const val DEFAULT_POSITION = 0
        private const val WORK_POSITION = 1
        private const val MINE_POSITION = 3
    }

    var contentType=0
    override val contentViewLayout: Int
        get() = R.layout.activity_main


    /**
     * Created in initView. Every showFragment call here, including those in the user-info
     * callback, needs it set first.
     */
    lateinit var mNavigator: FragmentNavigator
    override fun initView() {
        super.initView()
        mNavigator = FragmentNavigator(supportFragmentManager, MainAdapter(), R.id.container)
        // A null tint list makes the bar draw each menu icon in its own colours instead of one
        // tint colour.
        findViewById<BottomNavigationView>(R.id.navigation)!!.itemIconTintList=null
        findViewById<BottomNavigationView>(R.id.navigation)!!.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
    }

    /**
     * Index of the tab last picked through the bar. Only the listener writes it, so the tabs
     * chosen in getUserInfo leave it unchanged.
     */
    var lastPos= 0
    /**
     * Maps each menu id to its fragment index. Returning true lets the bar mark the item selected.
     * An unknown id falls through to false and leaves the selection as it was.
     */
    private val mOnNavigationItemSelectedListener = object :BottomNavigationView.OnNavigationItemSelectedListener{
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.navi_brand -> {
                    mNavigator.showFragment(DEFAULT_POSITION)
                    lastPos=DEFAULT_POSITION
                    return true
                }
                R.id.navi_work -> {
                    lastPos=WORK_POSITION
                    mNavigator.showFragment(WORK_POSITION)
                    return true
                }
                R.id.navi_message -> {
                    lastPos=2
                    mNavigator.showFragment(2)
                    return true
                }
                R.id.navi_mine -> {
                    lastPos=MINE_POSITION
                    mNavigator.showFragment(MINE_POSITION)
                    return true
                }
                else -> {
                }
            }
            return false
        }

    }



    /**
     * The user fetch is the single entry point of the start-up chain; everything else on this
     * screen waits on its result.
     */
    override fun initContent() {
        super.initContent()

        getUserInfo()
    }

    private fun uploadInfo() {
        HwsjApi.uploadInfo(object : RequestCallBack<SimpleData>() {
            override fun onSuccess(entity: SimpleData?, message: String) {
            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception,this@MainActivity,false)
            }
        })
    }

    /**
     * Builds a separate Retrofit client on BASEVMALLURL for each call. It reads the mall type
     * stored by getMallType and the merch_id of Constants.user. It can therefore only run after
     * both getUserInfo and the mall type request have succeeded.
     */
    private fun getMallToken() {
            val retrofit = Retrofit.Builder()
                 .baseUrl(BASEVMALLURL) //设置远程地址
                 .client(getOkHttpClientWithLog())
                 .addConverterFactory(GsonConverterFactory.create()) //设置Json 转换器
                 .build()
             val service: ApiService =retrofit.create(ApiService::
                 class.java)
             service.getMallToken(getOnlineMallType().toInt(),"account.get_merch_token",Constants.user.current_user_store_role.merch_id).enqueue(object :
                 Callback<OnlineMallData> {
                 override fun onResponse(call: Call<OnlineMallData>, response: Response<OnlineMallData>
                 ) {
                     // Retrofit gives a null body for non-2xx replies, so such answers leave
                     // mallToken unchanged.
                     val data = response.body()
                     if(data!=null){
                         if(data.token!=null)
                         Constants.mallToken=data.token!!
                         // An error of -1 overrides any token in the same reply: token "abc" with
                         // error -1 leaves mallToken empty.
                         if(data.error==-1){
                             Constants.mallToken=""
                         }
                     }
                 }

                 override fun onFailure(call: Call<OnlineMallData>, t: Throwable) {
                     handleThrowable(t,this@MainActivity,false)
                 }
             })
    }
   /**
    * True for two seconds after the first back press. A second press inside that window exits the
    * app.
    */
   private var isExit = false


    /**
     * The back key is consumed here and never reaches super.onKeyDown; every other key keeps its
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            false
        } else super.onKeyDown(keyCode, event)
    }
    /**
     * The message only acts as a timer: whatever it carries, its arrival resets isExit.
     */
    var exitHandler: Handler = object :Handler() {
        override fun handleMessage(msg: Message) {
            isExit = false
        }
    }
    /**
     * Example: a press at 0 ms sets the flag and shows the toast, and a press at 1500 ms calls
     * exitAPP. A press at 2500 ms instead finds the flag reset and starts the cycle again.
     */
    private fun exit() {
        if (!isExit) {
            isExit = true
            CommonUtils.showToast("再按一次退出程序")
            val message = Message()
            exitHandler.sendMessageDelayed(message, 2000)
        } else {
            CommonUtils.exitAPP()
        }
    }


    /**
     * A progress dialog spans the request, and both success and error hide it. A null user is sent
     * to PswLoginActivity, and the rest of the chain does not run.
     */
    private fun getUserInfo() {
        HwsjApi.getCurrUserInfo(object : RequestCallBack<User>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun onSuccess(entity: User?, message: String) {
                hideProgressDialog()
                if(entity!=null){
                    Constants.user = entity
                    Constants.token=getToken()


                    // Only permission groups coded C01000 or D01000 are scanned. Each flag is true
                    // when its item's scope is non-zero. Items are read in order, and a later item
                    // with a matching code overwrites an earlier one: scopes 0 then 2 leave the
                    // flag true, while 2 then 0 leave it false. A flag with no matching item keeps
                    // its previous value.
                    Constants.user.permissions.forEach {
                        if(it.code=="C01000"||it.code=="D01000"){
                            it.data.forEach {item ->
                               if( item.code=="C01001"||item.code=="D01001") {
                                   Constants.canLive = item.scope!=0
                               }
                                if(item.code=="C01003"||item.code=="D01003"){
                                    Constants.canUpload = item.scope!=0
                                }
                                if(item.code=="C01002"){
                                    Constants.canUploadMaterial = item.scope!=0
                                }

                            }
                        }
                    }

                    // The same user object is stored as JSON under the key "loginUser".
                    val jsonStr = getJsonStr(entity)
                    SpUtils.getInstance().put("loginUser", jsonStr).commit()
                    // Types 1 and 2 need a positive id. They switch to the message tab (index 2) and
                    // open the chat with that id. Type 3 switches to the work tab and opens
                    // SubStoreActivity. Any other extras, or none, show the home tab.
                    if(intent.extras!=null&&(intent.extras!!.getInt("type",-1)==1||intent.extras!!.getInt("type",-1)==2)&& intent.extras!!.getInt("id",-1)>0){
                        // The bar item is checked by hand because showing a fragment directly does
                        // not move the bar's selection. lastPos is not updated here.
                        mNavigator.showFragment(2, false, true)
                        val mBottomNavigationView: BottomNavigationView = findViewById(R.id.navigation)
                        val menuItem = mBottomNavigationView.menu.getItem(2)
                        menuItem.isChecked = true
                        ChatActivity.start(this@MainActivity,intent.extras!!.getInt("id",-1),intent.extras!!.getString("userName",""),intent.extras!!.getString("userHead",""))
                    }else if(intent.extras!=null&&(intent.extras!!.getInt("type",-1)==3)){
                        mNavigator.showFragment(WORK_POSITION, false, true)
                        val mBottomNavigationView: BottomNavigationView = findViewById(R.id.navigation)
                        val menuItem = mBottomNavigationView.menu.getItem(WORK_POSITION)
                        menuItem.isChecked = true
                        SubStoreActivity.start(this@MainActivity)
                    }else if(intent.extras!=null){
                        ALog.e("选中了首页B $DEFAULT_POSITION")
                        mNavigator.showFragment(DEFAULT_POSITION, false, true)
                    }else{
                        ALog.e("选中了首页 $DEFAULT_POSITION")
                        mNavigator.showFragment(DEFAULT_POSITION, false, true)
                    }
                    // Each of these four calls starts its own request without waiting for the
                    // others.
                    uploadInfo()
                    getMallType()
                    loginIM()
                    showNoticeDialog()
                }else{
                    IntentUtils.skipActivity(this@MainActivity, PswLoginActivity::class.java)
                }
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                handleThrowable(exception,this@MainActivity)
            }
        })
    }

    /**
     * The account id reply is not read; only errors are passed on.
     */
    fun getAccessId() {
        HwsjApi.getHuanXunAccountId(object : RequestCallBack<SimpleData>() {
            override fun onSuccess(entity: SimpleData?, message: String) {
            }
            override fun onError(exception: Throwable) {
                handleThrowable(exception,this@MainActivity,false)
            }
        })
    }
    /**
     * The popup appears only when notifications are off for this app. Either back or a tap outside
     * closes it.
     */
    private fun showNoticeDialog(){
        //消息中心 如果是关闭的,弹窗提示
        if(!CommonUtils.isNotificationEnabled(this)){
            val noticeCenterPopup = NoticeCenterPopup(this)
            XPopup.Builder(this)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(noticeCenterPopup)
                .show()
        }
    }

    /**
     * Starts two independent requests. The mall type is stored before getMallToken is called,
     * because that call reads it back through getOnlineMallType. The brand logo is BASEURL
     * followed by the returned logo_url, so a logo_url of "logo.png" gives BASEURL + "logo.png".
     */
    fun getMallType() {
        HwsjApi.getOnlineMallType(object : RequestCallBack<OnlinMallType>() {
            override fun onSuccess(entity: OnlinMallType?, message: String) {
                if(entity!=null){
                    setOnlineMallType(entity.i)
                    getMallToken()
                }
            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception,this@MainActivity,false)
            }
        })
        HwsjApi.getBrandInfo(object : RequestCallBack<OnlinMallType>() {
            override fun onSuccess(entity: OnlinMallType?, message: String) {
                if(entity!=null){
                    Constants.brandLogo=BASEURL+entity.logo_url
                    Constants.brandName=entity.name
                }
            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception,this@MainActivity,false)
            }
        })
    }
    /**
     * IM user ids are the app user id with the prefix "u", so user 42 logs in as "u42". The
     * signature and app id come from the server on each login.
     */
    private fun loginIM() {
        val instance = MSLiveRoom.sharedInstance(this)

        val info = LoginInfo()
        info.userID = "u" + Constants.user.id
        info.userName = Constants.user.name
        info.userAvatar = Constants.user.head_image


        HwsjApi.getUserSig(""+Constants.user.id.toString(),object : RequestCallBack<SimpleData>(){
            override fun onSuccess(entity: SimpleData?, message: String) {
                if(entity!=null){
                    // A blank or null appId becomes 0 rather than being parsed.
                    info.sdkAppID = if(entity.appId.isNullOrBlank()) 0 else entity.appId!!.toLong()
                    info.userSig = entity.userSig
                    instance.login(info, object : IMLVBLiveRoomListener.LoginCallback {
                        override fun onError(errCode: Int, errInfo: String) {
                            ALog.e(this@MainActivity,"聊天室登录失败 $errCode")
                        }

                        override fun onSuccess() {
                            ALog.e(this@MainActivity,"聊天室登录成功")
                            // This is the only place push registration starts, so a failed IM
                            // login leaves every vendor push unregistered.
                            initPush()
                        }
                    })
                }
            }
            // Errors go to handleThrowable, and IM stays logged out with push uninitialised.
            override fun onError(exception: Throwable) {
                handleThrowable(exception,this@MainActivity,false)
            }
        })
    }
    /**
     * Registers with the vendor push service that matches the device, stores the token with
     * ThirdPushTokenMgr and then calls setPushTokenToTIM. meizuPush starts true, and each Huawei,
     * vivo or OPPO branch that runs clears it. If none of them ran, the last step registers Xiaomi
     * push as a fallback; Xiaomi devices register there in any case.
     */
    fun initPush(){
        //以下为厂商配置与注册(想使用第三方推送需要填以下内容)：
        var meizuPush=true

        if (isBrandHuawei()) {
            // The HMS token call blocks, so it runs on a new thread. Only ApiException is caught,
            // and a blank token is not forwarded.
            Thread(Runnable {
                try {
                    // read from agconnect-services.json
                    val appId =
                        AGConnectServicesConfig.fromContext(this@MainActivity).getString("client/app_id")
                    val token =
                        HmsInstanceId.getInstance(this@MainActivity).getToken(appId, "HCM")
                    ALog.eTag("HuaweiPush", "get token:$token")
                    if (!token.isBlank()) {
                        ThirdPushTokenMgr.getInstance().setThirdPushToken(token);
                        ThirdPushTokenMgr.getInstance().setPushTokenToTIM()
                    }
                } catch (e: ApiException) {
                    ALog.eTag("HuaweiPush", "get token failed, $e")
                }
            }).start()
            // Cleared at once rather than after the thread finishes, so the Xiaomi fallback is
            // skipped even if the token request fails.
            meizuPush=false
        }

        if (isBrandVivo()) {
            val pushClient = PushClient.getInstance(this)
            // The vivo id is read synchronously and forwarded as it is.
            val regId = pushClient.getRegId()
            ALog.eTag("push","vivo推送 $regId")
            ThirdPushTokenMgr.getInstance().setThirdPushToken(regId);
            ThirdPushTokenMgr.getInstance().setPushTokenToTIM()
            meizuPush=false
        }

        // Heytap init runs on every device. Registration then needs either an OPPO brand or
        // isSupportPush returning true, so other brands that support Heytap push also register.
        HeytapPushManager.init(this, true)
        if(isBrandOppo()||HeytapPushManager.isSupportPush()){
            HeytapPushManager.register(this, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET",object : ICallBackResultService{
            override fun onRegister(code: Int, regId: String) {
                // Only code 0 forwards the regId; any other code is dropped without a log.
                if(code==0){
                    ALog.eTag("push","oppo推送注册成功 $regId")
                    ThirdPushTokenMgr.getInstance().setThirdPushToken(regId);
                    ThirdPushTokenMgr.getInstance().setPushTokenToTIM()
                }
            }

            override fun onUnRegister(p0: Int) {

            }

            override fun onGetPushStatus(p0: Int, p1: Int) {
            }

            override fun onSetPushTime(p0: Int, p1: String?) {
            }

            override fun onGetNotificationStatus(p0: Int, p1: Int) {
            }
        })
            meizuPush=false
        }


        if(isBrandXiaoMi()||meizuPush){
            //小米
            MiPushClient.registerPush(this, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
        }
    }
}
