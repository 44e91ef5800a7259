package com.ixvalor.iotdata_ms

import android.app.Application
import android.content.Context
import com.ixvalor.iotdata_ms.app.AppConfig

class MainApplication : Application() {

    companion object {
        lateinit var appContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        AppConfig.getAppConfig().appContext = applicationContext
    }
}
