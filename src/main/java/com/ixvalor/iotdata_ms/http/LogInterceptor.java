/*
 * Rewrites each outgoing request, adds content-type, language and token headers, then logs the
 * method, URL, POST parameters, elapsed time and response body. POST bodies are re-sent as
 * form-urlencoded text; other requests keep their method and body with a rebuilt URL. Reading the
 * response body consumes it, so the content is buffered into a string and a new body is attached
 * before returning.
 */
package com.ixvalor.iotdata_ms.http;

import android.text.TextUtils;
import android.util.Log;

import com.ixvalor.iotdata_ms.app.Constants;
import com.ixvalor.iotdata_ms.utils.ALog;
import com.ixvalor.iotdata_ms.utils.SpUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * 日志拦截，并添加公共请求头
 */

public class LogInterceptor implements Interceptor {
    private String tag = "示例应用";

    public LogInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String ts = "";
        Request request = chain.request();
        Request.Builder builder = null;
        String method = request.method();
        if ("POST".equals(method)) {
            StringBuilder sb = new StringBuilder();
            // This form builder gets no fields, so newParamsJson is always empty and the result is
            // just the original body text.
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            builder = request.newBuilder();
            FormBody formBody = formBodyBuilder.build();
            String oldParamsJson = bodyToString(request.body());
            String newParamsJson = bodyToString(formBody);
            // Example: body "a=1&b=2" becomes "a=1&b=2&" here and the trailing ampersand is
            // trimmed below; an empty body adds no ampersand and stays empty.
            sb.append(oldParamsJson).append((oldParamsJson.length() > 0) ? "&" : "").append(newParamsJson);
            ts = sb.toString();
            if (!TextUtils.isEmpty(ts)) {
                if (ts.endsWith("&")) {
                    ts = ts.substring(0, ts.length() - 1);
                }
            }
            // The body is re-sent with a form-urlencoded UTF-8 media type whatever its original
            // type was.
            builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), ts));
        } else {
            HttpUrl.Builder httpUrlBuiler = request.url().newBuilder()
                    .scheme(request.url().scheme())
                    .host(request.url().host());
            builder = request.newBuilder().method(request.method(), request.body())
                    .url(httpUrlBuiler.build());
        }
        builder = builder.addHeader("Content-Type", "application/json")
                .addHeader("Accept-Language", "zh");
        // The in-memory token takes priority; when it is empty the value saved under "token" in
        // preferences is used, defaulting to an empty header.
        if (Constants.token.isEmpty()) {
            builder = builder.addHeader("token", SpUtils.getInstance().getString(
                    "token", ""));
        } else {
            builder = builder.addHeader("token", Constants.token);
        }

        Request newRequest = builder.build();
        long startMs = System.currentTimeMillis();
        //发送请求，获取返回结果
        Response response = chain.proceed(newRequest);
        long endMs = System.currentTimeMillis();
        // The elapsed time covers the whole downstream chain, not only the network call.
        long time = endMs - startMs;
        //获取返回的数据
        MediaType mediaType = response.body().contentType();
        String content = response.body().string();

        //日志输出
        response.code();
        Log.d(tag, "----------------start method: " + method + "--------------");
        Log.d(tag, "----------------  url " + newRequest.url() + "           --");
        if (method.equalsIgnoreCase("POST")) {
            Log.e(tag, "--           post参数 " + ts + "           --");
        }

        Log.d(tag, "----- ----- Body -----  -----");
        ALog.json(content);
        Log.d(tag, "----------------End: +" + time + " 毫秒--------------");

        return response.newBuilder().body(ResponseBody.create(mediaType, content)).build();
    }

    /**
     * Serialises a request body to UTF-8 text; returns "" for a null body and the literal "did not
     * work" if writing fails.
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final RequestBody copy = request;
            final Buffer buffer = new Buffer();
            if (copy != null) {
                copy.writeTo(buffer);
            } else {
                return "";
            }
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }
}
