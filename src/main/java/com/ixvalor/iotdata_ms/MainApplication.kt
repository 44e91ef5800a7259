package com.ixvalor.iotdata_ms

import android.app.Application
import android.content.Context
import com.ixvalor.iotdata_ms.app.AppConfig
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.utils.CommonUtils

class MainApplication : Application() {

    companion object {
        lateinit var appContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        AppConfig.getAppConfig().appContext = applicationContext
        // the session a login stored: the start screens read it from SpUtils, the requests from Constants
        Constants.token = CommonUtils.getToken()
    }
}
