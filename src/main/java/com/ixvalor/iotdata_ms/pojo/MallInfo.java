/*
 * Plain holder for five store fields, read and written through getters and setters named after the
 * snake_case fields. Nothing is validated or derived.
 */
package com.ixvalor.iotdata_ms.pojo;

/**
 * 店铺信息
 */
public class MallInfo {

    private String client_id;
    /**
     * kdt_id is a primitive int, so it reads 0 when never set, while the four String fields read
     * null.
     */
    private int kdt_id;
    private String online_store;
    /**
     * getClient_secret returns this value unchanged, so whatever is stored here travels wherever
     * the object is passed.
     */
    private String client_secret;
    private String online_store_name;

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public int getKdt_id() {
        return kdt_id;
    }

    public void setKdt_id(int kdt_id) {
        this.kdt_id = kdt_id;
    }

    public String getOnline_store() {
        return online_store;
    }

    public void setOnline_store(String online_store) {
        this.online_store = online_store;
    }

    public String getOnline_store_name() {
        return online_store_name;
    }

    public void setOnline_store_name(String online_store_name) {
        this.online_store_name = online_store_name;
    }

    public String getClient_secret() {
        return client_secret;
    }

    public void setClient_secret(String client_secret) {
        this.client_secret = client_secret;
    }
}
