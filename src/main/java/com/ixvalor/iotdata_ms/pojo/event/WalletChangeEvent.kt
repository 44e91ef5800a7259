package com.ixvalor.iotdata_ms.pojo.event

/**
 * Description:钱包余额改变事件
 */
class WalletChangeEvent
