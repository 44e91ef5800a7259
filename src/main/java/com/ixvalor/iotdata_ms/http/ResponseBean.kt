package com.ixvalor.iotdata_ms.http

import com.ixvalor.iotdata_ms.pojo.SortTagBean

/**
 * @data: 返回后台的
 * @errcode: 异常情况返回的字段
 * @message: 返回的错误消息
 * @total count集合 总数
 * @result 标准返回
 * @customTag 用于特殊情况返回两个数据
 * @total_count 用于外挂参数的接口 返回总数
 *
 */
data class ResponseBean<T>(val data: T,
                           var message: String = "",
                           val result:String?= null,
                           val total: Int = -1,
                           val isSuccess: Boolean = false,
                           var errcode:String? = null,
                           val errmsg: String = "",
                           val msg: String = "",
                           val customTag:List<SortTagBean.CustomTag>? = null,
                           val ids: List<Int>,
                           val total_count: String? = null,
                           var error:String?= null
)
