/*
 * Mutable record of strings and ints for user signing, an app id, live status, several counters
 * and share details. The accessors return and store fields unchanged. Several counters, such as
 * cur_audience, popularity, zan_count, coupon_receive_people and count, are Strings, so any
 * arithmetic on them needs parsing first.
 */
package com.ixvalor.iotdata_ms.pojo;

/**
 * 简单实体，用于获取自定义Token请求
 */
public class SimpleData {

    /**
     * userSig : <USER_SIG>
     * appId : <APP_ID>
     * live_status : 102
     * room_notice : null
     * user_type : not_login
     */

    private String userSig;
    private String appId;
    /**
     * live_status is an int, so an unset value reads 0; this class defines no named states for it.
     */
    private int live_status;
    private String room_notice;
    private String user_type;
    private String cur_audience;
    private String coupon_receive_people;
    private String popularity;
    private String zan_count;
    private String shortUrl;
    /**
     * shareId is a primitive int and reads 0 until setShareId is called.
     */
    private int shareId;//分享Id
    /** 直播间人数 (requestLiveNum) */
    private String count;

    /**
     * No setter in this class assigns count, so it reads null on an instance that has been filled
     * only through these accessors.
     */
    public String getCount() {
        return count;
    }

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public String getZan_count() {
        return zan_count;
    }

    public void setZan_count(String zan_count) {
        this.zan_count = zan_count;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public String getCoupon_receive_people() {
        return coupon_receive_people;
    }

    public void setCoupon_receive_people(String coupon_receive_people) {
        this.coupon_receive_people = coupon_receive_people;
    }

    public String getCur_audience() {
        return cur_audience;
    }

    public void setCur_audience(String cur_audience) {
        this.cur_audience = cur_audience;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public String getRoom_notice() {
        return room_notice;
    }

    public void setRoom_notice(String room_notice) {
        this.room_notice = room_notice;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }
}
