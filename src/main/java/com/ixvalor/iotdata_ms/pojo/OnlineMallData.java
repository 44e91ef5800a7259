/*
 * Read-only response holder for the mall API: the top-level error code and message, plus either a
 * token or a MallApply record, depending on the call. Neither class has setters or field
 * initialisers, so unset strings and data stay null and error stays 0, which is not the -1 failure
 * value.
 */
package com.ixvalor.iotdata_ms.pojo;

/**
 * 线上商城返回 (app/ewei_shopv2_api.php): the merchant token (account.get_merch_token) or the
 * merchant's application (merch.get_merch). error -1 means failure.
 */
public class OnlineMallData {
    private int error;
    private String message;
    private String token;
    /**
     * Stays null when the response has no application object, and getData then returns null.
     */
    private MallApply data;

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public MallApply getData() {
        return data;
    }

    /** 商户入驻申请 */
    public static class MallApply {
        private boolean isOpen;
        /** -1 未通过, 0 审核中, 1 已通过 */
        private String status;
        private String merchname;
        private String salecate;
        private String desc;
        private String realname;
        private String uname;
        private String mobile;
        private String area;
        private String address;

        public boolean isOpen() {
            return isOpen;
        }

        public String getStatus() {
            return status;
        }

        public String getMerchname() {
            return merchname;
        }

        public String getSalecate() {
            return salecate;
        }

        public String getDesc() {
            return desc;
        }

        public String getRealname() {
            return realname;
        }

        public String getUname() {
            return uname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }
    }
}
