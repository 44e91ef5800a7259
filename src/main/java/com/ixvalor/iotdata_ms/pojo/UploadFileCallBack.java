/*
 * Callback for a file upload: onSuccess receives the file URL and onFailed receives the error.
 */
package com.ixvalor.iotdata_ms.pojo;

/**
 * 上传文件到服务器的回调
 */
public interface UploadFileCallBack {
    void onSuccess(String fileUrl);
    void onFailed(Throwable e);
}
