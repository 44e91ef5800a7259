/*
 * Holds process-wide run settings in one instance created when the class loads. The run type
 * starts as RELEASE. The application context stays null until MainApplication.onCreate sets it.
 */
package com.ixvalor.iotdata_ms.app;

import android.content.Context;

import com.ixvalor.iotdata_ms.pojo.AppRunType;

/**
 * 应用运行配置：运行环境与应用上下文 (the context is set by MainApplication at start-up)
 */
public class AppConfig {
    private static final AppConfig appConfig = new AppConfig();

    private AppRunType appConstant = AppRunType.RELEASE;
    private Context appContext;

    /**
     * Private, so the instance from getAppConfig is the only one, and every reader shares its
     * fields.
     */
    private AppConfig() {
    }

    public static AppConfig getAppConfig() {
        return appConfig;
    }

    public AppRunType getAppConstant() {
        return appConstant;
    }

    public void setAppConstant(AppRunType appConstant) {
        this.appConstant = appConstant;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }
}
