/*
 * Turns an HTTP response body into the requested type only when a common status envelope reports
 * success; otherwise it throws MsgException with a normalised error code and message. The body
 * text is read once, parsed first as ResponseBean to check its status fields, then parsed again
 * into the target type.
 */
package com.ixvalor.iotdata_ms.http;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class CustomizeGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    /**
     * Keeps the Gson instance and target Type given by the creator; both are reused on every
     * conversion.
     */
    CustomizeGsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        //读取响应内容
        String body = value.string();
        try {
            //生成ResponseBean
            ResponseBean bean = gson.fromJson(body, ResponseBean.class);
            // Gson yields null for a blank body, so this becomes an IOException rather than a
            // NullPointerException in the checks below.
            if (bean == null) {
                throw new IOException("Empty response body");
            }
            //判断请求是否成功
            if (bean.getResult() != null && bean.getResult().equals("0") ||
                    bean.isSuccess() ||
                    bean.getErrcode() != null && bean.getErrcode().equals("0") ||
                    (bean.getError() != null && bean.getError().equals("0"))) {
                //请求成功
                return this.gson.fromJson(body, type);
            } else {
                //请求失败，整理错误码和错误信息
                if (null == bean.getErrcode()) {
                    // A missing code becomes "-1", so from here on the code is never null.
                    bean.setErrcode("-1");
                }
                // Also maps an empty code to "-1" when there is no error field; for example
                // errcode "" with error null ends as "-1".
                if (null == bean.getError() && TextUtils.isEmpty(bean.getErrcode())) {
                    bean.setErrcode("-1");
                }
                if (!TextUtils.isEmpty(bean.getErrcode())) {
                    // Later steps overwrite earlier ones, so a non-empty msg wins over errmsg, and
                    // either one replaces any message the server sent.
                    if (!TextUtils.isEmpty(bean.getErrmsg())) {
                        bean.setMessage(bean.getErrmsg());
                    }
                    if (!TextUtils.isEmpty(bean.getMsg())) {
                        bean.setMessage(bean.getMsg());
                    }
                    if (!TextUtils.isEmpty(bean.getMessage())) {
                        bean.setMessage(bean.getMessage());
                    }
                }
                //返回code和错误信息
                throw new MsgException(bean.getErrcode(), bean.getMessage());
            }
        } finally {
            // Closes the body whether parsing succeeds, fails or throws MsgException.
            value.close();
        }
    }
}
