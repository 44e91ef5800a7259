package com.ixvalor.iotdata_ms.app

import com.ixvalor.iotdata_ms.pojo.User

/**
 * 全局常量与登录后的运行状态
 *
 * The server hosts are not fixed here: BASEURL reads the JVM system property "iotdata.baseUrl"
 * and BASEVMALLURL "iotdata.mallUrl" each time they are read (default "http://localhost/"), so a
 * run or a test points the app at a server of its choice.
 */
object Constants {
    const val BASEURL_PROPERTY = "iotdata.baseUrl"
    const val MALLURL_PROPERTY = "iotdata.mallUrl"
    private const val DEFAULT_URL = "http://localhost/"

    /** 主接口地址 (also the static web host) */
    @JvmStatic
    val BASEURL: String
        get() = withSlash(System.getProperty(BASEURL_PROPERTY))

    /** 商城接口地址 */
    @JvmStatic
    val BASEVMALLURL: String
        get() = withSlash(System.getProperty(MALLURL_PROPERTY))

    private fun withSlash(url: String?): String =
        if (url.isNullOrBlank()) DEFAULT_URL else if (url.endsWith("/")) url else "$url/"

    /** 分页大小 (HwsjApi's note on its system messages says their fixed 10 is not this size) */
    const val PAGESIZE = 20

    /** FileProvider authority; the manifest's provider must declare the same one */
    const val FILEPROVIDER = "com.ixvalor.iotdata_ms.fileprovider"

    /** user.identity of a consultant (顾问) */
    const val IS_CONSULT = 2

    /** 当前登录用户 */
    @JvmField
    var user: User = User()

    /** 登录凭证 (sent as the "token" header) */
    @JvmField
    var token: String = ""

    /** 商城凭证 (sent as the "token" header of the mall calls) */
    @JvmField
    var mallToken: String = ""

    @JvmField
    var brandLogo: String = ""

    @JvmField
    var brandName: String = ""

    /** 直播权限 */
    @JvmField
    var canLive: Boolean = false

    /** 上传作品权限 */
    @JvmField
    var canUpload: Boolean = false

    /** 上传素材权限 */
    @JvmField
    var canUploadMaterial: Boolean = false

    /** 蓝牙打印机是否已连接 */
    @JvmField
    var isBluetoothConnected: Boolean = false

    fun isBluetoothConnected(): Boolean = isBluetoothConnected
}
