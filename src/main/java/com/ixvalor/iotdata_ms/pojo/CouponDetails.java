/*
 * Groups a coupon's id, name, use code and cut_price; the only constructor takes all four, so
 * there is no no-argument way to build one.
 */
package com.ixvalor.iotdata_ms.pojo;

public class CouponDetails {
    private String coupon_id;
    private String coupon_name;
    private String coupon_use_code;
    /**
     * cut_price is a double, so amounts such as 0.1 are binary approximations and sums of many of
     * them can drift in the last digits.
     */
    private double cut_price;

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getCoupon_use_code() {
        return coupon_use_code;
    }

    public void setCoupon_use_code(String coupon_use_code) {
        this.coupon_use_code = coupon_use_code;
    }

    public double getCut_price() {
        return cut_price;
    }

    public void setCut_price(double cut_price) {
        this.cut_price = cut_price;
    }

    /**
     * Assigns the arguments straight to the fields with no null or range checks, so null strings
     * and negative prices are kept as given.
     */
    public CouponDetails(String coupon_id, String coupon_name, String coupon_use_code, double cut_price) {
        this.coupon_id = coupon_id;
        this.coupon_name = coupon_name;
        this.coupon_use_code = coupon_use_code;
        this.cut_price = cut_price;
    }
}
