package com.ixvalor.iotdata_ms.http

import java.io.IOException

/**
 * 接口返回的业务错误：code is the server's error code (or a local one: "600" no network, "2222" /
 * "2211" login expired), msg the message to show.
 *
 * An IOException, so the response converter may throw it from convert().
 */
class MsgException(val code: String?, val msg: String?) : IOException(msg)
