package com.ixvalor.iotdata_ms.pojo;

/**
 * Common envelope fields of the server's plain (non-ResponseBean) answers. Each *Data subclass
 * adds its own {@code data} field. errcode and result are 0 on success; isSuccess is the flag
 * some endpoints send instead.
 */
public class BaseData {
    private int errcode;
    private String errmsg;
    private String message;
    private int result;
    private int total;
    private boolean isSuccess;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
