/*
 * Holds one promotion offered at checkout. The server fields are read-only, while check and enable
 * are list state that changes through check(boolean) and setEnable. Both are transient, so Java
 * serialization and Gson's default rules skip them, and a freshly parsed object has check false
 * and, through its initializer, enable true.
 */
package com.ixvalor.iotdata_ms.pojo;

/**
 * 收银时可选的营销活动。check/enable 是列表上的状态，不来自服务端：
 * 活动默认可选，选中后由服务端返回的可同享活动决定其余项是否可选。
 */
public class PromoteActivityBean {
    private int id;
    private String name;
    /**
     * 1 满减活动，2 限时折扣，其他为第N件优惠
     */
    private int mode;
    /**
     * 1 可与会员优惠同享
     */
    private int member_exist;
    /**
     * These two flags come from the server and nothing here changes them; only enable is set by
     * callers.
     */
    private boolean other_promotion_exist;
    private boolean coupon_exist;
    private String start_at;
    private String end_at;
    private String promotion_rules;
    private transient boolean check;
    private transient boolean enable = true;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMode() {
        return mode;
    }

    public int getMember_exist() {
        return member_exist;
    }

    public boolean isOther_promotion_exist() {
        return other_promotion_exist;
    }

    public boolean isCoupon_exist() {
        return coupon_exist;
    }

    public String getStart_at() {
        return start_at;
    }

    public String getEnd_at() {
        return end_at;
    }

    public String getPromotion_rules() {
        return promotion_rules;
    }

    public boolean isCheck() {
        return check;
    }

    /**
     * It is named check rather than setCheck, so bean-style tools see no writable check property.
     */
    public void check(boolean check) {
        this.check = check;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
